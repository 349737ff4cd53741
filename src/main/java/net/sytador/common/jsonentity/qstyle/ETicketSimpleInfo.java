/*
 * Gson maps a response whose "d" key holds an array, turning each element into one
 * SytadorMobileETicketSimpleInfo. Every field of that type is the raw JSON string. Compared with
 * the ETicketDetailInfo entry it adds usable_qty, pack_no, issue_dt and status. All values, counts
 * and dates alike, stay unparsed text.
 */
package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ETicketSimpleInfo {

    /**
     * Null, not empty, when "d" is absent. The getter returns this same list without copying it.
     */
    @SerializedName("d")
    private List<SytadorMobileETicketSimpleInfo> eTicketList;

    public List<SytadorMobileETicketSimpleInfo> getETickList() {
        return eTicketList;
    }

    public static class SytadorMobileETicketSimpleInfo {


        @SerializedName("gd_no")
        private String gdNo;

        @SerializedName("gd_nm")
        private String gdNm;

        @SerializedName("price")
        private String price;

        @SerializedName("qty")
        private String qty;

        /**
         * Text like qty. No method relates the two, so comparing them requires the caller to parse
         * both and handle null.
         */
        @SerializedName("usable_qty")
        private String usableQty;

        @SerializedName("contr_no")
        private String contrNo;

        @SerializedName("pack_no")
        private String packNo;

        @SerializedName("gd_image_url")
        private String gdImageUrl;

        /**
         * Bound to the key "expire_dt" while the getter is named getExpireDate. Renaming the field
         * is harmless, but the annotation string must keep matching the JSON key or the value will
         * silently stay null.
         */
        @SerializedName("expire_dt")
        private String expireDate;

        @SerializedName("issue_dt")
        private String issueDate;


        @SerializedName("status")
        private String status;


        @SerializedName("start_dt")
        private String startDate;

        @SerializedName("option_info")
        private String optionInfo;


        public String getGdNo() {
            return gdNo;
        }

        public String getGdNm() {
            return gdNm;
        }

        public String getPrice() {
            return price;
        }

        public String getQty() {
            return qty;
        }

        public String getUsableQty() {
            return usableQty;
        }

        public String getContrNo() {
            return contrNo;
        }

        public String getPackNo() {
            return packNo;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public String getIssueDate() {
            return issueDate;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getStatus() {
            return status;
        }

        public String getOptionInfo() {
            return optionInfo;
        }

        public String getGdImageUrl() {
            return gdImageUrl;
        }


    }
}
