/*
 * Represents one category row from a search response. Code, name, result count and parent code are
 * read by Gson as strings. Rows sort by result count, highest first, and are equal when their
 * category codes match ignoring case. Setters and the two-argument constructor, which sets only
 * name and code, let callers build or adjust rows by hand.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.QMathUtils;

/**
 * "CategoryCode".."Sw005971",
 * "CategoryName".."[Extreme]메이킹 퍼펙트 페디큐어 (N)"
 */
public class CategorySearchResult implements Comparable<CategorySearchResult> {
    @SerializedName("ConnectUrl")
    private String connectUrl;
    @SerializedName("CategoryCode")
    private String categoryCode;
    @SerializedName("CategoryName")
    private String categoryName;
    @SerializedName("OriginalCategoryName")
    private String originalCategoryName;
    @SerializedName("ResultCount")
    private String resultCount;
    @SerializedName("CategoryType")
    private String categoryType;
    @SerializedName("ParentCategoryCode")
    private String parentCategoryCode;

    private int selectedState;

    public CategorySearchResult() {
    }

    public CategorySearchResult(String categoryName, String categoryCode) {
        this.categoryCode = categoryCode;
        this.categoryName = categoryName;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getResultCount() {
        if (!TextUtils.isEmpty(resultCount)) {
            // A null or empty value gives 0. A non-numeric string makes Integer.parseInt throw.
            return Integer.parseInt(resultCount);
        }

        return 0;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setResultCount(int value) {
        this.resultCount = Integer.toString(value);
    }

    public int getSelectedState() {
        return selectedState;
    }

    public void setSelectedState(int selectedState) {
        this.selectedState = selectedState;
    }

    public String getConnectUrl() {
        return connectUrl;
    }

    public void setConnectUrl(String connectUrl) {
        this.connectUrl = connectUrl;
    }

    public void setParentCategoryCode(String parentCategoryCode) {
        this.parentCategoryCode = parentCategoryCode;
    }

    public String getParentCategoryCode() {
        return parentCategoryCode;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setOriginalCategoryName(String categoryName) {
        this.originalCategoryName = categoryName;
    }

    /**
     * 값이 없으면 빈 문자열을 돌려준다.
     */
    public String getOriginalCategoryName() {
        if (TextUtils.isEmpty(originalCategoryName)) {
            return "";
        } else {
            return originalCategoryName;
        }
    }

    /**
     * ResultCount가 높은 순으로 표시. (예) 51 -> 28 -> 20 -> 19 ...)
     */
    @Override
    public int compareTo(CategorySearchResult another) {
        // Higher counts come first: counts 51 and 28 give -1, so 51 sorts before 28. Equal counts
        // give 0, and there is no tie-breaker.
        if (this.getResultCount() > another.getResultCount()) {
            return -1;
        } else if (this.getResultCount() < another.getResultCount()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CategorySearchResult) {
            // Codes are compared ignoring case, so "sw005971" equals "Sw005971". This object's
            // code must be non-null. compareTo uses counts instead, so two rows can be equal here
            // yet compare as non-zero.
            return this.getCategoryCode().equalsIgnoreCase(((CategorySearchResult) o).getCategoryCode());
        }
        // An argument that is not a CategorySearchResult falls back to identity comparison, which
        // is false for any other object and for null.
        return super.equals(o);
    }

    public int getDisplayOrder() {
        // Derived from ParentCategoryCode through QMathUtils.parseInt, since no separate order
        // field exists.
        return QMathUtils.parseInt(parentCategoryCode);
    }

    public String getCategoryImage() {
        // Always returns an empty string for this type.
        return "";
    }
}
