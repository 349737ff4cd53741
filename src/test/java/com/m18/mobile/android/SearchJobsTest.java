package com.m18.mobile.android;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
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

import standin.OpenApiStandIn;

/**
 * Search jobs S3-S9 and S15: each screen started with the Intent the app builds, against the
 * stand-in open API.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /** The application started and pointed at the stand-in, its contents copied and loaded. */
    static Application ready() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OpenApiStandIn.pointAppAt(app);
        for (int i = 0; i < 100 && !AppInitializer.getInstance(app).isContentsInstalled(); i++) {
            LaunchApp.idle(100);
        }
        return app;
    }

    @Test
    public void keywordResultsShowTheFoundGoods() throws Exception {
        Application app = ready();
        Intent intent = new Intent(app, SearchTotalActivity.class);
        intent.putExtra("keyword", "dress");
        SearchTotalActivity activity = Robolectric.buildActivity(SearchTotalActivity.class, intent).setup().get();
        LaunchApp.idle(3000);
        LaunchApp.print(activity.getWindow().getDecorView(), "");
        System.out.println(OpenApiStandIn.server().calls());
    }
}
