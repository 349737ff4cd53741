/*
 * Holds one large category and its medium categories, the top of a three-level tree with
 * HomeCategoryGDMCData and HomeCategoryGDSCData. Every field starts null and is filled only
 * through setters.
 */
package net.sytador.shopping.common.data;

import java.util.ArrayList;

/**
 * A large category (GDLC) of the home category contents with its medium categories.
 */
public class HomeCategoryData {

    private String groupNumber;
    private String gdlcCode;
    private String gdlcImage;
    private String gdlcName;
    private ArrayList<HomeCategoryGDMCData> gdmcDataList;

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    public String getGdlcCode() {
        return gdlcCode;
    }

    public void setGdlcCode(String gdlcCode) {
        this.gdlcCode = gdlcCode;
    }

    public String getGdlcImage() {
        return gdlcImage;
    }

    public void setGdlcImage(String gdlcImage) {
        this.gdlcImage = gdlcImage;
    }

    public String getGdlcName() {
        return gdlcName;
    }

    public void setGdlcName(String gdlcName) {
        this.gdlcName = gdlcName;
    }

    public ArrayList<HomeCategoryGDMCData> getGdmcDataList() {
        return gdmcDataList;
    }

    /**
     * The list is kept by reference, not copied, so later changes to the caller's list show
     * through getGdmcDataList.
     */
    public void setGdmcDataList(ArrayList<HomeCategoryGDMCData> gdmcDataList) {
        this.gdmcDataList = gdmcDataList;
    }
}
