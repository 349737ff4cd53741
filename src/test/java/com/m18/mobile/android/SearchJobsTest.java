package com.m18.mobile.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import standin.OpenApiStandIn;

/**
 * Search jobs S3-S9 and S15: each screen started with the Intent the app builds, against the
 * stand-in open API.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /** The application started and pointed at the stand-in, its contents copied and loaded. */
    static Application ready() throws Exception {
        // frames only as the clock moves: the loading logo spins without end
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        OpenApiStandIn.pointAppAt(app);
        for (int i = 0; i < 100 && !AppInitializer.getInstance(app).isContentsInstalled(); i++) {
            run(100);
        }
        return app;
    }

    /** Lets the main looper's clock move on with the real time while the network answers. */
    static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    static void dump(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String id = "";
        try { id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : ""; } catch (Exception e) { }
        System.out.println(indent + view.getClass().getSimpleName() + id + text + " " + view.getWidth() + "x" + view.getHeight() + (view.getVisibility() != View.VISIBLE ? " hidden" : ""));
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    @Test
    public void keywordResultsShowTheFoundGoods() throws Exception {
        Application app = ready();
        Intent intent = new Intent(app, SearchTotalActivity.class);
        intent.putExtra("keyword", "dress");
        SearchTotalActivity activity = Robolectric.buildActivity(SearchTotalActivity.class, intent).setup().get();
        run(3000);
        dump(activity.getWindow().getDecorView(), "");
        System.out.println(OpenApiStandIn.server().calls());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        System.out.println("items " + list.getAdapter().getItemCount() + " children " + list.getChildCount() + " size " + list.getWidth() + "x" + list.getHeight());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) System.out.print(list.getAdapter().getItemViewType(i) + " ");
        System.out.println();
    }
}
