/*
 * Binds two recommended search results side by side in one list row. The constructor wraps the
 * item1 and item2 child layouts in ItemViewHolder objects. bindData fills them from the first two
 * list entries through initItem, which loads the image, sets the title and the price by auction
 * kind, and points that half's click at its own item's link. The price logic follows the
 * single-item holder but with its own text sizes.
 */
package net.sytador.common.shopping.main.holders;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextViewForRecom;
import net.sytador.common.views.SquareImageView;

/**
 * Recommend Items Type2
 *
 */
public class RecommendItems2ViewHolder extends MainBaseRecyclerViewAdapter<List<SytadorSearchAPIResult>> {

    private ItemViewHolder mLeftItem;
    private ItemViewHolder mRightItem;

    public RecommendItems2ViewHolder(View view) {
        super(view);

        mLeftItem = new ItemViewHolder(view.findViewById(R.id.item1));
        mRightItem = new ItemViewHolder(view.findViewById(R.id.item2));
    }

    @Override
    public void bindData(List<SytadorSearchAPIResult> itemList) {
        // A null list or one with fewer than two entries leaves both halves as they were, and
        // entries past the second are ignored. There is no identity check, so every call rebinds
        // both halves.
        if (itemList != null && itemList.size() > 1) {
            initItem(mLeftItem, itemList.get(0));
            initItem(mRightItem, itemList.get(1));
        }
    }

    private void initItem(ItemViewHolder viewHolder, final SytadorSearchAPIResult item) {
        if (!TextUtils.isEmpty(item.getM4SImageUrl())) {
            displayImage(item.getM4SImageUrl(), viewHolder.imageView, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
        }

        viewHolder.titleView.setText(item.getGdNm());

        boolean isAuction = ("A01".equalsIgnoreCase(item.getAuctionKind()) || "A03".equalsIgnoreCase(item.getAuctionKind()));

        if (isAuction) {
            // Auction
            // 1.Auction: NomalPriceTextView
            if ("A01".equalsIgnoreCase(item.getAuctionKind())) { // 1.auction
                                                                 // price
                viewHolder.priceView.setSellPriceTextAuction(PriceUtils.getExchangePrice(getContext(), item.getSuccBidPossPriceString()));// exchange
                                                                                                                                           // price
            } else {
                // For A03, an "N" as the third character of getAuctionBenefit, as in "YYN", gives
                // one converted price. Otherwise, including strings shorter than three, size 12
                // text shows the min to max range.
                if (item.getAuctionBenefit().length() >= 3 &&
                        item.getAuctionBenefit().substring(2, 3).equals("N")) {
                    // 2.Lucky auction :

                    viewHolder.priceView.setSellPriceTextAuction(PriceUtils.getExchangePrice(getContext(), item.getSuccBidPossPriceString()));// exchange
                                                                                                                                               // price
                } else {
                    // 3.Lucky Auction : (min~max)
                    viewHolder.priceView.setTextSize(12);
                    viewHolder.priceView.setSellPriceTextLuckyAuction(PriceUtils.getExchangePrice(getContext(), item.getSuccBidPossPriceString()),
                            PriceUtils.getExchangePrice(getContext(), item.getMaxSuccBidPossPriceString()));// exchange
                                                                                                            // price
                }

            }
        } else {
            // Kinds other than A01 and A03 use size 15 and the timesale sell price, passed with
            // the sold-out flag.
            viewHolder.priceView.setTextSize(15);

            double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.timesale);
            viewHolder.priceView.setSellPriceText(sellPrice, item.isSoldOut());
        }

        // root link
        viewHolder.rootView.setOnClickListener(view -> {
            // Each half gets its own listener holding its own item, so tapping either half opens
            // that item's link.
            String linkUrl = item.getLinkUrl();
            AppUtils.startActivityWithUrl(getContext(), linkUrl);
        });
    }

    /**
     * Holds the views of one half: the root view that takes clicks, plus the image, title and
     * price views found inside it by id.
     */
    private class ItemViewHolder {
        View rootView;
        SquareImageView imageView;
        TextView titleView;
        CellItemTextViewForRecom priceView;

        ItemViewHolder(View view) {
            rootView = view;
            imageView = (SquareImageView) view.findViewById(R.id.image_view);
            titleView = (TextView) view.findViewById(R.id.title_view);
            priceView = (CellItemTextViewForRecom) view.findViewById(R.id.price_view);
        }
    }
}
