/*
 * Binds a list of search results to list rows, each showing a product image and one price text.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag, loads the image through
 * the shared image loader, and picks the price text by whether the item has an auction kind.
 * setData only swaps the list reference and does not notify observers, so the list shows new data
 * only after notifyDataSetChanged or another layout pass.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

/**
 * List adapter that shows one picture and one price line for each SytadorSearchAPIResult in the
 * supplied list.
 */
public class TodaysViewAdapter extends BaseAdapter {


    /**
     * Null until setData is called; getCount treats null as zero rows, so the list stays empty
     * until data arrives.
     */
    private ArrayList<SytadorSearchAPIResult> list;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Shared loader taken from the application class once, in the constructor.
     */
    private Qoo10ImageLoader mImageLoader;

    public TodaysViewAdapter(Context con) {
        inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = con;
        mImageLoader = CommApplication.getUniversalImageLoader();
    }

    public void setData(ArrayList<SytadorSearchAPIResult> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return (list != null) ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A null convertView means no row can be reused, so the layout is inflated and its two
        // views are looked up once and cached in the tag; later reuse skips findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.shopping_cell_todays_view, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SytadorSearchAPIResult data = list.get(position);
        if (null != data) {
            mImageLoader.displayImage(mContext,
                    data.getM4SImageUrl(),
                    viewHolder.iv_picture,
                    CommApplication.getUniversalDisplayImageOptions(),
                    data.isAdultGoods());

            // Computed before the branch but only used for items whose auction kind is blank after
            // trimming.
            double sellPrice = PriceUtils.getDisplayPrice(data.getRetailPrice(), data.getSellPrice(), data.getDiscountPrice(), 1);
            //일반구매
            if (data.getAuctionKind().trim().equals("")) {
            	// A positive group price takes precedence over the sell price; if both are zero or
            	// less, the sold-out string is shown.
            	if(data.getGroupPrice() > 0){
                    viewHolder.tv_price.setText(PriceUtils.getCurrencyPrice(mContext, data.getGroupPrice()));
            	}
            	else {
	                if (sellPrice > 0) {
	                    viewHolder.tv_price.setText(PriceUtils.getCurrencyPrice(mContext, sellPrice));
	                } else {
	                    viewHolder.tv_price.setText(mContext.getResources().getString(R.string.goods_sold_out));
	                }
            	}
            }
            //경매 또는 블라인드상품
            else {
                // A negative blind time blanks the text; the empty string matters because a
                // recycled row would otherwise keep the previous item's price.
                if (data.getBlindTime() >= 0) {
                    int auctionBenefitLength = data.getAuctionBenefit().length();
                    String price = PriceUtils.getCurrencyPrice(mContext, data.getSuccBidPossPrice());

                    // The length check guards substring(2, 3): a benefit of "YYY" appends a tilde
                    // to the formatted price, while "YYN" or "YY" leave it unchanged.
                    if (auctionBenefitLength >= 3 && !data.getAuctionBenefit().substring(2, 3).equals("N")) {
                        price = price + "~";
                    }
                    viewHolder.tv_price.setText(price);
                } else {
                    viewHolder.tv_price.setText("");
                }
            }
        }
        return convertView;
    }

    /**
     * Holds the two child views of one row so getView can rebind a recycled row without searching
     * the view tree again.
     */
    class ViewHolder {
        ImageView iv_picture;
        TextView tv_price;
    }
}
