/*
 * Shows two search results side by side, each drawn as a small card chosen by the result's goods
 * type. setContents rebuilds the row only when one of its item references changes. createView
 * inflates one of four card layouts and fills the type-specific fields through a set...Info
 * helper. It then applies the shared image, distance, title and price through setContentsBasicInfo
 * and attaches a click that opens the item's link URL. The right item may be null, which leaves
 * that half empty.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.SquareImageView;

public class QsquareQflierHolder extends ViewHolder {
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    private FrameLayout mLeftContainer;
    private FrameLayout mRightContainer;

    /**
     * These are the items shown now. setContents compares them by reference to skip rebuilding
     * when the same pair is bound again.
     */
    private SytadorSearchAPIResult mLeftData;
    private SytadorSearchAPIResult mRightData;

    private QsquareQflierHolder(View itemView) {
        super(itemView);
        mLeftContainer = (FrameLayout) itemView.findViewById(R.id.leftContainer);
        mRightContainer = (FrameLayout) itemView.findViewById(R.id.rightContainer);
    }

    public static QsquareQflierHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_total_qsquare_qflier, parent, false);
        view.setTag(viewType);
        return new QsquareQflierHolder(view);
    }

    /**
     * The comparison uses references, not equals, so binding the same two objects again keeps the
     * built views. When either side differs, both sides are rebuilt.
     */
    public void setContents(SytadorSearchAPIResult leftContents, SytadorSearchAPIResult rightContents) {
        if (mLeftData != leftContents || mRightData != rightContents) {
            mLeftData = leftContents;
            mRightData = rightContents;

            View leftView = createView(mLeftData);
            // When the left item yields no view, the left container keeps its current children.
            if (leftView != null) {
                mLeftContainer.removeAllViews();
                mLeftContainer.addView(leftView);
            }

            // The right container is always cleared first, so a null right item leaves that half
            // empty.
            mRightContainer.removeAllViews();

            if (mRightData != null) {
                View rightView = createView(mRightData);
                if (rightView != null) {
                    mRightContainer.addView(rightView);
                } else {
                    // A right item whose type produces no card still gets an empty placeholder
                    // View in the container.
                    mRightContainer.addView(new View(itemView.getContext()));
                }
            }
        }
    }

    /**
     * Returns null for a null item, an empty goods type, or any type other than FI, EC, SI or BI.
     * BI splits on the auction number: a non-zero number gives the auction card and zero gives the
     * bulk card. For example, gdType "BI" with auctionNo 0 inflates the bulk layout and calls
     * setBulkInfo.
     */
    private View createView(final SytadorSearchAPIResult item) {
        if (item == null) {
            return null;
        }
        String gdType = item.getGdType();
        if (TextUtils.isEmpty(gdType)) {
            return null;
        }

        View v = null;
        if ("FI".equals(gdType) || "EC".equals(gdType)) { // qFlyer
            // The card is inflated with no parent, so its root layout attributes are ignored and
            // the container's default params apply when it is added.
            v = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_view_square_market_flyer, null);
            setFlyerInfo(v, item);
        } else if ("SI".equals(gdType)) { // Flea
            v = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_view_square_market_flea, null);
            setFleaMarketInfo(v, item);
        } else if ("BI".equals(gdType)) {
            if (item.getAuctionNo() != 0) { // Auction
                v = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_view_square_market_auction, null);
                setAuctionInfo(v, item);
            } else { // Bulk
                v = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_view_square_market_bulk, null);
                setBulkInfo(v, item);
            }
        }

        // Shared fields are filled after the type-specific ones. Every card layout above must
        // therefore contain imageView, distanceText, titleText and priceText.
        if (v != null) {
            setContentsBasicInfo(v, item);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = item.getLinkUrl();
                    startWebActivity(url);
                }
            });
        }
        return v;
    }

    private void setContentsBasicInfo(View v, SytadorSearchAPIResult item) {
        SquareImageView imageView = (SquareImageView) v.findViewById(R.id.imageView);
        String imageURL = item.getM4SImageUrl();
        // No image request is made for an empty URL. The adult flag goes to the loader along with
        // the URL.
        if (!TextUtils.isEmpty(imageURL)) {
            imageLoader.displayImage(v.getContext(), imageURL, imageView, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
        }
        TextView distanceTextView = (TextView) v.findViewById(R.id.distanceText);

        String distanceQube = item.getDistanceQube();
        // The distance is hidden when it is empty or exactly "0.00". A value of "1.25" shows as "
        // ~ 1.25km".
        if (!TextUtils.isEmpty(distanceQube) && !"0.00".equals(distanceQube)) {
            distanceTextView.setVisibility(View.VISIBLE);
            distanceQube = " ~ " + distanceQube + "km";
            distanceTextView.setText(distanceQube);
        } else {
            distanceTextView.setVisibility(View.GONE);
        }

        TextView titleTextView = (TextView) v.findViewById(R.id.titleText);
        titleTextView.setText(item.getGdNm());

        CellItemTextView priceText = (CellItemTextView) v.findViewById(R.id.priceText);
        // An item counts as an auction if it has a non-zero auction number or PriceUtils.isAuction
        // accepts it. The same flag is passed on to setSellPriceText.
        boolean isAuction = (item.getAuctionNo() != 0) || PriceUtils.isAuction(item);

        // The normal-goods price is computed first and serves as the fallback. For auctions it is
        // replaced by the calculated sell price minus the calculated discount, so "120.00" and
        // "20.00" give 100.0. If either string is null or not a number, the exception is printed
        // and the fallback stays.
        double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);
        if (isAuction) {
            try {
                sellPrice = Double.parseDouble(item.getCalSellPrice()) - Double.parseDouble(item.getCalDiscountPrice());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        priceText.setSellPriceText(sellPrice, item.isSoldOut(), isAuction);
    }

    private void setFlyerInfo(View v, SytadorSearchAPIResult item) {
        RatingBar ratingBar = (RatingBar) v.findViewById(R.id.ratingBar);
        // AppUtils turns the average point into a whole star count before it is set on the rating
        // bar.
        int rating = AppUtils.getGoodsAvgPointToStarCount(item.getGoodsAvgPoint());
        ratingBar.setRating(rating);

        // The review count adds regular reviews and pre-reviews. For example, 3 and 2 give "(5 ",
        // then the localized reviews string, then ")".
        int reviewCnt = item.getReviewCnt() + item.getPreReviewCnt();
        TextView reviewCntTextView = (TextView) v.findViewById(R.id.reviewText);
        String text = "(" + reviewCnt + " " + itemView.getContext().getResources().getString(R.string.reviews) + ")";
        reviewCntTextView.setText(text);
    }

    private void setFleaMarketInfo(View v, SytadorSearchAPIResult item) {
        TextView conditionTextView = (TextView) v.findViewById(R.id.conditionText);
        // New and used items get different label text and label colour.
        if (item.isNewProduct()) {
            conditionTextView.setTextColor(Color.parseColor("#ff3f47"));
            conditionTextView.setText(R.string.search_flea_item_new);
        } else {
            conditionTextView.setTextColor(Color.parseColor("#b1b1b1"));
            conditionTextView.setText(R.string.search_flea_item_used);
        }

        TextView likeTextView = (TextView) v.findViewById(R.id.likeText);
        TextView timeTextView = (TextView) v.findViewById(R.id.timeText);

        // The wish count and elapsed time are shown as received, with "0" when either is empty or
        // null.
        if (!TextUtils.isEmpty(item.getWishCount())) {
            likeTextView.setText(item.getWishCount());
        } else {
            likeTextView.setText("0");
        }

        if (!TextUtils.isEmpty(item.getElapsedTime())) {
            timeTextView.setText(item.getElapsedTime());
        } else {
            timeTextView.setText("0");
        }
    }

    private void setAuctionInfo(View v, SytadorSearchAPIResult item) {
        TextView bidsTextView = (TextView) v.findViewById(R.id.bidsText);
        TextView timeTextView = (TextView) v.findViewById(R.id.timeText);
        // Shows the bid count followed by the localized bids label, and the end date string as
        // received.
        bidsTextView.setText(String.valueOf(item.getBinndingCnt()) + " " + itemView.getContext().getString(R.string.search_auction_item_bids));
        timeTextView.setText(item.getAuctionEndDate());
    }

    private void setBulkInfo(View v, SytadorSearchAPIResult item) {
        TextView conditionTextView = (TextView) v.findViewById(R.id.conditionText);
        // The stored exchange rate converts the negotiation price, but a rate of exactly 1 or 0
        // leaves it unconverted. With a rate of 0.5 and a price of 200, negoPrice becomes 100
        // before PriceUtils.priceCuttingCurrency applies the app's currency code.
        float exchangeRate = PreferenceManager.getInstance(itemView.getContext()).getFloat("currencyExchangeRate");
        double negoPrice = QMathUtils.parseDouble(item.getNegoAllowPrice());
        if (exchangeRate != 1f && exchangeRate != 0) {
            String nationCode = AppInitializer.sApplicationInfo.getCurrencyCode();
            negoPrice = exchangeRate * negoPrice;
            negoPrice = PriceUtils.priceCuttingCurrency(negoPrice, nationCode, 2);
        }
        // The currency-formatted price is inserted into the search_bulk_item_over format string.
        String text = String.format(itemView.getContext().getString(R.string.search_bulk_item_over), PriceUtils.getCurrencyPrice(itemView.getContext(), negoPrice));
        conditionTextView.setText(text);
    }
}
