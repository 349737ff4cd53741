package com.samsung.android.authfw.pass.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.samsung.android.authfw.pass.common.AuthenticatorType;
import com.samsung.android.authfw.pass.common.ErrorCode;
import com.samsung.android.authfw.pass.common.OpCode;
import com.samsung.android.authfw.pass.common.args.AuthenticateArgs;
import com.samsung.android.authfw.pass.common.args.OcspAdditionalData;
import com.samsung.android.authfw.pass.common.args.SimpleLogInAuthArgs;
import com.samsung.android.authfw.pass.common.args.SimpleLogInTransactionArgs;
import com.samsung.android.authfw.pass.common.args.TicketArgs;
import com.samsung.android.authfw.pass.sdk.listener.ActivateLicenseListener;
import com.samsung.android.authfw.pass.sdk.listener.AuthenticateListener;
import com.samsung.android.authfw.pass.sdk.listener.BindListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpIssueCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpOcspVerifyListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpReissueCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpRevokeCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpUpdateCertListener;
import com.samsung.android.authfw.pass.sdk.listener.DSVRawDataListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForAuthenticateListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForBindListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForUnbindListener;
import com.samsung.android.authfw.pass.sdk.listener.SAConfirmListener;
import com.samsung.android.authfw.pass.sdk.listener.SimpleLogInListener;
import com.samsung.android.authfw.pass.sdk.listener.SimpleLogInTransactionListener;
import com.samsung.android.authfw.pass.sdk.listener.UnbindListener;
import com.samsung.android.authfw.pass.sdk.operation.SCertificate;
import com.samsung.android.authfw.pass.sdk.util.CertificateUtil;
import com.samsung.android.authfw.pass.sdk.util.Preconditions;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;

import java.lang.ref.WeakReference;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * Provider class for Pass services
 */

public class PassService {

    /**
     * The tag is taken from the class name. The messages logged under it are short codes, one per
     * method.
     */
    private static final String TAG = PassService.class.getSimpleName();

    private WeakReference<Context> mContext = null;
    /**
     * The field is static, so one instance and one context are shared by every caller in the
     * process.
     */
    private static PassService INSTANCE = null;

    /**
     * The constructor is private, so instances are made only through getInstance.
     */
    private PassService(@NonNull Context context) throws IllegalArgumentException, IllegalStateException {
        Preconditions.checkArgument(context != null, "context is invalid");

        // The context is held weakly, so this long-lived singleton does not by itself keep it
        // alive. Every method reads it again with get() at call time and never caches the result.
        Context appContext = context.getApplicationContext();
        mContext = new WeakReference<>(appContext != null ? appContext : context);
    }

    /**
     * Returns the instance of this class.<br>
     * An IllegalArgumentException is thrown when context is invalid.
     *
     * @param context Application context
     * @return instance of this class
     * @see PassService
     * @throws IllegalArgumentException context is not set
     * @throws IllegalStateException caller application is invalid
     */
    public static PassService getInstance(@NonNull Context context) throws IllegalArgumentException, IllegalStateException {
        // This is a lazily created process-wide instance. Only the first call's context is kept.
        // Later calls return that same instance, ignore their argument and never reach the
        // constructor's check.
        if (INSTANCE == null){
            INSTANCE = new PassService(context);
        }
        return INSTANCE;
    }

    /**
     * To update SamsungPass to the latest version
     *
     * @param activity caller activity
     * @throws IllegalArgumentException activity is not set
     * @throws IllegalStateException caller application is invalid
     */
    public static void updateSamsungPass(@NonNull Activity activity) throws IllegalArgumentException, IllegalStateException {
        // These values are local to this method and used only to build the store intent.
        final String GALAXYAPPS = "samsungapps";
        final String SAMSUNGPASS_PACKAGE_NAME = "com.samsung.android.samsungpass";
        final String URI_PREFIX = "://ProductDetail/";
        final String USC_EXTRA_KEY = "type";
        final String USC_EXTRA_VALUE = "cover";

        sdkLog.i(TAG, "USP");
        // The activity is checked before any intent is built, so a null activity fails with no
        // side effects.
        Preconditions.checkState(activity != null, "activity is invalid");

        Intent intent = new Intent();
        // The data URI is built from three parts, for example "samsungapps" + "://ProductDetail/"
        // + "com.samsung.android.samsungpass". The intent names no package or component, so the
        // target is chosen by resolving this URI.
        intent.setData(Uri.parse(GALAXYAPPS + URI_PREFIX + SAMSUNGPASS_PACKAGE_NAME));
        // The extra "type" with value "cover" is sent along with the product-detail request.
        intent.putExtra(USC_EXTRA_KEY, USC_EXTRA_VALUE);
        // FLAG_INCLUDE_STOPPED_PACKAGES exists only from API level 12. Older platforms get the
        // same flags without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        else
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The store screen is launched from the caller's activity. This method does not wait for
        // any result.
        activity.startActivity(intent);
    }

    /**
     * Prepares Pass and activates it.<br>
     * Starts activation process for using Pass services.
     *
     * @throws PassUnsupportedException this device is not using Pass service
     */
    public void initialize() throws PassUnsupportedException{
        sdkLog.i(TAG, "INIT");
        // This method has no state or update check before it hands off. It is the one entry point
        // that does not require the service to be activated already.
        ProcessPass.initialize(mContext.get());
    }

    /**
     * Gets the state of Pass service.<br>
     * An IllegalArgumentException is thrown when context is invalid.
     *
     * @return a state value
     * @throws IllegalStateException caller application is invalid
     * @see PassStatus
     */
    public int getState() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GS");
        // There is no activation or update check, so the state can be read at any time. The raw
        // value from ProcessPass is mapped through PassStatus before it is returned.
        return PassStatus.getStatus(ProcessPass.getState(mContext.get()));
    }

    /**
     * Gets version of Pass framework service.<br>
     * An IllegalArgumentException is thrown when context is invalid.
     *
     * @return positive number - success<br>
     * minus number - failed
     * @throws IllegalStateException caller application is invalid
     */
    public int getVersion() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GV");
        // This method is blocked only while the framework update flag is set. It needs no
        // activation, unlike the operation methods further down. The query and registration
        // methods here share this guard.
        Preconditions.checkState(!ProcessPass.isUpdateFW(mContext.get()), "pass fw is freezing for update");

        return ProcessPass.getVersion(mContext.get());
    }

    /**
     * check Pass license status<br>
     * An IllegalArgumentException is thrown when context is invalid.
     *
     * @return true or false
     * @throws IllegalStateException caller application is invalid
     */
    public boolean hasPassLicense() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "HPL");
        // Reading the license needs an activated service, not just a framework that is free of the
        // update flag.
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        return ProcessPass.hasPassLicense(mContext.get());
    }

    /**
     * activate Pass license online<br>
     * An IllegalArgumentException is thrown when context is invalid.
     *
     * @param listener ActivateLicenseListener
     * @throws IllegalStateException caller application is invalid
     */
    public void activateLicense(@NonNull ActivateLicenseListener listener) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "AL");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(listener != null, "ActivateLicenseListener is invalid");

        // The 5 is passed through unchanged. The result comes back through the listener rather
        // than as a return value.
        ProcessPass.activateLicense(mContext.get(), 5, listener);
    }

    /**
     * Checks the support for given authenticator.<br>
     * An IllegalArgumentException is thrown when authenticatorType is invalid or context is not set.
     *
     * @param authenticatorType authenticator type
     * @return true or false
     * @throws IllegalStateException caller application is invalid
     * @see AuthenticatorType
     */
    public boolean isSupportedAuthenticator(String authenticatorType) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "ISA");
        Preconditions.checkState(!ProcessPass.isUpdateFW(mContext.get()), "pass fw is freezing for update");
        // The type must be one of the known AuthenticatorType values, so an unknown name is
        // rejected here instead of simply yielding false.
        Preconditions.checkArgument(AuthenticatorType.contains(authenticatorType), "authenticatorType is invalid");

        // The supported list is fetched again on every call, with nothing cached in this class.
        return ProcessPass.getSupportedAuthenticators(mContext.get()).contains(authenticatorType);
    }

    /**
     * Gets all supported authenticators.<br>
     * An IllegalArgumentException is thrown when context is not set.
     *
     * @return a list of supported authenticator
     * @throws IllegalStateException caller application is invalid
     * @see AuthenticatorType
     */
    public List<String> getSupportedAuthenticators() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GSA");
        Preconditions.checkState(!ProcessPass.isUpdateFW(mContext.get()), "pass fw is freezing for update");

        return ProcessPass.getSupportedAuthenticators(mContext.get());
    }

    /**
     * Checks whether the given authenticator is enabled.<br>
     * An IllegalArgumentException is thrown when authenticatorType is invalid or context is not set.
     *
     * @param authenticatorType authenticator type
     * @return true or false
     * @throws IllegalStateException caller application is invalid
     * @see AuthenticatorType
     */
    public boolean isEnabledAuthenticator(String authenticatorType) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "IEA");
        Preconditions.checkState(!ProcessPass.isUpdateFW(mContext.get()), "pass fw is freezing for update");
        Preconditions.checkArgument(AuthenticatorType.contains(authenticatorType), "authenticatorType is invalid");

        // The enabled list is fetched afresh, so the answer can change between calls if the
        // framework's state changes.
        return ProcessPass.getEnabledAuthenticators(mContext.get()).contains(authenticatorType);
    }

    /**
     * Gets a list of enabled authenticators.<br>
     * An IllegalArgumentException is thrown when context is not set.
     *
     * @return a list of enabled authenticator
     * @throws IllegalStateException caller application is invalid
     * @see AuthenticatorType
     */
    public List<String> getEnabledAuthenticators() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "ESA");
        Preconditions.checkState(!ProcessPass.isUpdateFW(mContext.get()), "pass fw is freezing for update");

        return ProcessPass.getEnabledAuthenticators(mContext.get());
    }

    /**
     * Registers authenticator to PassService.<br>
     * An IllegalArgumentException is thrown when authenticatorType is invalid or context is not set.
     *
     * @param authenticatorType authenticator type
     * @throws IllegalStateException caller application is invalid
     * @see AuthenticatorType
     */
    public void registerAuthenticator(String authenticatorType) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "RA");
        Preconditions.checkState(!ProcessPass.isUpdateFW(mContext.get()), "pass fw is freezing for update");
        // Registration is guarded by the update flag and the type check only. It does not require
        // activation.
        Preconditions.checkArgument(AuthenticatorType.contains(authenticatorType), "authenticatorType is invalid");

        ProcessPass.registerAuthenticator(mContext.get(), authenticatorType);
    }

    /**
     * Confirms the Samsung Account.<br>
     * An IllegalArgumentException is thrown when listener is invalid or context is not set.
     *
     * @param listener callback
     * @throws IllegalStateException caller application is invalid
     * @see SAConfirmListener
     */
    public void confirmSamsungAccount(@NonNull SAConfirmListener listener) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "CSA");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        // The listener must be non-null because the result is only ever delivered through it.
        Preconditions.checkArgument(listener != null, "SAConfirmListener is invalid");

        ProcessPass.confirmSamsungAccount(mContext.get(), listener);
    }

    /**
     * Gets the challenge for authorization.<br>
     * An IllegalArgumentException is thrown when context is not set.
     *
     * @return a challenge value
     * @throws IllegalStateException caller application is invalid
     */
    public byte[] getChallenge() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GC");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        // A new challenge is requested on every call. This class keeps no copy.
        return ProcessPass.generateChallenge(mContext.get());
    }

    /**
     * Prepares binding to the given service.<br>
     * An IllegalArgumentException is thrown when args/listener is invalid or context is not set.
     *
     * @param args authentication args
     * @param listener callback
     * @throws IllegalStateException caller application is invalid
     * @see PrepareForBindListener
     */
    public void prepareForBind(@NonNull AuthenticateArgs args, @NonNull PrepareForBindListener listener) throws IllegalArgumentException, IllegalStateException {
        // The number in this log tag matches the operation code passed to svcAuthOperation below.
        // Every svcAuthOperation and ticket method follows the same pattern, so change the two
        // together.
        sdkLog.i(TAG, "SB[32]");
        // In every method guarded by both kinds of check, the state check runs before the argument
        // checks. An inactive service is therefore reported even when the arguments are also bad.
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(args != null, "AuthenticateArgs is invalid");
        Preconditions.checkArgument(listener != null, "PrepareForBindListener is invalid");

        // Prepare-style calls send the args as JSON with no byte payload. The matching second
        // step, bind with a listener and resultChallenge, sends the reverse: no JSON and the
        // challenge as payload.
        ProcessPass.svcAuthOperation(mContext.get(), OpCode.SAAS_PRE_BIND, listener, args.toJson(), null);
    }

    /**
     * Binds to the given service.<br>
     * An IllegalArgumentException is thrown when BindListener is invalid or context is not set.
     *
     * @param listener callback
     * @param resultChallenge authentication result for identification
     * @throws IllegalStateException caller application is invalid
     * @see BindListener
     */
    public void bind(@NonNull BindListener listener, @Nullable byte[] resultChallenge) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SB[33]");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(listener != null, "BindListener is invalid");
        if (resultChallenge != null) {
            // Only the length of the challenge is logged, never its bytes. A 32-byte challenge
            // logs "l+32".
            sdkLog.i(TAG, "l+" + resultChallenge.length);
        }

        // resultChallenge may be null and is passed on unchanged.
        ProcessPass.svcAuthOperation(mContext.get(), OpCode.SAAS_BIND, listener, null, resultChallenge);
    }

    /**
     * Binds to the given service.<br>
     * An IllegalArgumentException is thrown when AuthenticateArgs/BindListener is invalid or context is not set.
     *
     * @param args authentication args
     * @param listener callback
     * @throws IllegalStateException caller application is invalid
     * @see AuthenticateArgs
     * @see BindListener
     */
    public void bind(@NonNull AuthenticateArgs args, @NonNull BindListener listener) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SB[39]");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(args != null, "AuthenticateArgs is invalid");
        Preconditions.checkArgument(listener != null, "BindListener is invalid");

        // Below framework version 20004 the service is never called. Instead the listener gets
        // onFinished(255, null) at once, on the calling thread, before this method returns.
        // Callers must therefore cope with a callback that arrives synchronously.
        if (!AuthFwVersion.isSupportVersion(mContext.get(), AuthFwVersion.V2_4)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(ErrorCode.UNKNOWN_ERROR, null);
            return;
        }

        // This single-step bind sends only the JSON args, with a null payload, which differs from
        // the two-step pair that uses codes 32 and 33.
        ProcessPass.svcAuthOperation(mContext.get(), OpCode.SAAS_SDUI_BIND, listener, args.toJson(), null);
    }

    /**
     * Prepares the authentication for use of the given service.<br>
     * An IllegalArgumentException is thrown when AuthenticateArgs/PrepareForAuthenticateListener is invalid or context is not set.
     *
     * @param args authentication args
     * @param listener callback
     * @throws IllegalStateException caller application is invalid
     * @see AuthenticateArgs
     * @see PrepareForAuthenticateListener
     */
    public void prepareForAuthenticate(@NonNull AuthenticateArgs args, @NonNull PrepareForAuthenticateListener listener) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SA[34]");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(args != null, "AuthenticateArgs is invalid");
        Preconditions.checkArgument(listener != null, "PrepareForAuthenticateListener is invalid");

        // The JSON args are sent with no payload, as in prepareForBind. The challenge for the next
        // step is supplied later to authenticate.
        ProcessPass.svcAuthOperation(mContext.get(), OpCode.SAAS_PRE_AUTH, listener, args.toJson(), null);
    }

    /**
     * Authenticates for use of the given service.<br>
     * An IllegalArgumentException is thrown when AuthenticateListener is invalid or context is not set.
     *
     * @param authenticator biometric authenticators type
     * @param listener callback
     * @param resultChallenge authentication result for identification
     * @throws IllegalStateException caller application is invalid
     * @see AuthenticateListener
     * @see AuthenticatorType
     */
    public void authenticate(@NonNull String authenticator, @NonNull AuthenticateListener listener, @Nullable byte[] resultChallenge) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SA[35]");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(AuthenticatorType.contains(authenticator), "AuthenticatorType is invalid");
        Preconditions.checkArgument(listener != null, "AuthenticateListener is invalid");
        // Only the "Fingerprint" type may leave resultChallenge null; every other known type must
        // supply one. The literal is on the left of equals, so this comparison itself never
        // dereferences authenticator.
        if (!"Fingerprint".equals(authenticator)) {
            Preconditions.checkArgument(resultChallenge != null, "resultChallenge is null");
            // This logs the length only, for example "l+16" for a 16-byte challenge. This line is
            // reached only after the null check above has passed.
            sdkLog.i(TAG, "l+" + resultChallenge.length);
        }

        // store the chosen authenticator type
        ProcessPass.setAuthenticatorType(mContext.get(), authenticator);

        // The authenticator type is stored only after every check has passed, so a rejected call
        // leaves the previously stored type in place. The store happens before the operation
        // starts, so the operation runs with the new type.
        ProcessPass.svcAuthOperation(mContext.get(), OpCode.SAAS_AUTH, listener, null, resultChallenge);
    }

    /**
     * Authenticates for use of the given service.<br>
     * An IllegalArgumentException is thrown when AuthenticateListener is invalid or context is not set.
     *
     * @param authenticator biometric authenticators type
     * @param listener callback
     * @param resultChallenge authentication result for identification
     * @throws IllegalStateException caller application is invalid
     * @see AuthenticateListener
     * @see AuthenticatorType
     */
    public void authenticateCmpSignature(@NonNull String authenticator, @NonNull AuthenticateListener listener, @Nullable byte[] resultChallenge) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SA[38]");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(AuthenticatorType.contains(authenticator), "AuthenticatorType is invalid");
        Preconditions.checkArgument(listener != null, "AuthenticateListener is invalid");
        // This follows the same rule as authenticate: a non-Fingerprint type needs a non-null
        // resultChallenge. Unlike authenticate, this path does not log the challenge length.
        if (!"Fingerprint".equals(authenticator)) {
            Preconditions.checkArgument(resultChallenge != null, "resultChallenge is invalid");
        }

        // store the chosen authenticator type
        ProcessPass.setAuthenticatorType(mContext.get(), authenticator);

        // The type is stored after validation and before the operation starts, exactly as in
        // authenticate.
        ProcessPass.svcAuthOperation(mContext.get(), OpCode.SAAS_AUTH_CMP_SIGNATURE, listener, null, resultChallenge);
    }

    /**
     * Checks whether the application can use the given service.<br>
     * An IllegalArgumentException is thrown when AuthenticateArgs/AuthenticateListener is invalid or context is not set.
     *
     * @param args authentication args
     * @param listener callback
     * @throws IllegalStateException caller application is invalid
     * @see AuthenticateArgs
     * @see AuthenticateListener
     */
    public void authenticate(@NonNull AuthenticateArgs args, @NonNull AuthenticateListener listener) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SA[40]");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(args != null, "AuthenticateArgs is invalid");
        Preconditions.checkArgument(listener != null, "AuthenticateListener is invalid");

        // The same version gate as the args-based bind: below 20004 the listener receives 255 and
        // null before this method returns, and nothing reaches the service.
        if (!AuthFwVersion.isSupportVersion(mContext.get(), AuthFwVersion.V2_4)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(ErrorCode.UNKNOWN_ERROR, null);
            return;
        }

        ProcessPass.svcAuthOperation(mContext.get(), OpCode.SAAS_SDUI_AUTH, listener, args.toJson(), null);
    }

    /**
     * Prepares unbinding from the given service.<br>
     * An IllegalArgumentException is thrown when AuthenticateArgs/PrepareForUnbindListener is invalid or context is not set.
     *
     * @param args authentication args
     * @param listener callback
     * @throws IllegalStateException caller application is invalid
     * @see AuthenticateArgs
     * @see PrepareForUnbindListener
     */
    public void prepareForUnbind(@NonNull AuthenticateArgs args, @NonNull PrepareForUnbindListener listener) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SU[36]");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(args != null, "AuthenticateArgs is invalid");
        Preconditions.checkArgument(listener != null, "PrepareForUnbindListener is invalid");

        // The JSON args are sent with no payload. The follow-up unbind call carries the challenge.
        ProcessPass.svcAuthOperation(mContext.get(), OpCode.SAAS_PRE_UNBIND, listener, args.toJson(), null);
    }

    /**
     * Unbinds from the given service.<br>
     * An IllegalArgumentException is thrown when UnbindListener is invalid or context is not set.
     *
     * @param listener callback
     * @param resultChallenge authentication result for identification
     * @see UnbindListener
     */
    public void unbind(@NonNull UnbindListener listener, @Nullable byte[] resultChallenge) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SU[37]");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(listener != null, "UnbindListener is invalid");
        if (resultChallenge != null) {
            sdkLog.i(TAG, "l+" + resultChallenge.length);
        }

        // The challenge may be null here, unlike in authenticate; there is no per-type rule.
        ProcessPass.svcAuthOperation(mContext.get(), OpCode.SAAS_UNBIND, listener, null, resultChallenge);
    }

    /**
     * Unbinds from the given service.<br>
     * An IllegalArgumentException is thrown when AuthenticateArgs/UnbindListener is invalid or context is not set.
     *
     * @param args authentication args
     * @param listener callback
     * @throws IllegalStateException caller application is invalid
     * @see AuthenticateArgs
     * @see UnbindListener
     */
    public void unbind(@NonNull AuthenticateArgs args, @NonNull UnbindListener listener) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SU[41]");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(args != null, "AuthenticateArgs is invalid");
        Preconditions.checkArgument(listener != null, "UnbindListener is invalid");

        // The same version gate as the args-based bind: below 20004 the listener is told
        // synchronously with 255 and null, and no unbind request is sent.
        if (!AuthFwVersion.isSupportVersion(mContext.get(), AuthFwVersion.V2_4)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(ErrorCode.UNKNOWN_ERROR, null);
            return;
        }

        ProcessPass.svcAuthOperation(mContext.get(), OpCode.SAAS_SDUI_UNBIND, listener, args.toJson(), null);
    }

    /**
     * Registers a Simple LogIn transaction.<br>
     * An IllegalArgumentException is thrown when SimpleLogInTransactionArgs/SimpleLogInTransactionListener is invalid or context is not set.
     *
     * @param args information to be used with simple login
     * @param listener callback
     * @throws IllegalStateException caller application is invalid
     * @see SimpleLogInTransactionArgs
     * @see SimpleLogInTransactionListener
     */
    public void simpleLogInTransaction(@NonNull SimpleLogInTransactionArgs args, @NonNull SimpleLogInTransactionListener listener) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "AC[4098]");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(args != null, "SimpleLogInTransactionArgs is invalid");
        Preconditions.checkArgument(listener != null, "SimpleLogInTransactionListener is invalid");

        // The simple-login calls are gated at 20002 rather than 20004. This listener's callback
        // takes three values, so the synchronous early reply here is 255, 0 and 0L.
        if (!AuthFwVersion.isSupportVersion(mContext.get(), AuthFwVersion.V2_2)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(ErrorCode.UNKNOWN_ERROR, 0, 0L);
            return;
        }

        ProcessPass.svcAuthOperation(mContext.get(), OpCode.MACI_PRE_AUTH, listener, args.toJson(), null);
    }

    /**
     * Authenticates Simple LogIn.<br>
     * An IllegalArgumentException is thrown when SimpleLogInAuthArgs/SimpleLogInListener is invalid or context is not set.
     *
     * @param args information to be used with simple login
     * @param listener callback
     * @throws IllegalStateException caller application is invalid
     * @see SimpleLogInAuthArgs
     * @see SimpleLogInListener
     */
    public void simpleLogInAuthenticate(@NonNull SimpleLogInAuthArgs args, @NonNull SimpleLogInListener listener) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "AC[4099]");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(args != null, "SimpleLogInAuthArgs is invalid");
        Preconditions.checkArgument(listener != null, "SimpleLogInListener is invalid");

        // The same 20002 gate as simpleLogInTransaction. Here the listener takes two values, so
        // the early reply is 255 and null.
        if (!AuthFwVersion.isSupportVersion(mContext.get(), AuthFwVersion.V2_2)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(ErrorCode.UNKNOWN_ERROR, null);
            return;
        }

        // store the chosen authenticator type
        ProcessPass.setAuthenticatorType(mContext.get(), args.getAuthenticator());

        // This is the only operation that sends both a JSON body and a byte payload. The wrapped
        // data from the args goes where the other operations put resultChallenge. The
        // authenticator from the args was stored just above, after the version gate, so a call
        // rejected by the gate leaves the stored type unchanged.
        ProcessPass.svcAuthOperation(mContext.get(), OpCode.MACI_AUTH, listener, args.toJson(), args.getWrappedData());
    }

    /**
     * Gets the signature for the data to be authorized.<br>
     * An IllegalArgumentException is thrown when input is invalid or context is not set.
     *
     * @param input a plain text
     * @return signature
     * @see SignatureException
     * @throws IllegalStateException caller application is invalid
     */
    public @NonNull byte[] sign(@NonNull byte[] input) throws SignatureException, IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SI");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        // Empty input is rejected as well as null. Both sign overloads apply the same rule.
        Preconditions.checkArgument((input != null) && (input.length != 0), "input is invalid");

        return ProcessPass.sign(mContext.get(), input, null);
    }

    /**
     * Gets the signature for the data to be authorized.<br>
     * An IllegalArgumentException is thrown when input is invalid or context is not set.
     *
     * @param input a plain text
     * @param args authentication args
     * @return signature
     * @see AuthenticateArgs
     * @see SignatureException
     * @throws IllegalStateException caller application is invalid
     */
    public @NonNull byte[] sign(@NonNull byte[] input, @Nullable AuthenticateArgs args) throws SignatureException, IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SI-A");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument((input != null) && (input.length != 0), "input is invalid");

        // Passing null args makes this behave exactly like the single-argument sign, which
        // forwards null in the same position.
        return ProcessPass.sign(mContext.get(), input, args);
    }

    /**
     * Issues a new certificate from CA using Simple-CMP.<br>
     * An IllegalArgumentException is thrown when listener/algorithm/refNumber/caAddress is invalid.
     *
     * @param listener callback
     * @param algorithm Key generation algorithm
     * @param refNumber Reference Number
     * @param subject X.509 certificate subject string (e.g "CN=...,OU=...,O=...,C=...")
     * @param days certificate validity days
     * @param caAddress CA address
     * @see CmpIssueCertListener
     * @throws IllegalStateException caller application is invalid
     */
    public void issueCertificate(@NonNull CmpIssueCertListener listener, @NonNull String algorithm, @NonNull String refNumber, @NonNull String subject, int days, @NonNull String caAddress) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "ICERT");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(listener != null, "CmpIssueCertListener is invalid");
        // algorithm, refNumber and caAddress must be non-null and non-empty. subject and days are
        // not checked here. Any days value, including zero or a negative number, reaches the
        // service as given.
        Preconditions.checkArgument(!((algorithm == null) || (algorithm.length() == 0)), "algorithm is invalid");
        Preconditions.checkArgument(!((refNumber == null) || (refNumber.length() == 0)), "refNumber is invalid");
        Preconditions.checkArgument(!((caAddress == null) || (caAddress.length() == 0)), "caAddress is invalid");

        // The overload without magicCode forwards null in its place.
        ProcessPass.issueCertificate(mContext.get(), listener, algorithm, refNumber, subject, days, caAddress, null);
    }

    /**
     * Issues a new certificate from CA using Simple-CMP.<br>
     * An IllegalArgumentException is thrown when listener/algorithm/refNumber/caAddress/magicCode is invalid.
     *
     * @param listener callback
     * @param algorithm Key generation algorithm
     * @param refNumber Reference Number
     * @param subject X.509 certificate subject string (e.g "CN=...,OU=...,O=...,C=...")
     * @param days certificate validity days
     * @param caAddress CA address
     * @param magicCode magic code
     * @see CmpIssueCertListener
     * @throws IllegalStateException caller application is invalid
     */
    public void issueCertificate(@NonNull CmpIssueCertListener listener, @NonNull String algorithm, @NonNull String refNumber, @NonNull String subject, int days, @NonNull String caAddress, @NonNull byte[] magicCode) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "ICERT-M");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(listener != null, "CmpIssueCertListener is invalid");
        Preconditions.checkArgument(!((algorithm == null) || (algorithm.length() == 0)), "algorithm is invalid");
        Preconditions.checkArgument(!((refNumber == null) || (refNumber.length() == 0)), "refNumber is invalid");
        Preconditions.checkArgument(!((caAddress == null) || (caAddress.length() == 0)), "caAddress is invalid");
        // In the magic-code variants of issue, reissue, revoke and update, magicCode must be
        // non-null and non-empty.
        Preconditions.checkArgument(!(magicCode == null || magicCode.length == 0), "magicCode is invalid");

        ProcessPass.issueCertificate(mContext.get(), listener, algorithm, refNumber, subject, days, caAddress, magicCode);
    }

    /**
     * Reissues a certificate from CA using Simple-CMP.<br>
     * An IllegalArgumentException is thrown when listener/algorithm/refNumber/caAddress is invalid.
     *
     * @param listener callback
     * @param algorithm Key generation algorithm
     * @param refNumber Reference Number
     * @param subject X.509 certificate subject string (e.g "CN=...,OU=...,O=...,C=...")
     * @param days certificate validity days
     * @param caAddress CA address
     * @see CmpReissueCertListener
     * @throws IllegalStateException caller application is invalid
     */
    public void reissueCertificate(@NonNull CmpReissueCertListener listener, @NonNull String algorithm, @NonNull String refNumber, @NonNull String subject, int days, @NonNull String caAddress) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "RICERT");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(listener != null, "CmpReissueCertListener is invalid");
        Preconditions.checkArgument(!((algorithm == null) || (algorithm.length() == 0)), "algorithm is invalid");
        Preconditions.checkArgument(!((refNumber == null) || (refNumber.length() == 0)), "refNumber is invalid");
        // These are the same non-empty rules as in issueCertificate. subject and days are again
        // passed on unchecked.
        Preconditions.checkArgument(!((caAddress == null) || (caAddress.length() == 0)), "caAddress is invalid");

        ProcessPass.reissueCertificate(mContext.get(), listener, algorithm, refNumber, subject, days, caAddress, null);
    }

    /**
     * Reissues a certificate from CA using Simple-CMP.<br>
     * An IllegalArgumentException is thrown when listener/algorithm/refNumber/caAddress/magicCode is invalid.
     *
     * @param listener callback
     * @param algorithm Key generation algorithm
     * @param refNumber Reference Number
     * @param subject X.509 certificate subject string (e.g "CN=...,OU=...,O=...,C=...")
     * @param days certificate validity days
     * @param caAddress CA address
     * @param magicCode magic code
     * @see CmpReissueCertListener
     * @throws IllegalStateException caller application is invalid
     */
    public void reissueCertificate(@NonNull CmpReissueCertListener listener, @NonNull String algorithm, @NonNull String refNumber, @NonNull String subject, int days, @NonNull String caAddress, @NonNull byte[] magicCode) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "RICERT-M");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(listener != null, "CmpReissueCertListener is invalid");
        Preconditions.checkArgument(!((algorithm == null) || (algorithm.length() == 0)), "algorithm is invalid");
        Preconditions.checkArgument(!((refNumber == null) || (refNumber.length() == 0)), "refNumber is invalid");
        Preconditions.checkArgument(!((caAddress == null) || (caAddress.length() == 0)), "caAddress is invalid");
        Preconditions.checkArgument(!(magicCode == null || magicCode.length == 0), "magicCode is invalid");

        ProcessPass.reissueCertificate(mContext.get(), listener, algorithm, refNumber, subject, days, caAddress, magicCode);
    }

    /**
     * Revokes the certificate using Simple-CMP.<br>
     * An IllegalArgumentException is thrown when listener/X509Certificate/caAddress is invalid.
     *
     * @param listener callback
     * @param certificate certificate to be revoked
     * @param reason Reason of revocation
     * @param caAddress CA address
     * @see CmpRevokeCertListener
     * @throws IllegalStateException caller application is invalid
     */
    public void revokeCertificate(@NonNull CmpRevokeCertListener listener, @NonNull X509Certificate certificate, int reason, @NonNull String caAddress) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "RVCERT-N");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(listener != null, "CmpRevokeCertListener is invalid");
        Preconditions.checkArgument(certificate != null, "certificate is invalid");
        // reason is not range-checked and is forwarded as given.
        Preconditions.checkArgument(!((caAddress == null) || (caAddress.length() == 0)), "caAddress is invalid");

        ProcessPass.revokeCertificate(mContext.get(), listener, certificate, reason, caAddress, null);
    }

    /**
     * Revokes the certificate using Simple-CMP.<br>
     * An IllegalArgumentException is thrown when listener/X509Certificate/caAddress/magicCode is invalid.
     *
     * @param listener callback
     * @param certificate certificate to be revoked
     * @param reason Reason of revocation
     * @param caAddress CA address
     * @param magicCode magic code
     * @see CmpRevokeCertListener
     * @throws IllegalStateException caller application is invalid
     */
    public void revokeCertificate(@NonNull CmpRevokeCertListener listener, @NonNull X509Certificate certificate, int reason, @NonNull String caAddress, @NonNull byte[] magicCode) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "RVCERT-NM");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(listener != null, "CmpRevokeCertListener is invalid");
        Preconditions.checkArgument(certificate != null, "certificate is invalid");
        Preconditions.checkArgument(!((caAddress == null) || (caAddress.length() == 0)), "caAddress is invalid");
        Preconditions.checkArgument(!(magicCode == null || magicCode.length == 0), "magicCode is invalid");

        ProcessPass.revokeCertificate(mContext.get(), listener, certificate, reason, caAddress, magicCode);
    }

    /**
     * Updates the certificate using Simple-CMP.<br>
     * An IllegalArgumentException is thrown when listener/algorithm/X509Certificate/caAddress is invalid.
     *
     * @param listener callback
     * @param algorithm Key generation algorithm
     * @param certificate certificate to be updated
     * @param caAddress CA address
     * @see CmpUpdateCertListener
     * @throws IllegalStateException caller application is invalid
     */
    public void updateCertificate(@NonNull CmpUpdateCertListener listener, @NonNull String algorithm, @NonNull X509Certificate certificate, @NonNull String caAddress) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "UCERT");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(listener != null, "CmpUpdateCertListener is invalid");
        Preconditions.checkArgument(!((algorithm == null) || (algorithm.length() == 0)), "algorithm is invalid");
        Preconditions.checkArgument(certificate != null, "certificate is invalid");
        // algorithm must be non-empty and certificate non-null, like the other certificate
        // operations.
        Preconditions.checkArgument(!((caAddress == null) || (caAddress.length() == 0)), "caAddress is invalid");

        ProcessPass.updateCertificate(mContext.get(), listener, algorithm, certificate, caAddress, null);
    }

    /**
     * Updates the certificate using Simple-CMP.<br>
     * An IllegalArgumentException is thrown when listener/algorithm/X509Certificate/caAddress/magicCode is invalid.
     *
     * @param listener callback
     * @param algorithm Key generation algorithm
     * @param certificate certificate to be updated
     * @param caAddress CA address
     * @param magicCode magic code
     * @see CmpUpdateCertListener
     * @throws IllegalStateException caller application is invalid
     */
    public void updateCertificate(@NonNull CmpUpdateCertListener listener, @NonNull String algorithm, @NonNull X509Certificate certificate, @NonNull String caAddress, @NonNull byte[] magicCode) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "UCERT-M");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(listener != null, "CmpUpdateCertListener is invalid");
        Preconditions.checkArgument(!((algorithm == null) || (algorithm.length() == 0)), "algorithm is invalid");
        Preconditions.checkArgument(certificate != null, "certificate is invalid");
        Preconditions.checkArgument(!((caAddress == null) || (caAddress.length() == 0)), "caAddress is invalid");
        Preconditions.checkArgument(!(magicCode == null || magicCode.length == 0), "magicCode is invalid");

        ProcessPass.updateCertificate(mContext.get(), listener, algorithm, certificate, caAddress, magicCode);
    }

    /**
     * Creates PKCS#7 signed data.<br>
     * An IllegalArgumentException is thrown when X509Certificate is invalid.<br>
     * An IllegalStateException is thrown when Pass service is not activated.
     *
     * @param plainText plain text
     * @param certificate certificate to be used
     * @return signed data
     */
    public byte[] p7Sign(@NonNull byte[] plainText, @NonNull X509Certificate certificate) throws IllegalArgumentException, IllegalStateException, PassCertificateException {
        sdkLog.i(TAG, "P7S-C");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        // plainText is not checked, so a null or empty array reaches ProcessPass unchanged.
        Preconditions.checkArgument(certificate != null, "certificate is invalid");

        // The two p7Sign overloads each fill exactly one of certificate and authenticator and pass
        // null for the other.
        return ProcessPass.p7Sign(mContext.get(), plainText, certificate, null);
    }

    /**
     * Creates PKCS#7 signed data.<br>
     * An IllegalArgumentException is thrown when authenticator is null.<br>
     * An IllegalStateException is thrown when Pass service is not activated.
     *
     * @param plainText plain text
     * @param authenticator biometric authenticators type
     * @return signed data
     */
    public byte[] p7Sign(@NonNull byte[] plainText, @NonNull String authenticator) throws IllegalArgumentException, IllegalStateException, PassCertificateException {
        sdkLog.i(TAG, "P7S-A");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        // The authenticator only has to be non-null. It is not checked against the known
        // AuthenticatorType values as authenticate does.
        Preconditions.checkArgument(authenticator != null, "authenticator is invalid");

        return ProcessPass.p7Sign(mContext.get(), plainText, null, authenticator);
    }

    public byte[] continuousSign(@NonNull byte[] challenge, @NonNull X509Certificate certificate, @Nullable AuthenticateArgs args) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "CSI");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        // Only the certificate is checked. challenge and args are forwarded as given, and args may
        // be null.
        Preconditions.checkArgument(certificate != null, "certificate is invalid");

        return ProcessPass.continuousSign(mContext.get(), challenge, certificate, args);
    }

    /**
     * PKCS#7-Verify
     *
     * @param cmpSignedData CMP SignedData from CA
     * @return verification result data
     */
    public byte[] p7Verify(@NonNull byte[] cmpSignedData) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "P7V");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        // Only null is rejected, so an empty array passes. ocspVerify, by contrast, also rejects
        // empty signed data.
        Preconditions.checkArgument(cmpSignedData != null, "p7SignedData is invalid");

        return ProcessPass.p7Verify(mContext.get(), cmpSignedData);
    }

    /**
     * OCSP-Verify
     *
     * @param listener listener
     * @param p7SignedData PKCS#7 SignedData
     * @param ocspMode OCSP-Verify Mode
     * @param ocspAddress Address of OCSP Server
     * @param ocspAdditionalData OCSP additional data
     */
    public void ocspVerify(@NonNull CmpOcspVerifyListener listener, @NonNull byte[] p7SignedData, int ocspMode, @NonNull String ocspAddress, @Nullable OcspAdditionalData ocspAdditionalData) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "OV");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(listener != null, "CmpOcspVerifyListener is invalid");
        // Empty signed data and an empty address are both rejected.
        Preconditions.checkArgument(!((p7SignedData == null) || (p7SignedData.length == 0)), "p7SignedData is invalid");
        Preconditions.checkArgument(!((ocspAddress == null) || (ocspAddress.length() == 0)), "ocspAddress is invalid");

        // ocspMode is not range-checked. ocspAdditionalData may be null and is forwarded as given.
        ProcessPass.ocspVerify(mContext.get(), listener, p7SignedData, ocspMode, ocspAddress, ocspAdditionalData);
    }

    /**
     * Gets a list of SCertificates
     *
     * @param filter certificate filter, may be null
     * @return list of SCertificates
     */
    public List<SCertificate> getCertificate(@Nullable CertificateUtil.CertificateFilter filter) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GCERT");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        // A null filter is forwarded unchanged.
        return ProcessPass.getCertificate(mContext.get(), filter);
    }

    /**
     * Deletes the certificate
     *
     * @param certificate certificate to be deleted
     * @return whether the certificate was deleted
     * @throws IllegalArgumentException certificate is null
     */
    public boolean deleteCertificate(@NonNull X509Certificate certificate) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "DCERT");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(certificate != null, "certificate is invalid");

        // The overload without magicCode forwards null.
        return ProcessPass.deleteCertificate(mContext.get(), certificate, null);
    }

    /**
     * Deletes the certificate
     *
     * @param certificate certificate to be deleted
     * @param magicCode magic code
     * @return whether the certificate was deleted
     * @throws IllegalArgumentException certificate or magicCode is null
     */
    public boolean deleteCertificate(@NonNull X509Certificate certificate, @NonNull byte[] magicCode) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "DCERT-M");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(certificate != null, "certificate is invalid");
        // For deletion, magicCode only has to be non-null. An empty array passes this check,
        // unlike in the certificate issue, reissue, revoke and update calls.
        Preconditions.checkArgument(magicCode != null, "magicCode is invalid");

        return ProcessPass.deleteCertificate(mContext.get(), certificate, magicCode);
    }

    public byte[] getRValue(@NonNull X509Certificate certificate) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GRV");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(certificate != null, "certificate is invalid");

        // Only the certificate is checked before the value is requested.
        return ProcessPass.getRValue(mContext.get(), certificate);
    }

    public boolean discardSignPermission() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "DSP");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        // The boolean result from ProcessPass is returned unchanged.
        return ProcessPass.discardSignPermission(mContext.get());
    }

    public boolean discardSignPermission(@NonNull AuthenticateArgs args) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "DSP-A");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        // args is not checked here and is forwarded as given, null included.
        return ProcessPass.discardSignPermission(mContext.get(), args);
    }

    /**
     * Register to Ticket which Authorization token provider is Pass(Samsung Pass)
     *
     * @param ticketId ticket identifier
     * @param ticketName ticket name
     * @param ticketData ticket receiving, deliver data
     * @param merchantId merchant identifier
     * @param listener callback for API result
     * @param additionalData additional information
     *
     * @throws IllegalArgumentException listener is null
     * @throws IllegalStateException Pass service is not activated
     * @see TicketRegisterListener
     */

    public void registerTicket(@NonNull String ticketId,
                               @NonNull String ticketName,
                               @NonNull String ticketData,
                               @NonNull String merchantId,
                               @NonNull TicketRegisterListener listener,
                               @Nullable String additionalData) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "T[70]");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        // Only the listener is checked. The four ticket strings and additionalData go to the
        // builder unchecked.
        Preconditions.checkArgument(listener != null, "TicketRegisterListener is null");

        // The 70 matches the log tag and selects this operation in TicketArgs. additionalData may
        // be null.
        TicketArgs args = TicketArgs.newBuilder(OpCode.TICKET_REGISTER, ticketId, ticketName, ticketData, merchantId)
                .setAdditionalData(additionalData)
                .build();

        ProcessPass.ticketOperation(mContext.get(), args, listener);
    }

    /**
     * Authenticate to Ticket which Authorization token provider is Pass(Samsung Pass)
     *
     * @param ticketId ticket identifier
     * @param ticketName ticket name
     * @param ticketData ticket receiving, deliver data
     * @param merchantId merchant identifier
     * @param listener callback for API result
     * @param additionalData additional information
     * @throws IllegalArgumentException listener is null
     * @throws IllegalStateException Pass service is not activated
     * @see TicketAuthenticateListener
     */
    public void authenticateTicket(@NonNull String ticketId,
                               @NonNull String ticketName,
                               @NonNull String ticketData,
                               @NonNull String merchantId,
                               @NonNull TicketAuthenticateListener listener,
                               @Nullable String additionalData) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "T[71]");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(listener != null, "TicketAuthenticateListener is null");

        // This builds the same TicketArgs as registerTicket with 71 as the first argument. Again,
        // only the listener was checked.
        TicketArgs args = TicketArgs.newBuilder(OpCode.TICKET_AUTHENTICATE, ticketId, ticketName, ticketData, merchantId)
                .setAdditionalData(additionalData)
                .build();

        ProcessPass.ticketOperation(mContext.get(), args, listener);
    }

    /**
     * Deregister to Ticket which Authorization token provider is Pass(Samsung Pass)
     *
     * @param ticketId ticket identifier
     * @param ticketName ticket name
     * @param ticketData ticket receiving, deliver data
     * @param merchantId merchant identifier
     * @param listener callback for API result
     * @param additionalData additional information
     * @throws IllegalArgumentException listener is null
     * @throws IllegalStateException Pass service is not activated
     * @see TicketDeregisterListener
     */
    public void deregisterTicket(@NonNull String ticketId,
                                   @NonNull String ticketName,
                                   @NonNull String ticketData,
                                   @NonNull String merchantId,
                                   @NonNull TicketDeregisterListener listener,
                                   @Nullable String additionalData) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "T[72]");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(listener != null, "TicketDeregisterListener is null");

        // This builds the same TicketArgs with 72 as the first argument. The ticket fields are not
        // checked here.
        TicketArgs args = TicketArgs.newBuilder(OpCode.TICKET_DEREGISTER, ticketId, ticketName, ticketData, merchantId)
                .setAdditionalData(additionalData)
                .build();

        ProcessPass.ticketOperation(mContext.get(), args, listener);
    }

    public @Nullable String getLatestSubjectDN() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GLSubDN");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        // The result may be null, so callers must handle a missing subject.
        return ProcessPass.getLatestSubjectDN(mContext.get());
    }

    /**
     * Gets digest values for lib.
     *
     * @return digest values
     * @throws IllegalStateException Pass service is not activated
     */
    public @Nullable String getLibDigests() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GLD");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        // The result may be null.
        return ProcessPass.getLibDigests(mContext.get());
    }

    /** Displays input view for raw data submission
     *
     * @param listener callback
     * @param args authentication args
     * @throws IllegalArgumentException listener or args is null
     * @throws IllegalStateException Pass service is not activated
     */
    public void openDSVInputView(@NonNull DSVRawDataListener listener, @NonNull AuthenticateArgs args) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "ODIV");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");
        Preconditions.checkArgument(listener != null, "DSVRawDataListener is invalid");
        Preconditions.checkArgument(args != null, "AuthenticateArgs is invalid");

        // Both the listener and the args must be non-null. Unlike the bind and authenticate paths,
        // the args object is passed whole rather than as JSON.
        ProcessPass.openDSVInputView(mContext.get(), listener, args);
    }

    /**
     * Prepares/Initializes DSV
     *
     * @return result code
     * @throws IllegalStateException Pass service is not activated
     */
    public int initDSV() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "InitDSV");
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        // The result code from ProcessPass is returned unchanged.
        return ProcessPass.initDSV(mContext.get());
    }
}
