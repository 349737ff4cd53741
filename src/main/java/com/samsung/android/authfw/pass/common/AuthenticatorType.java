/*
 * Maps supported authenticator names to user-verification bit flags, one bit per type. The static
 * initializer fills the map first and then copies its keys into the list. Callers check a name
 * with contains, get its flag with integerValueOf, or list every name with
 * getAllAuthenticatorTypes. Any name that is null or not registered resolves to the
 * USER_VERIFY_ALL flag instead of failing.
 */
package com.samsung.android.authfw.pass.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AuthenticatorType {

    /**
     * HashMap iteration order is unspecified, so the key list built from it need not follow the
     * order of the put calls.
     */
    private static HashMap<String, Integer> sAuthenticator = new HashMap<>();
    private static final List<String> sAuthenticatorList = new ArrayList<>();

    public static final String NONE = "None";
    public static final String FINGERPRINT = "Fingerprint";
    public static final String IRIS = "Iris";
    public static final String FACEPRINT = "Faceprint";
    public static final String ONLINE = "Online";
    public static final String PIN = "PIN";

    // User Verification Bit Flag. Use one bit only for each authenticator type
    private static final int USER_VERIFY_PRESENCE = 0x00000001;
    private static final int USER_VERIFY_FINGERPRINT = 0x00000002;
    private static final int USER_VERIFY_PASSCODE = 0x00000004;
    private static final int USER_VERIFY_VOICEPRINT = 0x00000008;
    private static final int USER_VERIFY_FACEPRINT = 0x00000010;
    private static final int USER_VERIFY_LOCATION = 0x00000020;
    private static final int USER_VERIFY_IRIS = 0x00000040;
    private static final int USER_VERIFY_PATTERN = 0x00000080;
    private static final int USER_VERIFY_HANDPRINT = 0x00000100;
    /**
     * Only six of these flags are registered in the map. The others, such as PRESENCE or PATTERN,
     * cannot be returned by integerValueOf.
     */
    private static final int USER_VERIFY_NONE = 0x00000200;
    private static final int USER_VERIFY_ALL = 0x00000400;
    private static final int USER_VERIFY_ONLINE = 0x00001000;
    private static final int USER_VERIFY_PIN = 0x00002000;

    static {
        sAuthenticator.put(NONE, USER_VERIFY_NONE);
        sAuthenticator.put(FINGERPRINT, USER_VERIFY_FINGERPRINT);
        sAuthenticator.put(IRIS, USER_VERIFY_IRIS);
        sAuthenticator.put(FACEPRINT, USER_VERIFY_FACEPRINT);
        sAuthenticator.put(ONLINE, USER_VERIFY_ONLINE);
        sAuthenticator.put(PIN, USER_VERIFY_PIN);
        // This must run after every put, since the list is filled only once.
        // getAllAuthenticatorTypes hands out this same list object, not a copy.
        sAuthenticatorList.addAll(sAuthenticator.keySet());
    }

    /**
     * Has no members and is kept only in source, so it marks parameters for readers and tools but
     * checks nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VerificationType {
    }

    /**
     * Throwing here stops instantiation even through reflection; every member is used statically.
     */
    private AuthenticatorType() {
        throw new AssertionError();
    }

    public static List<String> getAllAuthenticatorTypes() {
        return sAuthenticatorList;
    }

    public static boolean contains(String authType) {
        return authType != null && sAuthenticator.containsKey(authType);
    }

    public static Integer integerValueOf(@VerificationType String authType) {
        // For example, "Iris" gives 0x40 and "PIN" gives 0x2000. "Voice", or null, gives
        // USER_VERIFY_ALL, which is 0x400.
        return authType != null && contains(authType) ? sAuthenticator.get(authType) : USER_VERIFY_ALL;
    }
}
