/*
 * Shows a prime-shop block: a ship-to title row, up to three items from the prime list in a top
 * row, and up to three from the Qcash list in a bottom row. Each item has an image, a sell price
 * and a link. The title, ship-to label and arrow all open the same prime page. bind sets the
 * ship-to label first, which handles a null list, and fills the rows only for a non-null list.
 * Each row hides itself when its list is empty and clears unused slots so recycled views drop old
 * items.
 */
package net.sytador.common.shopping.main.holders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.QprimeShopItemList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;

/**
 * Six fixed slots are addressed by index through the getter switches. Top indexes 0–2 map to slots
 * 1–3, and bottom indexes 0–2 map to slots 4–6.
 */
public class QprimeShopViewHolder extends RecyclerView.ViewHolder {

    private TextView title;
    private TextView shipTo;
    private ConstraintLayout topItemLayout;
    private ConstraintLayout bottomItemLayout;
    private LinearLayout itemLayout1;
    private LinearLayout itemLayout2;
    private LinearLayout itemLayout3;
    private LinearLayout itemLayout4;
    private LinearLayout itemLayout5;
    private LinearLayout itemLayout6;
    private ImageView itemImage1;
    private ImageView itemImage2;
    private ImageView itemImage3;
    private ImageView itemImage4;
    private ImageView itemImage5;
    private ImageView itemImage6;
    private CellItemTextView itemPrice1;
    private CellItemTextView itemPrice2;
    private CellItemTextView itemPrice3;
    private CellItemTextView itemPrice4;
    private CellItemTextView itemPrice5;
    private CellItemTextView itemPrice6;
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * Shared by the title, ship-to label and arrow. The URL is built at click time from the
     * current site URL.
     */
    private View.OnClickListener titleClick = v -> {
        String webUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/mobile/express/prime.aspx";

        AppUtils.startActivityWithUrl(itemView.getContext(), webUrl);
    };

    public QprimeShopViewHolder(View itemView) {
        super(itemView);

        title = itemView.findViewById(R.id.qprime_title);
        shipTo = itemView.findViewById(R.id.qprime_ship_to);
        // Kept only as a local because it needs a click listener and nothing else.
        ImageView arrow = itemView.findViewById(R.id.qprime_arrow);

        topItemLayout = itemView.findViewById(R.id.qprime_top_item_layout);
        bottomItemLayout = itemView.findViewById(R.id.qprime_bottom_item_layout);

        itemLayout1 = itemView.findViewById(R.id.qprime_item_layout1);
        itemLayout2 = itemView.findViewById(R.id.qprime_item_layout2);
        itemLayout3 = itemView.findViewById(R.id.qprime_item_layout3);
        itemLayout4 = itemView.findViewById(R.id.qprime_item_layout4);
        itemLayout5 = itemView.findViewById(R.id.qprime_item_layout5);
        itemLayout6 = itemView.findViewById(R.id.qprime_item_layout6);

        itemImage1 = itemView.findViewById(R.id.qprime_item1);
        itemImage2 = itemView.findViewById(R.id.qprime_item2);
        itemImage3 = itemView.findViewById(R.id.qprime_item3);
        itemImage4 = itemView.findViewById(R.id.qprime_item4);
        itemImage5 = itemView.findViewById(R.id.qprime_item5);
        itemImage6 = itemView.findViewById(R.id.qprime_item6);

        itemPrice1 = itemView.findViewById(R.id.qprime_price1);
        itemPrice2 = itemView.findViewById(R.id.qprime_price2);
        itemPrice3 = itemView.findViewById(R.id.qprime_price3);
        itemPrice4 = itemView.findViewById(R.id.qprime_price4);
        itemPrice5 = itemView.findViewById(R.id.qprime_price5);
        itemPrice6 = itemView.findViewById(R.id.qprime_price6);

        title.setOnClickListener(titleClick);
        shipTo.setOnClickListener(titleClick);
        arrow.setOnClickListener(titleClick);
    }

    public void bind(QprimeShopItemList qoo10ShopItemList) {

        // Called before the null check because it falls back to the first ship-to nation when the
        // list is null.
        setShipToTitle(qoo10ShopItemList);

        if (qoo10ShopItemList != null) {
            setTopItem(qoo10ShopItemList);
            setBottomItem(qoo10ShopItemList);
        }
    }

    private void setShipToTitle(QprimeShopItemList item) {
        // Any of these falls back to AppUtils.getFirstShipToNation: a null list, a non-positive
        // prime count, a null first element, or an empty filterShipTo.
        if (item == null || item.getQprimeItemSize() <= 0) {
            shipTo.setText(AppUtils.getFirstShipToNation(itemView.getContext()));
        } else {
            // Only the first item's filterShipTo is used for the label. The list elements are
            // cast, so they must be SytadorSearchAPIResult.
            SytadorSearchAPIResult result = item.getQprimeItemList().get(0);

            if (result != null && !TextUtils.isEmpty(result.getFilterShipTo())) {
                shipTo.setText(result.getFilterShipTo());
            } else {
                shipTo.setText(AppUtils.getFirstShipToNation(itemView.getContext()));
            }
        }
    }

    private void setTopItem(QprimeShopItemList item) {
        int size = 0;

        // Caps the count at the three slots: 5 items give 3, and 2 items give 2.
        if (item.getQprimeItemSize() > 3) {
            size = 3;
        } else {
            size = item.getQprimeItemSize();
        }

        if (size <= 0) {
            topItemLayout.setVisibility(View.GONE);
        } else {
            topItemLayout.setVisibility(View.VISIBLE);

            // Always walks all three slots so every slot past size is reset. With 2 items, slot 3
            // gets no listener, no image, no background and empty text.
            for (int i = 0; i < 3; i++) {
                if (i < size) {
                    // Only indexes below the capped size are read from the prime list.
                    SytadorSearchAPIResult result = item.getQprimeItemList().get(i);

                    imageLoader.displayImage(itemView.getContext(), result.getM4SImageUrl(), getTopImageView(i), CommApplication.getUniversalDisplayImageOptions(), result.isAdultGoods());
                    // Prices use the normal goods type with the sold-out flag, unlike the
                    // dailydeal type in MallViewHolder.
                    final double sell = PriceUtils.calculateSellPrice(itemView.getContext(), result, PriceUtils.GoodsType.normal);
                    getTopTextView(i).setSellPriceText(sell, result.isSoldOut());
                    // result is a fresh local in each iteration, so each slot's lambda opens its
                    // own item's link.
                    getTopLayout(i).setOnClickListener(view -> AppUtils.startActivityWithUrl(itemView.getContext(), result.getLinkUrl()));

                } else {
                    getTopLayout(i).setOnClickListener(null);
                    getTopImageView(i).setImageDrawable(null);
                    getTopImageView(i).setBackgroundResource(0);
                    getTopTextView(i).setText("");
                }
            }
        }

    }

    /**
     * Mirrors setTopItem but sizes from getQcashItemSize, reads getQcashUseAmountItemList, and
     * fills slots 4–6.
     */
    private void setBottomItem(QprimeShopItemList item) {
        int size = 0;

        if (item.getQcashItemSize() > 3) {
            size = 3;
        } else {
            size = item.getQcashItemSize();
        }

        if (size <= 0) {
            // An empty Qcash list hides the whole bottom row and leaves the top row as it is.
            bottomItemLayout.setVisibility(View.GONE);
        } else {
            bottomItemLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < 3; i++) {
                if (i < size) {
                    SytadorSearchAPIResult result = item.getQcashUseAmountItemList().get(i);

                    imageLoader.displayImage(itemView.getContext(), result.getM4SImageUrl(), getBottomImageView(i), CommApplication.getUniversalDisplayImageOptions(), result.isAdultGoods());
                    final double sell = PriceUtils.calculateSellPrice(itemView.getContext(), result, PriceUtils.GoodsType.normal);
                    getBottomTextView(i).setSellPriceText(sell, result.isSoldOut());
                    getBottomLayout(i).setOnClickListener(view -> AppUtils.startActivityWithUrl(itemView.getContext(), result.getLinkUrl()));

                } else {
                    getBottomLayout(i).setOnClickListener(null);
                    getBottomImageView(i).setImageDrawable(null);
                    getBottomImageView(i).setBackgroundResource(0);
                    getBottomTextView(i).setText("");
                }
            }
        }

    }

    /**
     * default shares the slot-0 branch, so any index outside 0–2 returns the first view of the row
     * instead of failing. The other five getters follow the same pattern.
     */
    private ImageView getTopImageView(int i) {
        switch (i) {
            case 0:
            default:
                return itemImage1;
            case 1:
                return itemImage2;
            case 2:
                return itemImage3;
        }
    }

    private CellItemTextView getTopTextView(int i) {
        switch (i) {
            case 0:
            default:
                return itemPrice1;
            case 1:
                return itemPrice2;
            case 2:
                return itemPrice3;
        }
    }

    private ImageView getBottomImageView(int i) {
        switch (i) {
            case 0:
            default:
                return itemImage4;
            case 1:
                return itemImage5;
            case 2:
                return itemImage6;
        }
    }

    private CellItemTextView getBottomTextView(int i) {
        switch (i) {
            case 0:
            default:
                return itemPrice4;
            case 1:
                return itemPrice5;
            case 2:
                return itemPrice6;
        }
    }

    private LinearLayout getTopLayout(int i) {
        switch (i) {
            case 0:
            default:
                return itemLayout1;
            case 1:
                return itemLayout2;
            case 2:
                return itemLayout3;
        }
    }

    private LinearLayout getBottomLayout(int i) {
        switch (i) {
            case 0:
            default:
                return itemLayout4;
            case 1:
                return itemLayout5;
            case 2:
                return itemLayout6;
        }
    }
}
