/*
 * Backs a list of recently viewed products, with one image and one price line per row. The list
 * comes through setData, and the count is 0 until one is set. Row views are recycled through a
 * ViewHolder kept in each view's tag. The price line depends on the item's auction kind and blind
 * time.
 */
package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.PriceUtils;

public class TodaysViewAdapter extends BaseAdapter {

    private ArrayList<SytadorSearchAPIResult> list;
    private LayoutInflater inflater;
    private Context mContext;
    private ImageLoader mImageLoader;

    public TodaysViewAdapter(Context con) {
        inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = con;
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * Only replaces the reference; the caller must notify the list view for the change to show.
     */
    public void setData(ArrayList<SytadorSearchAPIResult> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A fresh row stores its looked-up views in a holder tag, so a recycled row skips the
        // findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.shopping_cell_todays_view, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

		mImageLoader.displayImage(list.get(position).getM2SImageUrl(), viewHolder.iv_picture, CommApplication.getUniversalDisplayImageOptions());

        SytadorSearchAPIResult data = list.get(position);

        double sellPrice = PriceUtils.getDisplayPrice(data.getRetailPrice(), data.getSellPrice(), data.getDiscountPrice(), 1);

        // A blank or whitespace-only auction kind uses the regular price chain, and the kind must
        // be non-null because it is trimmed. A positive group price wins, then a positive selling
        // price, and otherwise the sold-out string.
        if (data.getAuctionKind().trim().equals("")) {
            if(data.getGroupPrice() > 0) {
                viewHolder.tv_price.setText(PriceUtils.getCurrencyPrice(mContext, data.getGroupPrice()));
            } else if (sellPrice > 0) {
                viewHolder.tv_price.setText(PriceUtils.getCurrencyPrice(mContext, sellPrice));
            } else {
                viewHolder.tv_price.setText(mContext.getResources().getString(R.string.goods_sold_out));
            }
        } else if (data.getBlindTime() >= 0) {
            int auctionBenefitLength = data.getAuctionBenefit().length();
            String price = PriceUtils.getCurrencyPrice(mContext, data.getSuccBidPossPrice());
            // Checks the length before substring(2, 3), which needs at least three characters.
            if (auctionBenefitLength >= 3) {
                if (!data.getAuctionBenefit().substring(2, 3).equals("N")) {
                    price += "~";
                }
            }
            viewHolder.tv_price.setText(price);
        } else {
            // Cleared explicitly because a recycled row would otherwise keep the previous item's
            // price.
            viewHolder.tv_price.setText("");
        }

        return convertView;
    }

    class ViewHolder {
        ImageView iv_picture;
        TextView tv_price;
    }
}
