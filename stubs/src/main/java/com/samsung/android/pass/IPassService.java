// Stand-in for the Samsung Pass service binder interface com.samsung.android.pass.IPassService (an
// AIDL interface of the Pass framework, not served by any registry), in the shape the AIDL compiler
// gives it, with the calls the bundled Pass SDK makes. The service answering it here is
// com.samsung.android.authfw.pass.PassService.
package com.samsung.android.pass;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IPassService extends IInterface {

    long getState() throws RemoteException;

    int getPassVersion() throws RemoteException;

    void initialize() throws RemoteException;

    Intent settingOperation(Intent intent) throws RemoteException;

    void signInOperation(Intent intent, IPassListener listener) throws RemoteException;

    List<String> getRegisteredAuthenticators() throws RemoteException;

    List<String> getEnabledAuthenticators() throws RemoteException;

    List<String> getSupportedAuthenticators() throws RemoteException;

    boolean enableAuthenticator(String authenticatorType, boolean enable) throws RemoteException;

    boolean setPreferredAuthenticator(String authenticatorType) throws RemoteException;

    void startPassActivity(int operationCode, String authenticatorType, IPassListener listener) throws RemoteException;

    byte[] generateChallenge() throws RemoteException;

    void authenticateOperation(int operationCode, IPassListener listener, String args, byte[] data) throws RemoteException;

    boolean setAuthTypeInAuthenticate(String authenticatorType) throws RemoteException;

    byte[] encrypt(byte[] data) throws RemoteException;

    byte[] getNonce(byte[] keyId, String username) throws RemoteException;

    byte[] decrypt(byte[] data, byte[] keyId, String username, byte[] parameter) throws RemoteException;

    byte[] signEx(byte[] data, String args) throws RemoteException;

    boolean verify(byte[] keyId, byte[] signature) throws RemoteException;

    boolean reset(int flag) throws RemoteException;

    void issueCertificate(IPassListener listener, String ca, String subject, String policyType, int validityPeriod,
                          String uvi, byte[] key) throws RemoteException;

    void reissueCertificate(IPassListener listener, String ca, String subject, String policyType, int validityPeriod,
                            String uvi, byte[] csr) throws RemoteException;

    void revokeCertificate(IPassListener listener, byte[] certificate, int crlReason, String uvi, byte[] request)
            throws RemoteException;

    void updateCertificate(IPassListener listener, String ca, byte[] certificate, String uvi, byte[] data)
            throws RemoteException;

    byte[] p7Sign(String algorithm, byte[] data, byte[] certificate, String docId) throws RemoteException;

    byte[] p7Verify(byte[] data) throws RemoteException;

    void ocspVerify(IPassListener listener, byte[] p7sign, int verifyFlag, String hkm, String additionalData)
            throws RemoteException;

    List<String> getCertificates() throws RemoteException;

    boolean deleteCertificate(byte[] certificate, byte[] request) throws RemoteException;

    byte[] getRValue(byte[] certificate) throws RemoteException;

    boolean discardSignPermission() throws RemoteException;

    boolean discardSignPermissionEx(String args) throws RemoteException;

    byte[] continuousSign(String algorithm, byte[] data, byte[] certificate, String args) throws RemoteException;

    boolean hasPassLicense(int callerId) throws RemoteException;

    void activateLicense(int callerId, IPassListener listener) throws RemoteException;

    void ticketOperation(int operationCode, IPassListener listener, String args) throws RemoteException;

    String getStringAux(String name) throws RemoteException;

    void openDSVInputView(IPassListener listener, String args) throws RemoteException;

    int initDSV() throws RemoteException;

    /**
     * Unlike a real AIDL Stub, which overrides onTransact to unpack each incoming transaction and
     * call the matching method, this Stub keeps Binder's default onTransact. Calls reach an
     * implementation only as direct Java calls on the object that asInterface returns within the
     * same process.
     */
    abstract class Stub extends Binder implements IPassService {
        private static final String DESCRIPTOR = "com.samsung.android.pass.IPassService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a service whose binder lives in this process can be reached; the transaction codes
         * of the real framework are not known, so there is no proxy for a remote binder.
         */
        public static IPassService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IPassService ? (IPassService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
