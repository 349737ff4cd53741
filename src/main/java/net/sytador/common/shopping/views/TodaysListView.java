/*
 * Shows a narrow vertical list of recently viewed goods, one image and price per row, inside a
 * navigation drawer, and opens a web page when a row is tapped. setData must run first: it adds
 * the count header once, picks the count to show, adds the footer when more goods exist than are
 * listed, and installs a new adapter. When a login key is stored, the count comes from a network
 * request whose success listener redoes the header and footer using the server's number. A tap
 * first closes the DrawerLayout passed to setDrawerLayout, and only then opens the page. Scroll
 * callbacks show or hide fade images at the top and bottom edges.
 */
package net.sytador.common.shopping.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.jsonentity.qstyle.MyItemCountData;
import net.sytador.common.newweb.ShoppingWebActivity;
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
 * Holds the list plus two overlay images. mItemArray is shared by setData, the adapter, the click
 * handler and the count-request listener.
 */
public class TodaysListView extends RelativeLayout implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private TodayGoodsData mItemArray;
    private ImageView mOverBgIamgeBottom, mOverBgIamgeTop;
    private TodaysListHeaderView mHeaderView;
    private TodaysListFooterView mFooterView;
    private DrawerLayout mDrawerLayout;

    public TodaysListView(Context context) {
        super(context);
        init();
    }

    public TodaysListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * A null argument is ignored, so the list keeps its earlier data. The adapter is set last,
     * after the header and footer are in place.
     */
    public void setData(TodayGoodsData items) {
        if (items == null)
            return;

        mItemArray = items;

        // The header is created and added only on the first call, so repeated calls never stack
        // extra headers on the list.
        if (mHeaderView == null) {
            mHeaderView = new TodaysListHeaderView(getContext());
            mListView.addHeaderView(mHeaderView);
        }

        // A non-empty login key means the header count comes from the server reply. Without a key,
        // the count string carried in the data is shown as it is.
        String auth_key = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
        if (!TextUtils.isEmpty(auth_key))
            requestAPIForMyItemCount();
        else
            mHeaderView.setCountText(mItemArray.getItemCountString());

        // An empty list gets a transparent background. This lets the NoItemView placed behind the
        // ListView in init show through.
        if (mItemArray.getItemList().size() == 0) {
            mListView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            mListView.setBackgroundColor(Color.WHITE);
        }

        // Logged-in users get their footer from the request's success listener instead. Here the
        // footer is first removed, so it is never added twice. getItemCountString must parse as a
        // decimal int, or parseInt throws NumberFormatException. Example: a count of "12" with 10
        // listed goods adds the footer; "10" with 10 goods does not.
        if (TextUtils.isEmpty(auth_key)) {
            mListView.removeFooterView(mFooterView);
            if (Integer.parseInt(mItemArray.getItemCountString()) > mItemArray.getItemList().size()) {
                if (mFooterView == null)
                    mFooterView = new TodaysListFooterView(getContext());

                mListView.addFooterView(mFooterView);
            }
        }


        // A 15dp bottom padding with clipping turned off lets rows scroll through the padding, so
        // the last row can rise clear of the bottom overlay.
        mListView.setPadding(0, 0, 0, dpToPx(15));
        mListView.setClipToPadding(false);
        mListView.setAdapter(new TodaysListViewAdapter());
    }

    /**
     * Builds the layers from back to front. A 113dp-wide box holds the empty-state text, a plain
     * header copy and the ListView on top. The two 109dp overlay images are added to this view
     * afterwards, so they draw above the list.
     */
    private void init() {
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(dpToPx(113), LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout listLayout = new RelativeLayout(getContext());
        listLayout.setLayoutParams(listParams);

        listLayout.addView(new NoItemView(getContext()));
        listLayout.addView(new TodaysListHeaderView(getContext()));

        mListView = new ListView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mListView.setLayoutParams(params);
        listLayout.addView(mListView);

        // Image loading keeps running during slow scrolling and pauses only during a fling,
        // because of the false and true flags. The onScroll override adds the edge overlay
        // toggling.
        mListView.setOnScrollListener(new PauseOnScrollListener(CommApplication.getUniversalImageLoader(), false, true) {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);


                // The top overlay hides only when the first row (the header, once added) is
                // visible.
                if (firstVisibleItem == 0) {
                    if (mOverBgIamgeTop != null) {
                        mOverBgIamgeTop.setVisibility(View.GONE);
                    }
                } else {
                    if (mOverBgIamgeTop != null) {
                        mOverBgIamgeTop.setVisibility(View.VISIBLE);
                    }
                }

                // This is true when the last row is visible. Example: 8 rows in total, 5 visible,
                // first visible 3 gives 3 == 8 - 5, so the bottom overlay hides. totalItemCount
                // includes the header and footer rows.
                if (firstVisibleItem == totalItemCount - visibleItemCount) {
                    if (mOverBgIamgeBottom != null) {
                        mOverBgIamgeBottom.setVisibility(View.GONE);
                    }
                } else {
                    if (mOverBgIamgeBottom != null) {
                        mOverBgIamgeBottom.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
            }
        });
        mListView.setDivider(null);

        mListView.setOnItemClickListener(this);

        listLayout.setBackgroundResource(R.drawable.shopping_todays_list_bg);

        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(dpToPx(109), LinearLayout.LayoutParams.WRAP_CONTENT);
        bgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bgParams.leftMargin = dpToPx(4);
        mOverBgIamgeBottom = new ImageView(getContext());
        mOverBgIamgeBottom.setImageResource(R.drawable.shopping_bg_over_b);
        mOverBgIamgeBottom.setScaleType(ImageView.ScaleType.FIT_XY);
        mOverBgIamgeBottom.setLayoutParams(bgParams);

        RelativeLayout.LayoutParams bgParams1 = new RelativeLayout.LayoutParams(dpToPx(109), LinearLayout.LayoutParams.WRAP_CONTENT);
        bgParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        bgParams1.leftMargin = dpToPx(4);
        mOverBgIamgeTop = new ImageView(getContext());
        mOverBgIamgeTop.setImageResource(R.drawable.shopping_bg_over_t);
        mOverBgIamgeTop.setLayoutParams(bgParams1);
        mOverBgIamgeTop.setScaleType(ImageView.ScaleType.FIT_XY);

        addView(listLayout);
        addView(mOverBgIamgeBottom);
        addView(mOverBgIamgeTop);
    }

    private int dpToPx(int p) {
        return AppUtils.dipToPx(getContext(), p);
    }

    /**
     * Nothing happens unless setDrawerLayout has been called. Positions count the header as row 0,
     * so goods rows are 1 to the list size and the footer is the list size plus 1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (mDrawerLayout != null) {
            // Open the page only after the drawer has finished closing
            mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    // Closings reported for the view with id sideMenu open no page.
                    if (drawerView.getId() != R.id.sideMenu) {
                        // Header (position 0) and footer open the full list; other rows open the item
                        if (position == 0 || position > mItemArray.getItemList().size()) {
                            String openUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/My/ViewToday.aspx";
                            startWebActivity(openUrl);

                        } else {
                            String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
                            // The header takes position 0, so position 1 maps to list index 0.
                            // Example: with 4 goods, position 3 opens the goods code at index 2,
                            // and position 5 (the footer) takes the full-list branch.
                            String gd_no = mItemArray.getItemList().get(position - 1).getGd_no();
                            String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, gd_no);
                            startWebActivity(openUrl);
                        }
                    }

                    // Putting back the empty listener makes this handler one-shot. Later drawer
                    // closes then do not reopen the last tapped page.
                    mDrawerLayout.setDrawerListener(mDrawerListenerForLoad);
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });
            // Closing the drawers triggers onDrawerClosed above, which opens the page.
            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * Must be called with a non-null drawer before rows can react to taps. It sets the empty
     * resting listener as the drawer's current one.
     */
    public void setDrawerLayout(DrawerLayout drawer) {
        this.mDrawerLayout = drawer;
        mDrawerLayout.setDrawerListener(mDrawerListenerForLoad);
    }

    /**
     * Every callback is empty. It is the resting listener that onDrawerClosed swaps back in after
     * each tap.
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
        public void onDrawerStateChanged(int newState) {
        }
    };

    /**
     * Passes the page address under the "url" extra to ShoppingWebActivity.
     */
    private void startWebActivity(String path) {
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        webIntent.putExtra("url", path);
        getContext().startActivity(webIntent);
    }

    /**
     * Parses the reply with Gson into MyItemCountData. It changes nothing when the result or its
     * item-count part is null. The code relies on mItemArray having been set by setData, which
     * starts this request.
     */
    private Response.Listener<JSONObject> createMyReqSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Gson gson = new Gson();
            MyItemCountData result = gson.fromJson(response.toString(), MyItemCountData.class);

            if (result != null && result.getItemCount() != null) {
                int count = result.getItemCount().getTodaysViewCount();

                if (mHeaderView != null) {
                    mHeaderView.setCountText(String.valueOf(count));
                }

                // Follows the same footer rule as setData, but uses the server's count. Example: a
                // count of 15 with 10 listed goods adds the footer.
                mListView.removeFooterView(mFooterView);
                if (count > mItemArray.getItemList().size()) {
                    if (mFooterView == null) {
                        mFooterView = new TodaysListFooterView(getContext());
                    }
                    mListView.addFooterView(mFooterView);

                }
            }
        }
    };

    /**
     * Sends the stored auth_key as JSON to the "GetMyItemCount" open API through the shared Volley
     * queue. The error handler is empty, so on failure the header keeps whatever text it already
     * had.
     */
    public void requestAPIForMyItemCount() {
        String authKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();

        QstyleOpenAPIManager openAPIManager = new QstyleOpenAPIManager();
        String openApiURL = openAPIManager.getOpenAPIFullUrl("GetMyItemCount");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("auth_key", authKey);

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL
                , jObject, createMyReqSuccessListener, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                    }
                });
        // Tagging with this view lets Volley's cancelAll(tag) target this view's pending requests.
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * Grey 12sp text centred in the list box, with 5dp side margins. It is seen only while the
     * list above it is transparent.
     */
    public class NoItemView extends TextView {

        public NoItemView(Context context) {
            super(context);
            init();
        }

        private void init() {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params.leftMargin = dpToPx(5);
            params.rightMargin = dpToPx(5);
            setLayoutParams(params);

            setText(R.string.todays_view_no_item);

            setTextColor(0xffababab);
            setTextSize(12);
            setGravity(Gravity.CENTER);
        }
    }

    /**
     * Inflates the footer layout. A tap on it opens the full recently-viewed page, because its
     * position is past the list size.
     */
    public class TodaysListFooterView extends RelativeLayout {

        public TodaysListFooterView(Context context) {
            super(context);
            init();
        }

        private void init() {
            LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutInflator.inflate(R.layout.shopping_footer_todays_list, this, true);
        }
    }

    /**
     * countView stays null if the inflated layout has no tvCount, and then setCountText does
     * nothing.
     */
    public class TodaysListHeaderView extends RelativeLayout {
        private TextView countView;

        public TodaysListHeaderView(Context context) {
            super(context);
            init();
        }

        private void init() {
            LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutInflator.inflate(R.layout.shopping_header_todays_list, this, true);

            countView = (TextView) findViewById(R.id.tvCount);
        }

        public void setCountText(String count) {
            if (countView != null) {
                // Wraps the count in parentheses, for example "7" becomes "(7)".
                countView.setText("(" + count + ")");
            }
        }
    }

    /**
     * Keeps the list reference taken when it is built, so setData installs a new adapter for each
     * new data set. Item ids are just the positions.
     */
    public class TodaysListViewAdapter extends BaseAdapter {
        private ArrayList<TodayGoodsData.TodayViewItem> list;

        public TodaysListViewAdapter() {
            list = mItemArray.getItemList();
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TodaysRawItem row;
            // A new row stores itself as its own tag, and a recycled row is read back from the
            // tag. Either way setData rebinds it to the current item.
            if (convertView == null) {
                row = new TodaysRawItem(getContext());
                convertView = row;
                convertView.setTag(row);
            } else {
                row = (TodaysRawItem) convertView.getTag();
            }

            row.setData(list.get(position));
            return convertView;
        }

        /**
         * Stacks a 92dp framed box around a centred 90dp image, with 10dp above it, then a red
         * 13sp price 6dp below.
         */
        public class TodaysRawItem extends LinearLayout {
            private ImageView mItemIv;
            private TextView mPriceTextView;
            private TodayGoodsData.TodayViewItem mItem;

            public TodaysRawItem(Context context) {
                super(context);
                init();
            }

            public void setData(TodayGoodsData.TodayViewItem data) {
                mItem = data;

                displayImage();

                displayPrice();
            }

            private void init() {
                setOrientation(LinearLayout.VERTICAL);

                AbsListView.LayoutParams linearParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                setLayoutParams(linearParams);

                LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(dpToPx(92), dpToPx(92));
                relativeParams.gravity = Gravity.CENTER_HORIZONTAL;
                relativeParams.topMargin = dpToPx(10);

                RelativeLayout imageBox = new RelativeLayout(getContext());
                imageBox.setLayoutParams(relativeParams);
                imageBox.setBackgroundResource(R.drawable.shape_drawable_todays);

                RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(dpToPx(90), dpToPx(90));
                ivParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                ivParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

                mItemIv = new ImageView(getContext());
                mItemIv.setScaleType(ImageView.ScaleType.FIT_XY);
                mItemIv.setLayoutParams(ivParams);
                mItemIv.setBackgroundResource(R.drawable.shape_drawable_todays);
                imageBox.addView(mItemIv);

                addView(imageBox);

                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                tvParams.gravity = Gravity.CENTER_HORIZONTAL;
                tvParams.topMargin = dpToPx(6);

                mPriceTextView = new TextView(getContext());
                mPriceTextView.setTextColor(Color.RED);
                mPriceTextView.setTextSize(13);
                mPriceTextView.setLayoutParams(tvParams);

                addView(mPriceTextView);
            }

            /**
             * A null image URL starts no load, so a recycled row keeps the drawable it already
             * shows.
             */
            private void displayImage() {
                if (mItem.getGd_image() != null)
                    CommApplication.getUniversalImageLoader().displayImage(
                            mItem.getGd_image(),
                            mItemIv,
                            getTodaysViewDisplayImageOptions());
            }

            /**
             * Any price other than the two codes must parse as a double, or parseDouble throws
             * NumberFormatException. A null price leaves the current text unchanged.
             */
            private void displayPrice() {
                if (mItem.getSell_price() != null) {
                    // "-1" and "-2" are special price codes for auction and sold-out items
                    if (mItem.getSell_price().equals("-1"))
                        mPriceTextView.setText(R.string.auction);
                    else if (mItem.getSell_price().equals("-2"))
                        mPriceTextView.setText(R.string.sold_out);
                    else
                        mPriceTextView.setText(PriceUtils.getCurrencyPrice(getContext(), Double.parseDouble(mItem.getSell_price())));
                }
            }
        }
    }

    /**
     * Builds new options on each call. Resetting the view before loading clears a recycled row's
     * old image while the loading drawable shows. Images are cached in memory and on disk. RGB_565
     * uses 2 bytes per pixel instead of the 4 that ARGB_8888 needs.
     */
    private DisplayImageOptions getTodaysViewDisplayImageOptions() {
        DisplayImageOptions sOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.shopping_all_images_loading280)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        return sOptions;
    }
}
