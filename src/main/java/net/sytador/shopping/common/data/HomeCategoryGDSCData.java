/*
 * Holds a small category's code and name, the leaf level of the category tree; both are null until
 * their setters run.
 */
package net.sytador.shopping.common.data;

/**
 * A small category (GDSC).
 */
public class HomeCategoryGDSCData {

    private String gdscCode;
    private String gdscName;

    public String getGdscCode() {
        return gdscCode;
    }

    public void setGdscCode(String gdscCode) {
        this.gdscCode = gdscCode;
    }

    public String getGdscName() {
        return gdscName;
    }

    public void setGdscName(String gdscName) {
        this.gdscName = gdscName;
    }
}
