/*
 * Shows one e-ticket order as a list with a fixed, unselectable header (goods image, name and
 * validity range) above one plain text row per coupon. The caller sets the contract number and the
 * tap listener, then calls onResumeView. That posts a Volley request, and the response goes to
 * bindDetail, which refills the coupon list the adapter reads and refreshes the rows. The header
 * views are built once in init, and each load changes only their contents.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.qstyle.ETicketDetailInfo;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

/**
 * One e-ticket order: the goods with its image and validity, then a row per coupon with its code
 * and state. It is loaded from GetMyETicketDetail for the contract number given with setCountNo,
 * each time the screen comes back. A tap on a coupon opens its voucher page through the
 * StartActivityListener.
 */
public class CommVoucherDetailView extends ListView {

    /**
     * Implemented by the host screen, which receives the voucher URL of a tapped coupon row.
     */
    public interface StartActivityListener {
        void startWebActivity(String url);
    }

    /**
     * The Open API method name; getOpenAPIFullUrl turns it into the request URL.
     */
    private static final String METHOD_NAME = "GetMyETicketDetail";

    /**
     * The adapter's backing list. It is final and is only cleared and refilled in place, so the
     * adapter always reads this same list object.
     */
    private final ArrayList<ETicketDetailInfo.SytadorMobileETicketDetailInfo> mCouponList = new ArrayList<>();
    private ArrayAdapter<ETicketDetailInfo.SytadorMobileETicketDetailInfo> mAdapter;
    private StartActivityListener mStartActivityListener;
    /**
     * Sent as contr_no on the next load; it stays 0 until setCountNo is called.
     */
    private int mContrNo;

    private ImageView mGoodsImage;
    private TextView mGoodsNameText;
    private TextView mExpireText;

    public CommVoucherDetailView(Context context) {
        super(context);
        init();
    }

    public CommVoucherDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(LinearLayout.VERTICAL);
        // 15 dp converted for the screen density, e.g. 30 px at density 2.0.
        int padding = dipToPx(15);
        header.setPadding(padding, padding, padding, padding);
        mGoodsImage = new ImageView(getContext());
        mGoodsImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        header.addView(mGoodsImage, new LinearLayout.LayoutParams(dipToPx(90), dipToPx(90)));
        mGoodsNameText = new TextView(getContext());
        mGoodsNameText.setTextColor(Color.parseColor("#333333"));
        header.addView(mGoodsNameText);
        mExpireText = new TextView(getContext());
        mExpireText.setTextColor(Color.parseColor("#999999"));
        header.addView(mExpireText);
        // Passing false makes the header unselectable; as a header it also shifts every adapter
        // position by one in the list.
        addHeaderView(header, null, false);

        // The resource id is 0 because getView builds each row itself.
        mAdapter = new ArrayAdapter<ETicketDetailInfo.SytadorMobileETicketDetailInfo>(getContext(), 0, mCouponList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused only when it is a TextView; otherwise a new one is
                // made.
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                int rowPadding = dipToPx(15);
                // The vertical padding is half the horizontal, e.g. 30 px at the sides and 15 px
                // above and below at density 2.0.
                row.setPadding(rowPadding, rowPadding / 2, rowPadding, rowPadding / 2);
                ETicketDetailInfo.SytadorMobileETicketDetailInfo coupon = getItem(position);
                if (coupon != null) {
                    row.setText(coupon.getDisplayCouponNo() + "  " + coupon.getUseStat());
                }
                return row;
            }
        };
        setAdapter(mAdapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition already allows for the header, so the position maps straight
                // to a coupon; the header gives no coupon, fails the instanceof check and is
                // ignored.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof ETicketDetailInfo.SytadorMobileETicketDetailInfo && mStartActivityListener != null) {
                    String voucherUrl = ((ETicketDetailInfo.SytadorMobileETicketDetailInfo) item).getVoucherUrl();
                    // A coupon with a null or empty voucher URL does nothing when tapped.
                    if (voucherUrl != null && voucherUrl.length() > 0) {
                        mStartActivityListener.startWebActivity(voucherUrl);
                    }
                }
            }
        });
    }

    public void setOnStartActivityListener(StartActivityListener listener) {
        mStartActivityListener = listener;
    }

    /**
     * Only stores the number; nothing is fetched until onResumeView.
     */
    public void setCountNo(int contrNo) {
        mContrNo = contrNo;
    }

    /**
     * Scrolls back so the header sits at the very top.
     */
    public void setSelectionFromTop() {
        setSelectionFromTop(0, 0);
    }

    /**
     * Without a login key, nothing is sent and the last loaded content stays on screen. The
     * contract number is sent as a string.
     */
    public void onResumeView() {
        String authKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
        if (authKey == null || authKey.length() == 0) {
            return;
        }
        CommJsonObject jsonData = new CommJsonObject();
        jsonData.insert("auth_key", authKey);
        jsonData.insert("contr_no", String.valueOf(mContrNo));
        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(ETicketDetailInfo.class,
                VolleyRequestHelper.getOpenAPIFullUrl(METHOD_NAME), jsonData,
                new GsonResponseListener<ETicketDetailInfo>(getContext()) {
                    @Override
                    public void onResult(ETicketDetailInfo response) {
                        // A null response reaches bindDetail as null data, which empties the
                        // coupon rows.
                        bindDetail(response != null ? response.geteTicketDetailData() : null);
                    }
                }, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        // On a network error the shown content is left as it was.
                        error.printStackTrace();
                    }
                });
        // The view itself is the tag, so requests made here can be cancelled by tag on the queue.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    private void bindDetail(ETicketDetailInfo.ETicketDetailData data) {
        // Clearing first means each load replaces the rows rather than adding to them. With null
        // data the header texts keep their previous values.
        mCouponList.clear();
        if (data != null) {
            mGoodsNameText.setText(data.getGdNm());
            // The two dates are joined by " ~ ", e.g. a start and an end date become "start ~
            // end".
            mExpireText.setText(data.getExpireStartDate() + " ~ " + data.getExpireEndDate());
            // Without an image URL no load is started, and the image view keeps whatever it
            // showed.
            if (data.getGdImageUrl() != null) {
                ImageLoader.getInstance().displayImage(data.getGdImageUrl(), mGoodsImage, CommApplication.getUniversalDisplayImageOptions());
            }
            if (data.getDetailInfo() != null) {
                mCouponList.addAll(data.getDetailInfo());
            }
        }
        // Runs in every case, including null data, so an emptied list is drawn too.
        mAdapter.notifyDataSetChanged();
    }

    private int dipToPx(int dp) {
        // The cast truncates, e.g. 22.5 px becomes 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
