package com.m18.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.crop.ImageSearchActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.main.section.result.SectionResultActivity;
import net.sytador.common.shopping.main.section.search.SectionSearchActivity;
import net.sytador.common.shopping.search.activity.GroupCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.PageUri;
import net.sytador.common.views.HomeHeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        // the setting is stored now, as by an earlier run: the app's init runs again with it, as at its next start
        AppInitializer.clearInstance();
        AppInitializer.getInstance(CommApplication.sAppContext);
        for (int i = 0; i < 100 && !AppInitializer.getInstance(app).isContentsInstalled(); i++) {
            run(100);
        }
        return app;
    }

    /** The home screen, as the launcher brings it up, then frames only as the clock moves. */
    static Activity home() throws Exception {
        Activity home = LaunchApp.start();
        ShadowChoreographer.setPaused(true);
        return home;
    }

    /** Lets the main looper's clock move on with the real time while the network answers. */
    static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        T activity = (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        run(3000);
        return activity;
    }

    /** The activity the given one started last. */
    static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    /** The texts of every row the list's adapter binds, each row bound as the list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> rowTexts(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts(holder.itemView, texts);
        }
        return texts;
    }

    static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static boolean shows(List<String> texts, String text) {
        // a goods name may follow flag images ("$$ " spans)
        return texts.stream().anyMatch(t -> t.equals(text) || t.endsWith(" " + text));
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** S3: the home header shows the contents' ad keyword and searches it; its camera and voice buttons start their searches. */
    @Test
    public void homeHeaderSearchesTheAdKeywordByTextCameraAndVoice() throws Exception {
        Activity home = home();
        HomeHeaderView header = find(home.getWindow().getDecorView(), HomeHeaderView.class);
        EditText box = header.findViewById(R.id.search_input_edit);
        // Contents_SearchBoxAD3.json: the premium keyword "dress", in the app's language
        assertEquals("连衣裙", box.getText().toString());

        java.lang.reflect.Field f = HomeHeaderView.class.getDeclaredField("mCurrentAdData"); f.setAccessible(true);
        Object ad = f.get(header);
        System.out.println("AD " + ad + " " + (ad == null ? "" : ((net.sytador.common.jsonentity.KeywordBanner) ad).getType()) + " ctx " + header.getContext());
        header.findViewById(R.id.search_btn).performClick();
        System.out.println("APPSTART " + shadowOf(home.getApplication()).peekNextStartedActivity());
        Intent search = started(home);
        assertEquals(SearchTotalActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("连衣裙", search.getStringExtra("keyword"));

        header.findViewById(R.id.image_search_btn).performClick();
        assertEquals(ImageSearchActivity.class.getName(), started(home).getComponent().getClassName());

        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        header.findViewById(R.id.voice_search_btn).performClick();
        run(600);
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("red shoes")));
        shadowOf(recognizer).triggerOnResults(results);
        run(1500);
        Intent voice = started(home);
        assertEquals(ShoppingWebActivity.class.getName(), voice.getComponent().getClassName());
        assertTrue(voice.getStringExtra("url"), voice.getStringExtra("url").contains("QstyleSearch.aspx?k=red"));
    }

    /** S4: the search screen shows the trending keywords, suggests as the user types and keeps what was searched. */
    @Test
    public void searchScreenSuggestsAndRemembersTheQuery() throws Exception {
        Activity home = home();
        HomeHeaderView header = find(home.getWindow().getDecorView(), HomeHeaderView.class);
        header.startSearchActivity();
        SearchActivity search = open(started(home));
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // the contents' trending keywords
        assertTrue(rowTexts(list).toString(), rowTexts(list).contains("口红"));

        EditText box = search.findViewById(R.id.search_input_edit);
        box.setText("lip");
        run(1500);
        assertTrue(OpenApiStandIn.server().lastRequest("GetQstyle20AppACKeywordSearch_560").contains("\"keyword\":\"lip\""));
        List<String> suggested = rowTexts(list);
        assertTrue(suggested.toString(), suggested.contains("lipstick") && suggested.contains("lip tint"));

        search.findViewById(R.id.search_button).performClick();
        Intent web = started(search);
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("QstyleSearch.aspx?k=lip"));

        header.startSearchActivity();
        SearchActivity again = open(started(home));
        assertTrue(rowTexts(again.findViewById(R.id.recyclerView)).contains("lip"));
    }

    /** S5, issue 9: a keyword search shows the goods the server finds for it, with their prices. */
    @Test
    public void keywordResultsShowTheFoundGoods() throws Exception {
        Application app = ready();
        // as the header's keyword search and the qoo10://searchtotal route start it
        Intent intent = new Intent(app, SearchTotalActivity.class);
        intent.putExtra("keyword", "dress");
        SearchTotalActivity activity = open(intent);

        assertTrue(OpenApiStandIn.server().lastRequest("GetShoppingAppTotalSearchItems_570").contains("\"search_keyword\":\"dress\""));
        List<String> rows = rowTexts(activity.findViewById(R.id.recyclerView));
        // the three dresses of the data set, by their Chinese names (the service nation's language)
        for (String name : new String[]{"碎花中长连衣裙", "亚麻裹身连衣裙", "百褶短裙"}) {
            assertTrue(name, shows(rows, name));
        }
        assertTrue(rows.contains("¥249.00"));
    }

    /** S7: a category page (qoo10://searchcategory, as pages link it) lists the goods of that category. */
    @Test
    public void categoryPageListsItsGoods() throws Exception {
        Application app = ready();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PageUri.startRestoreActivity(host, "qoo10://searchcategory?group_code=2&gdlc_cd=100000004&gdlc_nm=Makeup&gdmc_cd=200000007&gdmc_nm=Lips");
        SearchCategoryActivity activity = open(started(host));

        assertTrue(OpenApiStandIn.server().lastRequest("GetShoppingAppCategorySearchItems_570").contains("200000007"));
        List<String> rows = rowTexts(activity.findViewById(R.id.recyclerView));
        for (String name : new String[]{"丝绒哑光口红", "缎光口红双支装", "水光唇釉"}) {
            assertTrue(name + " in " + rows, shows(rows, name));
        }
        assertTrue(rows.toString(), rows.stream().noneMatch(t -> t.endsWith("连衣裙")));
    }

    /** S8: a group page, opened from the home, shows the group's top contents from the server. */
    @Test
    public void groupPageShowsTheGroupsContents() throws Exception {
        Activity home = home();
        PageUri.startRestoreActivity(home, "qoo10://searchcategorygroup?group_code=2&title=Beauty");
        GroupCategoryActivity group = open(started(home));

        assertTrue(OpenApiStandIn.server().lastRequest("GetShoppingAppCategoryTopContentsAPI_570").contains("\"group_code\":\"2\""));
        List<String> rows = rowTexts(group.findViewById(R.id.recyclerView));
        SearchExploreTmpTest.dump(group.getWindow().getDecorView(), "");
        System.out.println("CALLS " + OpenApiStandIn.server().calls());
        assertTrue(rows.toString(), shows(rows, "丝绒哑光口红"));
    }

    /** S9: the category map shows the server's categories; choosing one opens its category page. */
    @Test
    public void categoryMapOpensTheChosenCategory() throws Exception {
        ready();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PageUri.startRestoreActivity(host, PageUri.CATEGORY_HEADER);
        Intent intent = started(host);
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        CategoryActivity map = open(intent);

        TabLayout groups = map.findViewById(R.id.category_group_tab);
        assertEquals(2, groups.getTabCount());
        TabLayout sub = map.findViewById(R.id.category_sub_tab);
        sub.getTabAt(sub.getTabCount() - 1).select();
        run(500);
        RecyclerView list = map.findViewById(R.id.category_item_list);
        List<String> rows = rowTexts(list);
        assertTrue(rows.toString(), rows.contains("女装"));
    }

    /** S15: searching inside a deal section suggests keywords and shows that section's goods. */
    @Test
    public void sectionSearchShowsTheSectionsGoods() throws Exception {
        Application app = ready();
        // as the deal header's search button starts it
        Intent intent = new Intent(app, SectionSearchActivity.class);
        intent.putExtra("startPage", "Group Buy");
        intent.putExtra("pageType", "G");
        SectionSearchActivity search = open(intent);
        EditText box = search.findViewById(R.id.search_input_edit);
        box.setText("dre");
        run(1500);
        assertTrue(OpenApiStandIn.server().lastRequest("ACKeywordSearch").contains("\"keyword\":\"dre\""));
        assertTrue(rowTexts(search.findViewById(R.id.recyclerView)).contains("dress"));

        box.setText("dress");
        search.findViewById(R.id.search_button).performClick();
        Intent result = shadowOf(search).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // the deal screen opens the results with what the search screen returned
        Intent results = new Intent(app, SectionResultActivity.class);
        results.putExtra("sectionSearchInfo", result.getStringExtra("sectionSearchInfo"));
        SectionResultActivity shown = open(results);

        assertTrue(OpenApiStandIn.server().lastRequest("GetSectionSearchItems").contains("\"page_type\":\"G\""));
        List<String> rows = rowTexts(shown.findViewById(R.id.section_recycler_view));
        // the group buys among the dresses: only the linen wrap dress
        assertTrue(rows.toString(), shows(rows, "Linen Wrap Dress"));
        assertTrue(rows.toString(), !shows(rows, "Floral Midi Dress"));
    }
}
