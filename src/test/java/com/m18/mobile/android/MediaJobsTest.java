package com.m18.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.activitys.ShareQQActivity;
import net.sytador.common.activitys.ShareQtalkActivity;
import net.sytador.common.activitys.ShareWeiboActivity;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.camera.activity.CameraDetailActivity;
import net.sytador.common.camera.util.UpLoadImageDataHelper;
import net.sytador.common.crop.ImageCropActivity;
import net.sytador.common.crop.ImageSearchActivity;
import net.sytador.common.crop.circle.CropImage;
import net.sytador.common.crop.circle.CropImageActivity;
import net.sytador.common.gallery.ImageGalleryActivity;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.common.zxing.camera.CameraManager;
import net.sytador.qlibrary.web.QooJsBridge;
import net.sytador.qlibrary.web.QooWebBaseObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.OpenApiStandIn;

/**
 * Media jobs: pictures, camera, image search, gallery, sharing, voice, location and scan, and
 * the hidden sync page, each started the way a page or the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaJobsTest {

    private Application app;
    private String web;

    @Before
    public void setUp() throws Exception {
        // frames only as the clock moves: the loading and voice indicators animate without end
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        web = OpenApiStandIn.pointAppAt(app);
        // Robolectric ends each test with Application.onTerminate, which stops the app's one Volley queue
        VolleyRequestHelper.getVolleyRequestQueue().start();
        awaitTrue(() -> AppInitializer.getInstance(app).isContentsInstalled() && AppInitializer.sApplicationInfo.getLogMode() != null);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
    }

    // A review page asks for a picture from the album; the picked image is shrunk, uploaded and the page
    // gets the upload page's answer through its callback.
    @Test
    public void reviewImageIsPickedUploadedAndHandedToThePage() throws Exception {
        ShoppingWebActivity activity = open(web + "/gmkt.inc/Mobile/Review/ReviewWrite.aspx");
        sytador(activity).uploadReviewImage("folder=review&ext=jpg&size=5000000", "onReviewImage", "img1", 0, "G");
        idle();

        ShadowActivity.IntentForResult pick = startedForResult(activity);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture(300, 200)));

        String script = awaitScript(activity, "onReviewImage(");
        assertTrue(script, script.startsWith("javascript:onReviewImage('OK', '/review/"));
        assertTrue(script, script.contains("'img1', '"));
        assertTrue(OpenApiStandIn.server().lastRequest("Upload.aspx").contains("\"folder\":\"review\""));
    }

    // A crop upload sends the picked image to the crop screen, which returns a square
    // cut of it; that cut is what is uploaded.
    @Test
    public void cropUploadCropsThePictureSquareBeforeUploading() throws Exception {
        ShoppingWebActivity activity = open(web + "/gmkt.inc/Mobile/My/ProfileEdit.aspx");
        sytador(activity).uploadCropImage("folder=profile&ext=jpg&size=5000000", "onProfileImage", "p1", 0, "G");
        idle();
        ShadowActivity.IntentForResult pick = startedForResult(activity);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture(400, 200)));
        idle();

        ShadowActivity.IntentForResult crop = startedForResult(activity);
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        idle();
        clickText(cropScreen.getWindow().getDecorView(), cropScreen.getString(android.R.string.ok));
        assertTrue(cropScreen.isFinishing());
        Intent data = shadowOf(cropScreen).getResultIntent();
        Uri cropped = CropImage.getActivityResult(data).getUri();
        Bitmap cut;
        try (InputStream in = new FileInputStream(cropped.getPath())) {
            cut = BitmapFactory.decodeStream(in);
        }
        assertNotNull(cut);
        assertEquals(cut.getWidth(), cut.getHeight());

        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), data);
        String script = awaitScript(activity, "onProfileImage(");
        assertTrue(script, script.startsWith("javascript:onProfileImage('OK', '/profile/"));
        assertTrue(OpenApiStandIn.server().lastRequest("Upload.aspx").contains("\"folder\":\"profile\""));
    }

    // A page opens the camera module; the photo the detail screen hands back is uploaded and the page gets
    // the upload result as JSON through its callback.
    @Test
    public void qsquareCameraUploadsThePhotoAndAnswersThePage() throws Exception {
        ShoppingWebActivity activity = open(web + "/gmkt.inc/Mobile/Qsquare/Write.aspx");
        sytador(activity).openQsquareItem("C", "B", "", "", "onQsquareImage", "qsquare", "dpthumbnail", "640", "640");
        idle();
        ShadowActivity.IntentForResult module = startedForResult(activity);
        assertEquals(CameraActivity.class.getName(), module.intent.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, module.intent).setup().get();
        idle();

        // the camera tab hands its shot to the detail screen, whose upload button returns the file list (71)
        Intent detail = new Intent(camera, CameraDetailActivity.class).setData(picture(320, 240));
        camera.startActivityForResult(detail, 77);
        CameraDetailActivity detailScreen = Robolectric.buildActivity(CameraDetailActivity.class, detail).setup().get();
        idle();
        clickTag(detailScreen.getWindow().getDecorView(), "UPLOAD");
        assertEquals(71, shadowOf(detailScreen).getResultCode());
        shadowOf(camera).receiveResult(detail, 71, shadowOf(detailScreen).getResultIntent());

        awaitFinished(camera);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        shadowOf(activity).receiveResult(module.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        String script = awaitScript(activity, "onQsquareImage(");
        assertTrue(script, script.contains("\"upload_success_count\":\"1\""));
        assertTrue(script, script.contains("/qsquare/"));
    }

    /** The album tab shows a cropped photo as a thumbnail decoded sampled down to its small cell, not at full size. */
    @Test
    public void albumGridDecodesACroppedPhotoSampledDownToItsCell() throws Exception {
        PhotoStore store = Robolectric.setupContentProvider(PhotoStore.class, MediaStore.AUTHORITY);
        store.path = picture(1600, 1200).getPath();
        ShoppingWebActivity activity = open(web + "/gmkt.inc/Mobile/Qsquare/Write.aspx");
        sytador(activity).openQsquareItem("G", "B", "", "", "onQsquareImage", "qsquare", "dpthumbnail", "640", "640");
        idle();
        ActivityController<CameraActivity> picker = Robolectric.buildActivity(CameraActivity.class,
                startedForResult(activity).intent).setup();
        RecyclerView grid = picker.get().findViewById(net.sytador.common.R.id.recyclerView);
        awaitTrue(() -> grid.getChildCount() == 1
                && ((ImageView) grid.getChildAt(0).findViewById(net.sytador.common.R.id.imageView)).getDrawable() != null);

        // the crop screen leaves its cut (at most 1440 px) under the photo's id, then the picker comes back
        UpLoadImageDataHelper.getInstance(app).putCropImageMap("7", picture(1440, 1080));
        picker.pause().resume();
        awaitIdle(300);
        ImageView cell = grid.getChildAt(0).findViewById(net.sytador.common.R.id.imageView);
        Bitmap thumb = ((BitmapDrawable) cell.getDrawable()).getBitmap();
        picker.get().finish();
        assertTrue(thumb.getWidth() + "x" + thumb.getHeight() + " for a cell of " + grid.getChildAt(0).getWidth(),
                thumb.getWidth() <= 1440 / 2);
    }

    // The image search screen takes a picture from the album, the crop screen uploads the cut and opens the
    // image search page with the stored picture.
    @Test
    public void imageSearchCropsUploadsAndOpensTheSearchPage() throws Exception {
        Intent start = new Intent(app, ImageSearchActivity.class).putExtra("imagePV", "2364");
        ImageSearchActivity search = Robolectric.buildActivity(ImageSearchActivity.class, start).setup().get();
        search.findViewById(net.sytador.common.R.id.upload_image_btn).performClick();
        ShadowActivity.IntentForResult pick = startedForResult(search);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(search).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture(600, 400)));

        Intent cropIntent = shadowOf(search).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), cropIntent.getComponent().getClassName());
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropIntent).setup().get();
        awaitIdle(500);
        View cropView = crop.findViewById(net.sytador.common.R.id.crop_image);
        assertTrue(cropView.getHeight() > cropView.getRootView().getHeight() / 2);
        crop.findViewById(net.sytador.common.R.id.search_btn).performClick();

        Intent page = awaitStarted(crop);
        assertEquals(ShoppingWebActivity.class.getName(), page.getComponent().getClassName());
        Uri url = Uri.parse(page.getStringExtra("url"));
        assertEquals("/gmkt.inc/Mobile/Qstyle/QstyleImageSearch.aspx", url.getPath());
        assertTrue(url.toString(), url.getQueryParameter("si").contains("/image_search_temp/"));
        assertTrue(OpenApiStandIn.server().lastRequest("Upload.aspx").contains("\"attachFile\":\"crop_"));
    }

    // The image search page hands a picture to the native result screen, which lists the goods the service
    // finds for it.
    @Test
    public void imageSearchResultListsTheGoodsFound() throws Exception {
        ShoppingWebActivity activity = open(web + "/gmkt.inc/Mobile/Qstyle/QstyleImageSearch.aspx");
        sytador(activity).startImageSearch(web + "/img/1000000003.png", "", "", "", "", "2343");
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSearchResultActivity.class.getName(), next.getComponent().getClassName());
        ImageSearchResultActivity result = Robolectric.buildActivity(ImageSearchResultActivity.class, next).setup().get();
        RecyclerView list = result.findViewById(net.sytador.common.R.id.recyclerView);
        awaitTrue(() -> OpenApiStandIn.server().lastRequest("GetShoppingAppImageSearchList_510") != null
                && list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        idle();
        assertTrue(list.getHeight() > 0);
        assertTrue(OpenApiStandIn.server().lastRequest("GetShoppingAppImageSearchList_510").contains("1000000003.png"));
    }

    // A goods page's link to all its images opens the gallery, which asks the service for them.
    @Test
    public void galleryShowsTheGoodsImagesFromTheService() throws Exception {
        ShoppingWebActivity activity = open(web + "/g/1000000001");
        WebView page = webView(activity);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                web + "/gmkt.inc/Mobile/Goods/GoodsAllImages.aspx?goodscode=1000000001");
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), next.getComponent().getClassName());
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, next).setup().get();
        TextView count = gallery.findViewById(net.sytador.common.R.id.imagecount_textview);
        awaitTrue(() -> "1/3".contentEquals(count.getText()));
        assertTrue(OpenApiStandIn.server().lastRequest("GetAdditionalImgURL").contains("1000000001"));
    }

    // A page shares to Facebook; without the Facebook app the web sharer opens with the page's address.
    @Test
    public void shareSnsOpensTheSharerWhenTheAppIsMissing() throws Exception {
        ShoppingWebActivity activity = open(web + "/g/1000000002");
        sytador(activity).shareSns(web + "/g/1000000002", "Nice bag", "facebook");
        idle();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("www.facebook.com", view.getData().getHost());
        assertEquals(web + "/g/1000000002", view.getData().getQueryParameter("u"));
    }

    // The share screen of a native screen gets a short address from the service, shows it for copying and
    // shares it to Weibo (its web page, without the app).
    @Test
    public void shareScreenSharesTheShortAddress() throws Exception {
        clearActivityStack();
        Intent start = new Intent(app, ShareActivity.class).putExtra("type", ShareActivity.TYPE_NORMAL)
                .putExtra("data", "{\"url\":\"" + web + "/g/1000000004\",\"title\":\"Red shoes\",\"image\":\"\"}");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, start).setup().get();
        TextView copy = share.findViewById(net.sytador.common.R.id.copy_url_text);
        awaitTrue(() -> copy.getText().toString().startsWith(web + "/s/"));

        View weibo = share.findViewById(net.sytador.common.R.id.btnShareWeiboCN);
        assertTrue(weibo.isShown() && weibo.getHeight() > 0);
        weibo.performClick();
        Intent view = awaitStarted(app);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString(), view.getDataString().contains(" " + Uri.encode(web + "/s/")));
        assertTrue(OpenApiStandIn.server().lastRequest("GetShareShortUrl2").contains("\"sns_cd\":\"W\""));
    }

    // The CN services' share of a page offers the QQ, Weibo and Qtalk share screens beside the other apps;
    // QQ and Weibo open their share page with the link, Qtalk opens the Qtalk app (its download page here).
    @Test
    public void cnShareOffersQqWeiboAndQtalk() throws Exception {
        String link = web + "/g/1000000003";
        sytador(open(link)).shareLink("Green tea", link);
        Intent chooser = awaitStarted(app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Parcelable[] offered = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        List<Class<? extends Activity>> screens = Arrays.asList(ShareQQActivity.class, ShareWeiboActivity.class, ShareQtalkActivity.class);
        assertEquals(screens.size(), offered.length);
        for (int i = 0; i < offered.length; i++) {
            Intent share = (Intent) offered[i];
            assertEquals(screens.get(i).getName(), share.getComponent().getClassName());
            assertEquals(link, share.getStringExtra("link"));
            Robolectric.buildActivity(screens.get(i), share).setup();
            Intent opened = awaitStarted(app);
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertTrue(opened.getDataString(), i == 2 || opened.getDataString().contains(Uri.encode(link)));
        }
    }

    // A page asks for voice input; the recognised words go back to the page's callback.
    @Test
    public void speechToTextHandsTheWordsToThePage() throws Exception {
        ShoppingWebActivity activity = open(web + "/gmkt.inc/Mobile/Search/Search.aspx");
        sytador(activity).speechToText("onVoice");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // the recognizer hands what it heard to the voice dialog, its listener
        RecognitionListener dialog = (RecognitionListener) ShadowDialog.getLatestDialog();
        assertTrue(((Dialog) dialog).isShowing());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("red shoes")));
        dialog.onResults(results);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        String script = shadowOf(webView(activity)).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("onVoice({\"return_value\":\"red shoes\", \"return_code\":\"0\"})"));
    }

    // A page asks for the location; the device's fix goes to the page's setAppLocation.
    @Test
    public void getLocationHandsTheFixToThePage() throws Exception {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShoppingWebActivity activity = open(web + "/gmkt.inc/Mobile/Store/NearBy.aspx");
        sytador(activity).getLocation();
        idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(1.2834);
        fix.setLongitude(103.8607);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        String script = awaitScript(activity, "setAppLocation(");
        assertTrue(script, script.contains("setAppLocation('1.2834','103.8607')"));
    }

    // A page opens the QR scanner; a code holding a link read from the camera opens that page.
    @Test
    public void qrScanOpensTheLinkOfTheCode() throws Exception {
        ShoppingWebActivity activity = open(web + "/gmkt.inc/Mobile/Event/Scan.aspx");
        sytador(activity).executeScan();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());

        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, next).setup();
        CaptureActivity capture = controller.get();
        capture.surfaceCreated(null);
        Camera camera = openCamera(capture);
        Looper decoder = decodeLooper(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        int[] frames = {0};
        Intent[] started = new Intent[1];
        awaitTrue(() -> {
            // as a live camera does, a pending one-shot frame request is answered once, here with a frame of the
            // code; the library misses a few codes at one error-correction level (some 4% of these links at L),
            // so each frame prints the link at the next level
            ErrorCorrectionLevel level = ErrorCorrectionLevel.values()[frames[0]++ % 4];
            shadowOf(camera).invokePreviewCallback(qrFrame(web + "/g/1000000005", level, size.width, size.height));
            camera.setOneShotPreviewCallback(null);
            // the scanner reads the frame on its own thread: that looper is run to its end here
            shadowOf(decoder).idle();
            started[0] = shadowOf(capture).getNextStartedActivity();
            return started[0] != null;
        });
        Intent opened = started[0];
        assertEquals(ShoppingWebActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("url"), opened.getStringExtra("url").startsWith(web + "/g/1000000005"));
        assertTrue(capture.isFinishing());
        controller.pause();
    }

    // The hidden sync web view loads the viewed-today page of {web}; what the page syncs is stored.
    @Test
    public void hiddenSyncWebViewLoadsViewedTodayAndStoresTheSync() throws Exception {
        PreferenceLoginManager.getInstance(app).setLoginKeyValue("");
        CommWebViewHolder.initWebController(app, true);
        WebView hidden = hiddenWebView();
        Uri loaded = Uri.parse(shadowOf(hidden).getLastLoadedUrl());
        assertEquals("/gmkt.inc/Mobile/My/AppViewToday.aspx", loaded.getPath());
        assertEquals("N", loaded.getQueryParameter("isAppLogin"));
        assertTrue(loaded.toString().startsWith(web));

        String viewed = "[{\"gd_no\":\"1000000006\"}]";
        ((QooJsBridge) shadowOf(hidden).getJavascriptInterface("sytador")).syncTodaysView(viewed);
        idle();
        assertEquals(viewed, TodayViewDataManager.getInstance(app).getDataForWeb());
    }

    //region helpers

    /** Opens the URL through the app's router and starts the web screen it asks for. */
    private ShoppingWebActivity open(String url) {
        AppUtils.startNewTaskActivityWithUrl(app, url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ShoppingWebActivity.class.getName(), intent.getComponent().getClassName());
        ShoppingWebActivity activity = Robolectric.buildActivity(ShoppingWebActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(net.sytador.common.R.id.webview);
    }

    /** The "sytador" object the page's script sees. */
    private static QooJsBridge sytador(Activity activity) {
        return (QooJsBridge) shadowOf(webView(activity)).getJavascriptInterface("sytador");
    }

    /** Runs the main looper with its clock moved on a little, so that frames (and their layout passes) run too. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets the main looper and the network run until the page was sent a script starting with the call. */
    private static String awaitScript(Activity activity, String call) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        String script = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            script = shadowOf(webView(activity)).getLastEvaluatedJavascript();
            if (script != null && script.contains(call)) {
                return script;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + call + " sent to the page; last script: " + script);
    }

    /** A JPEG picture of the given size in the app's cache, as the gallery would hand it back. */
    private Uri picture(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(200, 80, 40));
        File file = new File(app.getCacheDir(), "picked_" + width + "x" + height + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** The next activity started for a result (taken off both of Robolectric's lists). */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity) {
        ShadowActivity.IntentForResult started;
        do {
            // plain starts are on this list too, with no request code
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (started != null && started.requestCode < 0);
        shadowOf(activity).getNextStartedActivity();
        return started;
    }

    /** Lets the main looper and the network run until the condition holds. */
    private static void awaitTrue(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Lets the main looper and background threads run for about the given time. */
    private static void awaitIdle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        idle();
    }

    /** Waits for the next activity the context starts. */
    private static Intent awaitStarted(Context context) throws Exception {
        Intent[] started = new Intent[1];
        awaitTrue(() -> {
            started[0] = context instanceof Activity ? shadowOf((Activity) context).getNextStartedActivity()
                    : shadowOf((Application) context).getNextStartedActivity();
            return started[0] != null;
        });
        return started[0];
    }

    private static void awaitFinished(Activity activity) throws Exception {
        awaitTrue(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.isFinishing();
        });
    }

    /** A fresh start: no screen of an earlier test left on the app's activity stack. */
    private static void clearActivityStack() {
        while (CommApplication.getCurrentActivity() != null) {
            CommApplication.removeStack(CommApplication.getCurrentActivity());
        }
    }

    private static WebView hiddenWebView() throws Exception {
        Field field = CommWebViewHolder.class.getDeclaredField("mWebController");
        field.setAccessible(true);
        return ((QooWebBaseObject) field.get(null)).getWebView();
    }

    private static Camera openCamera(CaptureActivity capture) throws Exception {
        Field field = CaptureActivity.class.getDeclaredField("cameraManager");
        field.setAccessible(true);
        return ((CameraManager) field.get(capture)).getOpenCamera().getCamera();
    }

    private static Looper decodeLooper(CaptureActivity capture) throws Exception {
        Field field = CaptureActivity.class.getDeclaredField("decodeHandler");
        field.setAccessible(true);
        return ((Handler) field.get(capture)).getLooper();
    }

    /** A camera preview frame (NV21) with a QR code of the text in its middle. */
    private static byte[] qrFrame(String text, ErrorCorrectionLevel level, int width, int height) throws Exception {
        int side = Math.min(width, height) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                Collections.singletonMap(EncodeHintType.ERROR_CORRECTION, level));
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    private static void clickTag(View view, String tag) {
        if (tag.equals(view.getTag()) && view.isShown()) {
            view.performClick();
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clickTag(group.getChildAt(i), tag);
            }
        }
    }

    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clickText(group.getChildAt(i), text);
            }
        }
    }

    /** The device's media store, listing one photo (id 7) that has no thumbnail yet. */
    public static class PhotoStore extends ContentProvider {
        String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.getPath().contains("thumbnails")) {
                return new MatrixCursor(new String[] {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA});
            }
            MatrixCursor photos = new MatrixCursor(new String[] {MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATA});
            photos.addRow(new Object[] {"7", "0", path});
            return photos;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    //endregion
}
