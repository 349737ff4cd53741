/*
 * Binds pages of search results into RecyclerView rows built from one layout. onBindViewHolder
 * first resets the recycled holder, toggles the "more" footer by page position, and then fills the
 * image, name, rating, delivery, time, distance and payment fields from the result at that
 * position. Result type "FI" uses the flier type letters and opening time, and other types get
 * fixed defaults. The data object is held by reference, so its list and page number are read fresh
 * on every bind and count.
 */
package net.sytador.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.FlierSearchItemData;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;

public class FlierSearchItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows per search page; together with the current page number it decides which row shows the
     * "more" footer.
     */
    public static final int SEARCH_PAGE_SIZE = 50;
    private Activity _parentActivity;
    private FlierSearchItemData _itemsData;
    private ImageLoader _imageLoader;

    public FlierSearchItemsAdapter(Activity activity, FlierSearchItemData itemListData) {
        _itemsData = itemListData;
        _parentActivity = activity;
        _imageLoader = CommApplication.getUniversalImageLoader();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Inflated with no parent, so the row is not attached here; RecyclerView attaches it
        // later.
        View view = LayoutInflater.from(context).inflate(R.layout.flier_goods_list_item, null);
        return new CategorySearchItemViewHolder(_parentActivity, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Without data or with page number 0 or below, nothing is bound, and a recycled row keeps
        // its old content. This guard also keeps the divisor in checkMoreData above zero.
        if (_itemsData == null || _itemsData.getGoodsItemDataList() == null || _itemsData.getCurrentPageNo() <= 0) {
            return;
        }
        CategorySearchItemViewHolder viewHolder = (CategorySearchItemViewHolder)holder;
        if (viewHolder != null) {
            ArrayList<SytadorSearchAPIResult> goodsListData = _itemsData.getGoodsItemDataList();
            // check status
            refreshView(viewHolder);
            checkMoreData(position, viewHolder);

            // bind holder
            ImageView ivGoodsImage = viewHolder.goodsImageView;
            View clickRowView = viewHolder.clickRowView;
            TextView tvGoodsName = viewHolder.goodsNameTextView;
            RatingBar rbGoodsRating = viewHolder.goodsRatingBar;
            TextView tvDeliveryFlag = viewHolder.deliveryTextView;
            TextView tvReviewCount = viewHolder.reviewCountTextView;
            TextView tvOpenTime = viewHolder.goodsTimeTextView;
            TextView tvDistance = viewHolder.distanceTextView;
            TextView tvOpenClose = viewHolder.openCloseTextView;
            TextView tvPay = viewHolder.payMethodTextView;
            ImageView ivIcon = viewHolder.iconClock;


            // A null entry at this position gets only the reset from refreshView.
            if (goodsListData != null && goodsListData.size() > 0 && goodsListData.get(position) != null) {
                SytadorSearchAPIResult itemData = goodsListData.get(position);
                bindClickView(clickRowView, itemData);

                // Image/order only flag
                bindGoodsImageView(ivGoodsImage, tvOpenClose, itemData);
                // Goods Name
                bindGoodsName(tvGoodsName, itemData);
                // Goods Ratings_include_reviews
                bindGoodsRatingAndReviews(rbGoodsRating, tvReviewCount, itemData);
                // Goods_delivery
                bindDeliveryInfo(viewHolder, itemData);
                // Time/ distance
                bindServiceTime(ivIcon, tvOpenTime, itemData);
                bindDistanceInfo(tvDistance, itemData);
                // online payment
                bindPayInfo(tvPay, itemData);
            }
        }
    }

    private void bindPayInfo(TextView payTextView, SytadorSearchAPIResult itemData){
        if(itemData.getGdType().equals("FI")) {
            payTextView.setText("");
            if(TextUtils.isEmpty(itemData.getFlierType())) {
                return;
            }
            // Q shows online pay, and C or O shows post pay, joined with " / " when both apply:
            // "QC" gives online / post. An empty flier type leaves the text empty.
            if(itemData.getFlierType().contains("Q")) {
                payTextView.setText(R.string.online_pay);
            }
            if(itemData.getFlierType().contains("C")
                    || itemData.getFlierType().contains("O")) {
                if(itemData.getFlierType().contains("Q")) {
                    payTextView.append(" / ");
                    payTextView.append(_parentActivity.getString(R.string.post_pay));
                } else {
                    payTextView.setText(R.string.post_pay);
                }
            }
        } else {
            payTextView.setText(R.string.online_pay);
        }
    }

    private void bindDistanceInfo(TextView distanceTextView, SytadorSearchAPIResult itemData){
        // Shows the distance value as text, so "3.2" becomes "~ 3.2km".
        distanceTextView.setText(String.format("~ %skm", itemData.getDistanceQube()));
    }

    private void bindDeliveryInfo(CategorySearchItemViewHolder viewHolder, SytadorSearchAPIResult itemData) {
        final TextView deliveryView = viewHolder.deliveryFlagTextView;
        final TextView pickUpView = viewHolder.pickUpFlagTextView;
        final TextView bookingView = viewHolder.bookingFlagTextView;

        // All three flags are hidden first, so a recycled row shows only the flags of the current
        // result.
        deliveryView.setVisibility(View.GONE);
        pickUpView.setVisibility(View.GONE);
        bookingView.setVisibility(View.GONE);

        if(itemData.getGdType().equals("FI")) {
            String flierType = itemData.getFlierType();
            if(TextUtils.isEmpty(flierType)) {
                return;
            }

            // Each letter is checked on its own, so flier type "DP" shows delivery and pick-up but
            // not booking.
            if(flierType.contains("D")) {
                deliveryView.setVisibility(View.VISIBLE);
            }
            if(flierType.contains("P")) {
                pickUpView.setVisibility(View.VISIBLE);
            }
            if(flierType.contains("R")) {
                bookingView.setVisibility(View.VISIBLE);
            }
        } else {
            deliveryView.setVisibility(View.GONE);
            pickUpView.setVisibility(View.VISIBLE);
            bookingView.setVisibility(View.VISIBLE);
        }
    }

    private void bindServiceTime(ImageView iconView, TextView timeTextView, SytadorSearchAPIResult itemData) {
        // The icon is made visible again because the else branch hides it, and holders are reused.
        iconView.setVisibility(View.VISIBLE);

        if(itemData.getGdType().equals("FI")) {
            timeTextView.setVisibility(View.VISIBLE);
            // time
            String time = itemData.getOpTime();
            if(!TextUtils.isEmpty(time)) {
                // The opening time is two parts split at a comma, so "09:00,21:00" becomes "09:00
                // ~ 21:00".
                timeTextView.setText(time.split(",")[0] + " ~ " + time.split(",")[1]);
            } else {
                timeTextView.setText("");
            }
        } else {
            iconView.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the text's space in the row layout.
            timeTextView.setVisibility(View.INVISIBLE);
        }
    }

    private void bindGoodsRatingAndReviews(RatingBar rating, TextView review, SytadorSearchAPIResult itemData) {

        String goodsAvgPoint = String.valueOf(itemData.getGoodsAvgPoint());
        // Only a whole number made of digits gives stars. A decimal or negative value fails
        // isDigitsOnly and leaves 0.
        if(!TextUtils.isEmpty(goodsAvgPoint)) {
            rating.setRating(getGoodsAvgPoint(goodsAvgPoint));
        }

        review.setVisibility(View.VISIBLE);
        // Regular and pre-reviews are added together. A total of 0 hides the label, 3 + 4 shows
        // "(7 reviews)" with the localized word, and anything above 99 shows "99+".
        int totalReviews = itemData.getReviewCnt() + itemData.getPreReviewCnt();
        if (totalReviews == 0) {
            review.setVisibility(View.GONE);
        } else if (totalReviews > 99) {
            review.setText("(" + "99+ " + _parentActivity.getString(R.string.reviews) + ")");
        } else {
            review.setText(String.format("(%d " + _parentActivity.getString(R.string.reviews) + ")", totalReviews));
        }
    }

    private int getGoodsAvgPoint(String goodsAvgPoint) {
        int starCount = 0;
        if (TextUtils.isDigitsOnly(goodsAvgPoint)) {
            int rating = Integer.valueOf(goodsAvgPoint);
            starCount = getGoodsAvgPointToStarCount(rating);
        }
        return starCount;
    }

    private void bindClickView(View clickView, final SytadorSearchAPIResult goodsData) {
        goodsData.getLinkUrl();
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gdNo = goodsData.getGdNo();
                // Opens the goods page built from the site URL and the goods number, for example
                // the site URL plus "/G/123".
                String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/G/" + gdNo;
                startWebActivity(url);
            }
        });
    }
    private void startWebActivity(String url) {
        if (!TextUtils.isEmpty(url)) {
            AppUtils.startActivityWithUrl(_parentActivity, url);
        }
    }

    private void checkMoreData(int position, CategorySearchItemViewHolder viewHolder) {
        // The footer appears only on the last row of all loaded pages. On page 2 the divisor is
        // 100, so position 99 gives 100 % 100 == 0, while position 49 gives 50 and stays hidden.
        if (((position + 1) % (SEARCH_PAGE_SIZE * _itemsData.getCurrentPageNo())) == 0) {
            viewHolder.moreButtonLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.moreButtonLayout.setVisibility(View.GONE);
        }
    }

    private void refreshView(CategorySearchItemViewHolder viewHolder) {
        if (viewHolder != null) {
            // The loading drawable stays in place when there is no image URL or image loader.
            viewHolder.goodsImageView.setImageResource(R.drawable.loading_s);
            viewHolder.goodsNameTextView.setText("");
            viewHolder.moreImageButton.setEnabled(true);
            viewHolder.moreImageView.setVisibility(View.GONE);
            viewHolder.moreProgress.setVisibility(View.VISIBLE);
            viewHolder.goodsRatingBar.setRating(0);
        }
    }

    private void bindGoodsImageView(ImageView ivGoodsImage, TextView openTimeTextView, SytadorSearchAPIResult itemData) {
        String imageUrl = itemData.getM4SImageUrl();

        // opened time
        openTimeTextView.setVisibility(View.GONE);
        if("FI".equals(itemData.getGdType())) {
            if (!itemData.isOpen()) {
                openTimeTextView.setVisibility(View.VISIBLE);
                // Semi-transparent black background behind the overlay text.
                openTimeTextView.setBackgroundColor(0x77000000);
                String closeString = _parentActivity.getString(R.string.close);
                String preString = _parentActivity.getString(R.string.pre_order_only);
                if(itemData.isTimeOnly()) {
                    openTimeTextView.setText(closeString);
                } else {
                    String editString = closeString + "\n" + preString;
                    Spannable spannable = new SpannableString(editString);
                    // The span starts after the "close" text and the newline, so only the
                    // pre-order line is shrunk to 60% size.
                    spannable.setSpan(new RelativeSizeSpan(0.6f), closeString.length() + "\n".length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    openTimeTextView.setText(spannable);
                }
            } else {
                openTimeTextView.setVisibility(View.GONE);
            }
        }

        if (_imageLoader != null && !TextUtils.isEmpty(imageUrl)) {
            _imageLoader.displayImage(imageUrl, ivGoodsImage, CommApplication.getUniversalDisplayImageOptions());
        }
    }

    private void bindGoodsName(TextView goodsNameTextView, SytadorSearchAPIResult itemData) {
        String goodsName = itemData.getGdNm();
        // An empty name leaves the blank text set in refreshView.
        if (!TextUtils.isEmpty(goodsName)) {
            goodsNameTextView.setText(goodsName);
        }
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (_itemsData != null) {
            ArrayList<SytadorSearchAPIResult> goodsListData = _itemsData.getGoodsItemDataList();
            if (goodsListData != null && goodsListData.size() > 0) {
                size = goodsListData.size();
            }
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the single default view type, matching onCreateViewHolder, which ignores
        // viewType.
        return super.getItemViewType(position);
    }

    /**
     * Maps the point value to stars in steps: 0 or less gives 0, 1 to 10 gives 1, 11 to 20 gives
     * 2, 21 to 50 gives 3, 51 to 99 gives 4, and 100 or more gives 5. For example, 15 gives 2.
     */
    private int getGoodsAvgPointToStarCount(int goodsAvgPoint) {
        int starCount = 0;
        if (goodsAvgPoint <= 0) {
            starCount = 0;
        } else if (goodsAvgPoint <= 10) {
            starCount = 1;
        } else if (goodsAvgPoint <= 20) {
            starCount = 2;
        } else if (goodsAvgPoint <= 50) {
            starCount = 3;
        }
        else if (goodsAvgPoint <= 99) {
            starCount = 4;
        } else {
            starCount = 5;
        }

        return starCount;
    }

    /**
     * Looks up each row's views once, so binding does not call findViewById again.
     */
    public static final class CategorySearchItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout moreButtonLayout;
        ImageView moreImageView;
        ProgressBar moreProgress;
        ImageView goodsImageView;
        View clickRowView;
        TextView goodsNameTextView;
        RatingBar goodsRatingBar;
        TextView goodsTimeTextView;
        TextView distanceTextView;
        TextView openCloseTextView;
        TextView reviewCountTextView;
        ImageButton moreImageButton;
        TextView deliveryTextView;
        TextView deliveryFlagTextView;
        TextView pickUpFlagTextView;
        TextView bookingFlagTextView;
        TextView payMethodTextView;
        ImageView iconClock;

        public CategorySearchItemViewHolder(Activity activity, View itemView) {
            super(itemView);

            moreButtonLayout = (RelativeLayout) itemView.findViewById(R.id.more_button_layout);
            moreImageView = (ImageView) itemView.findViewById(R.id.more_image_view);
            moreProgress = (ProgressBar) itemView.findViewById(R.id.more_progress);
            reviewCountTextView = (TextView) itemView.findViewById(R.id.goods_reviews_count_textview);
            goodsTimeTextView = (TextView) itemView.findViewById(R.id.goods_item_open_time_textview);
            distanceTextView = (TextView) itemView.findViewById(R.id.goods_item_distance_textview);
            openCloseTextView = (TextView) itemView.findViewById(R.id.open_state_textview);
            deliveryFlagTextView = (TextView) itemView.findViewById(R.id.delivery_flag_textview);
            pickUpFlagTextView = (TextView) itemView.findViewById(R.id.pickup_flag_textview);
            bookingFlagTextView = (TextView) itemView.findViewById(R.id.booking_flag_textview);

            payMethodTextView = (TextView) itemView.findViewById(R.id.goods_item_payment_textview);
            iconClock = (ImageView)itemView.findViewById(R.id.goods_item_time_icon_imageview);

            moreImageButton = (ImageButton) itemView.findViewById(R.id.more_image_button);
            // The footer starts with the progress spinner showing instead of the more image,
            // matching refreshView.
            moreImageView.setVisibility(View.GONE);
            moreProgress.setVisibility(View.VISIBLE);

            goodsImageView = (ImageView) itemView.findViewById(R.id.goods_item_imageview);
            clickRowView = itemView.findViewById(R.id.row_click_view);
            goodsNameTextView = (TextView) itemView.findViewById(R.id.goods_item_title_textview);
            goodsRatingBar = (RatingBar) itemView.findViewById(R.id.goods_ratingbar);


            // Mirrors the row's press state onto the name text. Returning false lets the click
            // listener set in bindClickView still receive the touch events.
            clickRowView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (goodsNameTextView != null) {
                            goodsNameTextView.setPressed(true);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (goodsNameTextView != null) {
                            goodsNameTextView.setPressed(false);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (goodsNameTextView != null) {
                            goodsNameTextView.setPressed(false);
                        }
                    }
                    return false;
                }
            });

        }
    }
}
