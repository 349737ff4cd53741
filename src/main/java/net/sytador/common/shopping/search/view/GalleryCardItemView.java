/*
 * Shows one gallery search result as a card: profile image, pen name, introduction, visit and
 * fellow counts, a live-square indicator and, for type "C", a recommend badge. bindData drives
 * everything. It first calls initImageFrame to cancel any pending image load and reset the frame
 * size and placeholder. It then styles the card by the type code and loads the image with the
 * matching loader options. A tap opens ShoppingWebActivity with the item's gallery URL. The card
 * is meant to be rebound, so each bind resets or overwrites the state an earlier bind left behind.
 */
package net.sytador.common.shopping.search.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

public class GalleryCardItemView extends FrameLayout {

    private ImageView mImageView;
    private TextView mNameTextView;
    private TextView mDescTextView;
    private TextView mCountTextView;
    private TextView mLiveSquareTextView;
    private TextView mRecommendedTextView;
    private ImageView mImageCover;
    private FrameLayout mImageFrame;
    /**
     * Last bound gallery type code; only "S" and "C" get type-specific styling and image loading.
     */
    private String mUserType;

	/**
	 * Loader options for type "C". The default drawable stands in for empty URIs and during
	 * loading. The view is cleared first so a reused card does not flash its previous image.
	 * RGB_565 decoding uses two bytes per pixel instead of four.
	 */
	DisplayImageOptions displayImageOptionsForCurator = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.search_gallery_default)
	.showImageOnLoading(R.drawable.search_gallery_default)
	.resetViewBeforeLoading(true)
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .imageScaleType(ImageScaleType.EXACTLY)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .build();
	
	/**
	 * Same settings as the options above, differing only in the placeholder drawable; used for
	 * type "S".
	 */
	DisplayImageOptions displayImageOptionsForSeller = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.search_gallery_sellerdefault)
	.showImageOnLoading(R.drawable.search_gallery_sellerdefault)
	.resetViewBeforeLoading(true)
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .imageScaleType(ImageScaleType.EXACTLY)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .build();
	
    public GalleryCardItemView(Context context) {
        super(context);
        init();
    }

    public GalleryCardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the card layout into this frame (attachToRoot true) and caches child views; every
     * bind method relies on these IDs existing in item_gallery_card.
     */
    private void init () {
        LayoutInflater.from(getContext()).inflate(R.layout.item_gallery_card, this, true);

        mImageView = (ImageView)findViewById(R.id.profile_image);
        mNameTextView = (TextView)findViewById(R.id.name_text);
        mDescTextView = (TextView)findViewById(R.id.desc_text);
        mCountTextView = (TextView)findViewById(R.id.count_text);
        mLiveSquareTextView = (TextView)findViewById(R.id.live_square_text);
        mRecommendedTextView = (TextView)findViewById(R.id.recommend_text);
        mImageCover = (ImageView)findViewById(R.id.round_cover);
        mImageFrame = (FrameLayout)findViewById(R.id.image_frame);
    }

    /**
     * Null input leaves the view untouched. For a type other than "S" or "C", the recommend badge,
     * name color and image are not set here. On a reused card those keep whatever the previous
     * bind left, apart from the placeholder that initImageFrame installs.
     */
    public void bindData(final SearchResultData.SearchGalleryInfo itemData) {
        if(itemData != null) {
            mUserType = itemData.getGalleryType();
            // Must run before displayImage: it cancels any pending load on the image view and
            // resets the placeholder and frame size, so a late result from an earlier bind cannot
            // overwrite this card.
            initImageFrame("C".equals(mUserType));

            String penName = itemData.getPenName();
            mNameTextView.setText(penName);

            String desc = itemData.getIntroduction();
            mDescTextView.setText(desc);

            String imagePath = itemData.getProfileImage();

            if ("S".equals(mUserType)) {
				mRecommendedTextView.setVisibility(View.INVISIBLE);
				mNameTextView.setTextColor(Color.parseColor("#ff5656"));
				displayImage(imagePath,displayImageOptionsForSeller);
            } else if("C".equals(mUserType)) {
                mRecommendedTextView.setVisibility(View.VISIBLE);
                mNameTextView.setTextColor(Color.parseColor("#00aeef"));
                int recommendsCount = itemData.getRecommendsCount();
                displayRecommendCount(recommendsCount);
                displayImage(imagePath,displayImageOptionsForCurator);
            }

            int visitCount = itemData.getVisitCount();
            int fellowCount = itemData.getFellowCount();
            displayCountsInfo(visitCount, fellowCount);

            displayLiveSquare(itemData.isLiveSquareOn());

            // The listener captures this itemData, and a rebind replaces it, so a tap opens the
            // most recently bound gallery URL under the "url" extra.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String path = itemData.getGalleryUrl();
                    // 갤러리 상세로
                    Intent i = new Intent(getContext(), ShoppingWebActivity.class);
                    i.putExtra("url", path);
                    getContext().startActivity(i);
                }
            });
        }
    }

    /**
     * The frame's layout params are cast to LinearLayout.LayoutParams, so the frame's parent in
     * the layout must be a LinearLayout. Type "C" gets a 50x50 dp frame with the round cover
     * shown; any other type gets 63x50 dp with the cover gone.
     */
    private void initImageFrame(boolean isCurator) {
        Qoo10ImageLoader.getInstance().cancelDisplayTask(mImageView);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mImageFrame.getLayoutParams();

        if (isCurator) {
            mImageView.setImageResource(R.drawable.search_gallery_default);
            params.width = AppUtils.dipToPx(getContext(), 50f);
            params.height = AppUtils.dipToPx(getContext(), 50f);
            mImageCover.setVisibility(View.VISIBLE);
        } else {
            mImageView.setImageResource(R.drawable.search_gallery_sellerdefault);
            params.width = AppUtils.dipToPx(getContext(), 63f);
            params.height = AppUtils.dipToPx(getContext(), 50f);
            mImageCover.setVisibility(View.GONE);
        }

        mImageFrame.setLayoutParams(params);
    }

    /**
     * Only the left drawable changes with the flag; the label text is the same in both states.
     */
    private void displayLiveSquare(boolean liveSquareOn) {
        if (liveSquareOn) {
            mLiveSquareTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.livesquare_on, 0, 0, 0);
        }else {
            mLiveSquareTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.livesquare_off, 0, 0, 0);
        }
        mLiveSquareTextView.setText(R.string.ranking_live_square);
    }

    /**
     * Bolds the two numbers. E.g. visits 12 and fellows 3 with labels V and F give "12 V / 3 F".
     * The first span covers "12 " (0..3). indexOf(" 3 ") finds the separator's trailing space at
     * 6, so the second span covers " 3" (6..8). The leading space in the search keeps a fellow
     * count equal to the visit count from matching at index 0.
     */
    private void displayCountsInfo(int visitCount, int fellowCount) {

        String visitCountString = String.valueOf(visitCount) + " ";
        String fellowCountString = String.valueOf(fellowCount) + " ";
        String visits = getContext().getString(R.string.search_gallery_visits);
        String fellow = getContext().getString(R.string.search_gallery_fellow);
        String separator = " / ";

        String countStr = visitCountString + visits + separator + fellowCountString + fellow;
        Spannable span = new SpannableString(countStr);
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, visitCountString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), countStr.indexOf(" " + fellowCountString),
                countStr.indexOf(" " + fellowCountString) + fellowCountString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mCountTextView.setText(span);
    }

    /**
     * Zero or negative counts hide the badge with INVISIBLE, which keeps its space so the row does
     * not shift.
     */
    private void displayRecommendCount(int cnt) {
        if (cnt <= 0) {
            mRecommendedTextView.setVisibility(View.INVISIBLE);
        } else {
            mRecommendedTextView.setVisibility(View.VISIBLE);
            mRecommendedTextView.setText(String.valueOf(cnt));
            mRecommendedTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_gallery_like, 0, 0, 0);
        }
    }

    /**
     * An empty or null path skips loading, leaving the placeholder set by initImageFrame in place.
     */
    private void displayImage(String path,DisplayImageOptions displayImageOptions) {
        if (!TextUtils.isEmpty(path)) {
            Qoo10ImageLoader.getInstance().displayImage(path, mImageView,displayImageOptions);
        }
    }
}
