/*
 * Binds three recommended search results into one row, with each cell showing only an image and a
 * price. The constructor wraps item1 to item3 in ItemViewHolder objects. bindData fills them from
 * the first three list entries through initItem, which loads the image, sets the price by auction
 * kind and makes the cell open its item's link. mList remembers the bound list so that the same
 * list object is not bound twice.
 */
package net.sytador.common.shopping.main.holders;

import android.text.TextUtils;
import android.view.View;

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
 * Recommend Items Type3
 *
 */
public class RecommendItems3ViewHolder extends MainBaseRecyclerViewAdapter<List<SytadorSearchAPIResult>> {

    private ItemViewHolder mItem1;
    private ItemViewHolder mItem2;
    private ItemViewHolder mItem3;
    private List<SytadorSearchAPIResult> mList;

    public RecommendItems3ViewHolder(View view) {
        super(view);

        mItem1 = new ItemViewHolder(view.findViewById(R.id.item1));
        mItem2 = new ItemViewHolder(view.findViewById(R.id.item2));
        mItem3 = new ItemViewHolder(view.findViewById(R.id.item3));
    }

    @Override
    public void bindData(List<SytadorSearchAPIResult> itemList) {
        // At least three entries are needed: a null or shorter list leaves the row unchanged, and
        // extra entries are ignored. The list is compared by reference, and mList is set only
        // after all three cells are filled.
        if (itemList != null && itemList.size() > 2 && mList != itemList) {
            initItem(mItem1, itemList.get(0));
            initItem(mItem2, itemList.get(1));
            initItem(mItem3, itemList.get(2));
            mList = itemList;
        }
    }

    private void initItem(ItemViewHolder viewHolder, final SytadorSearchAPIResult item) {
        if (!TextUtils.isEmpty(item.getM4SImageUrl())) {
            displayImage(item.getM4SImageUrl(), viewHolder.imageView, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
        }

        // A01 or A03, compared ignoring case, count as auction kinds. A01 always shows one
        // converted succ-bid price.
        boolean isAuction = ("A01".equalsIgnoreCase(item.getAuctionKind()) || "A03".equalsIgnoreCase(item.getAuctionKind()));
        if (isAuction) {
            // Auction
            // 1.Auction: NomalPriceTextView
            if ("A01".equalsIgnoreCase(item.getAuctionKind())) { // 1.auction
                                                                 // price
                viewHolder.priceView.setSellPriceTextAuction(PriceUtils.getExchangePrice(getContext(), item.getSuccBidPossPriceString()));// exchange
                                                                                                                                           // price
            } else {
                // For A03, an "N" as the third character of getAuctionBenefit gives the single
                // price. Otherwise, or when the string is shorter than three, the range is shown
                // at size 9, the smallest range size of the three holders.
                if (item.getAuctionBenefit().length() >= 3 &&
                        item.getAuctionBenefit().substring(2, 3).equals("N")) {
                    // 2.Lucky auction :

                    viewHolder.priceView.setSellPriceTextAuction(PriceUtils.getExchangePrice(getContext(), item.getSuccBidPossPriceString()));// exchange
                                                                                                                                               // price
                } else {
                    // 3.Lucky Auction : (min~max)
                    viewHolder.priceView.setTextSize(9);
                    viewHolder.priceView.setSellPriceTextLuckyAuction(PriceUtils.getExchangePrice(getContext(), item.getSuccBidPossPriceString()),
                            PriceUtils.getExchangePrice(getContext(), item.getMaxSuccBidPossPriceString()));// exchange
                                                                                                            // price
                }

            }
        } else {
            // General items use size 12 and the timesale sell price, passed with the sold-out
            // flag.
            viewHolder.priceView.setTextSize(12);

            double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.timesale);
            viewHolder.priceView.setSellPriceText(sellPrice, item.isSoldOut());
        }

        // root link
        viewHolder.rootView.setOnClickListener(view -> {
            String linkUrl = item.getLinkUrl();
            AppUtils.startActivityWithUrl(getContext(), linkUrl);
        });
    }

    /**
     * Unlike the two-item holder there is no title view: each cell holds just its root view for
     * clicks, the image and the price.
     */
    private class ItemViewHolder {
        View rootView;
        SquareImageView imageView;
        CellItemTextViewForRecom priceView;

        ItemViewHolder(View view) {
            rootView = view;
            imageView = (SquareImageView) view.findViewById(R.id.image_view);
            priceView = (CellItemTextViewForRecom) view.findViewById(R.id.price_view);
        }
    }
}
