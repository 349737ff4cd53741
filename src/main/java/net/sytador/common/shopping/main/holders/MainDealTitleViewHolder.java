/*
 * Shows the header row of one deal section on the main screen (an icon, a title and a ship-to
 * nation label) and, when the row is tapped, opens the matching screen or web page. The
 * constructor fixes the section from a deal type and attaches its click listener once. The bind
 * overloads only refresh the ship-to text, and two of them also store the link type that the
 * today's-sale click reads at tap time. MainDealTitleData pairs a type with a ship-to string.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.shopping.main.activities.DailyDealActivity;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.shopping.main.activities.TimeSaleActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;

public class MainDealTitleViewHolder extends RecyclerView.ViewHolder {

    /**
     * The constants form two groups. Link types (TIME_SALE 0, DAILY_DEAL 1, TODAYS_SALE 2) are
     * compared with todaySaleLinkType. Deal types (the DEAL_TYPE_ values, EXPRESS_MALL, GIFT_SHOP,
     * OMNI_SHOPPING) go to the constructor. Values overlap across the groups: 1 means daily deal
     * as a link type but group buy as a deal type.
     */
    public static final int DAILY_DEAL = 1;
    public static final int DEAL_TYPE_GROUP_BUY = 1;
    public static final int DEAL_TYPE_SHOP_LIVE = 2;
    public static final int DEAL_TYPE_TODAY_SALE = 0;
    public static final int GIFT_SHOP = 4;
    public static final int EXPRESS_MALL = 3;
    public static final int OMNI_SHOPPING = 5;
    public static final int TIME_SALE = 0;
    public static final int TODAYS_SALE = 2;

    private ImageView mDealIcon;
    private TextView mDealTitle;
    private TextView mShipTitle;
    /**
     * Stays 0, which equals TIME_SALE, until a bind overload with a link type is called.
     */
    private int todaySaleLinkType;

    public MainDealTitleViewHolder(View itemView, int dealType) {
        super(itemView);
        mDealIcon = itemView.findViewById(R.id.main_deal_icon);
        mDealTitle = itemView.findViewById(R.id.main_deal_title);
        mShipTitle = itemView.findViewById(R.id.main_deal_ship_to);

        // The ship-to label is shown only for the US or SG service nation. The bind methods still
        // set its text when it is hidden.
        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG)) {
            mShipTitle.setVisibility(View.VISIBLE);
            mShipTitle.setText(AppUtils.getFirstShipToNation(itemView.getContext()));
        } else {
            mShipTitle.setVisibility(View.GONE);
        }

        setDealType(dealType);
    }

    public void bind(int todayDealLinkType) {
        mShipTitle.setText(AppUtils.getFirstShipToNation(itemView.getContext()));
        this.todaySaleLinkType = todayDealLinkType;
    }

    /**
     * A null or empty filter falls back to the first ship-to nation.
     */
    public void bind(int todayDealLinkType, String filterShipTo) {
        String shipNation = TextUtils.isEmpty(filterShipTo) ? AppUtils.getFirstShipToNation(itemView.getContext()) : filterShipTo;
        mShipTitle.setText(shipNation);
        this.todaySaleLinkType = todayDealLinkType;
    }

    public void bind() {
        mShipTitle.setText(AppUtils.getFirstShipToNation(itemView.getContext()));
    }

    /**
     * A null item, or an item with an empty filter, uses the first ship-to nation instead.
     */
    public void bind(SytadorSearchAPIResult item) {
        if (item != null && !TextUtils.isEmpty(item.getFilterShipTo())) {
            mShipTitle.setText(item.getFilterShipTo());
        } else {
            mShipTitle.setText(AppUtils.getFirstShipToNation(itemView.getContext()));
        }
    }

    /**
     * A deal type with no case here, such as DEAL_TYPE_SHOP_LIVE (2), leaves the layout's own icon
     * and title and sets no click listener.
     */
    private void setDealType(int dealType) {
        switch (dealType) {
            case DEAL_TYPE_TODAY_SALE:
                mDealIcon.setImageResource(R.drawable.ic_title_today);
                mDealTitle.setText(R.string.todays_deal_title);
                itemView.setOnClickListener(view -> {
                    // The link type is read when the row is tapped, so a later bind changes the
                    // destination without replacing the listener. A value other than 0, 1 or 2
                    // opens nothing.
                    if (todaySaleLinkType == TIME_SALE) {
                        Intent intent = new Intent(itemView.getContext(), TimeSaleActivity.class);
                        itemView.getContext().startActivity(intent);
                    } else if (todaySaleLinkType == DAILY_DEAL) {
                        Intent intent = new Intent(itemView.getContext(), DailyDealActivity.class);
                        itemView.getContext().startActivity(intent);
                    } else if (todaySaleLinkType == TODAYS_SALE) {
                        Intent intent = new Intent(itemView.getContext(), TodaysSaleActivity.class);
                        itemView.getContext().startActivity(intent);
                    }
                });
                break;
            case EXPRESS_MALL:
                mDealIcon.setImageResource(R.drawable.ic_title_exmall);
                mDealTitle.setText(R.string.food_express);
                itemView.setOnClickListener(view -> {
                    // The web site URL is read at tap time. Locale.ENGLISH keeps the formatting
                    // independent of the device locale.
                    String hostUrl = String.format(Locale.ENGLISH, "%s/gmkt.inc/mobile/express/expressmall.aspx", AppInitializer.sApplicationInfo.getWebSiteUrl());
                    AppUtils.startActivityWithUrl(itemView.getContext(), hostUrl);
                });
                break;
            case GIFT_SHOP:
                mDealIcon.setImageResource(R.drawable.ic_title_giftshop);
                mDealTitle.setText(R.string.gift_shop_title);
                itemView.setOnClickListener(view -> {
                    String hostUrl = String.format(Locale.ENGLISH, "%s/gmkt.inc/mobile/deal/giftshop.aspx", AppInitializer.sApplicationInfo.getWebSiteUrl());
                    AppUtils.startActivityWithUrl(itemView.getContext(), hostUrl);
                });
                break;
            case OMNI_SHOPPING:
                mDealIcon.setImageResource(R.drawable.ic_title_omni);
                mDealTitle.setText(R.string.omni_shopping);
                itemView.setOnClickListener(view -> {
                    String hostUrl = String.format(Locale.ENGLISH, "%s/gmkt.inc/mobile/OSS/OmniShoppingAvenue.aspx", AppInitializer.sApplicationInfo.getWebSiteUrl());
                    AppUtils.startActivityWithUrl(itemView.getContext(), hostUrl);
                });
                break;
            case DEAL_TYPE_GROUP_BUY:
                mDealIcon.setImageResource(R.drawable.ic_title_gb);
                mDealTitle.setText(R.string.menu_group_buy);
                itemView.setOnClickListener(view -> {
                    Intent intent = new Intent(itemView.getContext(), GroupBuyActivity.class);
                    itemView.getContext().startActivity(intent);
                });
                break;
        }
    }

    public static class MainDealTitleData {
        /**
         * Stays -1 when the object is built from a ship-to string alone.
         */
        private int type = -1;
        private String shipTo = "";

        public MainDealTitleData(int type, String shipTo) {
            this.type = type;
            this.shipTo = shipTo;
        }

        public MainDealTitleData(String shipTo) {
            this.shipTo = shipTo;
        }

        public int getType() {
            return type;
        }

        public String getShipTo() {
            return shipTo;
        }
    }

}
