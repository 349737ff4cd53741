/*
 * Thin holder around a CategoryFilterView: newInstance builds the view in code and tags it with
 * the adapter position, bindData passes the search info, category results and list type to
 * sortCategoryResult, and setViewPosition forwards a count that selects the view's category page.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.view.CategoryFilterView;

public class CategoryHolder extends ViewHolder {

    private CategoryFilterView mCategoryFilterView;

    public static CategoryHolder newInstance(ViewGroup parent, int position) {
        CategoryFilterView itemView = new CategoryFilterView(parent.getContext());
        itemView.setTag(position);
        return new CategoryHolder(itemView);
    }

    private CategoryHolder(View itemView) {
        super(itemView);

        mCategoryFilterView = (CategoryFilterView) itemView;
    }

    public void bindData(SearchInfo searchInfo, List<CategorySearchResult> data, String listType) {
        mCategoryFilterView.sortCategoryResult(searchInfo, data, listType);
    }

    public void setViewPosition(int multiCount) {
        mCategoryFilterView.setCategoryPage(multiCount);
    }
}
