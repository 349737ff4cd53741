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

import standin.OpenApiStandIn;

/** Temporary exploration of the search screens (removed when the jobs work). */
@RunWith(RobolectricTestRunner.class)
public class SearchExploreTmpTest {
    static void dump(android.view.View view, String indent) {
        String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
        String id = "";
        try { id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : ""; } catch (Exception e) { }
        System.out.println(indent + view.getClass().getSimpleName() + id + text + " " + view.getWidth() + "x" + view.getHeight() + (view.getVisibility() != android.view.View.VISIBLE ? " hidden" : ""));
        if (view instanceof android.view.ViewGroup && view.getVisibility() == android.view.View.VISIBLE) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) dump(((android.view.ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    @Test
    public void explore() throws Exception {
        Application app = SearchJobsTest.ready();
        String[] starts = System.getProperty("search.starts",
                "qoo10://searchcategorygroup?group_code=1&title=Fashion").split("\\|");
        for (String addr : starts) {
            System.out.println("######## " + addr);
            try {
                Intent intent;
                if (addr.startsWith("intent:")) {
                    intent = new Intent(app, Class.forName(addr.substring(7)));
                    intent.putExtra("startPage", "Group Buy");
                    intent.putExtra("pageType", "G");
                } else {
                    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
                    PageUri.startRestoreActivity(host, addr);
                    intent = shadowOf(host).getNextStartedActivity();
                }
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Activity a = Robolectric.buildActivity(type, intent).setup().get();
                SearchJobsTest.run(3000);
                if (a.getClass().getSimpleName().equals("GroupCategoryActivity")) {
                    java.lang.reflect.Field f = a.getClass().getDeclaredField("mDataPresenter");
                    f.setAccessible(true);
                    java.util.Observable presenter = (java.util.Observable) f.get(a);
                    presenter.addObserver((o, d) -> { System.out.println("OBSERVED " + d); if (d instanceof Throwable) ((Throwable) d).printStackTrace(System.out); });
                    presenter.getClass().getMethod("requestGroupCategoryData", String.class).invoke(presenter, "1");
                    SearchJobsTest.run(3000);
                }
                dump(a.getWindow().getDecorView(), "");
                System.out.println("calls: " + OpenApiStandIn.server().calls());
            } catch (Throwable t) {
                t.printStackTrace(System.out);
            }
        }
    }
}
