/*
 * Builds the item list for a two-column grid in which the user picks a product group, then
 * optionally one of its large categories, and types a keyword. The list runs in this order: a
 * title row, the group cells padded to an even count, a keyword title and a keyword edit field.
 * Tapping a group removes any block opened before and splices that group's large categories, also
 * padded to an even count, right after the group's row. The selected-group index, the
 * selected-large index and the inserted block's start and size are shared by the adapter and its
 * holders' click handlers, and every insert or removal must keep them in step. Selections go to
 * the listener, and getCurrentKeyword returns the typed keyword.
 */
package net.sytador.common.crop;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.search.BaseViewHolder;
import net.sytador.common.shopping.search.RecyclerItems;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageDataHelper;

class CategoryAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * View-type ids stored in each RecyclerItems entry; EMPTY is a blank filler cell that
     * completes a row so the cells after it stay in their columns.
     */
    private final static int GROUP_CATEGORY = 1;
    private final static int LARGE_CATEGORY = 3;
    private final static int INPUT_KEYWORD = 2;
    private final static int EDIT_KEYWORD = 4;
    private final static int SELECT_CATEGORY = 0;
    private final static int EMPTY = 5;

    private List<RecyclerItems<?>> mCategories = new ArrayList<>();

    private SelectCategoryActivity.SelectListener mListener;
    /**
     * Adapter index of the expanded group, or -1 when none is expanded; removeLastLargeCategory
     * shifts it down when a block before it is removed.
     */
    private int selGroupPosition = -1;
    private int selLargePosition = -1;

    /**
     * Start index of the large-category block currently in the list, or -1 when none is shown;
     * insertLargSize counts the block's items including any EMPTY padding.
     */
    private int insertedLargePos = -1;
    private int insertLargSize;

    /**
     * Holds a group number rather than a position, so setData can reopen the same group after the
     * list is rebuilt.
     */
    private int selectedGroupCode = -1;

    /**
     * Last text seen in the keyword field; it stays empty until the user types.
     */
    private String currentKeyword = "";

    /**
     * Set once per adapter; it decides whether labels use the original names or the multi-language
     * lookup.
     */
    private boolean isQStyleApp;

    CategoryAdapter(SelectCategoryActivity.SelectListener listener, GridLayoutManager layoutManager) {
        isQStyleApp = AppUtils.isQStylePackage(CommApplication.sAppContext);
        this.mListener = listener;
        // The title, keyword title and edit field take two spans, a full row in the two-column
        // grid that the parity logic below expects; group, large and EMPTY cells take one span.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (getItemViewType(position)) {
                    case INPUT_KEYWORD:
                    case SELECT_CATEGORY:
                    case EDIT_KEYWORD:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
    }

    public String getCurrentKeyword() {
        return currentKeyword;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SELECT_CATEGORY) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sel_category_title, parent, false);
            return new CategoryAdapter.ViewHolder(itemView);
        } else if (viewType == GROUP_CATEGORY) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_group_category, parent, false);
            return new CategoryAdapter.GroupHolder(itemView);
        } else if (viewType == LARGE_CATEGORY) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_large_category, parent, false);
            return new CategoryAdapter.LargeHolder(itemView);
        } else if (viewType == INPUT_KEYWORD) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sel_category_title_keyword, parent, false);
            return new CategoryAdapter.ViewHolder(itemView);
        } else if (viewType == EDIT_KEYWORD) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sel_category_edit, parent, false);
            return new CategoryAdapter.EditViewHolder(itemView);
        }
        // EMPTY and any other unlisted type get a blank view with no binding.
        return new BaseViewHolder(new View(parent.getContext())) {
            @Override
            public void bindData(Object o) {

            }
        };
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Only group and large cells carry data; the title rows are static and the edit field
        // keeps its own text through its watcher.
        int itemType = holder.getItemViewType();
        if (itemType == GROUP_CATEGORY || itemType == LARGE_CATEGORY) {
            holder.bindData(mCategories.get(position).getItem());
        }
    }


    @Override
    public int getItemCount() {
        return mCategories.size();
    }


    @Override
    public int getItemViewType(int position) {
        return mCategories.get(position).getItemViewType();
    }

    public void setData(List<ContentsMainCategoryDataList.GroupData> groupList) {
        // Rebuilds the whole list and resets the block bookkeeping, because old positions no
        // longer apply.
        mCategories.clear();
        selGroupPosition = -1;
        insertedLargePos = -1;
        insertLargSize = 0;
        mCategories.add(RecyclerItems.create(SELECT_CATEGORY, null));
        List<ContentsMainCategoryDataList.GdlcData> largeCategoryList = null;
        if (groupList != null && groupList.size() > 0) {
            int groupSize = groupList.size();
            for (int i = 0; i < groupSize; i++) {
                // When a group matches the remembered code, its index is the current list size,
                // which is the slot it is about to take, and its large categories are kept to
                // expand once the list is built.
                if (selectedGroupCode == groupList.get(i).getGrNumber()) {
                    selGroupPosition = mCategories.size();
                    largeCategoryList = groupList.get(i).getGdlcList();
                }
                mCategories.add(RecyclerItems.create(GROUP_CATEGORY, groupList.get(i)));
            }
            // With an odd group count the last group would sit alone, so a filler completes its
            // row and the keyword title starts a new one; for example, 3 groups take indexes 1-3
            // and the filler takes 4.
            if (groupSize % 2 != 0) {
                mCategories.add(RecyclerItems.create(EMPTY, null));
            }
        }
        mCategories.add(RecyclerItems.create(INPUT_KEYWORD, null));
        mCategories.add(RecyclerItems.create(EDIT_KEYWORD, null));
        // The block goes in before notifyDataSetChanged, so no range notification is needed here.
        if (largeCategoryList != null && largeCategoryList.size() > 0) {
            updateLargeCategory(largeCategoryList);
        }
        notifyDataSetChanged();
    }

    private void updateLargeCategory(List<ContentsMainCategoryDataList.GdlcData> largeCategories) {
        int insertPos;
        // Group cells start at index 1 after the full-width title, so odd indexes are left cells
        // and even indexes are right cells, and the block goes right after the row's right cell.
        // For example, a group at 3 or at 4 both give 5. A lone last group at an odd index skips
        // past its EMPTY partner.
        if (selGroupPosition % 2 == 0) {
            insertPos = selGroupPosition + 1;
        } else {
            insertPos = selGroupPosition + 2;
        }
        if (largeCategories == null) {
            return;
        }
        int largeSize = largeCategories.size();
        List<RecyclerItems<?>> largeList = new ArrayList<>();
        for (ContentsMainCategoryDataList.GdlcData item : largeCategories) {
            largeList.add(RecyclerItems.create(LARGE_CATEGORY, item));
        }
        // Padding keeps the block even, so the groups after it stay in their columns and the
        // parity rule keeps holding.
        if (largeSize % 2 == 1) {
            largeList.add(RecyclerItems.create(EMPTY, null));
            largeSize++;
        }
        insertedLargePos = insertPos;
        insertLargSize = largeSize;
        mCategories.addAll(insertPos, largeList);
    }

    /**
     * Does the same splice as updateLargeCategory but on a displayed list. It first drops the
     * previous block, which may shift selGroupPosition, then notifies the inserted range; a null
     * list only collapses the old block.
     */
    private void insertLargeCategory(List<ContentsMainCategoryDataList.GdlcData> largeCategories) {
        removeLastLargeCategory();
        int insertPos;
        if (selGroupPosition % 2 == 0) {
            insertPos = selGroupPosition + 1;
        } else {
            insertPos = selGroupPosition + 2;
        }
        if (largeCategories == null) {
            return;
        }
        int largeSize = largeCategories.size();
        List<RecyclerItems<?>> largeList = new ArrayList<>();
        for (ContentsMainCategoryDataList.GdlcData item : largeCategories) {
            largeList.add(RecyclerItems.create(LARGE_CATEGORY, item));
        }
        if (largeSize % 2 == 1) {
            largeList.add(RecyclerItems.create(EMPTY, null));
            largeSize++;
        }
        insertedLargePos = insertPos;
        insertLargSize = largeSize;
        mCategories.addAll(insertPos, largeList);
        notifyItemRangeInserted(insertPos, largeSize);
    }

    private void removeLastLargeCategory() {
        if (insertedLargePos > -1) {
            int insertPos = insertedLargePos;
            // Each pass removes at the same start index because the remaining items slide down;
            // the loop variable only counts off insertLargSize removals.
            for (int i = insertedLargePos; i < insertedLargePos + insertLargSize; i++) {
                mCategories.remove(insertedLargePos);
            }
            // A selected group after the removed block moves back by the block's size; for
            // example, a block of 4 at index 3 moves a group at 9 to 5.
            if (selGroupPosition >= insertPos + insertLargSize) {
                selGroupPosition -= insertLargSize;
            }
            notifyItemRangeRemoved(insertedLargePos, insertLargSize);
            insertedLargePos = -1;
            insertLargSize = 0;
        }
    }

    private class ViewHolder extends BaseViewHolder<String> {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(String item) {
        }
    }

    private class EditViewHolder extends BaseViewHolder<String> {
        ImageView mImg;

        EditViewHolder(View itemView) {
            super(itemView);
            EditText editText = itemView.findViewById(R.id.edit);
            mImg = itemView.findViewById(R.id.edit_img);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The icon shows whether any text is present, and currentKeyword is updated on
                    // every edit so getCurrentKeyword returns the latest text.
                    if(s.length() > 0){
                        mImg.setImageResource(R.drawable.key_schic_insert_n);
                    } else {
                        mImg.setImageResource(R.drawable.key_schic_n);
                    }
                    currentKeyword = s.toString();
                }
            });
        }

        @Override
        public void bindData(String item) {

        }
    }

    private class GroupHolder extends BaseViewHolder<ContentsMainCategoryDataList.GroupData> {

        GroupHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(final ContentsMainCategoryDataList.GroupData item) {
            if (item != null) {
                // The highlight follows the stored position, so a selection change needs
                // notifyItemChanged on both the old and the new cell.
                itemView.setSelected(selGroupPosition == getAdapterPosition());
                TextView grLabel = (TextView) itemView;
                // In Q-style apps the original name is shown; otherwise the label comes from the
                // multi-language lookup keyed by the group number, with the group name also passed
                // in.
                grLabel.setText(isQStyleApp ? item.getOriginalGroupName() : LanguageDataHelper.getInstance().
                        getContentsMultiLangRes("CategoryMultiLang", Integer.toString(item.getGrNumber()), item.getGrName()));
                grLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Redraws the previously selected group so it loses its highlight.
                        if (selGroupPosition > -1) {
                            notifyItemChanged(selGroupPosition);
                        }
                        int selPosition = getAdapterPosition();
                        // Tapping the open group again collapses it; the stored group code is left
                        // unchanged.
                        if (selPosition == selGroupPosition) {
                            removeLastLargeCategory();
                            selGroupPosition = -1;
                        } else {
                            // The position is taken before insertLargeCategory; if this group lies
                            // after the old block, removeLastLargeCategory shifts it to its
                            // post-removal index, which the following notifyItemChanged then uses.
                            selGroupPosition = selPosition;
                            selectedGroupCode = item.getGrNumber();
                            insertLargeCategory(item.getGdlcList());
                            notifyItemChanged(selGroupPosition);
                        }
                        // Any group tap clears the large choice and reports null to the listener.
                        selLargePosition = -1;
                        if (mListener != null) {
                            mListener.onSelected(null);
                        }
                    }
                });
            }
        }
    }

    private class LargeHolder extends BaseViewHolder<ContentsMainCategoryDataList.GdlcData> {

        LargeHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(final ContentsMainCategoryDataList.GdlcData item) {
            if (item != null) {
                itemView.setSelected(selLargePosition == getAdapterPosition());
                TextView lgLabel = (TextView) itemView;
                // Labels follow the same rule as group labels, keyed by the large-category code.
                lgLabel.setText(isQStyleApp ? item.getOriginalGdlcName() : LanguageDataHelper.getInstance().
                        getContentsMultiLangRes("CategoryMultiLang", item.getGdlcCode(), item.getGdlcName()));
                lgLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int selPosition = getAdapterPosition();
                        ContentsMainCategoryDataList.GdlcData sellItem = null;
                        // Tapping the selected large cell clears it and reports null; tapping
                        // another selects it and redraws all items so the former choice loses its
                        // highlight.
                        if (selPosition == selLargePosition) {
                            selLargePosition = -1;
                            notifyItemChanged(selPosition);
                        } else {
                            selLargePosition = selPosition;
                            sellItem = item;
                            notifyDataSetChanged();
                        }
                        if (mListener != null) {
                            mListener.onSelected(sellItem);
                        }
                    }
                });
            }
        }
    }

}
