/*
 * Builds, in code, one list cell for a "today special" banner: a 72dp-high image with a check mark
 * that can sit over its top-right corner, and a title of at most two lines under it. setData binds
 * a data item, loads its image and title, and installs one of two tap actions. In edit mode a tap
 * flips the item's selected flag and the check image. Otherwise a tap opens the item's link, with
 * a nation-specific banner number added, through the listener given to the third constructor.
 */
package net.sytador.common.shopping.todaysmenu;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.TodayThemeData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.qlibrary.utils.UriHelper;

public class TodaySpecialRowItem extends LinearLayout {

    private ImageView mCheckBox;
    private ImageView mItemIv;
    private TextView mTitleTextView;
    /**
     * Assigned only by setData, before displayImage and displayPrice read it, so those two must
     * not run earlier.
     */
    private TodayThemeData.TodaySpecialData mItem;
    /**
     * Only the listener constructor sets this; rows built with the other two keep it null, so a
     * tap outside edit mode does nothing.
     */
    private TodayListView.TodayViewListener mListener;

    public TodaySpecialRowItem(Context context) {
        super(context);
        init();
    }

    public TodaySpecialRowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TodaySpecialRowItem(Context context, TodayListView.TodayViewListener listener) {
        super(context);
        init();
        this.mListener = listener;
    }

    /**
     * A null item leaves the row as it was, including its previous tap action.
     */
    public void setData(final TodayThemeData.TodaySpecialData item, boolean isEdit) {
        if (item != null) {
            mItem = item;
            displayImage();
            displayPrice();
            if (isEdit) {
                mCheckBox.setVisibility(View.VISIBLE);
            } else {
                mCheckBox.setVisibility(View.GONE);
            }
            // The check image follows the item's stored flag even while hidden, so a reused row
            // does not keep the last item's mark.
            setCheckBoxState(item.isSelected());
            if (isEdit) {
                // The flag is changed on the data item itself, so the selection lives in the data
                // and survives the row being bound again.
                setOnClickListener(v -> {
                    item.setSelected(!item.isSelected());
                    if (item.isSelected()) {
                        mCheckBox.setImageResource(R.drawable.btn_today_check_s);
                    } else {
                        mCheckBox.setImageResource(R.drawable.btn_today_check_n);
                    }
                });
            } else {
                setOnClickListener(v -> {
                    String connectUrl = item.getConnectUrl();
                    UriHelper uriHelper = new UriHelper(connectUrl);
                    // The banner number comes from the current service nation; a nation outside
                    // the listed ones adds an empty value.
                    uriHelper.addParameter("banner_no", getSpecialBannerNo(), true);
                    if (mListener != null)
                        mListener.onStartWebActivity(uriHelper.getUri().toString());
                });
            }
        }
    }

    private void setCheckBoxState(boolean selected) {
        if (selected) {
            mCheckBox.setImageResource(R.drawable.btn_today_check_s);
        } else {
            mCheckBox.setImageResource(R.drawable.btn_today_check_n);
        }
    }

    private void init() {
        setPadding(dpToPx(7), 0, dpToPx(7), 0);
        setOrientation(LinearLayout.VERTICAL);
        // AbsListView layout params let this view be handed back as a list item.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        RelativeLayout imageFrameLayout = new RelativeLayout(getContext());
        imageFrameLayout.setLayoutParams(params);
        {
            // The image fills the width at a fixed 72dp height; the scale type set in displayImage
            // decides whether it is stretched.
            RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(72));
            imageParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            imageParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

            mItemIv = new ImageView(getContext());
            mItemIv.setLayoutParams(imageParam);
            mItemIv.setBackgroundResource(R.drawable.loading_s);

            imageFrameLayout.addView(mItemIv);

            RelativeLayout.LayoutParams checkboxParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            checkboxParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            checkboxParam.setMargins(0, dpToPx(4), dpToPx(4), 0);
            mCheckBox = new ImageView(getContext());
            mCheckBox.setLayoutParams(checkboxParam);
            mCheckBox.setImageResource(R.drawable.btn_today_check_n);
            // Stays hidden until setData is called in edit mode.
            mCheckBox.setVisibility(View.GONE);

            imageFrameLayout.addView(mCheckBox);

            RelativeLayout mCountryLayout = new RelativeLayout(getContext());
            mCountryLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageFrameLayout.addView(mCountryLayout);
        }
        addView(imageFrameLayout);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        textParams.topMargin = dpToPx(5);
        textParams.bottomMargin = dpToPx(15);
        mTitleTextView = new TextView(getContext());
        mTitleTextView.setTextColor(Color.parseColor("#454545"));
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // Long titles stop after two lines and end with an ellipsis.
        mTitleTextView.setMaxLines(2);
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleTextView.setLayoutParams(textParams);
        addView(mTitleTextView);
    }

    private void displayImage() {
        // Only the exact value "Y" marks an image as restricted; such images keep their aspect
        // ratio (FIT_CENTER) instead of stretching (FIT_XY), and the flag is also passed on to the
        // image loader.
        boolean isRestrictedImage = "Y".equals(mItem.getAdultYn());

        if (!isRestrictedImage) {
            mItemIv.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            mItemIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        CommApplication.getUniversalImageLoader().displayImage(getContext(),
                mItem.getBannerImg(), mItemIv, CommApplication.getUniversalDisplayImageOptions(), isRestrictedImage);
    }

    private void displayPrice() {
        mTitleTextView.setText(mItem.getTitle());
    }

    private int dpToPx(int dp) {
        return AppUtils.dipToPx(getContext(), dp);
    }

    /**
     * Reads the current service nation and returns a fixed banner number for each listed nation,
     * for example "1241964" for SG, and an empty string for any other nation.
     */
    private String getSpecialBannerNo() {
        DefaultDataManager dataManager = DefaultDataManager.getInstance(getContext());
        ServiceNationType nationType = dataManager.getServiceNationType(getContext());
        if (nationType == ServiceNationType.SG)
            return "1241964";
        if (nationType == ServiceNationType.ID)
            return "66431";
        if (nationType == ServiceNationType.MY)
            return "203208";
        if (nationType == ServiceNationType.HK)
            return "179172";
        if (nationType == ServiceNationType.US)
            return "184790";
        if (nationType == ServiceNationType.CN)
            return "206079";
        if (nationType == ServiceNationType.M18)
            return "206082";
        return "";
    }

}
