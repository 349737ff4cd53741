package com.samsung.android.authfw.pass.common.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One Gson for every args and message class of the SDK. Gson is thread-safe, so the shared
 * instance serves every caller.
 */
public final class JsonHelper {
    private static final Gson sGson = new Gson();

    private JsonHelper() {
        throw new AssertionError();
    }

    public static Gson getGson() {
        return sGson;
    }

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }

    /**
     * Gson's parse failures (JsonSyntaxException, JsonIOException) reach the caller unchanged; a
     * null or empty json gives null.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return sGson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return sGson.fromJson(json, typeOfT);
    }
}
