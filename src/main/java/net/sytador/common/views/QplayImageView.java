/*
 * Product image cell made of a SquareImageView with a horizontal row of tag views laid over its
 * top-left corner. The image is loaded through the application's shared image loader. initTag and
 * initSearchTag rebuild the tag row on each bind, clearing earlier tags so reused cells do not
 * pile them up. Both also shift the image 2dp right and down.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

public class QplayImageView extends RelativeLayout {
    private SquareImageView mMainImageView;

    private LinearLayout mIconLayout;

    /**
     * Shared application-wide loader, fetched when each instance is created.
     */
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public QplayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        mMainImageView = new SquareImageView(getContext());
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mMainImageView.setLayoutParams(rp);
        // getBackground reads this layout's own background, which the superclass constructor has
        // already applied from XML. The loading placeholder goes on the image only when the layout
        // has none.
        if (getBackground() == null) {
            mMainImageView.setBackgroundResource(R.drawable.loading_m);
        }
        addView(mMainImageView);

        mIconLayout = new LinearLayout(getContext());

        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mIconLayout.setLayoutParams(llp);
        mIconLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Added after the image, so the tag row is drawn on top; with no RelativeLayout rules,
        // both children sit at the top-left.
        addView(mIconLayout);
    }

    public void changeImageViewRatio() {
        // Hands the 1.1 factor to SquareImageView, whose own code decides how it changes the
        // height.
        mMainImageView.changeHeightRatio(1.1f);
    }

    public void setImage(String bitmapUrl, boolean isAdult) {
        imageLoader.displayImage(getContext(), bitmapUrl, mMainImageView, CommApplication.getUniversalDisplayImageOptions(), isAdult);
    }

    public void initTag(boolean isGlobal) {
        RelativeLayout.LayoutParams llp = (LayoutParams) mMainImageView.getLayoutParams();
        llp.leftMargin = AppUtils.dipToPx(getContext(), 2);
        llp.topMargin = AppUtils.dipToPx(getContext(), 2);
        mMainImageView.setLayoutParams(llp);

        // Clearing before adding keeps only the tag for the current item; with isGlobal false the
        // row ends up empty.
        mIconLayout.removeAllViews();

        if (isGlobal) {
            addTagIcon(R.drawable.qstyle_tag_global);
        }
    }

    public void initSearchTag(boolean isCoupon) {
        RelativeLayout.LayoutParams llp = (LayoutParams) mMainImageView.getLayoutParams();
        llp.leftMargin = AppUtils.dipToPx(getContext(), 2);
        llp.topMargin = AppUtils.dipToPx(getContext(), 2);
        mMainImageView.setLayoutParams(llp);

        mIconLayout.removeAllViews();

        if (isCoupon) {
            addSearchTagIcon();
        }
    }

    public void addTagIcon(int resId) {
        ImageView iconView = new ImageView(getContext());
        iconView.setImageResource(resId);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rp.rightMargin = 6;
        rp.leftMargin = AppUtils.dipToPx(getContext(), 2);
        rp.topMargin = AppUtils.dipToPx(getContext(), 2);
        iconView.setLayoutParams(rp);
        mIconLayout.addView(iconView);
    }

    public void addSearchTagIcon() { // seller coupon tag
        TextView couponView = new TextView(getContext());
        // Builds the coupon label in code: the item_coupon string in bold via HTML, in white. The
        // 11dp size is converted to pixels and set as a pixel size, so it is not scaled again.
        couponView.setBackgroundResource(R.drawable.qshopping_type_list_flag_coupon);
        couponView.setText(Html.fromHtml("<b>" + getResources().getString(R.string.item_coupon) + "</b>"));
        couponView.setTextColor(Color.parseColor("#ffffff"));
        couponView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dipToPx(getContext(), 11));
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.rightMargin = AppUtils.dipToPx(getContext(), 6);
        couponView.setLayoutParams(llp);
        // Horizontal padding of 6dp on both sides and none vertically around the label text.
        int lp = AppUtils.dipToPx(getContext(), 6);

        couponView.setPadding(lp, 0, lp, 0);

        mIconLayout.addView(couponView);
    }

}
