/*
 * Shows a single-choice list of ship-to destinations and keeps the chosen code in mSelectedShipTo.
 * Callers supply either CategorySearchResult rows or side-menu entries, which are converted,
 * arranged with the "all" entry and the chosen entry first, and then sorted with
 * ShippingComparator. Row taps report through the holder's onSelectedChanged, which updates the
 * choice and rebinds the list so only one row is checked; getSelectedAvailableItem reads the
 * choice back.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.search.filterholders.ShipFromItemViewHolder;
import net.sytador.common.utils.ShippingComparator;

public class SearchShipAvailableFilterAdapter extends RecyclerView.Adapter {
    private List<CategorySearchResult> mShipList;
    private String mSelectedShipTo;
    private final int VIEW_TYPE_SHIP = 1;
    private Context mContext;

    public SearchShipAvailableFilterAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShipFromItemViewHolder(getInflatedView(R.layout.filter_item_brand_view, parent, viewType)) {
            @Override
            public void onSelectedChanged(CategorySearchResult selectedInfo) {
                if (selectedInfo != null) {
                    mSelectedShipTo = selectedInfo.getCategoryCode();
                } else {
                    if (mShipList != null && mShipList.size() > 0) {
                        mSelectedShipTo = mShipList.get(0).getCategoryCode();
                    }
                }
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case VIEW_TYPE_SHIP: {
                CategorySearchResult ship = mShipList.get(position);
                String shipCode = ship.getCategoryCode();
                // An empty code stands for "all": it counts as chosen when the selection is "ALL"
                // in any case, or when the selection is itself empty.
                boolean isSelect = ("ALL".equalsIgnoreCase(mSelectedShipTo) && TextUtils.isEmpty(shipCode)) || shipCode.equals(mSelectedShipTo);
                ((ShipFromItemViewHolder) holder).bindData(mShipList.get(position), isSelect);
            }
            break;
        }
    }

    @Override
    public int getItemCount() {
        if (mShipList != null) {
            return mShipList.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_SHIP;
    }

    /**
     * Empty or null input is ignored and the old rows stay; otherwise the choice defaults to the
     * first row's code, and the caller's list is sorted in place and kept without copying.
     */
    public void bindData(List<CategorySearchResult> shipList, String selectedShipTo) {
        if (shipList != null && shipList.size() > 0) {
            if (!TextUtils.isEmpty(selectedShipTo)) {
                mSelectedShipTo = selectedShipTo;
            } else {
                mSelectedShipTo = shipList.get(0).getCategoryCode();
            }
            Collections.sort(shipList, new ShippingComparator(mSelectedShipTo));
            mShipList = shipList;
            notifyDataSetChanged();
        }
    }

    /**
     * Sorts the input in place, then puts the empty-code "all" entry at index 0 and the entry
     * whose code matches selectedShipTo (case-insensitively) at index 1, or at 0 if the list is
     * otherwise empty. The comparator sort in the other overload then sets the final order, and
     * ties keep this arrangement.
     */
    public void  bindData(ArrayList<SideMenuDataList.SecondDepthData> shipList, String selectedShipTo) {
        if (shipList != null) {
            CategorySearchResult allShip = null;
            CategorySearchResult selectedCodeShip = null;
            List<CategorySearchResult> resultShipList = new ArrayList<>();
            Collections.sort(shipList);
            for (SideMenuDataList.SecondDepthData data : shipList) {

                if (data != null) {
                    CategorySearchResult shippingInfo = new CategorySearchResult();
                    shippingInfo.setCategoryCode(data.getNationCode());
                    shippingInfo.setCategoryName(data.getTitle());

                    if (data.getNationCode().isEmpty()) {
                        allShip = new CategorySearchResult();
                        allShip.setCategoryCode(data.getNationCode());
                        allShip.setCategoryName(data.getTitle());
                    } else if (!TextUtils.isEmpty(selectedShipTo) && selectedShipTo.equalsIgnoreCase(shippingInfo.getCategoryCode())) {
                        selectedCodeShip = shippingInfo;
                    } else {
                        resultShipList.add(shippingInfo);
                    }
                }
            }
            if(allShip != null) {
                resultShipList.add(0, allShip);
            }
            if(selectedCodeShip != null) {
                resultShipList.add(Math.min(1, resultShipList.size()), selectedCodeShip);
            }
            bindData(resultShipList, selectedShipTo);
        }
    }

    private View getInflatedView(int layoutId, ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // The tag records the view type for code that reads it from the inflated view.
        itemView.setTag(viewType);
        return itemView;
    }

    /**
     * An empty or null choice is reported as "ALL", the same word onBindViewHolder treats as
     * selecting the empty-code row.
     */
    public String getSelectedAvailableItem() {
        if (!TextUtils.isEmpty(mSelectedShipTo)) {
            return mSelectedShipTo;
        } else {
            return "ALL";
        }
    }
}
