/*
 * Binds one recommended search result into a single-item card of a recycler list. The constructor
 * looks up every child view once and, for QB nations, gives the review counter an icon. bindData
 * hands a new item to initItem, which fills the image, title and price, the bottom-right counter,
 * either a remaining-time label or a review count, the ship-from code, the quick tag and the
 * ship-to flag, and then points the card click at the item's link. mItem keeps the last bound item
 * so that binding the same object again is skipped.
 */
package net.sytador.common.shopping.main.holders;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.QShipToFlagUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.views.CellItemTextViewForRecom;
import net.sytador.common.views.QuickTag;
import net.sytador.common.views.ShippingPriceTagForRecom;
import net.sytador.common.views.SquareImageView;

/**
 * Recommend Items Type1
 *
 */
public class RecommendItems1ViewHolder extends MainBaseRecyclerViewAdapter<SytadorSearchAPIResult> {

	private SquareImageView mImageView;
    private TextView mTitleTextView;
    private TextView mReviewCountTextView;
	private TextView mRightBottomTextView;
	private ShippingPriceTagForRecom mShippingTagView;
	private CellItemTextViewForRecom mPriceView;
	private TextView mPeriodTextView;
    private TextView mShipFrom;
    private View mShipDivider;

    private View mQuickDivider;
    private QuickTag mQuickTag;

	private SytadorSearchAPIResult mItem;

	public RecommendItems1ViewHolder(View view) {
		super(view);
        mImageView = (SquareImageView) view.findViewById(R.id.image_view);
		// The title id comes from com.m18.mobile.android.R, while every other id here comes from
		// net.sytador.common.R.
		mTitleTextView = (TextView) view.findViewById(com.m18.mobile.android.R.id.title_text);
        mReviewCountTextView = (TextView) view.findViewById(R.id.review_count_text);
		mRightBottomTextView = (TextView) view.findViewById(R.id.right_bottom_text);
		mShippingTagView = (ShippingPriceTagForRecom) view.findViewById(R.id.delivery_fee);
		mPriceView = (CellItemTextViewForRecom) view.findViewById(R.id.sell_price);
		mPeriodTextView = (TextView) view.findViewById(R.id.auction_period_view);

        mShipFrom = (TextView) view.findViewById(R.id.ship_nation);
        mShipDivider = view.findViewById(R.id.ship_nation_divider);

        mQuickDivider = view.findViewById(R.id.quick_divider);
        mQuickTag = (QuickTag) view.findViewById(R.id.quick_tag);

		// Only QB nations get the list_icon_review drawable on the left of the review counter,
		// with 5 dip converted to pixels as padding.
		if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            Drawable resizeDrawable = view.getContext().getDrawable(R.drawable.list_icon_review);
            mReviewCountTextView.setCompoundDrawablesWithIntrinsicBounds(resizeDrawable, null, null, null);
            mReviewCountTextView.setCompoundDrawablePadding(AppUtils.dipToPx(getContext(), 5));
        }
	}


	@Override
    public void bindData(SytadorSearchAPIResult item, String shipToNation) {
		// The check compares references, so binding the same object again returns at once even if
		// shipToNation differs, and a null item leaves the old content. mItem is stored only after
		// initItem has run.
		if (item != null && mItem != item) {
			initItem(item, shipToNation);
			mItem = item;
		}
	}

	private void initItem(final  SytadorSearchAPIResult item ,String shipToNationCode) {
		// A null or empty image URL skips the load, so a reused card keeps its previous image.
		if (!TextUtils.isEmpty(item.getM4SImageUrl())) {
            displayImage(item.getM4SImageUrl(), mImageView, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
		}

		// 1.title, 2.price, 3.right bottom text, 4.period
		boolean isAuction = ("A01".equalsIgnoreCase(item.getAuctionKind()) || "A03".equalsIgnoreCase(item.getAuctionKind()));

        mTitleTextView.setText(item.getGdNm());

        // isAuction is true for kinds A01 and A03, compared ignoring case. Both use price size 13
        // and the succ-bid price strings, while every other kind goes to the general branch at
        // size 17 and uses the timesale sell price.
        if (isAuction) {
            mPriceView.setTextSize(13);

            // Auction
            if ("A01".equalsIgnoreCase(item.getAuctionKind())) {  // auction
                // 1.Auction: NomalPriceTextView
                mPriceView.setSellPriceTextAuction(PriceUtils.getExchangePrice(getContext(), item.getSuccBidPossPriceString()));// exchange price
            } else { // Lucky auction
                // For A03, the third character of getAuctionBenefit decides the form. "YYN" has
                // "N" at index 2 and shows one converted price. Any other third character, or a
                // string shorter than three, shows the min to max range.
                if (item.getAuctionBenefit().length() >= 3 &&
                        item.getAuctionBenefit().substring(2,3).equals("N")) {
                    mPriceView.setSellPriceTextAuction(PriceUtils.getExchangePrice(getContext(), item.getSuccBidPossPriceString()));// exchange price
                } else {
                    // 3.Lucky Auction : (min~max)
                    mPriceView.setSellPriceTextLuckyAuction(PriceUtils.getExchangePrice(getContext(), item.getSuccBidPossPriceString()),
                            PriceUtils.getExchangePrice(getContext(), item.getMaxSuccBidPossPriceString()));// exchange price
                }
            }
        } else { // General
            mPriceView.setTextSize(17);

            double sellPrice = PriceUtils.calculateSellPrice(getContext(),item, PriceUtils.GoodsType.timesale);
            mPriceView.setSellPriceText(sellPrice, item.isSoldOut());
        }

        if (isAuction) {
            // Using English grouping, 1234 bids shows "1,234 " followed by auction_bids. Zero bids
            // clears the text, so a reused card shows nothing there.
            if (item.getBiddingCnt() > 0) {
                String strBidCnt = String.format(Locale.ENGLISH, "%,d %s",  item.getBiddingCnt(), getContext().getResources().getString(R.string.auction_bids));
                mRightBottomTextView.setText(strBidCnt);
            } else {
                mRightBottomTextView.setText("");
            }
        } else {
            int soldCnt = item.getSoldCnt();

            // QB Sold Count - new arrival,  sold count
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                // The text is cleared first because append adds to what is already shown. Below 5
                // sold it shows goods_new_arrival. From 5 up, for example 7, it shows "7" in bold
                // at 12 dip, then a space, then goods_sold_count.
                mRightBottomTextView.setText("");
                if (soldCnt < 5) {
                    mRightBottomTextView.append(itemView.getContext().getResources().getString(R.string.goods_new_arrival));
                } else {
                    SpannableString soldcontSpString = new SpannableString(Integer.toString(soldCnt));
                    soldcontSpString.setSpan(new AbsoluteSizeSpan(12,true), 0, soldcontSpString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    soldcontSpString.setSpan(new StyleSpan(Typeface.BOLD), 0, soldcontSpString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mRightBottomTextView.append(soldcontSpString);
                    mRightBottomTextView.append(" ");
                    mRightBottomTextView.append(itemView.getContext().getString(R.string.goods_sold_count));
                }
            } else {
                // Other nations show one plain string, so 2500 sold becomes "2,500 " plus
                // goods_sold_count.
                String soldCount = String.format(Locale.ENGLISH, "%,d %s", soldCnt, getContext().getResources().getString(R.string.goods_sold_count));
                mRightBottomTextView.setText(soldCount);
            }
        }

        // Auctions show the remaining time in the review slot's place. INVISIBLE keeps that slot's
        // space, so the row does not shift.
        if (isAuction) {  //PeriodText
            mPeriodTextView.setVisibility(View.VISIBLE);
            mReviewCountTextView.setVisibility(View.INVISIBLE);

            String startedDate = item.getAuctionEndDate();
            long remainingTime = QDateUtil.getRemainingTimeMS(startedDate);
            // The remaining milliseconds are split into whole days, hours modulo 24 and minutes
            // modulo 60. For 93,780,000 ms, day is 1, hour is 26 % 24 = 2 and min is 1563 % 60 =
            // 3.
            int min = (int)((remainingTime / (1000*60)) % 60);
            int hour   = (int) ((remainingTime / (1000*60*60)) % 24);
            int day    = (int) (remainingTime / (1000*60*60*24));

            String strDate;

            // Leading empty units are dropped. The example above gives "1d 2h 3m", 7,200,000 ms
            // gives "2h 0m", and anything under an hour shows minutes only.
            if (day > 0) {
                strDate = String.format("%dd %dh %dm", day, hour, min);
            } else if (hour > 0) {
                strDate = String.format("%dh %dm",  hour, min);
            } else {
                strDate = String.format("%dm", min);
            }

            mPeriodTextView.setText(strDate);
        } else {
            mPeriodTextView.setVisibility(View.INVISIBLE);
            mReviewCountTextView.setVisibility(View.VISIBLE);

            // Both review counts are summed, so 3 and 2 show "5 ". When neither count is above
            // zero, the view is hidden but keeps its space.
            int reviewCount = item.getReviewCnt() + item.getPreReviewCnt();
            if (item.getReviewCnt() > 0 || item.getPreReviewCnt() > 0) {
                mReviewCountTextView.setVisibility(View.VISIBLE);
                mReviewCountTextView.setText(String.format("%,d ", reviewCount));
            } else {
                mReviewCountTextView.setVisibility(View.INVISIBLE);
            }
		}

        setShipNation(item);

        setPrimeTag(item);

        QShipToFlagUtils.setShipToFlag(itemView.getContext(), mShippingTagView, item, shipToNationCode, false);

        // root link
        itemView.setOnClickListener(view -> {
            // Each bind replaces this listener with one holding the current item, so a click opens
            // the link of the item shown last.
            String linkUrl = item.getLinkUrl();
            AppUtils.startActivityWithUrl(getContext(), linkUrl);
        });
	}

    /**
     * A null or empty ship-from code removes both the divider and the label with GONE. Otherwise
     * both are shown, with the raw code as the text.
     */
    private void setShipNation(final SytadorSearchAPIResult item) {
        String shipFromNationCode = item.getShipFromNationCode();
        if (!TextUtils.isEmpty(shipFromNationCode)) {
            mShipDivider.setVisibility(View.VISIBLE);
            mShipFrom.setVisibility(View.VISIBLE);
            mShipFrom.setText(shipFromNationCode);
        } else {
            mShipDivider.setVisibility(View.GONE);
            mShipFrom.setVisibility(View.GONE);
        }
    }

    /**
     * The quick tag and its divider appear only for quick-delivery items that are not prime today.
     * Every other combination removes both.
     */
    private void setPrimeTag(SytadorSearchAPIResult item) {
        if (!item.isPrimeToday() && item.isQuickDelivery()) {   // prime today 의 경우 목록에 표시하지 않음
            mQuickDivider.setVisibility(View.VISIBLE);
            mQuickTag.setVisibility(View.VISIBLE);
        } else {
            mQuickDivider.setVisibility(View.GONE);
            mQuickTag.setVisibility(View.GONE);
        }
    }
}
