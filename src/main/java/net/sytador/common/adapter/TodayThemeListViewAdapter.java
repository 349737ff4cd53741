/*
 * Shows up to 20 theme banners from a TodayThemeData as image-and-title rows in a list, with an
 * optional selection mode. The adapter holds the item list and the shared isSelectMode flag. Each
 * row is a TodaySpecialRowItem built in code, recycled through the view tag, and rebound in
 * getView. In normal mode, tapping a row adds a per-nation banner_no to the item's link and hands
 * the link to the subclass through closeDrawer. In selection mode, tapping a row toggles the
 * item's selected flag, and getSelectedListString later collects the selected sids.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.TodayThemeData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.qlibrary.utils.UriHelper;

/**
 * Today Special List 어댑터
 */
public abstract class TodayThemeListViewAdapter extends BaseAdapter {

    /**
     * Replaced wholesale by setData; a null TodayThemeData becomes an empty list here and in the
     * constructor.
     */
    private ArrayList<TodayThemeData.TodaySpecialData> list;
    private Context mContext;
    /**
     * Every row reads this on bind to decide whether its check box shows and which click behaviour
     * it gets; setData, setSelectMode and setSelectModeAll change it.
     */
    private boolean isSelectMode;

    public TodayThemeListViewAdapter(Context Context, TodayThemeData specialItems) {
        super();
        this.mContext = Context;
        if (specialItems != null) {
            list = specialItems.getItemList();
        } else {
            list = new ArrayList<>();
        }
    }

    public void setData(TodayThemeData specialItems) {
        if (specialItems != null) {
            list = specialItems.getItemList();
        } else {
            list = new ArrayList<>();
        }
        // A new data set always leaves selection mode, and nothing is redrawn here, so the caller
        // must call notifyDataSetChanged.
        isSelectMode = false;
    }

    @Override
    public int getCount() {
        // Caps the visible rows at 20, e.g. 35 items show 20 rows and 8 items show 8.
        return list.size() <= 20 ? list.size() : 20;
    }

    @Override
    public Object getItem(int i) {
        // An empty list gives null; any other index goes straight to get.
        if (list != null && list.size() > 0)
            return list.get(i);
        else
            return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        TodaySpecialRowItem specialRowItem;
        // A new row view is stored as its own tag, so a recycled convertView hands back the same
        // TodaySpecialRowItem.
        if (convertView == null) {
            specialRowItem = new TodaySpecialRowItem(mContext);
            convertView = specialRowItem;
            convertView.setTag(specialRowItem);
        } else {
            specialRowItem = (TodaySpecialRowItem) convertView.getTag();
        }
        // Rebinding on every call is needed because a recycled row still carries the previous
        // item's image, title, check state and click listener.
        specialRowItem.setData(list.get(position));
        return convertView;
    }

    /**
     * Special Line Item View class
     */
    public class TodaySpecialRowItem extends LinearLayout {

        /**
         * Non-static inner row class, so it reads the adapter's isSelectMode and context and calls
         * getSpecialBannerNo and closeDrawer directly; its child views are built once in init and
         * reused across binds.
         */
        private ImageView mItemIv, mCheckBox;
        private TextView mTitleTextView;
        private TodayThemeData.TodaySpecialData mItem;


        public TodaySpecialRowItem(Context context) {
            super(context);
            init();
        }

        /**
         * A null item leaves the row showing whatever it was last bound to.
         */
        private void setData(TodayThemeData.TodaySpecialData data) {
            if (data != null) {
                mItem = data;
                displayImage();
                displayPrice();
                if (isSelectMode) {
                    mCheckBox.setVisibility(View.VISIBLE);
                } else {
                    mCheckBox.setVisibility(View.GONE);
                }

                // Applied in both modes so a recycled row never keeps another item's check image.
                setCheckBoxState(mItem.isSelected());
                if (isSelectMode) {
                    // Toggles the model flag and swaps the image in place without notifying the
                    // adapter; getSelectedListString reads the flag later.
                    setOnClickListener(view -> {
                        data.setSelected(!data.isSelected());
                        if (data.isSelected()) {
                            mCheckBox.setImageResource(R.drawable.btn_today_check_s);
                        } else {
                            mCheckBox.setImageResource(R.drawable.btn_today_check_n);
                        }
                    });
                } else {
                    setOnClickListener(view -> {
                        String openUrl = data.getConnectUrl();
                        UriHelper uriHelper = new UriHelper(openUrl);
                        // Tags the item's link with the nation-specific banner number before the
                        // subclass receives it; for nations without a code the empty string from
                        // getSpecialBannerNo is passed as is.
                        uriHelper.addParameter("banner_no", getSpecialBannerNo(), true);
                        closeDrawer(uriHelper.getUri().toString());
                    });
                }
            }
        }

        private void setCheckBoxState(boolean is) {
            if (is) {
                mCheckBox.setImageResource(R.drawable.btn_today_check_s);
            } else {
                mCheckBox.setImageResource(R.drawable.btn_today_check_n);
            }

        }

        private void init() {
            // Row layout: 7dp side padding, then a 72dp-high image box with a check box at its top
            // right, then the title below it.
            setPadding(dpToPx(7), 0, dpToPx(7), 0);
            setOrientation(VERTICAL);
            // AbsListView params are used because the row is handed to the list directly as its
            // child view.
            AbsListView.LayoutParams linearParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

            setLayoutParams(linearParams);

            // Unqualified LayoutParams here resolves to LinearLayout.LayoutParams, inherited
            // through the LinearLayout superclass.
            LayoutParams relativeParams =
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            relativeParams.gravity = Gravity.CENTER_HORIZONTAL;
            RelativeLayout imageBox = new RelativeLayout(getContext());
            imageBox.setLayoutParams(relativeParams);

            RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(72));
            ivParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            ivParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

            mItemIv = new ImageView(getContext());
            mItemIv.setLayoutParams(ivParams);
            mItemIv.setBackgroundResource(R.drawable.loading_s);
            imageBox.addView(mItemIv);

            RelativeLayout.LayoutParams checkBoxParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            checkBoxParams.setMargins(0, dpToPx(4), dpToPx(4), 0);
            mCheckBox = new ImageView(getContext());
            mCheckBox.setLayoutParams(checkBoxParams);
            mCheckBox.setImageResource(R.drawable.btn_today_check_n);
            // Stays hidden until setData finds the adapter in selection mode.
            mCheckBox.setVisibility(View.GONE);
            imageBox.addView(mCheckBox);

            // An empty RelativeLayout stacked in the image box; nothing in this adapter adds
            // children to it.
            RelativeLayout frame = new RelativeLayout(getContext());
            frame.setLayoutParams(
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            imageBox.addView(frame);
            addView(imageBox);

            LayoutParams tvParams =
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            tvParams.gravity = Gravity.CENTER_HORIZONTAL;
            tvParams.topMargin = dpToPx(5);
            tvParams.bottomMargin = dpToPx(15);

            mTitleTextView = new TextView(getContext());
            mTitleTextView.setTextColor(Color.parseColor("#454545"));
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            // Titles longer than two lines are cut with a trailing ellipsis.
            mTitleTextView.setMaxLines(2);
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
            mTitleTextView.setLayoutParams(tvParams);

            addView(mTitleTextView);
        }

        private void displayImage() {
            // Only the exact string "Y" counts as adult, so null or any other value does not.
            // Adult banners use FIT_CENTER to keep their aspect ratio, others are stretched with
            // FIT_XY to fill the box, and the flag is also passed to the loader.
            boolean isAdult = "Y".equals(mItem.getAdultYn());
            if (isAdult == false) {
                mItemIv.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                mItemIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            CommApplication.getUniversalImageLoader().displayImage(mContext,
                    mItem.getBannerImg(), mItemIv,
                    CommApplication.getUniversalDisplayImageOptions(), isAdult);
        }

        private void displayPrice() {
            // Sets only the title text.
            mTitleTextView.setText(mItem.getTitle());
        }
    }

    /**
     * Called with the link to open when a row is tapped outside selection mode; the subclass
     * decides how to use it.
     */
    public abstract void closeDrawer(String goSpecialUrl);

    /**
     * Converts using the adapter's context, so sizes follow that context's display density.
     */
    private int dpToPx(int dp) {
        return AppUtils.dipToPx(mContext, dp);
    }

    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
        // Leaving selection mode clears every flag, including entries beyond the 20 shown rows;
        // entering it keeps existing flags.
        if (!selectMode && list != null) {
            for (TodayThemeData.TodaySpecialData item : list) {
                if (item != null) {
                    item.setSelected(false);
                }
            }
        }
        // Rebinds all visible rows so check boxes and click listeners match the new mode.
        notifyDataSetChanged();
    }

    /**
     * Joins the sids of selected entries across the whole list with commas; e.g. selected sids 11
     * and 42 give "11,42", and no selection gives an empty string.
     */
    public String getSelectedListString() {
        String result = "";
        if (list != null && list.size() > 0) {
            for (TodayThemeData.TodaySpecialData todayThemeData : list) {
                if (todayThemeData != null && todayThemeData.isSelected()) {
                    result += todayThemeData.getSid();
                    result += ",";
                }
            }
            if (result.length() > 0) {
                // Drops the trailing comma left by the loop.
                result = result.substring(0, result.length() - 1);
            }
        }
        return result;
    }

    public void setSelectModeAll() {
        isSelectMode = true;
        if (list != null) {
            for (TodayThemeData.TodaySpecialData item : list) {
                // Ends the loop once indexOf reports 20 for the current entry, matching the 20-row
                // cap in getCount.
                if (list.indexOf(item) == 20) {
                    break;
                }

                if (item != null) {
                    item.setSelected(true);
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Picks a fixed code for the service nation type stored by DefaultDataManager; unlisted
     * nations and a null type give an empty string.
     */
    private String getSpecialBannerNo() {
        ServiceNationType type = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext);
        String result = "";

        if (type == ServiceNationType.SG) {
            result = "1241964";
        } else if (type == ServiceNationType.JP) {
            result = "1103348";
        } else if (type == ServiceNationType.ID) {
            result = "66431";
        } else if (type == ServiceNationType.MY) {
            result = "203208";
        } else if (type == ServiceNationType.HK) {
            result = "179172";
        } else if (type == ServiceNationType.US) {
            result = "184790";
        } else if (type == ServiceNationType.CN) {
            result = "206079";
        } else if (type == ServiceNationType.M18) {
            result = "206082";
        }
        return result;
    }
}
