package net.sytador.common.shopping.activities;

/**
 * Implementers move up by list position, or down into a named category. The sort, filter, price
 * and list-mode callbacks of the search result views do nothing unless the screen handles them.
 */
public interface Searches {
    enum ListType {
        oneList, twoList, qPlayList
    }

    void moveUpCategory(int listPosition);

    void moveDownCategory(String parentCategoryCode, String categoryCode, String categoryName);

    default void changeGroup(String sortType) {
    }

    default void changeFilter(String filterType) {
    }

    default void changePrice(String sortType, String startPrice, String endPrice) {
    }

    default void initByListMode(ListType listType) {
    }

    /**
     * A callback of the older list screens, which override it; nothing calls it through this
     * interface.
     */
    default void relocateScrollFromPosition(int position) {
    }
}
