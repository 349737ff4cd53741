/*
 * Builds a brand-zone section for a category page. The constructor creates a MainSessionView with
 * its title hidden and places it in a LinearLayout with 20 dp top and bottom margins. setBrandZone
 * later trims the item list and feeds it to a CategoryBrandZonePagerAdapter with six items per
 * page. Callers reach the section through getContentsView and must call setBrandZone before it has
 * any content, since loadContents is empty.
 */
package net.sytador.common.shopping.fragment;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.shopping.DataList;
import net.sytador.common.shopping.adapter.CategoryBrandZonePagerAdapter;
import net.sytador.common.shopping.views.MainSessionView;
import net.sytador.common.utils.AppUtils;

public class CategoryBrandZone implements HomeContents {
    private Context mContext;
    private LinearLayout mContentLayout;
    private MainSessionView mMainSession;

    public CategoryBrandZone(Context con) {
        this.mContext = con;
        init();
    }

    public void init() {
        mMainSession = new MainSessionView(mContext);
        mMainSession.hideTitle();

        mContentLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = AppUtils.dipToPx(mContext, 20);
        params.bottomMargin = AppUtils.dipToPx(mContext, 20);
        mContentLayout.addView(mMainSession, params);

        loadContents();
    }

    @Override
    public void loadContents() {
    }

    public void setBrandZone(List<DataList.DataItem> brandZoneList) {
        // Six items per page, the same page size that getBrandZoneList trims against.
        int brandZoneSize = 6;
        List<DataList.DataItem> tempList = getBrandZoneList(brandZoneList);
        CategoryBrandZonePagerAdapter adapter = new CategoryBrandZonePagerAdapter(mContext, tempList, brandZoneSize);
        mMainSession.initMainSessionView(R.string.menu_brand_zone, "", adapter, R.dimen.home_brand_total_height);
    }

    /**
     * Drops a short last page. With more than six items and a remainder below four, only whole
     * pages of six are copied into a new list; otherwise the input list is returned as is.
     * Example: 14 items gives 14 % 6 = 2, so 12 are kept; 10 items has remainder 4, so all 10 are
     * kept; 5 items keeps 5.
     */
    private List<DataList.DataItem> getBrandZoneList(List<DataList.DataItem> brandZoneList) {
        List<DataList.DataItem> tempList;
        int brandZoneSize = brandZoneList.size();

        if (brandZoneSize > 6 && (brandZoneSize % 6) < 4) {
            tempList = new DataList();
            tempList.addAll(brandZoneList.subList(0, (brandZoneSize - (brandZoneSize % 6))));
        } else {
            tempList = brandZoneList;
        }

        return tempList;
    }

    @Override
    public View getContentsView() {
        return mContentLayout;
    }

    public void hide() {
        mMainSession.setVisibility(View.GONE);
    }

    @Override
    public void refreshContentsIndex() {
        mMainSession.refreshIndex();
    }
}
