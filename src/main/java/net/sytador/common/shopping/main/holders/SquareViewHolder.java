/*
 * Shows three side-by-side tiles (shop avenue, auction and live shop), each with the first entry
 * of its list, a price and a link. Each tile also has a title that opens a fixed section page.
 * bindData goes through initView, which skips work when given the same data object as last time,
 * collapses the row when all three lists are empty, and otherwise fills each tile through its own
 * set method. Each tile stores its target as the image view's tag, and onClick either opens that
 * tag as it stands or joins it to the site URL. moduumDataReset clears the remembered data so the
 * next bind redraws.
 */
package net.sytador.common.shopping.main.holders;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.PriceUtils;
import net.sytador.qlibrary.utils.UriHelper;

public class SquareViewHolder extends MainBaseRecyclerViewAdapter<ShoppingHomeDataList> implements View.OnClickListener {

    private TextView mShopTitle;
    private TextView mAuctionTitle;
    private TextView mLiveShopTitle;
    private ImageView mShopImageView;
    private ImageView mAuctionImageView;
    private ImageView mLiveShopImageView;
    private TextView mShopPriceTextView;
    private TextView mAuctionPriceTextView;
    private TextView mLiveShopPriceTextView;

    /**
     * The last data object drawn; compared by identity, so an equal but distinct object still
     * redraws.
     */
    private ShoppingHomeDataList mData;

    public SquareViewHolder(View parent) {
        super(parent);

        mShopTitle = (TextView) findViewById(R.id.shop_title);
        mAuctionTitle = (TextView) findViewById(R.id.auction_title);
        mLiveShopTitle = (TextView) findViewById(R.id.live_shop_title);
        mShopImageView = (ImageView) findViewById(R.id.shop_img);
        mAuctionImageView = (ImageView) findViewById(R.id.auction_img);
        mLiveShopImageView = (ImageView) findViewById(R.id.live_shop_img);
        mShopPriceTextView = (TextView) findViewById(R.id.shop_price);
        mAuctionPriceTextView = (TextView) findViewById(R.id.auction_price);
        mLiveShopPriceTextView = (TextView) findViewById(R.id.live_shop_price);
    }

    @Override
    public void bindData(ShoppingHomeDataList squrareData) {
        initView(squrareData);
    }

    private void initView(ShoppingHomeDataList squrareData) {
        // A null bind collapses the row but leaves mData unchanged.
        if (squrareData == null) {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            itemView.requestLayout();
            return;
        }

        // Binding the same instance again does nothing, so changed contents held in the same
        // object need moduumDataReset first to be redrawn.
        if (mData == squrareData) {
            return;
        } else {
            // Stored before the emptiness check, so an empty object bound twice is skipped the
            // second time too.
            mData = squrareData;
        }

        ArrayList<ShoppingHomeDataList.InfoData> shopAvenueList = squrareData.getShopAvenueList();
        ArrayList<SytadorSearchAPIResult> auctionList = squrareData.getAuctionList();
        ArrayList<ShoppingHomeDataList.InfoData> liveShopList = squrareData.getLiveShopInfoList();
        // A null list counts as size zero, and each set method treats null and empty alike by
        // showing the placeholder.
        int shopSize = shopAvenueList == null ? 0 : shopAvenueList.size();
        int auctionSize = auctionList == null ? 0 : auctionList.size();
        int liveShopSize = liveShopList == null ? 0 : liveShopList.size();

        // 빈 데이터인 경우 itemView를 사라지게 한다.
        if (shopSize == 0 && auctionSize == 0 && liveShopSize == 0) {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            itemView.requestLayout();
        } else {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.requestLayout();

            setShopAvenueView(shopAvenueList);
            setAucionView(auctionList);
            setLiveShopView(liveShopList);
        }
    }

    /**
     * Only the first shop entry is shown. The price view is made visible again because
     * setPrePareView may have hidden it on an earlier bind.
     */
    private void setShopAvenueView(ArrayList<ShoppingHomeDataList.InfoData> shopAvenueList) {
        if (shopAvenueList != null && shopAvenueList.size() > 0) {
            ShoppingHomeDataList.InfoData shopAvenue = shopAvenueList.get(0);
            displayImage(shopAvenue.getmImageSrc(), mShopImageView, CommApplication.getUniversalDisplayImageOptions());

            mShopPriceTextView.setVisibility(View.VISIBLE);
            // Double.parseDouble throws on a null or non-numeric final price; such an entry shows
            // no price.
            try {
                double price = PriceUtils.calculateMainSellPrice(getContext(), Double.parseDouble(shopAvenue.getmFinalPrice()), shopAvenue.getFinalCalSellPrice(), shopAvenue.getFinalCalDiscountPrice());
                mShopPriceTextView.setText(PriceUtils.getCurrencyPrice(getContext(), price));
            } catch (NumberFormatException | NullPointerException e) {
                mShopPriceTextView.setText("");
            }

            // The tag may hold a full address or a path to join to the site URL; onClick decides
            // which.
            mShopImageView.setTag(shopAvenue.getmConnectUrl());
            mShopImageView.setOnClickListener(this);
        } else {
            setPrePareView(mShopImageView, mShopPriceTextView);
        }

        // Title listeners are set even when the tile is a placeholder, so the section page stays
        // reachable.
        mShopTitle.setOnClickListener(this);
    }

    private void setAucionView(ArrayList<SytadorSearchAPIResult> auctionList) {
        if (auctionList != null && auctionList.size() > 0) {
            SytadorSearchAPIResult auction = auctionList.get(0);

            // Only the auction tile passes the adult-goods flag to displayImage.
            displayImage(auction.getM4SImageUrl(), mAuctionImageView, CommApplication.getUniversalDisplayImageOptions(), auction.isAdultGoods());

            mAuctionPriceTextView.setVisibility(View.VISIBLE);
            setPrice(mAuctionPriceTextView, auction);

            mAuctionImageView.setTag(auction.getAuctionLink());
            mAuctionImageView.setOnClickListener(this);
        } else {
            setPrePareView(mAuctionImageView, mAuctionPriceTextView);
        }

        mAuctionTitle.setOnClickListener(this);
    }

    private void setLiveShopView(ArrayList<ShoppingHomeDataList.InfoData> liveShopInfoList) {
        if (liveShopInfoList != null && liveShopInfoList.size() > 0) {
            ShoppingHomeDataList.InfoData liveShop = liveShopInfoList.get(0);
            displayImage(liveShop.getmImageSrc(), mLiveShopImageView, CommApplication.getUniversalDisplayImageOptions());

            mLiveShopPriceTextView.setVisibility(View.VISIBLE);
            // This is the same parse guard as on the shop tile: a null or unparsable final price
            // leaves the price text empty.
            try {
                double price = PriceUtils.calculateMainSellPrice(getContext(), Double.parseDouble(liveShop.getmFinalPrice()), liveShop.getFinalCalSellPrice(),
                        liveShop.getFinalCalDiscountPrice());
                mLiveShopPriceTextView.setText(PriceUtils.getCurrencyPrice(getContext(), price));
            } catch (NumberFormatException | NullPointerException e) {
                mLiveShopPriceTextView.setText("");
            }

            mLiveShopImageView.setTag(liveShop.getmConnectUrl());
            mLiveShopImageView.setOnClickListener(this);
        } else {
            setPrePareView(mLiveShopImageView, mLiveShopPriceTextView);
        }

        mLiveShopTitle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl();

        // A tag of "/goods/1" has no protocol and becomes the site URL followed by "/goods/1". A
        // tag with a protocol is opened as it stands. A null tag leaves url as the bare site URL.
        if (v == mAuctionImageView || v == mLiveShopImageView || v == mShopImageView) {
            if (v.getTag() != null) {
                String data = (String) v.getTag();

                UriHelper uriHelper = new UriHelper(data);
                if (!TextUtils.isEmpty(uriHelper.getProtocol())) {
                    url = data;
                } else {
                    url += v.getTag();
                }
            }

        } else if (v == mAuctionTitle) {
            url += "/gmkt.inc/Mobile/Square/SquareSearchList.aspx?cix=0&type=AU&sort=INL";

        } else if (v == mShopTitle) {
            url += "/gmkt.inc/mobile/store/storeplus.aspx";

        } else if (v == mLiveShopTitle) {
            url += "/gmkt.inc/Mobile/Live/LiveShop.aspx";
        }

        startWebActivity(url, false);
    }

    /**
     * Used for an empty list: default image, a price that is hidden but still keeps its space
     * (INVISIBLE, not GONE), and a null tag. A click listener from an earlier bind is not removed.
     */
    private void setPrePareView(ImageView imageView, TextView priceTextView) {
        imageView.setImageResource(R.drawable.main_img_category_default);
        priceTextView.setVisibility(View.INVISIBLE);
        imageView.setTag(null);
    }

    /**
     * Non-auction goods show calculateSellPrice's result directly. For auction goods a result of
     * -1 shows the fixed "???" text. Any other result is replaced by calculateMainSellPrice over
     * the item's final, sell and discount prices and shown with a trailing "~".
     */
    private void setPrice(TextView priceTextView, SytadorSearchAPIResult sytadorSearchAPIResult) {
        double price = PriceUtils.calculateSellPrice(getContext(), sytadorSearchAPIResult, PriceUtils.GoodsType.normal);
        if (PriceUtils.isAuction(sytadorSearchAPIResult)) {
            if (price == -1) {
                priceTextView.setText("???");
            } else {
                price = PriceUtils.calculateMainSellPrice(getContext(), sytadorSearchAPIResult.getFinalPrice(), sytadorSearchAPIResult.getCalSellPrice(),
                        sytadorSearchAPIResult.getCalDiscountPrice());

                priceTextView.setText(PriceUtils.getCurrencyPrice(getContext(), price));
                priceTextView.append("~");
            }
        } else {
            priceTextView.setText(PriceUtils.getCurrencyPrice(getContext(), price));
        }

    }

    /**
     * Clears the identity check in initView so the next bindData redraws, even with the same
     * object.
     */
    public void moduumDataReset() {
        mData = null;
    }
}
