/*
 * Holds integer event codes as public EVENT_ constants and, when the class loads, builds a reverse
 * map by reflection from each code to its constant name, which contains() and stringValueOf() then
 * read.
 */
package com.samsung.android.authfw.pass.common.args;

import com.samsung.android.authfw.pass.sdk.util.sdkLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class OpTicketDeregisterEventCode {

    private static final String TAG = OpTicketDeregisterEventCode.class.getSimpleName();

    /**
     * Throws so the class cannot be instantiated even through reflection; only its static members
     * are used.
     */
    private OpTicketDeregisterEventCode() {
        throw new AssertionError();
    }

    private static Map<Integer, String> sOpTicketDeregisterEventCode = new HashMap<>();

    static {
        // The constants declared below are compile-time constants, so they already hold their
        // values when this block runs; for example, 1025 maps to "EVENT_FIDO_READY".
        generateNameMap(sOpTicketDeregisterEventCode, "EVENT_");
    }

    private static void generateNameMap(Map<Integer, String> map, String prefix) {
        if (prefix == null) {
            return;
        }

        final Field[] fields = OpTicketDeregisterEventCode.class.getFields();

        for (Field field : fields) {
            if (field.getName().startsWith(prefix)) {
                try {
                    // Static fields are read with a null receiver; a matching field that cannot be
                    // read as an int is logged and left out of the map.
                    int value = field.getInt(null);
                    map.put(value, field.getName());
                } catch (Exception e) {
                    sdkLog.e(TAG, "generateNameMap: failed ");
                }
            }
        }
    }

    public static final int EVENT_FIDO_READY = 1025;
    public static final int EVENT_RESULT = 1026;


    public static boolean contains(int eventcode) {
        return sOpTicketDeregisterEventCode.containsKey(eventcode);
    }

    public static String stringValueOf(int eventcode) {
        // An unknown code gives an empty string rather than null.
        return contains(eventcode) ? sOpTicketDeregisterEventCode.get(eventcode) : "";
    }

}
