/*
 * A recycler row that shows a banner carousel as wide as the display, with a "current / total"
 * page label. bindData hides the whole row when the list is null or empty and otherwise hands the
 * list to setBanner. fragmentType is one of "T", "D" or "G" and picks which web-activity launcher
 * a tapped banner calls. The launcher also gets the category from the latest bind, which is kept
 * in the currentCtg field.
 */
package net.sytador.common.shopping.main.TimeSale;

import androidx.viewpager.widget.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.DailyDealInfo;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.MainLoopViewPager;

public class BottomBannerViewHolder extends MainBaseRecyclerViewAdapter<List<DailyDealInfo.Banner>> {

    private FrameLayout mRootLayout;
    private FrameLayout mNaviRootLayout;
    private MainLoopViewPager mViewPager;
    private TextView mNavigation;
    private String fragmentType;

    /**
     * Width-to-height ratio of the pager. On a display 1080 px wide, the height is (int)(1080 /
     * 3.1) = 348 px.
     */
    private float ratio = 3.1f;
    private String emptyString = "";
    private String currentCtg;
    private List<DailyDealInfo.Banner> mBannerList;
    private BannerPagerAdapter adapter;

    public BottomBannerViewHolder(View itemView, String fragmentType) {
        super(itemView);

        this.fragmentType = fragmentType;

        mRootLayout = (FrameLayout) findViewById(R.id.banner_root_layout);
        mNaviRootLayout = (FrameLayout) findViewById(R.id.navi_bg);
        mViewPager = (MainLoopViewPager) findViewById(R.id.home_banner_pager);
        mNavigation = (TextView) findViewById(R.id.timesale_banner_text_navi);

        mRootLayout.setPadding(0, 0, 0, 0);

        int width = getDispWidth();

        ViewGroup.LayoutParams viewPagerParam = mViewPager.getLayoutParams();

        // The cast to int drops the fraction, so the height is rounded down.
        viewPagerParam.height = (int) (width / ratio);
        viewPagerParam.width = width;

        mViewPager.setLayoutParams(viewPagerParam);
    }

    @Override
    public void bindData(List<DailyDealInfo.Banner> item, String currentCtg) {
        if (item != null && item.size() > 0) {
            setVisibleBanner(View.VISIBLE);
            setBanner(item, currentCtg);
        } else {
            setVisibleBanner(View.GONE);
        }
    }

    private void setBanner(final List<DailyDealInfo.Banner> bannerList, final String currentCtg) {
        // The adapter is built on the first bind and again when a different list is bound. Its
        // click handler reads the latest currentCtg. Later binds of the same list only notify the
        // loop adapter and request a new layout.
        this.currentCtg = currentCtg;
        // The lists are compared by reference. A new list with the same contents still builds a
        // new adapter and listener.
        if (adapter == null || mBannerList != bannerList) {
            mBannerList = bannerList;
            adapter = new BannerPagerAdapter(itemView.getContext(), bannerList) {
                @Override
                public void startWebActivity(String bannerLink) {
                    // An empty link, or a fragmentType other than "T", "D" or "G", makes the tap
                    // do nothing.
                    if (!TextUtils.isEmpty(bannerLink)) {
                        if (fragmentType.equals("T")) {
                            startHomeTimeSaleFragWebActivity(bannerLink, BottomBannerViewHolder.this.currentCtg);
                        } else if (fragmentType.equals("D")) {
                            startHomeDailyDealFragWebActivity(bannerLink, BottomBannerViewHolder.this.currentCtg);
                        } else if (fragmentType.equals("G")) {
                            startHomeGroupBuyFragWebActivity(bannerLink, BottomBannerViewHolder.this.currentCtg);
                        }
                    }
                }
            };

            mViewPager.setAdapter(adapter);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    mViewPager.setCurrentItem(position);
                    // The label is redrawn on every page change, so it follows swipes and
                    // automatic paging alike.
                    setNavigationText(position);
                }
            });

            // The label only appears when there is more than one page. With a single banner it is
            // hidden, since "1 / 1" adds nothing.
            if (((BannerPagerAdapter) mViewPager.getAdapter()).getPageCount() > 1) {
                mNavigation.setVisibility(View.VISIBLE);
                // The first label uses the position from getRandomNum, so it matches the page the
                // loop pager starts on.
                setNavigationText(mViewPager.getRandomNum());
            } else {
                mNavigation.setVisibility(View.GONE);
            }
            itemView.invalidate();
        } else {
            // The same list object is bound again, so the pager and listener are kept. Only the
            // loop adapter is told to redraw, which picks up any changes made inside the list.
            mViewPager.getLoopAdapter().notifyDataSetChanged();
            itemView.requestLayout();
        }
    }

    /**
     * The position starts at 0, so position 2 of 5 pages reads "3 / 5", with the "3" bold and
     * sized by home_banner_current_position. The text is cleared first because the parts are added
     * with append.
     */
    private void setNavigationText(int position) {
        mNavigation.setText(emptyString);

        int currentPage = position + 1;

        SpannableString curSpannableString = new SpannableString(Integer.toString(currentPage));
        curSpannableString.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_banner_current_position)), 0, curSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        curSpannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, curSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNavigation.append(curSpannableString);

        String maxString = " / " + ((BannerPagerAdapter) mViewPager.getAdapter()).getPageCount();
        mNavigation.append(maxString);
    }

    private void setVisibleBanner(int visibility) {
        // The navigation layer, pager and root are switched together, and requestLayout lets the
        // row's height change when it is hidden or shown again.
        mNaviRootLayout.setVisibility(visibility);
        mViewPager.setVisibility(visibility);
        mRootLayout.setVisibility(visibility);
        itemView.requestLayout();
    }

}
