/*
 * Stacks a load-more button above a CategorySubView. The list is the view of the
 * GroupCategoryLoader. loadGroupContents and setDisplayCategorySearchResult both fill that one
 * list. The list stays hidden until setCategoryFooterVisibility(true) is called, and neither fill
 * method changes its visibility.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;

/**
 * Footer of the older category and group lists: a button that loads the next page of goods, and
 * under it the categories (of the result, or of a group) to move on to.
 */
public class SearchFooterView extends LinearLayout {

    /**
     * The listener receives the button that was clicked.
     */
    public interface MoreButtonOnClickListener {
        void onClickListener(View view);
    }

    private Button mMoreButton;
    private GroupCategoryLoader mGroupCategories;
    private CategorySubView mCategorySubView;
    private MoreButtonOnClickListener mMoreButtonOnClickListener;

    public SearchFooterView(Context context) {
        super(context);
        init();
    }

    public SearchFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        mMoreButton = new Button(getContext());
        mMoreButton.setText(R.string.search_more_results);
        mMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set are ignored.
                if (mMoreButtonOnClickListener != null) {
                    mMoreButtonOnClickListener.onClickListener(v);
                }
            }
        });
        addView(mMoreButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mGroupCategories = new GroupCategoryLoader(getContext());
        // The cast needs the loader's view to be a CategorySubView; any other type throws
        // ClassCastException here.
        mCategorySubView = (CategorySubView) mGroupCategories.getView();
        // Hidden from the start; only setCategoryFooterVisibility shows it.
        mCategorySubView.setVisibility(GONE);
        addView(mCategorySubView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMoreButtonOnClickListener(MoreButtonOnClickListener listener) {
        mMoreButtonOnClickListener = listener;
    }

    public void setCategoryFooterVisibility(boolean visible) {
        mCategorySubView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDisplayCategorySearchResult(List<CategorySearchResult> categorySearchResult, String gdscCode) {
        // gdscCode is passed on unchanged, and may be null as KeywordSubView passes it.
        mCategorySubView.sortCategoryResult(categorySearchResult, gdscCode);
    }

    /**
     * Takes a View visibility constant; GONE also frees the button's space, while INVISIBLE keeps
     * it.
     */
    public void changeMoreButtonVisibility(int visibility) {
        mMoreButton.setVisibility(visibility);
    }

    /**
     * Loads into the same list that setDisplayCategorySearchResult fills, so whichever runs last
     * decides what is shown.
     */
    public void loadGroupContents(int cameFromType, String groupNo) {
        mGroupCategories.load(groupNo);
    }
}
