/*
 * Shows best-seller products in a horizontal list inside one row of the main screen. bind creates
 * the inner adapter once. Only when isOnScroll is true does it swap in the new item list, refresh
 * the list and jump to a random position. Both the section header and each product cell open
 * BestSellerActivity; a product tap first stores that product's number through PreferenceManager.
 * The inner adapter and cell holder read the outer item list and image loader directly.
 */
package net.sytador.common.shopping.main.holdersQB;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import net.sytador.common.views.FlingRecyclerView;

/**
 * 메인 베스트 셀러 목록
 */
public class MainBestSellerViewHolder extends RecyclerView.ViewHolder {
    /**
     * Loader taken from CommApplication and reused for every cell image.
     */
    private Qoo10ImageLoader imageLoader;

    private FlingRecyclerView mRecyclerView;
    private HomeBestSellerAdapter mAdapter;

    /**
     * Stays null until the first bind with isOnScroll true; until then getItemCount reports zero
     * and the list is empty.
     */
    private List<SytadorSearchAPIResult> mBestSellerItems;

    public MainBestSellerViewHolder(View view) {
        super(view);
        imageLoader = CommApplication.getUniversalImageLoader();
        init();
    }

    private void init() {
        mRecyclerView = (FlingRecyclerView) itemView.findViewById(R.id.best_seller_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));

        itemView.findViewById(R.id.deal_title_layout).setOnClickListener(view -> startBestSellerActivity());
    }

    public void bind(List<SytadorSearchAPIResult> bestSellerItems, boolean isOnScroll) {
        // The adapter is attached once per holder; later binds only change the list it reads.
        if (mAdapter == null) {
            mAdapter = new HomeBestSellerAdapter();
            mRecyclerView.setAdapter(mAdapter);
        }
        // A bind with isOnScroll false leaves the current items and scroll position untouched.
        if (isOnScroll) {
            mBestSellerItems = bestSellerItems;
            mAdapter.notifyDataSetChanged();
            setRandomPosition();
        }
    }

    /**
     * Scrolls to a position drawn from QMathUtils.getRandomInt for the current item count, so the
     * list opens at a varying product; it does nothing before the view and adapter exist.
     */
    public void setRandomPosition() {
        if (mRecyclerView != null && mAdapter != null) {
            int randomColumn = QMathUtils.getRandomInt(mAdapter.getItemCount());
            mRecyclerView.scrollToPosition(randomColumn);
        }
    }

    private void startBestSellerActivity() {
        Intent intent = new Intent(itemView.getContext(), BestSellerActivity.class);
        itemView.getContext().startActivity(intent);
    }


    private class HomeBestSellerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_main_best_seller_quube, parent, false);
            return new DealsItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder reHolder, int position) {
            DealsItemViewHolder holder = (DealsItemViewHolder) reHolder;
            if (mBestSellerItems.get(position) != null) {
                SytadorSearchAPIResult item = mBestSellerItems.get(position);
                // dispType drives both the currency formatting and whether a discount badge may
                // appear.
                String dispType = item.getWholesaleDispType();

                imageLoader.displayImage(itemView.getContext(), item.getM4SImageUrl(), holder.itemImage,
                        CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());

                holder.itemTitle.setText(item.getName());
                // The retail price is computed as a normal good and the sell price as a daily
                // deal, and the badge compares these two figures for the same item.
                double retailPrice = PriceUtils.calculateRetailPrice(itemView.getContext(), mBestSellerItems.get(position), PriceUtils.GoodsType.normal);
                double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.dailydeal);
                holder.itemPrice.setText(PriceUtils.getCurrencyPrice(itemView.getContext(), sellPrice, dispType));
                // Stored on the holder so that the click listener set in its constructor knows
                // which product was tapped.
                holder.itemNum = item.getGdNo();

                // A display type of "P", compared ignoring case, never shows a discount.
                if ("P".equalsIgnoreCase(dispType)) {
                    holder.discountRate.setVisibility(View.GONE);
                } else {
                    // Only a positive rate is shown; for example, a rate of 15 renders as "15%↓",
                    // with the append adding the percent sign and down arrow.
                    int rate = PriceUtils.discountRate(retailPrice, sellPrice);
                    if (rate > 0) {
                        holder.discountRate.setVisibility(View.VISIBLE);
                        holder.discountRate.setText(Integer.toString(rate));
                        holder.discountRate.append("%\u2193");
                    } else {
                        holder.discountRate.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            if (mBestSellerItems != null) {
                return mBestSellerItems.size();
            }
            return 0;
        }
    }


    private class DealsItemViewHolder extends RecyclerView.ViewHolder {
        ImageView itemImage;
        TextView itemTitle;
        TextView itemPrice;
        TextView discountRate;
        String itemNum;

        public DealsItemViewHolder(View itemView) {
            super(itemView);
            itemImage = (ImageView) itemView.findViewById(R.id.best_seller_item_image);
            itemTitle = (TextView) itemView.findViewById(R.id.best_seller_item_title);
            itemPrice = (TextView) itemView.findViewById(R.id.best_seller_item_price);
            discountRate = (TextView) itemView.findViewById(R.id.todays_discount_rate);

            itemView.setOnClickListener(view -> {
                // Taps on a cell that has no product number yet are ignored.
                if (!TextUtils.isEmpty(itemNum)) {
                    // The product number is saved before the activity starts; the header tap opens
                    // the same activity without saving one.
                    PreferenceManager.getInstance(itemView.getContext()).setSelectedGdNoValue(itemNum);
                    startBestSellerActivity();
                }
            });

        }
    }

}
