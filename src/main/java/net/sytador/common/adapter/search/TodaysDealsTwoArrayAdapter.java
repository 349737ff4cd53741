/*
 * Turns a flat list of search-result goods into list rows that each show two goods side by side.
 * getCount halves the backing item count, rounding up, and getView maps row n to backing items 2n
 * and 2n+1, hiding the right half when the last item has no partner. A view holder caches the
 * children of the inflated two-item layout, so recycled rows are only rebound with data. The title
 * given at construction picks which discount price feeds the shown prices and whether the
 * discount-rate badge appears. Tapping either image posts an event carrying a goods page URL built
 * from the site URL and that item's goods number.
 */
package net.sytador.common.adapter.search;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TodaysDealsTwoArrayAdapter extends ArrayAdapter<GoodsSytadorSearchAPIResult> {
    LayoutInflater inflater;
    /**
     * One shared loader instance is used for both image slots of every row.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Compared with equals against localized menu strings on every bind, so it must match those
     * resources exactly; a null title makes getView throw a NullPointerException.
     */
    String title;

    public TodaysDealsTwoArrayAdapter(Context context, int viewResourceId, List<GoodsSytadorSearchAPIResult> itemList, String title) {
        super(context, viewResourceId, itemList);
        this.title = title;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public int getCount() {
        // Row count is the item count divided by two, rounded up: 5 items give 5 / 2 + 1 = 3 rows,
        // 4 items give 2 rows, and 0 items give 0 rows.
        int getCount = (super.getCount() % 2 == 0) ? (super.getCount() / 2) : (super.getCount() / 2) + 1;
        return getCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row 2 binds backing items 4 and 5.
        int leftPosition = position * 2;
        int rightPosition = (position * 2) + 1;

        // The left index is always within range because position is below the halved count; with 5
        // items the last row, 2, reads item 4.
        final GoodsSytadorSearchAPIResult leftItemData = getItem(leftPosition);

        TodaysSaleViewHolder viewHolder;
        // Child views are looked up only when a fresh row is inflated; recycled rows reuse the
        // holder stored in the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.comm_item_todays_sale_two, parent, false);
            viewHolder = new TodaysSaleViewHolder();
            viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_layout);
            viewHolder.itemLeftImageBg = (ImageView) convertView.findViewById(R.id.item_image_left_imageButton_bg);
            viewHolder.itemLeftImage = (ImageButton) convertView.findViewById(R.id.item_image_left_imageButton);
            viewHolder.gdLeftName = (TextView) convertView.findViewById(R.id.gdname_left_textview);
            viewHolder.gdLeftRetailPrice = (TextView) convertView.findViewById(R.id.retailprice_left_textview);
            viewHolder.gdLeftSellPrice = (TextView) convertView.findViewById(R.id.sellprice_left_textview);
            viewHolder.gdLeftSoldCount = (TextView) convertView.findViewById(R.id.gdcount_left_textview);
            viewHolder.timeSaleLeftDiscount = (TextView) convertView.findViewById(R.id.item_left_discount);
            viewHolder.qtyLeft = (TextView) convertView.findViewById(R.id.qty_left_count);


            viewHolder.itemRightImage = (ImageButton) convertView.findViewById(R.id.item_image_right_imageButton);
            viewHolder.itemRightImageBg = (ImageView) convertView.findViewById(R.id.item_image_right_imageButton_bg);

            viewHolder.gdRightName = (TextView) convertView.findViewById(R.id.gdname_right_textview);
            viewHolder.gdRightRetailPrice = (TextView) convertView.findViewById(R.id.retailprice_right_textview);
            viewHolder.gdRightSellPrice = (TextView) convertView.findViewById(R.id.sellprice_right_textview);
            viewHolder.gdRightSoldCount = (TextView) convertView.findViewById(R.id.gdcount_right_textview);
            viewHolder.timeSaleRightDiscount = (TextView) convertView.findViewById(R.id.item_right_discount);
            viewHolder.qtyRight = (TextView) convertView.findViewById(R.id.qty_right_count);

            //Loading Img
            if (CommApplicationUtils.getApplicationType(getContext().getPackageName()) == CommConstants.AppType.Qshopping) {
                viewHolder.itemLeftImageBg.setImageResource(R.drawable.shopping_loading_400);
                viewHolder.itemRightImageBg.setImageResource(R.drawable.shopping_loading_400);
            } else {
                viewHolder.itemLeftImageBg.setImageResource(R.drawable.qstyle_loading_bg400);
                viewHolder.itemRightImageBg.setImageResource(R.drawable.qstyle_loading_bg400);
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TodaysSaleViewHolder) convertView.getTag();
        }

        // An entry with no goods number but a non-zero title collapses the row's root layout and
        // skips all other binding for this position.
        if (leftItemData.getGdNo() == null && leftItemData.getTitle() != 0) {
            viewHolder.rootLayout.setVisibility(View.GONE);
        } else {
            viewHolder.rootLayout.setVisibility(View.VISIBLE);

            String imageURL = leftItemData.getM2ImageUrl();
            // With a null URL no load is started, and a recycled button keeps whatever image it
            // showed before.
            if (imageURL != null) {
                imageLoader.displayImage(imageURL, viewHolder.itemLeftImage, CommApplication.getUniversalDisplayImageOptions());
            }

            // The listener is replaced on every bind, so a recycled row always opens the item it
            // currently shows; the final leftItemData is captured by the anonymous class.
            viewHolder.itemLeftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The site URL is read when the click happens, not when the row is bound.
                    String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();

                    String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, leftItemData.getGdNo());
                    goGoodsInfo(openUrl);
                }
            });
            viewHolder.gdLeftName.setText(leftItemData.getGdNm());

            double discountPrice;
            // Only the time-sale menu title uses the time-sale discount price; every other title
            // uses the regular discount price.
            if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {
                discountPrice = leftItemData.getTimeSaleDiscountPrice();
            } else {
                discountPrice = leftItemData.getDiscountPrice();
            }
            // Both calls get the same inputs; only the last argument differs, 0 for the value
            // shown struck through as the retail price and 1 for the selling price.
            double retailPrice = PriceUtils.getDisplayPrice(leftItemData.getRetailPrice(), leftItemData.getSellPrice(), discountPrice, 0);
            double sellPrice = PriceUtils.getDisplayPrice(leftItemData.getRetailPrice(), leftItemData.getSellPrice(), discountPrice, 1);

            if (retailPrice > 0) {
                viewHolder.gdLeftRetailPrice.setText(PriceUtils.getCurrencyPrice(getContext(), retailPrice));
                // The strike-through flag is ORed in and never cleared, so it stays set on
                // recycled views even when the text is later emptied.
                viewHolder.gdLeftRetailPrice.setPaintFlags(viewHolder.gdLeftRetailPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                viewHolder.gdLeftRetailPrice.setText("");
            }

            // Sold-out text is chosen when the item's raw sell price is zero or less, not when the
            // computed display price is.
            if (leftItemData.getSellPrice() > 0) {
                viewHolder.gdLeftSellPrice.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
            } else {
                viewHolder.gdLeftSellPrice.setText(getContext().getResources().getString(R.string.goods_sold_out));
            }

            // Fewer than 5 sales shows the new-arrival label; otherwise a count such as 12345 is
            // grouped as "12,345" and followed by the sold-count label.
            if (leftItemData.getSoldCnt() < 5) {
                viewHolder.gdLeftSoldCount.setText(getContext().getResources().getString(R.string.goods_new_arrival));
            } else {
                DecimalFormat df = new DecimalFormat("###,###");
                String count = df.format(leftItemData.getSoldCnt());
                viewHolder.gdLeftSoldCount.setText(count + " " + getContext().getResources().getString(R.string.goods_sold_count));
            }

            // The discount badge appears only for the time-sale and daily-deal titles, and its
            // rate comes from the two display prices computed above.
            if (title.equals(getContext().getResources().getString(R.string.menu_time_sale)) || title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
                viewHolder.timeSaleLeftDiscount.setVisibility(View.VISIBLE);
                viewHolder.timeSaleLeftDiscount.setText(AppUtils.discountRateByNation(getContext(), retailPrice, sellPrice) + getContext().getResources().getString(R.string.discount_percent));
            } else {
                viewHolder.timeSaleLeftDiscount.setVisibility(View.GONE);
            }


            // A null or empty remaining count hides the label, as does a parsed value of zero or
            // less; a non-numeric string makes Integer.parseInt throw NumberFormatException.
            if (!TextUtils.isEmpty(leftItemData.getTimeSaleLimitRemainCnt()) && Integer.parseInt(leftItemData.getTimeSaleLimitRemainCnt()) > 0) {
                viewHolder.qtyLeft.setVisibility(View.VISIBLE);
                viewHolder.qtyLeft.setText(String.format(getContext().getResources().getString(R.string.qty_left), Integer.parseInt(leftItemData.getTimeSaleLimitRemainCnt())));
            } else {
                viewHolder.qtyLeft.setVisibility(View.GONE);
            }


            // The right container is looked up on every bind instead of being cached in the
            // holder.
            RelativeLayout listRight = (RelativeLayout) convertView.findViewById(R.id.list_grid_right_relative);

            // This compares against the backing item count, not the row count: with 5 items, row 2
            // gives right index 5, which is not below 5, so the right half is hidden.
            if (rightPosition < super.getCount()) {
                final GoodsSytadorSearchAPIResult rightItemData = getItem(rightPosition);
                listRight.setVisibility(View.VISIBLE);
                String imageRightURL = rightItemData.getM2ImageUrl();
                if (imageRightURL != null) {

                    imageLoader.displayImage(imageRightURL, viewHolder.itemRightImage, CommApplication.getUniversalDisplayImageOptions());
                }

                // As on the left, the listener is reset on each bind so the click uses this row's
                // right item.
                viewHolder.itemRightImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();

                        String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, rightItemData.getGdNo());
                        goGoodsInfo(openUrl);
                    }
                });
                viewHolder.gdRightName.setText(rightItemData.getGdNm());

                double discountRPrice;
                if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {
                    discountRPrice = rightItemData.getTimeSaleDiscountPrice();
                } else {
                    discountRPrice = rightItemData.getDiscountPrice();
                }
                double retailRPrice = PriceUtils.getDisplayPrice(rightItemData.getRetailPrice(), rightItemData.getSellPrice(), discountRPrice, 0);
                double sellRPrice = PriceUtils.getDisplayPrice(rightItemData.getRetailPrice(), rightItemData.getSellPrice(), discountRPrice, 1);

                if (retailRPrice > 0) {
                    viewHolder.gdRightRetailPrice.setText(PriceUtils.getCurrencyPrice(getContext(), retailRPrice));
                    viewHolder.gdRightRetailPrice.setPaintFlags(viewHolder.gdRightRetailPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    viewHolder.gdRightRetailPrice.setText("");
                }


                // Unlike the left side, the right side checks the computed display sell price;
                // zero or less shows the sold-out text.
                if (sellRPrice > 0) {
                    viewHolder.gdRightSellPrice.setText(PriceUtils.getCurrencyPrice(getContext(), sellRPrice));
                } else {
                    viewHolder.gdRightSellPrice.setText(getContext().getResources().getString(R.string.goods_sold_out));
                }

                // Same rule as the left: under 5 sales shows the new-arrival label, otherwise a
                // grouped count with the sold-count label.
                if (rightItemData.getSoldCnt() < 5) {
                    viewHolder.gdRightSoldCount.setText(getContext().getResources().getString(R.string.goods_new_arrival));
                } else {
                    DecimalFormat df = new DecimalFormat("###,###");
                    String count = df.format(rightItemData.getSoldCnt());
                    viewHolder.gdRightSoldCount.setText(count + " " + getContext().getResources().getString(R.string.goods_sold_count));
                }

                if (title.equals(getContext().getResources().getString(R.string.menu_time_sale)) || title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
                    viewHolder.timeSaleRightDiscount.setVisibility(View.VISIBLE);
                    viewHolder.timeSaleRightDiscount.setText(AppUtils.discountRateByNation(getContext(), retailRPrice, sellRPrice) + getContext().getResources().getString(R.string.discount_percent));
                } else {
                    viewHolder.timeSaleRightDiscount.setVisibility(View.GONE);
                }

                //남은수량표시
                if (!TextUtils.isEmpty(rightItemData.getTimeSaleLimitRemainCnt()) && Integer.parseInt(rightItemData.getTimeSaleLimitRemainCnt()) > 0) {
                    viewHolder.qtyRight.setVisibility(View.VISIBLE);
                    viewHolder.qtyRight.setText(String.format(getContext().getResources().getString(R.string.qty_left), Integer.parseInt(rightItemData.getTimeSaleLimitRemainCnt())));
                } else {
                    viewHolder.qtyRight.setVisibility(View.GONE);
                }
            } else {
                // INVISIBLE rather than GONE keeps the space the right container takes up in the
                // layout.
                listRight.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    /**
     * The adapter starts no activity itself; it posts the named event with the URL through the
     * event bus helper, and whichever subscriber handles that name opens the page.
     */
    private void goGoodsInfo(String openUrl) {
        EventBusPostHelper.postEvent("event_action_start_web_activity_with_url", openUrl);
    }

    /**
     * Holds the child views found once at inflation, so rebinding a recycled row needs no further
     * findViewById calls except for the right container.
     */
    public class TodaysSaleViewHolder {
        public LinearLayout rootLayout;
        public ImageView itemLeftImageBg;
        public ImageButton itemLeftImage;
        public TextView gdLeftName;
        public TextView gdLeftRetailPrice;
        public TextView gdLeftSellPrice;
        public TextView gdLeftSoldCount;
        public TextView timeSaleLeftDiscount;
        public TextView qtyLeft;

        public ImageButton itemRightImage;
        public ImageView itemRightImageBg;
        public TextView gdRightName;
        public TextView gdRightRetailPrice;
        public TextView gdRightSellPrice;
        public TextView gdRightSoldCount;
        public TextView timeSaleRightDiscount;
        public TextView qtyRight;
    }
}
