/*
 * Pairs a RecyclerView view type with an optional item, so one list can mix typed rows and
 * item-less rows. Instances are built only through the create factories.
 */
package net.sytador.common.shopping.search;

public class RecyclerItems<ITEM> {

    private int itemViewType;
    private ITEM item;

    private RecyclerItems(int itemViewType, ITEM item) {
        this.itemViewType = itemViewType;
        this.item = item;
    }

    public static <T> RecyclerItems<T> create(int itemViewType, T item) {
        return new RecyclerItems<>(itemViewType, item);
    }

    /**
     * Creates an entry for a row type that carries no data, and its getItem returns null.
     */
    public static RecyclerItems<?> create(int itemViewType) {
        return new RecyclerItems<>(itemViewType, null);
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public ITEM getItem() {
        return item;
    }
}
