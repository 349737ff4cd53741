/*
 * Binds one live-shop entry to a row showing the seller's icon, name, info tag and area label,
 * plus one product with its image, title and price. The constructor looks up the views once and
 * makes this holder their click listener. bind fills the views from a ShopLiveItem and saves the
 * seller and product links in fields, which onClick reads later to open the matching URL. Those
 * links start out null and empty links are ignored, so taps before the first bind do nothing.
 */
package net.sytador.common.shopping.main.holdersQB;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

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

public class ShopLiveItemDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    private ImageView mSellerIcon;
    private TextView mSellerTitle;
    private SellerInfoTag mSellerInfo;
    private TextView mLocalName;
    private ImageView mItemImage;
    private TextView mItemTitle;
    private CellItemTextView mSellPrice;
    private ConstraintLayout mItemLayout;

    /**
     * Set by bind and read by onClick; null until the first bind.
     */
    private String mSellerShopLink;
    private String mAction;

    public ShopLiveItemDetailViewHolder(View itemView) {
        super(itemView);

        mSellerIcon = itemView.findViewById(R.id.shop_live_seller_icon);
        mSellerTitle = itemView.findViewById(R.id.shop_live_seller_title);
        mSellerInfo = itemView.findViewById(R.id.shop_live_seller_info);
        mLocalName = itemView.findViewById(R.id.shop_live_local_name);

        mItemImage = itemView.findViewById(R.id.shop_live_item_image);
        mItemTitle = itemView.findViewById(R.id.shop_live_item_title);
        mSellPrice = itemView.findViewById(R.id.shop_live_sell_price);

        mItemLayout = itemView.findViewById(R.id.shop_live_detail_view);
        mItemLayout.setOnClickListener(this);
        mLocalName.setOnClickListener(this);

        mSellerTitle.setOnClickListener(this);
        mSellerIcon.setOnClickListener(this);
        mSellerInfo.setOnClickListener(this);
    }

    public void bind(ShopLiveItem item) {
        SellerShopInfo sellerShopInfo = item.getSellerShopInfo();
        // Only the first goods entry is shown, so the list must hold at least one item or get(0)
        // throws.
        SytadorSearchAPIResult goodsItem = item.getGoodsList().get(0);

        // A bundled default image is set when there is no shop image URL, so a recycled holder
        // never keeps the previous seller's icon.
        if (!TextUtils.isEmpty(sellerShopInfo.getDealerShopImageUrl())) {
            imageLoader.displayImage(sellerShopInfo.getDealerShopImageUrl(), mSellerIcon, CommApplication.getUniversalDisplayImageOptions());
        } else {
            mSellerIcon.setImageResource(R.drawable.img_seller_shop_default);
        }

        // The name is chosen in this order: nickname, then masked login id, then the seller's
        // customer name.
        if (!TextUtils.isEmpty(sellerShopInfo.getNickname())) {
            mSellerTitle.setText(sellerShopInfo.getNickname());
        } else if (!TextUtils.isEmpty(sellerShopInfo.getLoginId())) {
            // Each character with at least three characters before it becomes an asterisk, so
            // "abcdef" becomes "abc***" and an id of three or fewer characters stays unchanged.
            String maskingId = sellerShopInfo.getLoginId().replaceAll("(?<=.{3}).", "*");
            mSellerTitle.setText(maskingId);
        } else {
            mSellerTitle.setText(sellerShopInfo.getSellerCustNm());
        }

        // setSellerInfoTag fills the tag, and its boolean result decides whether the tag is shown
        // or collapsed with GONE.
        if(mSellerInfo.setSellerInfoTag(sellerShopInfo)){
            mSellerInfo.setVisibility(View.VISIBLE);
        } else {
            mSellerInfo.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(sellerShopInfo.getSimpleAddr())) {
            mLocalName.setText(sellerShopInfo.getSimpleAddr());
            mLocalName.setVisibility(View.VISIBLE);

            String addrType = sellerShopInfo.getSimpleAddrType();
            // Nation-level areas get no click handler. Any other type gets this holder back,
            // because a recycled holder may have lost its listener in an earlier bind.
            if (!TextUtils.isEmpty(addrType) && "NATION".equalsIgnoreCase(addrType)) {
                mLocalName.setOnClickListener(null);
            } else {
                mLocalName.setOnClickListener(this);
            }
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so the row layout does not
            // shift.
            mLocalName.setVisibility(View.INVISIBLE);
        }

        imageLoader.displayImage(itemView.getContext(), goodsItem.getM4SImageUrl(), mItemImage, CommApplication.getUniversalDisplayImageOptions(), goodsItem.isAdultGoods());
        mItemTitle.setText(goodsItem.getGdNm());

        String dispType = goodsItem.getWholesaleDispType();
        // The price is worked out as a daily-deal goods type, then drawn by the wholesale display
        // type with the sold-out flag.
        double price = PriceUtils.calculateSellPrice(itemView.getContext(), goodsItem, PriceUtils.GoodsType.dailydeal);
        mSellPrice.setSellPriceTextByDispType(price, goodsItem.isSoldOut(), false, dispType);

        mSellerShopLink = sellerShopInfo.getShortDomain();
        mAction = goodsItem.getLinkUrl();
    }


    /**
     * Draws the bitmap through the shop mask at 28dp square; posting to the icon runs the decode
     * and composite on the UI thread.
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
        // Each branch opens its URL only when the URL is non-empty.
        if (view == mItemLayout) {
            if (!TextUtils.isEmpty(mAction)) {
                AppUtils.startActivityWithUrl(itemView.getContext(), mAction);
            }
        } else if (view == mLocalName) {
            if (!TextUtils.isEmpty(mLocalName.getText())) {
                // Tapping the area opens the site's shop search page, with the label text sent as
                // the simple_addr query parameter.
                String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Live/Store/ShopSearch.aspx";

                UriHelper uriHelper = new UriHelper(url);
                uriHelper.addParameter("simple_addr", mLocalName.getText().toString(), true);
                AppUtils.startActivityWithUrl(itemView.getContext(), uriHelper.getUri().toString());
            }
        } else if (view == mSellerTitle || view == mSellerIcon || view == mSellerInfo) {
            if (!TextUtils.isEmpty(mSellerShopLink)) {
                AppUtils.startActivityWithUrl(itemView.getContext(), mSellerShopLink);
            }
        }
    }
}
