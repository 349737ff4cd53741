/*
 * Defines integer error codes grouped by value range, each paired with a human-readable message.
 * The ranges are core, registration and authentication up to 0x32, CMP in 0x40s, SSI in 0x50s, DSV
 * in 0x60s, and transactions from 0x100. A static initializer loads every code and its message
 * into a SparseArray. contains asks whether a code has a non-empty message. stringValueOf returns
 * that message, or an empty string for null or unregistered codes. The values 0x00 and 0xFF are
 * also used by PassSignInErrorCode for its own codes, so a bare number does not show which table
 * it belongs to.
 */
package com.samsung.android.authfw.pass.common;

import android.util.SparseArray;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ErrorCode {

    // Samsung Pass error code
    public static final int NO_ERROR = 0x00;
    public static final int UNKNOWN_ERROR = 0xFF;
    public static final int NETWORK_STATUS_ERROR = 0x10;
    public static final int INTERNAL_SERVER_ERROR = 0x11;
    public static final int SA_ACCOUNT_EXPIRED = 0x12;
    public static final int USER_NOT_FOUND = 0x13;
    public static final int DEVICE_NOT_FOUND = 0x14;
    public static final int COMPLETE_FW_UPDATE = 0x15;
    public static final int NEED_UNLOCK = 0x16;
    public static final int FW_UPDATE_CANCELED = 0x17;
    public static final int NOT_MATCHED_USER_BIOMETRICS = 0x20;
    public static final int NOT_FOUND_USER_BIOMETRICS = 0x21;
    public static final int BIND_NOT_FOUND = 0x30;
    public static final int BIND_NOT_SUPPORTED_AUTHNR_TYPE = 0x31;
    public static final int AUTHENTICATION_CANCELED = 0x32;
    // CMP error code
    public static final int CMP_OPERATION_ERROR = 0x40;
    public static final int CERTIFICATE_ERROR = 0x41;
    public static final int VERIFY_FAIL = 0x42;
    public static final int REVOKED_CERTIFICATE = 0x43;
    public static final int UNKNOWN_CERTIFICATE = 0x44;
    public static final int NOT_SUPPORTED_CA = 0x45;
    public static final int NOT_SUPPORTED_OPERATION = 0x46;
    public static final int UVI_MISMATCH = 0x47;
    public static final int VERIFICATION_METHOD_MISMATCH = 0x48;
    public static final int MAGIC_CODE_MISMATCH = 0x49;
    // SSI error code
    public static final int SSI_RSA_DECRYPTION_FAILED = 0x50;
    public static final int SSI_USER_CI_NOT_AVAILABLE = 0x51;
    // DSV error code
    public static final int DSV_CANCELED = 0x60;
    public static final int DSV_DATA_NULL = 0x61;
    public static final int DSV_INITIALIZATION_FAIL = 0x62;
    public static final int NEED_DSV_INITIALIZATION = 0x63;
    // Transaction error code
    public static final int TX_NOT_FOUND = 0x100;
    public static final int TX_TERMINATED = 0x101;
    public static final int TX_EXPIRED = 0x102;
    public static final int TX_INVALID_CONTEXT = 0x103;
    public static final int TX_CONTEXT_PREVIOUSLY_DONE = 0x104;

    /**
     * SparseArray maps int keys to values and returns null from get when a key is absent; contains
     * depends on this.
     */
    private static SparseArray<String> sErrorCode = new SparseArray<>();

    /**
     * Has no members and is kept only in source, so it documents which Integer parameters expect
     * these codes but enforces nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AuthErrorCode {
    }

    static {
        // core error code
        sErrorCode.put(NO_ERROR, "Operation success!");
        sErrorCode.put(UNKNOWN_ERROR, "Unknown Error Occurred!");
        sErrorCode.put(NETWORK_STATUS_ERROR, "Network state is abnormal! check network state!");
        sErrorCode.put(INTERNAL_SERVER_ERROR, "Internal server Error. wait some times!");
        sErrorCode.put(SA_ACCOUNT_EXPIRED, "Samsung Account Expired! You can refresh samsung account using API - confirmSamsungAccount()");
        sErrorCode.put(USER_NOT_FOUND, "User not exist in Pass Server!");
        sErrorCode.put(DEVICE_NOT_FOUND, "Device not exist in Pass Server!");
        sErrorCode.put(COMPLETE_FW_UPDATE, "Complete samsung pass fw update");
        sErrorCode.put(NEED_UNLOCK, "Device is locked in Pass Server!");
        sErrorCode.put(FW_UPDATE_CANCELED, "Update is canceled");
        // registration error code
        sErrorCode.put(NOT_MATCHED_USER_BIOMETRICS, "Not matched with user biometric in server");
        sErrorCode.put(NOT_FOUND_USER_BIOMETRICS, "Not registered user biometric in server");
        // authentication error code
        sErrorCode.put(BIND_NOT_FOUND, "Not found user registration data");
        sErrorCode.put(BIND_NOT_SUPPORTED_AUTHNR_TYPE, "Not supported authenticator type");
        sErrorCode.put(AUTHENTICATION_CANCELED, "User canceled authentication operation");
        // CMP error code
        sErrorCode.put(CMP_OPERATION_ERROR, "CMP_OPERATION_ERROR");
        sErrorCode.put(CERTIFICATE_ERROR, "CERTIFICATE_ERROR");
        sErrorCode.put(VERIFY_FAIL, "VERIFY_FAIL");
        sErrorCode.put(REVOKED_CERTIFICATE, "REVOKED_CERTIFICATE");
        sErrorCode.put(UNKNOWN_CERTIFICATE, "UNKNOWN_CERTIFICATE");
        sErrorCode.put(NOT_SUPPORTED_CA, "NOT_SUPPORTED_CA");
        sErrorCode.put(NOT_SUPPORTED_OPERATION, "NOT_SUPPORTED_OPERATION");
        sErrorCode.put(UVI_MISMATCH, "UVI_MISMATCH");
        sErrorCode.put(VERIFICATION_METHOD_MISMATCH, "VERIFICATION_METHOD_MISMATCH");
        sErrorCode.put(MAGIC_CODE_MISMATCH, "MAGIC_CODE_MISMATCH");
        // SSI error code
        sErrorCode.put(SSI_RSA_DECRYPTION_FAILED, "Wrong ‘sessionKeyEnc’ was used in RSA decryption");
        sErrorCode.put(SSI_USER_CI_NOT_AVAILABLE, "CI is not exist in Samsung Pass Server");
        // DSV error code
        sErrorCode.put(DSV_CANCELED, "DSV was canceled by user");
        sErrorCode.put(DSV_DATA_NULL, "DSV data is NULL");
        sErrorCode.put(DSV_INITIALIZATION_FAIL, "Need Auth operation before DSV initialization");
        sErrorCode.put(NEED_DSV_INITIALIZATION, "Need DSV initialization");
        // Transaction error code
        sErrorCode.put(TX_NOT_FOUND, "Transaction not found");
        sErrorCode.put(TX_TERMINATED, "Transaction terminated");
        sErrorCode.put(TX_EXPIRED, "Transaction expired");
        sErrorCode.put(TX_INVALID_CONTEXT, "Transaction sequence is invalid");
        sErrorCode.put(TX_CONTEXT_PREVIOUSLY_DONE, "Transaction is completed already");

    }

    /**
     * SparseArray.get takes an int, so a null errorCode is unboxed and throws
     * NullPointerException; stringValueOf checks for null before calling this. An entry with an
     * empty message counts as absent, although every message registered above is non-empty.
     */
    public static boolean contains(@AuthErrorCode Integer errorCode) {
        return sErrorCode.get(errorCode) != null && sErrorCode.get(errorCode).length() > 0;
    }

    public static String stringValueOf(@AuthErrorCode Integer errorCode) {
        // For example, 0x42 gives "VERIFY_FAIL" and 0x00 gives "Operation success!". 0x99 is
        // unregistered, and null is caught by the first check; both give "".
        return errorCode != null && contains(errorCode) ? ErrorCode.sErrorCode.get(errorCode) : "";
    }

}
