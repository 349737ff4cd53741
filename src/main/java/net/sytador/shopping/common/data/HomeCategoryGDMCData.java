/*
 * Holds one medium category's code and name plus its small-category list, the middle level of the
 * category tree; all fields start null until set.
 */
package net.sytador.shopping.common.data;

import java.util.ArrayList;

/**
 * A medium category (GDMC) with its small categories.
 */
public class HomeCategoryGDMCData {

    private String gdmcCode;
    private String gdmcName;
    private ArrayList<HomeCategoryGDSCData> gdscDataList;

    public String getGdmcCode() {
        return gdmcCode;
    }

    public void setGdmcCode(String gdmcCode) {
        this.gdmcCode = gdmcCode;
    }

    public String getGdmcName() {
        return gdmcName;
    }

    public void setGdmcName(String gdmcName) {
        this.gdmcName = gdmcName;
    }

    public ArrayList<HomeCategoryGDSCData> getGdscDataList() {
        return gdscDataList;
    }

    /**
     * Stores the given list itself, so it may be null or shared with the caller.
     */
    public void setGdscDataList(ArrayList<HomeCategoryGDSCData> gdscDataList) {
        this.gdscDataList = gdscDataList;
    }
}
