package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Result of a FIDO token request. The service's token carries its error code as text (a
 * RequestFidoTokenError code), while a missing answer is reported with the numeric code 255, so
 * both forms are delivered.
 */
public interface FidoTokenListener {
    void onResponse(int errorCode, String errorString, String token);

    void onResponse(String errorCode, String errorString, String token);
}
