/*
 * Renders the header row of a deal section, with an icon, a title and the ship-to nation. The
 * constructor picks icon, title and click destination once from the deal type. bind later
 * refreshes the ship-to nation and the stored link type from a MainDealTitleData. Click handlers
 * read mCurrentShipTo when tapped, so they pass the nation from the most recent bind.
 */
package net.sytador.common.shopping.main.holdersQB;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.shopping.main.activities.DealsBaseActivity;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;

/**
 * 카테고리 리스트 중 Deal section 제목
 */
public class MainDealTitleViewHolder extends RecyclerView.ViewHolder {

    /**
     * Deal types read by setDealType; any other value matches no case, leaving the layout's own
     * icon and title and setting no click listener.
     */
    public static final int DEAL_TYPE_TODAY_SALE = 0;
    public static final int DEAL_TYPE_GROUP_BUY = 1;
    public static final int DEAL_TYPE_SHOP_LIVE = 2;

    public static final int DAILY_DEAL = 1;
    public static final int BULK_DEAL = 2;
    public static final int GROUP_BUY = 3;
    public static final int TIME_SALE = 0;


    private ImageView mDealIcon;
    private TextView mDealTitle;
    private TextView mShipTitle;

    /**
     * Assigned only in bind; the constructor fills the text view without setting this field.
     */
    private String mCurrentShipTo;
    private int todaySaleLinkType;

    public MainDealTitleViewHolder(View view, int dealType) {
        super(view);
        mDealIcon = (ImageView) view.findViewById(R.id.main_deal_icon);
        mDealTitle = (TextView) view.findViewById(R.id.main_deal_title);
        mShipTitle = (TextView) view.findViewById(R.id.main_deal_ship_to);

        // Shows the first ship-to nation until the first bind replaces it.
        mShipTitle.setText(AppUtils.getFirstShipToNation(view.getContext()));
        setDealType(dealType);
    }

    public void bind(MainDealTitleData data) {
        // Defaults to the app's first ship-to nation; a non-empty received code replaces it only
        // when it differs ignoring case, so current "SG" with received "sg" keeps "SG".
        mCurrentShipTo = AppUtils.getFirstShipToNation(itemView.getContext());

        String receivedShipTo = data.getShipTo();
        if (!TextUtils.isEmpty(receivedShipTo) && !mCurrentShipTo.equalsIgnoreCase(receivedShipTo)) {
            mCurrentShipTo = receivedShipTo;
        }
        mShipTitle.setText(mCurrentShipTo);
        // -1 means no type was supplied, as with the shipTo-only constructor, so the previous
        // value is kept.
        if (data.getType() != -1) {
            todaySaleLinkType = data.getType();
        }
    }

    private void setDealType(int dealType) {
        switch (dealType) {
            case DEAL_TYPE_TODAY_SALE:
                mDealIcon.setImageResource(R.drawable.ic_title_deal);
                // When QB is a target nation, the title is the box sale string instead of the
                // plain deal title.
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    mDealTitle.setText(R.string.todays_box_sale);
                } else {
                    mDealTitle.setText(R.string.todays_deal_title);
                }
                itemView.setOnClickListener(view -> {
                    Intent intent = new Intent(itemView.getContext(), TodaysSaleActivity.class);
                    intent.putExtra(DealsBaseActivity.SHIP_TO_FROM_MAIN, mCurrentShipTo);
                    itemView.getContext().startActivity(intent);
                });
                break;
            case DEAL_TYPE_GROUP_BUY:
                mDealIcon.setImageResource(R.drawable.ic_title_gb);
                mDealTitle.setText(R.string.menu_group_buy);
                itemView.setOnClickListener(view -> {
                    Intent intent = new Intent(itemView.getContext(), GroupBuyActivity.class);
                    intent.putExtra(DealsBaseActivity.SHIP_TO_FROM_MAIN, mCurrentShipTo);
                    itemView.getContext().startActivity(intent);
                });
                break;
            case DEAL_TYPE_SHOP_LIVE:
                mDealIcon.setImageResource(R.drawable.ic_title_sl);
                mDealTitle.setText(R.string.shop_live);
                itemView.setOnClickListener(view -> {
                    // Shop live opens a web page built from the configured web site URL plus a
                    // fixed path, instead of a native activity.
                    String shopLiveUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Live/Store/ShopAvenue.aspx";
                    AppUtils.startActivityWithUrl(itemView.getContext(), shopLiveUrl);
                });
                break;
        }
    }


    /**
     * Carries optional overrides for bind: a type of -1 keeps the stored link type, and a shipTo
     * that TextUtils.isEmpty rejects keeps the default nation.
     */
    public static class MainDealTitleData {
        private int type = -1; // todayssale
        private String shipTo = "";  // nation code.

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
