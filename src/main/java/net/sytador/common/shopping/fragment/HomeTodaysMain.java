/*
 * Builds one home section of goods: daily deal, group buy, auction or time sale, chosen by the
 * contents file name given to the constructor. Construction creates a MainSessionView and starts a
 * gender-keyed load from the goods-list directory. When a callback brings a new version with a
 * non-empty path, the parsed search result goes to setTodaysMainContents. That method picks the
 * title, link path, pager adapter and height, then passes them to the session view. Later,
 * refreshContentsIndex and actTimer work on that view, and actTimer acts only when a time-sale
 * adapter is installed.
 */
package net.sytador.common.shopping.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultOfSytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.adapter.DailyDealPagerAdapter;
import net.sytador.common.shopping.adapter.HomeAuctionPagerAdapter;
import net.sytador.common.shopping.adapter.HomeGroupBuyPagerAdapter;
import net.sytador.common.shopping.adapter.TimeSalePagerAdapter;
import net.sytador.common.shopping.views.MainSessionView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.InfinitePagerAdapter;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class HomeTodaysMain implements HomeContents {
    private Context mContext;
    private MainSessionView mMainSession;

    private String contentsVersion = "";
    /**
     * Matched literally against four names in setTodaysMainContents. Any other name leaves title
     * 0, an empty link and a null adapter passed to initMainSessionView.
     */
    private String contentsDataFileName;


    public HomeTodaysMain(Context con, String contentsDataFileName) {
        mContext = con;
        this.contentsDataFileName = contentsDataFileName;
        init();
    }


    /***********************************************************************************************
     * HomeContent Override
     ***********************************************************************************************/
    @Override
    public void init() {
        // The session view is itself the contents view returned by getContentsView; no layout is
        // inflated here.
        mMainSession = new MainSessionView(mContext);

        loadContents();
    }

    @Override
    public void loadContents() {
        try {
            String gender = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();

            ContentsManager.getInstance().getContentsDirPathWithGender(this,
                                                                       "ContentsTodaysSaleMainGoodsList",
                                                                       contentsDataFileName,
                                                                       gender,
                                                                       new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isNewContents,
                                                 int listenerCallCount,
                                                 ContentsLoadData loadedData,
                                                 T parsingObject) {

                    if (!loadedData.getContentsVersion().equals(contentsVersion)) {
                        // The version is recorded before the path is checked, so a callback with
                        // an empty path marks that version as handled and it is not retried.
                        contentsVersion = loadedData.getContentsVersion();

                        String filePath = loadedData.getContentsPath();

                        // TextUtils.isEmpty treats both null and "" as empty, so neither reaches
                        // the parser.
                        if (!TextUtils.isEmpty(filePath)) {
                            setTodaysMainContents(AppUtils.getParsingContents(mContext, SearchResultOfSytadorSearchAPIResult.class,
                                                                                 filePath, "ContentsTodaysSaleMainGoodsList"));

                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Defaults are the values used when the file name matches none of the four cases: no title,
     * empty link, null adapter and the standard height.
     */
    public void setTodaysMainContents(SearchResultOfSytadorSearchAPIResult parsingDataList) {
        int titleId = 0;
        String link = "";
        InfinitePagerAdapter<SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult> adapter = null;
        int pagerHeight = R.dimen.home_daily_total_height;

        if (contentsDataFileName.equals("Contents_DailyDeal.json")) {
            titleId = R.string.menu_daily_deal;
            link = "/gmkt.inc/Mobile/Deal/DailyDeal.aspx";

            adapter = new DailyDealPagerAdapter(mContext, parsingDataList, 3);

        } else if (contentsDataFileName.equals("Contents_GroupBuy.json")) {
            titleId = R.string.menu_group_buy;
            link = "/gmkt.inc/Mobile/Deal/GroupBuy.aspx";

            adapter = new HomeGroupBuyPagerAdapter(mContext, parsingDataList, 3);

        } else if (contentsDataFileName.equals("Contents_Auction.json")) {
            titleId = R.string.menu_auction;
            link = "/gmkt.inc/Mobile/Auction/Default.aspx";

            adapter = new HomeAuctionPagerAdapter(mContext, parsingDataList, 3);

        } else if (contentsDataFileName.equals("Contents_TimeSale.json")) {
            titleId = R.string.menu_time_sale;
            link = "/gmkt.inc/Mobile/Deal/TimeSale.aspx";

            // Only the time-sale adapter gets a click override here, which opens the web activity
            // with the clicked URL.
            adapter = new TimeSalePagerAdapter(mContext, parsingDataList) {
                @Override
                public void clickItem(String url) {
                    Intent webIntent = new Intent(mContext, ShoppingWebActivity.class);
                    webIntent.putExtra("url", url);
                    mContext.startActivity(webIntent);
                }
            };

            // The taller height and the repeat navigator type are set before initMainSessionView
            // is called below.
            pagerHeight = R.dimen.home_time_sale_total_size;
            mMainSession.setNavigationType(GalleryNavigator.TYPE_REPEAT);
        }

        mMainSession.initMainSessionView(titleId, link, adapter, pagerHeight);
    }


    /***********************************************************************************************
     * HomeContent Override
     ***********************************************************************************************/
    @Override
    public View getContentsView() {
        return mMainSession;
    }

    @Override
    public void refreshContentsIndex() {
        // Refreshes the index only while the session view is visible.
        if (mMainSession.getVisibility() == View.VISIBLE) {
            mMainSession.refreshIndex();
        }
    }


    /***********************************************************************************************
     * HomeTodaysMain Method
     ***********************************************************************************************/
    public void actTimer(boolean isActive) {
        // Starts or stops the countdown only when a TimeSalePagerAdapter is installed; in every
        // other case, including before any content loads, the call does nothing.
        if (mMainSession != null && mMainSession.getAdapter() != null
                && mMainSession.getAdapter() instanceof TimeSalePagerAdapter) {

            if (isActive) {
                ((TimeSalePagerAdapter)mMainSession.getAdapter()).startTimer();
            } else {
                ((TimeSalePagerAdapter)mMainSession.getAdapter()).stopTimer();
            }
        }
    }

}
