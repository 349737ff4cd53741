package net.sytador.common.adapter;

import android.graphics.Color;
import android.location.Address;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.shopping.activities.LocationSearchActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.qlibrary.location.LocationPreferenceManager;

/**
 * The addresses found for a typed place. Picking one stores it as the current location
 * ("current_address", "current_latitude", "current_longitude") and closes the search, so the
 * screen that opened it shows the new address when it resumes.
 */
public class LocationSearchAdapter extends RecyclerView.Adapter<LocationSearchAdapter.AddressHolder> {

    private LocationSearchActivity mActivity;
    private ArrayList<Address> mItemList;

    /**
     * The list is the activity's own; the activity refills it and calls notifyDataSetChanged.
     */
    public LocationSearchAdapter(LocationSearchActivity activity, ArrayList<Address> itemList) {
        mActivity = activity;
        mItemList = itemList;
    }

    @Override
    public AddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(mActivity);
        textView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mActivity, 50)));
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setPadding(AppUtils.dipToPx(mActivity, 15), 0, AppUtils.dipToPx(mActivity, 15), 0);
        textView.setTextColor(Color.parseColor("#333333"));
        return new AddressHolder(textView);
    }

    @Override
    public void onBindViewHolder(AddressHolder holder, int position) {
        final Address address = mItemList.get(position);
        final String addressText = getAddressText(address);
        ((TextView) holder.itemView).setText(addressText);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationPreferenceManager pref = LocationPreferenceManager.getInstance(mActivity);
                pref.putString("current_address", addressText);
                pref.putString("current_latitude", String.valueOf(address.getLatitude()));
                pref.putString("current_longitude", String.valueOf(address.getLongitude()));
                mActivity.updateLocationInfo();
                mActivity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    /**
     * The first address line, or the feature name when the address has no lines.
     */
    private String getAddressText(Address address) {
        if (address.getMaxAddressLineIndex() >= 0 && !TextUtils.isEmpty(address.getAddressLine(0))) {
            return address.getAddressLine(0);
        }
        return TextUtils.isEmpty(address.getFeatureName()) ? "" : address.getFeatureName();
    }

    static class AddressHolder extends RecyclerView.ViewHolder {
        AddressHolder(View itemView) {
            super(itemView);
        }
    }
}
