/*
 * Shows a titled, horizontally scrolling strip of box-sale items inside a vertically scrolling
 * list, and sends taps to a companion app through a custom-scheme URI or to the web deal page.
 * bind stores the item list that the inner adapter reads, creates that adapter once, refreshes it
 * and jumps to a random position. The adapter inflates one small holder per item and fills in the
 * image, name, converted price, unit text and discount from that shared list. A touch listener on
 * the strip keeps horizontal drags from being taken by an outer scroller. The title and each item
 * first try the companion app when it is installed, then fall back to a web URL that is wrapped in
 * a login pass-through when the user is logged in.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResultQB;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.FlingRecyclerView;
import net.sytador.common.views.UnitItemView;
import net.sytador.qlibrary.utils.UriHelper;

public class MainBoxSaleViewHolder extends RecyclerView.ViewHolder {

    /**
     * One image loader from the application is shared by every item this holder binds.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    private HomeBoxSaleAdapter mAdapter;
    private TextView mTitle;
    private FlingRecyclerView mRecyclerView;
    /**
     * Set only by bind and read by the adapter on each bind and count; the list belongs to the
     * caller, and null shows zero items.
     */
    private List<SytadorSearchAPIResultQB> mBoxSaleItems;
    /**
     * Position of the last ACTION_DOWN, kept so that the next ACTION_MOVE can measure how far the
     * finger travelled on each axis.
     */
    private float oldX = 0f, oldY = 0f;

    public MainBoxSaleViewHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        mTitle = itemView.findViewById(R.id.best_seller_title);
        mRecyclerView = itemView.findViewById(R.id.best_seller_recycler_view);
        // Horizontal and not reversed, so position 0 is at the left edge.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        oldX = e.getX();
                        oldY = e.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //abs => 좌우 터치 / 상하 터치 판단
                        if (Math.abs(e.getX() - oldX) > Math.abs(e.getY() - oldY)) {
                            // Example: down at (100, 200), move to (130, 210) gives dx 30 > dy 10,
                            // so the drag counts as horizontal and the strip's grandparent is
                            // asked not to intercept. Vertical drags make no request, so the outer
                            // list can still scroll.
                            rv.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                }
                // Returning false never claims the gesture here, so the strip's own scrolling
                // still receives every event.
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        mTitle.setOnClickListener(view -> {
            // The companion-app path is tried only when that package is installed; otherwise
            // control goes straight to the web fallback below.
            if (AppUtils.isInstalledApplication(itemView.getContext(), "xyz.quube.mobile")) {
                UriHelper uriHelper = new UriHelper("qube://relatedAppLogin?");
                String joinedNationCode = PreferenceLoginManager.getInstance(itemView.getContext()).getJoinedNationList();
                // Login credentials are added to the deep link only when the user is logged in and
                // the joined-nation list contains "QB" in any case. Otherwise the link carries
                // only next_url.
                if (PreferenceLoginManager.getInstance(itemView.getContext()).isLogin() && joinedNationCode.toUpperCase().contains("QB")) {
                    String loginKeyValue = PreferenceLoginManager.getInstance(itemView.getContext()).getLoginKeyValue();
                    String loginId = PreferenceLoginManager.getInstance(itemView.getContext()).getLoginInfoValue().getUserName();
                    String targetServiceType = DefaultDataManager.getInstance(itemView.getContext()).getServiceNationType().name();
                    uriHelper.addParameter("key_value", loginKeyValue, true);
                    uriHelper.addParameter("cust_nm", loginId, true);
                    uriHelper.addParameter("request_nation_cd", targetServiceType, true);
                }
                uriHelper.addParameter("next_url", "https://m.dealapp.example/gmkt.inc/Deal/TodaysSale.aspx", true);

                // If the custom-scheme URI can be opened, it is launched and the web fallback is
                // skipped; if not, control falls through to the web branch.
                if (AppUtils.canOpenIntentScheme(itemView.getContext(), uriHelper.getUri().toString(), 570)) {
                    AppUtils.sendIntentActionView(itemView.getContext(), uriHelper.getUri().toString());
                    return;
                }
            }

            // For a logged-in user the URLs are nested: the deal page goes inside a front login
            // pass URL as nextUrl, which in turn goes inside the mobile pass URL together with the
            // login key.
            if (PreferenceLoginManager.getInstance(itemView.getContext()).isLogin()) {
                String loginKeyValue = PreferenceLoginManager.getInstance(itemView.getContext()).getLoginKeyValue();
                String websiteUrl = AppInitializer.sApplicationInfo.getWebSiteUrl();
                UriHelper uriHelper = new UriHelper(websiteUrl + "/gmkt.inc/Login/FrontLoginPass.aspx");
                String boxSaleUrl = "https://m.dealweb.example/gmkt.inc/Deal/TodaysSale.aspx?";
                uriHelper.addParameter("nextUrl", boxSaleUrl, true);
                uriHelper.addParameter("svc_nation_cd", "QB", true);
                uriHelper.addParameter("type", "QBBulk", true);
                UriHelper loginUriHelper = new UriHelper(websiteUrl + "/gmkt.inc/Mobile/MobilePass.aspx");
                loginUriHelper.addParameter("next_url", uriHelper.getUri().toString(), true);
                loginUriHelper.addParameter("key_value", loginKeyValue, true);

                // GO_FRONT_SAFARI is appended as raw text after the encoded query, not through
                // addParameter.
                AppUtils.startActivityWithUrl(itemView.getContext(), loginUriHelper.getUri().toString() + "&GO_FRONT_SAFARI");
            } else {
                // The page URL already ends in "?", so the result ends with "?&GO_FRONT_SAFARI".
                AppUtils.startActivityWithUrl(itemView.getContext(), "https://m.dealweb.example/gmkt.inc/Deal/TodaysSale.aspx?" + "&GO_FRONT_SAFARI");
            }
        });
    }

    /**
     * Inner class so that it can read mBoxSaleItems and itemView from the enclosing holder
     * directly.
     */
    private class HomeBoxSaleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_main_box_sale, viewGroup, false);
            return new BoxSaleItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BoxSaleItemViewHolder vh = (BoxSaleItemViewHolder) holder;
            // A null entry is skipped completely, so a recycled holder keeps whatever views and
            // click listener it had before.
            if (mBoxSaleItems.get(position) != null) {
                SytadorSearchAPIResultQB item = mBoxSaleItems.get(position);
                // Box-sale "to" items prefer the banner image. If the chosen URL is null or empty,
                // it falls back to the M4S image URL.
                String imageUrl = item.isBoxSaleTypeTo() ? item.getImageBanner1() : item.getM4SImageUrl();

                if (null == imageUrl) {
                    imageUrl = item.getM4SImageUrl();
                } else if (imageUrl.isEmpty()) {
                    imageUrl = item.getM4SImageUrl();
                }
                // The adult-goods flag is passed through so the loader can treat adult items
                // differently.
                imageLoader.displayImage(itemView.getContext(), imageUrl, vh.itemImage, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());

                vh.itemTitle.setText(item.getName());
                String selectCurrencyType = AppInitializer.sApplicationInfo.getCurrencyCode();
                String sourceCurrencyCode = item.getSourceCurrencyCode();
                // The rate converts from the item's source currency to the currency selected in
                // the app. It feeds the sell price directly and the retail price as a string.
                float quubeItemExchangeRate = CurrencyDataHelper.getInstance().getExchangeRateForQuubeItem(sourceCurrencyCode, selectCurrencyType);
                double dealSellPrice = PriceUtils.calculateSellPrice(item, PriceUtils.GoodsType.normal, quubeItemExchangeRate);
                double retailPrice = PriceUtils.calculateRetailPriceInQuubeItem(itemView.getContext(), item, PriceUtils.GoodsType.normal, String.valueOf(quubeItemExchangeRate));

                vh.itemPrice.setSellPrice(dealSellPrice, item.isSoldOut(), PriceUtils.isAuction(item), item.getWholesaleDispType());
                vh.url = item.getLinkUrl();

                // The unit text is computed from the converted sell price and hidden when the item
                // has no unit symbol. INVISIBLE keeps its space in the layout.
                vh.unitPrice.setUnitText(item, dealSellPrice);
                if (TextUtils.isEmpty(item.getUnitSymbol())) {
                    vh.unitPrice.setVisible(View.INVISIBLE);
                }
                // When the wholesale display type is "P" (checked without regard to case), both
                // the unit text and the discount are hidden.
                if (!"P".equalsIgnoreCase(item.getWholesaleDispType())) {
                    // Only a positive rate is shown: for example, 15 is displayed as "15%↓". A
                    // rate of zero or less hides the label.
                    int discount = PriceUtils.discountRate(retailPrice, dealSellPrice);
                    if (discount > 0) {
                        vh.discountText.setVisibility(View.VISIBLE);
                        vh.discountText.setText(Integer.toString(discount));
                        vh.discountText.append("%\u2193");
                    } else {
                        vh.discountText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    vh.unitPrice.setVisible(View.INVISIBLE);
                    vh.discountText.setVisibility(View.INVISIBLE);
                }

                // The listener captures this position's item. Taps on items with an empty link URL
                // do nothing.
                vh.itemView.setOnClickListener(view -> {
                    String url = item.getLinkUrl();
                    if (!TextUtils.isEmpty(url)) {
                        if (AppUtils.isInstalledApplication(itemView.getContext(), "xyz.quube.mobile")) {
                            // The companion-app deep link wraps a deal-page URL that carries this
                            // item's goods number as "fit". The deal-page URL goes in the same
                            // next_url nesting that the title click uses.
                            String boxSaleUrl = "https://m.dealapp.example/gmkt.inc/Deal/TodaysSale.aspx";
                            UriHelper boxSaleUriHelper = new UriHelper(boxSaleUrl);
                            boxSaleUriHelper.addParameter("type", "QBBulk", true);
                            boxSaleUriHelper.addParameter("fit", item.getGdNo(), true);

                            UriHelper uriHelper = new UriHelper("qube://relatedAppLogin?");
                            String joinedNationCode = PreferenceLoginManager.getInstance(itemView.getContext()).getJoinedNationList();
                            if (PreferenceLoginManager.getInstance(itemView.getContext()).isLogin() && joinedNationCode.toUpperCase().contains("QB")) {
                                String loginKeyValue = PreferenceLoginManager.getInstance(itemView.getContext()).getLoginKeyValue();
                                String loginId = PreferenceLoginManager.getInstance(itemView.getContext()).getLoginInfoValue().getUserName();
                                String targetServiceType = DefaultDataManager.getInstance(itemView.getContext()).getServiceNationType().name();
                                uriHelper.addParameter("key_value", loginKeyValue, true);
                                uriHelper.addParameter("cust_nm", loginId, true);
                                uriHelper.addParameter("request_nation_cd", targetServiceType, true);
                            }
                            uriHelper.addParameter("next_url", boxSaleUriHelper.getUri().toString(), true);
                            if (AppUtils.canOpenIntentScheme(itemView.getContext(), uriHelper.getUri().toString(), 570)) {
                                AppUtils.startActivityWithUrl(itemView.getContext(), uriHelper.getUri().toString());
                                return;
                            }
                        }

                        // On the web fallback, the app host in the item link is swapped for the
                        // web host before the link is opened.
                        if (url.toLowerCase().contains("dealapp.example"))
                            url = url.replace("dealapp.example", "dealweb.example");

                        // A logged-in user goes through the mobile pass URL with the item link as
                        // next_url. Otherwise the item link is opened directly, with the same
                        // suffix in both cases.
                        if (PreferenceLoginManager.getInstance(itemView.getContext()).isLogin()) {
                            String loginKeyValue = PreferenceLoginManager.getInstance(itemView.getContext()).getLoginKeyValue();
                            String websiteUrl = AppInitializer.sApplicationInfo.getWebSiteUrl();
                            UriHelper uriHelper = new UriHelper(websiteUrl + "/gmkt.inc/Mobile/MobilePass.aspx");
                            uriHelper.addParameter("next_url", url, true);
                            uriHelper.addParameter("key_value", loginKeyValue, true);

                            AppUtils.startActivityWithUrl(itemView.getContext(), uriHelper.getUri().toString() + "&GO_FRONT_SAFARI");
                        } else {
                            AppUtils.startActivityWithUrl(itemView.getContext(), url + "&GO_FRONT_SAFARI");
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list reports zero items, so the strip can be attached before any data is
            // bound.
            return mBoxSaleItems != null ? mBoxSaleItems.size() : 0;
        }
    }

    /**
     * The adapter is created and attached only on the first bind. Later binds replace the list
     * reference and refresh the whole strip.
     */
    public void bind(List<SytadorSearchAPIResultQB> itemList) {
        mBoxSaleItems = itemList;

        if (mAdapter == null) {
            mAdapter = new HomeBoxSaleAdapter();
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();

        // Runs after the refresh so that the random position is drawn from the new item count.
        setRandomPosition();
    }

    private void startBestSellerActivity(String no) {
        Intent intent = new Intent(itemView.getContext(), BestSellerActivity.class);
        if (!TextUtils.isEmpty(no) && no.equals("1")) {
            intent.putExtra("groupThirtyNo", no);
        }
        itemView.getContext().startActivity(intent);
    }

    public void scrollTop() {
        if (mRecyclerView != null)
            mRecyclerView.smoothScrollToPosition(0);
    }


    /**
     * The random index comes from QMathUtils.getRandomInt, called with the current item count. The
     * strip then jumps there without animation.
     */
    private void setRandomPosition() {
        if (mRecyclerView != null && mAdapter != null) {
            int randomInt = QMathUtils.getRandomInt(mAdapter.getItemCount());
            mRecyclerView.scrollToPosition(randomInt);
        }
    }

    /**
     * View references are looked up once when the holder is created and reused for every item
     * bound into it.
     */
    private class BoxSaleItemViewHolder extends RecyclerView.ViewHolder {
        ImageView itemImage;
        TextView itemTitle;
        UnitItemView unitPrice;
        CellItemTextView itemPrice;
        TextView discountText;
        /**
         * Filled from the item's link URL during binding. The click listener reads the link from
         * the item itself.
         */
        String url;

        public BoxSaleItemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.box_sale_item_image);
            itemTitle = itemView.findViewById(R.id.box_sale_item_title);
            unitPrice = itemView.findViewById(R.id.box_sale_unit_text);
            itemPrice = itemView.findViewById(R.id.box_sale_item_price);
            discountText = itemView.findViewById(R.id.discount_rate);
        }
    }
}
