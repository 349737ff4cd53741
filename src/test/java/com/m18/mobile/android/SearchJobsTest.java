package com.m18.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.crop.ImageSearchActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.categorymap.CategoryBrandAdapter;
import net.sytador.common.shopping.main.section.SearchParams;
import net.sytador.common.shopping.main.section.result.SectionResultActivity;
import net.sytador.common.shopping.main.section.search.SectionSearchActivity;
import net.sytador.common.shopping.search.SearchFilterDialog;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.GroupCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.shopping.search.adapter.SearchCategoryAdapter;
import net.sytador.common.shopping.search.adapter.SearchKeywordAdapter;
import net.sytador.common.shopping.search.view.SortDialog;
import net.sytador.common.utils.PageUri;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.HomeHeaderView;
import net.sytador.common.views.search.RangeSeekBar;
import net.sytador.qlibrary.speechtotext.SpeechPopup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.OpenApiStandIn;

/**
 * The search jobs, and a custom view at work in its screen: each screen
 * started with the Intent the app builds (or from the home screen, as the launcher brings it up),
 * against the stand-in open API.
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
        noImages();
        for (int i = 0; i < 100 && (!AppInitializer.getInstance(app).isContentsInstalled()
                || AppInitializer.sApplicationInfo.getLogMode() == null); i++) {
            run(100);
        }
        return app;
    }

    @After
    public void leave() throws Exception {
        ImageLoader.getInstance().denyNetworkDownloads(false);
        Qoo10ImageLoader.getInstance().denyNetworkDownloads(false);
        PreferenceLoginManager.getInstance(RuntimeEnvironment.getApplication()).setLoginKeyValue("", true);
        PreferenceLoginManager.getInstance(RuntimeEnvironment.getApplication()).setLoginInfoValue("", false);
        // the screens a test started stay subscribed to the app's event bus, which outlives the test: the
        // next tests' login events must not reach them
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            if (subscriber instanceof Activity) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
    }

    /** The home screen, as the launcher brings it up, then frames only as the clock moves. */
    static Activity home() throws Exception {
        Activity home = LaunchApp.start();
        ShadowChoreographer.setPaused(true);
        noImages();
        return home;
    }

    /**
     * Goods images stay unloaded: under Robolectric's legacy graphics a decoded picture has no
     * pixels, and the seller badge that masks one would fail.
     */
    static void noImages() {
        ImageLoader.getInstance().denyNetworkDownloads(true);
        Qoo10ImageLoader.getInstance().denyNetworkDownloads(true);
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
        T activity = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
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

    /** Clicks the row of the list that shows the given text, scrolling it into view. */
    static void clickRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            List<String> texts = new ArrayList<>();
            if (holder != null) {
                texts(holder.itemView, texts);
            }
            if (texts.contains(text)) {
                holder.itemView.performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The holder of the first row of the given view type, scrolled into view and laid out. */
    static RecyclerView.ViewHolder attachedRow(RecyclerView list, int viewType) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == viewType) {
                list.scrollToPosition(i);
                RecyclerView.ViewHolder holder = null;
                for (int tries = 0; holder == null && tries < 20; tries++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    holder = list.findViewHolderForAdapterPosition(i);
                }
                assertNotNull("row " + i + " not laid out", holder);
                return holder;
            }
        }
        throw new AssertionError("no row of type " + viewType);
    }

    /** The goods rows' names, in the order shown. */
    static List<String> goodsNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == SearchKeywordAdapter.ITEMS) {
                @SuppressWarnings("unchecked")
                RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, SearchKeywordAdapter.ITEMS);
                adapter.bindViewHolder(holder, i);
                names.add(((TextView) holder.itemView.findViewById(R.id.title_text)).getText().toString().replace("$$ ", ""));
            }
        }
        return names;
    }

    /** Logs a member in as the web page's saveLoginKeyValue bridge call stores it. */
    static void login(Application app) {
        PreferenceLoginManager login = PreferenceLoginManager.getInstance(app);
        login.setLoginKeyValue("mk-lina-7f3a9c", true);
        login.setLoginInfoValue(Base64.encodeToString(("{\"login_id\":\"lina\",\"enc_cust_no\":\"ln90001qv\",\"cust_nm\":\"Lina Chen\","
                + "\"member_kind\":\"P\",\"gender\":\"F\",\"is_adult\":true}").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), true);
    }

    static SearchTotalActivity searchTotal(Application app, String keyword) throws Exception {
        // as the header's keyword search and the qoo10://searchtotal route start it
        Intent intent = new Intent(app, SearchTotalActivity.class);
        intent.putExtra("keyword", keyword);
        return open(intent);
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

    /** The page the activity started last: the web screen's address. */
    static String startedUrl(Activity activity) {
        Intent intent = started(activity);
        assertEquals(ShoppingWebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    /** The drawable name of the star image in the first row of the given types that shows the goods' name, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    static String starsOf(RecyclerView list, String name, Integer... viewTypes) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (Arrays.asList(viewTypes).contains(adapter.getItemViewType(i))) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                List<String> texts = new ArrayList<>();
                texts(holder.itemView, texts);
                if (shows(texts, name)) {
                    Drawable stars = ((ImageView) holder.itemView.findViewById(R.id.star_image)).getDrawable();
                    assertNotNull("no star drawable", stars);
                    return list.getResources().getResourceEntryName(shadowOf(stars).getCreatedFromResId());
                }
            }
        }
        throw new AssertionError("no row shows " + name);
    }

    /**
     * The home header shows the contents' ad keyword and searches it (on the style search
     * page, as this package does); its camera button opens the image search and its voice button
     * the floating voice input.
     */
    @Test
    public void homeHeaderSearchesTheAdKeywordByTextCameraAndVoice() throws Exception {
        Activity home = home();
        HomeHeaderView header = find(home.getWindow().getDecorView(), HomeHeaderView.class);
        EditText box = header.findViewById(R.id.search_input_edit);
        // Contents_SearchBoxAD3.json: the premium keyword "dress", in the app's language
        assertEquals("连衣裙", box.getText().toString());

        header.findViewById(R.id.search_btn).performClick();
        String url = startedUrl(home);
        assertTrue(url, url.contains("/gmkt.inc/Mobile/Qstyle/QstyleSearch.aspx?k=" + Uri.encode("连衣裙")));

        header.findViewById(R.id.image_search_btn).performClick();
        assertEquals(ImageSearchActivity.class.getName(), started(home).getComponent().getClassName());

        ShadowSettings.setCanDrawOverlays(true);
        header.findViewById(R.id.voice_search_btn).performClick();
        run(500);
        SpeechPopup popup = SpeechPopup.getInstance(home, null);
        assertTrue(popup.isShowing());
        popup.removeSpeechPopup(true);
    }

    /** The search screen shows the trending keywords, suggests as the user types and keeps what was searched. */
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
        String url = startedUrl(search);
        assertTrue(url, url.contains("QstyleSearch.aspx?k=lip"));

        header.startSearchActivity();
        SearchActivity again = open(started(home));
        assertTrue(rowTexts(again.findViewById(R.id.recyclerView)).contains("lip"));
    }

    /**
     * A keyword search shows the goods the server finds for it, with their prices;
     * a member's wish tap on a row puts those goods on the wish list.
     */
    @Test
    public void keywordResultsShowTheFoundGoods() throws Exception {
        Application app = ready();
        login(app);
        SearchTotalActivity activity = searchTotal(app, "dress");

        assertTrue(OpenApiStandIn.server().lastRequest("GetShoppingAppTotalSearchItems_570").contains("\"search_keyword\":\"dress\""));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> rows = rowTexts(list);
        // the three dresses of the data set, by their Chinese names (the service nation's language)
        for (String name : new String[]{"碎花中长连衣裙", "亚麻裹身连衣裙", "百褶短裙"}) {
            assertTrue(name, shows(rows, name));
        }
        assertTrue(rows.contains("¥249.00"));

        // the best seller first: the floral midi dress
        attachedRow(list, SearchKeywordAdapter.ITEMS).itemView.findViewById(R.id.btn_wish_add).performClick();
        run(1500);
        String wish = OpenApiStandIn.server().lastRequest("SetWishItem");
        assertTrue(wish, wish != null && wish.contains("1000000001"));

        // A keyword without goods shows the best sellers Qoobo recommends instead;
        // Under its own no-results words
        SearchTotalActivity none = searchTotal(app, "qqzvx");
        List<String> recommended = new ArrayList<>();
        texts(attachedRow(none.findViewById(R.id.recyclerView), SearchKeywordAdapter.NO_RESULT).itemView, recommended);
        texts(attachedRow(none.findViewById(R.id.recyclerView), SearchKeywordAdapter.RECOMMENDS_BY_QOOBO).itemView, recommended);
        assertTrue(recommended.toString(), recommended.contains(app.getString(R.string.total_no_result, "qqzvx")));
        assertTrue(recommended.toString(), shows(recommended, "玻尿酸面膜10片"));

        // "fashion" finds more than 30 goods; its goods on time sale now show in their
        // row after the first 30
        RecyclerView many = searchTotal(app, "fashion").findViewById(R.id.recyclerView);
        int before = 0;
        for (int i = 0; i < many.getAdapter().getItemCount() && many.getAdapter().getItemViewType(i) != SearchKeywordAdapter.TIME_SALE; i++) {
            before += many.getAdapter().getItemViewType(i) == SearchKeywordAdapter.ITEMS ? 1 : 0;
        }
        assertEquals(30, before);
        List<String> sale = new ArrayList<>();
        texts(attachedRow(many, SearchKeywordAdapter.TIME_SALE).itemView, sale);
        assertTrue(sale.toString(), shows(sale, "气垫跑鞋") && shows(sale, "碎花中长连衣裙"));
        // The goods rows after the time-sale row show the 31st and 32nd goods found
        List<String> names = goodsNames(many);
        assertEquals(Arrays.asList("电脑双肩包", "迷你双肩包"), names.subList(30, names.size()));
    }

    /** The tweet-plus more button puts the further tweets in its place; every row from there on shows what its position binds. */
    @Test
    @SuppressWarnings("unchecked")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the seller badges mask real pictures
    public void tweetPlusMoreShowsTheFurtherTweets() throws Exception {
        Application app = ready();
        // "s" finds the goods of all seven news items: three tweets shown, four more behind the button
        RecyclerView list = searchTotal(app, "s").findViewById(R.id.recyclerView);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        int from = attachedRow(list, SearchKeywordAdapter.TWEET_PLUS_MORE).getAdapterPosition();
        // the more row at the top, the rows after it shown below it
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(from, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.findViewHolderForAdapterPosition(from).itemView.findViewById(R.id.search_more_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (int i = from; i < adapter.getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView.ViewHolder bound = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(bound, i);
            List<String> expected = new ArrayList<>();
            List<String> shown = new ArrayList<>();
            texts(bound.itemView, expected);
            texts(list.findViewHolderForAdapterPosition(i).itemView, shown);
            assertEquals("row " + i, expected, shown);
        }
    }

    /**
     * The filter bar's sort dialog reorders the results; its filter dialog opens on the
     * member's coupons, and a delivery type ticked there narrows the results.
     */
    @Test
    public void sortAndFilterDialogsChangeTheSearch() throws Exception {
        Application app = ready();
        login(app);
        SearchTotalActivity activity = searchTotal(app, "dress");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("碎花中长连衣裙", "百褶短裙", "亚麻裹身连衣裙"), goodsNames(list));

        attachedRow(list, SearchKeywordAdapter.FILTER).itemView.findViewById(R.id.btn_sort).performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        assertTrue(sort instanceof SortDialog && sort.isShowing());
        ListView sorts = sort.findViewById(R.id.listView);
        shadowOf(sorts).populateItems();
        View low = shadowOf(sorts).findItemContainingText(app.getString(R.string.sort_low));
        low.performClick();
        run(2000);
        assertTrue(OpenApiStandIn.server().lastRequest("GetShoppingAppTotalSearchItems_570").contains("\"sort_type\":\"sell_price_asc\""));
        assertEquals(Arrays.asList("百褶短裙", "碎花中长连衣裙", "亚麻裹身连衣裙"), goodsNames(list));

        attachedRow(list, SearchKeywordAdapter.FILTER).itemView.findViewById(R.id.btn_filter).performClick();
        run(1500);
        Dialog filter = ShadowDialog.getLatestDialog();
        assertTrue(filter instanceof SearchFilterDialog && filter.isShowing());
        assertTrue(OpenApiStandIn.server().lastRequest("GetMyCouponList") != null);

        // free shipping ticked: of the three dresses only the floral one ships free
        ListView shipping = attachedRow(filter.findViewById(R.id.filter_recycler_view), 5).itemView.findViewById(R.id.search_filter_list_view);
        for (int i = 0; i < shipping.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            texts(shipping.getChildAt(i), row);
            if (row.contains(app.getString(R.string.sort_free_shipping))) {
                shipping.getChildAt(i).performClick();
            }
        }
        filter.findViewById(R.id.btn_filter_search).performClick();
        run(2000);
        assertEquals(Arrays.asList("碎花中长连衣裙"), goodsNames(list));
    }

    /**
     * The price bar's RangeSeekBar at work in the results: dragging its upper thumb
     * down searches again up to the chosen price.
     */
    @Test
    public void priceSliderLimitsTheResults() throws Exception {
        Application app = ready();
        SearchTotalActivity activity = searchTotal(app, "dress");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        RangeSeekBar slider = attachedRow(list, SearchKeywordAdapter.PRICE_BAR).itemView.findViewById(R.id.rangeSeekBar);
        assertTrue(slider.getWidth() > 0);

        float y = slider.getHeight() / 2f;
        float right = slider.getWidth() - slider.getPaddingRight() - 1;
        float to = slider.getWidth() * 0.62f;
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, right - 10, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, to, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, y, 0));
        run(2500);

        String request = OpenApiStandIn.server().lastRequest("GetShoppingAppTotalSearchItems_570");
        assertTrue(request, request.contains("\"max_price\":\"240\""));
        assertEquals(Arrays.asList("百褶短裙"), goodsNames(list));
    }

    /**
     * A category page (qoo10://searchcategory, as pages link it) lists the goods of that
     * category; a picture of its image classes opens the page of that class's goods.
     */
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

        // its image classes: the first picture (Lipsticks, "matte") opens that class's page of goods
        RecyclerView classes = activity.findViewById(R.id.category_image_recyclerView);
        classes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.category_class_image).performClick();
        SearchCategoryActivity page = open(started(activity));
        assertTrue(OpenApiStandIn.server().lastRequest("CategoryImageSearchAll").contains("\"choice_no\":\"matte\""));
        RecyclerView images = page.findViewById(R.id.recyclerView);
        // the goods' pictures follow the result header
        int first = attachedRow(images, ((SearchCategoryAdapter) images.getAdapter()).IMAGE_CLASS_RESULT_HEADER).getAdapterPosition() + 1;
        images.findViewHolderForAdapterPosition(first).itemView.findViewById(R.id.category_class_image_result).performClick();
        assertTrue(startedUrl(page).endsWith("/g/1000000017"));

        // The reply's classification list shows (the adapter's CATEGORY_CLASS_ITEM_VIEW
        // row): the category's own categories, Lipsticks and Lip Tints
        List<String> properties = new ArrayList<>();
        texts(attachedRow(activity.findViewById(R.id.recyclerView), 23).itemView, properties);
        assertTrue(properties.toString(), properties.containsAll(Arrays.asList("口红", "唇釉")));
    }

    /** A category page's gallery row shows the star-rating drawable for its goods' average point. */
    @Test
    public void galleryRowShowsTheStarsOfItsAveragePoint() throws Exception {
        ready();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PageUri.startRestoreActivity(host, "qoo10://searchcategory?group_code=2&gdlc_cd=100000004&gdlc_nm=Makeup&gdmc_cd=200000007&gdmc_nm=Lips");
        RecyclerView list = ((SearchCategoryActivity) open(started(host))).findViewById(R.id.recyclerView);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == SearchCategoryAdapter.ITEMS_GALLERY) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, SearchCategoryAdapter.ITEMS_GALLERY);
                adapter.bindViewHolder(holder, i);
                List<String> texts = new ArrayList<>();
                texts(holder.itemView, texts);
                if (shows(texts, "丝绒哑光口红")) {
                    // products.json: the velvet matte lipstick's average point is 5, one star (1 to 10)
                    Drawable stars = ((ImageView) holder.itemView.findViewById(R.id.rating_view)).getDrawable();
                    assertNotNull("no star drawable", stars);
                    assertEquals(R.drawable.star_rating_1, shadowOf(stars).getCreatedFromResId());
                    return;
                }
            }
        }
        throw new AssertionError("no gallery row shows 丝绒哑光口红");
    }

    /** A keyword search's goods row shows the star-rating drawable for its goods' average point. */
    @Test
    public void keywordRowShowsTheStarsOfItsAveragePoint() throws Exception {
        Application app = ready();
        RecyclerView list = searchTotal(app, "dress").findViewById(R.id.recyclerView);
        // products.json: the floral midi dress's average point is 5, one star (1 to 10): the second of icon_stars01..06
        assertEquals("icon_stars02", starsOf(list, "碎花中长连衣裙", SearchKeywordAdapter.ITEMS));
    }

    /** A group page, opened from the home, shows the group's top contents from the server. */
    @Test
    public void groupPageShowsTheGroupsContents() throws Exception {
        Activity home = home();
        PageUri.startRestoreActivity(home, "qoo10://searchcategorygroup?group_code=2&title=Beauty");
        GroupCategoryActivity group = open(started(home));

        assertTrue(OpenApiStandIn.server().lastRequest("GetShoppingAppCategoryTopContentsAPI_570").contains("\"group_code\":\"2\""));
        List<String> rows = rowTexts(group.findViewById(R.id.recyclerView));
        // the beauty group's best sellers, none of the fashion group's goods
        assertTrue(rows.toString(), shows(rows, "Velvet Matte Lipstick") && shows(rows, "Amino Foam Cleanser"));
        assertTrue(rows.toString(), !shows(rows, "Floral Midi Dress"));
    }

    /** The category map shows the group's brands and the server's categories; choosing one opens its category page. */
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
        // the Brand tab first: the first group's four brands, by their scale (the rest are empty slots)
        RecyclerView list = map.findViewById(R.id.category_item_list);
        int brands = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            brands += list.getAdapter().getItemViewType(i) != CategoryBrandAdapter.TYPE_NONE ? 1 : 0;
        }
        assertEquals(4, brands);
        TabLayout sub = map.findViewById(R.id.category_sub_tab);
        sub.getTabAt(sub.getTabCount() - 1).select();
        run(500);
        List<String> rows = rowTexts(list);
        // the large and medium categories of the first group, as the server names them
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Women's Clothing", "Dresses", "Tops")));

        clickRow(list, "Dresses");
        Intent chosen = started(map);
        assertEquals(SearchCategoryActivity.class.getName(), chosen.getComponent().getClassName());
        SearchInfo info = chosen.getParcelableExtra("searchHistory");
        assertEquals("200000001", info.getGdmcCode());
    }

    /** Searching inside a deal section suggests keywords and shows that section's goods. */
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

        // the menu button opens the side menu at the start edge; back closes it and keeps the results
        shown.findViewById(R.id.home_left_menu_button).performClick();
        androidx.drawerlayout.widget.DrawerLayout drawer = shown.findViewById(R.id.drawer_layout_total);
        MyJobsTest.settle(drawer);
        assertTrue(drawer.isDrawerOpen(android.view.Gravity.START));
        shown.onBackPressed();
        assertTrue("back left the results with the side menu open", !shown.isFinishing());
    }

    /** The section search reopened on a blank keyword (as the results of a blank search pass it) opens on its hint. */
    @Test
    public void sectionSearchOpensOnABlankKeyword() throws Exception {
        Application app = ready();
        Intent intent = new Intent(app, SectionSearchActivity.class);
        intent.putExtra("sectionKeyword", "  ");
        intent.putExtra("startPage", "Group Buy");
        intent.putExtra("pageType", "G");
        SectionSearchActivity search = open(intent);
        assertEquals(String.format(app.getString(R.string.part_edit_hint), "Group Buy"),
                ((EditText) search.findViewById(R.id.search_input_edit)).getHint().toString());
    }

    /** A section search's goods row shows the star-rating drawable for its goods' average point. */
    @Test
    public void sectionResultRowShowsTheStarsOfItsAveragePoint() throws Exception {
        Application app = ready();
        // as the deal screen opens the results the section search returned for "dress" among the group buys
        Intent results = new Intent(app, SectionResultActivity.class);
        results.putExtra("sectionSearchInfo", new SearchParams("dress", "Group Buy", "G").getUri("qoo10://searchsection?"));
        RecyclerView list = ((SectionResultActivity) open(results)).findViewById(R.id.section_recycler_view);
        // products.json: the linen wrap dress's average point is 4, one star (1 to 10): the second of coin01..06
        // (rows 1 and 4 are the section's and the total search's goods)
        assertEquals("coin02", starsOf(list, "Linen Wrap Dress", 1, 4));
    }
}
