/*
 * Builds the home screen's main banner. The constructor inflates the layout and asks the contents
 * manager for the banner JSON. The load callback parses that JSON and either fills a looping pager
 * and its gallery navigator or hides both. The last applied contents version is kept, so a
 * repeated callback with the same version does nothing. A banner tap opens a web screen with the
 * tapped URL, and refreshContentsIndex moves the pager back to the first position.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.content.Intent;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.adapter.home.MainBannerPagerAdapter;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;
import net.sytador.common.views.ViewPagerAdapter;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.common.shopping.fragment.HomeContents;

/**
 * Home main banner view
 */
public class HomeMainBanner implements HomeContents {

    private View mView;
    private LoopViewPager mIvHomeBanner;
    private GalleryNavigator mBannerNavi;

    private Context mContext;

    /**
     * Version of the banner data last shown. It is only updated after a successful setup, so a
     * load that parsed no banners is parsed again on the next callback.
     */
    private String contentsVersion = "";

    public HomeMainBanner(Context con) {
        this.mContext = con;
        init();
    }

    @Override
    public void init() {
        // Inflated without a parent. The owner attaches the view it gets from getContentsView.
        mView = LayoutInflater.from(mContext).inflate(R.layout.shopping_view_home_banner, null, false);
        mIvHomeBanner = (LoopViewPager) mView.findViewById(R.id.home_banner_pager);
        mBannerNavi = (GalleryNavigator) mView.findViewById(R.id.home_banner_navi);

        loadContents();
    }

    @Override
    public void loadContents() {

        try {
            ContentsManager.getInstance().getContentsDirPath(
                    this, "ContentsBanner", "ContentsMainBanner.json", new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedContents, T resultData) {
                            // The listener can be called more than once. Comparing versions keeps
                            // the pager from being rebuilt for contents it already shows.
                            if (!loadedContents.getContentsVersion().equals(contentsVersion)) {
                                BannerDataList parsingDataList = AppUtils.getParsingContents(mContext, BannerDataList.class, loadedContents.getContentsPath(), "ContentsBanner");
                                if (parsingDataList != null && parsingDataList.size() > 0) {
                                    setMainBanner(parsingDataList, loadedContents.getContentsDir());
                                    contentsVersion = loadedContents.getContentsVersion();
                                } else {
                                    // With no usable banners, the pager and navigator are hidden.
                                    // They stay hidden until a later load succeeds, because
                                    // setMainBanner makes the pager visible again.
                                    mIvHomeBanner.setVisibility(View.GONE);
                                    mBannerNavi.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // A failure while requesting contents is only printed, and the view stays as it was
            // inflated.
            e.printStackTrace();
        }
    }

    private void setMainBanner(BannerDataList resultList, String localFilePath) {
        mIvHomeBanner.setVisibility(View.VISIBLE);
        // The adapter's web-open hook is routed to popupActivity, so a tap starts
        // ShoppingWebActivity with the banner URL.
        MainBannerPagerAdapter mainBannerPagerAdapter = new MainBannerPagerAdapter(mContext, resultList, localFilePath, "") {
            @Override
            public void startWebActivity(String url) {
                popupActivity(url);
            }
        };

        mIvHomeBanner.setAdapter(mainBannerPagerAdapter);

        mIvHomeBanner.setPageNavigation(mBannerNavi);
        mIvHomeBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mIvHomeBanner.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // The page count is read back from the adapter just installed. The navigator is only shown
        // when there is more than one page to move between.
        int size = ((MainBannerPagerAdapter) mIvHomeBanner.getAdapter()).getPageCount();

        if (size > 1) {
            mBannerNavi.setVisibility(View.VISIBLE);
        } else {
            mBannerNavi.setVisibility(View.GONE);
        }

        // Smooth-scrolls to the item whose index equals the page count. For example, with 4
        // banners the pager moves to item 4.
        mIvHomeBanner.setCurrentItem(size, true);
        mView.invalidate();
    }


    private void popupActivity(String openUrl) {
        // The URL is passed under the "url" extra, which the web activity receives.
        Intent intent = new Intent(mContext, ShoppingWebActivity.class);
        intent.putExtra("url", openUrl);
        mContext.startActivity(intent);
    }


    @Override
    public View getContentsView() {
        return mView;
    }

    @Override
    public void refreshContentsIndex() {
        // Resets only when the current item is not on a multiple of the page count. With 5 pages,
        // item 7 gives 7 % 5 = 2 and resets to 0, while item 10 gives 0 and is left alone. The
        // null-adapter and zero-count checks come first, so the modulo never divides by zero.
        if (mIvHomeBanner.getAdapter() != null && ((ViewPagerAdapter) mIvHomeBanner.getAdapter()).getPageCount() != 0 && mIvHomeBanner.getCurrentItem() % ((ViewPagerAdapter) mIvHomeBanner.getAdapter()).getPageCount() != 0) {
            mIvHomeBanner.setCurrentItem(0);
        }
    }
}
