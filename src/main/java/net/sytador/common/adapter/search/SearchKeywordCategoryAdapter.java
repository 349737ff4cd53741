/*
 * Lists category search results as rows of name plus formatted count, using an inflated header
 * layout that the list recycles. When the adapter is built as selected, every row's text is
 * colored orange.
 */
package net.sytador.common.adapter.search;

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
import net.sytador.common.jsonentity.CategorySearchResult;

public class SearchKeywordCategoryAdapter extends ArrayAdapter<CategorySearchResult> {

    LayoutInflater inflater;
    /**
     * Fixed in the constructor and applied to every row, not to a single position.
     */
    boolean isSelected = false;

    public SearchKeywordCategoryAdapter(Context context, int resource, List<CategorySearchResult> objects, boolean isSelected) {
        super(context, resource, objects);

        this.isSelected = isSelected;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public CategorySearchResult getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated only when the list has none to recycle.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.qstyle_item_search_keyword_header, parent, false);
        }

        TextView categoryText = (TextView) convertView.findViewById(R.id.search_category_text);

        String categoryName = getItem(position).getCategoryName();
        // For example, a count of 1234 displays as (1,234).
        String categoryCount = String.format("(%,d)", getItem(position).getResultCount());

        categoryText.setText(categoryName + " " + categoryCount);

        // Without the flag, the layout's own text color is left in place.
        if (isSelected)
            categoryText.setTextColor(Color.parseColor("#ff7e00"));

        categoryText.setGravity(Gravity.CENTER_VERTICAL);

        return convertView;
    }
}
