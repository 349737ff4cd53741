/*
 * Row showing brand banners in a looping pager whose height is 20% of the display width, with left
 * and right arrows that step one page. bindData hides the pager when there is no data, shows the
 * arrows only for more than one banner, and hands the list to setMidBanner. setMidBanner builds a
 * new adapter only when the list instance changes, sets one item per page, and starts at a random
 * page.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.adapter.home.BrandAvenueBannerPagerAdapter;
import net.sytador.common.jsonentity.BannerInfo;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.views.MainLoopViewPager;

public class BrandAvenueBannerViewHolder extends MainBaseRecyclerViewAdapter<List<BannerInfo>> {
    private BrandAvenueBannerPagerAdapter adapter;

    private MainLoopViewPager mViewPager;

    private ImageView mArrowLeft, mArrowRight;

    private List<BannerInfo> mResultList;
    private int mWidthPx;
    private int mBannerHeight;

    private float ratio = 0.2f;

    public BrandAvenueBannerViewHolder(View itemView) {
        super(itemView);

        mViewPager = (MainLoopViewPager) findViewById(R.id.home_brand_banner_pager);
        mWidthPx = getDispWidth();
        // For a 1080 px display, 1080 * 0.2 = 216 px high.
        mBannerHeight = (int) (mWidthPx * ratio);

        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        layoutParams.height = mBannerHeight;
        layoutParams.width = mWidthPx;
        mViewPager.setLayoutParams(layoutParams);

        // Removing the row's padding lets the full-width pager reach both screen edges.
        itemView.setPadding(0, 0, 0, 0);

        mArrowLeft = itemView.findViewById(R.id.brand_arrow_left);
        mArrowRight = itemView.findViewById(R.id.brand_arrow_right);
        // Arrows move one page back or forward from the current item; any wrap-around is left to
        // MainLoopViewPager.
        mArrowLeft.setOnClickListener(v -> mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1));
        mArrowRight.setOnClickListener(v -> mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1));
    }

    @Override
    public void bindData(List<BannerInfo> dataList) {
        // Only the pager is hidden here; the row and the arrows keep their previous visibility.
        if (dataList == null || dataList.size() == 0) {
            mViewPager.setVisibility(View.GONE);
            return;
        }

        if (dataList.size() > 1) {
            mArrowLeft.setVisibility(View.VISIBLE);
            mArrowRight.setVisibility(View.VISIBLE);
        } else {
            mArrowLeft.setVisibility(View.GONE);
            mArrowRight.setVisibility(View.GONE);
        }
        mViewPager.setVisibility(View.VISIBLE);

        setMidBanner(dataList);
    }

    private void setMidBanner(List<BannerInfo> resultList) {
        // Hides the whole row rather than just the pager when the list is null or empty.
        if (resultList == null || resultList.size() == 0) {
            itemView.setVisibility(View.GONE);
            return;
        }

        itemView.setVisibility(View.VISIBLE);

        // Rebuilds on the first bind, when a different list instance arrives, or when no adapter
        // exists. Rebinding the same instance keeps the current adapter and page.
        if (mResultList == null || mResultList != resultList || adapter == null) {
            mResultList = resultList;
            this.adapter = new BrandAvenueBannerPagerAdapter(itemView.getContext(), resultList) {
                @Override
                public void startWebActivity(String url) {
                    BrandAvenueBannerViewHolder.this.startWebActivity(getContext(), url);
                }
            };

            // Called before setAdapter, so the pager's first-bind position is set before the new
            // adapter is attached.
            mViewPager.setFirstBindCurrentItem(0);
            mViewPager.setAdapter(adapter);

            mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    mViewPager.setCurrentItem(position);
                }
            });

            // Runs after setAdapter so the count reflects the new list; each rebuild starts on a
            // randomly chosen banner.
            randomizeIndex();

            BrandAvenueBannerPagerAdapter bannerAdapter = (BrandAvenueBannerPagerAdapter) mViewPager.getAdapter();
            // Reads the adapter back from the pager and sets one banner per page; the invalidate
            // then requests a redraw of the row.
            bannerAdapter.setOnePageItemCount(1);
            itemView.invalidate();
        }
    }

    /**
     * Does nothing when the adapter is missing or empty; otherwise it jumps to
     * QMathUtils.getRandomInt(count).
     */
    private void randomizeIndex() {
        if (adapter != null && adapter.getCount() > 0) {
            int index = QMathUtils.getRandomInt(adapter.getCount());
            mViewPager.setCurrentItem(index);
        }
    }
}
