package com.m18.mobile.android;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDebugTmpTest {
    @Test
    public void debug() throws Exception {
        Activity a = LaunchApp.start();
        dump(a.getWindow().getDecorView(), "");
        for (android.view.View root : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(a.getWindowManager())).getViews()) {
            System.out.println("ROOT " + root + " " + root.getWidth() + "x" + root.getHeight());
        }
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d + (d != null ? " showing=" + d.isShowing() : ""));
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("CALLS " + standin.OpenApiStandIn.server().calls());
        LaunchApp.save(a.getWindow().getDecorView(), new java.io.File("/tmp/start-debug.png"));
    }

    static void dump(View v, String ind) {
        String bg = v.getBackground() instanceof ColorDrawable ? String.format(" bg=%08x", ((ColorDrawable) v.getBackground()).getColor()) : (v.getBackground() != null ? " bg=" + v.getBackground().getClass().getSimpleName() : "");
        String extra = v instanceof WebView ? " url=" + shadowOf((WebView) v).getLastLoadedUrl() : "";
        System.out.println(ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "] ty=" + v.getTranslationY() + " a=" + v.getAlpha() + bg + extra);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
