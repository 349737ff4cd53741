package net.sytador.common.shopping.main;

/**
 * A tap on a category menu of the search header, with the menu URI and its category group.
 */
public interface QstyleSearchHeaderMenuClickListener {
    void onClickMenu(String uri, String categoryGroup);
}
