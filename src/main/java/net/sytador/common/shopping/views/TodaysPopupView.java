/*
 * Shows a popup of recently viewed goods above an anchor button, loading the list from an open API
 * call sent through a Volley request queue. show() starts getData(), which builds the request
 * body. On response, getData() parses the body with Gson into SearchResultDataList and passes the
 * result to setTitle() and setData(); the progress bar stays visible until setData() hides it.
 * Tapping a grid item or the top button builds a site URL, dismisses the popup and hands the URL
 * to the PageMoveListener set with setOnPageMoveListener(). Each request is tagged with the popup
 * itself so that cancelVolleyRequest() can drop any request still pending.
 */
package net.sytador.common.shopping.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

public class TodaysPopupView extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Request paging: page 1 with at most 4 goods, both sent as strings in the request body.
     */
    private final String PAGE_NUMBER = "1";
    private final String PAGE_ITEM_SIZE = "4";

    private Context mContext;
    private View mContentView;
    private GridView gridView;
    private TextView tvTitle;
    private TextView tvNoitem;
    private RelativeLayout btnTop;
    private TodaysViewAdapter adapter;
    private ProgressBar mProgressBar;

    /**
     * Receives the goods or list URL after the popup is dismissed; while it is null, a tap only
     * dismisses the popup.
     */
    private TodaysViewButton.PageMoveListener mListener;

    public TodaysPopupView(Context con) {
        super(con);
        mContext = con;
        // Because outside touch is enabled, touches beyond the popup arrive as ACTION_OUTSIDE;
        // consuming them and dismissing closes the popup on any outside tap, while other touches
        // return false so the content views still handle them.
        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    TodaysPopupView.this.dismiss();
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
        // On older platform releases a PopupWindow handles outside touches and the back key only
        // when it has a background, so an empty drawable is set here.
        setBackgroundDrawable(new BitmapDrawable());

        LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout is inflated with no parent, and its padding is cleared so the measured size
        // covers only the content.
        mContentView = inflater.inflate(R.layout.shopping_todays_view_popup, null);
        mContentView.setPadding(0, 0, 0, 0);

        gridView = (GridView) mContentView.findViewById(R.id.gridView);
        tvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        tvNoitem = (TextView) mContentView.findViewById(R.id.tv_noitem);
        btnTop = (RelativeLayout) mContentView.findViewById(R.id.btn_top);
        mProgressBar = (ProgressBar) mContentView.findViewById(R.id.progressBar1);

        // The popup itself handles both grid taps and the top button; onClick() checks for btnTop.
        gridView.setOnItemClickListener(this);
        btnTop.setOnClickListener(this);

        setContentView(mContentView);
    }

    /**
     * 데이터를 요청하고 팝업을 버튼 위에 보여줌
     *
     * @param anchor 버튼
     */
    public void show(View anchor) {
        // The request is sent before the popup is placed, so the popup first appears with the
        // spinner and fills in when the response arrives.
        getData();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + anchor.getWidth(), location[1] + anchor.getHeight());
        // The content has not been laid out before the window first shows, so it is measured here
        // to get the height that yPos needs.
        mContentView.measure(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        int rootHeight = mContentView.getMeasuredHeight();

        // The popup's bottom edge sits on the anchor's top edge and its left edge on the anchor's
        // right edge; for example, an anchor top of 1200 and a measured height of 500 give yPos
        // 700.
        int yPos = anchorRect.top - rootHeight;
        showAtLocation(anchor, Gravity.NO_GRAVITY, anchorRect.right, yPos);
    }

    /**
     * true shows the spinner and hides the empty-list message; false only hides the spinner and
     * leaves the message to setData().
     */
    private void setLoadingLayoutVisible(boolean isShown) {
        if (isShown) {
            mProgressBar.setVisibility(View.VISIBLE);
            tvNoitem.setVisibility(View.GONE);

        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Volley 로 Data 호출
     */
    private void getData() {
        setLoadingLayoutVisible(true);
        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetViewedToday2");
        String auth_key = PreferenceLoginManager.getInstance(mContext).getLoginKeyValue();
        String adult_yn = PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue();
        String gd_no_list = "";
        // Each stored goods number is followed by a comma, so two entries give "g1,g2," with a
        // trailing comma; with no entries, gd_no_list stays empty.
        ArrayList<String> list = TodayViewDataManager.getInstance(mContext).getTodaysArrayReversse();
        if (list.size() > 0) {
            StringBuilder gd_no_listBuilder = new StringBuilder();
            for (String item : list) {
                gd_no_listBuilder.append(item + ",");
            }
            gd_no_list = gd_no_listBuilder.toString();
        }

        CommJsonObject jObject = new CommJsonObject();
        // Without a login key, the request carries the device's own goods list; with one, the
        // goods list is sent empty and auth_key is sent instead. The paging and adult fields are
        // the same in both branches.
        if (auth_key.equals("")) {
            jObject.insert("auth_key", ("")); // auth_key
            jObject.insert("gd_no_list", gd_no_list); // gd_no
            jObject.insert("page_no", PAGE_NUMBER); // page_no
            jObject.insert("page_size", PAGE_ITEM_SIZE); // page_size
            jObject.insert("adult_yn", adult_yn); //미성년자 구분
        } else {
            jObject.insert("auth_key", auth_key); //auth_key
            jObject.insert("gd_no_list", ""); // gd_no
            jObject.insert("page_no", PAGE_NUMBER); // page_no
            jObject.insert("page_size", PAGE_ITEM_SIZE); // page_size
            jObject.insert("adult_yn", adult_yn); //미성년자 여부
        }

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The JSON object is turned back into text and mapped onto SearchResultDataList;
                // getTotalSize() is the server's total count.
                SearchResultDataList data = new Gson().fromJson(response.toString(), SearchResultDataList.class);
                int count = data.getSearchResultData().getTotalSize();
                ArrayList<SytadorSearchAPIResult> list = (ArrayList<SytadorSearchAPIResult>) data.getSearchResultData().getGoodsList();
                // With no login key the title shows the local count from TodayViewDataManager,
                // because no server-side history was asked for; otherwise it shows the server
                // total.
                if (auth_key.equals("")) {
                    setTitle("" + TodayViewDataManager.getInstance(mContext).getGoodsCount());
                } else {
                    setTitle("" + count);
                }
                setData(list);
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                // The spinner is hidden one second after the error, through a Handler on the
                // current thread's looper, while the error dialog is shown at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressBar.isShown()) {
                            mProgressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 1000);
                showNetworkErrorDialog(mContext);
            }
        });

        // The tag lets cancelVolleyRequest() find this request by the popup's identity.
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * The first call creates the adapter and attaches it to the grid; later calls reuse it and
     * notify the grid of the change. A null or empty list shows the no-item message.
     */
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

        if (list == null || list.size() == 0) {
            tvNoitem.setVisibility(View.VISIBLE);
        } else {
            tvNoitem.setVisibility(View.GONE);
        }
    }

    /**
     * Builds "title ( count )" and colours only the count red. The span starts after the title
     * plus the three characters " ( "; for example, title "Today" and count "12" give "Today ( 12
     * )" with indices 8 to 10 (end exclusive) red.
     */
    private void setTitle(final String count) {
        String title = mContext.getResources().getString(R.string.todays_view_todays_view);
        SpannableStringBuilder sp = new SpannableStringBuilder(title + " ( " + count + " )");
        sp.setSpan(new ForegroundColorSpan(Color.RED), title.length() + 3,
                title.length() + 3 + count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(sp);
    }

    public void setOnPageMoveListener(TodaysViewButton.PageMoveListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is looked up in the adapter, and a null item is ignored. The goods
        // page URL joins the site URL held by AppInitializer with the item's goods number.
        if (adapter != null) {
            SytadorSearchAPIResult item = (SytadorSearchAPIResult) adapter.getItem(position);
            if (item != null) {
                String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
                String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, item.getGdNo());
                goNextPage(openUrl);
            }
        }
    }

    /**
     * The popup is dismissed before the listener is called, so it is gone whatever the listener
     * does with the URL.
     */
    private void goNextPage(String url) {
        dismiss();
        if (mListener != null) {
            mListener.GoNext(url);
        }
    }

    @Override
    public void onClick(View v) {
        // btnTop is the only view that registers this listener; its URL opens the full
        // today-viewed list page.
        if (v == btnTop) {

            String openUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/My/ViewToday.aspx";
            goNextPage(openUrl);
        }
    }

    /**
     * Cancels every queued or in-flight request tagged with this popup, that is, any getData()
     * call not yet answered.
     */
    public void cancelVolleyRequest() {
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
    }
}
