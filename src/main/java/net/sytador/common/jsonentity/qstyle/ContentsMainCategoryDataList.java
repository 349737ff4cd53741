/*
 * Models a four-level category tree from JSON. The list holds GroupData, each with a SubCategory
 * list of GdlcData. Each GdlcData holds a GDMC_Data list of GdmcData, and each GdmcData has its
 * own SubCategory list of GdscData. Codes and names stay strings, and only GR_Number is parsed,
 * with 0 for empty. Any child list is null when its key is missing.
 */
package net.sytador.common.jsonentity.qstyle;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ContentsMainCategoryDataList extends ArrayList<ContentsMainCategoryDataList.GroupData> {

    private static final long serialVersionUID = -3443478126809519894L;

    /**
     * Top level of the tree. gdlcList is null when the group has no SubCategory key.
     */
    public static class GroupData {
        @SerializedName("GR_Number")
        private String grNumber;
        @SerializedName("GR_Name")
        private String grName;
        @SerializedName("GR_Image")
        private String grImage;
        @SerializedName("GR_Image2")
        private String grImage2;
        @SerializedName("GR_Image3")
        private String grImage3;
        @SerializedName("GR_GDInfo")
        private String grGdInfo;
        /**
         * The SubCategory key is used here for GdlcData and in GdmcData for GdscData. Which type
         * is built depends on the field's declared type, not on the key.
         */
        @SerializedName("SubCategory")
        private List<GdlcData> gdlcList;

        public List<GdlcData> getGdlcList() {
            return gdlcList;
        }

        /**
         * For example "3" gives 3, and null or empty gives 0. Any non-integer text throws
         * NumberFormatException.
         */
        public int getGrNumber() {
            if (!TextUtils.isEmpty(grNumber)) {
                return Integer.parseInt(grNumber);
            } else {
                return 0;
            }
        }

        public String getGrName() {
            return grName;
        }

        public String getGrImage() {
            return grImage;
        }

        public String getGrImage2() {
            return grImage2;
        }

        public String getGrImage3() {
            return grImage3;
        }

        public String getGrGdInfo() {
            return grGdInfo;
        }
    }

    public static class GdlcData {
        @SerializedName("GDLC_Code")
        private String gdlcCode;
        @SerializedName("GDLC_Name")
        private String gdlcName;
        @SerializedName("GDLC_Image")
        private String gdlcImage;
        @SerializedName("GDMC_Data")
        private List<GdmcData> gdmcList;
        /**
         * Second-level entries also carry GR_Number and GR_Name, so each one can identify its
         * group without a link back to the parent.
         */
        @SerializedName("GR_Number")
        private String grNumber;
        @SerializedName("GR_Name")
        private String grName;


        /**
         * Parses with the same rule as GroupData.getGrNumber.
         */
        public int getGrNumber() {
            if (!TextUtils.isEmpty(grNumber)) {
                return Integer.parseInt(grNumber);
            } else {
                return 0;
            }
        }

        public String getGrName() {
            return grName;
        }

        public String getGdlcCode() {
            return gdlcCode;
        }

        public String getGdlcName() {
            return gdlcName;
        }

        public String getGdlcImage() {
            return gdlcImage;
        }

        public List<GdmcData> getGdmcList() {
            return gdmcList;
        }

    }

    public static class GdmcData {
        @SerializedName("GDMC_Code")
        private String gdmcCode;
        @SerializedName("GDMC_Name")
        private String gdmcName;
        @SerializedName("SubCategory")
        private List<GdscData> gdscList;

        public String getGdmcCode() {
            return gdmcCode;
        }

        public String getGdmcName() {
            return gdmcName;
        }

        public List<GdscData> getGdscList() {
            return gdscList;
        }

        /**
         * Names can be replaced after parsing, but codes have no setters and keep the values from
         * JSON.
         */
        public void setGdmcName(String gdmcName) {
            this.gdmcName = gdmcName;
        }
    }

    public static class GdscData {
        @SerializedName("GDSC_Code")
        private String gdscCode;
        @SerializedName("GDSC_Name")
        private String gdscName;

        public String getGdscCode() {
            return gdscCode;
        }

        public String getGdscName() {
            return gdscName;
        }

        /**
         * Only the name is writable; gdscCode keeps its parsed value.
         */
        public void setGdscName(String gdscName) {
            this.gdscName = gdscName;
        }
    }
}
