/*
 * Fills the keyword search category header rows, reusing convertView when one is given and
 * inflating a fixed header layout otherwise. Each row shows the category name followed by its
 * result count in grouped digits. One isSelected flag, fixed at construction, applies to every row
 * of the adapter.
 */
package net.sytador.common.adapter;

import net.sytador.common.jsonentity.CategorySearchResult;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultDataList;

/**
 * QSTYLE 상품검색 - 카테고리 팝업창에서 사용하는 어댑터 클래스
 *
 *
 */
public class SearchKeywordCategoryAdapter extends ArrayAdapter<CategorySearchResult> {

    /**
     * Fetched from the context once in the constructor and used for every new row.
     */
    LayoutInflater inflater;
    /**
     * Set once for the whole adapter, so when true every row is coloured, not just one.
     */
    boolean isSelected;

    public SearchKeywordCategoryAdapter(Context context, int resource, List<CategorySearchResult> objects, boolean isSelected) {
        super(context, resource, objects);
        this.isSelected = isSelected;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        if (convertView == null) {
            // The layout is fixed and the resource passed to the constructor is used only by
            // ArrayAdapter.
            convertView = inflater.inflate(R.layout.qstyle_item_search_keyword_header, parent, false);
        }
        TextView mTextView = (TextView) convertView.findViewById(R.id.search_category_text);

        String categoryName = getItem(position).getCategoryName();
        // The count is shown even when zero, e.g. "Bags (0)", and 1234 becomes "(1,234)" in an
        // English locale.
        String categoryCount = String.format("(%,d)", getItem(position).getResultCount());
        mTextView.setText(categoryName + " " + categoryCount);

        // Nothing resets the colour when false, so rows keep the layout's own text colour.
        if (isSelected) {
            mTextView.setTextColor(Color.parseColor("#ff7e00"));
        }

        mTextView.setGravity(Gravity.CENTER_VERTICAL);

        return convertView;
    }
}
