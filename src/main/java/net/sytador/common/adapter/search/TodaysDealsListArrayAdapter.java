/*
 * Binds deal goods into list rows through a view holder. Each row shows the image, name, review
 * count, prices, free-delivery and e-ticket markers, discount rate, sold count and remaining
 * quantity. The title given at construction is compared with localized menu strings to pick the
 * discount price and to decide whether the discount rate appears. Displayed prices come from
 * PriceUtils.getDisplayPrice with the same three inputs, differing only in the last selector
 * argument.
 */
package net.sytador.common.adapter.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants.AppType;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.CellItemTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TodaysDealsListArrayAdapter extends ArrayAdapter<GoodsSytadorSearchAPIResult> {

    /**
     * Compared by equality with the menu_time_sale and menu_daily_deal strings, so it must not be
     * null once a row is bound.
     */
    String title;
    /**
     * Layout inflated for each new row; it must contain every id the holder looks up.
     */
    int resId;
    LayoutInflater inflater;
    /**
     * Process-wide image loader instance used to fetch each row's picture.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    public TodaysDealsListArrayAdapter(Context context, int textViewResourceId, ArrayList<GoodsSytadorSearchAPIResult> itemList, String title) {
        super(context, textViewResourceId, itemList);

        this.title = title;
        resId = textViewResourceId;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // New rows look up their views once and store the holder as the tag; recycled rows read
        // the holder back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(resId, parent, false);

            viewHolder.listRelative = (RelativeLayout) convertView.findViewById(R.id.todays_list_relative);
            viewHolder.listImage = (ImageView) convertView.findViewById(R.id.list_image);
            viewHolder.listImageBg = (ImageView) convertView.findViewById(R.id.list_image_bg);
            viewHolder.gdName = (TextView) convertView.findViewById(R.id.title_text);
            viewHolder.gdReviewCount = (TextView) convertView.findViewById(R.id.reviewcount_text);
            viewHolder.gdRetailPrice = (CellItemTextView) convertView.findViewById(R.id.retailprice_text);
            viewHolder.gdSellPrice = (CellItemTextView) convertView.findViewById(R.id.sellprice_text);
            viewHolder.freeDelivery = (ImageView) convertView.findViewById(R.id.free_delivery);
            viewHolder.timeSaleDiscount = (TextView) convertView.findViewById(R.id.list_time_sale_discount_text);
            viewHolder.soldCount = (TextView) convertView.findViewById(R.id.sold_count);
            viewHolder.qty = (TextView) convertView.findViewById(R.id.qty_count);
            viewHolder.eTicket = (TextView) convertView.findViewById(R.id.e_ticket);

            // The placeholder background is set only when a row is inflated, chosen by the app
            // type derived from the package name.
            if (CommApplicationUtils.getApplicationType(getContext().getPackageName()) == AppType.Qshopping) {
                viewHolder.listImageBg.setImageResource(R.drawable.shopping_loading_400);
            } else {
                viewHolder.listImageBg.setImageResource(R.drawable.qstyle_loading_bg400);
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Rows with no item or no goods number are hidden, so a recycled row does not show the
        // previous item, and skip all binding below.
        convertView.setVisibility(getItem(position) != null && getItem(position).getGdNo() != null ? View.VISIBLE : View.INVISIBLE);
        // Binding happens only for visible rows, so hidden rows keep whatever their recycled views
        // held.
        if (getItem(position) != null && getItem(position).getGdNo() != null) {
            GoodsSytadorSearchAPIResult rowData = getItem(position);

            String imageURL = rowData.getM2ImageUrl();
            // With a null URL, no load starts, and a recycled row keeps the image it last
            // displayed.
            if (imageURL != null) {
                imageLoader.displayImage(imageURL, viewHolder.listImage, CommApplication.getUniversalDisplayImageOptions());
            }

            viewHolder.gdName.setText(rowData.getGdNm());
            // Review and pre-review counts are summed; for example, 3 + 2 shows "5", while a sum
            // of 0 hides the label.
            int reviewCnt = rowData.getReviewCnt() + rowData.getPreReviewCnt();
            if (reviewCnt == 0) {
                viewHolder.gdReviewCount.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.gdReviewCount.setText(String.format("%,d", reviewCnt));
                viewHolder.gdReviewCount.setVisibility(View.VISIBLE);
            }

            double discountPrice = 0;

            // Time-sale rows use the time-sale discount price; every other title uses the regular
            // discount price.
            if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {
                discountPrice = rowData.getTimeSaleDiscountPrice();
            } else {
                discountPrice = rowData.getDiscountPrice();
            }

            // The retail-price view receives both the selector-0 and selector-1 figures, while the
            // sell-price view receives only the selector-1 figure.
            viewHolder.gdRetailPrice.setRetailPriceText(PriceUtils.getDisplayPrice(rowData.getRetailPrice(), rowData.getSellPrice(), discountPrice, 0), PriceUtils.getDisplayPrice(rowData.getRetailPrice(), rowData.getSellPrice(), discountPrice, 1));
            viewHolder.gdSellPrice.setSellPriceText(PriceUtils.getDisplayPrice(rowData.getRetailPrice(), rowData.getSellPrice(), discountPrice, 1), false);

            // The free-delivery marker appears only for a zero delivery fee on goods whose type is
            // empty or not "EC".
            if (rowData.getDeliveryFee() == 0) {
                if (TextUtils.isEmpty(rowData.getGdType()) || !rowData.getGdType().equals("EC")) {
                    viewHolder.freeDelivery.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.freeDelivery.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.freeDelivery.setVisibility(View.INVISIBLE);
            }

            // Goods of type "EC" show the e-ticket label, and by the check above they never show
            // the free-delivery marker.
            if (!TextUtils.isEmpty(rowData.getGdType()) && rowData.getGdType().equals("EC")) {
                viewHolder.eTicket.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.eTicket.setVisibility(View.GONE);
            }

            double retailPrice = 0.0;
            double sellPrice = 0.0;

            // 0: retail price, 1: sell price
            retailPrice = PriceUtils.getDisplayPrice(rowData.getRetailPrice(), rowData.getSellPrice(), discountPrice, 0);
            sellPrice = PriceUtils.getDisplayPrice(rowData.getRetailPrice(), rowData.getSellPrice(), discountPrice, 1);

            // The discount rate appears only for time-sale and daily-deal titles and is computed
            // from the same two display prices shown above.
            if (title.equals(getContext().getResources().getString(R.string.menu_time_sale)) || title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
                viewHolder.timeSaleDiscount.setVisibility(View.VISIBLE);
                viewHolder.timeSaleDiscount.setText(AppUtils.discountRateByNation(getContext(), retailPrice, sellPrice) + getContext().getResources().getString(R.string.discount_percent));
            } else {
                viewHolder.timeSaleDiscount.setVisibility(View.GONE);
            }

            // Fewer than five sold shows the new-arrival text instead of a number; for example, 4
            // shows new arrival and 5 shows the formatted sold count.
            if (rowData.getSoldCnt() < 5) {
                viewHolder.soldCount.setText(getContext().getResources().getString(R.string.goods_new_arrival));
            } else {
                viewHolder.soldCount.setText(String.format(getContext().getResources().getString(R.string.list_goods_sold_count), rowData.getSoldCnt()));
            }

            // The remaining count arrives as a string and shows only when non-empty and positive:
            // "3" shows the label and "0" hides it, while a non-numeric value throws
            // NumberFormatException.
            if (!TextUtils.isEmpty(rowData.getTimeSaleLimitRemainCnt()) && Integer.parseInt(rowData.getTimeSaleLimitRemainCnt()) > 0) {
                viewHolder.qty.setVisibility(View.VISIBLE);
                viewHolder.qty.setText(String.format(getContext().getResources().getString(R.string.qty_left), Integer.parseInt(rowData.getTimeSaleLimitRemainCnt())));
            } else {
                viewHolder.qty.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Caches a row's views so recycled rows avoid repeated findViewById lookups.
     */
    class ViewHolder {

        public ImageButton itemImage;
        public RelativeLayout listRelative;
        public ImageView listImage;
        public ImageView listImageBg;
        public TextView gdName;
        public TextView gdReviewCount;

        public CellItemTextView gdRetailPrice;
        public CellItemTextView gdSellPrice;
        public ImageView freeDelivery;
        public TextView timeSaleDiscount;
        public TextView soldCount;
        public TextView qty;
        public TextView eTicket;
    }
}
