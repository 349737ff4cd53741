/*
 * Binds one live-shop entry to a row with a seller header and up to three product cards, each with
 * an image and a price. The constructor looks up all views and makes this holder the click
 * listener for the three cards and for the seller name, icon, tag and area label. bind fills the
 * seller header, then passes each of the first three goods to setItem with its slot index; setItem
 * fills that card and saves its link in the matching action field. onClick later maps the tapped
 * view to the seller link or to that card's link, and does nothing while the link is null or
 * empty.
 */
package net.sytador.common.shopping.main.holdersQB;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.SellerShopInfo;
import net.sytador.common.jsonentity.ShopLiveItem;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.SellerInfoTag;
import net.sytador.qlibrary.utils.UriHelper;

public class ShopLiveItemSimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    private ImageView mSellerIcon;
    private TextView mSellerTitle;
    private SellerInfoTag mSellerInfo;
    private TextView mLocalName;
    /**
     * Card containers for slots 0, 1 and 2; each is a click target for its own product link.
     */
    private CardView mItemLayout1;
    private CardView mItemLayout2;
    private CardView mItemLayout3;
    private ImageView mItemImage1;
    private ImageView mItemImage2;
    private ImageView mItemImage3;
    private CellItemTextView mSellPrice1;
    private CellItemTextView mSellPrice2;
    private CellItemTextView mSellPrice3;
    /**
     * Second price label for each slot, shown in place of the regular one when the display type is
     * "P".
     */
    private CellItemTextView mSellBlindPrice1;
    private CellItemTextView mSellBlindPrice2;
    private CellItemTextView mSellBlindPrice3;

    /**
     * Written by bind and read by onClick when the seller title, icon or tag is tapped.
     */
    private String mSellerShopLink;
    /**
     * Product links for slots 0, 1 and 2, written by setItem and read by onClick; null until a
     * bind fills the slot.
     */
    private String mAction1;
    private String mAction2;
    private String mAction3;

    public ShopLiveItemSimpleViewHolder(View itemView) {
        super(itemView);

        mSellerIcon = itemView.findViewById(R.id.shop_live_seller_icon);
        mSellerTitle = itemView.findViewById(R.id.shop_live_seller_title);
        mSellerInfo = itemView.findViewById(R.id.shop_live_seller_info);
        mLocalName = itemView.findViewById(R.id.shop_live_local_name);

        mItemLayout1 = itemView.findViewById(R.id.shop_live_item_layout1);
        mItemLayout2 = itemView.findViewById(R.id.shop_live_item_layout2);
        mItemLayout3 = itemView.findViewById(R.id.shop_live_item_layout3);

        mItemImage1 = itemView.findViewById(R.id.shop_live_item1);
        mItemImage2 = itemView.findViewById(R.id.shop_live_item2);
        mItemImage3 = itemView.findViewById(R.id.shop_live_item3);

        mSellPrice1 = itemView.findViewById(R.id.shop_live_item_price1);
        mSellPrice2 = itemView.findViewById(R.id.shop_live_item_price2);
        mSellPrice3 = itemView.findViewById(R.id.shop_live_item_price3);

        mSellBlindPrice1 = itemView.findViewById(R.id.shop_live_blind_item_price1);
        mSellBlindPrice2 = itemView.findViewById(R.id.shop_live_blind_item_price2);
        mSellBlindPrice3 = itemView.findViewById(R.id.shop_live_blind_item_price3);

        mItemLayout1.setOnClickListener(this);
        mItemLayout2.setOnClickListener(this);
        mItemLayout3.setOnClickListener(this);
        mLocalName.setOnClickListener(this);

        mSellerTitle.setOnClickListener(this);
        mSellerIcon.setOnClickListener(this);
        mSellerInfo.setOnClickListener(this);
    }

    public void bind(ShopLiveItem item) {
        SellerShopInfo sellerShopInfo = item.getSellerShopInfo();
        List<SytadorSearchAPIResult> goodsList = item.getGoodsList();

        // With no shop image URL the bundled default icon is set, so a recycled row never shows
        // the previous seller's image.
        if (!TextUtils.isEmpty(sellerShopInfo.getDealerShopImageUrl())) {
            imageLoader.displayImage(sellerShopInfo.getDealerShopImageUrl(), mSellerIcon, CommApplication.getUniversalDisplayImageOptions());
        } else {
            mSellerIcon.setImageResource(R.drawable.img_seller_shop_default);
        }

        // The title falls back from nickname to masked login id to the seller's customer name.
        if (!TextUtils.isEmpty(sellerShopInfo.getNickname())) {
            mSellerTitle.setText(sellerShopInfo.getNickname());
        } else if (!TextUtils.isEmpty(sellerShopInfo.getLoginId())) {
            // The lookbehind needs three characters before a match, so each later character
            // becomes an asterisk: "seller01" becomes "sel*****".
            String maskingId = sellerShopInfo.getLoginId().replaceAll("(?<=.{3}).", "*");
            mSellerTitle.setText(maskingId);
        } else {
            mSellerTitle.setText(sellerShopInfo.getSellerCustNm());
        }

        // The tag's own setter reports whether it has anything to show; false collapses it with
        // GONE.
        if(mSellerInfo.setSellerInfoTag(sellerShopInfo)){
            mSellerInfo.setVisibility(View.VISIBLE);
        } else {
            mSellerInfo.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(sellerShopInfo.getSimpleAddr())) {
            mLocalName.setVisibility(View.VISIBLE);
            mLocalName.setText(sellerShopInfo.getSimpleAddr());

            String addrType = sellerShopInfo.getSimpleAddrType();
            // Nation-level areas are not clickable. Other types get the listener set again,
            // because this holder may be reused after a bind that removed it.
            if (!TextUtils.isEmpty(addrType) && "NATION".equalsIgnoreCase(addrType)) {
                mLocalName.setOnClickListener(null);
            } else {
                mLocalName.setOnClickListener(this);
            }
        } else {
            // INVISIBLE keeps the label's space so the header keeps the same height with or
            // without an area.
            mLocalName.setVisibility(View.INVISIBLE);
        }

        // Capped at the three card slots. A list of five fills all three cards, a list of two
        // fills slots 0 and 1, and an empty list fills none.
        int viewCount = goodsList.size() > 3 ? 3 : goodsList.size();

        for (int i = 0; i < viewCount; i++) {
            setItem(goodsList.get(i), i);

        }

        mSellerShopLink = sellerShopInfo.getShortDomain();
    }

    /**
     * position picks which card's image, price labels and link field are filled. Values outside 0
     * to 2 match no case, and the call changes nothing.
     */
    private void setItem(SytadorSearchAPIResult item, int position) {
        String dispType = item.getWholesaleDispType();

        switch (position) {
            case 0:
                imageLoader.displayImage(itemView.getContext(), item.getM4SImageUrl(), mItemImage1, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
                double price1 = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.dailydeal);
                // Formatted text is set on the regular label even when the branch below hides it.
                mSellPrice1.setText(PriceUtils.getCurrencyPrice(itemView.getContext(), price1, dispType));

                // For display type "P", in any letter case, the regular label is hidden but keeps
                // its space, and the blind label shows the same text. Any other type, including
                // null, shows only the regular label.
                if ("P".equalsIgnoreCase(dispType)) {
                    mSellPrice1.setVisibility(View.INVISIBLE);
                    mSellBlindPrice1.setVisibility(View.VISIBLE);
                    mSellBlindPrice1.setText(PriceUtils.getCurrencyPrice(itemView.getContext(), price1, dispType));
                } else {
                    mSellPrice1.setVisibility(View.VISIBLE);
                    mSellBlindPrice1.setVisibility(View.INVISIBLE);
                }

                // Saved so a tap on the first card opens this product.
                mAction1 = item.getLinkUrl();
                break;
            case 1:
                // Same steps as slot 0, using the second card's image, price labels and mAction2.
                imageLoader.displayImage(itemView.getContext(), item.getM4SImageUrl(), mItemImage2, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
                double price2 = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.dailydeal);
                mSellPrice2.setText(PriceUtils.getCurrencyPrice(itemView.getContext(), price2, dispType));

                if ("P".equalsIgnoreCase(dispType)) {
                    mSellPrice2.setVisibility(View.INVISIBLE);
                    mSellBlindPrice2.setVisibility(View.VISIBLE);
                    mSellBlindPrice2.setText(PriceUtils.getCurrencyPrice(itemView.getContext(), price2, dispType));
                } else {
                    mSellPrice2.setVisibility(View.VISIBLE);
                    mSellBlindPrice2.setVisibility(View.INVISIBLE);
                }

                mAction2 = item.getLinkUrl();
                break;
            case 2:
                // Same steps as slot 0, using the third card's image, price labels and mAction3.
                imageLoader.displayImage(itemView.getContext(), item.getM4SImageUrl(), mItemImage3, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
                double price3 = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.dailydeal);
                mSellPrice3.setText(PriceUtils.getCurrencyPrice(itemView.getContext(), price3, dispType));

                if ("P".equalsIgnoreCase(dispType)) {
                    mSellPrice3.setVisibility(View.INVISIBLE);
                    mSellBlindPrice3.setVisibility(View.VISIBLE);
                    mSellBlindPrice3.setText(PriceUtils.getCurrencyPrice(itemView.getContext(), price3, dispType));
                } else {
                    mSellPrice3.setVisibility(View.VISIBLE);
                    mSellBlindPrice3.setVisibility(View.INVISIBLE);
                }

                mAction3 = item.getLinkUrl();
                break;
        }
    }

    /**
     * Decodes the shop mask and composites the bitmap through it at 28dp square. Posting to the
     * icon runs this on the UI thread after pending view work.
     */
    private void maskSellerIcon(final Bitmap subBitmap) {
        mSellerIcon.post(() -> {
            Bitmap maskBitmap = BitmapFactory.decodeResource(itemView.getContext().getResources(), R.drawable.shop_112_mask);
            Bitmap resultBitmap = ImageUtils.compositeDrawableWithMask(subBitmap, maskBitmap, AppUtils.dipToPx(itemView.getContext(), 28), AppUtils.dipToPx(itemView.getContext(), 28));

            mSellerIcon.setImageBitmap(resultBitmap);
        });
    }

    @Override
    public void onClick(View view) {
        // The tapped view is matched by identity against the stored views; each branch opens its
        // URL only when it is non-empty.
        if (view == mItemLayout1) {
            if (!TextUtils.isEmpty(mAction1)) {
                AppUtils.startActivityWithUrl(itemView.getContext(), mAction1);
            }
        } else if (view == mItemLayout2) {
            if (!TextUtils.isEmpty(mAction2)) {
                AppUtils.startActivityWithUrl(itemView.getContext(), mAction2);
            }
        } else if (view == mItemLayout3) {
            if (!TextUtils.isEmpty(mAction3)) {
                AppUtils.startActivityWithUrl(itemView.getContext(), mAction3);
            }
        } else if (view == mLocalName) {
            if (!TextUtils.isEmpty(mLocalName.getText())) {
                // Tapping the area opens the site's shop search page, with the visible label text
                // added as the simple_addr query parameter.
                String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Live/Store/ShopSearch.aspx";

                UriHelper uriHelper = new UriHelper(url);
                uriHelper.addParameter("simple_addr", mLocalName.getText().toString(), true);
                AppUtils.startActivityWithUrl(itemView.getContext(), uriHelper.getUri().toString());
            }
        } else if (view == mSellerTitle || view == mSellerIcon || view == mSellerInfo) {
            // Taps on the seller title, icon or tag all open the same shop domain saved by bind.
            if (!TextUtils.isEmpty(mSellerShopLink)) {
                AppUtils.startActivityWithUrl(itemView.getContext(), mSellerShopLink);
            }
        }
    }
}
