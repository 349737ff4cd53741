/*
 * Lists banner items as rows with a title, subtitle and image, and can append one caller-supplied
 * footer view as an extra last row. getCount adds one row for the footer, and getView serves the
 * footer at that last position. Item rows are recycled through a ViewHolder stored in the view
 * tag. Tapping a row hands the item's action URL to the subclass's startWebActivity.
 */
package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.BannerDataList;
import net.sytador.qlibrary.ui.AutoResizableImageView;

public abstract class QspecialListAdapter extends ArrayAdapter<BannerDataList.BannerDataItem> {

    ImageLoader imageLoader = ImageLoader.getInstance();

    private LayoutInflater mInflater;

    /**
     * Layout inflated for each item row; it must contain the title, sub_title and banner ids.
     */
    private int resId;

    /**
     * Optional; null means no footer row, and getCount then equals the item count.
     */
    private View mFooterView;

    public QspecialListAdapter(Context context, View footerView, int textViewResourceId, List<BannerDataList.BannerDataItem> objects) {
        super(context, textViewResourceId, objects);
        resId = textViewResourceId;
        mFooterView = footerView;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Example: 5 items with a footer give 6 rows, position 5 being the footer.
        return mFooterView != null ? super.getCount() + 1 : super.getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;

        // The footer is returned as is, with no binding or click listener.
        if (mFooterView != null && position == getCount() - 1) {
            v = mFooterView;
        } else {
            ViewHolder viewHolder;
            // The footer is not a row inflated from resId, so a recycled footer is never reused as
            // an item row and a fresh row is inflated instead.
            if (convertView == null || convertView == mFooterView) {
                v = mInflater.inflate(resId, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) v.findViewById(R.id.title);
                viewHolder.subTitle = (TextView) v.findViewById(R.id.sub_title);
                viewHolder.banner = (AutoResizableImageView) v.findViewById(R.id.banner);

                v.setTag(viewHolder);
            } else {
                v = convertView;
                viewHolder = (ViewHolder) v.getTag();
            }

            viewHolder.title.setText(getItem(position).getTitle());
            viewHolder.subTitle.setText(getItem(position).getText());

            // Only a null icon is skipped; an empty string still goes to the loader.
            if (getItem(position).getIconImage() != null) {
                imageLoader.displayImage(getItem(position).getIconImage(), viewHolder.banner, CommApplication.getUniversalDisplayImageOptions());
            }
            // The listener is replaced on every bind, so a recycled row opens the item at its
            // current position.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWebActivity((getItem(position)).getAction());
                }
            });
        }
        return v;
    }

    public abstract void startWebActivity(String url);

    /**
     * Holds the three child views found once at inflation, so later binds skip findViewById.
     */
    class ViewHolder {
        public TextView title;
        public TextView subTitle;
        public AutoResizableImageView banner;
    }
}
