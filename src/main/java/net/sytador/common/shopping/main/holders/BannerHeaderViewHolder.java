/*
 * Header row for the main banners: a looping pager sized to the display width at a 2.46:1 ratio, a
 * "current / total" page label, and an open/close button. bindData builds the pager adapter once
 * per data list, wires page changes to the label, and shows controls according to how many banners
 * there are. Taps on the button, and on the label when it is enabled, call the subclass's
 * bannerOpenClose first and then flip the fold state through bindFoldState. randomizeIndex and
 * bindIndex let a caller move to a random page and later restore it.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import net.sytador.common.R;
import net.sytador.common.adapter.home.MainBannerPagerAdapter;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.views.MainLoopViewPager;

public abstract class BannerHeaderViewHolder extends MainBaseRecyclerViewAdapter<BannerDataItem> {

    private MainBannerPagerAdapter adapter;

    private MainLoopViewPager mViewPager;

    private LinearLayout textNaviContainer;
    private TextView mNavigation;
    private ImageView showAllButton;

    private int mWidthPx;
    private int mBannerHeight;
    private float ratio = 2.46f;
    private boolean isExpanded = false;

    public BannerHeaderViewHolder(View itemView) {
        super(itemView);

        mViewPager = (MainLoopViewPager) findViewById(R.id.home_banner_pager);
        textNaviContainer = (LinearLayout) findViewById(R.id.navi_bg);
        mNavigation = (TextView) findViewById(R.id.home_banner_text_navi);
        mWidthPx = getDispWidth();
        // Height follows width at 2.46:1; for a 1080 px display, 1080 / 2.46 = 439.02, truncated
        // to 439 px.
        mBannerHeight = (int) (mWidthPx / ratio);

        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        layoutParams.height = mBannerHeight;
        layoutParams.width = mWidthPx;
        mViewPager.setLayoutParams(layoutParams);

        showAllButton = itemView.findViewById(R.id.btn_open);
        itemView.findViewById(R.id.btn_open).setVisibility(View.VISIBLE);
        // Runs the subclass hook first, then passes the negation of the stored flag so each tap
        // alternates the fold state.
        itemView.findViewById(R.id.btn_open).setOnClickListener(v -> {
            bannerOpenClose();
            bindFoldState(!isExpanded);
        });
    }

    /**
     * Folding disables swiping, fades the page label out over 100 ms and swaps the button icon;
     * unfolding reverses all three. The flag is stored into isExpanded as given, so from false a
     * tap passes true, the next tap passes false, and so on.
     */
    public void bindFoldState(boolean isFold) {
        if (isFold) {
            mViewPager.setPagingEnabled(false);
            mNavigation.animate().setDuration(100).alpha(0).start();
            showAllButton.setImageResource(R.drawable.btn_bnrfold);
        } else {
            mViewPager.setPagingEnabled(true);
            mNavigation.animate().setDuration(100).alpha(1).start();
            showAllButton.setImageResource(R.drawable.btn_allbnr);
        }

        isExpanded = isFold;
    }

    public void bindData(BannerDataList dataList, String gender) {
        // A null or empty list changes nothing: the previous adapter, page and labels stay in
        // place.
        if (dataList != null && dataList.size() > 0) {
            if (this.adapter == null) {
                this.adapter = new MainBannerPagerAdapter(itemView.getContext(), dataList, "", gender) {
                    @Override
                    public void startWebActivity(String url) {
                        BannerHeaderViewHolder.this.startWebActivity(getContext(), url);
                    }
                };
                mViewPager.setAdapter(this.adapter);

                mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        mViewPager.setCurrentItem(position);
                        setNavigationText(position);
                    }
                });

                textNaviContainer.setOnClickListener(v -> {
                    bannerOpenClose();
                    bindFoldState(!isExpanded);
                });
                // The label area starts disabled; it is enabled below only when there are more
                // than four banners.
                textNaviContainer.setEnabled(false);

                int bannerSize = dataList.size();
                // One banner hides the label. Two to four banners show the label but hide the open
                // button. Five or more show both and make the label tappable.
                if (bannerSize > 1) {
                    if (bannerSize > 4) {
                        showAllButton.setVisibility(View.VISIBLE);
                        textNaviContainer.setEnabled(true);
                    } else {
                        showAllButton.setVisibility(View.GONE);
                    }
                    mNavigation.setVisibility(View.VISIBLE);

                    // The label starts at the pager's getRandomNum position, shown one-based.
                    setNavigationText(mViewPager.getRandomNum());
                } else {
                    mNavigation.setVisibility(View.GONE);
                }
            } else if (this.adapter.getData() != null && this.adapter.getData() != dataList) {
                this.adapter = null;
                bindData(dataList, gender);
            }
        }
    }

    private void setNavigationText(int position) {
        // Shows a one-based position against the adapter's page count, e.g. position 0 of 5 pages
        // reads "1 / 5". The cast relies on bindData having set a MainBannerPagerAdapter on the
        // pager.
        String text = Integer.toString(position + 1) + " / " + ((MainBannerPagerAdapter) mViewPager.getAdapter()).getPageCount();
        mNavigation.setText(text);
    }

    /**
     * Returns null until bindData has created an adapter.
     */
    public BannerDataItem getCurrentItem() {
        if (adapter != null) {
            return adapter.getItem(mViewPager.getCurrentItem());
        }
        return null;
    }

    /**
     * Returns -1 when there is no adapter or it has no items. Otherwise it moves the pager to the
     * chosen index and returns it, so a caller can restore the same page later through bindIndex.
     */
    public int randomizeIndex() {
        int index = -1;
        if (adapter != null && adapter.getCount() > 0) {
            index = QMathUtils.getRandomInt(adapter.getCount());
            mViewPager.setCurrentItem(index);
        }

        return index;
    }

    /**
     * Ignores -1, a missing adapter, and any index not below the adapter's count, so a stale index
     * from randomizeIndex cannot move the pager out of range.
     */
    public void bindIndex(int index) {
        if (index != -1 && adapter != null && adapter.getCount() > index) {
            mViewPager.setCurrentItem(index);
        }
    }

    public abstract void bannerOpenClose();
}
