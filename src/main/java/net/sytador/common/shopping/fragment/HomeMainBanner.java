/*
 * Builds a home-screen banner carousel. The constructor inflates the layout, finds the pager and
 * its page indicator, and immediately asks the contents manager for the banner JSON. When a
 * callback reports a version different from the one last applied, the file is parsed into a banner
 * list. A non-empty list installs an adapter whose clicks open the web activity. An empty or
 * failed parse hides both the pager and the indicator. The stored contents version is the only
 * state shared across callbacks, and it stops the adapter from being rebuilt for a version already
 * shown.
 */
package net.sytador.common.shopping.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.BannerDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.adapter.MainBannerPagerAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.InfinitePagerAdapter;
import net.sytador.common.views.InfiniteViewPager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class HomeMainBanner implements HomeContents {
    private Context mContext;
    private View mView;

    private InfiniteViewPager mIvHomeBanner;
    private GalleryNavigator mBannerNavi;

    /**
     * Compared against each loaded version, and updated only after a non-empty list has been
     * applied, so an empty result for a version leaves it eligible to be processed again on a
     * later callback.
     */
    private String contentsVersion = "";

    public HomeMainBanner(Context con) {
        mContext = con;
        init();
    }


    /***********************************************************************************************
     * HomeContent Override
     ***********************************************************************************************/
    @Override
    public void init() {
        // Inflated with no parent, so this view is handed out through getContentsView and attached
        // by whoever hosts it.
        mView = LayoutInflater.from(mContext).inflate(R.layout.shopping_view_home_banner, null, false);

        mIvHomeBanner = (InfiniteViewPager)mView.findViewById(R.id.home_banner_pager);
        mBannerNavi = (GalleryNavigator)mView.findViewById(R.id.home_banner_navi);

        // init ends by starting the load, so constructing the object triggers it; the callback
        // uses mIvHomeBanner and mBannerNavi, which is why both are assigned first.
        loadContents();
    }


    @Override
    public void loadContents() {
        try {
            // Requests the main banner file from the banner contents directory; any exception from
            // the request is printed and ignored, leaving the views as inflated.
            ContentsManager.getInstance().getContentsDirPath(this,
                                                             "ContentsBanner",
                                                             "ContentsMainBanner.json",
                                                             new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents,
                                                int listenerCallCount,
                                                ContentsLoadData loadedData, T parsingObject) {
                    // Callbacks that report the version already on screen do nothing, so the
                    // adapter and current page are left untouched.
                    if (!loadedData.getContentsVersion().equals(contentsVersion)) {
                        String contentsPath = loadedData.getContentsPath();
                        BannerDataList parsingDataList = AppUtils.getParsingContents(mContext, BannerDataList.class, contentsPath, "ContentsBanner");

                        if (parsingDataList != null && parsingDataList.size() > 0) {
                            setMainBanner(parsingDataList, loadedData.getContentsDir());
                            contentsVersion = loadedData.getContentsVersion();
                        } else {
                            // An empty or null parse hides both views, but contentsVersion is not
                            // updated.
                            mIvHomeBanner.setVisibility(View.GONE);
                            mBannerNavi.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Re-shows the pager, since an earlier empty load may have hidden it, and installs a fresh
     * adapter that reads banner assets from the given contents directory.
     */
    private void setMainBanner(BannerDataList resultList, String localFilePath) {
        mIvHomeBanner.setVisibility(View.VISIBLE);

        // The anonymous subclass routes banner clicks to popupActivity, so each click opens the
        // web activity with the banner's URL.
        MainBannerPagerAdapter adapter = new MainBannerPagerAdapter(mContext, resultList, localFilePath) {
            @Override
            public void startWebActivity(String url) {
                popupActivity(url);
            }
        };

        mIvHomeBanner.setAdapter(adapter);
        mIvHomeBanner.setPageNavigation(mBannerNavi);
        mIvHomeBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIvHomeBanner.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });
        // The adapter's page count decides the indicator: one banner hides it, while three show
        // it.
        int size = ((MainBannerPagerAdapter)mIvHomeBanner.getAdapter()).getPageCount();

        if (size > 1) {
            mBannerNavi.setVisibility(View.VISIBLE);
        } else {
            mBannerNavi.setVisibility(View.GONE);
        }
        // Starts on position size with a smooth scroll; for 3 pages that is item 3, and 3 % 3 ==
        // 0, the same index refreshContentsIndex treats as the first page.
        mIvHomeBanner.setCurrentItem(size, true);

        mView.invalidate();
    }


    /**
     * Opens ShoppingWebActivity with the URL passed as the "url" extra.
     */
    private void popupActivity(String openUrl){
        Intent webIntent = new Intent(mContext, ShoppingWebActivity.class);
        webIntent.putExtra("url", openUrl);
        mContext.startActivity(webIntent);
    }


    /***********************************************************************************************
     * HomeContent Override
     ***********************************************************************************************/
    @Override
    public View getContentsView() {
        return mView;
    }

    @Override
    public void refreshContentsIndex() {
        // Resets to item 0 only when an adapter exists, its page count is non-zero (which also
        // guards the modulo), and the current position is not already on a multiple of the count.
        // For example, with 3 pages, position 4 gives 4 % 3 = 1 and resets, while position 6 is
        // left alone.
        if (mIvHomeBanner.getAdapter() != null && ((InfinitePagerAdapter)mIvHomeBanner.getAdapter()).getPageCount() != 0 &&
                    mIvHomeBanner.getCurrentItem() % ((InfinitePagerAdapter)mIvHomeBanner.getAdapter()).getPageCount() != 0) {
            mIvHomeBanner.setCurrentItem(0);
        }
    }

}
