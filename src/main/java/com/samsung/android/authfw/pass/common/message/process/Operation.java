/*
 * Immutable request message naming an operation code accepted by OperationCode, the caller's appId
 * and package name, a version, and an optional arguments string. It is built through newBuilder,
 * which fixes version 1.0 and leaves arguments null until setArguments is called, or parsed from
 * JSON. Both paths end in validate, which requires a known operation code, a version, and a
 * non-empty appId and pkgName. Arguments are carried as a plain string and are not checked here.
 */
package com.samsung.android.authfw.pass.common.message.process;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.authfw.pass.common.message.Message;
import com.samsung.android.authfw.pass.common.message.Version;
import com.samsung.android.authfw.pass.common.message.type.OperationCode;
import com.samsung.android.authfw.pass.common.utils.JsonHelper;
import com.samsung.android.authfw.pass.sdk.util.Preconditions;

/**
 * Operation message carrying an operation code, version, appId, pkgName and optional arguments.
 */

public class Operation implements Message {
    private final String opCode;
    private final Version version;
    private final String appId;
    private final String pkgName;
    /**
     * Null when setArguments was never called or when the parsed JSON omitted it.
     */
    private final String arguments;

    /*************************************************************
     * 1.2 Constructor and Factory method:
     *************************************************************/
    private Operation(String opCode, Version version, String appId, String pkgName, String arguments) {
        super();
        this.opCode = opCode;
        this.version = version;
        this.appId = appId;
        this.pkgName = pkgName;
        this.arguments = arguments;
    }

    /**
     * Only the required fields are taken here; arguments are added with setArguments before build.
     */
    public static Builder newBuilder(String opCode, String appId, String pkgName) {
        return new Builder(opCode, appId, pkgName);
    }

    /*************************************************************
     * 1.4-1. Override Method - for Conversion:
     *************************************************************/
    @Override
    public String toJson() {
        return JsonHelper.toJson(this);
    }

    /*************************************************************
     * 1.4-2. Parsing:
     *************************************************************/
    public static Operation fromJson(String json) {
        Operation instance = null;
        try {
            instance = com.samsung.android.authfw.pass.common.utils.JsonHelper.fromJson(json, Operation.class);

            // Gson returns null for empty input without throwing, so this check keeps validate
            // from running on a null reference.
            Preconditions.checkState(instance != null, "gson.fromJson() return NULL");
        } catch (JsonSyntaxException e) {
            throw new IllegalArgumentException(e);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(e);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(e);
        } catch (JsonIOException e) {
            throw new IllegalArgumentException(e);
        }

        // Gson writes the fields directly and does not go through the builder, so parsed messages
        // need the same checks that build applies.
        instance.validate();
        return instance;
    }

    /*************************************************************
     * 1.4-3. Override Method - Validation:
     *************************************************************/
    @Override
    public void validate() {
        Preconditions.checkState(version != null, "version is NULL");
        // Only codes that OperationCode.contains accepts are allowed.
        Preconditions.checkState(OperationCode.contains(opCode), "OperationCode is wrong");
        // Unlike FidoToken, an empty string is rejected here as well as null, even though the
        // message says NULL.
        Preconditions.checkState(appId != null && appId.length() > 0, "appId is NULL");
        Preconditions.checkState(pkgName != null && pkgName.length() > 0, "pkgName is NULL");
    }

    /*************************************************************
     * 1.5 Getter:
     *************************************************************/
    public Version getVersion() {
        return version;
    }

    public String getOperationCode() {
        return opCode;
    }

    public String getAppId() {
        return appId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getArguments() {
        return arguments;
    }

    /*************************************************************
     * 1.6 toString:
     *************************************************************/
    @Override
    public String toString() {
        // version is dereferenced directly; every instance returned by build or fromJson has
        // passed the non-null version check.
        return "Operation{" + "OperationCode : " + opCode + ", Version : " + version.toString() + ", appId : " + appId + ", pkgName : " + pkgName + ", arguments : " + arguments + '}';
    }

    /*************************************************************
     * 2. builder Pattern:
     *************************************************************/
    public final static class Builder implements Message.Builder {
        private String opCode;
        private Version version;
        private String pkgName;
        private String appId;
        private String arguments;

        /**
         * These initializers run before the constructor body, so the version built there is always
         * 1.0.
         */
        private int major = 1;
        private int minor = 0;

        private Builder(String opCode, String appId, String pkgName) {
            super();

            this.opCode = opCode;
            this.version = Version.newBuilder(major, minor).build();
            this.appId = appId;
            this.pkgName = pkgName;

            // Starts as null, and stays null unless setArguments is called.
            this.arguments = null;
        }

        @Override
        public Operation build() {
            // The Operation copies the builder's values at this point, so setArguments must be
            // called before build for its value to appear.
            Operation instance = new Operation(opCode, version, appId, pkgName, arguments);
            instance.validate();
            return instance;
        }

        /**
         * Returns the same builder for chaining and accepts null, which resets arguments to
         * absent.
         */
        public Builder setArguments(String arguments) {
            this.arguments = arguments;
            return this;
        }
    }
}
