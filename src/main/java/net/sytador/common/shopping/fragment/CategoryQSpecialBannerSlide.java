/*
 * Displays a swipeable banner strip. setContents makes the view visible, installs a
 * CategoryQspecialBannerPagerAdapter on the ViewPager, fixes the pager's height and keeps a
 * GalleryNavigator indicator in step with the selected page. Unlike the other sections, it does
 * not implement HomeContents and loads nothing itself; hide and setContents toggle the whole view.
 */
package net.sytador.common.shopping.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.BannerDataList;
import net.sytador.common.shopping.adapter.CategoryQspecialBannerPagerAdapter;
import net.sytador.common.views.GalleryNavigator;

public class CategoryQSpecialBannerSlide {
    private Context mContext;
    private View mView;
    private ViewPager mIvHomeBanner;
    private GalleryNavigator mBannerNavi;

    public CategoryQSpecialBannerSlide(Context con) {
        mContext = con;
        init();
    }

    public void init() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.shopping_view_category_qspecial, null, false);
        mIvHomeBanner = (ViewPager) mView.findViewById(R.id.home_banner_pager);
        mBannerNavi = (GalleryNavigator) mView.findViewById(R.id.home_banner_navi);
    }

    public void setContents(List<BannerDataList.BannerDataItem> list) {
        mView.setVisibility(View.VISIBLE);
        mIvHomeBanner.setVisibility(View.VISIBLE);
        CategoryQspecialBannerPagerAdapter adapter = new CategoryQspecialBannerPagerAdapter(mContext, list);
        mIvHomeBanner.setAdapter(adapter);

        // The cast requires the pager's parent in the inflated layout to be a RelativeLayout; any
        // other parent type would throw ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIvHomeBanner.getLayoutParams();
        lp.height = mContext.getResources().getDimensionPixelOffset(R.dimen.home_banner_total_height);
        mIvHomeBanner.setLayoutParams(lp);

        // setOnPageChangeListener holds a single listener, so calling setContents again replaces
        // the earlier listener rather than adding another.
        mIvHomeBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // invalidate requests a redraw so the indicator shows the new position.
                mBannerNavi.setPosition(position);
                mBannerNavi.invalidate();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        int size = ((CategoryQspecialBannerPagerAdapter) mIvHomeBanner.getAdapter()).getCount();
        // The indicator is shown only for two or more pages. With 3 banners it gets size 3 at
        // position 0; a single banner hides it.
        if (size > 1) {
            mBannerNavi.setVisibility(View.VISIBLE);
            mBannerNavi.setSize(size);
            mBannerNavi.setPosition(0);
            mBannerNavi.invalidate();
        } else {
            mBannerNavi.setVisibility(View.GONE);
        }

        mView.invalidate();
    }

    public View getContentsView() {
        return mView;
    }

    public void hide() {
        mView.setVisibility(View.GONE);
    }
}
