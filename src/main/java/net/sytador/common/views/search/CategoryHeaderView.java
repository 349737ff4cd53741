package net.sytador.common.views.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.shopping.activities.Searches;

/**
 * Header of the older category result list: the category path (a tap goes one level up), the
 * list type buttons, the sub-categories of the result and the category's plus items. The hosting
 * context must be a Searches screen.
 */
public class CategoryHeaderView extends LinearLayout {

    private SearchHistoryView mHistoryView;
    private ListTypeChooser mListTypeChooser;
    private CategorySubView mCategorySubView;
    private PlusItemView mPlusItemView;

    public CategoryHeaderView(Context context) {
        super(context);
        init();
    }

    public CategoryHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        mHistoryView = new SearchHistoryView(getContext()) {
            @Override
            public void onClickUpCategory() {
                ((Searches) getContext()).moveUpCategory(1);
            }

            @Override
            public void onCategoryKeyword(String keyword) {
                // The older category list has no search within a category.
            }
        };
        addView(mHistoryView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mListTypeChooser = new ListTypeChooser(getContext());
        addView(mListTypeChooser, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mCategorySubView = new CategorySubView(getContext());
        addView(mCategorySubView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mPlusItemView = new PlusItemView(getContext());
        addView(mPlusItemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public SearchHistoryView getHistoryView() {
        return mHistoryView;
    }

    /**
     * The category path, at most its last two levels; the array holds at least three levels.
     */
    public void setHistory(String searchInput, String[] categoryNameHistory) {
        mHistoryView.setHistoryTwoDepth(categoryNameHistory);
    }

    public void setListTypeButtonState(Searches.ListType listType) {
        mListTypeChooser.setListType(listType);
    }

    public void setDisplayCategorySearchResult(List<CategorySearchResult> categorySearchResult, String gdscCode) {
        mHistoryView.setSelectedGdsc(gdscCode);
        mCategorySubView.sortCategoryResult(categorySearchResult, gdscCode);
    }

    public void setViewTypeButtonClose() {
        mListTypeChooser.setOpen(false);
    }

    /**
     * The category's plus items under the title titleRes; without any the row stays hidden.
     */
    public void setCategoryTopContents(int titleRes, CategoryTopContents contents) {
        if (contents != null && contents.getDealPlusList() != null && contents.getDealPlusList().size() > 0) {
            mPlusItemView.initPlusItemHeader(titleRes, contents.getDealPlusList());
        } else {
            mPlusItemView.hide();
        }
    }
}
