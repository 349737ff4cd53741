/*
 * Builds the side menu's service grid from two-level menu data and lets expandable entries unfold
 * their children in place. bindData flattens every second-depth group's sub-items into
 * mItemDataList, keeping those marked "N" plus those whose customer-type rule passes for the
 * logged-in user. It records a MAIN_ITEM or SUB_ITEM marker for each entry at the same index in
 * mItemTypeList. The two lists must stay index-aligned: the grid adapter reads both by position,
 * and expand or collapse clicks insert or remove entries in both together. Tapping a leaf closes
 * the drawer and, 250 ms later, opens a scanner screen or a web page for the item's action.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.ExpandedGridView;
import net.sytador.common.zxing.CaptureActivity;

/**
 * - 사이드 메뉴 - MENU LIST 영역
 */
public abstract class HomeSideMainMenuHolder extends MainBaseRecyclerViewAdapter<ArrayList<SideMenuDataList.SecondDepthData>> {
    public static int VIEW_TYPE = 1;

    private String mCurrentUrl;
    private Context mContext;
    private LinearLayout mRootLayout;
    private ExpandedGridView mGridView;

    /**
     * Copy of the last non-empty input, used only to skip rebinding equal data.
     */
    private ArrayList<SideMenuDataList.SecondDepthData> mOriginData = new ArrayList<>();
    /**
     * Flattened rows shown by the grid; mItemTypeList holds each row's kind at the same index, and
     * getItemId returns that kind rather than a position.
     */
    private ArrayList<SideMenuDataList.ThirdDepthData> mItemDataList = new ArrayList<>();
    private ArrayList<Integer> mItemTypeList = new ArrayList<>();
    private int MAIN_ITEM = 0;
    private int SUB_ITEM = 1;

    private SideGridAdapter mAdapter;

    public HomeSideMainMenuHolder(View itemView, String currentUrl) {
        super(itemView);

        mCurrentUrl = currentUrl;
        mContext = itemView.getContext();
        mRootLayout = itemView.findViewById(R.id.side_main_menu_root);
        mGridView = itemView.findViewById(R.id.side_main_menu);
        mGridView.setExpanded(true);
    }


    @Override
    public void bindData(ArrayList<SideMenuDataList.SecondDepthData> data) {
        // List.equals compares size and elements in order, so equal data keeps the current rows
        // and any expanded children. Null never equals the ArrayList and falls through to the
        // empty branch.
        if (mOriginData.equals(data)) {
            return;
        }

        if (data != null && data.size() > 0) {
            mRootLayout.setVisibility(View.VISIBLE);
            mOriginData.clear();
            mOriginData.addAll(data);
            mItemDataList.clear();
            mItemTypeList.clear();
            // Login info is fetched once and shared by every visibility check in the loop below.
            LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(mContext).getLoginInfoValue();

            for (int i = 0; i < data.size(); i++) {
                for (int j = 0; j < data.get(i).getSubItemList().size(); j++) {
                    SideMenuDataList.ThirdDepthData itemData = data.get(i).getSubItemList().get(j);
                    // "N" entries are shown to everyone; any other type goes through
                    // isShowQpayView and is left out when it fails. Every flattened entry starts
                    // as MAIN_ITEM, and SUB_ITEM rows appear only after an expand click.
                    if ("N".equals(itemData.getShowCustomerType())) {
                        mItemDataList.add(itemData);
                        mItemTypeList.add(MAIN_ITEM);
                    } else {
                        if (isShowQpayView(itemData.getShowCustomerType(), loginInfoData)) {
                            mItemDataList.add(itemData);
                            mItemTypeList.add(MAIN_ITEM);
                        }
                    }
                }
            }

            if (mAdapter == null) {
                mAdapter = new SideGridAdapter();
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
                mGridView.requestLayout();
            }
        } else {
            // Null or empty data hides the root and clears its padding; mOriginData is not touched
            // here.
            mRootLayout.setPadding(0, 0, 0, 0);
            mRootLayout.setVisibility(View.GONE);
        }
    }

    // Whether a menu item limited to a customer type is shown to the logged-in user
    private boolean isShowQpayView(String showCustomerType, LoginInfoData loginInfoData) {
        // Returns true only for a logged-in user. If the package name contains the JP marker, only
        // "S" items pass, and only for a seller with Qpay use on. Otherwise "S" items pass for any
        // seller, and "C" items pass for a non-seller whose grade is curator-level. The grade is
        // the reviewer type when it is non-empty, else the reviewer grade. Example: non-JP, type
        // "C", empty reviewer type, grade "P", cust type not EC or EP gives true.
        if (PreferenceLoginManager.getInstance(itemView.getContext()).isLogin()) {
            if (mContext.getPackageName().contains("net.sytador.shopping.jp")) { // JP
                if ("S".equals(showCustomerType) && (isSeller(loginInfoData.getCustType()) && loginInfoData.isQpayUseYn())) {
                    return true;
                }
            } else {
                if ("S".equals(showCustomerType) && isSeller(loginInfoData.getCustType())) {
                    return true;
                }
                if ("C".equals(showCustomerType)) {
                    String grade;
                    if (!TextUtils.isEmpty(loginInfoData.getReviewerType())) {
                        grade = loginInfoData.getReviewerType();
                    } else {
                        grade = loginInfoData.getReviewerGrade();
                    }

                    if (!isSeller(loginInfoData.getCustType()) && isCurator(grade)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Matches the grade codes "P", "N" and "C".
     */
    private boolean isCurator(String type) {
        return "P".equals(type) || "N".equals(type) || "C".equals(type);
    }

    /**
     * Sellers are customers of type "EC" or "EP".
     */
    private boolean isSeller(String custType) {
        return "EC".equals(custType) || "EP".equals(custType);
    }

    public abstract void drawerClose();

    /**
     * Starts the activity with a plain explicit intent that carries no extras.
     */
    private void startActivity(Class activityClass) {
        Intent intent = new Intent(itemView.getContext(), activityClass);
        itemView.getContext().startActivity(intent);
    }

    /**
     * An item counts as expanded when its first child is already in the flattened list, which
     * holds only after an expand click has inserted its children. It reads child 0, so it is
     * called only for expandable items.
     */
    private boolean isExpended(int position) {
        if (mItemDataList.contains(mItemDataList.get(position).getSubItemList().get(0))) {
            return true;
        }
        return false;
    }

    public class SideGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItemDataList.size();
        }

        @Override
        public SideMenuDataList.ThirdDepthData getItem(int i) {
            return mItemDataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return mItemTypeList.get(i);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Sub rows get a "- " prefix before their text; main rows start empty.
            String text = "";

            final SideMenuDataList.ThirdDepthData itemData = getItem(position);
            View view;
            TextView textView;
            // Each call inflates a new layout and ignores convertView.
            if (getItemId(position) == MAIN_ITEM) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_side_main_service, null);
                View topDivider = view.findViewById(R.id.top_divider);
                View bottomDivider = view.findViewById(R.id.bottom_divider);
                // The top divider shows only when the previous row is a SUB_ITEM, that is, right
                // after an expanded block. Rows 0 and 1 never show it. Example: rows [M, S, S, M]
                // give row 3 a top divider, since getItemId(2) is SUB_ITEM.
                if (position - 1 > 0) {
                    if (getItemId(position - 1) == SUB_ITEM) {
                        topDivider.setVisibility(View.VISIBLE);
                    } else {
                        topDivider.setVisibility(View.GONE);
                    }
                } else {
                    topDivider.setVisibility(View.GONE);
                }
                // The last row has no bottom divider; every other main row shows one.
                if (position == mItemDataList.size() - 1) {
                    bottomDivider.setVisibility(View.GONE);
                } else {
                    bottomDivider.setVisibility(View.VISIBLE);
                }

                textView = view.findViewById(R.id.text_view);
                // The plus or minus icon reflects the current expansion; non-expandable rows get
                // no icon.
                if (mItemDataList.get(position).isExpandable()) {
                    if (isExpended(position)) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_side_menu_minus, 0);
                    } else {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_side_menu_plus, 0);
                    }
                }
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_side_sub_service, null);
                textView = view.findViewById(R.id.text_view);
                text = "- ";
            }
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 40)));
            if (itemData != null) {
                if (mItemTypeList.get(position).equals(MAIN_ITEM)) {
                    // Text is resolved through LanguageDataHelper from a section key plus the
                    // item's seqNo, with its title as the third argument. Main and sub rows use
                    // different keys.
                    text += LanguageDataHelper.getInstance().getContentsMultiLangRes("ContentsHomeSideMenuContents3",
                            "" + itemData.getSeqNo(), itemData.getTitle());
                } else if (mItemTypeList.get(position).equals(SUB_ITEM)) {
                    text += LanguageDataHelper.getInstance().getContentsMultiLangRes("ContentsHomeSideMenu2Depth",
                            "" + itemData.getSeqNo(), itemData.getTitle());
                }
                textView.setText(text);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is captured when the row is drawn; notifyDataSetChanged redraws
                        // every row, so listeners get current positions after each expand or
                        // collapse.
                        if (mItemDataList.get(position).isExpandable()) {
                            if (isExpended(position)) {
                                // Collapse looks up each child's index in mItemDataList before
                                // removing it, so the type marker at that same index is removed
                                // with it.
                                for (SideMenuDataList.ThirdDepthData itemData : mItemDataList.get(position).getSubItemList()) {
                                    int typePosition = mItemDataList.indexOf(itemData);
                                    mItemTypeList.remove(typePosition);
                                    mItemDataList.remove(itemData);
                                }
                            } else {
                                // Expand inserts children right after the parent, in order. For
                                // example, a parent at 2 with three children puts them at 3, 4 and
                                // 5 and shifts later rows down by three.
                                int insertPosition = position + 1;
                                for (SideMenuDataList.ThirdDepthData itemData : mItemDataList.get(position).getSubItemList()) {
                                    mItemTypeList.add(insertPosition, SUB_ITEM);
                                    mItemDataList.add(insertPosition, itemData);
                                    insertPosition++;
                                }
                            }
                            notifyDataSetChanged();
                        } else {
                            // For a leaf, the drawer close is requested first and navigation is
                            // posted 250 ms later on itemView.
                            drawerClose();
                            itemView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String action = itemData.getAction();
                                    // Null or empty actions do nothing. The fixed QR-code action
                                    // opens CaptureActivity, and any other action opens in a web
                                    // activity with the current URL passed along.
                                    if (!TextUtils.isEmpty(action)) {
                                        // 바코드 화면
                                        if (action.equals("qoo10://qrcode")) {
                                            startActivity(CaptureActivity.class);
                                        } else {
                                            startWebActivity(itemData.getAction(), mCurrentUrl, true);
                                        }
                                    }
                                }
                            }, 250);
                        }
                    }
                });
            }

            return view;
        }
    }

}
