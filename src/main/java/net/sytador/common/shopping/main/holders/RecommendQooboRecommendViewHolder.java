/*
 * Shows a horizontal strip of recommended goods inside a vertically scrolling main list, visible
 * only to logged-in users with a non-empty recommendation list. bind stores the list in a field
 * that the inner RecommendAdapter reads for its count and for every row, so each bind must be
 * followed by a refresh of that adapter. The touch listener keeps sideways swipes inside the
 * strip. Each row keeps the link it opens on click, and for SG and US a fixed banner number is
 * added to that link.
 */
package net.sytador.common.shopping.main.holders;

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

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.FlingRecyclerView;
import net.sytador.qlibrary.utils.UriHelper;

public class RecommendQooboRecommendViewHolder extends MainBaseRecyclerViewAdapter<BannerDataList> {

    private FlingRecyclerView recommendRecyclerView;
    /**
     * Image loader taken from the application and used for every row's image.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    /**
     * List shared with RecommendAdapter; bind replaces this reference, and a null list gives an
     * item count of zero.
     */
    private List<SytadorSearchAPIResult> recommendList;

    /**
     * Created on the first visible bind and reused afterwards, so later binds only notify it.
     */
    private RecommendAdapter recommendAdapter;

    /**
     * Touch-down position, kept between DOWN and MOVE events to judge which way the finger is
     * moving.
     */
    private float oldX = 0, oldY = 0;

    public RecommendQooboRecommendViewHolder(View itemView) {
        super(itemView);
        recommendRecyclerView = itemView.findViewById(R.id.recommend_recycler_view);

        recommendRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        recommendRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, MotionEvent e) {
                int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        oldX = e.getX();
                        oldY = e.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: a move of 30px across and 10px down counts as horizontal, so
                        // the parent is told not to intercept; 10 across and 30 down, or equal
                        // distances, leave the outer list free to scroll vertically.
                        float absoluteX = Math.abs(e.getX() - oldX);
                        float absoluteY = Math.abs(e.getY() - oldY);
                        if (absoluteX > absoluteY) {    // 가로 이동
                            // Goes two levels up from the strip and asks that view, and through
                            // Android's propagation its ancestors, not to intercept the rest of
                            // this gesture, so the outer list does not take over a sideways swipe.
                            rv.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                }
                // Returning false never claims the gesture, so the strip's own scrolling still
                // handles it.
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    public void bind(List<SytadorSearchAPIResult> recommendList) {
        this.recommendList = recommendList;

        // Login is checked on every bind, so after a logout the next bind hides the strip even
        // when data is present; a null or empty list also hides it.
        if (PreferenceLoginManager.getInstance(getContext()).isLogin() && recommendList != null && recommendList.size() > 0) {
            recommendRecyclerView.setVisibility(View.VISIBLE);

            if (recommendAdapter == null) {
                recommendAdapter = new RecommendAdapter();
                recommendRecyclerView.setAdapter(recommendAdapter);
            }

            // Reloads rows from the newly stored list, since the adapter keeps no list of its own.
            recommendAdapter.notifyDataSetChanged();
        } else {
            recommendRecyclerView.setVisibility(View.GONE);
        }
    }

    private class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_main_qoobo_recommend, parent, false);

            return new RecommendItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RecommendItemViewHolder recommendItemViewHolder = (RecommendItemViewHolder) holder;
            // Only the two ends get a 13dp gap; middle rows are reset to zero because recycled
            // views keep the margins of their last position. With a single item, position 0 takes
            // the first branch and gets only the left gap.
            if (position == 0) {
                ((ViewGroup.MarginLayoutParams) recommendItemViewHolder.itemView.getLayoutParams()).setMargins(AppUtils.dipToPx(itemView.getContext(), 13f), 0, 0, 0);
            } else if (position == recommendList.size() - 1) {
                ((ViewGroup.MarginLayoutParams) recommendItemViewHolder.itemView.getLayoutParams()).setMargins(0, 0, AppUtils.dipToPx(itemView.getContext(), 13f), 0);
            } else {
                ((ViewGroup.MarginLayoutParams) recommendItemViewHolder.itemView.getLayoutParams()).setMargins(0, 0, 0, 0);
            }

            // A null entry still takes a row but skips image, price and link.
            if (recommendList.get(position) != null) {
                imageLoader.displayImage(itemView.getContext(), recommendList.get(position).getM4SImageUrl(),
                        recommendItemViewHolder.itemImage, CommApplication.getUniversalDisplayImageOptions(), recommendList.get(position).isAdultGoods());

                // 상품 판매가
                double salesPrice = PriceUtils.calculateSellPrice(itemView.getContext(), recommendList.get(position), PriceUtils.GoodsType.dailydeal);
                // The sale price is computed with the dailydeal goods type and then formatted by
                // getCurrencyPrice.
                recommendItemViewHolder.itemPrice.setText(PriceUtils.getCurrencyPrice(itemView.getContext(), salesPrice));

                // Stored on the row holder so the click listener, set once in the constructor,
                // opens the link of whichever item was bound last.
                recommendItemViewHolder.mLinkUrl = recommendList.get(position).getLinkUrl();
            }
        }

        @Override
        public int getItemCount() {
            if (recommendList != null) {
                return recommendList.size();
            }
            return 0;
        }
    }

    private class RecommendItemViewHolder extends RecyclerView.ViewHolder {
        ImageView itemImage;
        TextView itemPrice;
        String mLinkUrl;

        public RecommendItemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.recommend_img);
            itemPrice = itemView.findViewById(R.id.recommend_price);

            itemView.setOnClickListener(v -> {
                // A null or empty link makes the click do nothing.
                if (!TextUtils.isEmpty(mLinkUrl)) {
                    String finalLinkUrl = mLinkUrl;

                    String bannerNo = null;
                    // SG is checked first, so if both checks would match, SG's banner number is
                    // used; other nations open the link unchanged.
                    if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                        bannerNo = "1845690";
                    } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                        bannerNo = "192565";
                    }

                    if (!TextUtils.isEmpty(bannerNo)) {
                        // banner_no is added to the link's query through UriHelper before the URL
                        // is opened.
                        UriHelper uriHelper = new UriHelper(finalLinkUrl);
                        uriHelper.addParameter("banner_no", bannerNo, true);
                        finalLinkUrl = uriHelper.getUri().toString();
                    }

                    AppUtils.startActivityWithUrl(v.getContext(), finalLinkUrl);
                }
            });
        }
    }
}
