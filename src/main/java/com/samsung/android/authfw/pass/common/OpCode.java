/*
 * Lists integer codes for activities and operations, from enrolment and sign-up through SAAS
 * binding, CMP certificates, state get/set, tickets, resets, FMM locks and the MWCI/MACI/MWBI
 * flows, plus OPERATION_RESULT. A static initializer loads each code with a printable name into a
 * HashMap. contains and stringValueOf look codes up there, returning false or "" for null and
 * unknown values. hexStringValueOf formats any int in hex without using the map. The empty
 * source-retention annotations name groups of codes for readers only.
 */
package com.samsung.android.authfw.pass.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

//Activity Code, Operation Result Code
public class OpCode {

    /**
     * Every value below is distinct. A new code must pick an unused value, because a second put
     * with the same key would overwrite the earlier name.
     */
    public static final int ENROLL = 0x00;
    public static final int SIGN_UP = 0x01;
    public static final int SIGN_IN = 0x02;
    public static final int CONFIRM_PIN = 0x03;
    public static final int CONFIRM_SAMSUNG_ACCOUNT = 0x04;
    public static final int ACTIVATE_WHITE_LIST_LICENSE = 0x05;
    public static final int ACTIVATE_ELM_LICENSE = 0x06;
    public static final int PASS_PRE_REG = 0x10;
    public static final int PASS_REG = 0x11;
    public static final int PASS_PRE_AUTH = 0x12;
    public static final int PASS_AUTH = 0x13;
    public static final int PASS_DEREG = 0x14;
    public static final int SAAS_PRE_BIND = 0x20;
    public static final int SAAS_BIND = 0x21;
    public static final int SAAS_PRE_AUTH = 0x22;
    public static final int SAAS_AUTH = 0x23;
    public static final int SAAS_PRE_UNBIND = 0x24;
    public static final int SAAS_UNBIND = 0x25;
    public static final int SAAS_AUTH_CMP_SIGNATURE = 0x26;
    public static final int SAAS_SDUI_BIND = 0x27;
    public static final int SAAS_SDUI_AUTH = 0x28;
    public static final int SAAS_SDUI_UNBIND = 0x29;
    public static final int CMP_ISSUE_CERTIFICATE = 0x30;
    public static final int CMP_REISSUE_CERTIFICATE = 0x31;
    public static final int CMP_UPDATE_CERTIFICATE = 0x32;
    public static final int CMP_REVOKE_CERTIFICATE = 0x33;
    public static final int CMP_ONLINE_VERIFY = 0x34;
    public static final int STATE_GET_PASS_COUNTER = 0x40;
    public static final int STATE_SET_PASS_COUNTER = 0x41;
    public static final int STATE_SET_SERVER_URL = 0x42;
    public static final int STATE_SET_USER_DATA = 0x43;
    public static final int STATE_SET_SIGN_UP_COMPLETE = 0x44;
    public static final int STATE_SET_SA_LOGOUT = 0x45;
    /**
     * The state codes are split into two blocks, 0x40 to 0x45 and 0x52 to 0x56. Ticket codes 0x46
     * to 0x48 and reset codes 0x50 and 0x51 sit between them, so the values do not follow the
     * constant order.
     */
    public static final int STATE_SET_PASS_UPDATE = 0x52;
    public static final int STATE_GET_HAS_HASHED_PW = 0x53;
    public static final int STATE_GET_SA_LOGOUT = 0x54;
    public static final int STATE_GET_FLAG_USE_IN_SA = 0x55;
    public static final int STATE_SET_FLAG_USE_IN_SA = 0x56;
    public static final int TICKET_REGISTER = 0x46;
    public static final int TICKET_AUTHENTICATE = 0x47;
    public static final int TICKET_DEREGISTER = 0x48;
    public static final int RESET_ALL = 0x50;
    public static final int RESET_USER = 0x51;
    public static final int FMM_LOCK_ENABLE = 0x60;
    public static final int FMM_LOCK_DISABLE = 0x61;
    public static final int DSV = 0x70;
    /**
     * This block skips 0x1004. After 0x1009 it continues at 0x1010, which is 4112 in decimal, so
     * 0x100A to 0x100F are unused.
     */
    public static final int MWCI_PRE_AUTH = 0x1000;
    public static final int MWCI_AUTH = 0x1001;
    public static final int MACI_PRE_AUTH = 0x1002;
    public static final int MACI_AUTH = 0x1003;
    public static final int MWBI_PRE_BIND = 0x1005;
    public static final int MWBI_BIND = 0x1006;
    public static final int MWBI_PRE_AUTH = 0x1007;
    public static final int MWBI_AUTH = 0x1008;
    public static final int MWBI_PRE_UNBIND = 0x1009;
    public static final int MWBI_UNBIND = 0x1010;
    /**
     * The same value, 0xFF, is UNKNOWN_ERROR in ErrorCode, so the meaning depends on which table a
     * caller consults.
     */
    public static final int OPERATION_RESULT = 0xFF;

    /**
     * A string constant rather than an operation code. Nothing in this class reads it, and it is
     * not in the map.
     */
    public static final String OPERATION_CODE = "operation_code";

    /**
     * Boxed Integer keys make the primitive constants autobox on put and on lookup. The stored
     * names do not always equal the constant names; see the entries noted below.
     */
    private static Map<Integer, String> sOpCode = new HashMap<Integer, String>();

    /**
     * Like the annotations that follow, this has no members and is kept only in source. Nothing in
     * this class applies any of them, so they neither restrict nor check values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActivityCode {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AuthenticationCode {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SettingCode {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ResetCode {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LicenseCode {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SignUpCode {
    }

    static {
        sOpCode.put(ENROLL, "ENROLL");
        sOpCode.put(SIGN_UP, "SIGN_UP");
        sOpCode.put(SIGN_IN, "SIGN_IN");
        sOpCode.put(CONFIRM_PIN, "CONFIRM_PIN");
        sOpCode.put(CONFIRM_SAMSUNG_ACCOUNT, "CONFIRM_SAMSUNG_ACCOUNT");
        sOpCode.put(ACTIVATE_WHITE_LIST_LICENSE, "ACTIVATE_WHITE_LIST_LICENSE");
        sOpCode.put(ACTIVATE_ELM_LICENSE, "ACTIVATE_ELM_LICENSE");
        sOpCode.put(PASS_PRE_REG, "PASS_PRE_REG");
        sOpCode.put(PASS_REG, "PASS_REG");
        sOpCode.put(PASS_PRE_AUTH, "PASS_PRE_AUTH");
        sOpCode.put(PASS_AUTH, "PASS_AUTH");
        sOpCode.put(PASS_DEREG, "PASS_DEREG");
        sOpCode.put(SAAS_PRE_BIND, "SAAS_PRE_BIND");
        sOpCode.put(SAAS_BIND, "SAAS_BIND");
        sOpCode.put(SAAS_PRE_AUTH, "SAAS_PRE_AUTH");
        sOpCode.put(SAAS_AUTH, "SAAS_AUTH");
        sOpCode.put(SAAS_PRE_UNBIND, "SAAS_PRE_UNBIND");
        sOpCode.put(SAAS_UNBIND, "SAAS_UNBIND");
        sOpCode.put(SAAS_AUTH_CMP_SIGNATURE, "SAAS_AUTH_CMP_SIGNATURE");
        sOpCode.put(SAAS_SDUI_BIND, "SAAS_SDUI_BIND");
        sOpCode.put(SAAS_SDUI_AUTH, "SAAS_SDUI_AUTH");
        sOpCode.put(SAAS_SDUI_UNBIND, "SAAS_SDUI_UNBIND");
        sOpCode.put(CMP_ISSUE_CERTIFICATE, "CMP_ISSUE_CERTIFICATE");
        sOpCode.put(CMP_REISSUE_CERTIFICATE, "CMP_REISSUE_CERTIFICATE");
        sOpCode.put(CMP_UPDATE_CERTIFICATE, "CMP_UPDATE_CERTIFICATE");
        sOpCode.put(CMP_REVOKE_CERTIFICATE, "CMP_REVOKE_CERTIFICATE");
        sOpCode.put(CMP_ONLINE_VERIFY, "CMP_ONLINE_VERIFY");
        // The "STATE_" prefix is dropped here, so STATE_GET_PASS_COUNTER prints as
        // "GET_PASS_COUNTER". The same happens for the other SET/GET entries up to
        // GET_HAS_HASHED_PW.
        sOpCode.put(STATE_GET_PASS_COUNTER, "GET_PASS_COUNTER");
        sOpCode.put(STATE_SET_PASS_COUNTER, "SET_PASS_COUNTER");
        // These three names are lower case, and STATE_SET_SIGN_UP_COMPLETE appears as
        // "sign_up_complete", so matching on stringValueOf output must use these exact strings.
        sOpCode.put(STATE_SET_SERVER_URL, "set_server_url");
        sOpCode.put(STATE_SET_USER_DATA, "set_user_data");
        sOpCode.put(STATE_SET_SIGN_UP_COMPLETE, "sign_up_complete");
        sOpCode.put(STATE_SET_SA_LOGOUT, "SET_SA_LOGOUT");
        sOpCode.put(STATE_GET_SA_LOGOUT, "GET_SA_LOGOUT");
        sOpCode.put(STATE_SET_PASS_UPDATE, "SET_PASS_UPDATE");
        sOpCode.put(STATE_GET_HAS_HASHED_PW, "GET_HAS_HASHED_PW");
        // "FLAG_" is left out of both of these names.
        sOpCode.put(STATE_GET_FLAG_USE_IN_SA, "STATE_GET_USE_IN_SA");
        sOpCode.put(STATE_SET_FLAG_USE_IN_SA, "STATE_SET_USE_IN_SA");
        sOpCode.put(TICKET_REGISTER, "TICKET_REGISTER");
        sOpCode.put(TICKET_AUTHENTICATE, "TICKET_AUTHENTICATE");
        sOpCode.put(TICKET_DEREGISTER, "TICKET_DEREGISTER");
        sOpCode.put(RESET_ALL, "RESET_ALL");
        sOpCode.put(RESET_USER, "RESET_USER");
        sOpCode.put(FMM_LOCK_ENABLE, "FMM_LOCK_ENABLE");
        sOpCode.put(FMM_LOCK_DISABLE, "FMM_LOCK_DISABLE");
        sOpCode.put(DSV, "DSV");
        sOpCode.put(MWCI_PRE_AUTH, "MWCI_PRE_AUTH");
        sOpCode.put(MWCI_AUTH, "MWCI_AUTH");
        sOpCode.put(MACI_PRE_AUTH, "MACI_PRE_AUTH");
        sOpCode.put(MACI_AUTH, "MACI_AUTH");
        sOpCode.put(MWBI_PRE_BIND, "MWBI_PRE_BIND");
        sOpCode.put(MWBI_BIND, "MWBI_BIND");
        sOpCode.put(MWBI_PRE_AUTH, "MWBI_PRE_AUTH");
        sOpCode.put(MWBI_AUTH, "MWBI_AUTH");
        sOpCode.put(MWBI_PRE_UNBIND, "MWBI_PRE_UNBIND");
        sOpCode.put(MWBI_UNBIND, "MWBI_UNBIND");
        // The result code prints as "intent_result", not its constant name.
        sOpCode.put(OPERATION_RESULT, "intent_result");
    }

    /**
     * Throwing stops instantiation even through reflection; the class is used only through static
     * members.
     */
    private OpCode() {
        throw new AssertionError();
    }

    public static boolean contains(Integer value) {
        return value != null && sOpCode.containsKey(value);
    }

    /**
     * Integer.toHexString gives lower-case digits with no "0x" prefix and no padding. For example,
     * SAAS_BIND 0x21 gives "21" and MWBI_UNBIND 0x1010 gives "1010". A negative value prints in
     * two's complement, so -1 gives "ffffffff".
     */
    public static String hexStringValueOf(int statusOrCommand) {
        return Integer.toHexString(statusOrCommand);
    }

    public static String stringValueOf(Integer value) {
        // For example, 0x13 gives "PASS_AUTH", while the unused 0x1004, or null, gives "".
        return value != null && contains(value) ? OpCode.sOpCode.get(value) : "";
    }

}
