package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The service nations offered on the nation selection.
 */
public class NationInfoList extends ArrayList<NationInfoList.NationInfo> {
    private static final long serialVersionUID = 1L;

    /**
     * A nation with its name. invisible is a display state of the selection list (rows hidden
     * while it is folded), not part of the JSON.
     */
    public static class NationInfo {
        @SerializedName("NationCode")
        private String nationCode;
        @SerializedName("NationName")
        private String nationName;
        @SerializedName("UseYN")
        private String useYN;

        private transient boolean nationInvisible;

        public NationInfo(String nationCode, String nationName, String useYN) {
            this.nationCode = nationCode;
            this.nationName = nationName;
            this.useYN = useYN;
        }

        public String getNationCode() {
            return nationCode;
        }

        public String getNationName() {
            return nationName;
        }

        public boolean getNationInvisible() {
            return nationInvisible;
        }

        public void setNationInvisible(boolean nationInvisible) {
            this.nationInvisible = nationInvisible;
        }
    }
}
