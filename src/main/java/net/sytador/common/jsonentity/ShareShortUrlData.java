package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the short-URL request. Its "d" value is itself JSON text, read into ShortData.
 */
public class ShareShortUrlData {

    @SerializedName("d")
    private String data;

    public String getData() {
        return data;
    }

    /**
     * The short address of the shared page and the affiliate contract of the sharer.
     */
    public static class ShortData {
        @SerializedName("ShortURL")
        private String shortURL;
        @SerializedName("AffiliateContractCd")
        private String affiliateContrackCd;
        @SerializedName("AvailableCuratorRegisterYN")
        private String availableCuratorRegisterYN;

        public String getShortURL() {
            return shortURL;
        }

        public String getAffiliateContrackCd() {
            return affiliateContrackCd;
        }

        public boolean isAvailableCuratorRegister() {
            return "Y".equalsIgnoreCase(availableCuratorRegisterYN);
        }
    }
}
