/*
 * Shows one row of a best-seller list: image, goods name, retail and selling price, monthly sales
 * count, like count with rate, and shipping tag. initCell splits positions into three bands.
 * Positions 0 to 9 are ranked 1 to 10. The next bestValueSize positions form a best-value group
 * with no rank number and a header on its first row. Later positions continue the ranking after
 * subtracting bestValueSize. The row whose goods number equals selectedItemNo gets the highlight
 * background.
 */
package net.sytador.common.shopping.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.ContentsBestSellerGoodsList;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.utils.PriceUtils;

public class QplayBestSellerView extends RelativeLayout {

    private ImageLoader imageLoader;
    private RelativeLayout background, bestValueHeader;
    private ImageView mSlideImage;
    private TextView sildeNumberText, gdNameText;
    private CellItemTextView retailPriceText, sellPriceText, gdCountText;
    private TextView likeCount;
    private int bestValueSize;
    private ShippingPriceTag mShipTag;

    /**
     * bestValueSize is the number of best-value rows inserted after position 9; it sets where the
     * middle band ends.
     */
    public QplayBestSellerView(Context context, int bestValueSize) {
        super(context);
        this.bestValueSize = bestValueSize;
        imageLoader = ImageLoader.getInstance();
        init();
    }

    /**
     * init view
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_item_best_seller_qplay, this, true);
        background = (RelativeLayout) findViewById(R.id.best_seller_background);
        bestValueHeader = (RelativeLayout) findViewById(R.id.best_value_header);
        mSlideImage = (ImageView) findViewById(R.id.bs_slide_image);
        sildeNumberText = (TextView) findViewById(R.id.bs_slide_numbering_text);
        gdNameText = (TextView) findViewById(R.id.gdname_textview);
        retailPriceText = (CellItemTextView) findViewById(R.id.retailprice_textview);
        sellPriceText = (CellItemTextView) findViewById(R.id.sellprice_textview);
        gdCountText = (CellItemTextView) findViewById(R.id.gdcount_textview);
        likeCount = (TextView) findViewById(R.id.like_count);
        mShipTag = (ShippingPriceTag) findViewById(R.id.shipTag);
    }

    /**
     * An empty URL skips loading, so a reused row keeps the image it showed before.
     */
    private void displayImage(String getmSImageUrl) {
        if (!TextUtils.isEmpty(getmSImageUrl))
            imageLoader.displayImage(getmSImageUrl, mSlideImage, CommApplication.getUniversalDisplayImageOptions());
    }

    private void setSelectedItem(String selectedItemNo, String currentItemNo, int selectColor, int unselectColor) {
        // selectedItemNo must be non-null because equals is called on it; the colors are resource
        // ids, resolved here.
        if (selectedItemNo.equals(currentItemNo))
            background.setBackgroundColor(getContext().getResources().getColor(selectColor));
        else
            background.setBackgroundColor(getContext().getResources().getColor(unselectColor));
    }

    private void setPriceSetting(ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData currentData) {
        // getDisplayPrice is called on the same three prices, with last argument 0 and then 1. The
        // two results go into the retail view together, so it can compare them with the selling
        // figure.
        retailPriceText.setRetailPriceText(PriceUtils.getDisplayPrice(currentData.getRetailPrice(), currentData.getSellPrice(), currentData.getDiscountPrice(), 0), PriceUtils.getDisplayPrice(currentData.getRetailPrice(), currentData.getSellPrice(), currentData.getDiscountPrice(), 1));
        sellPriceText.setSellPriceText(PriceUtils.getDisplayPrice(currentData.getRetailPrice(), currentData.getSellPrice(), currentData.getDiscountPrice(), 1), false);
        gdCountText.setSellCountText(currentData.getMonthContrCnt());
        gdCountText.setTextColor(getResources().getColor(R.color.item_sell_price));


        if(currentData.getRecommendCnt() > 0) {
            likeCount.setVisibility(View.VISIBLE);
            // The "%" is appended outside the format string so it needs no escaping. For example,
            // count 1234 and rate 87 give "1,234(87%)", with the grouping separator following the
            // default locale.
            likeCount.setText(new StringBuilder(String.format("%,d(%d", currentData.getRecommendCnt(), currentData.getRecommendRate())).append("%)").toString());
        } else {
            likeCount.setVisibility(View.GONE);
        }
    }

    public void initCell(String selectedItemNo, int position, ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData currentData) {

        displayImage(currentData.getmImageUrl());

        setPriceSetting(currentData);

        gdNameText.setText(currentData.getGdNm());

        // 베스트 결제율 상품 별도 설정
        if (position >= 10 && position < (10 + bestValueSize)) {

            // The best-value band covers positions 10 to 9 + bestValueSize. Its rows get a
            // light_purple background instead of white when not selected, and show no rank number.
            sildeNumberText.setVisibility(View.GONE);
            setSelectedItem(selectedItemNo, currentData.getGdNo(), R.color.shopping_mint, R.color.light_purple);
            // Only the first row of the band shows the header, so the header appears once above
            // the group.
            if (position == 10)
                bestValueHeader.setVisibility(View.VISIBLE);
            else
                bestValueHeader.setVisibility(View.GONE);

        } else {
            bestValueHeader.setVisibility(View.GONE);
            sildeNumberText.setVisibility(View.VISIBLE);
            setSelectedItem(selectedItemNo, currentData.getGdNo(), R.color.shopping_mint, android.R.color.white);

            // 베스트 결제율 상품이 먼저 일 경우, number 조정 
            if (position < 10) {
                // Rows before the band show position + 1, so position 0 shows 1.
                sildeNumberText.setText(Integer.toString(position + 1));
            } else {
                // After the band, the rank skips the best-value rows: with bestValueSize 3,
                // position 13 shows 14 - 3 = 11, following position 9's 10.
                sildeNumberText.setText(Integer.toString(position + 1 - bestValueSize));
            }
        }

        mShipTag.initTagWithType(currentData.getDeliveryFlag(),
                currentData.getDeliveryFee(), null);
    }


}
