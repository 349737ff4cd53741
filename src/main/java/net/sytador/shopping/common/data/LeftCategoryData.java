package net.sytador.shopping.common.data;

import net.sytador.common.utils.QMathUtils;

/**
 * A category of the search result in the left menu with its number of goods.
 */
public class LeftCategoryData {

    private String categoryCode;
    private String categoryName;
    private String categoryCount;

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * The count as received is text; it reads as a number, 0 when absent.
     */
    public int getCategoryCount() {
        return QMathUtils.parseInt(categoryCount);
    }

    public void setCategoryCount(String categoryCount) {
        this.categoryCount = categoryCount;
    }
}
