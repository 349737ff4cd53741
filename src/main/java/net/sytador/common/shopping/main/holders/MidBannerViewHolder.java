/*
 * Shows a list of banners in a looping pager sized to the display width, with left and right
 * arrows that each step one page. bindData hides the pager for a null or empty list and otherwise
 * hands the list to setMidBanner. setMidBanner builds a new adapter only when a different list
 * instance arrives, then starts on a random page.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import net.sytador.common.R;
import net.sytador.common.adapter.home.MainBannerPagerAdapter;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.views.MainLoopViewPager;

public class MidBannerViewHolder extends MainBaseRecyclerViewAdapter<BannerDataList> {

    /**
     * Width-to-height ratio. On a 1080px-wide display the pager becomes 1080 / 5.76 = 187.5,
     * truncated to 187px.
     */
    private float ratio = 5.76f;

    //  미드배너
    private MainLoopViewPager mViewPager;
    /**
     * Computed during field initialization, before the constructor body runs, so the constructor
     * can size the pager from it.
     */
    private int mWidthPx = getDispWidth();
    private int mBannerHeight = (int) (mWidthPx / ratio);
    private MainBannerPagerAdapter adapter;
    private BannerDataList mResultList;

    private ImageView mArrowLeft;
    private ImageView mArrowRight;

    public MidBannerViewHolder(View container) {
        super(container);

        mViewPager = (MainLoopViewPager) findViewById(R.id.home_banner_pager);

        ViewGroup.LayoutParams pagerParam = mViewPager.getLayoutParams();
        pagerParam.height = mBannerHeight;
        pagerParam.width = mWidthPx;

        mViewPager.setLayoutParams(pagerParam);

        container.setPadding(0, 0, 0, 0);

        mArrowLeft = container.findViewById(R.id.arrow_left);
        mArrowRight = container.findViewById(R.id.arrow_right);

        // The arrows only move the current index by one; any wrapping is left to the pager.
        mArrowLeft.setOnClickListener(v -> mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1));
        mArrowRight.setOnClickListener(v -> mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1));
    }

    @Override
    public void bindData(BannerDataList item) {
        if (item == null || item.size() == 0) {
            mViewPager.setVisibility(View.GONE);
            return;
        }

        // The arrows appear only when there is more than one banner to step through.
        if (item.size() > 1) {
            mArrowLeft.setVisibility(View.VISIBLE);
            mArrowRight.setVisibility(View.VISIBLE);
        } else {
            mArrowLeft.setVisibility(View.GONE);
            mArrowRight.setVisibility(View.GONE);
        }

        mViewPager.setVisibility(View.VISIBLE);
        setMidBanner(item);

    }

    private void setMidBanner(BannerDataList list) {
        if (null == list || list.size() == 0) {
            itemView.setVisibility(View.GONE);
            return;
        } else {
            itemView.setVisibility(View.VISIBLE);
        }

        // Reference comparison: passing the same list object again keeps the existing adapter and
        // current page, while any other instance rebuilds the adapter and re-randomizes the page.
        if (mResultList == null || mResultList != list || adapter == null) {
            mResultList = list;
            adapter = new MainBannerPagerAdapter(itemView.getContext(), mResultList, mResultList.getContentsDirPath(),"") {
                @Override
                public void startWebActivity(final String urlStr) {
                    // Banner taps are routed to the holder's own startWebActivity with the
                    // holder's context.
                    MidBannerViewHolder.this.startWebActivity(getContext(), urlStr);
                }
            };

            // The first-bind index is set before setAdapter so it applies when the adapter
            // attaches.
            mViewPager.setFirstBindCurrentItem(0);
            mViewPager.setAdapter(adapter);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // nothing action
                }

                @Override
                public void onPageSelected(int position) {
                    mViewPager.setCurrentItem(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // nothing action
                }
            });

            // Runs after setAdapter because it reads the adapter's page count; a count of zero
            // leaves the position unchanged.
            randomizeIndex();

            ((MainBannerPagerAdapter) mViewPager.getAdapter()).setOnePageItemCount(1);
            itemView.invalidate();
        }
    }

    private void randomizeIndex() {
        if (adapter != null) {
            if (adapter.getCount() > 0) {
                mViewPager.setCurrentItem(QMathUtils.getRandomInt(adapter.getCount()));
            }
        }
    }

}
