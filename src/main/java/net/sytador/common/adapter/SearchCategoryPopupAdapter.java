/*
 * Shows categories in a search popup, one black text row each, built fresh on every getView call
 * with no reuse of convertView. The listType passed in picks whether category-list rules apply: in
 * that mode categories whose code starts with "1" show only their name. Every other row with a
 * nonzero result count gets its count appended in grouped digits.
 */
package net.sytador.common.adapter;

import net.sytador.common.jsonentity.CategorySearchResult;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultDataList;

/**
 * QSTYLE 검색 - 카테고리 팝업창에 보여줄 목록 어댑터 
 *
 *
 */
public class SearchCategoryPopupAdapter extends ArrayAdapter<CategorySearchResult> {

    /**
     * Only CATEGORY_LIST_TYPE (0) is compared against listType in this adapter; any other value,
     * including SEARCH_LIST_TYPE, takes the search rules.
     */
    final int SEARCH_LIST_TYPE = 1;
    final int CATEGORY_LIST_TYPE = 0;

    int listType;


    public SearchCategoryPopupAdapter(Context context, int resource, List<CategorySearchResult> objects, int listType) {
        super(context, resource, objects);
        this.listType = listType;
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    public int getCount() {
        return super.getCount();
    }

    public CategorySearchResult getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new TextView per call means recycled views are ignored and each row gets its text,
        // background and gravity set again.
        TextView mTextView = new TextView(getContext());
        mTextView.setTextColor(Color.BLACK);

        String categoryName = getItem(position).getCategoryName();


        // The name is shown alone for a category-list row whose code starts with "1", or for any
        // row with zero results.
        if ((listType == CATEGORY_LIST_TYPE && getItem(position).getCategoryCode().startsWith("1")) || (getItem(position).getResultCount() == 0)) {
            mTextView.setText(categoryName);
        } else {
            // %,d groups digits with the default locale's separator, e.g. 1234 results gives
            // "Shoes (1,234)" in an English locale.
            String categoryCount = String.format("(%,d)", getItem(position).getResultCount());
            mTextView.setText(categoryName + " " + categoryCount);
        }

        mTextView.setBackgroundResource(R.drawable.qstyle_btn_search_popup_list);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);


        return mTextView;


    }
}
