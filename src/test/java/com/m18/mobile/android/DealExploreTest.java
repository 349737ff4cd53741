package com.m18.mobile.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import net.sytador.common.utils.PageUri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.OpenApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class DealExploreTest {
    static void sizes(android.view.View v, String indent, int depth) {
        if (depth > Integer.getInteger("deal.depth", 9)) return;
        String id = "";
        try { id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        String text = v instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + " " + v.getWidth() + "x" + v.getHeight() + (v.getVisibility() == 0 ? "" : v.getVisibility() == 4 ? " INVIS" : " GONE") + text);
        if (v instanceof android.view.ViewGroup && v.getVisibility() == 0) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sizes(g.getChildAt(i), indent + "  ", depth + 1);
        }
    }

    static void texts(android.view.View v, StringBuilder b) {
        if (v.getVisibility() != 0) return;
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) b.append(" [").append(((android.widget.TextView) v).getText()).append("]");
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), b);
        }
    }

    static void allRows(android.view.View v) throws Exception {
        if (v instanceof androidx.recyclerview.widget.RecyclerView && v.getId() > 0 && v.getHeight() > 200 && v.isShown()) {
            androidx.recyclerview.widget.RecyclerView r = (androidx.recyclerview.widget.RecyclerView) v;
            int n = r.getAdapter() == null ? 0 : r.getAdapter().getItemCount();
            for (int i = 0; i < n; i++) {
                r.scrollToPosition(i);
                LaunchApp.idle(100);
                androidx.recyclerview.widget.RecyclerView.ViewHolder h = r.findViewHolderForAdapterPosition(i);
                StringBuilder b = new StringBuilder();
                if (h != null) texts(h.itemView, b);
                System.out.println("  pos " + i + " type=" + r.getAdapter().getItemViewType(i) + " " + (h == null ? "-" : h.getClass().getSimpleName() + " h=" + h.itemView.getHeight()) + ":" + b);
            }
            return;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) allRows(g.getChildAt(i));
        }
    }

    static android.view.View find(android.view.View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) { android.view.View f = find(g.getChildAt(i), text); if (f != null) return f; }
        }
        return null;
    }

    static void recyclers(android.view.View v) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView r = (androidx.recyclerview.widget.RecyclerView) v;
            for (int i = 0; i < r.getChildCount(); i++) {
                StringBuilder b = new StringBuilder();
                texts(r.getChildAt(i), b);
                System.out.println("  row " + i + " " + r.getChildAt(i).getClass().getSimpleName() + " " + r.getChildAt(i).getHeight() + ":" + b);
            }
            System.out.println("RV " + r.getId() + " adapter=" + r.getAdapter() + " count=" + (r.getAdapter() == null ? -1 : r.getAdapter().getItemCount()) + " children=" + r.getChildCount() + " size=" + r.getWidth() + "x" + r.getHeight() + " vis=" + r.getVisibility());
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) recyclers(g.getChildAt(i));
        }
    }

    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        OpenApiStandIn.pointAppAt(app);
        for (int i = 0; i < 100 && !net.sytador.common.AppInitializer.getInstance(app).isContentsInstalled(); i++) {
            LaunchApp.idle(100);
        }
        for (String addr : System.getProperty("deal.addrs", "qoo10://bestseller").split(" ")) {
            System.out.println("######## " + addr);
            try {
                Activity from = Robolectric.buildActivity(Activity.class).setup().get();
                PageUri.startRestoreActivity(from, addr);
                Intent intent = shadowOf(from).getNextStartedActivity();
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Activity a = Robolectric.buildActivity(type, intent).setup().get();
                LaunchApp.idle(3000);
                sizes(a.getWindow().getDecorView(), "", 0);
                recyclers(a.getWindow().getDecorView());
                allRows(a.getWindow().getDecorView());
                for (String click : System.getProperty("deal.click", "").split(",")) {
                    if (click.isEmpty()) continue;
                    android.view.View t = find(a.getWindow().getDecorView(), click);
                    System.out.println("######## click " + click + " -> " + t);
                    if (t != null) { t.performClick(); LaunchApp.idle(3000); allRows(a.getWindow().getDecorView()); }
                    System.out.println("calls: " + OpenApiStandIn.server().calls());
                }
                System.out.println("calls: " + OpenApiStandIn.server().calls());
            } catch (Throwable t) {
                t.printStackTrace(System.out);
            }
        }
    }
}
