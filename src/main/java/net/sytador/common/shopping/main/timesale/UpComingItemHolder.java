/*
 * Fills a list row for an upcoming time-sale item: its image, name, retail and time-sale prices, a
 * discount badge, the ship-from nation and a ship-to tag. The same holder serves both upcoming
 * sections, view types 8 and 10. Other calls switch the row to a no-item placeholder, toggle a
 * selected border and the bottom line, and supply the category that is passed along when the row
 * is tapped.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QShipToFlagUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;

public class UpComingItemHolder extends MainBaseRecyclerViewAdapter<MobileAppDealItem> {

    public static final int VIEW_TYPE = 8;
    public static final int VIEW_TYPE2 = 10;

    private RelativeLayout itemLayout;
    private RelativeLayout borderView;
    private SquareImageView comingImage;
    private TextView discountFlag;
    private TextView itemTitle;
    private CellItemTextView itemPrice;
    private TextView priceTag;
    private CellItemTextView timeSalePrice;
    private View lineUp;
    private View lineDown;
    private ShippingPriceTag mShipTag;

    private TextView shipNation;
    private View dividerLine;

    private RelativeLayout noItemLayout;

    /**
     * Holds the last bound item. The click listener reads this field at tap time, so it acts on
     * the most recent bind.
     */
    private MobileAppDealItem data;
    /**
     * Set only through setCurrentCTG. The bindData parameter of the same name does not reach this
     * field.
     */
    private String currentCtg;

    public UpComingItemHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        this.itemLayout = (RelativeLayout) findViewById(R.id.upcoming_item_layout);
        this.noItemLayout = (RelativeLayout) findViewById(R.id.no_item_view);
        this.comingImage = (SquareImageView) findViewById(R.id.upcoming_item_img);
        this.discountFlag = (TextView) findViewById(R.id.time_sale_upcoming_discount_text);
        this.itemTitle = (TextView) findViewById(R.id.item_title);
        this.itemPrice = (CellItemTextView) findViewById(R.id.item_sell_price);
        this.priceTag = (TextView) findViewById(R.id.time_slae_price_tag_text);
        this.timeSalePrice = (CellItemTextView) findViewById(R.id.time_sale_sell_price);
        this.lineUp = findViewById(R.id.line_up);
        this.lineDown = findViewById(R.id.line_down);
        this.borderView = (RelativeLayout) findViewById(R.id.item_layout);
        this.mShipTag = (ShippingPriceTag) findViewById(R.id.delivery_fee);

        this.shipNation = (TextView) findViewById(R.id.ship_nation);
        this.dividerLine = findViewById(R.id.ship_nation_divider);
    }

    @Override
    public void bindData(MobileAppDealItem data, String currentCtg) {
        this.data = data;
        // A null item changes nothing and leaves the previous content and visibility in place. The
        // placeholder is shown only by setNoItemView.
        if (this.data != null) {
            itemLayout.setVisibility(View.VISIBLE);
            noItemLayout.setVisibility(View.GONE);

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobileAppDealItem item = UpComingItemHolder.this.data;
                    // A non-empty redirect URL takes priority over the plain link URL.
                    String linkUrl = !TextUtils.isEmpty(item.getRedirectUrl()) ? item.getRedirectUrl() : item.getLinkUrl();
                    startHomeTimeSaleFragWebActivity(linkUrl, UpComingItemHolder.this.currentCtg);
                }
            });

            if (!TextUtils.isEmpty(this.data.getM3ImageUrl())) {
                displayImage(this.data.getM4ImageUrl(), comingImage, CommApplication.getUniversalDisplayImageOptions());
            }

            itemTitle.setText(data.getGdNm());

            // Both prices come from PriceUtils with the timesale goods type. The retail price is
            // shown without strike-through, and the sell price display also receives the sold-out
            // flag.
            double retailPrice = PriceUtils.calculateRetailPrice(getContext(), data, PriceUtils.GoodsType.timesale);
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.timesale);

            itemPrice.setRetailPriceNoStrikeText(retailPrice);
            timeSalePrice.setSellPriceText(sellPrice, data.isSoldOut(), false);

            // The badge text is the rate followed by "%↓", so 25 becomes "25%↓". A rate of 0 or
            // below hides the badge.
            int discountPer = PriceUtils.discountRateByNation(retailPrice, sellPrice);

            if (discountPer > 0) {
                discountFlag.setVisibility(View.VISIBLE);
                discountFlag.setText(Integer.toString(discountPer));
                discountFlag.append("%↓");
            } else {
                discountFlag.setVisibility(View.GONE);
            }

            String shipNationCode = data.getShipFromNationCode();
            // The divider and the nation label are shown or hidden together, and are shown only
            // when a ship-from code is present.
            if (!TextUtils.isEmpty(shipNationCode)) {
                dividerLine.setVisibility(View.VISIBLE);
                shipNation.setVisibility(View.VISIBLE);
                shipNation.setText(shipNationCode);
            } else {
                dividerLine.setVisibility(View.GONE);
                shipNation.setVisibility(View.GONE);
            }
            // The ship-to tag is set for every non-null item, whatever the result of the ship-from
            // check above.
            QShipToFlagUtils.setShipToFlag(getContext(), mShipTag, data);
        }
    }

    /**
     * Hides the item content and shows the placeholder. A later bind with a non-null item reverses
     * this.
     */
    public void setNoItemView() {
        itemLayout.setVisibility(View.GONE);
        noItemLayout.setVisibility(View.VISIBLE);
    }

    public void setSelectedItem() {
        borderView.setBackgroundResource(R.drawable.shopping_border_selected_deal_item);
    }

    public void setUnselectedItem() {
        // Resource id 0 removes the background, which drops the selected border.
        borderView.setBackgroundResource(0);
    }

    public void underLineVisible() {
        lineDown.setVisibility(View.VISIBLE);
    }

    public void underLineGone() {
        lineDown.setVisibility(View.GONE);
    }

    public void setCurrentCTG(String currentCtg) {
        this.currentCtg = currentCtg;
    }
}
