/*
 * Stacks a square product image with a horizontal row of tag icons drawn on top of it, both placed
 * at the layout's top-left because no position rules are set. setImage loads a picture through the
 * shared image loader. initTag clears the icon row, loads one of two drawable sets into the tag
 * fields by list type, and adds at most one icon, picked from the auction code first and the basis
 * type second.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.QCellUtils;

public class QplayImageView extends RelativeLayout {
    /**
     * These constants pick the drawable set in setTagSize; any other list type leaves the tag
     * fields unchanged.
     */
    public static final int TWOLIST = 0;
    public static final int QPLAYLIST = 2;

    ImageLoader imageLoader;

    private LinearLayout mIconLayout;
    private ImageView mMainImageView;

    /**
     * Tag drawable ids, written by setTagSize at the start of each initTag; they stay 0 until a
     * call with a known list type.
     */
    private int mTagGroupBuy;
    private int mTagTimeSale;
    private int mTagDailyDeal;
    private int mTagAuction;
    private int mTagLuckyAuction;

    public QplayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageLoader = CommApplication.getUniversalImageLoader();
        init();
    }

    private void init() {
        mMainImageView = new ImageView(getContext());
        // Width and height both come from one dimension resource, so the image is square.
        int imageSize = getResources().getDimensionPixelSize(R.dimen.best_slide_image_size);
        LayoutParams param = new LayoutParams(imageSize, imageSize);
        mMainImageView.setLayoutParams(param);
        mMainImageView.setBackgroundColor(Color.TRANSPARENT);
        addView(mMainImageView);

        mIconLayout = new LinearLayout(getContext());
        LayoutParams param1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mIconLayout.setLayoutParams(param1);
        mIconLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Added after the image, so the icons are drawn over it.
        addView(mIconLayout);
    }

    public void setImage(String path) {
        System.out.println("Qplay ImagePath :" + path + " / mMainImageView : " + mMainImageView);
        imageLoader.displayImage(path, mMainImageView, CommApplication.getUniversalDisplayImageOptions());
    }

    private void setTagSize(int listType) {
        if (listType == QPLAYLIST) {
            mTagGroupBuy = R.drawable.qstyle_tag_groupbuy;
            mTagTimeSale = R.drawable.qstyle_tag_timesale;
            mTagDailyDeal = R.drawable.qstyle_tag_dailydeal;
            mTagAuction = R.drawable.qstyle_tag_auction;
            mTagLuckyAuction = R.drawable.qstyle_tag_luckyauction;
        } else if (listType == TWOLIST) {
            mTagGroupBuy = R.drawable.qstyle_home_item_groupbuy;
            mTagTimeSale = R.drawable.qstyle_home_item_timesale;
            mTagDailyDeal = R.drawable.qstyle_home_item_dailydeal;
            mTagAuction = R.drawable.qstyle_home_item_auction;
            mTagLuckyAuction = R.drawable.qstyle_home_item_lucky_auction;
        }
    }

    public void initTag(String auction, String basisType, int listType) {
        // Clearing first means that calling initTag again on the same view replaces the icon
        // instead of adding a second one.
        mIconLayout.removeAllViews();
        setTagSize(listType);

        // Auction takes precedence: when isAuctionItem is true the basis type is ignored, and only
        // "A01" and "A03" produce an icon.
        if (QCellUtils.isAuctionItem(auction)) {
            if (auction.equals("A01")) {
                addTagIcon(mTagAuction);
            } else if (auction.equals("A03")) {
                addTagIcon(mTagLuckyAuction);
            }
        } else if (!TextUtils.isEmpty(basisType)) {
            // The basis type is trimmed before comparing, so " GB " still matches; "DD" and "PD"
            // share the daily-deal icon, and other values add nothing.
            if (basisType.trim().equals("GB")) {
                addTagIcon(mTagGroupBuy);
            } else if (basisType.trim().equals("TD")) {
                addTagIcon(mTagTimeSale);
            } else if (basisType.trim().equals("DD") || basisType.trim().equals("PD")) {
                addTagIcon(mTagDailyDeal);
            }
        }
    }

    public void addTagIcon(int iconDrawable) {
        mIconLayout.addView(getTagIcon(iconDrawable));
    }

    private ImageView getTagIcon(int iconDrawable) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(iconDrawable);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margin is in raw pixels, not dp, so the gap between icons varies with screen
        // density.
        param.rightMargin = 6;
        icon.setLayoutParams(param);
        return icon;
    }

}
