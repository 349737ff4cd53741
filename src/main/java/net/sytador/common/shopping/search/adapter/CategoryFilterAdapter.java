/*
 * Keeps a three-level category filter as one flat RecyclerView list: an "All" row, then top-level
 * rows whose codes start with "1", with the children of the chosen row spliced in right after it.
 * Second-level rows ("2") and third-level rows ("3") come from cached sub-lists, from the second
 * raw list, or from a subclass fetch through requestCategoryList; updateData takes lists back and
 * picks their level from the code prefix. Taps record the chosen code in the shared
 * SearchFilterInfo, expand or collapse the branch and move mSelectedPosition. While
 * setLoading(true) is in force, all taps are ignored.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.search.RecyclerItems;
import net.sytador.common.shopping.search.SearchFilterData;
import net.sytador.common.shopping.search.filterholders.CategoryInfo;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageDataHelper;

public abstract class CategoryFilterAdapter extends RecyclerView.Adapter {

    private Context mContext;

    /**
     * Row order is the All row at index 0, then top-level rows; the second-level rows of the
     * expanded top-level row, and the third-level rows of the expanded second-level row, sit right
     * after their parent.
     */
    private List<RecyclerItems<?>> mCategories;
    /**
     * Rows inserted at second level (this list) and third level (the next), kept so
     * removeCategories can drop them as a group when a branch collapses or is replaced.
     */
    private List<RecyclerItems<?>> mRemoveGdMcList;
    private List<RecyclerItems<?>> mRemoveGdScList;
    /**
     * Lists as delivered in SearchFilterData; index 0 is read as the current level and index 1
     * serves as the pool of second-level entries in makeSubCategoryList.
     */
    private List<List<CategorySearchResult>> mCategoryRawList;
    private SearchFilterData.SearchFilterInfo mSearchInfo;
    /**
     * Adapter position of the expanded or selected row; 0 means the All row, which indexOfCode and
     * indexOfViewType also return when nothing matches.
     */
    private int mSelectedPosition;
    private boolean isLoading;

    private int COLOR_SELECTED;
    private int COLOR_NORMAL;

    /**
     * Besides the row type, each value is a depth: it indexes the search info code array
     * (getCategoryCode()[viewType]) and is passed to removeCategory.
     */
    public class ViewType {
        public static final int ALL = 0;
        public static final int LARGE = 1;
        public static final int MID = 2;
        public static final int SMALL = 3;
    }

    /**
     * Asked for when a level's rows are not in the cached lists; updateData accepts lists of any
     * level, telling them apart by the first code's prefix.
     */
    protected abstract void requestCategoryList(int categoryType);

    /**
     * Receives the position of the row that was just expanded, collapsed or reselected.
     */
    public abstract void setScrollTop(int position);

    /**
     * Called after the tapped code has been written into the search info and before rows are added
     * or removed.
     */
    public abstract void clickCategoryItem();

    public CategoryFilterAdapter(Context context) {
        mCategories = new ArrayList<>();
        mRemoveGdMcList = new ArrayList<>();
        mRemoveGdScList = new ArrayList<>();
        mSelectedPosition = 0;
        isLoading = false;
        mContext = context;

        COLOR_SELECTED = Color.parseColor("#ff646a");
        COLOR_NORMAL = Color.parseColor("#676767");
    }

    /**
     * Ignored when no category lists arrive, so the old rows and selection stay; otherwise it
     * resets all row state and rebuilds from the search info's last code index.
     */
    public void setData(SearchFilterData searchFilterData) {
        if (searchFilterData.getCategoryFilterSearchResult() != null && searchFilterData.getCategoryFilterSearchResult().size() > 0) {
            mCategories.clear();
            mRemoveGdMcList.clear();
            mRemoveGdScList.clear();
            mSelectedPosition = 0;

            mCategoryRawList = searchFilterData.getCategoryFilterSearchResult();
            mSearchInfo = searchFilterData.getSearchInfo();

            initCategories(mSearchInfo.getLastCodeIndex(), 0);
        }
    }

    /**
     * readList is the level now being filled in and lastCodeIndex the deepest level the search
     * info holds; nothing happens once readList passes it, or for readList 3 and above. Each level
     * reads raw list 0; at readList 1 a deeper lastCodeIndex (for example 2) asks the subclass for
     * second-level rows instead.
     */
    private void initCategories(int lastCodeIndex, int readList) {
        if (lastCodeIndex >= readList) {
            if (readList == 0) {
                List<CategorySearchResult> gdLcList = mCategoryRawList.get(0);
                makeGdLcList(gdLcList);
            } else if (readList == 1) {
                if (lastCodeIndex == readList) {
                    List<CategorySearchResult> gdMcList = mCategoryRawList.get(0);
                    makeCategoriesList(gdMcList, ViewType.MID);
                } else {
                    requestCategoryList(ViewType.MID);
                }
            } else if (readList == 2) {
                List<CategorySearchResult> gdScList = mCategoryRawList.get(0);
                makeCategoriesList(gdScList, ViewType.SMALL);
            }
        }
    }

    /**
     * The returned level is one deeper than the rows just added. For example, a list starting with
     * "2…" adds second-level rows and then calls initCategories(last, 2), which, if last ≥ 2,
     * inserts raw list 0 as third-level rows.
     */
    public void updateData(List<CategorySearchResult> categorySearchResultList) {
        int measurementLevel = 0;
        if (categorySearchResultList != null && categorySearchResultList.size() > 0) {
            if (categorySearchResultList.get(0).getCategoryCode().startsWith("1")) {
                makeGdLcList(categorySearchResultList);
                measurementLevel = 1;
            } else if (categorySearchResultList.get(0).getCategoryCode().startsWith("2")) {
                makeCategoriesList(categorySearchResultList, ViewType.MID);
                measurementLevel = 2;
            } else if (categorySearchResultList.get(0).getCategoryCode().startsWith("3")) {
                makeCategoriesList(categorySearchResultList, ViewType.SMALL);
                measurementLevel = 3;
            }

            initCategories(mSearchInfo.getLastCodeIndex(), measurementLevel);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A bare TextView is enough because ItemTextView styles it in code; viewType is not used
        // because one holder serves every level.
        TextView textView = new TextView(mContext);
        return new ItemTextView(textView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The RecyclerItems payload is always a CategoryInfo here, including the All row, whose
        // data is null.
        CategoryInfo categoryInfo = (CategoryInfo) mCategories.get(position).getItem();
        ItemTextView itemTextView = (ItemTextView) holder;
        if (categoryInfo.getViewType() == ViewType.ALL) {
            itemTextView.setAllTextView();
        } else {
            itemTextView.setTextView(categoryInfo, position);
        }
    }

    @Override
    public int getItemCount() {
        if (mCategories != null && mCategories.size() > 0) {
            return mCategories.size();
        } else {
            return 0;
        }
    }

    private class ItemTextView extends RecyclerView.ViewHolder {
        public ItemTextView(View itemView) {
            super(itemView);
            initItemView();
        }

        /**
         * Fixed 35dp row height; the text size is converted to pixels and set as COMPLEX_UNIT_PX,
         * so it follows dp instead of the user's font scale.
         */
        private void initItemView() {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 35));
            itemView.setLayoutParams(params);
            itemView.setPadding(AppUtils.dipToPx(mContext, 10), AppUtils.dipToPx(mContext, 5), AppUtils.dipToPx(mContext, 6), AppUtils.dipToPx(mContext, 5));
            itemView.setBackgroundColor(Color.parseColor("#ffffff"));

            ((TextView) itemView).setGravity(Gravity.CENTER_VERTICAL);
            ((TextView) itemView).setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dipToPx(mContext, 14));
        }

        private void setTextView(final CategoryInfo categoryInfo, final int position) {
            final CategorySearchResult selCategory = categoryInfo.getData();
            // A code may be "parent,child"; only the part after the comma is compared and stored,
            // so "1001,2005" is treated as "2005".
            String[] categoryCodes = selCategory.getCategoryCode().split(",");

            String categoryCode = selCategory.getCategoryCode();
            if (categoryCodes.length == 2) {
                categoryCode = categoryCodes[1];
            }
            final String finalCategoryCode = categoryCode;

            boolean isSelected = false;
            boolean isExtendedLastItem = false;
            // Only a top-level row matching the search info's top-level code gets the highlighted
            // background variant.
            if (categoryCode.startsWith("1") && (categoryCode.equals(mSearchInfo.getGdlcCode()))) {
                isSelected = true;
            } else if ((categoryCode.startsWith("2") || (categoryCode.startsWith("3"))) && (isExtendedLastItem(position))) {
                isExtendedLastItem = true;
            }

            ((TextView) itemView).setText(setCategoryText(categoryCode, selCategory.getCategoryName(), selCategory.getResultCount()));

            if (categoryCode.startsWith("1")) {
                setGdLcTextView((TextView) itemView, isSelected);
                itemView.setTag(ViewType.LARGE);
            } else if (categoryCode.startsWith("2")) {
                setGdMcTextView((TextView) itemView, isExtendedLastItem);
                itemView.setTag(ViewType.MID);
            } else if (categoryCode.startsWith("3")) {
                setGdScTextView((TextView) itemView, isExtendedLastItem);
                itemView.setTag(ViewType.SMALL);
            }

            // The check mark and bold text go only to the row matching the deepest chosen code,
            // and only once some category below the All level is chosen.
            if (mSearchInfo.getLastCodeIndex() > 0) {
                if (mSearchInfo.getLastCategoryCode().equals(categoryCode)) {
                    if (categoryCode.startsWith("1")) {
                        selectedGdLcTextView((TextView) itemView, isSelected);
                    } else if (categoryCode.startsWith("2")) {
                        selectedGdMcTextView((TextView) itemView, isExtendedLastItem);
                    } else if (categoryCode.startsWith("3")) {
                        selectedGdScTextView((TextView) itemView, isExtendedLastItem);
                    }
                }
            }

            // Position is read from getAdapterPosition at click time because rows shift as
            // branches are inserted and removed after binding.
            itemView.setOnClickListener(v -> {
                if (!isLoading()) {
                    int viewType = categoryInfo.getViewType();
                    int currentPosition = getAdapterPosition();
                    mSearchInfo.setCategoryCode(finalCategoryCode, getMultiLangName(finalCategoryCode, selCategory.getCategoryName()));
                    clickCategoryItem();
                    // Clears the search info's codes for this level, keyed by the row's view type.
                    mSearchInfo.removeCategory(viewType);

                    // A tap on a row other than the current one expands it; a top-level row builds
                    // its children from the raw lists, a second-level row asks for a fetch, and a
                    // third-level row just moves the highlight.
                    if (mSelectedPosition != currentPosition) {
                        if (categoryInfo.getSubList() == null) {
                            if (viewType == ViewType.LARGE) {
                                makeSubCategoryList(mCategoryRawList, finalCategoryCode, viewType);
                            } else if (viewType == ViewType.MID)
                                requestCategoryList(ViewType.SMALL);
                            else {
                                notifyItemChanged(mSelectedPosition);
                                mSelectedPosition = currentPosition;
                                notifyItemChanged(mSelectedPosition);
                            }
                        } else {
                            // Reuses the children cached on this row by a previous expansion, one
                            // level deeper.
                            makeCategoriesList(categoryInfo.getSubList(), ++viewType);
                        }
                    } else {
                        // A tap on the selected row collapses its branch: for a top-level row the
                        // selection returns to the All row, for a second-level row it returns to
                        // its top-level parent.
                        mSelectedPosition = currentPosition;
                        notifyItemChanged(mSelectedPosition);
                        removeCategories(viewType);
                        if (viewType == ViewType.LARGE) {
                            mSearchInfo.removeCategory(viewType - 1);
                            mSelectedPosition = 0;
                        } else if (viewType == ViewType.MID) {
                            mSearchInfo.removeCategory(viewType - 1);
                            mSelectedPosition = indexOfViewType(1, viewType - 1);
                        } else {
                            // Third-level rows have no children, so reselecting one only redraws
                            // it.
                            return;
                        }

                        notifyItemChanged(mSelectedPosition);
                        setScrollTop(mSelectedPosition);
                    }
                }
            });
        }

        /**
         * True for the last row in the list, or for a row directly followed by a top-level row,
         * meaning it ends an expanded group.
         */
        private boolean isExtendedLastItem(int position) {
            if (mCategories != null && mCategories.size() > 0) {
                if (position == mCategories.size() - 1 || (position + 1 < mCategories.size() && CategoryFilterAdapter.ViewType.LARGE == ((CategoryInfo) mCategories.get(position + 1).getItem()).getViewType())) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        private void setAllTextView() {
            ((TextView) itemView).setText(mContext.getResources().getText(R.string.filter_all_category));
            setGdLcTextView((TextView) itemView, false);

            // The All row shows as checked only while it is the selection and the search info
            // holds no category.
            if (mSelectedPosition == 0 && mSearchInfo.isCategoryEmpty()) {
                selectedGdLcTextView((TextView) itemView, false);
            }
            itemView.setTag(ViewType.LARGE);

            itemView.setOnClickListener(v -> {
                if (!isLoading()) {
                    setAllCategory();
                }
            });
        }
    }

    /**
     * Drops every inserted row and all chosen codes, then rebinds the whole list so no stale check
     * mark remains.
     */
    public void setAllCategory() {
        int viewType = ViewType.ALL;

        removeCategories(viewType);
        mSearchInfo.removeCategory(0);

        mSelectedPosition = 0;
        notifyDataSetChanged();
        setScrollTop(mSelectedPosition);
    }

    private void makeGdLcList(List<CategorySearchResult> categoryList) {
        if (categoryList != null && categoryList.size() > 0) {
            if (categoryList.get(0).getCategoryCode().startsWith("1")) {
                for (CategorySearchResult e : categoryList) {
                    mCategories.add(RecyclerItems.create(ViewType.LARGE, new CategoryInfo(ViewType.LARGE, e)));
                }
                // The All row is prepended after the loop, so top-level rows occupy positions
                // 1..n.
                mCategories.add(0, RecyclerItems.create(ViewType.ALL, new CategoryInfo(ViewType.ALL, null)));
            } else {
                // When the list is not top-level, the subclass is asked for top-level rows
                // instead.
                requestCategoryList(ViewType.LARGE);
            }
        }
    }

    /**
     * Only possible when raw list 0 holds top-level rows; the children of gcdlcCode are then taken
     * from raw list 1, and otherwise the next level is fetched.
     */
    private void makeSubCategoryList(List<List<CategorySearchResult>> categoryLists, String gcdlcCode, int curViewType) {
        if (categoryLists.get(0).get(0).getCategoryCode().startsWith("1")) {
            List<CategorySearchResult> subCategoryList = new ArrayList<>();
            if (categoryLists.size() > 1 && categoryLists.get(1) != null && categoryLists.get(1).size() > 0) {
                for (CategorySearchResult e : categoryLists.get(1)) {
                    String parentCode = e.getParentCategoryCode();
                    // An entry qualifies when its parent code equals the tapped code or, failing
                    // that, when its own code does; with no second list the result is empty but is
                    // still handed to makeCategoriesList.
                    if (!TextUtils.isEmpty(parentCode) && gcdlcCode.equals(parentCode)) {
                        subCategoryList.add(e);
                    } else if (gcdlcCode.equals(e.getCategoryCode())) {
                        subCategoryList.add(e);
                    }
                }
            }
            makeCategoriesList(subCategoryList, curViewType + 1);
        } else {
            requestCategoryList(curViewType + 1);
        }
    }

    /**
     * removeCategories must run while mSelectedPosition still points at the old row, because it
     * notifies that row and may start the removal range from it.
     */
    private void makeCategoriesList(List<CategorySearchResult> categoryList, int curViewType) {
        List<RecyclerItems<?>> items = new ArrayList<>();

        for (CategorySearchResult e : categoryList) {
            items.add(RecyclerItems.create(curViewType, new CategoryInfo(curViewType, e)));
        }

        removeCategories(curViewType - 1);
        // The parent row is found from the code the search info holds for the level above,
        // searching from 1 to skip the All row.
        mSelectedPosition = indexOfViewType(1, curViewType - 1);

        // The new list is cached on the parent only the first time, so a later expansion of that
        // row takes the cached branch in the click handler.
        CategoryInfo categoryInfo = (CategoryInfo) mCategories.get(mSelectedPosition).getItem();
        if (categoryInfo.getSubList() == null) {
            categoryInfo.setSubList(categoryList);
        }

        if (curViewType == ViewType.MID) {
            mRemoveGdMcList.addAll(items);
        } else if (curViewType == ViewType.SMALL) {
            mRemoveGdScList.addAll(items);
        }
        // Rows go directly below the parent, and the inserted range is announced so the list
        // animates instead of rebinding everything.
        mCategories.addAll(mSelectedPosition + 1, items);
        notifyItemChanged(mSelectedPosition);
        notifyItemRangeInserted(mSelectedPosition + 1, items.size());
        setScrollTop(mSelectedPosition);

        // When restoring a full three-level path, the selection moves from the parent to the row
        // of the new level matching the search info.
        if (mSearchInfo.getLastCodeIndex() == ViewType.SMALL) {
            mSelectedPosition = indexOfViewType(mSelectedPosition, curViewType);
        }
    }

    /**
     * A view type names the level whose descendants go: ALL or LARGE drops second- and third-level
     * rows, MID drops third-level rows only, and SMALL removes nothing.
     */
    private void removeCategories(int viewType) {
        notifyItemChanged(mSelectedPosition);

        int lastSelectedPosition = mSelectedPosition;
        // When an earlier choice is recorded, the removal range starts after that row rather than
        // after mSelectedPosition.
        if (!mSearchInfo.isCategoryEmpty() && !TextUtils.isEmpty(mSearchInfo.getOldSelectedCode())) {
            lastSelectedPosition = indexOfCode(mSearchInfo.getOldSelectedCode());
        }

        if (viewType == ViewType.ALL || viewType == ViewType.LARGE) {
            mCategories.removeAll(mRemoveGdMcList);
            mCategories.removeAll(mRemoveGdScList);
            // Removal is announced as a single block right after the previous parent, which
            // matches the splice-in point used by makeCategoriesList.
            notifyItemRangeRemoved(lastSelectedPosition + 1, mRemoveGdMcList.size() + mRemoveGdScList.size());
            mRemoveGdMcList.clear();
            mRemoveGdScList.clear();
        } else if (viewType == ViewType.MID) {
            mCategories.removeAll(mRemoveGdScList);
            notifyItemRangeRemoved(lastSelectedPosition + 1, mRemoveGdScList.size());
            mRemoveGdScList.clear();
        }

    }

    private String setCategoryText(String code, String name, int resultCount) {
        String multiCategoryText = getMultiLangName(code, name);
        if (resultCount != 0) {
            // "%,d" adds locale grouping, so "Shoes" with 12345 results shows as "Shoes (12,345)";
            // a count of zero shows the name alone.
            return multiCategoryText + String.format(" (%,d)", resultCount);
        } else {
            return multiCategoryText;
        }
    }

    /**
     * Looks up the display name in the "CategoryMultiLang" table by code, passing the
     * server-supplied name along.
     */
    private String getMultiLangName(String code, String name) {
        return LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", code, name);
    }

    /**
     * Compares codes after the comma as setTextView does; returning 0 means not found and equals
     * the All row's index.
     */
    private int indexOfCode(String code) {
        for (int i = 1; i < mCategories.size(); i++) {
            CategoryInfo categoryInfo = (CategoryInfo) mCategories.get(i).getItem();
            if (categoryInfo != null && categoryInfo.getData() != null) {
                String categoryCode = categoryInfo.getData().getCategoryCode();
                String[] a = categoryCode.split(",");
                if (a.length == 2) {
                    categoryCode = a[1];
                }
                if (code.equals(categoryCode)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Searches from position for the row whose code equals the search info's code at index
     * viewType; returns 0 when none matches.
     */
    private int indexOfViewType(int position, int viewType) {
        for (int i = position; i < mCategories.size(); i++) {
            CategoryInfo categoryInfo = (CategoryInfo) mCategories.get(i).getItem();
            if (categoryInfo != null && categoryInfo.getData() != null) {
                String categoryCode = categoryInfo.getData().getCategoryCode();
                String[] a = categoryCode.split(",");
                if (a.length == 2) {
                    categoryCode = a[1];
                }
                if (mSearchInfo.getCategoryCode()[viewType].equals(categoryCode)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Set by the owner around fetches; while true, every row click is ignored.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    private boolean isLoading() {
        return isLoading;
    }

    /**
     * Selected styling uses the accent color, a right-hand check mark and bold text; the flag only
     * picks the background.
     */
    private void selectedGdLcTextView(TextView textView, boolean isSelected) {
        if (isSelected) {
            textView.setBackgroundResource(R.drawable.search_layer_insert_cate_1dep_n);
        } else {
            textView.setBackgroundResource(R.drawable.search_layer_insert_s);
        }
        textView.setTextColor(COLOR_SELECTED);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_layer_check, 0);
    }

    private void selectedGdMcTextView(TextView textView, boolean isSelected) {
        if (isSelected) {
            textView.setBackgroundResource(R.drawable.search_layer_insert_cate_bottom);
        } else {
            textView.setBackgroundResource(R.drawable.search_layer_insert_cate_2dep_n);
        }
        textView.setTextColor(COLOR_SELECTED);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_layer_check, 0);
    }

    /**
     * Unlike the other two selected styles, this one leaves the typeface as setGdScTextView set
     * it, so third-level rows stay regular weight.
     */
    private void selectedGdScTextView(TextView textView, boolean isSelected) {
        if (isSelected) {
            textView.setBackgroundResource(R.drawable.search_layer_insert_cate_bottom);
        } else {
            textView.setBackgroundResource(R.drawable.search_layer_insert_cate_2dep_n);
        }
        textView.setTextColor(COLOR_SELECTED);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_layer_check, 0);
    }

    /**
     * Here the flag marks the last row of a group, which gets the bottom-edge background.
     */
    private void setGdMcTextView(TextView textView, boolean isSelected) {
        if (isSelected) {
            textView.setBackgroundResource(R.drawable.search_layer_insert_cate_bottom);
        } else {
            textView.setBackgroundResource(R.drawable.search_layer_insert_cate_2dep_n);
        }
        textView.setTextColor(COLOR_NORMAL);
        textView.setTypeface(Typeface.DEFAULT);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void setGdScTextView(TextView textView, boolean isSelected) {
        if (isSelected) {
            textView.setBackgroundResource(R.drawable.search_layer_insert_cate_bottom);
        } else {
            textView.setBackgroundResource(R.drawable.search_layer_insert_cate_2dep_n);
        }
        textView.setTextColor(COLOR_NORMAL);
        // Prefixes the indent to whatever setText just wrote; because setTextView resets the text
        // first on every bind, the prefix appears once.
        textView.setText(String.format("   - %s", textView.getText().toString()));
        textView.setTypeface(Typeface.DEFAULT);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void setGdLcTextView(TextView textView, boolean isSelected) {
        if (isSelected) {
            textView.setBackgroundResource(R.drawable.search_layer_insert_cate_1dep_n);
        } else {
            textView.setBackgroundResource(R.drawable.search_layer_insert_n);
        }
        textView.setTextColor(COLOR_NORMAL);
        textView.setTypeface(Typeface.DEFAULT);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
}
