package com.m18.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.sytador.common.AppInitializer;
import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.jsonentity.ShoppingNewsShopLiveData;
import net.sytador.common.shopping.main.holders.ShoppingTweetsItemViewHolder;
import net.sytador.common.utils.PageUri;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.network.api.GetShoppingNewsShopLive;
import net.sytador.common.views.HeaderNavigationView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.OpenApiStandIn;
import standin.openapi.StandInServer;

/**
 * Deal and curation jobs: each screen started with the Intent the app builds for
 * its qoo10:// page address (PageUri, as a link or a restored page starts it), against the stand-in
 * open API; the rows are read as the member scrolls the list.
 */
@RunWith(RobolectricTestRunner.class)
public class DealJobsTest {

    private Application app;
    private StandInServer server;

    @Before
    public void ready() throws Exception {
        // frames only as the clock moves: the loading logo spins without end
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        OpenApiStandIn.pointAppAt(app);
        server = OpenApiStandIn.server();
        // Robolectric ends each test with Application.onTerminate, which stops the app's one Volley
        // queue (a device never calls it; a new process would have a new queue)
        VolleyRequestHelper.getVolleyRequestQueue().start();
        for (int i = 0; i < 100 && (!AppInitializer.getInstance(app).isContentsInstalled()
                || AppInitializer.sApplicationInfo.getLogMode() == null); i++) {
            LaunchApp.idle(100);
        }
        // nobody signed in yet (the login store outlives a test), so the deals are not picked for a member
        signOut();
        PreferenceLoginManager.getInstance(app).setLastLoginValues(PreferenceLoginManager.LAST_LOGIN_GENDER_NO_MEMBER, false);
    }

    @After
    public void signOut() {
        PreferenceLoginManager login = PreferenceLoginManager.getInstance(app);
        login.setLoginKeyValue("", false);
        login.setLoginInfoValue("", false);
    }

    // Best sellers of all groups, ranked; a group tab asks for that group and shows only its goods
    @Test
    public void bestSellersByGroup() throws Exception {
        Activity screen = open("qoo10://bestseller");
        RecyclerView list = screen.findViewById(com.m18.mobile.android.R.id.recycler_view);
        List<String> rows = awaitRows(list, "Floral Midi Dress");
        assertEquals("0", field("GetShoppingAppBestSellerItemAPI", "group_code"));
        assertTrue(row(rows, "Hyaluronic Sheet Mask 10pcs").startsWith("Hyaluronic Sheet Mask 10pcs | 1 |"));
        assertTrue(row(rows, "Velvet Matte Lipstick").startsWith("Velvet Matte Lipstick | 2 |"));
        // and the recommendations of the best sellers' layer
        assertEquals("BESTSELLERS", field("GetQooboRecommendLayer_500", "type"));

        list.scrollToPosition(0);
        LaunchApp.idle(300);
        click(list, "Beauty");
        rows = awaitRows(list, "Cover Cushion SPF50");
        assertEquals("2", field("GetShoppingAppBestSellerItemAPI", "group_code"));
        assertFalse(rows.toString(), rows.stream().anyMatch(r -> r.startsWith("Floral Midi Dress")));
    }

    // Back with the side menu open closes the menu; the best sellers screen stays
    @Test
    public void bestSellersBackClosesSideMenu() throws Exception {
        backClosesSideMenu(open("qoo10://bestseller"), com.m18.mobile.android.R.id.header_layout, com.m18.mobile.android.R.id.drawerLayout);
    }

    /** The header's menu button opens the side menu at START; back closes it and the screen stays. */
    private static void backClosesSideMenu(Activity screen, int headerId, int drawerId) throws Exception {
        HeaderNavigationView header = screen.findViewById(headerId);
        header.getSideMenuBtn().performClick();
        DrawerLayout drawer = screen.findViewById(drawerId);
        MyJobsTest.settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        screen.onBackPressed();
        MyJobsTest.settle(drawer);
        assertFalse("back left the screen instead of closing its side menu", screen.isFinishing());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    // The time sale on now with the slot's countdown running, then the next slot's goods
    @Test
    public void timeSaleCountsDown() throws Exception {
        Activity screen = open("qoo10://timesale?");
        RecyclerView list = screen.findViewById(com.m18.mobile.android.R.id.recycler_view);
        List<String> rows = awaitRows(list, "Floral Midi Dress");
        // the time sale price, what is sold and what is left
        String floral = row(rows, "Floral Midi Dress");
        assertTrue(floral, floral.contains("| ¥199.00 |") && floral.contains("| 1,520 sold / 38 left"));
        // the coming slot, its goods at their time sale price
        assertTrue(rows.indexOf(row(rows, "Starts at ")) < rows.indexOf(row(rows, "Pleated Mini Dress")));
        String pleated = row(rows, "Pleated Mini Dress");
        assertTrue(pleated, pleated.contains("| ¥169.00"));

        list.scrollToPosition(0);
        LaunchApp.idle(300);
        long before = countdown(screen);
        LaunchApp.idle(2500);
        long after = countdown(screen);
        assertTrue(before + " -> " + after, before > 0 && before <= 3 * 3600 && after < before);
    }

    /** After a category change the time sale's top banner is that category's, not the one loaded first. */
    @Test
    public void timeSaleBannerFollowsCategory() throws Exception {
        Activity screen = open("qoo10://timesale?");
        RecyclerView list = screen.findViewById(com.m18.mobile.android.R.id.recycler_view);
        awaitRows(list, "Floral Midi Dress");
        String web = AppInitializer.sApplicationInfo.getWebSiteUrl();
        assertEquals(web + "/gmkt.inc/Mobile/Event/Default.aspx?eid=ts-all", tapBanner(list));

        // the category row, below the banner
        for (int i = 0; find(list, "Beauty") == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            LaunchApp.idle(50);
        }
        click(list, "Beauty");
        awaitTrue(() -> {
            List<String> rows = rows(list);
            return rows.stream().anyMatch(r -> r.startsWith("Amino Foam Cleanser"))
                    && rows.stream().noneMatch(r -> r.startsWith("Floral Midi Dress"));
        });
        assertEquals(web + "/gmkt.inc/Mobile/Event/Default.aspx?eid=ts-beauty", tapBanner(list));
    }

    /** A more page's goods reach the time sale list as rows inserted past its old end, no range told from row -1. */
    @Test
    public void timeSaleMoreItemsAreInserted() throws Exception {
        Activity screen = open("qoo10://timesale?");
        RecyclerView list = screen.findViewById(com.m18.mobile.android.R.id.recycler_view);
        awaitRows(list, "Floral Midi Dress");
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        int before = adapter.getItemCount();
        int[] inserted = {0};
        List<Integer> starts = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeChanged(int start, int count) { starts.add(start); }
            @Override public void onItemRangeInserted(int start, int count) { starts.add(start); inserted[0] += count; }
        });
        // the next slot's goods come as the more page: appended to the ongoing list, which the helper then hands its observer
        java.util.Observable helper = ReflectionHelpers.getField(adapter, "mDataHelper");
        List<Object> ongoing = ReflectionHelpers.getField(helper, "mCurrentTimeSaleList");
        List<Object> more = ReflectionHelpers.getField(helper, "mUpCommingItemsList1");
        ongoing.addAll(more);
        ((java.util.Observer) adapter).update(helper, ongoing);
        // the helper outlives the test: its cached slot, now holding the added goods, is fetched again next time
        ReflectionHelpers.callInstanceMethod(helper, "clearCache");
        assertEquals(before + more.size(), adapter.getItemCount());
        assertEquals(starts.toString(), more.size(), inserted[0]);
        assertTrue(starts.toString(), starts.stream().allMatch(start -> start >= 0));
    }

    // The daily deals of all categories; a category icon asks for its deals and shows only those
    @Test
    public void dailyDealsByCategory() throws Exception {
        Activity screen = open("qoo10://dailydeal?");
        RecyclerView list = screen.findViewById(com.m18.mobile.android.R.id.recycler_view);
        List<String> rows = awaitRows(list, "Leather Tote Bag");
        String lipstick = row(rows, "Velvet Matte Lipstick");
        assertTrue(lipstick, lipstick.contains("| ¥99.00 |"));

        list.scrollToPosition(0);
        LaunchApp.idle(300);
        click(list, "Beauty");
        rows = awaitRows(list, "Green Tea Cleansing Oil");
        assertEquals("2", field("GetShoppingAppDailyDealAPI", "ctg"));
        lipstick = row(rows, "Velvet Matte Lipstick");
        assertTrue(lipstick, lipstick.contains("| 3,870 sold"));
        assertFalse(rows.toString(), rows.stream().anyMatch(r -> r.startsWith("Leather Tote Bag")));
    }

    // The group buys, the plus ones (nearest their top quantity first) and the others
    @Test
    public void groupBuys() throws Exception {
        Activity screen = open("qoo10://groupbuy?");
        RecyclerView list = screen.findViewById(com.m18.mobile.android.R.id.recycler_view);
        List<String> rows = awaitRows(list, "Waterproof Daypack");
        List<String> goods = new ArrayList<>();
        for (String row : rows) {
            if (row.startsWith("Limited: ")) {
                goods.add(row.substring(row.indexOf(" | ") + 3, row.lastIndexOf(" | ")));
            }
        }
        assertEquals("[Hyaluronic Sheet Mask 10pcs, Cotton Crew T-Shirt, Lightweight Trail Runner,"
                + " Linen Wrap Dress, Water Lip Tint, Waterproof Daypack]", goods.toString());
        // the purchased count against the limit
        assertTrue(rows.toString(), rows.contains("Limited: 134/300 | Water Lip Tint | ¥69.00"));
        assertNotNull(server.lastRequest("GetShoppingAppGroupBuy"));
    }

    // Today's sale hub: the time sale on now and the daily deals, each section under its title
    @Test
    public void todaysSaleHub() throws Exception {
        Activity screen = open("qoo10://todayssale");
        RecyclerView list = screen.findViewById(com.m18.mobile.android.R.id.today_sale_recycler_view);
        List<String> rows = awaitRows(list, "Men's Oil Control Cleanser");
        int dailyTitle = rows.indexOf("Daily deal");
        assertTrue(rows.toString(), dailyTitle > 0);
        String shoes = row(rows, "Air Cushion Running Shoes");
        assertTrue(shoes, rows.indexOf(shoes) < dailyTitle && shoes.contains("| 2,380 sold / 5 left"));
        String tote = row(rows, "Leather Tote Bag");
        assertTrue(tote, rows.indexOf(tote) > dailyTitle && tote.contains("| ¥569.00 |"));
        // the deals on now show no upcoming price
        for (int i = 0; i < list.getChildCount(); i++) {
            View upcoming = list.getChildAt(i).findViewById(com.m18.mobile.android.R.id.upcoming_price_text);
            assertTrue(upcoming == null || !upcoming.isShown());
        }
    }

    // The header's menu button opens the side menu; back closes it and the hub stays
    @Test
    public void todaysSaleBackClosesSideMenu() throws Exception {
        backClosesSideMenu(open("qoo10://todayssale"), com.m18.mobile.android.R.id.header_view, com.m18.mobile.android.R.id.drawer_layout_total);
    }

    // A pull to refresh loads the hub again; its top menu, built anew, holds each section once
    @Test
    public void todaysSaleRefreshKeepsTopMenu() throws Exception {
        Activity screen = open("qoo10://todayssale");
        RecyclerView list = screen.findViewById(com.m18.mobile.android.R.id.today_sale_recycler_view);
        String menu = awaitRows(list, "Men's Oil Control Cleanser").get(1);
        assertTrue(menu, menu.endsWith("| Time sale | Daily deal"));
        int asked = count("GetShoppingAppTodaysSaleItemListAPI_570");
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(
                screen.findViewById(com.m18.mobile.android.R.id.swipe_refresh_layout), "mListener");
        pull.onRefresh();
        awaitTrue(() -> count("GetShoppingAppTodaysSaleItemListAPI_570") > asked);
        LaunchApp.idle(1000);
        // the top menu row as the list makes it when it needs a new one
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        RecyclerView.ViewHolder top = adapter.createViewHolder(list, adapter.getItemViewType(1));
        List<String> tabs = new ArrayList<>();
        texts(top.itemView, tabs);
        assertEquals(menu, String.join(" | ", tabs));
    }

    // Shopping Talk: the themes tab, then the posts and the goods talked about, each tab its own list
    @Test
    public void shoppingTalkTabs() throws Exception {
        FragmentActivity screen = (FragmentActivity) open("qoo10://shoppingtalk");
        assertTrue(awaitRows(shownList(screen), "Summer wardrobe").stream().anyMatch(r -> r.contains("Run in comfort")));

        click(screen.findViewById(com.m18.mobile.android.R.id.tabMenuView), "Post");
        List<String> posts = awaitRows(shownList(screen), "Wore the floral dress to a wedding Fits true to size, the fabric is light.");
        assertTrue(posts.toString(), posts.contains("Ben | 21 | Trail runner after 100 km Grip is still good, the sole shows little wear. | 4"));
        // the tab opened last lies over the one before: it hides it
        assertEquals(PixelFormat.OPAQUE, ((View) shownList(screen).getParent().getParent()).getBackground().getOpacity());

        click(screen.findViewById(com.m18.mobile.android.R.id.tabMenuView), "Item");
        List<String> items = awaitRows(shownList(screen), "¥99.00 | 0 | 0 | 1,020sold");
        assertTrue(items.toString(), items.size() >= 4);
        List<String> calls = server.calls();
        assertTrue(calls.toString(), calls.lastIndexOf("GetSearchShoppingTalkPostList") < calls.lastIndexOf("GetShoppingTalkItemList"));
    }

    static final String BEN_KEY = "mk-ben-2d81e4";
    static final String BEN_INFO = "{\"login_id\":\"ben\",\"enc_cust_no\":\"bn90002pk\",\"cust_nm\":\"Ben Wong\",\"member_kind\":\"P\",\"gender\":\"M\",\"is_adult\":true}";

    // A paid tweet's options unfollow its seller; the undo notice, closed without undo, sends the
    // unfollow, and the seller's tweets are gone from the next news
    @Test
    public void unfollowTweetSeller() throws Exception {
        ShoppingTweetsItemViewHolder card = tweetCard("Two new lip tint shades");
        card.itemView.findViewById(com.m18.mobile.android.R.id.tweet_option).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        assertEquals("1,300", ((TextView) options.findViewById(com.m18.mobile.android.R.id.admon_issued_text)).getText().toString());
        options.findViewById(com.m18.mobile.android.R.id.tweet_option_unfollow).performClick();

        Dialog undo = ShadowDialog.getLatestDialog();
        assertTrue(undo != options && undo.isShowing());
        undo.cancel();
        awaitTrue(() -> !undo.isShowing());
        assertEquals("pb5004tw", field("SetUnfollowTweetSeller", "encrypt_sell_cust_no"));
        assertTrue(news(true).stream().noneMatch(t -> "Two new lip tint shades".equals(t.getTitle())));
    }

    // Undo keeps the seller followed: nothing is sent
    @Test
    public void undoKeepsTheSeller() throws Exception {
        ShoppingTweetsItemViewHolder card = tweetCard("Trail runner restock");
        card.itemView.findViewById(com.m18.mobile.android.R.id.tweet_option).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.m18.mobile.android.R.id.tweet_option_unfollow).performClick();
        int sent = count("SetUnfollowTweetSeller");

        Dialog undo = ShadowDialog.getLatestDialog();
        undo.findViewById(com.m18.mobile.android.R.id.undo_layout).performClick();
        LaunchApp.idle(500);
        assertFalse(undo.isShowing());
        assertEquals(sent, count("SetUnfollowTweetSeller"));
        assertTrue(news(true).stream().anyMatch(t -> "Trail runner restock".equals(t.getTitle())));
    }

    //region helpers

    /** Opens a page address from a screen as the app does (PageUri) and returns the started screen, loaded. */
    private Activity open(String address) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PageUri.startRestoreActivity(from, address);
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        LaunchApp.idle(1000);
        return screen;
    }

    /** The first row that starts with the text. */
    private static String row(List<String> rows, String start) {
        for (String row : rows) {
            if (row.startsWith(start)) {
                return row;
            }
        }
        throw new AssertionError("no row " + start + " in " + rows);
    }

    /** The rows of the list once one of them shows the text. */
    private static List<String> awaitRows(RecyclerView list, String text) throws Exception {
        List<List<String>> last = new ArrayList<>();
        try {
            awaitTrue(() -> {
                last.clear();
                last.add(rows(list));
                return last.get(0).stream().anyMatch(r -> r.contains(text));
            });
        } catch (AssertionError e) {
            throw new AssertionError("no row with " + text + " in " + last);
        }
        return last.get(0);
    }

    /** The texts of every row, each row scrolled into view in turn; a row's texts joined by " | ". */
    private static List<String> rows(RecyclerView list) throws Exception {
        List<String> rows = new ArrayList<>();
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            list.scrollToPosition(i);
            LaunchApp.idle(50);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                List<String> texts = new ArrayList<>();
                texts(holder.itemView, texts);
                rows.add(String.join(" | ", texts));
            }
        }
        return rows;
    }

    private static void texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the shown text under root, as a finger does: its nearest view that takes taps gets the click. */
    private static void click(View root, String text) throws Exception {
        View view = find(root, text);
        assertNotNull("no " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        LaunchApp.idle(500);
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list of the Shopping Talk tab shown now: a tab opened the first time lies over the others. */
    private static RecyclerView shownList(FragmentActivity screen) {
        RecyclerView shown = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getView() != null) {
                shown = fragment.getView().findViewById(com.m18.mobile.android.R.id.recycler_view);
            }
        }
        assertNotNull("no tab shown", shown);
        return shown;
    }

    /** Taps the top banner of the list scrolled to its top; the address of the page it opens. */
    private String tapBanner(RecyclerView list) throws Exception {
        list.scrollToPosition(0);
        LaunchApp.idle(300);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // pages opened before
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View banner = list.getChildAt(i).findViewById(com.m18.mobile.android.R.id.bannerImage);
            if (banner != null && banner.isShown()) {
                banner.performClick();
                Intent page = shadowOf(app).getNextStartedActivity();
                assertNotNull("the banner opened nothing", page);
                return page.getStringExtra("url");
            }
        }
        throw new AssertionError("no top banner shown");
    }

    /** The hours, minutes and seconds the time sale countdown shows, in seconds. */
    private static long countdown(Activity screen) {
        View timer = screen.findViewById(com.m18.mobile.android.R.id.time_sale_timer_view);
        assertNotNull(timer);
        return 3600L * digits(timer, com.m18.mobile.android.R.id.time_hour)
                + 60L * digits(timer, com.m18.mobile.android.R.id.time_min)
                + digits(timer, com.m18.mobile.android.R.id.time_sec);
    }

    /** A field the timer hides (no hours left, say) counts as zero. */
    private static int digits(View timer, int id) {
        TextView field = timer.findViewById(id);
        return field.getVisibility() != View.VISIBLE ? 0 : Integer.parseInt(field.getText().toString().trim());
    }

    private String field(String method, String name) throws Exception {
        String request = server.lastRequest(method);
        assertNotNull(method + " not called", request);
        return new JSONObject(request).optString(name);
    }

    private int count(String method) {
        int n = 0;
        for (String call : server.calls()) {
            if (call.equals(method)) {
                n++;
            }
        }
        return n;
    }

    /** Ben signed in, as the page's login bridge stores it. */
    private void signIn() {
        PreferenceLoginManager login = PreferenceLoginManager.getInstance(app);
        login.setLoginKeyValue(BEN_KEY, true);
        login.setLoginInfoValue(Base64.encodeToString(BEN_INFO.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), true);
    }

    /** The tweets of the seller news, as the app's news requester gets them. */
    private List<ShoppingNewsData> news(boolean signedIn) throws Exception {
        if (signedIn) {
            signIn();
        }
        List<ShoppingNewsShopLiveData> got = new ArrayList<>();
        new GetShoppingNewsShopLive(app) {
            @Override
            public void onComplete(ShoppingNewsShopLiveData response) {
                got.add(response);
            }

            @Override
            public void onFail(String exception) {
            }
        }.call();
        awaitTrue(() -> !got.isEmpty());
        return got.get(0).getShopping_tweet_list();
    }

    /** The home feed's card of the tweet with this title, on a screen, Ben signed in. */
    private ShoppingTweetsItemViewHolder tweetCard(String title) throws Exception {
        List<ShoppingNewsData> tweets = news(true);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(screen);
        screen.setContentView(parent);
        ShoppingTweetsItemViewHolder card = new ShoppingTweetsItemViewHolder(
                LayoutInflater.from(screen).inflate(com.m18.mobile.android.R.layout.recycler_view_tweets_item, parent, false));
        for (int i = 0; i < tweets.size(); i++) {
            if (title.equals(tweets.get(i).getTitle())) {
                card.bindData(tweets.get(i), i);
                parent.addView(card.itemView);
                LaunchApp.idle(200);
                return card;
            }
        }
        throw new AssertionError("no tweet " + title);
    }

    /** Lets the main looper and the network run until the condition holds. */
    private static void awaitTrue(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not in time");
            }
            LaunchApp.idle(100);
        }
    }

    //endregion
}
