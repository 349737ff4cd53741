/*
 * Builds one cell of a ranked best-seller list, and the list has three sections picked by
 * position: a plain top list, a best-value block and a global block. The constructor inflates the
 * layout and wires the more-links once. initCell is then called for each item bound to the view,
 * and it fills the image, prices, name, ship tag, review count and star image. It also sets
 * numbering, headers, dividers and colours by section. Views are only restyled, never rebuilt, so
 * every visibility that initCell does not set for the current item carries over from the previous
 * bind.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

public class QplayBestSellerView extends RelativeLayout {

    //각 셀의 아이템 (Best SellerView)
    private RelativeLayout background, bestValueHeader, globalHeader;
    private SquareImageView mSlideImage;
    private TextView gdNameText, sildeNumberText;
    private CellItemTextView retailPriceText, sellPriceText, gdCountText;
    private ShippingPriceTag mShipTag;
    private Button bvMoreBtn;

    //adapter 정보
    private int bestValueSize;

    private TextView reviewCount; //리뷰 수
    private ImageView mRatingView; //평점
    private View underDivider, mReviewDivider;

    private Qoo10ImageLoader imageLoader;

    /**
     * bestValueSize must be known before initCell, because it gives the length of the best-value
     * block that starts at position 10. regionCode is captured only by the global more-link
     * listener.
     */
    public QplayBestSellerView(Context context, int mBestValueSize, String regionCode) {
        super(context);
        bestValueSize = mBestValueSize;

        imageLoader = CommApplication.getUniversalImageLoader();
        init(regionCode);
    }

    private void init(final String extraGroupNo) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflates with attachToRoot true, so the layout's views become children of this view and
        // the findViewById calls below resolve against it.
        inflater.inflate(R.layout.shopping_item_best_seller_qplay, this, true);

        background = (RelativeLayout) findViewById(R.id.best_seller_background);
        bestValueHeader = (RelativeLayout) findViewById(R.id.best_value_header);
        globalHeader = (RelativeLayout) findViewById(R.id.global_header3);

        mSlideImage = (SquareImageView) findViewById(R.id.slide_image);
        sildeNumberText = (TextView) findViewById(R.id.bs_slide_numbering_text);
        gdNameText = (TextView) findViewById(R.id.goods_title);
        retailPriceText = (CellItemTextView) findViewById(R.id.retailprice_textview);
        sellPriceText = (CellItemTextView) findViewById(R.id.sellprice_textview);
        gdCountText = (CellItemTextView) findViewById(R.id.gdcount_textview);
        mShipTag = (ShippingPriceTag) findViewById(R.id.shipTag);
        bvMoreBtn = (Button) findViewById(R.id.best_value_more);

        reviewCount = (TextView) findViewById(R.id.review_count);
        mReviewDivider = findViewById(R.id.review_divider);
        mRatingView = (ImageView) findViewById(R.id.star_image);

        underDivider = findViewById(R.id.view_divider);

        bvMoreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ranking page URL is the configured site base plus a fixed path, read at
                // click time rather than at construction.
                String rankingUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Bestsellers/BestValueDefault.aspx";
                startWebActivity(rankingUrl);
             }
        });
        globalHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        View globalmoreHeader = globalHeader.findViewById(R.id.global_more);
        globalmoreHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null or empty region code the global more-link does nothing.
                if(!TextUtils.isEmpty(extraGroupNo)) {
                    // The region code fills the g query parameter, and the fragment points at the
                    // best-item anchor, for example base + ".../Default.aspx?g=12#bestItem".
                    String globalUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + String.format("/gmkt.inc/Mobile/GlobalQShop/Default.aspx?g=%s#bestItem", extraGroupNo);
                    startWebActivity(globalUrl);
                }
            }
        });
    }

    private void displayImage(String url, boolean isAdult) {

        // An empty URL skips loading, so a reused cell keeps showing the previous item's image.
        if (!TextUtils.isEmpty(url)) {
            imageLoader.displayImage(getContext(), url, mSlideImage, CommApplication.getUniversalDisplayImageOptions(), isAdult);
        }
    }

    /**
     * 선택 상태에 따른 셀 배경 설정
     *
     * @param gdNo                  : 선택된 아이템 gdno
     * @param cellGdNo              : 각 셀의 gdno
     * @param selectDrawableId
     * @param backgroundDrawableId
     */
    private void setSelectedItem(String gdNo, String cellGdNo, int selectDrawableId, int backgroundDrawableId) {
        // The outer background always gets the base drawable, while the inner select layer gets
        // the border drawable for the selected item and the same base drawable otherwise, so
        // unselected cells look uniform.
        background.setBackgroundResource(backgroundDrawableId);
        // gdNo must not be null, because equals is called on it; a null cellGdNo simply counts as
        // not selected.
        if (gdNo.equals(cellGdNo)) {
            findViewById(R.id.best_seller_select_background).setBackgroundResource(selectDrawableId);
        } else {
            findViewById(R.id.best_seller_select_background).setBackgroundResource(backgroundDrawableId);
        }
    }

    private void setPriceSetting(SytadorSearchAPIResult apiResult) {
        // Best-seller cells always price as normal goods. The retail label gets both prices and
        // the sell label gets sold-out and auction state.
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), apiResult, PriceUtils.GoodsType.normal);
        double retailPrice = PriceUtils.calculateRetailPrice(getContext(), apiResult, PriceUtils.GoodsType.normal);
        retailPriceText.setRetailPriceText(retailPrice, sellPrice);
        sellPriceText.setSellPriceText(sellPrice, apiResult.isSoldOut(), PriceUtils.isAuction(apiResult));

        gdCountText.setSellCountText(apiResult.getMonthContrCnt());
    }

    public void initCell(String selectedGdNo, int position, int globalsize, SytadorSearchAPIResult apiResult) {
        displayImage(apiResult.getmSImageUrl(), apiResult.isAdultGoods());
        setPriceSetting(apiResult);
        gdNameText.setText(apiResult.getName());

        // Hides the bottom divider on the tenth row and on the row just before the global block.
        // With globalsize 0 the second test compares against -1 and never matches.
        if(position == 9 || position == globalsize-1) {
            underDivider.setVisibility(View.GONE);
        } else {
            underDivider.setVisibility(View.VISIBLE);
        }

        // Example with bestValueSize 5 and globalsize 20: positions 10–14 fall in this best-value
        // branch, position 17 falls in the last branch and position 20 opens the global block.
        if (position >= 10 && position < bestValueSize + 10) {
            globalHeader.setVisibility(GONE);
            sildeNumberText.setVisibility(GONE);
            setSelectedItem(selectedGdNo, apiResult.getGdNo(), R.drawable.shopping_best_seller_border_selected_item, R.color.best_seller_bestvalue);
            // The review divider check that follows reads visibility left by this view's earlier
            // initCell call, because the review section further down sets it for the current item.
            findViewById(R.id.divider).setBackgroundColor(Color.parseColor("#dfd2f1"));

            // The divider is only recolored while it shows.
            if(mReviewDivider.getVisibility() == View.VISIBLE)
                mReviewDivider.setBackgroundColor(Color.parseColor("#dfd2f1"));

            // Only the first best-value row carries the block header.
            if (position == 10) {
                bestValueHeader.setVisibility(VISIBLE);
            } else {
                bestValueHeader.setVisibility(GONE);
            }
        } else if (globalsize > 0 && position >= globalsize) {
            // Global rows are numbered from 1 again, relative to globalsize. For example, with
            // globalsize 20, position 22 shows "3".
            bestValueHeader.setVisibility(GONE);
            sildeNumberText.setVisibility(VISIBLE);
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
            sildeNumberText.setText(String.format(Locale.ENGLISH, "%d", position - (globalsize) + 1));
            sildeNumberText.setBackgroundResource(R.drawable.globalqshop_flg);
            setSelectedItem(selectedGdNo, apiResult.getGdNo(), R.drawable.shopping_best_seller_border_selected_item, R.color.best_seller_global);
            findViewById(R.id.divider).setBackgroundColor(Color.parseColor("#eeeeee"));

            if(mReviewDivider.getVisibility() == View.VISIBLE)
                mReviewDivider.setBackgroundColor(Color.parseColor("#eeeeee"));

            // Only the first global row shows the global header.
            if (position == globalsize) {
                globalHeader.setVisibility(VISIBLE);
            } else {
                globalHeader.setVisibility(GONE);
            }
        } else {
            // Covers the plain top list as well as any row after the best-value block and before
            // the global block.
            globalHeader.setVisibility(GONE);
            bestValueHeader.setVisibility(GONE);
            sildeNumberText.setVisibility(VISIBLE);
            sildeNumberText.setBackgroundResource(R.drawable.shopping_best_seller_number_b);
            setSelectedItem(selectedGdNo, apiResult.getGdNo(), R.drawable.shopping_best_seller_border_selected_item, android.R.color.white);
            findViewById(R.id.divider).setBackgroundColor(Color.parseColor("#eeeeee"));

            if(mReviewDivider.getVisibility() == View.VISIBLE)
                mReviewDivider.setBackgroundColor(Color.parseColor("#eeeeee"));

            // Rows after the best-value block skip its length in their numbering. For example,
            // with bestValueSize 5, position 15 shows 11 and continues the count after the tenth
            // row.
            if (position < 10)
                sildeNumberText.setText(Integer.toString(position + 1));
            else
                sildeNumberText.setText(Integer.toString(position + 1 - bestValueSize));
        }

        // Set before the review section because that section reads the tag's visibility to decide
        // on the divider.
        mShipTag.initTagWithType(apiResult.getDeliveryFlag(), apiResult.getDeleveryFee(), apiResult.getGdType()); //배송태그

        /* 리뷰 수 */
        int totalReview = apiResult.getReviewCnt() + apiResult.getPreReviewCnt();
        // INVISIBLE rather than GONE keeps the row's layout spacing when there are no reviews.
        if(totalReview == 0) {

            mReviewDivider.setVisibility(View.INVISIBLE);
            reviewCount.setVisibility(View.INVISIBLE);
        } else {
            // When the ship tag is hidden, the divider keeps whatever visibility it already had.
            if(mShipTag.getVisibility() == View.VISIBLE) {
                mReviewDivider.setVisibility(View.VISIBLE);
            }

            reviewCount.setVisibility(View.VISIBLE);
            // Only counts above 1000 are capped, so 1000 shows "1,000 " and 1001 shows "999+". The
            // %,d grouping separator follows the default locale.
            if (totalReview > 1000) {
                reviewCount.setText(String.format("999+"));
            } else {
                reviewCount.setText(String.format("%,d ", totalReview));
            }
        }

        // 별점 이미지는 연속된 drawable id에 별 개수를 더해 선택
        int goodsPoint = AppUtils.getGoodsAvgPointToStarCount(apiResult.getGoodsAvgPoint());
        mRatingView.setImageResource(2131231609 + goodsPoint);
    }

    /**
     * Opens the URL through the shared app helper, using this view's context.
     */
    private void startWebActivity(String url) {
        AppUtils.startActivityWithUrl(getContext(), url);
    }
}
