/*
 * Renders one product cell in the today's-sale screens, and the mode comes from the title string
 * it was given. Time sale, daily deal, group buy and roulette chance are each recognised by
 * equality with a localized menu string. initCell runs per item: it loads the image and its click
 * target, updates the shared header view once, then fills prices, counts, discount or group-buy
 * flags, name, ship tag and, for US service, the ship-from nation. The header view is shared
 * across cells and its one-shot flags are consumed by whichever cell reaches it first. Clicks go
 * through the hosting activity, so the view must live inside that activity.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.ServiceNationType;

public class QplayTodaysView extends RelativeLayout {

    private QplayImageView mSlideImage;
    private TextView discountText, reviewCountText, gdNameText, groupBuyFlag, mNationText;
    private TodaySaleHeaderView mHeaderView;
    private CellItemTextView retailPriceText, sellPriceText, gdCountText;
    private ShippingPriceTag mShipTag;
    int groupBuyLimitFlag = 1;
    int groupBuyDealFlag = 2;
    /**
     * Each mode branch matches this exactly against resource strings. A title matching none of
     * them gets normal pricing, a hidden discount flag and no header change.
     */
    private String title;


    /**
     * init runs before title is assigned, so init must not read title or the header view.
     */
    public QplayTodaysView(Context context, int layoutResId, String title, TodaySaleHeaderView mHeaderView) {
        super(context);

        init(layoutResId);
        this.title = title;
        this.mHeaderView = mHeaderView;
    }

    public void init(int layoutResId) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(layoutResId, this, true);
        mSlideImage = (QplayImageView) findViewById(R.id.slide_image);
        // Adjusts the image ratio once at construction, before any image is set.
        mSlideImage.changeImageViewRatio();

        gdNameText = (TextView) findViewById(R.id.gdname_textview);
        retailPriceText = (CellItemTextView) findViewById(R.id.retailprice_textview);
        sellPriceText = (CellItemTextView) findViewById(R.id.sellprice_textview);
        gdCountText = (CellItemTextView) findViewById(R.id.gdcount_textview);
        discountText = (TextView) findViewById(R.id.item_discount);
        groupBuyFlag = (TextView) findViewById(R.id.item_group_buy_flag);
        mShipTag = (ShippingPriceTag) findViewById(R.id.shipTag);
        reviewCountText = (TextView) findViewById(R.id.todays_review_count);
        mNationText = (TextView) findViewById(R.id.ship_nation);

    }

    /**
     * Sets a new click listener on every bind, so the listener always captures the current item's
     * data.
     */
    private void displayImage(final SytadorSearchAPIResult data) {

        if (!TextUtils.isEmpty(data.getmSImageUrl())) {
            mSlideImage.setImage(data.getmSImageUrl(), data.isAdultGoods());
        }

        mSlideImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";
                // Time sale and daily deal prefer the redirect URL and fall back to the link URL
                // when it is empty. Every other mode uses the link URL only.
                if (!title.equals(getContext().getResources().getString(R.string.menu_time_sale)) && !title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
                    url = data.getLinkUrl();
                } else {
                    if (!TextUtils.isEmpty(data.getRedirectUrl())) {
                        url = data.getRedirectUrl();
                    } else {
                        url = data.getLinkUrl();
                    }
                }

                goGoodsInfo(url);
            }
        });

    }


    /**
     * The price rule is picked by mode, and both prices feed the discount rate computed further
     * down.
     */
    private void setPriceSetting(SytadorSearchAPIResult data) {
        double sellPrice = 0;
        double retailPrice = 0;
        if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {
            retailPrice = PriceUtils.calculateRetailPrice(getContext(), data, PriceUtils.GoodsType.timesale);
            sellPrice = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.timesale);
        } else if (title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
            retailPrice = PriceUtils.calculateRetailPrice(getContext(), data, PriceUtils.GoodsType.dailydeal);
            sellPrice = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.dailydeal);
        } else {
            retailPrice = PriceUtils.calculateRetailPrice(getContext(), data, PriceUtils.GoodsType.normal);
            sellPrice = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.normal);
        }

        retailPriceText.setRetailPriceText(retailPrice, sellPrice);
        sellPriceText.setSellPriceText(sellPrice, data.isSoldOut(), PriceUtils.isAuction(data));

        // The default sold/remaining text is written first, and the sold-out case below may
        // overwrite it.
        gdCountText.setSellAndLeftCountText(data.getSoldCnt(), data.getTimeSaleLimitRemainCnt());

        // Review counts, sold-out override and discount flags apply only in time sale, daily deal
        // and group buy modes.
        if (title.equals(getContext().getResources().getString(R.string.menu_time_sale)) || title.equals(getContext().getResources().getString(R.string.menu_daily_deal)) || title.equals(getContext().getResources().getString(R.string.menu_group_buy))) {

            // Both counts are parsed as integers once they are non-empty, and a non-numeric value
            // throws. For example, remaining "0" with limit "30" shows the red sold-out text,
            // while a limit of "0" leaves the count text as set above.
            if (!TextUtils.isEmpty(data.getTimeSaleLimitRemainCnt()) &&
                    Integer.parseInt(data.getTimeSaleLimitRemainCnt()) <= 0 &&
                    !TextUtils.isEmpty(data.getTimeSaleLimitCnt()) &&
                    Integer.parseInt(data.getTimeSaleLimitCnt()) > 0) {

                gdCountText.setTextColor(getContext().getResources().getColor(R.color.shopping_theme_color_red));
                gdCountText.setText(getContext().getResources().getString(R.string.timesale_soldout));
            }

            // Shows the combined total when either count is positive. For example, 1200 reviews
            // plus 34 pre-reviews show "1,234" under default locale grouping.
            if (data.getReviewCnt() > 0 || data.getPreReviewCnt() > 0) {
                reviewCountText.setVisibility(VISIBLE);
                reviewCountText.setText(String.format("%,d", data.getReviewCnt() + data.getPreReviewCnt()));
            } else {
                reviewCountText.setVisibility(INVISIBLE);
            }

            // Time sale and daily deal show the discount in discountText, and group buy uses
            // groupBuyFlag instead.
            if (title.equals(getContext().getResources().getString(R.string.menu_time_sale)) || title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {

                // Only daily deal swaps the flag background; time sale keeps the layout's own
                // background.
                if (title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
                    discountText.setBackgroundResource(R.drawable.shopping_dailydeal_flg_red);
                }
                // Only a positive rate shows the flag. A rate of 35 renders as "35", a smaller
                // "%", a line break and a smaller "OFF".
                int discount = PriceUtils.discountRateByNation(retailPrice, sellPrice);
                if (discount > 0) {
                    discountText.setVisibility(View.VISIBLE);

                    discountText.setText(Integer.toString(discount));
                    // setText replaces any earlier flag text before these spans are appended, so
                    // rebinding does not stack suffixes.
                    SpannableString discountSuffixTx = new SpannableString("%");
                    discountSuffixTx.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)), 0, discountSuffixTx.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    discountSuffixTx.setSpan(new StyleSpan(Typeface.NORMAL), 0, discountSuffixTx.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    discountText.append(discountSuffixTx);
                    discountText.append("\n");

                    SpannableString discountLastTx = new SpannableString("OFF");
                    discountLastTx.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0, discountLastTx.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    discountLastTx.setSpan(new StyleSpan(Typeface.NORMAL), 0, discountLastTx.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    discountText.append(discountLastTx);
                } else {
                    discountText.setVisibility(View.GONE);
                }
            } else if (title.equals(getContext().getResources().getString(R.string.menu_group_buy))) {

                // Group buy never uses discountText, and its discount goes to groupBuyFlag below.
                discountText.setVisibility(GONE);

                // A max quantity of 0 selects the purchased-only format. Otherwise the now and max
                // quantities are both formatted with grouping, so 1234 and 5000 become "1,234" and
                // "5,000".
                if (data.getGroupPriceMaxQty() == 0) {
                    String purchased = String.format("%,d", data.getGroupPriceNowQty());
                    String purchasedF = getContext().getResources().getString(R.string.group_buy_purchased);
                    String purchasedCount = String.format(purchasedF, purchased);
                    gdCountText.setGroupBuySellPurchasedText(purchasedCount);
                } else {
                    String purchased = String.format("%,d", data.getGroupPriceNowQty());
                    String limited = String.format("%,d", data.getGroupPriceMaxQty());
                    String limitedF = getContext().getResources().getString(R.string.group_buy_limited);
                    // Only the purchased count fills the limited format string, and the limit is
                    // passed to the count view separately.
                    String limitedCount = String.format(limitedF, purchased);
                    gdCountText.setGroupBuySellLimitedText(limitedCount, limited);
                }

                // The background is set even when the flag is then hidden because the discount is
                // not positive.
                groupBuyFlag.setBackgroundResource(R.drawable.shopping_groupbuy_flg_orange);

                int discount = PriceUtils.discountRateByNation(retailPrice, sellPrice);
                if (discount > 0) {
                    groupBuyFlag.setVisibility(View.VISIBLE);
                    groupBuyFlag.setText(Integer.toString(discount));
                    SpannableString discountSuffixTx = new SpannableString("%");
                    discountSuffixTx.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)), 0, discountSuffixTx.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    discountSuffixTx.setSpan(new StyleSpan(Typeface.NORMAL), 0, discountSuffixTx.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    groupBuyFlag.append(discountSuffixTx);
                    groupBuyFlag.append("\n");

                    SpannableString discountLastTx = new SpannableString("OFF");
                    discountLastTx.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0, discountLastTx.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    discountLastTx.setSpan(new StyleSpan(Typeface.NORMAL), 0, discountLastTx.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    groupBuyFlag.append(discountLastTx);

                } else {
                    groupBuyFlag.setVisibility(View.GONE);
                }
            }

        } else {
            // Modes outside time sale, daily deal and group buy hide discountText and leave
            // groupBuyFlag as inflated.
            discountText.setVisibility(View.GONE);
        }
    }

    /**
     * The header update runs before pricing. The nation label is written only when US is a target
     * nation, so otherwise it keeps its layout or previous text.
     */
    public void initCell(SytadorSearchAPIResult apiResult, int position, int itemCount) {
        displayImage(apiResult);
        changeHeaderImage(position, itemCount);
        setPriceSetting(apiResult);
        gdNameText.setText(apiResult.getGdNm());
        mShipTag.initTagWithTypeTimeSale(apiResult.getDeliveryFlag(), apiResult.getDeleveryFee(), apiResult.getGdType());
        // The empty string is passed as the helper's last argument.
        if(ServiceNationType.containsTargetNation(ServiceNationType.US)) {
            String shipNation = AppUtils.getShippingFromNation(getContext(), apiResult.getShipFromNationCode(), "");
            mNationText.setText(shipNation);
        }
    }

    /**
     * Updates the shared header at most once per set flag, since the first qualifying cell clears
     * it. position < itemCount - 1 means the last item never triggers it, and with one item
     * nothing changes.
     */
    private void changeHeaderImage(int position, int itemCount) {

        if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {
            if (mHeaderView.isTimeSaleFlag() && position < itemCount - 1) {
                mHeaderView.changeHeaderImageText(mHeaderView.getTimeSale());
                mHeaderView.setTimeSaleFlag(false);
            }
        } else if (title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
            if (mHeaderView.isDailyDealFlag() && position < itemCount - 1) {
                mHeaderView.changeHeaderImageText(mHeaderView.getDailyDeal());
                mHeaderView.setDailyDealFlag(false);

            }

        } else if (title.equals(getContext().getResources().getString(R.string.menu_roulette_chance))) {
            if (mHeaderView.isRouletteChanceFlag() && position < itemCount - 1) {
                mHeaderView.changeHeaderImageText(mHeaderView.getRouletteChance());
                mHeaderView.setRouletteChanceFlag(false);
            }
        }
    }

    /**
     * The context must be a TodaysSaleActivity; any other context makes the cast throw.
     */
    private void goGoodsInfo(String url) {
        ((TodaysSaleActivity) getContext()).startWebViewActivity(url);
    }
}
