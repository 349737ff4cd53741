/*
 * Shows a horizontally scrolling best-seller strip inside an outer list. bind stores the item list
 * in a field that HomeBestSellerAdapter reads for counts and rows. It can also jump the strip to a
 * random position. A touch listener claims horizontal drags from the outer scroller. Taps on the
 * title or on an item open BestSellerActivity, and an item tap first records its goods number in
 * PreferenceManager.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.FlingRecyclerView;

public class MainBestSellerViewHolder extends RecyclerView.ViewHolder {

    private FlingRecyclerView mRecyclerView;
    private TextView mTitle;

    private HomeBestSellerAdapter mAdapter;

    private List<SytadorSearchAPIResult> mBestSellerItems;

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * Start point of the current gesture, written on ACTION_DOWN and compared on each ACTION_MOVE.
     */
    private float oldX = 0;
    private float oldY = 0;

    public MainBestSellerViewHolder(View itemView) {
        super(itemView);

        init();
    }

    private void init() {
        mTitle = (TextView)itemView.findViewById(R.id.best_seller_title);
        mRecyclerView = (FlingRecyclerView)itemView.findViewById(R.id.best_seller_recycler_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        oldX = motionEvent.getX();
                        oldY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float newX = motionEvent.getX();
                        float newY = motionEvent.getY();
                        // A mainly horizontal move asks the grandparent not to intercept, so the
                        // strip keeps the drag. For example, dx 30 and dy 10 claims it, while dx 5
                        // and dy 20 leaves it to the outer scroll.
                        if(Math.abs(newX - oldX) > Math.abs(newY - oldY)) {
                            recyclerView.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                }

                // Always false, so the listener only watches and never consumes events itself.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });

        mTitle.setOnClickListener(v -> {
            // An empty group code means the activity starts with no extra.
            startBestSellerActivity("");
        });
    }

    public void bind(List<SytadorSearchAPIResult> bestSellers, boolean isPositionRandomly) {

        // The adapter reads this field. An adapter already set is notified of the new list.
        mBestSellerItems = bestSellers;

        // Random mode notifies below, so this branch avoids notifying twice when the adapter
        // already exists.
        if(mAdapter == null) {
            mAdapter = new HomeBestSellerAdapter();
            mRecyclerView.setAdapter(mAdapter);
        } else if(!isPositionRandomly) {
            mAdapter.notifyDataSetChanged();
        }

        if(isPositionRandomly) {

            // Refreshes first so the random position is drawn from the new item count.
            mAdapter.notifyDataSetChanged();
            setRandomPosition();
        }
    }

    public void scrollTop() {
        if(mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    private void setRandomPosition() {
        if(mRecyclerView != null && mAdapter != null) {
            // The range is whatever QMathUtils.getRandomInt gives for the current count. The jump
            // is instant, unlike the smooth scroll in scrollTop.
            int position = QMathUtils.getRandomInt(mAdapter.getItemCount());
            mRecyclerView.scrollToPosition(position);
        }
    }

    private class HomeBestSellerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_main_best_seller, viewGroup, false);

            return new MainBestSellerViewHolder.DealsItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            DealsItemViewHolder holder = (DealsItemViewHolder) viewHolder;

            // A null entry leaves the recycled row showing its previous content and click data.
            if(mBestSellerItems.get(position) != null) {
                imageLoader.displayImage(itemView.getContext(), mBestSellerItems.get(position).getM4SImageUrl(), holder.itemImage, CommApplication.getUniversalDisplayImageOptions(), mBestSellerItems.get(position).isAdultGoods());
                holder.itemTitle.setText(mBestSellerItems.get(position).getName());
                double retailPrice = PriceUtils.calculateRetailPrice(itemView.getContext(), mBestSellerItems.get(position), PriceUtils.GoodsType.normal);
                double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), mBestSellerItems.get(position), PriceUtils.GoodsType.normal);
                holder.itemPrice.setSellPriceText(sellPrice, mBestSellerItems.get(position).isSoldOut(), PriceUtils.isAuction(mBestSellerItems.get(position)));

                // Stored on the holder so its click listener knows which goods number and group to
                // open.
                holder.itemNum = mBestSellerItems.get(position).getGdNo();
                holder.groupCode = mBestSellerItems.get(position).getGroupCode();

                // For example, a rate of 25 shows "25%↓". A rate of zero or less hides the badge,
                // which resets rows recycled from a discounted item.
                int rate = PriceUtils.discountRate(retailPrice, sellPrice);
                if(rate > 0) {
                    holder.discountRate.setVisibility(View.VISIBLE);

                    holder.discountRate.setText(Integer.toString(rate));
                    holder.discountRate.append("%\u2193");
                } else {
                    holder.discountRate.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            if(mBestSellerItems==null)
                return 0;

            return mBestSellerItems.size();
        }
    }

    private class DealsItemViewHolder extends RecyclerView.ViewHolder {
        ImageView itemImage;
        TextView itemTitle;
        CellItemTextView itemPrice;
        TextView discountRate;
        String itemNum;
        String groupCode;

        public DealsItemViewHolder(View itemView) {
            super(itemView);

            itemImage = (ImageView) itemView.findViewById(R.id.best_seller_item_image);
            itemTitle = (TextView) itemView.findViewById(R.id.best_seller_item_title);
            itemPrice = (CellItemTextView) itemView.findViewById(R.id.best_seller_item_price);
            discountRate = (TextView) itemView.findViewById(R.id.todays_discount_rate);

            itemView.setOnClickListener(v -> {
                // Rows never bound with a goods number ignore taps.
                if(!TextUtils.isEmpty(itemNum)) {
                    PreferenceManager.getInstance(v.getContext()).setSelectedGdNoValue(itemNum);
                    startBestSellerActivity(groupCode);
                }
            });
        }
    }

    private void startBestSellerActivity(String groupCode) {
        Intent intent = new Intent(itemView.getContext(), BestSellerActivity.class);
        // The "groupThirtyNo" extra is added only for group code "1". Any other code opens the
        // activity without it.
        if(!TextUtils.isEmpty(groupCode) && groupCode.equals("1")) {
            intent.putExtra("groupThirtyNo", groupCode);
        }
        itemView.getContext().startActivity(intent);
    }
}
