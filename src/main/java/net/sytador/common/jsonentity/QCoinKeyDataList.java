package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The encrypted Q-Coin wallet passwords kept on the device, one per wallet id.
 */
public class QCoinKeyDataList extends ArrayList<QCoinKeyDataList.QCoinKeyData> {
    private static final long serialVersionUID = 1L;

    /**
     * The encrypted password (value) of a wallet and the IV it was encrypted with.
     */
    public static class QCoinKeyData {
        @SerializedName("id")
        private String id;
        @SerializedName("value")
        private String value;
        @SerializedName("ivSpec")
        private String ivSpec;

        public QCoinKeyData(String id, String value, String ivSpec) {
            this.id = id;
            this.value = value;
            this.ivSpec = ivSpec;
        }

        public String getId() {
            return id;
        }

        public String getValue() {
            return value;
        }

        public String getIvSpec() {
            return ivSpec;
        }
    }
}
