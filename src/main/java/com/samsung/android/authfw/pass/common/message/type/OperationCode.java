package com.samsung.android.authfw.pass.common.message.type;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines constant that represent operation code and its information string.
 */
public class OperationCode {

    /**
     * Operation code key of message bundle.
     */
    public static final String OPERATION_CODE = "operation_code";

    /**
     * Operation code to get fido token.
     */
    public static final String OP_FIDO_GET_TOKEN =
        "operation_fido_get_fido_token";

    /**
     * Permission signature code to get fido token.
     */
    public static final String PERMISSION_NORMAL = "normal_permission";
    public static final String PERMISSION_USE = "use_permission";
    public static final String PERMISSION_MANAGE = "manage_permission";

    /**
     * Every op code needs an entry in both maps: contains checks only sOpCode, so a code missing
     * here but present there makes getPermissionLevel return null.
     */
    private static Map<String, String> sOpCode = new HashMap<>();
    private static Map<String, String> sOpPermission = new HashMap<>();
    static {
        sOpCode.put(OP_FIDO_GET_TOKEN, "Get token for fido operation");
        sOpPermission.put(OP_FIDO_GET_TOKEN, PERMISSION_NORMAL);
    }

    /**
     * Only static members are used, and this blocks instances even through reflection.
     */
    private OperationCode() {
        throw new AssertionError();
    }

    /**
     * A null key returns false without touching the map.
     */
    public static boolean contains(String key) {
        return key != null && sOpCode.containsKey(key);
    }

    /**
     * Used to query information string.
     *
     * @param key Operation code.
     *
     * @return If the string is successfully retrieved, information string, otherwise an empty string.
     */
    public static String stringValueOf(String key) {
        // Null or unknown keys give an empty string, never null.
        return (key != null && contains(key)) ? sOpCode.get(key) : "";
    }

    /**
     * Used to query signature permission level for operation.
     *
     * @param key Operation Code.
     *
     * @return If the permission level is successfully retrieved,
     *             normal_permission / use_permission /  manage_permission.
     *             otherwise an empty string.
     */

    public static String getPermissionLevel(String key) {
        return (key != null && contains(key)) ? sOpPermission.get(key) : "";
    }
}
