package com.samsung.android.authfw.pass.sdk;

/**
 * Result of a ticket deregistration. Exactly one method is called, on the main thread: onFinished with
 * the ticket, onFidoReady when the service waits for the FIDO step, or onError with a non-zero
 * status (255 when the service gave no usable answer, and then the ids are null).
 */
public interface TicketDeregisterListener {
    void onError(int status, String svcUserId, String svcEventId, String additionalData);

    void onFinished(String svcUserId, String svcEventId, String ticket, String additionalData);

    void onFidoReady(String svcUserId, String svcEventId, String additionalData);
}
