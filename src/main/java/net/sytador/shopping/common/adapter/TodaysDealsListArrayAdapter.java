/*
 * Fills a deal list whose rows are either section separators or product rows, told apart by
 * whether the item has a goods number. Separators show a title read from a string resource.
 * Product rows show the image, name, review count, retail and sell prices, a free-delivery mark
 * and a star rating. Product rows reuse recycled views through a BestSellersListViewHolder stored
 * as the view tag, and separators are tagged with a plain string so they are never taken for a
 * holder.
 */
package net.sytador.shopping.common.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gmkt.inc.android.common.network.download.image.GMKT_ImageDownloader;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.sytador.shopping.common.R;
import net.sytador.shopping.common.data.BestSellersListViewHolder;
import net.sytador.shopping.common.data.TodaysDealsMainData;
import net.sytador.shopping.util.Utils;

public class TodaysDealsListArrayAdapter extends ArrayAdapter<TodaysDealsMainData> {
    /**
     * The layout id passed to the constructor is kept here, but getView inflates its own fixed
     * layouts for both row kinds.
     */
    int resId;

    public TodaysDealsListArrayAdapter(Context context, int resource, ArrayList<TodaysDealsMainData> objects) {
        super(context, resource, objects);
        this.resId = resource;
    }

    /**
     * These three overrides only pass through to ArrayAdapter, so count and items come from the
     * list given to the constructor.
     */
    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public TodaysDealsMainData getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BestSellersListViewHolder viewHolder;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Separator rows are always inflated fresh rather than recycled; getTitleId must be a
        // valid string resource id or getString throws.
        if (getItem(position).getGdNo() == null) { // row gdNo 가 null 이면 seperator
            convertView = inflater.inflate(R.layout.todays_sale_list_seperator, parent, false);
            TextView smallTitleText = (TextView) convertView.findViewById(R.id.category_title_text_view);
            smallTitleText.setVisibility(View.VISIBLE);
            smallTitleText.setText(getContext().getResources().getString(getItem(position).getTitleId()));
            // This marker tag lets a later product row see that a recycled view is a separator and
            // build a new holder instead of casting the tag.
            convertView.setTag("TextView");

        } else {
            // A new row is built when nothing is recycled or the recycled view carries the
            // separator marker, since its tag holds no view holder.
            if (convertView == null || convertView.getTag() == "TextView") {
                viewHolder = new BestSellersListViewHolder();
                convertView = inflater.inflate(R.layout.todays_sale_list_one_row, parent, false);

                viewHolder.itemNumberingFrame = (FrameLayout) convertView.findViewById(R.id.item_numbering_frameLayout);
                viewHolder.itemNumber = (TextView) convertView.findViewById(R.id.item_numbering_textview);
                viewHolder.listImage = (ImageView) convertView.findViewById(R.id.list_image);
                viewHolder.gdName = (TextView) convertView.findViewById(R.id.title_text);
                viewHolder.gdReviewText1 = (TextView) convertView.findViewById(R.id.review_text1);
                viewHolder.gdReviewText2 = (TextView) convertView.findViewById(R.id.review_text2);
                viewHolder.gdReviewCount = (TextView) convertView.findViewById(R.id.reviewcount_text);
                viewHolder.gdRetailPrice = (TextView) convertView.findViewById(R.id.retailprice_text);
                viewHolder.gdSellPrice = (TextView) convertView.findViewById(R.id.sellprice_text);
                viewHolder.freeDelivery = (ImageView) convertView.findViewById(R.id.free_delivery);
                viewHolder.starCount = (ImageView) convertView.findViewById(R.id.star_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (BestSellersListViewHolder) convertView.getTag();
            }

            //순위
            viewHolder.itemNumberingFrame.setVisibility(View.GONE);

            // Groups thousands with commas and drops decimals, so a review count of 12345 is shown
            // as 12,345.
            DecimalFormat df = new DecimalFormat("###,###");

            String imageURL = getItem(position).getSmallImageUrl();
            // A missing image URL is swapped for a non-null string, so the downloader always
            // receives a string and loading_400 stays as the placeholder.
            if (imageURL == null) {
                imageURL = "";
            }

            GMKT_ImageDownloader.download(imageURL, viewHolder.listImage, R.drawable.loading_400);
            //상품명
            viewHolder.gdName.setText(getItem(position).getGdNm());

            //리뷰
            viewHolder.gdReviewCount.setText(
                    df.format(getItem(position).getReviewCount()));
            // INVISIBLE rather than GONE keeps the space of the review labels, so rows with and
            // without reviews line up the same.
            if (getItem(position).getReviewCount() == 0) {
                viewHolder.gdReviewText1.setVisibility(View.INVISIBLE);
                viewHolder.gdReviewText2.setVisibility(View.INVISIBLE);
                viewHolder.gdReviewCount.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.gdReviewText1.setVisibility(View.VISIBLE);
                viewHolder.gdReviewText2.setVisibility(View.VISIBLE);
                viewHolder.gdReviewCount.setVisibility(View.VISIBLE);
            }

            //가격
            if (getItem(position).getRetailPrice() > 0) {
                viewHolder.gdRetailPrice.setText(Utils.getCurrencyPrice(getContext(), getItem(position).getRetailPrice()));
                viewHolder.gdRetailPrice.setPaintFlags(viewHolder.gdRetailPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                viewHolder.gdRetailPrice.setText("");
            }

            // A sell price of zero or less is shown as the sold-out string instead of an amount.
            if (getItem(position).getSellPrice() > 0) {
                viewHolder.gdSellPrice.setText(Utils.getCurrencyPrice(getContext(), getItem(position).getSellPrice()));
            } else {
                viewHolder.gdSellPrice.setText(getContext().getResources().getString(R.string.goods_sold_out));
            }

            // Only a delivery fee of exactly zero shows the free-delivery mark; INVISIBLE keeps
            // its space otherwise.
            if (getItem(position).getDeliveryFee() == 0) {
                viewHolder.freeDelivery.setVisibility(View.VISIBLE);
            } else {
                viewHolder.freeDelivery.setVisibility(View.INVISIBLE);
            }

            // The star count is added to the id of list_rating_off, so the rating drawables must
            // have consecutive ids in star order; for example, 3 stars selects the third id after
            // list_rating_off.
            viewHolder.starCount.setImageResource(R.drawable.list_rating_off + getItem(position).getStarCount());
        }
        return convertView;
    }
}
