package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Exchange rates of the ContentsExchangeCurrency contents. An entry "A_B" converts source units
 * of A into target units of B at exchangeRate.
 */
public class ExchangeList extends ArrayList<ExchangeList.ExchangeItem> {
    private static final long serialVersionUID = 1L;

    public static class ExchangeItem {
        @SerializedName("ExchangeCode")
        private String exchangecode;
        @SerializedName("ExchangeRate")
        private String exchangeRate;
        @SerializedName("SourceUnit")
        private String sourceUnit;
        @SerializedName("TargetUnit")
        private String targetUnit;

        public String getExchangecode() {
            return exchangecode;
        }

        /**
         * The numbers are parsed on each call; non-numeric text throws NumberFormatException.
         * The *ToString forms give the text as read, for exact decimal arithmetic.
         */
        public float getExchangeRate() {
            return Float.parseFloat(exchangeRate);
        }

        public float getSourceUnit() {
            return Float.parseFloat(sourceUnit);
        }

        public float getTargetUnit() {
            return Float.parseFloat(targetUnit);
        }

        public String getExchangeRateToString() {
            return exchangeRate;
        }

        public String getSourceUnitToString() {
            return sourceUnit;
        }

        public String getTargetUnitToString() {
            return targetUnit;
        }
    }
}
