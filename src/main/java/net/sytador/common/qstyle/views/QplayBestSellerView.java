/*
 * Builds one slide cell of a best-seller strip: the constructor inflates a layout into this view
 * and caches its children, and initCell then fills them from one goods record. initCell loads the
 * image, writes prices, monthly count, shipping tag and like count, and then picks between a
 * highlighted best-value look and a numbered look by comparing the zero-based position with
 * bestValueSize. The cell also gets a selection border and icon when its goods number equals the
 * selected one. initCell relies on the views cached by init, which runs inside the constructor.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.utils.PriceUtils;

public class QplayBestSellerView extends RelativeLayout {
    private RelativeLayout background;
    private RelativeLayout rootRelative;
    private ImageView clickIcon;
    private ImageView mSlideImage;
    private TextView sildeNumberText;

    private TextView gdNameText;
    private CellItemTextView retailPriceText;
    private CellItemTextView sellPriceText;
    private CellItemTextView gdCountText;
    private TextView likeCount;

    private ShippingPriceTag mShipTag;
    /**
     * Number of leading positions drawn in best-value style; later positions get a rank that
     * restarts at 1.
     */
    private int bestValueSize;

    private ImageLoader imageLoader;

    public QplayBestSellerView(Context context, int bestValueSize) {
        super(context);
        this.bestValueSize = bestValueSize;
        // One image loader is taken from the application at construction and reused for every
        // initCell call.
        imageLoader = CommApplication.getUniversalImageLoader();
        init();
    }

    private void init() {
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.qstyle_item_best_seller_slide, this, true);

        background = (RelativeLayout) findViewById(R.id.best_seller_background);
        rootRelative = (RelativeLayout) findViewById(R.id.best_seller_slide_root);
        clickIcon = (ImageView) findViewById(R.id.bs_item_clicked_image);
        mSlideImage = (ImageView) findViewById(R.id.bs_slide_image);
        sildeNumberText = (TextView) findViewById(R.id.bs_slide_numbering_text);

        gdNameText = (TextView) findViewById(R.id.gdname_textview);
        retailPriceText = (CellItemTextView) findViewById(R.id.retailprice_textview);
        sellPriceText = (CellItemTextView) findViewById(R.id.sellprice_textview);
        gdCountText = (CellItemTextView) findViewById(R.id.gdcount_textview);

        likeCount = (TextView) findViewById(R.id.like_count);
        mShipTag = (ShippingPriceTag) findViewById(R.id.shipTag);

    }

    private void displayImage(String imageUrl) {
        // A null or empty URL skips loading, so mSlideImage is left as it was.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageLoader.displayImage(imageUrl, mSlideImage, CommApplication.getUniversalDisplayImageOptions());
        }
    }

    /**
     * 아이템 선택 시 해당 아이템 셋팅
     */
    private void setSelectedItem(String selectItemNo, String currentItemNo, int backgroundborder) {
        // selectItemNo must be non-null because equals is called on it; a null currentItemNo
        // simply counts as not selected. backgroundborder is a drawable resource id, and 0 clears
        // the background.
        if (selectItemNo.equals(currentItemNo)) {
            rootRelative.setBackgroundResource(backgroundborder);

            clickIcon.setVisibility(View.VISIBLE);
        } else {
            rootRelative.setBackgroundResource(0);

            clickIcon.setVisibility(View.GONE);
        }
    }

    /**
     * View에 Price 및 기타 정보 셋팅
     */
    private void setPriceSetting(ContentsBestSellerGoodsListData currentData) {
        // getDisplayPrice is called on the same three prices with last argument 0 and then 1; both
        // results go to the retail text, and the argument-1 result is reused as the sell price
        // below.
        retailPriceText.setRetailPriceText(PriceUtils.getDisplayPrice(currentData.getRetailPrice(), currentData.getSellPrice(), currentData.getDiscountPrice(), 0), PriceUtils.getDisplayPrice(currentData.getRetailPrice(), currentData.getSellPrice(), currentData.getDiscountPrice(), 1));
        sellPriceText.setSellPriceText(PriceUtils.getDisplayPrice(currentData.getRetailPrice(), currentData.getSellPrice(), currentData.getDiscountPrice(), 1), false);
        gdCountText.setSellCountText(currentData.getMonthContrCnt());
        gdCountText.setTextColor(getResources().getColor(R.color.qstyle_basic_color));
        mShipTag.initTagWithType(currentData.getDeliveryFlag(), currentData.getDeliveryFee(), null);

        // Zero or negative counts hide the view; positive counts use the default locale's
        // grouping, e.g. 12345 becomes "12,345" in an English locale.
        if (currentData.getRecommendCnt() > 0) {
            likeCount.setVisibility(View.VISIBLE);
            likeCount.setText(String.format("%,d", currentData.getRecommendCnt()));
        } else {
            likeCount.setVisibility(View.GONE);
        }
    }

    public void initCell(String selectedItemNo, int position, ContentsBestSellerGoodsListData currentData) {
        displayImage(currentData.getmImageUrl());
        setPriceSetting(currentData);
        gdNameText.setText(currentData.getGdNm());

        // With bestValueSize 3, positions 0, 1 and 2 take this branch and position 3 does not;
        // with bestValueSize 0 every non-negative position goes to the numbered branch.
        if (bestValueSize >= position + 1 && bestValueSize > 0) {
            background.setBackgroundColor(getContext().getResources().getColor(R.color.light_purple));
            sildeNumberText.setVisibility(View.GONE);
            // The best-value branch uses its own selected-border drawable, unlike the numbered
            // branch below.
            setSelectedItem(selectedItemNo, currentData.getGdNo(), R.drawable.qstyle_list_best_value_checked);
        } else {
            background.setBackgroundColor(Color.TRANSPARENT);
            sildeNumberText.setVisibility(View.VISIBLE);
            // Rank counts from the end of the best-value block: with bestValueSize 3, position 3
            // shows "1" and position 5 shows "3".
            sildeNumberText.setText(Integer.toString(position - bestValueSize + 1));
            setSelectedItem(selectedItemNo, currentData.getGdNo(), R.drawable.qstyle_border_selected_item_two);
        }
    }
}
