/*
 * Shows a popup listing recently viewed goods above an anchor view, filled from a server request,
 * and forwards taps on goods to a page-move listener. show() starts getData() and places the popup
 * at once, so a progress bar stays visible until the response arrives. The response sets the title
 * count, and setData() then fills a four-item grid through a single reused adapter. A network
 * error shows an error dialog and dismisses the popup a second later. Requests are tagged with
 * this instance so that cancelVolleyRequest() can drop any that are still pending.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.qstyle.activitys.StyleTodayActivity;
import net.sytador.common.shopping.adapter.TodaysViewAdapter;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class TodaysPopupView extends PopupWindow implements android.widget.AdapterView.OnItemClickListener, android.view.View.OnClickListener {
    private Context mContext;

    private View mContentView;
    private GridView gridView;
    private TextView tvTitle;
    private TextView tvNoitem;
    private RelativeLayout btnTop;

    private ProgressBar mProgressBar;

    /**
     * The request always asks for the first page with four items, so the grid never shows more
     * than four goods even when the title count is higher.
     */
    private final String PAGE_NUMBER = "1";
    private final String PAGE_ITEM_SIZE = "4";

    /**
     * Receives the goods page URL when a grid item is tapped; while it is null, a tap only
     * dismisses the popup.
     */
    private TodaysViewButton.PageMoveListener mListener;

    /**
     * Created on the first setData() call and reused afterwards, so later loads refresh the same
     * grid instead of replacing its adapter.
     */
    private TodaysViewAdapter adapter;

    public TodaysPopupView(Context context) {
        super(context);
        mContext = context;

        // A tap outside the popup window arrives here as ACTION_OUTSIDE and closes the popup; any
        // other touch returns false and goes on to the content views.
        setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }

                return false;
            }
        });

        setAnimationStyle(android.R.style.Animation_Dialog);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        // PopupWindow only passes outside touches and the back key to the popup when a background
        // drawable is set, which matters on older platform versions; an empty bitmap drawable
        // meets that need without drawing anything.
        setBackgroundDrawable(new BitmapDrawable());

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = inflater.inflate(R.layout.qstyle_todays_view_popup, null);
        mContentView.setPadding(0, 0, 0, 0);

        gridView = (GridView) mContentView.findViewById(R.id.gridView);
        tvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        tvNoitem = (TextView) mContentView.findViewById(R.id.tv_noitem);
        btnTop = (RelativeLayout) mContentView.findViewById(R.id.btn_top);
        mProgressBar = (ProgressBar) mContentView.findViewById(R.id.progressBar1);

        gridView.setOnItemClickListener(this);
        btnTop.setOnClickListener(this);

        setContentView(mContentView);
    }

    /**
     * Placement uses the content's measured size from before the data arrives, because getData()
     * is asynchronous and only begins here.
     */
    public void show(View anchor) {
        getData();

        int[] xy = new int[2];
        anchor.getLocationOnScreen(xy);
        Rect anchorRect = new Rect(xy[0], xy[1], xy[0] + anchor.getWidth(), xy[1] + anchor.getHeight());

        mContentView.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        int rootHeight = mContentView.getMeasuredHeight();
        // Puts the popup's bottom edge on the anchor's top edge. For example, an anchor whose top
        // is at 800 px and content measured at 300 px gives yPos 500, with the left edge at the
        // anchor's right side.
        int yPos = anchorRect.top - rootHeight;

        showAtLocation(anchor, Gravity.NO_GRAVITY, anchorRect.right, yPos);
    }

    /**
     * Hiding leaves the empty-list text alone, because setData() decides its visibility straight
     * after this call.
     */
    private void setLoadingLayoutVisible(boolean isShow) {
        if (isShow) {
            mProgressBar.setVisibility(View.VISIBLE);
            tvNoitem.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void getData() {
        setLoadingLayoutVisible(true);
        QstyleOpenAPIManager qStyleOpapi = new QstyleOpenAPIManager();
        String openApiURL = qStyleOpapi.getOpenAPIFullUrl("GetViewedToday2");

        final String auth_key = PreferenceLoginManager.getInstance(mContext).getLoginKeyValue();
        String adult_yn = PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue();

        // Builds the request's goods list from the locally stored codes, each followed by a comma,
        // so codes "101" and "102" become "101,102,". An empty local list leaves the value as an
        // empty string.
        String gd_no_list = "";
        ArrayList<String> list = TodayViewDataManager.getInstance(mContext).getTodaysArrayReversse();
        if (list.size() > 0) {
            StringBuilder strBuilder = new StringBuilder();
            for (String str : list) {
                strBuilder.append(str + ",");
            }

            gd_no_list = strBuilder.toString();
        }

        CommJsonObject jObject = new CommJsonObject();
        // With no login key, the server gets the locally stored goods codes. With a key, it gets
        // an empty list and identifies the user's history from the key alone.
        if (auth_key.equals("")) {
            jObject.insert("auth_key", "");
            jObject.insert("gd_no_list", gd_no_list);
            jObject.insert("page_no", PAGE_NUMBER);
            jObject.insert("page_size", PAGE_ITEM_SIZE);
            jObject.insert("adult_yn", adult_yn);
        } else {
            jObject.insert("auth_key", auth_key);
            jObject.insert("gd_no_list", "");
            jObject.insert("page_no", PAGE_NUMBER);
            jObject.insert("page_size", PAGE_ITEM_SIZE);
            jObject.insert("adult_yn", adult_yn);
        }

        CommJsonObjectRequest mRequest = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                SearchResultDataList data = new Gson().fromJson(response.toString(), SearchResultDataList.class);
                int count = data.getSearchResultData().getTotalSize();
                ArrayList<SytadorSearchAPIResult> list = (ArrayList<SytadorSearchAPIResult>) data.getSearchResultData().getGoodsList();
                // For a logged-out user the title shows the locally stored goods count. For a
                // logged-in user it shows the server's total size, which can be larger than the
                // four items returned.
                if (auth_key.equals("")) {
                    setTitle(TodayViewDataManager.getInstance(mContext).getGoodsCount() + "");
                } else {
                    setTitle(count + "");
                }
                setData(list);

            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError volleyError) {
                // The error dialog appears right away, and the popup closes one second later
                // through a Handler on the thread that delivered the error.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                },1000);
                showNetworkErrorDialog(mContext);
            }
        });
        // The tag ties the request to this popup, so cancelVolleyRequest() removes only the
        // requests it queued.
        mRequest.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(mRequest);
    }

    private void setData(ArrayList<SytadorSearchAPIResult> list) {
        setLoadingLayoutVisible(false);
        if (adapter == null) {
            adapter = new TodaysViewAdapter(mContext);
            adapter.setData(list);
            gridView.setAdapter(adapter);
        } else {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }

        // A null or empty result shows the no-item text in place of the grid's content.
        if (list == null || list.size() == 0) {
            tvNoitem.setVisibility(View.VISIBLE);
        } else {
            tvNoitem.setVisibility(View.GONE);
        }
    }

    private void setTitle(String count) {
        String title = mContext.getResources().getString(R.string.todays_view_todays_view);

        SpannableStringBuilder b = new SpannableStringBuilder(title + " ( " + count + " )");
        // The offset of 3 skips the " ( " between the title and the count, so only the digits turn
        // red. For a five-character title and count "12", the span covers indices 8 to 10.
        b.setSpan(new ForegroundColorSpan(Color.RED), title.length() + 3, title.length() + 3 + count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(b);
    }

    public void setOnPageMoveListener(TodaysViewButton.PageMoveListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            SytadorSearchAPIResult data = (SytadorSearchAPIResult) adapter.getItem(position);
            if (data != null) {
                String rootUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
                // The goods code of the tapped item fills the product page path on the configured
                // site URL.
                String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", rootUrl, data.getGdNo());
                goNextPage(openUrl);
            }
        }
    }

    /**
     * The popup is dismissed first, then the URL goes to the listener, so the popup never stays on
     * screen while the next page opens.
     */
    private void goNextPage(String url) {
        dismiss();

        if (mListener != null) {
            mListener.GoNext(url);
        }
    }

    @Override
    public void onClick(View v) {

        if (v == btnTop) {
            String rootUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl()
                    + "/gmkt.inc/Mobile/My/ViewToday.aspx";
            Intent todayIntent = new Intent(mContext, StyleTodayActivity.class);
            todayIntent.putExtra("url", rootUrl);
            // REORDER_TO_FRONT brings an existing StyleTodayActivity forward instead of stacking a
            // new one, and the "url" extra carries the history page address.
            todayIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            mContext.startActivity(todayIntent);
        }
    }

    /**
     * Meant for the owning screen to call when it goes away, so that no response tries to update
     * this popup after that.
     */
    public void cancelVolleyRequest() {
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
    }
}
