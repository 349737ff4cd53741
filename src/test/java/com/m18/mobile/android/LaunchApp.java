package com.m18.mobile.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;

import standin.OpenApiStandIn;

/**
 * The start: runs the app as Android would under Robolectric (the application is created, the launcher
 * intent of the merged manifest starts its activity, each activity it starts is followed), with the app's
 * hosts pointed at the stand-in open-API server, then prints what the screen shows (texts, list rows, the
 * pages its web views load, a dialog on top) and saves a screenshot as launch.png in the build folder
 * (app/target). Run it with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Activity screen = start();
        System.out.println("== " + screen.getClass().getName());
        print(screen.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView(), "");
        }
        File png = new File(new File(LaunchApp.class.getResource("/").toURI()).getParentFile(), "launch.png");
        save(screen.getWindow().getDecorView(), png);
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    /** Starts the launcher activity and follows the activities it starts; returns the last one, loaded. */
    public static Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OpenApiStandIn.pointAppAt(app);
        // the setting is stored now, as by an earlier run: the app's init runs again with it, as at its next start
        AppInitializer.clearInstance();
        AppInitializer.getInstance(CommApplication.sAppContext);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            activity = controller.get();
            idle(2000);
            intent = shadowOf(app).getNextStartedActivity();
        }
        idle(5000);
        return activity;
    }

    /**
     * Lets the main looper run while background work (the network) answers, for about the given time;
     * the looper's clock moves on with it, so delayed messages run too.
     */
    public static void idle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                : view instanceof WebView ? " " + shadowOf((WebView) view).getLastLoadedUrl() : "";
        String id = view.getId() > 0 ? " #" + idName(view) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return String.valueOf(view.getId());
        }
    }

    static void save(View root, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
