/*
 * Shows one flier result row: a product image, delivery, pickup and booking flags, title,
 * distance, a star rating and a review count. Tapping the row opens the product page in
 * ShoppingWebActivity. onBindViewHolder stores the bound holder in a field and then calls the
 * private helpers, which all write to that stored holder, so they must run only after it is
 * assigned in the same bind. A position past the end of the list gets only the click listener; no
 * views are filled.
 */
package net.sytador.common.adapter.search.total;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.Qoo10ImageLoader;

public class TotalFlier implements TotalContents {

    private Context mContext;
    List<SytadorSearchAPIResult> list;
    /**
     * Holder of the row bound most recently. The helper methods below read this field instead of
     * taking the holder as a parameter.
     */
    private FlierHolder holder;
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public TotalFlier(Context con, List<SytadorSearchAPIResult> data) {
        mContext = con;
        list = data;
    }

    /**
     * Returns null for a null list or for a position at or beyond its size, which makes
     * onBindViewHolder skip filling the views.
     */
    private SytadorSearchAPIResult getItem(int position) {
        return list != null && position < list.size() ? list.get(position) : null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_flier_item_row, null, false);

        return new TotalFlier.FlierHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        holder = (FlierHolder) viewHolder;
        holder.mLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product is looked up at tap time. Its goods number is appended after "/G/"
                // to the site host from the application info to form the product URL.
                SytadorSearchAPIResult goodsData = list.get(position);
                String goodsCode = goodsData.getGdNo();
                String url = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/G/" + goodsCode;
                Intent webIntent = new Intent(mContext, ShoppingWebActivity.class);
                webIntent.putExtra("url", url);
                mContext.startActivity(webIntent);
            }
        });

        SytadorSearchAPIResult data = getItem(position);
        if (data != null) {
            String goodsImagePath = data.getM4SImageUrl();
            setImage(goodsImagePath);
            String gdType = data.getGdType();
            String filterType = data.getFlierType();
            setServiceFlagInfo(gdType, filterType);

            String title = data.getGdNm();
            setTitle(title);

            String distance = data.getDistanceQube();
            displayDistanceInfo(distance);

            String pointString = String.valueOf(data.getGoodsAvgPoint());
            setRatingPoint(pointString);

            int count = data.getReviewCnt() + data.getPreReviewCnt();
            setReviewCountText(count);
        }
    }

    private void setImage(String path) {
        if (imageLoader != null) {
            if (!TextUtils.isEmpty(path)) {

                // An empty URI falls back to the 400 loading drawable, and the 280 drawable shows
                // while loading. The view is cleared before each load so a recycled row does not
                // show the previous image. The image fades in over 500 ms, is cached in memory and
                // on disk, is scaled exactly to the view and is decoded as RGB_565, which uses two
                // bytes per pixel.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.shopping_loading_400)
                        .showImageOnLoading(R.drawable.shopping_all_images_loading280)
                        .resetViewBeforeLoading(true)
                        .displayer(new FadeInBitmapDisplayer(500))
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                imageLoader.displayImage(path, holder.mContentsImageView, options);
            }
        }
    }

    /**
     * Hides all three flags first, then shows them from the flier type letters when the goods type
     * is FI. Any other goods type shows pickup and booking but not delivery.
     */
    private void setServiceFlagInfo(String gdType, String filterType) {
        // 배달
        holder.mDeliveryFlagView.setVisibility(View.GONE);
        // 픽업
        holder.mPickupFlagView.setVisibility(View.GONE);
        // 예약
        holder.mBookingFlagView.setVisibility(View.GONE);

        if (gdType.equals("FI")) {
            if (!TextUtils.isEmpty(filterType)) {

                // Each letter is checked on its own, so a flier type of "DR" shows delivery and
                // booking and leaves pickup hidden.
                if (filterType.contains("D")) {
                    holder.mDeliveryFlagView.setVisibility(View.VISIBLE);
                }

                if (filterType.contains("P")) {
                    holder.mPickupFlagView.setVisibility(View.VISIBLE);
                }

                if (filterType.contains("R")) {
                    holder.mBookingFlagView.setVisibility(View.VISIBLE);
                }
            }
        } else { // 픽업, 예약만 표시
            holder.mDeliveryFlagView.setVisibility(View.GONE);
            holder.mPickupFlagView.setVisibility(View.VISIBLE);
            holder.mBookingFlagView.setVisibility(View.VISIBLE);
        }
    }

    private void setTitle(String title) {
        holder.mTitleTextView.setText(title);
    }

    private void displayDistanceInfo(String distance) {
        // The distance string is inserted unchanged, so "1.2" displays as "~ 1.2km".
        holder.mDistanceTextView.setText(String.format("~ %skm", distance));
    }

    private void setRatingPoint(String pointString) {
        // An empty string leaves the rating bar as it was from its previous bind.
        if (!TextUtils.isEmpty(pointString)) {
            holder.mStarRAtingBar.setRating(getGoodsAvgPoint(pointString));
        }
    }

    /**
     * Only a string made entirely of digits is parsed. Anything else, such as text containing a
     * decimal point or a sign, gives 0 stars.
     */
    private int getGoodsAvgPoint(String pointString) {
        int rating = 0;
        if (TextUtils.isDigitsOnly(pointString)) {
            rating = Integer.valueOf(pointString);
            rating = getGoodsAvgPointToStarCount(rating);
        }
        return rating;
    }

    /**
     * Maps the average point to whole stars by range: 0 or less gives 0, 1–10 gives 1, 11–20 gives
     * 2, 21–50 gives 3, 51–99 gives 4 and 100 or more gives 5. For example, 15 gives 2 stars.
     */
    private int getGoodsAvgPointToStarCount(int goodsAvgPoint) {
        return goodsAvgPoint <= 0 ? 0
                : goodsAvgPoint <= 10 ? 1
                : goodsAvgPoint <= 20 ? 2
                : goodsAvgPoint <= 50 ? 3
                : goodsAvgPoint <= 99 ? 4 : 5;
    }

    /**
     * A count of zero hides the text. Counts above 99 are capped, so 150 reads "(99+ " plus the
     * localized reviews word and ")", while 45 reads "(45 " plus that word and ")".
     */
    private void setReviewCountText(int count) {
        if (count == 0) {
            holder.mReviewCountTextView.setVisibility(View.GONE);
        } else {
            holder.mReviewCountTextView.setVisibility(View.VISIBLE);
            if (count > 99) {
                holder.mReviewCountTextView.setText("(99+ " + mContext.getString(R.string.reviews) + ")");
            } else {
                holder.mReviewCountTextView.setText(String.format("(%d " + mContext.getString(R.string.reviews) + ")", count));
            }
        }
    }

    public class FlierHolder extends ViewHolder {

        View mLayoutView;
        ImageView mContentsImageView;
        TextView mDeliveryFlagView, mPickupFlagView, mBookingFlagView;
        TextView mTitleTextView;
        TextView mDistanceTextView;
        RatingBar mStarRAtingBar;
        TextView mReviewCountTextView;

        public FlierHolder(View itemView) {
            super(itemView);
            // The whole row is the tap target that receives the click listener set during bind.
            mLayoutView = itemView;
            mContentsImageView = (ImageView) itemView.findViewById(R.id.contentsImageView);
            mDeliveryFlagView = (TextView) itemView.findViewById(R.id.deliveryFlag);
            mPickupFlagView = (TextView) itemView.findViewById(R.id.pickupFlag);
            mBookingFlagView = (TextView) itemView.findViewById(R.id.bookingFlag);
            mTitleTextView = (TextView) itemView.findViewById(R.id.contentsTitleTextView);
            mDistanceTextView = (TextView) itemView.findViewById(R.id.distanceTextView);
            mStarRAtingBar = (RatingBar) itemView.findViewById(R.id.goods_ratingbar);
            mReviewCountTextView = (TextView) itemView.findViewById(R.id.reviewcount_text);
        }
    }
}
