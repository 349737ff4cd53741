package net.sytador.common.shopping.activities;

/**
 * Implementers move up by list position, or down into a named category.
 */
public interface Searches {
    enum ListType {
        oneList, twoList, qPlayList
    }

    void moveUpCategory(int listPosition);

    void moveDownCategory(String parentCategoryCode, String categoryCode, String categoryName);
}
