package com.samsung.android.authfw.pass.sdk;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.samsung.android.authfw.pass.common.AuthenticatorType;
import com.samsung.android.authfw.pass.common.ErrorCode;
import com.samsung.android.authfw.pass.common.OpCode;
import com.samsung.android.authfw.pass.common.PassState;
import com.samsung.android.authfw.pass.common.args.ArgumentVerifyArgs;
import com.samsung.android.authfw.pass.common.args.AuthenticateArgs;
import com.samsung.android.authfw.pass.common.args.FidoAuthenticateArgs;
import com.samsung.android.authfw.pass.common.args.RegisterArgs;
import com.samsung.android.authfw.pass.common.args.SimpleLogInPushArgs;
import com.samsung.android.authfw.pass.common.args.UserDataArgs;
import com.samsung.android.authfw.pass.sdk.listener.ConfirmPinListener;
import com.samsung.android.authfw.pass.sdk.listener.FidoAuthenticateListener;
import com.samsung.android.authfw.pass.sdk.listener.FidoDeregisterListener;
import com.samsung.android.authfw.pass.sdk.listener.FidoPrepareForAuthenticateListener;
import com.samsung.android.authfw.pass.sdk.listener.FidoPrepareForRegisterListener;
import com.samsung.android.authfw.pass.sdk.listener.FidoRegisterListener;
import com.samsung.android.authfw.pass.sdk.listener.FmmLockDisableListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForSimpleLogInListener;
import com.samsung.android.authfw.pass.sdk.listener.SAConfirmListener;
import com.samsung.android.authfw.pass.sdk.listener.SignInListener;
import com.samsung.android.authfw.pass.sdk.listener.SignUpListener;
import com.samsung.android.authfw.pass.sdk.listener.SimpleLogInListener;
import com.samsung.android.authfw.pass.sdk.util.Preconditions;
import com.samsung.android.authfw.pass.sdk.util.SimpleEncoder;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;

import java.lang.ref.WeakReference;
import java.security.SignatureException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class that provide public api for application.
 */
public class Pass {
    private static final String TAG = "Pass";

    /**
     * Only a weak reference is held, to the application context of the context given, so get()
     * keeps returning it while the process lives. Every call below passes it straight on.
     */
    private WeakReference<Context> mContext = null;
    private static Pass INSTANCE;
    /**
     * getNonce requires the seed to be exactly this many bytes, 32, not at most.
     */
    private static final int MAX_BYTE_SIZE = 32;

    private static final String SIGN_IN_SA_DATA_SECRET_KEY = "samsung_account_data_secret_key";
    private static final String SIGN_IN_PIN_DATA_SECRET_KEY = "pin_data_secret_key";
    private static final String SIGN_IN_PIN_CODE = "pin_code";

    /**
     * A null context is refused here, so the weak reference starts out holding a real context.
     */
    private Pass(@NonNull Context context) throws IllegalArgumentException, IllegalStateException {
        Preconditions.checkArgument(context != null , "context is null");
        Context appContext = context.getApplicationContext();
        mContext = new WeakReference<>(appContext != null ? appContext : context);
    }

    /**
     * Get the shared instance of Pass, created with the given application context on first call.
     * @param context application context.
     */
    public static Pass getInstance(Context context) throws IllegalArgumentException, IllegalStateException {
        // Only the first call creates the instance, and a null context on that call fails the
        // precondition. On later calls the context argument is ignored, even if it differs.
        if (INSTANCE == null) {
            INSTANCE = new Pass(context);
        }
        return INSTANCE;
    }

    /**
     * Create a initialize structure of Pass for use.
     */
    public void initialize() throws PassUnsupportedException {
        sdkLog.i(TAG, "INIT");
        // Throws PassUnsupportedException when initialisation is not possible on this device.
        ProcessPass.initialize(mContext.get());
    }

    /**
     * Get the status of the Pass. Status is composed of bit flags, calculated from result of
     * various operations.
     * @return status data of Pass
     */
    public long getState() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GS");
        return ProcessPass.getState(mContext.get());
    }

    /**
     * Check if Pass is activated or not. Returns true if Pass is activated.
     * @return whether activated
     */
    public boolean isActivated() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "IA");
        return PassStatus.isActivated(ProcessPass.getState(mContext.get()));
    }

    /**
     * Check if current device is rooted or not. Returns true if current device is rooted.
     * 'false' shall not be guaranteed as NOT_ROOTED.
     * @return whether rooted
     */
    public boolean isRootedDevice() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "IRD");
        // Bit 128 of the state word is the only signal read. A clear bit does not prove the device
        // is not rooted.
        return PassState.isFlagOn(ProcessPass.getState(mContext.get()), 128L);
    }

    /**
     * Returns whether Pass is initialized or not.
     * @return initialize state
     */
    public boolean isInitialized() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "IINIT");
        return ProcessPass.isInitialized(mContext.get());
    }

    /**
     * Get the version of Pass that is to be integrated into application.
     * @return pass version
     */
    public int getVersion() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GV");
        return ProcessPass.getVersion(mContext.get());
    }

    /**
     * Register authenticator to be used, with given name.
     * @param authenticatorType name of the authenticator
     */
    public void registerAuthenticator(String authenticatorType) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "RA");
        // Only names that AuthenticatorType recognises are accepted; anything else fails the
        // precondition.
        Preconditions.checkArgument(AuthenticatorType.contains(authenticatorType), "AuthenticatorType is invalid");
        ProcessPass.registerAuthenticator(mContext.get(), authenticatorType);
    }

    /**
     * Check if hashed account password exists in AuthFramework.
     * @return whether exist
     */
    public boolean hasHashedAccountPassword() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "HHAP");
        // Methods gated at framework version 20004 never throw for an older framework. Getters
        // return false and setters do nothing, after only a warning log.
        if (!AuthFwVersion.isSupportVersion(mContext.get(), AuthFwVersion.V2_4)) {
            sdkLog.w(TAG, "fw not support api - need update");
            return false;
        }

        boolean hasPassword = false;
        Intent intent = new Intent();
        // A setting request is selected by its "operation_code" extra. The answer comes back as a
        // boolean under the key OpCode.stringValueOf(255). A null result intent counts as false.
        intent.putExtra("operation_code", OpCode.STATE_GET_HAS_HASHED_PW);
        Intent resultIntent = ProcessPass.settingOperation(mContext.get(), intent);
        if (resultIntent != null)
            hasPassword = resultIntent.getBooleanExtra(OpCode.stringValueOf(OpCode.OPERATION_RESULT), false);
        return hasPassword;
    }

    /**
     * Set a flag of using password from SA in Pass.
     */
    public void setFlagUseInSamsungAccount(boolean enabled) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SF-UISA");
        if(!AuthFwVersion.isSupportVersion(mContext.get(), AuthFwVersion.V2_4)) {
            sdkLog.w(TAG, "fw not support api - need update");
            return ;
        }

        Intent intent = new Intent();
        intent.putExtra("operation_code", OpCode.STATE_SET_FLAG_USE_IN_SA);
        // The payload of setting operation N is carried under OpCode.stringValueOf(N), here 86,
        // which matches the operation code.
        intent.putExtra(OpCode.stringValueOf(OpCode.STATE_SET_FLAG_USE_IN_SA), enabled);
        ProcessPass.settingOperation(mContext.get(), intent);
    }

    /**
     * Get a flag of using password from SA in Pass.
     */
    public boolean getFlagUseInSamsungAccount() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GF-UISA");
        if (!AuthFwVersion.isSupportVersion(mContext.get(), AuthFwVersion.V2_4)) {
            sdkLog.w(TAG, "fw not support api - need update");
            return false;
        }

        boolean use = false;
        Intent intent = new Intent();
        intent.putExtra("operation_code", OpCode.STATE_GET_FLAG_USE_IN_SA);
        Intent resultIntent = ProcessPass.settingOperation(mContext.get(), intent);
        if (resultIntent != null)
            use = resultIntent.getBooleanExtra(OpCode.stringValueOf(OpCode.OPERATION_RESULT), false);
        return use;
    }

    /**
     * Set a uri of the server when using Pass online function.
     * @param uri server uri
     */
    public void setServerUri(@NonNull String uri) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SSU");
        // Both null and empty URIs are rejected before any request is built.
        Preconditions.checkArgument(uri != null && !uri.isEmpty(), "uri is invalid");
        Intent intent = new Intent();
        intent.putExtra("operation_code", OpCode.STATE_SET_SERVER_URL);

        intent.putExtra(OpCode.stringValueOf(OpCode.STATE_SET_SERVER_URL), uri);
        ProcessPass.settingOperation(mContext.get(), intent);
    }

    /**
     * Set user data to Pass.
     */
    public boolean setUserData(@NonNull UserDataArgs userDataArgs) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SUD");
        Preconditions.checkArgument(userDataArgs != null, "UserDataArgs is invalid");
        Intent intent = new Intent();
        intent.putExtra("operation_code", OpCode.STATE_SET_USER_DATA);
        // The args are sent as JSON text under the key for operation 67.
        intent.putExtra(OpCode.stringValueOf(OpCode.STATE_SET_USER_DATA), userDataArgs.toJson());
        Intent resultIntent = ProcessPass.settingOperation(mContext.get(), intent);
        // Returns false when there is no result intent or when the result flag is absent.
        return (resultIntent != null && resultIntent.getBooleanExtra(OpCode.stringValueOf(OpCode.OPERATION_RESULT), false));
    }


    /**
     * Set result of upgrading PASS to AuthFw.
     */
    public void setUpdateResult(int upgradeResult) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SUR");
        // This operation is gated at 20003, one version lower than the 20004 setting methods.
        if (!AuthFwVersion.isSupportVersion(mContext.get(), AuthFwVersion.V2_3)) {
            sdkLog.w(TAG, "Not support version");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("operation_code", OpCode.STATE_SET_PASS_UPDATE);
        intent.putExtra(OpCode.stringValueOf(OpCode.STATE_SET_PASS_UPDATE), upgradeResult);
        ProcessPass.settingOperation(mContext.get(), intent);
    }

    /**
     * Sign up to the sign on manager. On complete, listener will be called with result code.
     * @param listener listener for signing up process
     */
    public void signUp(@NonNull SignUpListener listener) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SI[1]");
        Preconditions.checkArgument(listener != null, "SignUpListener is invalid");
        Intent intent = new Intent();
        intent.putExtra("operation_code", OpCode.SIGN_UP);
        // The operation code is given both as an argument and as the "operation_code" extra.
        ProcessPass.signOnOperation(mContext.get(), OpCode.SIGN_UP, intent, listener);
    }

    /**
     * Sign in to the sign on manager. On complete, listener will be called with result code.
     * @param dsk byte array containing Device Secret Key (DSK)
     * @param listener listener for signing in process
     */
    public void signIn(@NonNull byte[] dsk, @NonNull SignInListener listener)
            throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SI[2]");
        // signIn rejects an empty DSK.
        Preconditions.checkArgument(dsk != null && dsk.length > 0, "DSK is invalid");
        Preconditions.checkArgument(listener != null, "SignInListener is invalid");
        Intent intent = new Intent();
        intent.putExtra("operation_code", OpCode.SIGN_IN);
        intent.putExtra(SIGN_IN_SA_DATA_SECRET_KEY, dsk);
        ProcessPass.signOnOperation(mContext.get(), OpCode.SIGN_IN, intent, listener);
    }

    /**
     * Confirm pin code for user.
     * @param dsk byte array containing Device Secret Key (DSK)
     * @param pin byte array containing PIN
     * @param listener listener for confirming pin process
     */
    public void confirmPin(@NonNull byte[] dsk, @NonNull byte[] pin, @NonNull ConfirmPinListener listener)
            throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SI[3]");
        // Unlike signIn, only null is rejected here, so empty DSK and PIN arrays get through.
        Preconditions.checkArgument(dsk != null , "DSK is invalid");
        Preconditions.checkArgument(pin != null , "pin is invalid");
        Preconditions.checkArgument(listener != null, "ConfirmPinListener is invalid");

        Intent intent = new Intent();
        intent.putExtra("operation_code", OpCode.CONFIRM_PIN);
        // The DSK goes under a different extra key than in signIn, so the two operations do not
        // share it.
        intent.putExtra(SIGN_IN_PIN_DATA_SECRET_KEY, dsk);
        intent.putExtra(SIGN_IN_PIN_CODE, pin);
        ProcessPass.signOnOperation(mContext.get(), OpCode.CONFIRM_PIN, intent, listener);
    }

    /**
     * Check if user finished SignUp. Returns true if user already finished SignUp.
     * @return whether signed up
     */
    public boolean isSignedUp() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "ISU");
        long flagState = ProcessPass.getState(mContext.get());
        // Signed up means none of the bits 8, 2 and 256 is set in the state word. For example, a
        // state of 0 gives true, and a state of 258 (256 + 2) gives false. Bit 2 is the same bit
        // hasDSK reads, so whenever hasDSK is false, isSignedUp is false too.
        if (PassState.isFlagOn(flagState, 8L)
                || PassState.isFlagOn(flagState, 2L)
                || PassState.isFlagOn(flagState, 256L))
            return false;
        else
            return true;
    }

    /**
     * There is no version gate here, unlike most other setting operations.
     */
    public void setSignUpComplete(boolean isSignUpComplete) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SF-SUC");

        Intent intent = new Intent();
        intent.putExtra("operation_code", OpCode.STATE_SET_SIGN_UP_COMPLETE);
        intent.putExtra(OpCode.stringValueOf(OpCode.STATE_SET_SIGN_UP_COMPLETE), isSignUpComplete);
        ProcessPass.settingOperation(mContext.get(), intent);
    }

    /**
     * Operation 69 carries no payload and is not version-gated, while its getter below requires
     * 20004.
     */
    public void setSamsungAccountLogOut() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SF-SALO");

        Intent intent = new Intent();
        intent.putExtra("operation_code", OpCode.STATE_SET_SA_LOGOUT);
        ProcessPass.settingOperation(mContext.get(), intent);
    }

    public boolean getSamsungAccountLogOutFlag() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GF-SALO");
        if (!AuthFwVersion.isSupportVersion(mContext.get(), AuthFwVersion.V2_4)) {
            sdkLog.w(TAG, "fw not support api - need update");
            return false;
        }

        boolean logOutFlag = false;
        Intent intent = new Intent();
        intent.putExtra("operation_code", OpCode.STATE_GET_SA_LOGOUT);
        Intent resultIntent = ProcessPass.settingOperation(mContext.get(), intent);
        if (resultIntent != null)
            logOutFlag = resultIntent.getBooleanExtra(OpCode.stringValueOf(OpCode.OPERATION_RESULT), false);
        return logOutFlag;
    }

    /**
     * Set whether use lock functions in FindMyMobile.
     */
    public void setFmmLockEnable(boolean enable) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SF-FLE");
        if(!AuthFwVersion.isSupportVersion(mContext.get(), AuthFwVersion.V2_4)) {
            sdkLog.w(TAG, "fw not support api - need update");
            return ;
        }

        Intent intent = new Intent();
        intent.putExtra("operation_code", OpCode.FMM_LOCK_ENABLE);
        intent.putExtra(OpCode.stringValueOf(OpCode.FMM_LOCK_ENABLE), enable);
        ProcessPass.settingOperation(mContext.get(), intent);
    }

    /**
     * Returns whether lock functions in FindMyMobile is enabled or disabled.
     */
    public boolean isFmmLockEnabled() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GF-FLE");

        if(!AuthFwVersion.isSupportVersion(mContext.get(), AuthFwVersion.V2_4)) {
            sdkLog.w(TAG, "fw not support api - need update");
            return false;
        }
        // The mask 1280 is 256 + 1024, two bits in one value. Whether both must be set or either
        // one is enough depends on how isFlagOn treats a multi-bit mask. Bit 256 is also one of
        // the bits that make isSignedUp return false.
        return PassState.isFlagOn(ProcessPass.getState(mContext.get()), 1280L);
    }

    /**
     * Disable lock functions in FindMyMobile.
     */
    public void disableFmmLock(@NonNull FmmLockDisableListener listener) throws IllegalArgumentException,
            IllegalStateException {
        sdkLog.i(TAG, "DFL");
        if(!AuthFwVersion.isSupportVersion(mContext.get(), AuthFwVersion.V2_4)) {
            sdkLog.w(TAG, "fw not support api - need update");
            return ;
        }
        // On an old framework this returns without ever calling the listener. A caller waiting for
        // a callback gets none.
        ProcessPass.disableFmmLock(mContext.get(), listener);
    }

    /**
     * Confirm the Samsung account. On complete, listener will be called with result code.
     * @param listener listener for confirming SamsungAccount validation process
     */
    public void confirmSamsungAccount(@NonNull SAConfirmListener listener) throws IllegalArgumentException,
            IllegalStateException {
        sdkLog.i(TAG, "CSA");
        Preconditions.checkArgument(listener != null, "SAConfirmListener is invalid");
        ProcessPass.confirmSamsungAccount(mContext.get(), listener);
    }

    /**
     * Check if Device Secret Key (DSK) exists. Returns true if DSK exists.
     * @return whether exists
     */
    public boolean hasDSK() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "HD");
        // True exactly when bit 2 of the state word is clear.
        return !PassState.isFlagOn(ProcessPass.getState(mContext.get()), 2L);
    }

    /**
     * Get certifications from provisioning data.
     * @param provisionData byte array containing provisioning data
     */
    public List<byte[]> getCeritifications(@NonNull byte[] provisionData) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GCERT");
        Preconditions.checkArgument(provisionData != null && provisionData.length > 0, "provisionData is invalid");
        return ProcessPass.getCertifications(provisionData);
    }

    /**
     * Get provisioning key from provisioning data.
     * @param provisionData byte array containing provisioning data
     */
    public byte[] getProvisionKey(@NonNull byte[] provisionData) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GPK");
        Preconditions.checkArgument(provisionData != null && provisionData.length > 0, "provisionData is invalid");
        return ProcessPass.getProvisionKey(provisionData);
    }

    /**
     * Get the list of supported authenticators.
     * @return the list of supported authenticators
     */
    public List<String> getSupportedAuthenticators() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GSA");
        return ProcessPass.getSupportedAuthenticators(mContext.get());
    }

    /**
     * Get the list of registered authenticators.
     * @return the list of registered authenticators
     */
    public List<String> getRegisteredAuthenticators() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GRA");
        return ProcessPass.getRegisteredAuthenticators(mContext.get());
    }

    /**
     * Get the list of enabled authenticators.
     * @return the list of enabled authenticators
     */
    public List<String> getEnabledAuthenticators() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GEA");
        return ProcessPass.getEnabledAuthenticators(mContext.get());
    }

    /**
     * Set whether an authenticator is enabled or not. Returns true on success.
     * @param authenticatorType name of the authenticator
     * @param isEnabled value to set whether authenticator is enabled or not
     * @return result
     */
    public boolean setEnabledAuthenticator(String authenticatorType, boolean isEnabled) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SEA");
        Preconditions.checkArgument(AuthenticatorType.contains(authenticatorType), "authenticatorType is invalid");
        return ProcessPass.setEnabledAuthenticator(mContext.get(), authenticatorType, isEnabled);
    }

    /**
     * Set preferred authenticator. Returns true on success.
     * @param authenticatorType name of the authenticator
     * @return result
     */
    public boolean setPreferredAuthenticator(String authenticatorType) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SPA");
        Preconditions.checkArgument(AuthenticatorType.contains(authenticatorType), "authenticatorType is invalid");
        return ProcessPass.setPreferredAuthenticator(mContext.get(), authenticatorType);
    }

    /**
     * Generate a challenge to use in FIDO operations.
     * @return challenge data
     */
    public byte[] generateChallenge() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GC");
        return ProcessPass.generateChallenge(mContext.get());
    }

    /**
     * Start to register the device to FIDO server. On complete, listener will be called.
     * @param args RegisterArgs
     * @param listener listener
     */
    public void prepareForRegister(@NonNull RegisterArgs args, @NonNull FidoPrepareForRegisterListener listener)
            throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "FR[16]");
        Preconditions.checkArgument(args != null, "RegisterArgs is invalid");
        Preconditions.checkArgument(listener != null, "FidoPrepareForRegisterListener is invalid");
        // The prepare step sends JSON args and no raw bytes. The matching finish step (17) sends
        // raw bytes and no JSON.
        ProcessPass.fidoOperation(mContext.get(), OpCode.PASS_PRE_REG, listener, args.toJson(), null);
    }

    /**
     * Finish the register process to FIDO server. On complete, listener will be called
     * with result code.
     * @param listener listener
     * @param attestResult attest result
     */
    public void register(@NonNull FidoRegisterListener listener, @Nullable byte[] attestResult)
            throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "FR[17]");
        Preconditions.checkArgument(listener != null, "FidoRegisterListener is invalid");
        if (attestResult != null)
            sdkLog.i(TAG, "l+" + attestResult.length);
        // attestResult may be null and is passed on unchanged; only its length is logged when
        // present.
        ProcessPass.fidoOperation(mContext.get(), OpCode.PASS_REG, listener, null, attestResult);
    }

    /**
     * Start to authenticate the device to FIDO server. On complete, listener will be called.
     * @param args FidoAuthenticateArgs
     * @param listener listener
     */
    public void prepareForAuthenticate(@NonNull FidoAuthenticateArgs args, @NonNull FidoPrepareForAuthenticateListener listener)
        throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "FA[18]");
        Preconditions.checkArgument(args != null, "FidoAuthenticateArgs is invalid");
        Preconditions.checkArgument(listener != null, "FidoPrepareForAuthenticateListener is invalid");

        ProcessPass.fidoOperation(mContext.get(), OpCode.PASS_PRE_AUTH, listener, args.toJson(), null);
    }

    /**
     * Finish the authentication process to FIDO server. On complete, listener will be called
     * with result code.
     * @param authenticatorType target authenticator to authenticate
     * @param listener listener
     * @param assertResult assert result; required unless authenticator is Fingerprint
     */
    public void authenticate(@NonNull String authenticatorType, @NonNull FidoAuthenticateListener listener, @Nullable byte[] assertResult)
        throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "FA[19]");

        Preconditions.checkArgument(AuthenticatorType.contains(authenticatorType), "authenticatorType is invalid");
        Preconditions.checkArgument(listener != null, "FidoAuthenticateListener is invalid");

        // Only the exact, case-sensitive string "Fingerprint" may omit assertResult. Every other
        // type must supply it, and only its length is logged.
        if (!"Fingerprint".equals(authenticatorType)) {
            Preconditions.checkArgument(assertResult != null, "resultChallenge is null");
            sdkLog.i(TAG, "l+" + assertResult.length);
        }

        // The type is stored before the operation starts because fidoOperation receives no
        // authenticator type for code 19. Keep this order.
        ProcessPass.setAuthenticatorType(mContext.get(), authenticatorType);
        ProcessPass.fidoOperation(mContext.get(), OpCode.PASS_AUTH, listener, null, assertResult);
    }

    /**
     * Deregister from FIDO server. On complete, listener will be called
     * with result code.
     * @param args RegisterArgs
     * @param listener listener
     */
    public void deregister(@NonNull RegisterArgs args, @NonNull FidoDeregisterListener listener)
        throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "FD[20]");
        Preconditions.checkArgument(args != null, "RegisterArgs is invalid");
        Preconditions.checkArgument(listener != null, "FidoDeregisterListener is invalid");

        ProcessPass.fidoOperation(mContext.get(), OpCode.PASS_DEREG, listener, args.toJson(), null);
    }

    /**
     * Start to check if simple login is possible or not from server.
     * On complete, listener will be called with result code and any additional data as command.
     * @param simpleLogInPushArgs data set containing various info to perform simple login.
     * @param listener listener with callback function
     */
    public void prepareForSimpleLogIn(@NonNull SimpleLogInPushArgs simpleLogInPushArgs,
                                                      @NonNull PrepareForSimpleLogInListener listener)
            throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "WC[4096]");
        Preconditions.checkArgument(simpleLogInPushArgs != null, "SimpleLogInPushArgs is invalid");
        Preconditions.checkArgument(listener != null, "PrepareForSimpleLogInListener is invalid");

        // Unlike the other version-gated methods, this one reports an old framework to the
        // listener with code 255, synchronously, before returning.
        if(!AuthFwVersion.isSupportVersion(mContext.get(), AuthFwVersion.V2_2)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(ErrorCode.UNKNOWN_ERROR);
            return;
        }

        ProcessPass.svcAuthOperation(mContext.get(), OpCode.MWCI_PRE_AUTH, listener, simpleLogInPushArgs.toJson(), null);
    }

    /**
     * Process simple log in.
     * @param simpleLogInPushArgs data set containing various info to perform simple login.
     * @param challengeData byte array containing derivation data.
     * @param listener listener with callback function
     */
    public void simpleLogIn(@NonNull SimpleLogInPushArgs simpleLogInPushArgs, @Nullable byte[] challengeData,
                                                      @NonNull SimpleLogInListener listener)
            throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "WC[4096]");
        Preconditions.checkArgument(simpleLogInPushArgs != null, "SimpleLogInPushArgs is invalid");
        Preconditions.checkArgument(listener != null, "SimpleLogInListener is invalid");

        // On an old framework the listener gets code 255 with null data, and no authenticator type
        // is stored.
        if(!AuthFwVersion.isSupportVersion(mContext.get(), AuthFwVersion.V2_2)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(ErrorCode.UNKNOWN_ERROR, null);
            return;
        }

        // The verify args bundle the authenticator, the push args JSON and challengeData.
        // challengeData is also passed separately as the raw bytes, and it may be null.
        ArgumentVerifyArgs verifyArgs =
                ArgumentVerifyArgs.newBuilder(
                        simpleLogInPushArgs.getAuthenticator(),
                        simpleLogInPushArgs.toJson(),
                        challengeData).build();

        ProcessPass.setAuthenticatorType(mContext.get(), simpleLogInPushArgs.getAuthenticator());
        // Code 4097 performs the login; 4096, used by prepareForSimpleLogIn, is the preparing
        // step.
        ProcessPass.svcAuthOperation(mContext.get(), OpCode.MWCI_AUTH, listener,
                verifyArgs.toJson(), challengeData);
    }

    /**
     * Encrypt data using simple encoder.
     *
     * @param input data to be encrypted
     * @return encrypted data
     */
    public String simpleEncrypt(@NonNull String input) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SE");
        Preconditions.checkArgument(input != null && input.length() > 0, "input is invalid");
        if(input.length() <= 0)
            throw new IllegalArgumentException("Wrong value : input");

        return SimpleEncoder.simpleEncrypt(mContext.get(), input);
    }

    /**
     * Decrypt data using simple encoder.
     *
     * @param input data to be decrypted
     * @return decrypted data
     */
    public String simpleDecrypt(@NonNull String input) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SD");
        Preconditions.checkArgument(input != null && input.length() > 0, "input is invalid");
        return SimpleEncoder.simpleDecrypt(mContext.get(), input);
    }

    /**
     * Request encryption. Encrypted data will be returned.
     * @param original byte array to encrypt
     * @return encrypted data
     */
    public byte[] encrypt(@NonNull byte[] original) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "EC");
        Preconditions.checkArgument(original != null && original.length > 0, "input is invalid");
        return ProcessPass.encrypt(mContext.get(), original);
    }

    /**
     * Generate nonce from the given seed.
     * @param seed 32 byte length data
     * @param authenticatorType authenticator type being used
     * @return nonce
     */
    public byte[] getNonce(@NonNull byte[] seed, @NonNull String authenticatorType)
            throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GNO");
        Preconditions.checkArgument(seed != null, "seed is invalid");
        // A seed of 31 or 33 bytes is rejected just like a null one.
        Preconditions.checkArgument(seed.length == MAX_BYTE_SIZE, "seed is invalid");
        Preconditions.checkArgument(AuthenticatorType.contains(authenticatorType), "verificationMethod is invalid");
        return ProcessPass.getNonce(mContext.get(), seed, authenticatorType);
    }

    /**
     * Decrypt data using the nonce from getNonce.
     *
     * @param input data to be decrypted
     * @param nonce nonce data
     * @param authenticatorType authenticator type being used
     * @return decrypted data
     */
    public byte[] decrypt(@NonNull byte[] input, @NonNull byte[] nonce,
                          @NonNull String authenticatorType, @Nullable byte[] challenge)
            throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "DEC");
        Preconditions.checkArgument(input != null && input.length > 0, "input is invalid");
        Preconditions.checkArgument(nonce != null && nonce.length > 0, "nonce is invalid");
        Preconditions.checkArgument(AuthenticatorType.contains(authenticatorType), "verificationMethod is invalid");
        // challenge is not checked and may be null.
        return ProcessPass.decrypt(mContext.get(), input, nonce, authenticatorType, challenge);
    }

    /**
     * Sign data.
     *
     * @param original original data be signed
     * @return signed signature
     * @throws SignatureException error raised on signing operation
     */
    @NonNull
    public byte[] sign(@NonNull byte[] original)
            throws IllegalArgumentException, IllegalStateException, SignatureException {
        sdkLog.i(TAG, "SI");
        Preconditions.checkArgument(original != null && original.length > 0, "input is invalid");
        // This overload is the same as sign(original, null).
        return ProcessPass.sign(mContext.get(), original, null);
    }

    /**
     * Sign data.
     *
     * @param original original data be signed
     * @param args user defined args
     * @return signed signature
     * @throws SignatureException error raised on signing operation
     */
    @NonNull
    public byte[] sign(@NonNull byte[] original, @Nullable AuthenticateArgs args)
        throws IllegalArgumentException, IllegalStateException, SignatureException {
        sdkLog.i(TAG, "SI-A");
        Preconditions.checkArgument(original != null && original.length > 0, "input is invalid");
        return ProcessPass.sign(mContext.get(), original, args);
    }

    /**
     * Verify signature which is output of sign().
     *
     * @param original original data to be verified
     * @param signature data to be used into verification process
     * @return result of verification
     */
    public boolean verify(@NonNull byte[] original, @NonNull byte[] signature)
            throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "VF");
        Preconditions.checkArgument(original != null && original.length > 0, "input is invalid");
        Preconditions.checkArgument(signature != null && signature.length > 0, "signature is invalid");
        return ProcessPass.verify(mContext.get(), original, signature);
    }

    /**
     * Set a fail count of authenticators to Pass.
     */
    public boolean setPassCounter(@NonNull Map<String, Integer> counterMap) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SPC");
        // An empty map is rejected, even though the loop below would still send every type.
        Preconditions.checkArgument(counterMap != null &&  !counterMap.isEmpty(), "counterMap is invalid");
        Intent intent = new Intent();
        intent.putExtra("operation_code", OpCode.STATE_SET_PASS_COUNTER);
        // The loop walks every known authenticator type, not the map's keys. Keys that are not an
        // AuthenticatorType are dropped. Types missing from the map are put with a null value.
        for(String authenticator : AuthenticatorType.getAllAuthenticatorTypes())
            intent.putExtra(authenticator, counterMap.get(authenticator));

        Intent resultIntent = ProcessPass.settingOperation(mContext.get(), intent);
        // True only when a result intent came back and its result flag is true.
        return !(resultIntent == null || !resultIntent.getBooleanExtra(
                OpCode.stringValueOf(OpCode.OPERATION_RESULT), false));
    }

    /**
     * Get a fail count of authenticators from Pass.
     */
    public Map<String, Integer> getPassCounter() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GPC");
        Intent intent = new Intent();
        intent.putExtra("operation_code", OpCode.STATE_GET_PASS_COUNTER);
        Intent resultIntent = ProcessPass.settingOperation(mContext.get(), intent);
        Map<String, Integer> resultMap = new HashMap<>();
        if (resultIntent == null) {
            sdkLog.e(TAG, "[GPC] result is null");
            return resultMap;
        }

        // A type missing from the result reads as 0. A null result gives an empty map instead, so
        // "no answer" differs from "all counts are zero".
        for(String authenticator : AuthenticatorType.getAllAuthenticatorTypes())
            resultMap.put(authenticator, resultIntent.getIntExtra(authenticator, 0));

        return resultMap;
    }

    /**
     * Reset all(include user data) of Pass data.
     */
    public void reset() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "RESET");
        // Full reset uses code 80 and discards the result. resetUserData uses 81 and returns it.
        ProcessPass.reset(mContext.get(), OpCode.RESET_ALL);
    }

    /**
     * Reset user data of Pass data.
     */
    public boolean resetUserData() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "RESET-U");
        // Only user data is reset, and the result of ProcessPass.reset is returned.
        return ProcessPass.reset(mContext.get(), OpCode.RESET_USER);
    }
}
