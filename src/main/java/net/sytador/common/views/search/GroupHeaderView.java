package net.sytador.common.views.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.shopping.activities.Searches;

/**
 * Header of the older category group list: the group name (a tap goes back up), the group's
 * categories, the list type buttons once the group is loaded, and the group's plus items. The
 * hosting context must be a Searches screen.
 */
public class GroupHeaderView extends LinearLayout {

    private SearchHistoryView mHistoryView;
    private ListTypeChooser mListTypeChooser;
    private GroupCategoryLoader mGroupCategories;
    private PlusItemView mPlusItemView;

    public GroupHeaderView(Context context) {
        super(context);
        init();
    }

    public GroupHeaderView(Context context, AttributeSet attrs) {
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
                // The older group list has no search within a group.
            }
        };
        addView(mHistoryView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mGroupCategories = new GroupCategoryLoader(getContext());
        addView(mGroupCategories.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mListTypeChooser = new ListTypeChooser(getContext());
        mListTypeChooser.setVisibility(GONE);
        addView(mListTypeChooser, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mPlusItemView = new PlusItemView(getContext());
        addView(mPlusItemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public SearchHistoryView getHistoryView() {
        return mHistoryView;
    }

    /**
     * The group name is the first entry of categoryNameHistory; only it is shown.
     */
    public void setHistory(String searchInput, String[] categoryNameHistory) {
        mHistoryView.setHistoryTwoDepth(new String[]{categoryNameHistory[0], null, null});
    }

    public void setListTypeButtonState(Searches.ListType listType) {
        mListTypeChooser.setListType(listType);
    }

    /**
     * Shows the categories of group groupNo from the category contents.
     */
    public void loadGroupContents(int cameFromType, String groupNo) {
        mGroupCategories.load(groupNo);
    }

    public void setGroupViewTypeButton() {
        mListTypeChooser.setVisibility(VISIBLE);
        mListTypeChooser.setOpen(false);
    }

    public void setCategoryTopContents(int titleRes, CategoryTopContents contents) {
        if (contents != null && contents.getDealPlusList() != null && contents.getDealPlusList().size() > 0) {
            mPlusItemView.initPlusItemHeader(titleRes, contents.getDealPlusList());
        } else {
            mPlusItemView.hide();
        }
    }
}
