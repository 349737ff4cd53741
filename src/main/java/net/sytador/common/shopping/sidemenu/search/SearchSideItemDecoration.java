package net.sytador.common.shopping.sidemenu.search;

/**
 * The row divider of the image search side menu, the same as the search side menu's.
 */
public class SearchSideItemDecoration extends SideItemDecoration {
}
