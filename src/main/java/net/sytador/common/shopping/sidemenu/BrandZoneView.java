/*
 * Builds a brand-zone block for a side menu: a vertical layout that holds a header label above a
 * looping pager. The block is created in the constructor and handed to a host through
 * getContentsView. Each setBrandZone call trims the item list and installs a new pager adapter. A
 * non-empty list also reveals the header, which starts hidden.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.adapter.SideMenuBrandZonePagerAdapter;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.LoopViewPager;

public class BrandZoneView {

    private Context mContext;

    private LinearLayout mContentLayout;
    private TextView mHeaderView;
    private LoopViewPager mViewPager;

    public BrandZoneView(Context con) {
        mContext = con;

        init();
    }

    /**
     * Builds both children in code. The header is 31dp tall and starts GONE, so an empty brand
     * zone shows no label. The pager is 95dp tall with 10dp of padding above and below.
     */
    private void init() {
        mViewPager = new LoopViewPager(mContext);
        mContentLayout = new LinearLayout(mContext);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);

        mHeaderView = new TextView(mContext);
        mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 31)));
        mHeaderView.setText(mContext.getString(R.string.side_brand));
        mHeaderView.setTextColor(Color.parseColor("#414141"));
        mHeaderView.setBackgroundResource(R.drawable.shopping_bg_sidemenu_sub);
        mHeaderView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mHeaderView.setPadding(AppUtils.dipToPx(mContext, 15), 0, 0, 0);
        mHeaderView.setVisibility(View.GONE);

        int padding10 = AppUtils.dipToPx(mContext, 10);
        mViewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 95)));
        mViewPager.setPadding(0, padding10, 0, padding10);

        mContentLayout.addView(mHeaderView);
        mContentLayout.addView(mViewPager);
    }

    /**
     * The list must be non-null, because getBrandZoneList calls size() on it. The 6 passed to the
     * adapter is the same group size the trimming works with.
     */
    public void setBrandZone(final List<DataList.DataItem> brandZoneList) {
        mViewPager.setAdapter(new SideMenuBrandZonePagerAdapter(mContext, getBrandZoneList(brandZoneList), 6));
    }

    private List<DataList.DataItem> getBrandZoneList(List<DataList.DataItem> brandZoneList) {
        int listSize = brandZoneList.size();
        // Once made visible, the header stays visible, since nothing in this class hides it again.
        if(listSize > 0) {
            mHeaderView.setVisibility(View.VISIBLE);
        }
        // Drop a trailing page of six that holds fewer than four items
        if(listSize > 6) {
            // Example: 14 items leave a remainder of 2, so a new list of the first 12 is returned.
            // 10 items leave 4 and are kept whole. 12 items leave 0 and are copied unchanged.
            // Lists of six or fewer are never trimmed.
            int reminder = listSize % 6;
            if(reminder < 4) {
                DataList trimmedList = new DataList();
                trimmedList.addAll(brandZoneList.subList(0, listSize - reminder));
                return trimmedList;
            }
        }

        return brandZoneList;
    }

    public View getContentsView() {
        return mContentLayout;
    }

    public void setVisibility(boolean isShow) {
        if(isShow) {
            mContentLayout.setVisibility(View.VISIBLE);
        }else{
            mContentLayout.setVisibility(View.GONE);
        }
    }
}
