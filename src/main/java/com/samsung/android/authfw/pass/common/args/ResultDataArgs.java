/*
 * Immutable result record carrying an operation code and an error code plus optional string
 * payloads. A Builder is created from the two codes, optional values are added with chained
 * setters, and build() produces the instance; fromJson() rebuilds one from the JSON that toJson()
 * writes through JsonHelper's shared Gson. validate() has no checks in this class, so build() and
 * fromJson() accept any values, including every string null.
 */
package com.samsung.android.authfw.pass.common.args;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.authfw.pass.common.utils.JsonHelper;

public class ResultDataArgs implements Arguments {
    private final int operationCode;
    private final int errorCode;
    private final String authenticateResult;
    private final String saDataSecretKey;
    private final String additionalData;
    private final String simpleLoginAuthToken;
    private final String dsvRawDataArgs;

    /**
     * Copies each builder value once; the Builder can be reused, and changing it afterwards does
     * not affect this instance.
     */
    private ResultDataArgs(Builder builder) {
        this.operationCode = builder.operationCode;
        this.errorCode = builder.errorCode;
        this.authenticateResult = builder.authenticateResult;
        this.saDataSecretKey = builder.saDataSecretKey;
        this.additionalData = builder.additionalData;
        this.simpleLoginAuthToken = builder.simpleLoginAuthToken;
        this.dsvRawDataArgs = builder.dsvRawDataArgs;
    }

    /**
     * Both codes are required up front, while every string field starts null until its setter is
     * called; for example, newBuilder(1, 0).build() yields an instance whose
     * getAuthenticateResult() returns null.
     */
    public static Builder newBuilder(int operationCode, int errorCode) {
        return new Builder(operationCode, errorCode);
    }

    @Override
    public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    @Override
    public void validate() {
    }

    public int getOperationCode() {
        return operationCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getSaDataSecretKey() {
        return saDataSecretKey;
    }

    public String getAuthenticateResult() {
        return authenticateResult;
    }

    public String getSimpleLoginAuthToken(){
        return simpleLoginAuthToken;
    }

    public String getDSVRawDataArgs(){
        return dsvRawDataArgs;
    }

    public String getAdditionalData(){
        return additionalData;
    }

    @Override
    public String toString() {
        // Builds the text by hand rather than through toJson(), listing every field, including the
        // string values, on one line.
        return "ResultDataArgs{" +
                "operationCode = " + operationCode +
                ", errorCode = " + errorCode +
                ", authenticateResult = " + authenticateResult +
                ", saDataSecretKey = " + saDataSecretKey +
                ", simpleLoginAuthToken = " + simpleLoginAuthToken +
                ", additionalData = " + additionalData  +
                ", dsvRawDataArgs = " + dsvRawDataArgs +
                '}';
    }

    public static ResultDataArgs fromJson(String json) {
        ResultDataArgs args;

        try {
            // Each of the four listed parse failures is rethrown as IllegalArgumentException with
            // the original as cause, so callers catch a single type.
            args = JsonHelper.fromJson(json, ResultDataArgs.class);
        } catch (JsonSyntaxException e) {
            throw new IllegalArgumentException(e);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(e);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(e);
        } catch (JsonIOException e) {
            throw new IllegalArgumentException(e);
        }

        // Kept so the JSON path runs the same validation hook as build(); in this class that hook
        // adds no checks.
        args.validate();
        return args;
    }

    public static final class Builder implements Arguments.Builder {
        private int operationCode;
        private int errorCode;
        private String authenticateResult;
        private String additionalData;
        private String saDataSecretKey;
        private String simpleLoginAuthToken;
        private String dsvRawDataArgs;

        /**
         * The explicit null assignments make the starting state of every optional field visible;
         * the setters can overwrite them in any order.
         */
        private Builder(int operationCode, int errorCode) {
            this.operationCode = operationCode;
            this.errorCode = errorCode;
            this.authenticateResult = null;
            this.additionalData = null;
            this.saDataSecretKey = null;
            this.simpleLoginAuthToken = null;
            this.dsvRawDataArgs = null;
        }

        @Override
        public ResultDataArgs build() {
            ResultDataArgs args = new ResultDataArgs(this);
            args.validate();
            return args;
        }

        /**
         * Each setter returns this, so calls can be chained before build().
         */
        public Builder setAuthenticateResult(String authenticateResult) {
            this.authenticateResult = authenticateResult;
            return this;
        }

        public Builder setSaDataSecretKey(String saDataSecretKey) {
            this.saDataSecretKey = saDataSecretKey;
            return this;
        }

        public Builder setSimpleLoginAuthToken(String simpleLoginAuthToken){
            this.simpleLoginAuthToken = simpleLoginAuthToken;
            return this;
        }

        public Builder setAdditionalData(String additionalData){
            this.additionalData = additionalData;
            return this;
        }
    }
}
