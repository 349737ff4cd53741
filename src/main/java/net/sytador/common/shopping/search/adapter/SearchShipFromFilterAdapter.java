/*
 * Shows ship-from choices as a list with one selected entry. bindData sets the selection to the
 * given entry or to the list's first entry. It then sorts the list with a ShippingComparator built
 * from that entry's category code, keeps the list and redraws. Each row is bound with a flag
 * telling whether its category name equals the selected entry's name. Tapping a row reaches
 * onSelectedChanged, which moves the selection and redraws every row, and getSelectedShippingItem
 * reads the current choice back. Until bindData gets a non-empty list, getItemCount is zero, so no
 * row is bound.
 */
package net.sytador.common.shopping.search.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.search.filterholders.ShipFromItemViewHolder;
import net.sytador.common.utils.ShippingComparator;

public class SearchShipFromFilterAdapter extends RecyclerView.Adapter {
    private final int VIEW_TYPE_SHIP = 1;
    private List<CategorySearchResult> mShipList;
    private CategorySearchResult mSelectedItem;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder is an anonymous subclass whose selection callback writes this adapter's
        // mSelectedItem, so all rows share one selection.
        return new ShipFromItemViewHolder(getInflatedView(R.layout.filter_item_brand_view, parent, viewType)) {
            @Override
            public void onSelectedChanged(CategorySearchResult item) {
                if (item != null) {
                    mSelectedItem = item;
                } else if (mShipList != null && mShipList.size() > 0) {
                    mSelectedItem = mShipList.get(0);
                }
                // Every row is redrawn so the row that held the old selection loses its highlight
                // as well.
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == VIEW_TYPE_SHIP) {
            String code = mShipList.get(position).getCategoryName();
            // Rows are matched by category name, while the sort in bindData uses the category
            // code.
            boolean isBrdSelected = code.equals(mSelectedItem.getCategoryName());
            ((ShipFromItemViewHolder) holder).bindData(mShipList.get(position), isBrdSelected);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_SHIP;
    }

    @Override
    public int getItemCount() {
        return (mShipList != null)? mShipList.size() : 0;
    }

    public void bindData(List<CategorySearchResult> shippingList, CategorySearchResult selectedShipItem) {
        // A null or empty list is ignored, leaving the earlier list and selection in place.
        if (shippingList == null || shippingList.size() <= 0) return;

        if (selectedShipItem != null) {
            mSelectedItem = selectedShipItem;
        } else {
            mSelectedItem = shippingList.get(0);
        }
        // The caller's list is sorted in place and then kept as the adapter's own list.
        Collections.sort(shippingList, new ShippingComparator(mSelectedItem.getCategoryCode()));
        mShipList = shippingList;
        notifyDataSetChanged();
    }

    private View getInflatedView(int layoutId, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        view.setTag(viewType);
        return view;
    }

    public CategorySearchResult getSelectedShippingItem() {
        return mSelectedItem;
    }
}
