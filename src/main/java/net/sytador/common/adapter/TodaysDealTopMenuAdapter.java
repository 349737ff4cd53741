/*
 * ArrayAdapter that always reports exactly one row and places a single TodaySaleHeaderView,
 * created in the constructor, inside that row's layout. Callers reach the same header instance
 * through getTodaySaleHeaderView to update it, whatever row view currently holds it.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import net.sytador.common.R;
import net.sytador.common.views.TodaySaleHeaderView;

public class TodaysDealTopMenuAdapter extends ArrayAdapter<Object> {
    private int resId;
    private TodaySaleHeaderView mTodaySaleHeaderView;
    private Context mContext;

    public TodaysDealTopMenuAdapter(final Context context, final int resource) {
        super(context, resource);
        resId = resource;
        mTodaySaleHeaderView = new TodaySaleHeaderView(context);
        mContext = context;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = convertView;
        // Only a new row view receives the header. A reused convertView already contains it.
        if (itemView == null) {
            itemView = inflater.inflate(resId, parent,false);
            LinearLayout rootLayout = (LinearLayout) itemView.findViewById(R.id.todays_sale_root_layout);
            // A View can have only one parent, so the shared header is detached from any earlier
            // row before it is added here; otherwise addView throws IllegalStateException.
            if(mTodaySaleHeaderView.getParent() != null) {
                ((ViewGroup)mTodaySaleHeaderView.getParent()).removeView(mTodaySaleHeaderView);
            }
            rootLayout.addView(mTodaySaleHeaderView);

            // The holder is tagged on the row but points to the same shared header instance.
            ViewHolder holder = new ViewHolder();
            holder.headerView = mTodaySaleHeaderView;
            itemView.setTag(holder);
        }

        return itemView;
    }

    public TodaySaleHeaderView getTodaySaleHeaderView() {
        return mTodaySaleHeaderView;
    }

    @Override
    public int getCount() {
        // Fixed at one row regardless of any items added through the ArrayAdapter methods.
        return 1;
    }

    class ViewHolder {
        TodaySaleHeaderView headerView;
    }
}
