/*
 * Turns in-app page addresses into Android intents for the matching shopping screens. An instance
 * parses one address, keeping the lowercased host and a UriHelper for query values, and
 * getTargetIntent picks a screen from that host, returning null when none matches.
 * startRestoreActivity works on a raw address string instead: it matches prefixes under both
 * PAGE_URI_HEADER and a second scheme, and always starts an activity, falling back to the web
 * screen. Search screens receive restore data built by AppUtils from the whole address.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.activities.ShoppingTalkActivity;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.main.activities.DailyDealActivity;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.shopping.main.activities.TimeSaleActivity;
import net.sytador.common.shopping.main.section.result.SectionResultActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.GroupCategoryActivity;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.qlibrary.utils.UriHelper;

public class PageUri {

    /**
     * Headers ending in "?" are matched by startRestoreActivity with the "?" included, so an
     * address for such a page with no query string falls through to the web screen.
     */
    public static final String PAGE_URI_HEADER = "qoo10://";
    public static final String TODAYS_SALE_HEADER = PAGE_URI_HEADER + "todayssale";
    public static final String BEST_SELLER_HEADER = PAGE_URI_HEADER + "bestseller";
    public static final String QBOX_HEADER = PAGE_URI_HEADER + "qbox";

    public static final String CATEGORY_HEADER = PAGE_URI_HEADER + "category";  // category list
    public static final String SEARCH_CATEGORY_HEADER = PAGE_URI_HEADER + "searchcategory?";
    public static final String SEARCH_GROUP_CATEGORY_HEADER = PAGE_URI_HEADER + "searchcategorygroup?";

    public static final String SEARCH_TOTAL_HEADER = PAGE_URI_HEADER + "searchtotal?";
    public static final String SEARCH_IMAGE_HEADER = PAGE_URI_HEADER + "searchimage?";
    public static final String SEARCH_SECTION_HEADER = PAGE_URI_HEADER + "searchsection?";
    public static final String GROUP_BUY_HEADER = PAGE_URI_HEADER + "groupbuy?";
    public static final String SHOPPING_TALK = PAGE_URI_HEADER + "shoppingtalk";
    public static final String MAIN_HOME_URL = PAGE_URI_HEADER + "home?url=";
    public static final String DAILY_DEAL_HEADER = PAGE_URI_HEADER + "dailydeal?";
    public static final String TIME_SALE_HEADER = PAGE_URI_HEADER + "timesale?";
    public static final String FLIER_LIST_HEADER = PAGE_URI_HEADER + "flieritemlist?";
    /**
     * Host of the parsed address in lower case; it may be empty.
     */
    private String mPage;
    private String mPageUrl;
    private UriHelper mUriHelper;

    public PageUri(String pageUrl) {
        parseUri(pageUrl);
    }

    public Intent getTargetIntent(Context context) {
        // With no host there is nothing to match, so no intent is built.
        if (TextUtils.isEmpty(mPage)) {
            return null;
        }

        // Each branch asks whether the header string contains the host, so host "bestseller"
        // matches BEST_SELLER_HEADER; branches are tried in order and the first hit wins.
        if (TODAYS_SALE_HEADER.contains(mPage)) {
            return new Intent(context, TodaysSaleActivity.class);
        } else if (BEST_SELLER_HEADER.contains(mPage)) {
            return new Intent(context, BestSellerActivity.class);
        } else if (QBOX_HEADER.contains(mPage)) {
            return new Intent(context, QboxActivity.class);
        } else if (CATEGORY_HEADER.contains(mPage)) {
            return new Intent(context, CategoryActivity.class);
        } else if ((PAGE_URI_HEADER + mPage + "?").equals(SEARCH_CATEGORY_HEADER)) {
            Intent intent = new Intent(context, SearchCategoryActivity.class);
            // The whole address, not just the host, is handed to the restore parser.
            intent.putExtra("searchHistory", getSearchRestoreData(mPageUrl));
            return intent;
        } else if (SEARCH_GROUP_CATEGORY_HEADER.contains(mPage)) {
            Intent intent = new Intent(context, GroupCategoryActivity.class);
            // Query values come from UriHelper with an empty default; this path reads "group_code"
            // and the search-total path reads "keyword".
            String groupCode = getQueryValue("group_code");
            intent.putExtra("groupPosition", groupCode);
            return intent;
        } else if (SEARCH_TOTAL_HEADER.contains(mPage)) {
            Intent intent = new Intent(context, SearchTotalActivity.class);
            String keyword = getQueryValue("keyword");
            intent.putExtra("keyword", keyword);
            return intent;
        } else if (SEARCH_SECTION_HEADER.contains(mPage)) {
            Intent intent = new Intent(context, SectionResultActivity.class);
            intent.putExtra("sectionSearchInfo", mPageUrl);
            return intent;
        }

        // Hosts with no branch here, such as searchimage or dailydeal, give null even though
        // startRestoreActivity handles them.
        return null;
    }

    private String getQueryValue(String key) {
        String code = null;
        if (mUriHelper != null) {
            code = mUriHelper.getParamterValue(key, "");
        }
        return code;
    }

    private void parseUri(String pageUrl) {
        // The raw address is kept as well, since the search-section screen is given it whole.
        mPageUrl = pageUrl;
        mUriHelper = new UriHelper(pageUrl);
        mPage = mUriHelper.getHost();
        if (!TextUtils.isEmpty(mPage)) {
            mPage = mPage.toLowerCase();
        }
    }


    /**
     * URLに応じた画面を再生成して起動する。
     */
    public static void startRestoreActivity(Context context, String addr) {
        Intent intent = null;

        // Tracking data is cleared with empty values on every call, before any screen is chosen.
        PreferenceManager.getInstance(context).setTrackingData("", "");

        // Prefixes are tested in order and the first match wins; each check up to image search
        // also accepts the same path under the second scheme, while the branches from shopping
        // talk onward accept only PAGE_URI_HEADER.
        if (addr.startsWith(PageUri.BEST_SELLER_HEADER) || addr.startsWith("qoo10h://bestseller")) {
            intent = new Intent(context, BestSellerActivity.class);
            // REORDER_TO_FRONT brings an existing instance of the screen forward in its task
            // instead of stacking a new one; the search screens below are launched without it.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else if (addr.startsWith(PageUri.CATEGORY_HEADER) || addr.startsWith("qoo10h://category")) {
            intent = new Intent(context, CategoryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else if (addr.startsWith(PageUri.QBOX_HEADER) || addr.startsWith("qoo10h://qbox")) {
            intent = new Intent(context, QboxActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else if (addr.startsWith(PageUri.TODAYS_SALE_HEADER) || addr.startsWith("qoo10h://todayssale")) {
            intent = new Intent(context, TodaysSaleActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else if (addr.startsWith(PageUri.SEARCH_GROUP_CATEGORY_HEADER) || addr.startsWith("qoo10h://searchcategorygroup?")) {
            UriHelper uriHelper = new UriHelper(addr);
            String groupCode = uriHelper.getParamterValue("group_code", "");
            String title = uriHelper.getParamterValue("title", "");
            intent = new Intent(context, GroupCategoryActivity.class);
            intent.putExtra("groupPosition", groupCode);
            intent.putExtra("title", title);

        } else if (addr.startsWith(PageUri.SEARCH_CATEGORY_HEADER) || addr.startsWith("qoo10h://searchcategory?")) {
            SearchInfo searchInfo = getSearchRestoreData(addr);
            intent = new Intent(context, SearchCategoryActivity.class);
            intent.putExtra("searchHistory", searchInfo);

        } else if (addr.startsWith(PageUri.SEARCH_TOTAL_HEADER) || addr.startsWith("qoo10h://searchtotal?")) {
            // The keyword comes from the "search_str" parameter, unlike getTargetIntent, which
            // reads "keyword".
            String searchKeyword = getSearchRestoreKeyword(addr);
            intent = new Intent(context, SearchTotalActivity.class);
            intent.putExtra("keyword", searchKeyword);

        } else if (addr.startsWith(PageUri.SEARCH_IMAGE_HEADER) || addr.startsWith("qoo10h://searchimage?")) {
            SearchInfo searchInfo = getSearchRestoreData(addr);
            intent = new Intent(context, ImageSearchResultActivity.class);
            intent.putExtra("searchHistory", searchInfo);

        } else if (addr.startsWith(PageUri.SHOPPING_TALK)) {
            intent = new Intent(context, ShoppingTalkActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else if (addr.startsWith(PageUri.MAIN_HOME_URL)) {
            intent = new Intent(context, IntroBannerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else if (addr.startsWith(PageUri.DAILY_DEAL_HEADER)) {
            intent = new Intent(context, DailyDealActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else if (addr.startsWith(PageUri.TIME_SALE_HEADER)) {
            intent = new Intent(context, TimeSaleActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else if (addr.startsWith(PageUri.GROUP_BUY_HEADER)) {
            intent = new Intent(context, GroupBuyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else if (addr.startsWith(PageUri.SEARCH_SECTION_HEADER)) {
            intent = new Intent(context, SectionResultActivity.class);
            intent.putExtra("sectionSearchInfo", addr);
        } else {
            // Any address not matched above, including plain web links, opens the web screen with
            // the address passed as "url".
            intent = new Intent(context, ShoppingWebActivity.class);
            intent.putExtra("url", addr);
        }

        // Every path assigns an intent, so startActivity is always reached.
        context.startActivity(intent);
    }

    private static String getSearchRestoreKeyword(String url) {
        String keyword = "";
        // Returns empty when the address is empty or has no query string; otherwise returns the
        // "search_str" value, with an empty default.
        if (!TextUtils.isEmpty(url)) {
            UriHelper uriHelper = new UriHelper(url);
            if (!TextUtils.isEmpty(uriHelper.getParametersString())) {
                keyword = uriHelper.getParamterValue("search_str", "");
            }
        }

        return keyword;
    }

    /**
     * URLから検索復元用のSearchInfoを返す。
     */
    private static SearchInfo getSearchRestoreData(String keyword) {
        // Parsing is handed to AppUtils; the parameter holds the full address.
        SearchInfo searchInfo = AppUtils.getSearchRestoreData(keyword);
        return searchInfo;
    }

}
