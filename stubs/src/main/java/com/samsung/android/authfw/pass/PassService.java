// Stand-in for the Samsung Pass framework service (package com.samsung.android.authfw, class
// com.samsung.android.authfw.pass.PassService, binder name "com.samsung.android.pass.IPassService"),
// which no registry serves. It answers the bundled Pass SDK as a Samsung device on which Samsung
// Pass was never set up would: no user is signed up, no authenticator is supported or registered,
// nothing is licensed, and every operation ends in its listener with ERROR_USER_NOT_FOUND.
//
// How the SDK reaches it: PassConnector starts this component and then looks the binder up in the
// platform's ServiceManager under SERVICE_NAME, where the real framework registers itself as a
// system service. An app cannot register a system service, so whoever hosts this stand-in puts
// getBinder() there (under Robolectric: ShadowServiceManager.addBinderService(SERVICE_NAME,
// IPassService.class, PassService.getBinder())), and also makes the two Pass packages known to the
// package manager and the device a Samsung one, as PassConnector checks all of that first.
package com.samsung.android.authfw.pass;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.android.pass.IPassListener;
import com.samsung.android.pass.IPassService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PassService extends Service {
    public static final String SERVICE_NAME = "com.samsung.android.pass.IPassService";

    /**
     * The framework version reported: 2.5, the newest the bundled SDK gates on, so no SDK call is
     * turned away for an old framework before it reaches this service.
     */
    public static final int PASS_VERSION = 20005;

    /**
     * Raw state bits 0x2 (no device secret key) and 0x8 (not signed up).
     */
    public static final long STATE_NOT_SIGNED_UP = 0x2L | 0x8L;

    /**
     * The Pass error code "User not exist in Pass Server!".
     */
    public static final int ERROR_USER_NOT_FOUND = 0x13;

    private static PassBinder sBinder;

    public static synchronized IPassService.Stub getBinder() {
        if (sBinder == null) {
            sBinder = new PassBinder();
        }
        return sBinder;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return getBinder();
    }

    /**
     * The result JSON the SDK's callbacks parse (ResultDataArgs): the operation answered and its
     * error code.
     */
    static String result(int operationCode, int errorCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("operationCode", operationCode);
            json.put("errorCode", errorCode);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /**
     * The result JSON of a ticket operation (TicketServiceResultArgs), echoing the ids of the
     * request.
     */
    static String ticketResult(int statusCode, String requestJson) {
        JSONObject json = new JSONObject();
        try {
            JSONObject request = requestJson == null ? new JSONObject() : new JSONObject(requestJson);
            json.put("statusCode", statusCode);
            json.put("svcUserId", request.optString("svcUserId", null));
            json.put("svcEventId", request.optString("svcEventId", null));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    static final class PassBinder extends IPassService.Stub {

        @Override
        public long getState() {
            return STATE_NOT_SIGNED_UP;
        }

        @Override
        public int getPassVersion() {
            return PASS_VERSION;
        }

        @Override
        public void initialize() {
        }

        /**
         * There is no setting to read or write, so no result intent.
         */
        @Override
        public Intent settingOperation(Intent intent) {
            return null;
        }

        @Override
        public void signInOperation(Intent intent, IPassListener listener) throws RemoteException {
            listener.onResult(result(intent.getIntExtra("operation_code", -1), ERROR_USER_NOT_FOUND));
        }

        @Override
        public List<String> getRegisteredAuthenticators() {
            return new ArrayList<>();
        }

        @Override
        public List<String> getEnabledAuthenticators() {
            return new ArrayList<>();
        }

        @Override
        public List<String> getSupportedAuthenticators() {
            return new ArrayList<>();
        }

        @Override
        public boolean enableAuthenticator(String authenticatorType, boolean enable) {
            return false;
        }

        @Override
        public boolean setPreferredAuthenticator(String authenticatorType) {
            return false;
        }

        @Override
        public void startPassActivity(int operationCode, String authenticatorType, IPassListener listener)
                throws RemoteException {
            listener.onResult(result(operationCode, ERROR_USER_NOT_FOUND));
        }

        @Override
        public byte[] generateChallenge() {
            return new byte[0];
        }

        /**
         * Operation 38 is answered as 35, the code the SDK's callback waits for.
         */
        @Override
        public void authenticateOperation(int operationCode, IPassListener listener, String args, byte[] data)
                throws RemoteException {
            listener.onResult(result(operationCode == 38 ? 35 : operationCode, ERROR_USER_NOT_FOUND));
        }

        @Override
        public boolean setAuthTypeInAuthenticate(String authenticatorType) {
            return false;
        }

        @Override
        public byte[] encrypt(byte[] data) {
            return new byte[0];
        }

        @Override
        public byte[] getNonce(byte[] keyId, String username) {
            return new byte[0];
        }

        @Override
        public byte[] decrypt(byte[] data, byte[] keyId, String username, byte[] parameter) {
            return new byte[0];
        }

        @Override
        public byte[] signEx(byte[] data, String args) {
            return new byte[0];
        }

        @Override
        public boolean verify(byte[] keyId, byte[] signature) {
            return false;
        }

        @Override
        public boolean reset(int flag) {
            return false;
        }

        @Override
        public void issueCertificate(IPassListener listener, String ca, String subject, String policyType,
                                     int validityPeriod, String uvi, byte[] key) throws RemoteException {
            listener.onResult(result(48, ERROR_USER_NOT_FOUND));
        }

        @Override
        public void reissueCertificate(IPassListener listener, String ca, String subject, String policyType,
                                       int validityPeriod, String uvi, byte[] csr) throws RemoteException {
            listener.onResult(result(49, ERROR_USER_NOT_FOUND));
        }

        @Override
        public void updateCertificate(IPassListener listener, String ca, byte[] certificate, String uvi, byte[] data)
                throws RemoteException {
            listener.onResult(result(50, ERROR_USER_NOT_FOUND));
        }

        @Override
        public void revokeCertificate(IPassListener listener, byte[] certificate, int crlReason, String uvi,
                                      byte[] request) throws RemoteException {
            listener.onResult(result(51, ERROR_USER_NOT_FOUND));
        }

        @Override
        public void ocspVerify(IPassListener listener, byte[] p7sign, int verifyFlag, String hkm,
                               String additionalData) throws RemoteException {
            listener.onResult(result(52, ERROR_USER_NOT_FOUND));
        }

        @Override
        public byte[] p7Sign(String algorithm, byte[] data, byte[] certificate, String docId) {
            return new byte[0];
        }

        @Override
        public byte[] p7Verify(byte[] data) {
            return new byte[0];
        }

        @Override
        public List<String> getCertificates() {
            return new ArrayList<>();
        }

        @Override
        public boolean deleteCertificate(byte[] certificate, byte[] request) {
            return false;
        }

        @Override
        public byte[] getRValue(byte[] certificate) {
            return new byte[0];
        }

        @Override
        public boolean discardSignPermission() {
            return false;
        }

        @Override
        public boolean discardSignPermissionEx(String args) {
            return false;
        }

        @Override
        public byte[] continuousSign(String algorithm, byte[] data, byte[] certificate, String args) {
            return new byte[0];
        }

        @Override
        public boolean hasPassLicense(int callerId) {
            return false;
        }

        /**
         * A license is never granted.
         */
        @Override
        public void activateLicense(int callerId, IPassListener listener) throws RemoteException {
            listener.onResult(result(callerId, ERROR_USER_NOT_FOUND));
        }

        @Override
        public void ticketOperation(int operationCode, IPassListener listener, String args) throws RemoteException {
            listener.onResult(ticketResult(ERROR_USER_NOT_FOUND, args));
        }

        @Override
        public String getStringAux(String name) {
            return null;
        }

        @Override
        public void openDSVInputView(IPassListener listener, String args) throws RemoteException {
            listener.onResult(result(0, ERROR_USER_NOT_FOUND));
        }

        @Override
        public int initDSV() {
            return ERROR_USER_NOT_FOUND;
        }
    }
}
