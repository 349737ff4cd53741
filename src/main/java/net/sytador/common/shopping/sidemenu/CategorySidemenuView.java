/*
 * Assembles a category side menu as a list of categories from a search result. A title header and
 * a refine panel sit above the rows, and a brand zone and a deal view sit below them. Everything
 * is built once in init from either constructor; callers then push state in through setTitleText,
 * setGdlcCode, setBrandZoneData, setRefineStateForLastSearch and setData. Refine actions go to
 * whichever RefineListener is set when they fire. Tapping a row either opens a web page or asks
 * the hosting SearchCategoryActivity to descend into that category, while deal taps open a web
 * page built from the current gdlcCode.
 */
package net.sytador.common.shopping.sidemenu;

import net.sytador.common.jsonentity.CategorySearchResult;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.activities.SearchCategoryActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public class CategorySidemenuView extends LinearLayout {

    private TextView mTitleTextview;
    private ListView mListView;
    private ProfileView mProfileView;

    private RefineView mRefineView;
    private RefineView.RefineListener mRefineListener;
    /**
     * Created by the first setCategoryData call and reused afterwards; it is null until then.
     */
    private CategorySidemenuListAdapter adapter;
    private View mDealView;
    private BrandZoneView mBrandZone;

    /**
     * Read only when a deal item is clicked, where it becomes the gdlc_cd query value of the deal
     * URL, so it should be set before the menu can be tapped.
     */
    private String gdlcCode;


    public CategorySidemenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CategorySidemenuView(Context context) {
        super(context);
        init();
    }

    public void setRefineListener(RefineView.RefineListener listener) {
        mRefineListener = listener;
    }

    public void setTitleText(String title) {
        mTitleTextview.setText(title);
    }

    public void setGdlcCode(String gdlcCode) {
        this.gdlcCode = gdlcCode;
    }

    /**
     * Stores the header's title TextView in mTitleTextview, which setTitleText writes to, so
     * setTitleText relies on init having called this first.
     */
    private View getListHeaderView() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_sidemenu_header, null, true);
        mTitleTextview = (TextView) view.findViewById(R.id.titleText);

        return view;
    }

    private void init() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.shopping_view_category_sidemenu_layout, this, true);
        // Consume touches so they don't reach the views underneath
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setDivider(null);

        mProfileView = (ProfileView) findViewById(R.id.profileView);
        // RefineView is subclassed in place so its reFine callback forwards to mRefineListener.
        // The listener is looked up on each call, so a listener set after construction still takes
        // effect. Calls made while it is null are dropped.
        mRefineView = new RefineView(getContext()) {
            @Override
            public void reFine(String before, String after, String beforePrice, String afterPrice) {
                if (mRefineListener != null) {
                    mRefineListener.reFine(before, after, beforePrice, afterPrice);
                }
            }
        };

        // Header order matters: the title header is position 0 and the refine panel is position 1,
        // so openRefineView's setSelection(0) brings both back to the top.
        mListView.addHeaderView(getListHeaderView());
        mListView.addHeaderView(mRefineView);

        // Footers follow the category rows in the order they are added, the brand zone first and
        // then the deal view. The brand zone stays hidden until setBrandZoneData receives a
        // non-empty list.
        mBrandZone = new BrandZoneView(getContext());
        mListView.addFooterView(mBrandZone.getContentsView());
        mBrandZone.setVisibility(false);

        DealViewCreater creater = new DealViewCreater(getContext()) {
            @Override
            public void clickedItem(String path, String name) {
                String url = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
                url += path + "?gdlc_cd=" + gdlcCode;
                Intent webIntent = new Intent(CategorySidemenuView.this.getContext(), ShoppingWebActivity.class);
                webIntent.putExtra("url", url);
                CategorySidemenuView.this.getContext().startActivity(webIntent);
            }
        };

        mDealView = creater.createCategoryDealView();
        mListView.addFooterView(mDealView);

        // The profile's first row is labelled with the category menu string and opens
        // CategoryActivity.
        mProfileView.setFirstRowTitleWithClickListener(getContext().getResources().getString(R.string.menu_category), new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(getContext(), CategoryActivity.class);
                getContext().startActivity(mainIntent);
            }
        });
        mProfileView.setLoginState();
    }

    /**
     * A null or empty list hides the whole brand zone block. Otherwise the block is shown and
     * handed the list, which BrandZoneView may cut down to whole groups of six.
     */
    public void setBrandZoneData(List<DataList.DataItem> blandZoneList) {
        if(blandZoneList == null || blandZoneList.size() <= 0) {
            mBrandZone.setVisibility(false);
        }else{
            mBrandZone.setVisibility(true);
            mBrandZone.setBrandZone(blandZoneList);
        }
    }

    /**
     * The first call creates and attaches the adapter. Later calls swap the adapter's list
     * reference and notify it, keeping the same adapter and the holders it has collected.
     */
    private void setCategoryData(List<CategorySearchResult> categorySearchResult) {
        if(adapter == null) {
            adapter = new CategorySidemenuListAdapter(categorySearchResult);
            mListView.setAdapter(adapter);
        }else{
            adapter.setData(categorySearchResult);
            adapter.notifyDataSetChanged();
        }
    }

    public void setRefineStateForLastSearch(String searchType, String sortCd, String minPrice, String maxPrice){
        mRefineView.setRefineStateForLastSearch(searchType, sortCd, minPrice, maxPrice);
    }

    /**
     * data and its getSearchResultData() must be non-null. Expanded categories come first, then
     * the first list of the array result. Example: 2 expanded and 5 regular categories give 7
     * rows, with the 2 expanded ones on top. A fresh list is built on every call.
     */
    public void setData(SearchResultDataList data) {
        List<CategorySearchResult> resultData = new ArrayList<CategorySearchResult>();

        if(data.getSearchResultData().getExpandData() != null) {
            List<CategorySearchResult> dumyData = data.getSearchResultData().getExpandData().getCategoryList();
            if(dumyData != null) {
                resultData.addAll(dumyData);
            }
        }
        if (data.getSearchResultData().getArrayOfCategorySearchResult() != null) {
            // Only the first inner list is used. When the array result is non-null, it must hold
            // at least one element, because get(0) is called on it.
            List<CategorySearchResult> categoryData = data.getSearchResultData().getArrayOfCategorySearchResult().get(0);
            if (categoryData != null) {
                resultData.addAll(categoryData);
            }
        }
        setCategoryData(resultData);
    }

    /**
     * Expands the refine panel and jumps the list to its first header so the panel comes on
     * screen.
     */
    public void openRefineView() {
        mRefineView.showHiddenLayout();
        mListView.setSelection(0);
    }

    private class CategorySidemenuListAdapter extends BaseAdapter {

        /**
         * Collects every holder this adapter creates so that a click can reset the other rows'
         * text color. The shown code only adds to it, one entry per row view built.
         */
        private ArrayList<ViewHolder> holderListHolder = new ArrayList<ViewHolder>();
        private List<CategorySearchResult> list;

        public CategorySidemenuListAdapter(List<CategorySearchResult> data) {
            list = data;
        }

        private void setData(List<CategorySearchResult> data) {
            list = data;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is a vertical layout holding a 45dp single-line, ellipsized title indented
            // 24dp. Below it is a 1dp divider with the same 24dp indent, so the line starts under
            // the text.
            if (convertView == null) {

                holder = new ViewHolder();
                holder.layout = new LinearLayout(getContext());
                holder.layout.setOrientation(VERTICAL);
                holder.textView = new TextView(getContext());
                holder.textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 45)));
                holder.textView.setSingleLine();
                holder.textView.setEllipsize(TextUtils.TruncateAt.END);
                holder.textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                holder.textView.setPadding(AppUtils.dipToPx(getContext(), 24), 0, 0, 0);

                holder.textView.setTextColor(getResources().getColorStateList(R.drawable.selector_home_sidemenu_txt));
                LayoutParams lineParams= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 1));
                lineParams.leftMargin = AppUtils.dipToPx(getContext(), 24);
                holder.lineView = new View(getContext());
                holder.lineView.setLayoutParams(lineParams);
                holder.lineView.setBackgroundColor(Color.parseColor("#eeeeee"));

                holder.layout.addView(holder.textView);
                holder.layout.addView(holder.lineView);

                if (!holderListHolder.contains(holder)) {
                    holderListHolder.add(holder);
                }

                convertView = holder.layout;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Text is rebound on every call, since recycled rows arrive carrying another
            // position's text. The label comes from the "CategoryMultiLang" content keyed by
            // category code, with the raw name passed along.
            String titleText = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang",
                    list.get(position).getCategoryCode(), list.get(position).getCategoryName());
            
            holder.textView.setText(titleText);

            // The divider is reset to visible first because a recycled row may have been the last
            // one. Only the last data row hides its divider; with 7 rows that is position 6.
            holder.lineView.setVisibility(View.VISIBLE);
            if (position == list.size() - 1) {
                holder.lineView.setVisibility(View.GONE);
            }

            // Captured for the click handler, which runs after getView has returned.
            final ViewHolder clickHolder = holder;
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection exists only as the text color of holders' TextViews: the clicked
                    // one turns #FF3F47 and all others go back to the selector colors. This color
                    // is not tied to a data position, and getView does not restore it when a row
                    // is rebound.
                    for (ViewHolder item : holderListHolder) {
                        if (item != clickHolder) {
                            item.changeSelectedState(false);
                        } else {
                            clickHolder.changeSelectedState(true);
                        }
                    }

                    // The list is read at click time at the captured position. An empty category
                    // code marks a link entry, whose connect URL opens in ShoppingWebActivity.
                    // Otherwise the host context must be a SearchCategoryActivity or the cast
                    // throws; that activity receives the code, the localized name and the raw
                    // name.
                    String categoryCode = list.get(position).getCategoryCode();
                    if (TextUtils.isEmpty(categoryCode)) {
                        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                        webIntent.putExtra("url", list.get(position).getConnectUrl());
                        getContext().startActivity(webIntent);
                    } else {
                        String categoryName = list.get(position).getCategoryName();
                        ((SearchCategoryActivity) getContext()).moveDownCategory(categoryCode,
                                ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", categoryCode, categoryName), categoryName);
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds one row's views and is stored as the row's tag, so recycled rows are rebound
         * without searching the hierarchy.
         */
        private class ViewHolder {
            public LinearLayout layout;
            public TextView textView;
            public View lineView;

            /**
             * true paints the fixed selected color, and false restores the same color state list
             * the row was created with.
             */
            public void changeSelectedState(boolean isStatue) {
                if (isStatue) {
                    textView.setTextColor(Color.parseColor("#FF3F47"));
                } else {
                    textView.setTextColor(getResources().getColorStateList(R.drawable.selector_home_sidemenu_txt));
                }
            }
        }
    }

}
