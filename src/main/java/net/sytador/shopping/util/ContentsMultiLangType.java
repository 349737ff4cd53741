/*
 * Pairs each multi-language section with the name string that toString returns, e.g.
 * MULTI_LANG_BEST_SELLER_XPATH gives "BestsellerMultiLang".
 */
package net.sytador.shopping.util;

/**
 * 
 * 다국어 xml
 * 
 */
public enum ContentsMultiLangType {
	MULTI_LANG_CATEGORY_XPATH("CategoryMultiLang"),
	MULTI_LANG_TODAYS_SALE_XPATH("TodaysSaleMultiLang"),
	MULTI_LANG_BEST_SELLER_XPATH("BestsellerMultiLang"),
	MULTI_LANG_MAIN_MENU_XPATH("MainMenuMultiLang");

	private String typeName;

	ContentsMultiLangType(String typeName) {
		this.typeName = typeName;
	}

	@Override
	public String toString() {
		return typeName;
	}
}
