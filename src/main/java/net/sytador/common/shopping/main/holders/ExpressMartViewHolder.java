/*
 * A main-screen row with a header icon and a title that both open the Express Mart web page, above
 * a nested vertical RecyclerView of goods. bindData copies the given list into expressMartData.
 * The inner adapter reads that list for its item count and passes it to each item holder, and it
 * is created on the first bind only. Each item holder fills in the image, title, prices, discount,
 * sold count, ship-from code, ship-to flag and seller name. It also stores the goods link, which a
 * tap on the row opens.
 */
package net.sytador.common.shopping.main.holders;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QShipToFlagUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;

public class ExpressMartViewHolder extends MainBaseRecyclerViewAdapter<List<SytadorSearchAPIResult>> {

    private ImageView mExpressMartIcon;
    private TextView mExpressMartTitle;
    private RecyclerView mRecyclerView;
    private ExpressMartRecyclerAdapter mAdapter;
    /**
     * Owned by this holder and read directly by the inner adapter. bindData replaces its contents
     * rather than the reference, so the adapter always sees the current items.
     */
    private List<SytadorSearchAPIResult> expressMartData;

    public ExpressMartViewHolder(@NonNull final View itemView) {
        super(itemView);

        mExpressMartIcon = (ImageView) itemView.findViewById(R.id.main_express_icon);
        mExpressMartTitle = (TextView) itemView.findViewById(R.id.main_express_title);
        mRecyclerView = (RecyclerView) itemView.findViewById(R.id.main_express_recycler_view);
        // The item count changes with each bind, so the nested list's size is not declared fixed.
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mExpressMartIcon.setOnClickListener(v -> startUrl());
        mExpressMartTitle.setOnClickListener(v -> startUrl());

        expressMartData = new ArrayList<>();
    }


    public void startUrl() {
        // Built from the site URL in the application info plus a fixed page path.
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Express/ExpressMart.aspx";
        AppUtils.startActivityWithUrl(itemView.getContext(), url);
    }

    @Override
    public void bindData(List<SytadorSearchAPIResult> data) {
        // A null list would throw here after the old items had already been cleared.
        expressMartData.clear();
        expressMartData.addAll(data);

        // The adapter is created and attached on the first bind; later binds only notify it.
        if (mAdapter == null){
            mAdapter = new ExpressMartRecyclerAdapter();
            mRecyclerView.setAdapter(mAdapter);
        }

        // Rebinds every nested row, since any item in the copied list may have changed.
        mAdapter.notifyDataSetChanged();
    }


    class ExpressMartItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each item holder gets its own reference to the shared image loader.
         */
        private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
        private ImageView mItemImage;
        private TextView mItemTitle;
        private TextView mDiscountRate;
        private TextView mShipFrom;
        private View mShipDivider;
        private ShippingPriceTag mShipTag;
        private CellItemTextView mRetailPrice;
        private CellItemTextView mSellPrice;
        private TextView mLeftCount;
        private TextView mSellerTitle;
        /**
         * Set at the end of bind and read by the row click listener, so a tap opens the most
         * recently bound item; it is null before the first bind.
         */
        private String mItemUrl;

        public ExpressMartItemViewHolder(View itemView) {
            super(itemView);
            mItemImage = (ImageView) itemView.findViewById(R.id.express_item_image);
            mItemTitle = (TextView) itemView.findViewById(R.id.express_item_title);
            mDiscountRate = (TextView) itemView.findViewById(R.id.express_discount_rate);
            mShipFrom = (TextView) itemView.findViewById(R.id.express_ship_nation);
            mShipDivider = itemView.findViewById(R.id.express_ship_divider);
            mShipTag = (ShippingPriceTag) itemView.findViewById(R.id.express_ship_tag);
            mRetailPrice = (CellItemTextView) itemView.findViewById(R.id.express_retail_price);
            mSellPrice = (CellItemTextView) itemView.findViewById(R.id.express_sell_price);
            mLeftCount = (TextView) itemView.findViewById(R.id.express_left_count);
            mSellerTitle = (TextView) itemView.findViewById(R.id.express_seller_title);

            itemView.setOnClickListener(v -> {
                AppUtils.startActivityWithUrl(itemView.getContext(), mItemUrl);
            });
        }

        public void bind(List<SytadorSearchAPIResult> expressList, int itemPosition) {

            // The position must lie within the list, or get throws.
            SytadorSearchAPIResult goodsData = expressList.get(itemPosition);

            imageLoader.displayImage(itemView.getContext(), goodsData.getM4SImageUrl(),
                    mItemImage, CommApplication.getUniversalDisplayImageOptions(), goodsData.isAdultGoods());
            mItemTitle.setText(goodsData.getGdNm());

            // Both prices are computed with the dailydeal goods type, and that pair also drives
            // the discount rate below.
            double retailPrice = PriceUtils.calculateRetailPrice(itemView.getContext(), goodsData, PriceUtils.GoodsType.dailydeal);
            double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), goodsData, PriceUtils.GoodsType.dailydeal);
            mRetailPrice.setRetailPriceText(retailPrice, sellPrice);
            mSellPrice.setSellPriceText(sellPrice, goodsData.isSoldOut(), false);

            // The view is recycled and the code below appends to it, so it is cleared first.
            mLeftCount.setText("");
            int soldCuantity = goodsData.getSoldCnt();
            // Under 5 sold shows the new-arrival text instead of a count. Otherwise the count is
            // shown bold at 14dp, followed by the sold-count label. For example, 42 shows "42" and
            // 1200 is capped to "999+".
            if (soldCuantity < 5) {
                mLeftCount.append(itemView.getContext().getResources().getString(R.string.goods_new_arrival));
            } else {
                String cntString = (soldCuantity > 999) ? "999+" : Integer.toString(soldCuantity);
                SpannableString mSpannableString = new SpannableString(cntString);
                mSpannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, mSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSpannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, mSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                mLeftCount.append(mSpannableString);
                mLeftCount.append(" ");
                mLeftCount.append(itemView.getContext().getString(R.string.goods_sold_count));
            }
            mRetailPrice.setVisibility(View.VISIBLE);
            mSellPrice.setVisibility(View.VISIBLE);

            // A positive rate shows as, for example, "30%↓" for 30. Otherwise the view becomes
            // INVISIBLE, so its space is kept, unlike the ship-from views, which use GONE.
            int discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice);
            if (discountRate > 0) {
                mDiscountRate.setVisibility(View.VISIBLE);
                mDiscountRate.setText(Integer.toString(discountRate));
                mDiscountRate.append("%\u2193");
            } else {
                mDiscountRate.setVisibility(View.INVISIBLE);
            }

            String shipFrom = goodsData.getShipFromNationCode();
            // The divider goes with the ship-from code, so neither shows when there is no code.
            if (!TextUtils.isEmpty(shipFrom)) {
                mShipDivider.setVisibility(View.VISIBLE);
                mShipFrom.setVisibility(View.VISIBLE);
                mShipFrom.setText(shipFrom);
            } else {
                mShipDivider.setVisibility(View.GONE);
                mShipFrom.setVisibility(View.GONE);
            }

            QShipToFlagUtils.setShipToFlag(getContext(), mShipTag, goodsData);

            // When the count view has text, the seller name is prefixed with " · " to separate it
            // from the count. Without a seller name, the title is emptied so a recycled row shows
            // no stale name.
            if (!TextUtils.isEmpty(goodsData.getSellerpShopNickName())) {
                StringBuilder countStringBuilder = new StringBuilder("");
                if (!TextUtils.isEmpty(mLeftCount.getText())) {
                    countStringBuilder.append(" \u00b7 ");
                }
                countStringBuilder.append(goodsData.getSellerpShopNickName());

                mSellerTitle.setText(countStringBuilder);
            } else {
                mSellerTitle.setText("");
            }

            mItemUrl = goodsData.getLinkUrl();
        }
    }

    /**
     * An inner, non-static class, so it reads the outer holder's expressMartData for both its
     * count and its binding.
     */
    class ExpressMartRecyclerAdapter extends RecyclerView.Adapter<ExpressMartItemViewHolder> {

        @NonNull
        @Override
        public ExpressMartItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself.
            View expressMartView = LayoutInflater.from(getContext()).inflate(R.layout.view_main_express_mart_item, parent, false);
            return new ExpressMartItemViewHolder(expressMartView);
        }

        @Override
        public void onBindViewHolder(@NonNull ExpressMartItemViewHolder holder, int position) {
            holder.bind(expressMartData, position);
        }

        @Override
        public int getItemCount() {
            return expressMartData.size();
        }
    }

}
