package com.m18.mobile.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.utils.network.VolleyRequestHelper;

import standin.OpenApiStandIn;

/**
 * The screens on a phone of 360 by 740 dp: from the launcher, each way in is followed by touches on the
 * screen (a touch at the middle of the control, dispatched to the top window as a finger would), and on
 * each screen reached the controls that are shown must have a size, lie on the screen and take the touch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    private final List<String> faults = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // answers and pictures still owed to this test's screens would lay them out in the next test's start
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(request -> true);
        CommApplication.getUniversalImageLoader().stop();
    }

    @Test
    public void everyControlWithinThreeTouchesOfTheStartIsShownAndTakesTheTouch() throws Exception {
        start();
        check("language prompt");
        touch("btn_language_close");
        check("home");
        for (String control : new String[] {"search_input_edit", "image_search_btn", "search_btn",
                "btnAllCategory", "btnPageLog", "btnCart", "btnQbox"}) {
            if (touch(control)) {
                check(control);
                if (control.equals("search_input_edit") && touch("searchData")) {
                    check("search results");
                    back();
                } else if (control.equals("btnAllCategory") && touch("toggle_button")) {
                    check("category map, folded");
                } else if (control.equals("btnQbox") && touch("right_setting_button")) {
                    check("settings");
                    if (touch("setting_language_change_btn")) {
                        check("language change");
                        back();
                    }
                    back();
                }
                back();
            }
        }
        touch("btnWish");
        check("today's list");
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    private void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OpenApiStandIn.pointAppAt(app);
        AppInitializer.clearInstance();
        AppInitializer.getInstance(CommApplication.sAppContext);
        follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity of the intent and those it starts in turn; ends those that finish. */
    private void follow(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        do {
            if (intent != null && intent.getComponent() != null) {
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
                // a screen opened over another in the same task is not its root: back finishes it
                shadowOf(screen.get()).setIsTaskRoot((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
                screens.add(screen.setup());
            }
            idle(2500);
            for (int i = screens.size() - 1; i >= 0; i--) {
                if (screens.get(i).get().isFinishing()) {
                    screens.remove(i).pause().stop().destroy();
                }
            }
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null);
    }

    /** Lets the main looper and the network run for about the given time, the clock moving on with it. */
    private static void idle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The top window: a dialog or drawer pop-up over the screen, else the screen itself. */
    @SuppressWarnings("unchecked")
    private static View top() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = new ArrayList<>((List<View>) views.get(global.getMethod("getInstance").invoke(null)));
        roots.removeIf(root -> !root.isAttachedToWindow() || root.getVisibility() != View.VISIBLE);
        return roots.get(roots.size() - 1);
    }

    /** Touches the first shown control of that id on the top window; false when it is not there or the touch missed. */
    private boolean touch(String id) throws Exception {
        View root = top();
        View control = find(root, id);
        if (control == null) {
            faults.add(id + ": not on the top window");
            return false;
        }
        boolean[] clicked = {false};
        control.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int type) {
                clicked[0] |= type == AccessibilityEvent.TYPE_VIEW_CLICKED;
                super.sendAccessibilityEvent(host, type);
            }
        });
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (!clicked[0] && started == null) {
            faults.add(id + ": the touch at " + x + "," + y + " did not reach it");
            return false;
        }
        follow(started);
        idle(1500);
        return true;
    }

    /** The back key: to a window over the screen, else to the screen. */
    private void back() throws Exception {
        View root = top();
        Activity screen = screens.get(screens.size() - 1).get();
        if (root == screen.getWindow().getDecorView()) {
            screen.onBackPressed();
        } else {
            long time = SystemClock.uptimeMillis();
            root.dispatchKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            root.dispatchKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        }
        follow(null);
    }

    private static boolean drawer(View child) {
        return ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != Gravity.NO_GRAVITY;
    }

    /** The view that takes a touch at that point of the screen: the front-most clickable one there. */
    private static View hit(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        if (!view.isShown() || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = hit(((ViewGroup) view).getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    private static boolean related(View one, View other) {
        for (View v = other; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == one) {
                return true;
            }
        }
        for (View v = one; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == other) {
                return true;
            }
        }
        return false;
    }

    /** The colour of the nearest solid background behind the view, white when none. */
    private static int background(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getAlpha() == 255) {
                return ((ColorDrawable) v.getBackground()).getColor();
            }
        }
        return Color.WHITE;
    }

    private static View find(View view, String id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() > 0 && id.equals(view.getResources().getResourceEntryName(view.getId()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Notes each shown control or text of the top window that has no size, lies off the screen, is covered or is in its background's colour. */
    private void check(String screen) throws Exception {
        View root = top();
        check(screen, root, root.getResources().getDisplayMetrics().widthPixels,
                root.getResources().getDisplayMetrics().heightPixels);
    }

    private void check(String screen, View view, int width, int height) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (view.isClickable() && view.getId() > 0 || text) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            String name = screen + ": " + (view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "")
                    + (text ? " \"" + ((TextView) view).getText() + "\"" : "")
                    + " [" + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight() + "]";
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(name + " has no size");
            } else if (at[0] < 0 || at[1] < 0 || at[0] + view.getWidth() > width || at[1] + view.getHeight() > height) {
                faults.add(name + " is off the screen");
            } else if (view.isClickable() && !related(view, hit(view.getRootView(), at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2))) {
                View over = hit(view.getRootView(), at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
                faults.add(name + " is covered by " + over.getClass().getSimpleName() + (over.getId() > 0 ? " " + over.getResources().getResourceEntryName(over.getId()) : ""));
            } else if (text && (((TextView) view).getCurrentTextColor() & 0xffffff) == (background(view) & 0xffffff)) {
                faults.add(name + " is in the colour of its background");
            }
        }
        // the rows of lists and pages of pagers scroll into view; a closed drawer slides in
        if (view instanceof ViewGroup && !(view instanceof RecyclerView || view instanceof AbsListView
                || view instanceof ScrollView || view instanceof NestedScrollView || view instanceof HorizontalScrollView
                || view instanceof ViewPager || view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            boolean drawerOpen = false;
            for (int i = 0; i < group.getChildCount(); i++) {
                drawerOpen |= group instanceof DrawerLayout && drawer(group.getChildAt(i))
                        && ((DrawerLayout) group).isDrawerVisible(group.getChildAt(i));
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // an open drawer covers the screen under it; a closed one slides in when opened
                if (!(group instanceof DrawerLayout) || (drawer(child) ? ((DrawerLayout) group).isDrawerVisible(child) : !drawerOpen)) {
                    check(screen, child, width, height);
                }
            }
        }
    }
}
