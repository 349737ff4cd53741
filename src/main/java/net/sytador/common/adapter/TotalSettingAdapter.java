/*
 * Base RecyclerView adapter for a list of setting rows, each inflated from view_setting_item with
 * a radio icon and a title. Subclasses fill mList and supply getSelectedItem and onClick.
 * onBindViewHolder binds nothing here. Each row's click is turned into an adapter position and
 * passed to onClick, and mListener, set through setListener, is kept for subclasses.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.views.ExpandSettingView;

public abstract class TotalSettingAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected ArrayList<T> mList;
    protected ExpandSettingView.ItemChangeListener mListener;

    public abstract String getSelectedItem();

    public TotalSettingAdapter(Context context){
        mContext = context;
    }

    public void setListener(ExpandSettingView.ItemChangeListener listener){
        mListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_setting_item, parent, false);
        RecyclerView.ViewHolder holder = new SettingItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as zero rows.
        return (mList == null) ? 0 : mList.size();
    }

    public abstract void onClick(int position);

    public class SettingItemViewHolder extends RecyclerView.ViewHolder{

        public ImageView mRadioIcon;
        public TextView mTitle;

        public SettingItemViewHolder(View view) {
            super(view);
            mRadioIcon = view.findViewById(R.id.setting_radio_icon);
            mTitle = view.findViewById(R.id.setting_item_title);
            // getAdapterPosition returns NO_POSITION (-1) while the holder is detached or waiting
            // for layout. The range check drops that value and any index past the current end
            // before onClick is called.
            view.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0 && position < getItemCount()) {
                    onClick(position);
                }
            });
        }
    }
}
