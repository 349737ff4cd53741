/*
 * Shows category search results in a popup list. Each row is a newly built black TextView with the
 * category name, followed by its formatted result count unless the row is a category-mode entry
 * whose code starts with 1.
 */
package net.sytador.common.adapter.search;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;

public class SearchCategoryPopupAdapter extends ArrayAdapter<CategorySearchResult> {

    /**
     * listType is only compared with CATEGORY_LIST_TYPE, so any other value, including
     * SEARCH_LIST_TYPE, gets the count appended.
     */
    final int SEARCH_LIST_TYPE = 1;
    final int CATEGORY_LIST_TYPE = 0;

    int listType;

    public SearchCategoryPopupAdapter(Context context, int textViewResourceId, List<CategorySearchResult> objects, int listType) {
        super(context, textViewResourceId, objects);

        this.listType = listType;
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
        // convertView is ignored, so every call creates a new TextView.
        TextView categoryText = new TextView(getContext());
        categoryText.setTextColor(Color.BLACK);

        String categoryName = getItem(position).getCategoryName();
        // The %,d format groups thousands using the default locale; for example, 12345 becomes
        // (12,345).
        String categoryCount = String.format("(%,d)", getItem(position).getResultCount());

        // In category mode, codes beginning with "1" show the name alone; a null category code
        // would throw here.
        if (listType == CATEGORY_LIST_TYPE && getItem(position).getCategoryCode().startsWith("1")) {
            categoryText.setText(categoryName);
        } else {
            categoryText.setText(categoryName + " " + categoryCount);
        }
        categoryText.setBackgroundResource(R.drawable.qstyle_btn_search_popup_list);
        categoryText.setGravity(Gravity.CENTER_VERTICAL);

        return categoryText;
    }

}
