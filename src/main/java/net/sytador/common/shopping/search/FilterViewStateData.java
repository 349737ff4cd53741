/*
 * Immutable flags that describe the filter view: the list layout and which delivery, coupon,
 * QX/QS, brand, origin and applied or category-changed states are on. The no-argument constructor
 * gives the oneList layout with every flag false.
 */
package net.sytador.common.shopping.search;

import net.sytador.common.shopping.activities.Searches;

public class FilterViewStateData {
    private Searches.ListType listType;

    private boolean isStorePickUp;
    private boolean isFreeDelivery;
    private boolean isCoupon;
    private boolean isQxQs;         // QS, QX
    private boolean isFilterApplied;
    private boolean isCategoryChanged;

    private boolean hasBrandName;
    private boolean isCountryOfOrigin;

    /**
     * Argument order differs from field order: isQxQs comes second, and isCoupon comes before
     * isFreeDelivery. Because every flag is a boolean, swapped arguments still compile, so keep
     * callers in this order.
     */
    public FilterViewStateData(Searches.ListType listType, boolean isQxQs, boolean isStorePickUp, boolean isCoupon, boolean isFreeDelivery, boolean isFilterApplied, boolean isCategoryChanged, boolean hasBrandName, boolean isCountryOfOrigin) {
        this.listType = listType;
        this.isStorePickUp = isStorePickUp;
        this.isFreeDelivery = isFreeDelivery;
        this.isCoupon = isCoupon;
        this.isQxQs = isQxQs;
        this.isFilterApplied = isFilterApplied;
        this.isCategoryChanged = isCategoryChanged;
        this.hasBrandName = hasBrandName;
        this.isCountryOfOrigin = isCountryOfOrigin;
    }

    public FilterViewStateData() {
        this.listType = Searches.ListType.oneList;
    }

    /**
     * Returns the listType field even though the method is named getViewType.
     */
    public Searches.ListType getViewType() {
        return listType;
    }

    public boolean isFilterApplied() {
        return isFilterApplied;
    }

    public boolean isCoupon() {
        return isCoupon;
    }

    public boolean isQxQs() {
        return isQxQs;
    }

    public boolean isCategoryChanged() {
        return isCategoryChanged;
    }

    public boolean hasBrandName() {
        return hasBrandName;
    }

    public boolean isStorePickUp() {
        return isStorePickUp;
    }

    public boolean isFreeDelivery() {
        return isFreeDelivery;
    }

    public boolean isCountryOfOrigin() {
        return isCountryOfOrigin;
    }
}
