/*
 * Shows a popup listing recently viewed goods, fetched from an open API. show() starts the request
 * and places the window above its anchor. The Volley response fills the grid, title count and
 * empty-state text. Tapping an item or the top button builds a site URL, dismisses the popup and
 * passes the URL to the registered page-move listener. Requests are tagged with this instance so
 * cancelVolleyRequest can drop them.
 */
package net.sytador.common.views;

import android.content.Context;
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
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.adapter.TodaysViewAdapter;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;

import org.json.JSONObject;

public class TodaysPopupView extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener  {

	/**
	 * Each request asks for page 1 with up to 4 items.
	 */
	private final String PAGE_NUMBER = "1";
	private final String PAGE_ITEM_SIZE = "4";
	
	private View mContentView;
	private TextView tvTitle;
	private TextView tvNoitem;
	private RelativeLayout btnTop;
	private GridView gridView;
	private ProgressBar mProgressBar;
	
	private Context mContext;
	
	private TodaysViewAdapter adapter;	

	public TodaysPopupView(Context con) {
		super(con);
		mContext = con;
		// Dismisses on a touch outside the window and consumes that event. Other touches pass
		// through normally.
		this.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					TodaysPopupView.this.dismiss();
					return true;
				}
				return false;
			}
		});
		setAnimationStyle(android.R.style.Animation_Dialog);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setTouchable(true);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());

		LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContentView = inflater.inflate(R.layout.shopping_todays_view_popup, null);
		mContentView.setPadding(0, 0, 0, 0);

		gridView = (GridView) mContentView.findViewById(R.id.gridView);
		tvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
		tvNoitem = (TextView) mContentView.findViewById(R.id.tv_noitem);
		btnTop = (RelativeLayout) mContentView.findViewById(R.id.btn_top);
		mProgressBar = (ProgressBar)mContentView.findViewById(R.id.progressBar1);
		
		gridView.setOnItemClickListener(this);
		btnTop.setOnClickListener(this);

		setContentView(mContentView);
	}

	public void show(View anchor) {
		// The request is asynchronous, so the popup appears with the progress bar and fills in
		// when the response arrives.
		getData();
		
		int[] location =new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect =new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor
				.getHeight());

		mContentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootHeight = mContentView.getMeasuredHeight();
		
		// Places the popup's bottom at the anchor's top, with its left edge at the anchor's right.
		// For example, an anchor top of 1200 and a content height of 400 give y = 800.
		int yPos = anchorRect.top - rootHeight;

		showAtLocation(anchor, Gravity.NO_GRAVITY, anchorRect.right, yPos);
	}
	
	/**
	 * Hiding the progress bar leaves tvNoitem alone; setData decides its visibility right
	 * afterwards.
	 */
	private void setLoadingLayoutVisible(boolean isShown) {
		if(isShown) {
			mProgressBar.setVisibility(View.VISIBLE);
			tvNoitem.setVisibility(View.GONE);
		}else {
			mProgressBar.setVisibility(View.GONE);
		}
	}
	
	private void getData() {
		setLoadingLayoutVisible(true);
		
		String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetViewedToday2");
		String auth_key = PreferenceLoginManager.getInstance(mContext).getLoginKeyValue();
		String adult_yn = PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue();
		String gd_no_list ="";
		
		// Joins the locally stored goods numbers with a trailing comma, so ["A","B"] becomes
		// "A,B,".
		ArrayList<String> list = TodayViewDataManager.getInstance(mContext).getTodaysArrayReversse();
		if(list.size() > 0) {
			StringBuilder gd_no_listBuilder = new StringBuilder();
			for(String item : list) {
				gd_no_listBuilder.append(item + ",");
			}
			gd_no_list = gd_no_listBuilder.toString();
		}
		
		CommJsonObject jObject = new CommJsonObject();
		
		// A logged-out user sends the local goods list. A logged-in user sends only the auth key,
		// with an empty list.
		if(auth_key.equals("")) {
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

		CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL,
				jObject, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						SearchResultDataList data = new Gson().fromJson(response.toString(), SearchResultDataList.class);
						int count = data.getSearchResultData().getTotalSize();
						ArrayList<SytadorSearchAPIResult> list = (ArrayList<SytadorSearchAPIResult>) data.getSearchResultData().getGoodsList();
						// The title count comes from the local store when logged out and from the
						// server's total size when logged in.
						if(auth_key.equals("")) {
							setTitle("" + TodayViewDataManager.getInstance(mContext).getGoodsCount());
						}
						else {
							setTitle("" + count);	
						}
						setData(list);
					}
				}, new CommNetWorkErrorListener() {
					@Override
					public void onNetworkError(VolleyError error) {

						// The progress bar is hidden one second later, and only if it is still
						// shown. The error dialog is requested immediately.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if(mProgressBar.isShown()) {
									mProgressBar.setVisibility(View.INVISIBLE);
								}
							};
						}, 1*1000);

						showNetworkErrorDialog(mContext);
					}
		});

		// The tag lets cancelVolleyRequest cancel every request from this popup.
		request.setTag(this);
		QstyleVolleyManager.getVolleyRequestQueue().add(request);
	}

	private void setData(ArrayList<SytadorSearchAPIResult> list) {		
		setLoadingLayoutVisible(false);		
		
		// The adapter is created on the first response and reused afterwards, with a change
		// notification.
		if (adapter == null) {
			adapter = new TodaysViewAdapter(mContext);
			adapter.setData(list);
			gridView.setAdapter(adapter);
		} else {
			adapter.setData(list);
			adapter.notifyDataSetChanged();
		}
		
		// A null or empty list shows the no-item text.
		if(list==null || list.size() == 0)
			tvNoitem.setVisibility(View.VISIBLE);
		else
			tvNoitem.setVisibility(View.GONE);
	}

	private TodaysViewButton.PageMoveListener mListener;

	private void setTitle(String count) {
		String title = mContext.getResources().getString(R.string.todays_view_todays_view);

		SpannableStringBuilder sp = new SpannableStringBuilder(title + " ( " + count + " )");

		// The count starts 3 characters after the title, skipping " ( ". For a 5-character title
		// and count "12", the text is "Title ( 12 )" and red covers indices 8 to 10.
		sp.setSpan(new ForegroundColorSpan(Color.RED), title.length() + 3, title.length() + 3 + count.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTitle.setText(sp);
	}

	public void setOnPageMoveListener(TodaysViewButton.PageMoveListener listener) {
		mListener = listener;
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The adapter is null until the first response, so earlier clicks do nothing.
		if (adapter != null) {
			SytadorSearchAPIResult item = (SytadorSearchAPIResult) adapter.getItem(position);
			
			if (item != null) {
				String webServerUrl = "http://"  + AppInitializer.sApplicationInfo.getSiteUrl();
				String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, item.getGdNo());
				goNextPage(openUrl);
			}
		}
	}
	
	
	/**
	 * Always dismisses the popup. Navigation happens only if a listener was registered.
	 */
	private void goNextPage(String url) {
		dismiss();

		if (mListener != null) {
			mListener.GoNext(url);
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if (v == btnTop) {
			String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
			String openUrl = webServerUrl + "/gmkt.inc/Mobile/My/ViewToday.aspx";
			goNextPage(openUrl);
		}
	}

	public void cancelVolleyRequest() {
		QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
	}
}
