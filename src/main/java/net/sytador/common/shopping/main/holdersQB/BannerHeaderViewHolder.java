/*
 * Shows a looping banner pager at the top of a list, sized to the display width, with a "current /
 * total" page counter and an expand/fold toggle. bindData builds the pager adapter for a data
 * list, hooks page changes to the counter, and uses the banner count to decide whether the counter
 * and show-all button appear; an empty list collapses the row instead. Both toggle controls call
 * the subclass's bannerOpenClose and then flip the state through bindFoldState. randomizeIndex and
 * bindIndex let a caller pick a page and later restore it.
 */
package net.sytador.common.shopping.main.holdersQB;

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
    private LinearLayout naviContainer;
    private TextView mNavigation;
    private LinearLayout textNaviContainer;
    private ImageView showAllButton;
    private boolean isExpanded = false;

    private int mWidthPx;
    private int mBannerHeight;
    /**
     * Width-to-height ratio of the pager: a 1080 px wide display gives a height of (int)(1080 /
     * 2.46) = 439 px.
     */
    private float ratio = 2.46f;
    /**
     * Holds the row's own layout params only while the row is collapsed for empty data, so the
     * next non-empty bind can put them back.
     */
    private ViewGroup.LayoutParams mRowParams;

    public BannerHeaderViewHolder(View itemView) {
        super(itemView);
        mViewPager = (MainLoopViewPager) findViewById(R.id.home_banner_pager);
        naviContainer = (LinearLayout) findViewById(R.id.navi_bg);
        textNaviContainer = (LinearLayout) findViewById(R.id.textNaviContainer);
        mNavigation = (TextView) findViewById(R.id.home_banner_text_navi);

        mWidthPx = getDispWidth();
        mBannerHeight = (int) (mWidthPx / ratio);
        ViewGroup.LayoutParams param = mViewPager.getLayoutParams();
        param.height = mBannerHeight;
        param.width = mWidthPx;
        mViewPager.setLayoutParams(param);

        showAllButton = itemView.findViewById(R.id.btn_open);
        itemView.findViewById(R.id.btn_open).setVisibility(View.VISIBLE);
        // The subclass callback runs before the toggle, so bannerOpenClose still sees the
        // isExpanded value from before the click.
        itemView.findViewById(R.id.btn_open).setOnClickListener(v -> {
            bannerOpenClose();
            bindFoldState(!isExpanded);
        });
    }

    /**
     * While expanded, swiping is disabled, the counter fades out over 100 ms and the button shows
     * the fold icon; folding reverses all three. isExpanded is assigned only here, so both click
     * handlers toggle by passing its negation.
     */
    public void bindFoldState(boolean expanded) {
        if (expanded) {
            mViewPager.setPagingEnabled(false);
            textNaviContainer.animate().setDuration(100).alpha(0f).start();
            showAllButton.setImageResource(R.drawable.btn_bnrfold);
        } else {
            mViewPager.setPagingEnabled(true);
            textNaviContainer.animate().setDuration(100).alpha(1f).start();
            showAllButton.setImageResource(R.drawable.btn_allbnr);
        }
        isExpanded = expanded;
    }

    public abstract void bannerOpenClose();

    public void bindData(BannerDataList dataList, String birthday) {
        if (dataList != null && dataList.size() > 0) {
            if (mRowParams != null) {
                itemView.setLayoutParams(mRowParams);
                mRowParams = null;
            }
            // Adapter and listeners are created only on the first bind; a later bind with the same
            // list instance changes nothing and keeps the current page.
            if (adapter == null) {
                adapter = new MainBannerPagerAdapter(itemView.getContext(), dataList, "", birthday) {
                    @Override
                    public void startWebActivity(String url) {
                        BannerHeaderViewHolder.this.startWebActivity(getContext(), url);
                    }
                };
                mViewPager.setAdapter(adapter);
                mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        mViewPager.setCurrentItem(position);
                        setNavigationText(position);
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {}

                    @Override
                    public void onPageScrollStateChanged(int arg0) {}
                });
                naviContainer.setOnClickListener((v) -> {
                    bannerOpenClose();
                    bindFoldState(!isExpanded);
                });
                // With more than four banners the counter area also toggles folding and the
                // show-all button appears. With two to four, the counter shows but is disabled and
                // the button is hidden. With one, the counter is hidden.
                naviContainer.setEnabled(false);
                int bannerSize = dataList.size();
                if (bannerSize > 1) {
                    if (bannerSize > 4){
                        showAllButton.setVisibility(View.VISIBLE);
                        naviContainer.setEnabled(true);
                    } else {
                        showAllButton.setVisibility(View.GONE);
                    }
                    naviContainer.setVisibility(View.VISIBLE);
                    // The counter starts from the pager's getRandomNum value, not from 0; a value
                    // of 3 shows "4 / N".
                    setNavigationText(mViewPager.getRandomNum());
                } else {
                    naviContainer.setVisibility(View.GONE);
                }
            } else if (adapter.getData() != null && adapter.getData() != dataList) {
                adapter = null;
                bindData(dataList, birthday);
            }
        } else {
            // A null or empty list collapses the row to 0 × 0. A later non-empty bind restores
            // the previous size.
            if (mRowParams == null) {
                mRowParams = itemView.getLayoutParams();
            }
            itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        }
    }

    /**
     * Turns the zero-based position into one-based text: position 2 with 7 pages reads "3 / 7".
     */
    private void setNavigationText(int position) {
        int pageCount = ((MainBannerPagerAdapter) mViewPager.getAdapter()).getPageCount();
        int selectIndex = position + 1;
        String text = Integer.toString(selectIndex) + " / " + pageCount;
        mNavigation.setText(text);
    }

    /**
     * Only valid after bindData has created the adapter; before that, adapter is null.
     */
    public BannerDataItem getCurrentItem() {
        return adapter.getItem(mViewPager.getCurrentItem());
    }

    /**
     * Returns -1 when there is no adapter or it has no items. A caller can store the result and
     * pass it back to bindIndex, which ignores -1.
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
     * With 5 items, an index of 5 or -1 leaves the current page unchanged.
     */
    public void bindIndex(int index) {
        if (index != -1 && adapter != null && adapter.getCount() > index) {
            mViewPager.setCurrentItem(index);
        }
    }



}
