/*
 * Displays a grid of category names built from either group data or search results, and turns a
 * tap into either a URL launch or a descent into that subcategory. Both builders copy their input
 * into new CategorySearchResult objects and pass the list to setList, which creates the adapter
 * once and refills it afterwards. A selected category gets state 999, which underlines it and
 * sorts it first.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.views.GridAdapterView;

public class CategorySubView extends RelativeLayout {

    private GridAdapterView mCategoryListView;
    private CategoryAdapter mAdapter;
    /**
     * The selected-state sentinel exceeds the positional indexes given to the other results, so
     * the descending sort places it first as long as the list holds fewer than 1000 results.
     */
    private final int CHECKED_STATE = 999;

    private class CategoryAdapter extends ArrayAdapter<CategorySearchResult> {

        public CategoryAdapter(Context context, int textViewResourceId, ArrayList<CategorySearchResult> objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * Builds a fresh TextView on every call without reusing convertView; a null item yields an
         * empty, unstyled view.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView textView = new TextView(getContext());
            CategorySearchResult item = getItem(position);
            if (item == null) {
                return textView;
            }

            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.category_history_text_size));
            textView.setGravity(Gravity.LEFT);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);

            // Only the literal code dummy selects the group_dummy color; every other code uses one
            // fixed text color.
            if ("dummy".equals(item.getCategoryCode())) {
                textView.setTextColor(getResources().getColor(R.color.group_dummy));
            } else {
                textView.setTextColor(Color.parseColor("#646468"));
            }
            textView.setText(item.getCategoryName());

            final CategorySearchResult finalItem = item;
            textView.setOnClickListener(v -> {
                // Clicks act only when the grid's isVisibleChild check passes for this position. A
                // non-empty connect URL is opened through AppUtils; otherwise the Context is cast
                // to Searches, so any other host fails with ClassCastException.
                if (mCategoryListView.isVisibleChild(position)) {
                    String connectUrl = finalItem.getConnectUrl();
                    if (!TextUtils.isEmpty(connectUrl)) {
                        AppUtils.startActivityWithUrl(getContext(), connectUrl);
                    } else {
                        ((Searches) getContext()).moveDownCategory(finalItem.getCategoryCode(), finalItem.getCategoryName(), finalItem.getOriginalCategoryName());
                    }
                }
            });

            if (finalItem.getSelectedState() == CHECKED_STATE) {
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
            return textView;
        }
    }

    public CategorySubView(Context context) {
        super(context);
        init();
    }

    public CategorySubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_sub_category, this, true);

        mCategoryListView = (GridAdapterView) findViewById(com.m18.mobile.android.R.id.category_list);
        mCategoryListView.setExpanded(true);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);

        mCategoryListView.setBackgroundColor(color);
    }

    /**
     * Dummy entries are listed before group entries. A null group entry still adds a result with
     * no code or name. Group names are looked up through LanguageDataHelper by code, with gdlcName
     * also passed.
     */
    public void setCategoryResultForGroup(List<ContentsMainCategoryDataList.DummyCategoryData> dummyData, List<ContentsMainCategoryDataList.GdlcData> gdlList) {
        ArrayList<CategorySearchResult> arr = new ArrayList<>();
        if (dummyData != null && dummyData.size() > 0) {
            for (ContentsMainCategoryDataList.DummyCategoryData item : dummyData) {
                CategorySearchResult p = new CategorySearchResult();
                p.setCategoryCode(item.getGdlcCode());
                p.setCategoryName(item.getName(getContext()));
                p.setConnectUrl(item.getConnectUrl());
                arr.add(p);
            }
        }

        if (gdlList != null && gdlList.size() > 0) {
            for (ContentsMainCategoryDataList.GdlcData item : gdlList) {
                CategorySearchResult p = new CategorySearchResult();
                if (item != null) {
                    p.setCategoryCode(item.getGdlcCode());
                    p.setConnectUrl(item.getConnectUrl());
                    p.setCategoryName(LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", item.getGdlcCode(), item.getGdlcName()));
                }
                arr.add(p);
            }
        }

        setList(arr);
    }

    public void sortCategoryResult(List<CategorySearchResult> categoryResultList, String selectedCategoryCode) {
        ArrayList<CategorySearchResult> arr = new ArrayList<>();
        int index = 0;

        for (CategorySearchResult item : categoryResultList) {
            CategorySearchResult p = new CategorySearchResult();

            // An empty code stops the loop, keeping only the results built so far.
            if (TextUtils.isEmpty(item.getCategoryCode())) {
                break;
            }

            String[] spCode = item.getCategoryCode().split(",");
            // A code with exactly two comma-separated parts also stops the loop; otherwise only
            // the first part is kept, so A,B,C becomes A.
            if (spCode.length == 2) {
                break;
            }
            p.setCategoryCode(spCode[0]);

            // A missing name abandons the whole call before setList is reached, leaving the shown
            // list as it was. The name lookup uses the full, unsplit code.
            if (!(TextUtils.isEmpty(item.getCategoryCode()) || TextUtils.isEmpty(item.getCategoryName()))) {
                p.setCategoryName(LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", item.getCategoryCode(), item.getCategoryName()));
            } else {
                return;
            }
            p.setResultCount(item.getResultCount());

            if (!TextUtils.isEmpty(selectedCategoryCode) && selectedCategoryCode.equals(p.getCategoryCode())) { // 현재 선택된 카테고리 인 경우,
                p.setSelectedState(CHECKED_STATE);
            } else { // 현재 카테고리와 다른 경우,
                // Non-selected results take their loop index, and that index also counts the
                // selected one. Example: for codes A, B, C with B selected, the states are 0, 999
                // and 2.
                p.setSelectedState(index);
            }
            arr.add(p);
            index++;
        }

        // The comparator sorts states in descending order, so the example becomes B, C, A: the
        // other categories come out in reverse of their input order. Without a selected code the
        // input order is kept.
        if (!TextUtils.isEmpty(selectedCategoryCode)) { // 현재 카테고리 선택된 경우
            /** 선택된 카테고리를 최상단 위치 **/
            Collections.sort(arr, new Comparator<CategorySearchResult>() {
                @Override
                public int compare(CategorySearchResult lhs, CategorySearchResult rhs) {
                    return lhs.getSelectedState() > rhs.getSelectedState() ? -1 : (lhs.getSelectedState() == rhs.getSelectedState() ? 0 : 1);
                }
            });
        }
        setList(arr);
    }

    /**
     * The first call creates the adapter around this list; later calls clear and refill that same
     * adapter and notify the grid, so the grid only ever holds one adapter.
     */
    public void setList(ArrayList<CategorySearchResult> data) {
        if (mAdapter == null) {
            mAdapter = new CategoryAdapter(getContext(), 0, data);
            mCategoryListView.setAdapter(mAdapter);
        } else {
            mAdapter.clear();
            mAdapter.addAll(data);
            mCategoryListView.notifyDataSetChanged();
        }
    }
}
