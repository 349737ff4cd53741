/*
 * Binds search-result rows to list cells for the today's-deals screens, where the section title
 * given to the constructor decides how each row is priced, labelled and linked. getView inflates
 * the layout in resId only for a new cell, keeps its child views in a ViewHolder stored as the
 * view tag, then fills them from the row. On every bind the title is compared with the time sale,
 * daily deal and roulette menu strings, so it must equal one of those resource strings exactly for
 * a special case to apply; any other title gets normal pricing. A tap hands a URL to the hosting
 * TodaysSaleActivity.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QShipToFlagUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;
import net.sytador.common.views.TodaySaleHeaderView;

public class TodaysDealsListArrayAdapter extends ArrayAdapter<SytadorSearchAPIResult> {
    private LayoutInflater inflater;
    /**
     * One image loader, taken from the application, is shared by every cell this adapter binds.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    private String title;
    private TodaySaleHeaderView mHeaderView;
    /**
     * Layout resource inflated for each new cell; the same id is also passed to the superclass.
     */
    private int resId;

    public TodaysDealsListArrayAdapter(Context context, int layoutResId, ArrayList<SytadorSearchAPIResult> data, String
            title, TodaySaleHeaderView mHeaderView) {
        super(context, layoutResId, data);

        this.title = title;
        this.resId = layoutResId;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.mHeaderView = mHeaderView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View getView = convertView;
        final ViewHolder holder;
        // Only a missing convertView is inflated and searched for child views; a recycled one
        // reuses the ViewHolder in its tag, so each view below must be set again on every bind or
        // it keeps the previous row's state.
        if (getView == null) {
            holder = new ViewHolder();
            getView = inflater.inflate(resId, parent, false);
            holder.listRelative = (ConstraintLayout) getView.findViewById(R.id.root_Layout);    //상품 아이템
            holder.listImage = (SquareImageView) getView.findViewById(R.id.plus_item_img); //상품 대표 이미지
            holder.gdName = (TextView) getView.findViewById(R.id.item_title);  //상품명
            holder.gdReviewCount = (TextView) getView.findViewById(R.id.review_count);//상품 판매리뷰 카운트
            holder.gdRetailPrice = (CellItemTextView) getView.findViewById(R.id.retail_price);//상품 소비자가
            holder.gdSellPrice = (CellItemTextView) getView.findViewById(R.id.sell_price);//상품 판매가
            holder.deliveryFee = (ShippingPriceTag) getView.findViewById(R.id.delivery_fee);//배송비

            holder.timeSaleDiscount = (TextView) getView.findViewById(R.id.time_sale_discount_text);
            holder.soldCount=(TextView)getView.findViewById(R.id.sold_count);
            holder.nationText = (TextView) getView.findViewById(R.id.ship_nation);
            getView.setTag(holder);
        } else holder = (ViewHolder) getView.getTag();

        final SytadorSearchAPIResult rowData = getItem(position);
        if (rowData != null) {
            // A row without a goods number is hidden and returned, so a recycled view does not
            // show the previous item's content.
            getView.setVisibility(rowData.getGdNo() == null ? View.INVISIBLE : View.VISIBLE);
            if (rowData.getGdNo() == null) return getView;

            String imageUrl = rowData.getM4SImageUrl();
            // Image loading is skipped when the row has no image URL; the adult-goods flag goes to
            // the loader with it.
            if (imageUrl != null)
                imageLoader.displayImage(getContext(), imageUrl, holder.listImage, CommApplication.getUniversalDisplayImageOptions()
                        , rowData.isAdultGoods());

            holder.gdName.setText(rowData.getGdNm());
            QShipToFlagUtils.setShipToFlag(getContext(),holder.deliveryFee,rowData);

            // Fewer than 10 sales shows the new-arrival label instead of a count. Otherwise the
            // count is formatted with grouping separators, so in a locale that groups with commas,
            // 1234 sold gives "1,234 " followed by the sold-count label.
            if (rowData.getSoldCnt() < 10) {
                String strNew = getContext().getResources().getString(R.string.goods_new_arrival);
                holder.soldCount.setText(strNew);
            } else {
                String tmp = String.format("%,d " + getContext().getResources().getString(R.string.todays_sale_sold_count),
                        rowData.getSoldCnt());
                SpannableStringBuilder sp = new SpannableStringBuilder(tmp);

                // The bold span's end is found by formatting the same number with the same "%,d "
                // pattern, so it covers exactly the number and its space: 6 characters for 1234.
                sp.setSpan(new StyleSpan(Typeface.BOLD), 0,
                        String.format("%,d ", rowData.getSoldCnt()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.soldCount.setText(sp);
            }
            // For time sales the remaining quantity is appended after " / " to the sold text set
            // just above; because that setText resets the view on each bind, the appends do not
            // pile up on a recycled cell.
            if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {
                int remainCnt = Integer.parseInt(rowData.getTimeSaleLimitRemainCnt());
                if (remainCnt > 0) {
                    // The count plus one space is the length of the span, so for 25 left the first
                    // 3 characters are set to 12sp and bold; this assumes the qty_left format puts
                    // the count at its start.
                    SpannableString string = new SpannableString(String.format(getContext().getResources().getString(R.string.qty_left), remainCnt));
                    string.setSpan(new AbsoluteSizeSpan(12, true), 0, String.format("%,d ", remainCnt).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    string.setSpan(new StyleSpan(Typeface.BOLD), 0, String.format("%,d ", remainCnt).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.soldCount.append(" / ");
                    holder.soldCount.append(string);

                } else if (remainCnt == 0) {
                    holder.soldCount.append(" / ");
                    holder.soldCount.append(getContext().getResources().getString(R.string.timesale_soldout));
                }
            }

            // Regular and pre-reviews are summed into one figure, shown through getReviewCount;
            // INVISIBLE keeps the view's space in the layout.
            if ((rowData.getReviewCnt() > 0) || (rowData.getPreReviewCnt() > 0)) {
                holder.gdReviewCount.setVisibility(View.VISIBLE);

                holder.gdReviewCount.setText(getReviewCount(rowData.getReviewCnt() + rowData.getPreReviewCnt()));

            } else holder.gdReviewCount.setVisibility(View.INVISIBLE);

            // Time sale and daily deal use their own goods types for both prices, roulette pairs
            // the normal retail price with the roulette sell price, and any other title uses
            // normal pricing.
            double retailPrice;
            double sellPrice;
            if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {
                retailPrice = PriceUtils.calculateRetailPrice(getContext(), rowData, PriceUtils.GoodsType.timesale);
                sellPrice = PriceUtils.calculateSellPrice(getContext(), rowData, PriceUtils.GoodsType.timesale);

            } else if (title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
                retailPrice = PriceUtils.calculateRetailPrice(getContext(), rowData, PriceUtils.GoodsType.dailydeal);
                sellPrice = PriceUtils.calculateSellPrice(getContext(), rowData, PriceUtils.GoodsType.dailydeal);

            }
            else if (title.equals(getContext().getResources().getString(R.string.menu_roulette_chance))) {
                retailPrice = PriceUtils.calculateRetailPrice(getContext(), rowData, PriceUtils.GoodsType.normal);
                sellPrice = PriceUtils.calculateRoulettePrice(getContext(), rowData, PriceUtils.GoodsType.normal);
            } else {
                retailPrice = PriceUtils.calculateRetailPrice(getContext(), rowData, PriceUtils.GoodsType.normal);
                sellPrice = PriceUtils.calculateSellPrice(getContext(), rowData, PriceUtils.GoodsType.normal);
            }


            // The daily-deal flag background is set only here; other titles leave the badge's
            // background as it was.
            if (title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
                holder.timeSaleDiscount.setBackgroundResource(R.drawable.dailydeal_flg);
            }
            // Time sale and daily deal rows hide the retail price and show the discount badge
            // below instead.
            if (title.equals(getContext().getResources().getString(R.string.menu_daily_deal)) ||
                    title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {
                holder.gdRetailPrice.setVisibility(View.INVISIBLE);
            } else {

                holder.gdRetailPrice.setRetailPriceText(retailPrice, sellPrice);
            }
            holder.gdSellPrice.setSellPriceText(sellPrice, rowData.isSoldOut(), PriceUtils.isAuction(rowData));

            // Roulette rows show the sell price already rendered in the view followed by "~".
            if (title.equals(getContext().getResources().getString(R.string.menu_roulette_chance))) {
                CharSequence oldStringBuilder = holder.gdSellPrice.getText();
                SpannableStringBuilder priceBuilder = new SpannableStringBuilder();
                priceBuilder.append(oldStringBuilder).append("~");
                holder.gdSellPrice.setText(priceBuilder.toString());
            }

            // The badge shows the discount rate followed by a smaller "%↓", so a rate of 30 reads
            // "30%↓"; a rate of 0 or less, or any other title, removes the badge with GONE.
            if (title.equals(getContext().getResources().getString(R.string.menu_time_sale)) || title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
                int rate = PriceUtils.discountRateByNation(retailPrice, sellPrice);
                if (rate > 0) {
                    holder.timeSaleDiscount.setVisibility(View.VISIBLE);
                    holder.timeSaleDiscount.setText(Integer.toString(rate));
                    SpannableString string = new SpannableString("%↓");
                    string.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    string.setSpan(new StyleSpan(Typeface.NORMAL), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.timeSaleDiscount.append(string);

                } else holder.timeSaleDiscount.setVisibility(View.GONE);
            } else {
                holder.timeSaleDiscount.setVisibility(View.GONE);
            }

            // A new listener is set on every bind and captures this row's data, so a recycled cell
            // opens the item it now shows. Time sale and daily deal rows prefer the redirect URL
            // and fall back to the link URL when it is null or empty; other titles always use the
            // link URL.
            holder.listRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String goUrl;
                    if (!title.equals(getContext().getResources().getString(R.string.menu_time_sale)) && !title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
                        goUrl = rowData.getLinkUrl();
                    } else {
                        if (!TextUtils.isEmpty(rowData.getRedirectUrl())) {
                            goUrl = rowData.getRedirectUrl();
                        } else {
                            goUrl = rowData.getLinkUrl();
                        }
                    }

                    goGoodsInfo(goUrl);
                }
            });
            holder.nationText.setText(rowData.getShipFromNationCode());
        }

        return getView;
    }

    /**
     * Child views found once per inflated cell and reused for as long as the cell is recycled.
     */
    class ViewHolder {
        public ConstraintLayout listRelative;
        public SquareImageView listImage;
        public TextView gdName;
        public TextView gdReviewCount;
        public CellItemTextView gdRetailPrice;
        public CellItemTextView gdSellPrice;
        public ShippingPriceTag deliveryFee;
        public TextView timeSaleDiscount;
        public TextView soldCount;
        public TextView nationText;
    }




    //리뷰카운트 999이상이면 처리
    private String getReviewCount(int review) {
        // Caps the shown review count: 999 gives "999", 1000 gives "999+".
        return (review > 999) ? "999+" : Integer.toString(review);
    }

    /**
     * The adapter's Context must be a TodaysSaleActivity, otherwise this cast throws
     * ClassCastException when a cell is tapped.
     */
    private void goGoodsInfo(String moveUrl) {
        ((TodaysSaleActivity) getContext()).startWebViewActivity(moveUrl);
    }


}
