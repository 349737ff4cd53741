package net.sytador.shopping.util;

/**
 * 
 * 업데이트 대상 컨텐츠 정보들
 */
public enum ContentsType {
	CONTENTS_BEST_SELLER_SIDE_MENU("contents_best_seller_side_menu"),				// 내비게이션 바 - 베스트셀러
	CONTENTS_MAIN_CATEGORY("contents_main_category"),								// 내비게이션 바 - 카테고리
	CONTENTS_MAIN_MENU("contents_main_menu"),										// 내비게이션 바 - 메뉴
	CONTENTS_MAIN_TODAYS_SPECIAL("contents_main_todays_special"),					// 내비게이션 바 - 오늘의 대표
	CONTENTS_TODAYS_SALE_SLIDE_MENU("contents_todays_sale_side_menu"),
	CONTENTS_MULTI_LANG("contents_multi_lang_json"),								// Multi lang 정보들
	CONTENTS_TODAYS_MAIN("contents_todays_main"),									// 오늘의대표
	CONTENTS_MAIN_BANNER("contents_main_banner"),
    CONTENTS_EVENT_INFO("contents_event_info"),
    CONTENTS_BEST_SELLER_GOOD_LIST("contents_best_seller_goods_list");

	private String typeName;

	ContentsType(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * Returns the lowercase key, not the constant name; anything that prints or concatenates a
	 * type receives this key, so editing a string here changes it.
	 */
	@Override
	public String toString() {
		return typeName;
	}
}
