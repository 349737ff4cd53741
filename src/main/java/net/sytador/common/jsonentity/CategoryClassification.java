/*
 * Gson model for a named group of category properties. It holds a classification name and a list
 * of entries, each pairing a property name with a category-specific number.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryClassification {

    @SerializedName("ClassificationName")
    private String classificationName;

    @SerializedName("ClassificationList")
    private ArrayList<CategoryClassificationInfo> classificationList;

    public String getClassificationName() {
        return classificationName;
    }

    public ArrayList<CategoryClassificationInfo> getClassificationList() {
        return classificationList;
    }

    /**
     * This is a non-static inner class, so creating one in code needs an enclosing
     * CategoryClassification instance.
     */
    public class CategoryClassificationInfo {
        @SerializedName("PropertyName")
        private String propertyName;

        @SerializedName("CategorySpecificNo")
        private String categorySpecificNo;

        public String getPropertyName() {
            return propertyName;
        }

        public String getCategorySpecificNo() {
            return categorySpecificNo;
        }
    }
}
