package com.samsung.android.authfw.pass.common.args;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.authfw.pass.common.utils.JsonHelper;

/**
 * The raw data the user entered in the service's DSV input view. Only parsed from the service's
 * JSON.
 */
public class DSVRawDataArgs implements Arguments {
    private final String rawData;

    private DSVRawDataArgs(String rawData) {
        this.rawData = rawData;
    }

    /**
     * Parser failures, a null parse result and missing raw data all surface as
     * IllegalArgumentException.
     */
    public static DSVRawDataArgs fromJson(String json) {
        DSVRawDataArgs args;

        try {
            args = JsonHelper.fromJson(json, DSVRawDataArgs.class);
        } catch (JsonSyntaxException e) {
            throw new IllegalArgumentException(e);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(e);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(e);
        } catch (JsonIOException e) {
            throw new IllegalArgumentException(e);
        }

        if (args == null) {
            throw new IllegalArgumentException("gson.fromJson() return NULL");
        }
        args.validate();
        return args;
    }

    @Override
    public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    @Override
    public void validate() {
        if (rawData == null) {
            throw new IllegalArgumentException("rawData is null");
        }
    }

    @Override
    public String toString() {
        return "DSVRawDataArgs{hidden field}";
    }
}
