/*
 * Builds the rows of a side-menu list from downloaded side-menu data and creates a matching view
 * holder for each row kind. setData stores the data, groups each entry's sub-items by title in
 * mSideDataMap, then rebuilds mViewTypeList, which drives getItemCount and getItemViewType.
 * onCreateViewHolder builds each holder with a drawerClose override that forwards to the
 * DrawerCloseListener, and onBindViewHolder feeds grouped sub-items to the deal and navigation
 * rows. The sign-in and delivery holders are kept in fields so that setLoginState and
 * requestUserOrderData can reach them outside of binding.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.sidemenu.holder.HomeSideCompanyIntroHolder;
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainETCHolder;
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainSignHolder;
import net.sytador.common.shopping.sidemenu.holder.MainProfileHolder;
import net.sytador.common.shopping.sidemenu.holder.QsquareSideMenuCategoryHolder;
import net.sytador.common.shopping.sidemenu.holder.QsquareSideMenuItemHolder;
import net.sytador.common.utils.database.PreferenceManager;

public class QsquareSideMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private DrawerCloseListener mDrawerLayout;
    private ArrayList<Integer> mViewTypeList;
    private SideMenuDataList mSideData;
    /**
     * Sub-item lists keyed by each entry's title; entries from earlier setData calls stay unless a
     * later call brings the same title.
     */
    private HashMap<String, ArrayList<SideMenuDataList.SecondDepthData>> mSideDataMap = new HashMap<>();

    /**
     * Row kinds; the numbers only need to be distinct, and gaps between them have no effect.
     */
    private final int DELIVERY_VIEW = 0;
    private final int ALL_CATEGORY_VIEW = 1;
    private final int DEAL_VIEW = 2;
    private final int ETC_NAVIGATION_VIEW = 5;
    private final int LOGIN_VIEW = 7;
    private final int COMPANY_INTRODUCE = 11;
    private String mFilePath;

    /**
     * Most recently created sign-in and delivery holders, kept so outside callers can refresh
     * them; they stay null until their rows are first created.
     */
    private HomeSideMainSignHolder homeSideMainSignHolder;
    private MainProfileHolder mDeliveryHolder;

    public QsquareSideMenuAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Must be set before any holder calls drawerClose, since every override calls mDrawerLayout
     * without a null check.
     */
    public void setDrawerCloseListener(DrawerCloseListener drawerLayout) {
        mDrawerLayout = drawerLayout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == DELIVERY_VIEW) {
            // Kept in a field so requestUserOrderData can ask this row for a fresh order count.
            mDeliveryHolder = new MainProfileHolder(getInflatedView(R.layout.side_delivery_view), "") {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
            viewHolder = mDeliveryHolder;
        } else if (viewType == ALL_CATEGORY_VIEW) {
            viewHolder = new QsquareSideMenuCategoryHolder(getInflatedView(R.layout.view_qsquare_side_category)) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
        } else if (viewType == DEAL_VIEW) {
            viewHolder = new QsquareSideMenuItemHolder(getInflatedView(R.layout.view_qsquare_side_menu)) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
        } else if (viewType == ETC_NAVIGATION_VIEW) {
            viewHolder = new HomeSideMainETCHolder(getInflatedView(R.layout.view_main_side_etc), mFilePath, "") {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
        } else if (viewType == LOGIN_VIEW) {
            homeSideMainSignHolder = new HomeSideMainSignHolder(getInflatedView(R.layout.view_main_side_sign), "") {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
            // Bound at creation as well, because onBindViewHolder rebinds this row only when side
            // data is non-empty.
            homeSideMainSignHolder.bindView();
            viewHolder = homeSideMainSignHolder;
        } else if (viewType == COMPANY_INTRODUCE) {
            viewHolder = new HomeSideCompanyIntroHolder(getInflatedView(parent, R.layout.view_main_company_intro)) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With no side data nothing is bound, so the deal and navigation rows never receive a null
        // data source from here.
        if (mSideData != null && mSideData.size() > 0) {
            if (holder.getItemViewType() == DEAL_VIEW) {
                QsquareSideMenuItemHolder itemHolder = (QsquareSideMenuItemHolder) holder;
                // "_qsquare_menu" and "navigation" are the entry titles that setSideMenuList also
                // checks before adding these rows.
                itemHolder.setMenu(mSideDataMap.get("_qsquare_menu"));
            } else if (holder.getItemViewType() == ETC_NAVIGATION_VIEW) {
                HomeSideMainETCHolder etcNavigationHolder = (HomeSideMainETCHolder) holder;
                etcNavigationHolder.bindData(mSideDataMap.get("navigation"));
            } else if(holder.getItemViewType() == LOGIN_VIEW) {
                HomeSideMainSignHolder signHolder = (HomeSideMainSignHolder)holder;
                signHolder.bindView();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mViewTypeList == null ? 0 : mViewTypeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getItemCount returns 0 while the list is null, so this is only asked for positions in a
        // built list.
        return mViewTypeList.get(position);
    }

    private View getInflatedView(int resId) {
        // Inflated with no parent, so layout parameters from the layout's root element are not
        // applied.
        View v = LayoutInflater.from(mContext).inflate(resId, null);
        return v;
    }

    private View getInflatedView(ViewGroup parent, int resId) {
        // Uses the parent to resolve layout parameters without attaching the view; RecyclerView
        // attaches it itself.
        View v = LayoutInflater.from(mContext).inflate(resId, parent, false);
        return v;
    }

    /**
     * Does nothing until the sign-in row has been created at least once.
     */
    public void setLoginState() {
        if (homeSideMainSignHolder != null) {
            homeSideMainSignHolder.bindView();
        }
    }

    public void setData(SideMenuDataList sideMenuList, String contentDir) {
        this.mSideData = sideMenuList;
        this.mFilePath = contentDir;

        // Grouping is skipped for null or empty data, but the row list is still rebuilt, giving
        // the four fixed rows.
        if (mSideData != null && mSideData.size() > 0) {
            setItemData();
        }

        setSideMenuList();
    }

    private void setItemData() {
        // Read on each call, so a later setData picks up a changed language setting.
        String langCd = PreferenceManager.getInstance(mContext).getLanguageType();
        int dataSize = mSideData.size();

        for(int i=0; i<dataSize; i++) {
            String title =  mSideData.get(i).getTitle();
            // Only the "event" entry takes its sub-items in the stored language; every other title
            // uses the plain sub-item list.
            if (title.equals("event")) {
                mSideDataMap.put(title, mSideData.get(i).getMultiLangSubItemList(langCd));
            } else {
                mSideDataMap.put(title, mSideData.get(i).getSubItemList());
            }
        }
    }

    public HomeSideMainSignHolder getHomeSideMainSignHolder() {
        return this.homeSideMainSignHolder;
    }

    /**
     * Does nothing until the delivery row has been created.
     */
    public void requestUserOrderData() {
        if (mDeliveryHolder != null) {
            mDeliveryHolder.requestApiForOrderCount();
        }
    }

    private void setSideMenuList() {
        if (mViewTypeList == null) {
            mViewTypeList = new ArrayList<>();
        }
        // Cleared rather than replaced so repeated setData calls rebuild the same list instance.
        mViewTypeList.clear();

        mViewTypeList.add(DELIVERY_VIEW);
        mViewTypeList.add(ALL_CATEGORY_VIEW);

        // Example: "_qsquare_menu" holding 3 items and no "navigation" entry yields [0, 1, 2, 7,
        // 11], so five rows with the deal row third.
        if (mSideDataMap != null && mSideDataMap.size() > 0) {

            if (mSideDataMap.get("_qsquare_menu") != null && mSideDataMap.get("_qsquare_menu").size() > 0) {
                mViewTypeList.add(DEAL_VIEW);
            }

            if (mSideDataMap.get("navigation") != null && mSideDataMap.get("navigation").size() > 0) {
                mViewTypeList.add(ETC_NAVIGATION_VIEW);
            }
        }
        mViewTypeList.add(LOGIN_VIEW);
        mViewTypeList.add(COMPANY_INTRODUCE);
    }

    public interface DrawerCloseListener {
        void closeDrawers();
    }
}
