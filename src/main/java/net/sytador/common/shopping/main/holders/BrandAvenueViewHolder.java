/*
 * Shows brand entries as a paged carousel with three entries per page and a row of dot indicators
 * under it. bind splits the incoming list into groups of three, and setAdapter builds a pager
 * adapter over those groups. setAdapter also wires page changes to the indicator row and creates
 * the dots only when the adapter reports more than one page. dataGroupList and indicatorViews are
 * the state shared between these steps. Tapping the title row opens the brand search web page.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.m18.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.adapter.home.BrandAvenuePagerAdapter;
import net.sytador.common.jsonentity.BrandAvenueInfo;
import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.views.MainLoopViewPager;

public class BrandAvenueViewHolder extends MainBaseRecyclerViewAdapter<List<ShoppingNewsData>> {

    private MainLoopViewPager mViewPager;
    private ImageView mTitleIcon;
    private BrandAvenuePagerAdapter adapter;
    private List<BrandAvenueInfo> dataList;
    private List<List<BrandAvenueInfo>> dataGroupList = new ArrayList<>();
    private ArrayList<ImageView> indicatorViews;
    private LinearLayout indicatorContainer;


    public BrandAvenueViewHolder(View itemView) {
        super(itemView);

        LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.title_layout);
        indicatorContainer = (LinearLayout) findViewById(net.sytador.common.R.id.indicatorContainer);
        mTitleIcon = (ImageView) findViewById(net.sytador.common.R.id.title_icon);
        // Singapore gets its own title icon; every other service nation uses the default one.
        if (DefaultDataManager.getInstance(getContext()).getServiceNationPushType() == ServiceNationType.SG) {
            mTitleIcon.setImageResource(net.sytador.common.R.drawable.ic_title_ba_sg);
        } else {
            mTitleIcon.setImageResource(net.sytador.common.R.drawable.ic_title_ba);
        }

        layout.setOnClickListener(v -> {
            // The link is the app's web site base URL with the brand search path appended.
            String webUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Search/Brand.aspx";
            AppUtils.startActivityWithUrl(getContext(), webUrl);
        });

        mViewPager = (MainLoopViewPager) itemView.findViewById(net.sytador.common.R.id.viewPager);
    }

    private void setAdapter() {
        // The adapter gets the current groups, and its page taps are passed on to this holder's
        // startWebActivity with the holder's context.
        adapter = new BrandAvenuePagerAdapter(itemView.getContext(), dataGroupList) {
            @Override
            public void startWebActivity(String url) {
                BrandAvenueViewHolder.this.startWebActivity(getContext(), url);
            }
        };
        mViewPager.setFirstBindCurrentItem(0);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // This method will be invoked when a new page becomes selected.
            @Override
            public void onPageSelected(int position) {
                // Besides moving the pager, each selection lights the matching dot; a position at
                // or past the number of dots leaves every dot off.
                mViewPager.setCurrentItem(position);
                BrandAvenueViewHolder.this.setIndicator(position);
            }

            // This method will be invoked when the current page is scrolled
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Called when the scroll state changes:
            // SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The page count is read back from the adapter just attached. With one page the dots are
        // hidden and not rebuilt, so any dots from an earlier bind stay in the list.
        int pageCount = ((BrandAvenuePagerAdapter)mViewPager.getAdapter()).getPageCount();
        if(pageCount > 1) {
            indicatorContainer.setVisibility(View.VISIBLE);
            initIndicator(pageCount);
            setIndicator(0);
        } else {
            indicatorContainer.setVisibility(View.GONE);
        }

        itemView.invalidate();
    }

    /**
     * Starts a fresh list and empties the container first, so binding again replaces the dots
     * instead of adding to them. Each dot is 6dp tall with 5dp right padding and starts in the off
     * state.
     */
    private void initIndicator(int length) {
        indicatorViews = new ArrayList<>();
        indicatorContainer.removeAllViews();
        for (int i = 0; i < length; i++) {
            ImageView view = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dipToPx(getContext(), 6));
            view.setLayoutParams(params);
            view.setPadding(0, 0, AppUtils.dipToPx(getContext(), 5), 0);
            view.setAdjustViewBounds(true);
            view.setImageResource(net.sytador.common.R.drawable.indicator_off);
            indicatorViews.add(view);
        }

        for(ImageView view : indicatorViews) {
            indicatorContainer.addView(view);
        }
    }

    private void setIndicator(int index) {

        // indicatorViews stays null until initIndicator runs, which only happens when there is
        // more than one page.
        if (indicatorViews == null) {
            return;
        }

        for (int i = 0; i < indicatorViews.size(); i++) {
            if (i == index) {
                indicatorViews.get(i).setImageResource(net.sytador.common.R.drawable.indicator_on);
            } else {
                indicatorViews.get(i).setImageResource(net.sytador.common.R.drawable.indicator_off);
            }
        }
    }


    public void bind(List<BrandAvenueInfo> dataList) {
        // Null or empty input is ignored and the current pages stay on screen.
        if( dataList == null || dataList.size() <= 0 ) {
            return;
        }

        // List.equals compares element by element, so an equal list skips the rebuild even if it
        // is a different object.
        if(this.dataList != null && this.dataList.equals(dataList)) {
            return;
        }

        this.dataList = dataList;

        dataGroupList = new ArrayList<>();

        List<BrandAvenueInfo> tempList = null;

        // A new group starts at every index divisible by three. For example, 7 entries give groups
        // [0,1,2], [3,4,5] and [6]. Index 0 always starts a group, so tempList is set before the
        // first add.
        for(int i = 0; i < dataList.size(); i++) {
            if(i % 3 == 0) {
                tempList = new ArrayList<>();
                dataGroupList.add(tempList);
            }
            tempList.add(dataList.get(i));
        }

        setAdapter();
    }
}
