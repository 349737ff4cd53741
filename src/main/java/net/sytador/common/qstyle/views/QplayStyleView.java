/*
 * Builds one slide cell of the style home list: the constructor inflates a layout and caches its
 * children, and initCell fills them from one QstyleHomeGoodsResult. The image and its tag icon go
 * through QplayImageView using the QPLAYLIST drawable set. Prices take one of two modes. An item
 * with an auction kind shows a bid price or a placeholder, and any other item shows retail price,
 * sell price and monthly count. initCell also sets the selection border, name, shipping tag and
 * like count.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.QstyleHomeDataList.QstyleHomeGoodsResult;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;

public class QplayStyleView extends RelativeLayout {
    private RelativeLayout rootRelative;
    private ImageView clickIcon;
    private QplayImageView mSlideImage;

    private CellItemTextView gdCountText;
    private TextView gdNameText;
    private CellItemTextView retailPriceText;
    private CellItemTextView sellPriceText;

    private TextView likeCount;
    private ShippingPriceTag mShipTag;

    public QplayStyleView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.qstyle_item_style_home_slide, this,
                true);
        rootRelative = (RelativeLayout) findViewById(R.id.style_home_slide);
        clickIcon = (ImageView) findViewById(R.id.item_clicked_image);
        // The view under this id in the layout is cast to QplayImageView, so image and tag calls
        // go to that class.
        mSlideImage = (QplayImageView) findViewById(R.id.bs_slide_image);

        gdNameText = (TextView) findViewById(R.id.gdname_textview);
        retailPriceText = (CellItemTextView) findViewById(R.id.retailprice_textview);
        sellPriceText = (CellItemTextView) findViewById(R.id.sellprice_textview);
        gdCountText = (CellItemTextView) findViewById(R.id.gdcount_textview);
        mShipTag = (ShippingPriceTag) findViewById(R.id.shipTag);
        likeCount = (TextView) findViewById(R.id.like_count);
    }

    private void displayImage(QstyleHomeGoodsResult currentData) {
        mSlideImage.setImage(currentData.getmSImageUrl());
        mSlideImage.initTag(currentData.getAuctionKind(), currentData.getBasisType(), QplayImageView.QPLAYLIST);
    }

    /**
     * Item 클릭시 테투리 표시 및 X 아이콘 변경
     */
    private void setSelectedItem(String selectItemNo, String currentItemNo) {
        // selectItemNo must be non-null because equals is called on it; a null current goods
        // number counts as not selected.
        if (selectItemNo.equals(currentItemNo)) {
            rootRelative.setBackgroundResource(R.drawable.qstyle_border_selected_item_two);
            clickIcon.setVisibility(View.VISIBLE);
        } else {
            rootRelative.setBackgroundResource(0);
            clickIcon.setVisibility(View.GONE);
        }
    }

    /**
     * View에 Price 및 기타 정보 셋팅
     */
    private boolean setPriceSetting(QstyleHomeGoodsResult currentData) {
        boolean isAuction = false;
        // Auction mode requires a non-null auction kind that is not blank after trimming. In this
        // mode the retail price and count views are not touched, so they keep whatever they showed
        // before.
        if (currentData.getAuctionKind() != null && !TextUtils.isEmpty(currentData.getAuctionKind().trim())) {
            isAuction = true;
            // A blind time of zero or more shows the possible bid price; a negative one shows the
            // "???" placeholder instead.
            if (currentData.getBlindTime() >= 0) {
                // With a null benefit string the sell price text is left unchanged.
                if (currentData.getAuctionBenefit() != null) {
                    int benefitLength = currentData.getAuctionBenefit().length();
                    String price = PriceUtils.getCurrencyPrice(getContext(), currentData.getSuccBidPossPrice());
                    // Only the third character of the benefit string matters: anything but "N"
                    // appends "~" (e.g. benefit "YYY" gives the price plus "~"), and strings
                    // shorter than 3 get no suffix.
                    if (benefitLength >= 3) {
                        if (!currentData.getAuctionBenefit().substring(2, 3).equals("N")) {
                            price += "~";
                        }
                    }
                    sellPriceText.setText(price);
                }
            } else {
                sellPriceText.setText("???");
            }
        } else {
            retailPriceText.setRetailPriceText(PriceUtils.getDisplayPrice(currentData.getRetailPrice(), currentData.getSellPrice(), currentData.getDiscountPrice(), 0), PriceUtils.getDisplayPrice(currentData.getRetailPrice(), currentData.getSellPrice(), currentData.getDiscountPrice(), 1));
            sellPriceText.setSellPriceText(PriceUtils.getDisplayPrice(currentData.getRetailPrice(), currentData.getSellPrice(), currentData.getDiscountPrice(), 1), false);
            gdCountText.setSellCountText(currentData.getMonthContrCnt());
            gdCountText.setTextColor(getResources().getColor(R.color.qstyle_basic_color));
        }

        return isAuction;
    }

    public void initCell(String selectedItemNo, QstyleHomeGoodsResult currentData) {
        setSelectedItem(selectedItemNo, currentData.getGdNo());
        displayImage(currentData);
        setPriceSetting(currentData);
        gdNameText.setText(currentData.getGdNm());
        mShipTag.initTagWithType(currentData.getDeliveryFlag(),
                currentData.getDeleveryFee(), null);

        // Zero or negative counts hide the view; positive counts get locale grouping separators,
        // e.g. 1500 becomes "1,500" in an English locale.
        if (currentData.getRecommendCnt() > 0) {
            likeCount.setVisibility(View.VISIBLE);
            likeCount.setText(String.format("%,d", currentData.getRecommendCnt()));
        } else {
            likeCount.setVisibility(View.GONE);
        }
    }

}
