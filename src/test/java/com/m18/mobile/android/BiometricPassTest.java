package com.m18.mobile.android;

import static com.m18.mobile.android.WebJobsTest.idle;
import static com.m18.mobile.android.WebJobsTest.lastScript;
import static com.m18.mobile.android.WebJobsTest.open;
import static com.m18.mobile.android.WebJobsTest.signIn;
import static com.m18.mobile.android.WebJobsTest.sytador;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.fingerprint.FingerprintManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.samsung.android.authfw.pass.PassService;
import com.samsung.android.authfw.pass.sdk.PassStatus;
import com.samsung.android.authfw.pass.sdk.operation.KnoxLicense;
import com.samsung.android.pass.IPassService;

import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.SamsungPassManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.biometric.BiometricDataManager;
import net.sytador.qlibrary.web.QooJsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.List;

import standin.OpenApiStandIn;

/**
 * Biometric login data and the Q-Coin password through the page bridge, and the bundled
 * Samsung Pass SDK against the stand-in Pass service of a Samsung device where Pass was never set up.
 */
@RunWith(RobolectricTestRunner.class)
public class BiometricPassTest {

    private Application app;
    private String web;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        web = OpenApiStandIn.pointAppAt(app);
        WebJobsTest.restartNetwork();
        PreferenceLoginManager.getInstance(app).setLoginInfoValue("", false);
        PreferenceLoginManager.getInstance(app).setLoginKeyValue("");
    }

    /** The JSON text a bridge answer hands to the page function: callback("{...}"). */
    static JsonObject answer(String script, String callback) {
        String arg = script.substring(script.lastIndexOf(callback + "(") + callback.length() + 1, script.lastIndexOf(')'));
        String json = arg.startsWith("\"") ? new Gson().fromJson(arg, String.class) : arg;
        return new Gson().fromJson(json, JsonObject.class);
    }

    static ShadowFingerprintManager fingerprintShadow(FingerprintManager manager) {
        return Shadow.extract(manager);
    }

    static void touchSensor() throws InterruptedException {
        FingerprintManager fingerprints = RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class);
        fingerprintShadow(fingerprints).authenticationSucceeds();
        WebJobsTest.idle(500);
    }

    /** A Samsung device with the Pass framework and app installed and its service registered. */
    private void samsungDeviceWithPass() {
        ShadowBuild.setManufacturer("samsung");
        WebJobsTest.installApp("com.samsung.android.authfw", 100000000);
        WebJobsTest.installApp("com.samsung.android.samsungpass", 100000000);
        ShadowServiceManager.addBinderService(PassService.SERVICE_NAME, IPassService.class, PassService.getBinder());
    }

    // A value the page saves after a fingerprint check is read back after the next check, then deleted.
    @Test
    public void biometricDataIsSavedReadBackAndDeletedThroughTheBridge() throws Exception {
        FingerprintManager fingerprints = app.getSystemService(FingerprintManager.class);
        fingerprintShadow(fingerprints).setIsHardwareDetected(true);
        fingerprintShadow(fingerprints).setDefaultFingerprints(1);
        ShoppingWebActivity activity = open(app, web + "/gmkt.inc/Mobile/My/Setting.aspx");
        QooJsBridge sytador = sytador(activity);
        signIn(sytador);
        BiometricDataManager data = BiometricDataManager.getInstance(app);

        sytador.saveBiometricInfo("Y", "PAY_PIN", "4321", "onSaved");
        idle();
        touchSensor();
        assertEquals("0", answer(lastScript(activity), "onSaved").get("return_code").getAsString());
        assertTrue(data.contains("ln90001qv", "PAY_PIN"));

        sytador.requestBiometricAuth("PAY_PIN", "onLoaded");
        idle();
        touchSensor();
        assertEquals("4321", answer(lastScript(activity), "onLoaded").get("value").getAsString());

        sytador.deleteBiometricConfig("PAY_PIN", "onDeleted");
        idle();
        assertFalse(data.contains("ln90001qv", "PAY_PIN"));
    }

    // The Q-Coin payment password the page saves is known afterwards.
    @Test
    public void qCoinPasswordIsSavedAndFound() {
        ShoppingWebActivity activity = open(app, web + "/gmkt.inc/Mobile/My/QCoin.aspx");
        QooJsBridge sytador = sytador(activity);

        sytador.existsQCoinPassword("0xWALLET90001", "onExists");
        idle();
        assertEquals("javascript:if(window.onExists)onExists('N');", lastScript(activity));

        sytador.saveQCoinPassword("0xWALLET90001", "9876", "onSaved");
        idle();
        assertEquals("SUCCESS", answer(lastScript(activity), "onSaved").get("result").getAsString());

        sytador.existsQCoinPassword("0xWALLET90001", "onExists");
        idle();
        assertEquals("javascript:if(window.onExists)onExists('Y');", lastScript(activity));
    }

    // The app's Pass manager starts the SDK, which reaches the stand-in service: nobody signed up,
    // and the Samsung account confirmation its listener hears about fails.
    @Test
    public void passSdkReachesTheStandInServiceAndItsListener() throws Exception {
        samsungDeviceWithPass();
        List<String> results = new ArrayList<>();

        new SamsungPassManager(app).initPassService((isSuccess, code, status) -> results.add(isSuccess + " " + code + " " + status));
        WebJobsTest.idle(300);
        assertEquals("[false " + PassStatus.NOT_SIGNED_UP + " NOT_SIGNED_UP]", results.toString());
    }

    // The Knox licence activation is refused: the app reads the refusal from both status
    // broadcasts, and the Pass service's refusal reaches the listener.
    @Test
    public void knoxLicenceActivationIsRefused() throws Exception {
        samsungDeviceWithPass();
        List<Integer> heard = new ArrayList<>();
        new KnoxLicense(app, "KLM-KEY", "ELM-KEY", heard::add).activation();
        WebJobsTest.idle(300);
        List<String> reported = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KnoxLicense")) {
            reported.add(item.msg);
        }
        assertTrue(reported.toString(), reported.contains("ELM Activation Result[status : fail ][err : 201 ][result_type : 800 ]"));
        assertTrue(reported.toString(), reported.contains("KLM Activation Result[status : fail ][err : 201 ][result_type : 800 ]"));
        assertEquals("[19]", heard.toString());
    }
}
