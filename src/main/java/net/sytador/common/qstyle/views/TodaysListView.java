/*
 * Builds a 120dp side panel of recently viewed goods for a drawer: a count header, a list of
 * thumbnails and prices, an optional footer row, and a message behind the list for when it is
 * empty. setData stores the goods and picks the count source. Without a saved login key it uses
 * the count in the data at once; with one it sends a Volley request whose response replaces the
 * count and may add the footer. It then installs a fresh adapter. A tap on a row or on the header
 * swaps in a one-shot drawer listener and closes the drawer. Once the drawer has closed, the
 * listener opens a web page and restores the idle listener.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Locale;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.jsonentity.TodayGoodsData.TodayViewItem;
import net.sytador.common.jsonentity.qstyle.MyItemCountData;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Implements OnItemClickListener itself so init can register this view as the list's click
 * handler.
 */
public class TodaysListView extends RelativeLayout implements AdapterView.OnItemClickListener {

    private QDrawerLayout mDrawerLayout;
    private ListView mListView;
    /**
     * Holds the data last passed to setData. The adapter, the footer check and the click handler
     * all read its item list, so none of them may run before setData has stored a non-null value.
     */
    private TodayGoodsData mItemArray;

    private TodaysListHeaderView mHeaderView;
    private TodaysListFooterView mFooterView;

    /**
     * Id given to the header so the ListView's BELOW rule can point at it.
     */
    private int headerViewId;

    /**
     * Idle listener that ignores every drawer event. setDrawerLayout installs it, and it is put
     * back after each one-shot navigation listener has fired.
     */
    private DrawerLayout.DrawerListener mDrawerListenerForLoad = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
        }

        @Override
        public void onDrawerClosed(View drawerView) {
        }

        @Override
        public void onDrawerStateChanged(int arg0) {
        }
    };

    public TodaysListView(Context context) {
        super(context);

        init();
    }

    public TodaysListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * A null argument leaves the view unchanged. With a saved login key, the header count and
     * footer come later from the count request's response; without one, the count carried in the
     * data is used at once.
     */
    public void setData(TodayGoodsData items) {
        if (items != null) {
            mItemArray = items;

            String auth_key = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
            if (!TextUtils.isEmpty(auth_key)) {
                requestAPIForMyItemCount();
            } else {
                mHeaderView.setCountText(mItemArray.getItemCountString());
            }

            // An empty list gets a transparent background so the NoItemView added behind the
            // ListView shows through; with items, the white background covers it.
            if (mItemArray.getItemList().size() == 0) {
                mListView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                mListView.setBackgroundColor(Color.WHITE);
            }

            // The footer is offered when the reported count exceeds the loaded rows. For example,
            // a count string of "25" with 10 items adds it, while "10" with 10 items does not. It
            // is removed first so a repeated call does not add it twice, and Integer.parseInt
            // throws if the count string is not a plain integer.
            if (TextUtils.isEmpty(auth_key)) {
                mListView.removeFooterView(mFooterView);
                if (Integer.parseInt(mItemArray.getItemCountString()) > mItemArray.getItemList().size()) {
                    if (mFooterView == null) {
                        mFooterView = new TodaysListFooterView(getContext());
                    }
                    mListView.addFooterView(mFooterView);
                }
            }

            // Bottom padding with clipToPadding off lets the last row scroll clear of a 15dp gap,
            // and an empty StateListDrawable as selector shows no press highlight.
            mListView.setPadding(0, 0, 0, dpToPx(15));
            mListView.setClipToPadding(false);
            mListView.setSelector(new StateListDrawable());
            // A new adapter on each call picks up the current item list. It is set after the
            // footer is added so the ListView includes that footer.
            mListView.setAdapter(new TodaysListViewAdapter());
        }
    }

    private void init() {
        // The panel is fixed at 120dp wide. Children are drawn in the order added: empty message,
        // then header, then the list covering the message.
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(dpToPx(120), LayoutParams.WRAP_CONTENT);

        RelativeLayout listLayout = new RelativeLayout(getContext());
        listLayout.setLayoutParams(listParams);

        NoItemView view = new NoItemView(getContext());
        listLayout.addView(view);

        if (mHeaderView == null) {
            mHeaderView = new TodaysListHeaderView(getContext());
            // The id is set before the list's layout params are built, since the BELOW rule reads
            // headerViewId.
            headerViewId = (int) System.currentTimeMillis();
            mHeaderView.setId(headerViewId);
        }
        listLayout.addView(mHeaderView);

        mListView = new ListView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, headerViewId);
        mListView.setLayoutParams(params);
        listLayout.addView(mListView);

        // The image loader keeps loading while the list scrolls slowly (pauseOnScroll false) and
        // pauses during a fling (pauseOnFling true).
        mListView.setOnScrollListener(new PauseOnScrollListener(CommApplication.getUniversalImageLoader(), false, true));

        mListView.setDivider(null);
        mListView.setOnItemClickListener(this);

        int resources = R.drawable.style_todays_list_bg;
        listLayout.setBackgroundResource(resources);

        addView(listLayout);

        // -1 is RelativeLayout.TRUE. The overlay image is added after listLayout, so it is drawn
        // on top of the panel's bottom edge, stretched by FIT_XY to 120dp wide.
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(dpToPx(120), LayoutParams.WRAP_CONTENT);
        bgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);

        ImageView mOverBgIamgeBottom = new ImageView(getContext());
        mOverBgIamgeBottom.setImageResource(R.drawable.style_bg_over_b);
        mOverBgIamgeBottom.setScaleType(ImageView.ScaleType.FIT_XY);
        mOverBgIamgeBottom.setLayoutParams(bgParams);

        addView(mOverBgIamgeBottom);
    }

    private int dpToPx(int dp) {
        return AppUtils.dipToPx(getContext(), dp);
    }

    /**
     * Positions count only list rows, because the header sits outside the ListView: with 3 items,
     * positions 0 to 2 are goods and position 3 is the footer. The page opens only once the drawer
     * has finished closing, and nothing happens if no drawer has been set.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
        if (mDrawerLayout != null) {
            mDrawerLayout.setRightDrawerListener(this, new DrawerLayout.DrawerListener() {

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    //닫힌 다음에
                    mListView.setSelection(0);
                    // A position equal to the item count can only be the footer row, which opens
                    // the full recently viewed page instead of a goods page.
                    if (position != mItemArray.getItemList().size()) {
                        // The goods page address combines the site host from
                        // AppInitializer.sApplicationInfo with the tapped item's gd_no.
                        String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
                        String gd_no = mItemArray.getItemList().get(position).getGd_no();

                        String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, gd_no);

                        startWebActivity(openUrl);
                    } else {
                        String openUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/My/ViewToday.aspx";

                        startWebActivity(openUrl);
                    }
                    // Restoring the idle listener makes this navigation fire once, so a later
                    // close of the drawer opens nothing.
                    mDrawerLayout.setRightDrawerListener(TodaysListView.this, mDrawerListenerForLoad);

                }

                @Override
                public void onDrawerStateChanged(int arg0) {
                }
            });

            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * drawer must not be null, since it is used at once; the idle listener is registered under
     * this view.
     */
    public void setDrawerLayout(QDrawerLayout drawer) {
        mDrawerLayout = drawer;
        mDrawerLayout.setRightDrawerListener(this, mDrawerListenerForLoad);
    }

    /**
     * The page address goes to StyleWebActivity in the "url" extra, started from this view's
     * context.
     */
    private void startWebActivity(String path) {
        Intent webIntent = new Intent(getContext(), StyleWebActivity.class);
        webIntent.putExtra("url", path);
        getContext().startActivity(webIntent);
    }

    /**
     * Handles the GetMyItemCount response. Gson maps the JSON to MyItemCountData, and a missing
     * body or item-count object leaves the header and footer untouched.
     */
    private Response.Listener<JSONObject> createMyReqSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Gson g = new Gson();
            MyItemCountData responseData = g.fromJson(response.toString(), MyItemCountData.class);

            if (responseData != null && responseData.getItemCount() != null) {
                // OpenAPI(GetMyItemCount) 요청의 응답값 카운트로 교체
                int todaysViewCount = responseData.getItemCount().getTodaysViewCount();

                if (mHeaderView != null)
                    mHeaderView.setCountText(String.valueOf(todaysViewCount));

                // The footer is re-added only when the server count exceeds the loaded rows,
                // followed by a fresh adapter so the ListView rebuilds around it. Otherwise the
                // footer stays removed.
                mListView.removeFooterView(mFooterView);
                if (todaysViewCount > mItemArray.getItemList().size()) {
                    if (mFooterView == null) {
                        mFooterView = new TodaysListFooterView(getContext());
                    }
                    mListView.addFooterView(mFooterView);

                    mListView.setAdapter(new TodaysListViewAdapter());
                }
            }
        }
    };

    /**
     * Sends the saved login key as auth_key to the GetMyItemCount endpoint and queues the request.
     * Success goes to createMyReqSuccessListener, and a network failure shows an error dialog for
     * this view's context.
     */
    public void requestAPIForMyItemCount() {
        String authKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();

        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetMyItemCount");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("auth_key", authKey);

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, createMyReqSuccessListener,
                new CommNetWorkErrorListener() {

                    @Override
                    public void onNetworkError(VolleyError error) {
                        showNetworkErrorDialog(TodaysListView.this.getContext());
                    }

                });

        // Tagging the request with this view lets the Volley queue cancel it through cancelAll
        // with the same tag.
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * Adapter over the list taken from mItemArray when it is constructed, and getItemId returns
     * the position. The footer is not part of it, because ListView wraps the adapter to add
     * footers.
     */
    public class TodaysListViewAdapter extends BaseAdapter {

        private ArrayList<TodayViewItem> list;

        public TodaysListViewAdapter() {
            list = mItemArray.getItemList();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Rows are recycled. A new TodaysRawItem stores itself as its own tag, a reused
         * convertView is read back from that tag, and setData then rebinds image and price for the
         * new position.
         */
        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            TodaysRawItem row;

            if (convertView == null) {
                row = new TodaysRawItem(getContext());
                convertView = row;
                convertView.setTag(row);
            } else {
                row = (TodaysRawItem) convertView.getTag();
            }

            row.setData(list.get(arg0));

            return convertView;
        }

        /**
         * Row view: a 92dp box holding a 90dp centred thumbnail, with a 92dp frame drawn over it
         * and a centred price line below.
         */
        public class TodaysRawItem extends LinearLayout {

            private ImageView mItemIv;
            private TextView mPriceTextView;

            private TodayViewItem mItem;

            public TodaysRawItem(Context context) {
                super(context);

                init();
            }

            public void setData(TodayViewItem data) {
                mItem = data;

                displayImage();
                displayPrice();
            }

            private void init() {
                setOrientation(VERTICAL);

                // AbsListView.LayoutParams is used because the row is a direct child of the
                // ListView.
                AbsListView.LayoutParams linearParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                setLayoutParams(linearParams);

                LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(dpToPx(92), dpToPx(92));
                relativeParams.gravity = Gravity.CENTER_HORIZONTAL;
                relativeParams.topMargin = dpToPx(10);

                RelativeLayout imageBox = new RelativeLayout(getContext());
                imageBox.setLayoutParams(relativeParams);
                imageBox.setBackgroundResource(R.drawable.shape_drawable_todays);

                RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(dpToPx(90), dpToPx(90));
                ivParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                ivParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);

                mItemIv = new ImageView(getContext());
                mItemIv.setScaleType(ImageView.ScaleType.FIT_XY);
                mItemIv.setLayoutParams(ivParams);
                mItemIv.setBackgroundResource(R.drawable.shape_drawable_todays);
                imageBox.addView(mItemIv);

                // Added after the image so it draws over it, giving the thumbnail the same
                // shape_drawable_todays edge as the box.
                RelativeLayout frame = new RelativeLayout(getContext());
                frame.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(92), dpToPx(92)));
                frame.setBackgroundResource(R.drawable.shape_drawable_todays);
                imageBox.addView(frame);

                addView(imageBox);

                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                tvParams.gravity = Gravity.CENTER_HORIZONTAL;
                tvParams.topMargin = dpToPx(6);

                mPriceTextView = new TextView(getContext());
                // The price colour depends on the app's package name: one package gets a gray, and
                // every other package gets red.
                if (getContext().getPackageName().equals("com.m18.mobile.android")) {
                    mPriceTextView.setTextColor(Color.parseColor("#5d5d5d"));
                } else {
                    mPriceTextView.setTextColor(Color.RED);
                }
                mPriceTextView.setTextSize(13);
                mPriceTextView.setLayoutParams(tvParams);
                addView(mPriceTextView);

            }

            /**
             * An item with no image URL is skipped. Otherwise the loader, with
             * resetViewBeforeLoading, clears the recycled image and shows the placeholder until
             * the picture arrives.
             */
            private void displayImage() {
                if (mItem.getGd_image() != null) {
                    CommApplication.getUniversalImageLoader().displayImage(mItem.getGd_image(), mItemIv, getTodaysViewDisplayImageOptions());
                }
            }

            /**
             * The sell price arrives as a string. "-1" shows the auction label and "-2" the
             * sold-out label. Any other value is parsed as a double and formatted by PriceUtils,
             * so "15000" is passed as 15000.0.
             */
            private void displayPrice() {
                if (mItem.getSell_price() != null) {
                    if (mItem.getSell_price().equals("-1")) {
                        mPriceTextView.setText(R.string.auction);
                    } else if (mItem.getSell_price().equals("-2")) {
                        mPriceTextView.setText(R.string.sold_out);
                    } else {
                        mPriceTextView.setText(PriceUtils.getCurrencyPrice(getContext(), Double.parseDouble(mItem.getSell_price())));
                    }
                }
            }
        }

    }

    /**
     * Builds new options on each call: a placeholder while loading, memory and disk caching,
     * EXACTLY scaling to the target view size, and RGB_565, which uses 2 bytes per pixel instead
     * of the 4 of ARGB_8888.
     */
    private DisplayImageOptions getTodaysViewDisplayImageOptions() {
        DisplayImageOptions sOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.qstyle_loading_bg400)
                .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return sOptions;
    }

    /**
     * Message centred in the panel behind the list. It shows through whenever the list background
     * is transparent, as setData leaves it for an empty list.
     */
    public class NoItemView extends TextView {

        public NoItemView(Context context) {
            super(context);

            init();
        }

        private void init() {
            RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_HORIZONTAL, -1);
            params.addRule(CENTER_VERTICAL, -1);
            params.leftMargin = dpToPx(5);
            params.rightMargin = dpToPx(5);
            setLayoutParams(params);

            setText(R.string.todays_view_no_item);
            // 0xffababab is an opaque light gray, and the 5dp side margins keep the wrapped text
            // off the panel edges.
            setTextColor(0xffababab);
            setTextSize(12);
            setGravity(Gravity.CENTER);
        }
    }

    public class TodaysListFooterView extends RelativeLayout {

        public TodaysListFooterView(Context context) {
            super(context);

            init();
        }

        /**
         * The footer's content comes entirely from qstyle_footer_todays_list, inflated into this
         * view.
         */
        private void init() {
            LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutInflator.inflate(R.layout.qstyle_footer_todays_list, this, true);
        }

    }

    /**
     * Header showing the recently viewed count. Tapping anywhere on it opens the full list page
     * after the drawer closes.
     */
    public class TodaysListHeaderView extends RelativeLayout implements View.OnClickListener {

        private TextView countView;

        public TodaysListHeaderView(Context context) {
            super(context);

            init();
        }

        private void init() {
            LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutInflator.inflate(R.layout.qstyle_header_todays_list, this, true);

            countView = (TextView) findViewById(R.id.tvCount);
            countView.setIncludeFontPadding(false);

            setOnClickListener(this);
        }

        /**
         * In the Korean locale the label follows the number directly; in other languages a space
         * separates them.
         */
        public void setCountText(String count) {
            if (countView != null) {
                String Language = Locale.getDefault().getLanguage();

                if (Language.equals("ko")) {
                    countView.setText(count + getContext().getString(R.string.qstyle_todays_list_items));
                } else {
                    countView.setText(count + " " + getContext().getString(R.string.qstyle_todays_list_items));
                }
            }
        }

        /**
         * Uses the same close-then-open pattern as onItemClick. It needs setDrawerLayout to have
         * run before the header is tapped, since mDrawerLayout is used directly here.
         */
        @Override
        public void onClick(View v) {
            mDrawerLayout.setRightDrawerListener(TodaysListView.this, new DrawerLayout.DrawerListener() {

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    String openUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/My/ViewToday.aspx";

                    startWebActivity(openUrl);

                    mDrawerLayout.setRightDrawerListener(TodaysListView.this, mDrawerListenerForLoad);
                }

                @Override
                public void onDrawerStateChanged(int arg0) {
                }
            });

            mDrawerLayout.closeDrawers();
        }

    }
}
