package net.sytador.common.utils;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Adapter whose rows are laid out by view type: the subclass adds the types in display order,
 * each once or count times, and the row count and row types follow from that list.
 */
public abstract class VariousViewRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<Integer> mViewTypeList = new ArrayList<Integer>();

    public void addViewType(int viewType) {
        mViewTypeList.add(viewType);
    }

    /**
     * Adds count rows of viewType; a count of 0 or less adds none.
     */
    public void addViewType(int viewType, int count) {
        for (int i = 0; i < count; i++) {
            mViewTypeList.add(viewType);
        }
    }

    /**
     * The position of the first row of viewType, or -1 when there is none.
     */
    public int getIndexOfType(int viewType) {
        return mViewTypeList.indexOf(viewType);
    }

    public boolean hasIndexType(int viewType) {
        return mViewTypeList.contains(viewType);
    }

    public void clearViewTypeList() {
        mViewTypeList.clear();
    }

    @Override
    public int getItemViewType(int position) {
        return mViewTypeList.get(position);
    }

    @Override
    public int getItemCount() {
        return mViewTypeList.size();
    }
}
