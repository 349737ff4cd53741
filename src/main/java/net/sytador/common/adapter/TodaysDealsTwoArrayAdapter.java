/*
 * Shows a flat list of deal results as rows of two side-by-side cards, so row n holds items 2n and
 * 2n+1. getView inflates or reuses a row and caches its views in a holder. It hides the whole row
 * when the left item has no goods number but has a title, and it hides the right card when no item
 * is left for it. setItemView fills one card: the image and its click target, name, sold count,
 * prices and a discount or group-buy badge. Which pricing type, link and badge it uses depends on
 * matching the adapter's title against menu string resources. Image clicks go to the hosting
 * context, which is cast to TodaysSaleActivity, so the adapter only works inside that activity.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.SquareImageView;
import net.sytador.common.views.TodaySaleHeaderView;

public class TodaysDealsTwoArrayAdapter extends ArrayAdapter<SytadorSearchAPIResult> {

    /**
     * Image loader taken from the application, used for every card image.
     */
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * Menu title compared with the time sale, daily deal and group buy strings to pick pricing,
     * link and badge. equals is called on it, so it must not be null.
     */
    String title;
    LayoutInflater inflater;
    private TodaySaleHeaderView mHeaderView;
    int groupBuyLimitFlag = 1;
    int groupBuyDealFlag = 2;

    /**
     * The textViewResourceId goes to ArrayAdapter, but getView always inflates its own two-card
     * layout instead.
     */
    public TodaysDealsTwoArrayAdapter(Context context, int textViewResourceId, List<SytadorSearchAPIResult> datas, String title, TodaySaleHeaderView headerView) {
        super(context, textViewResourceId, datas);
        this.title = title;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHeaderView = headerView;
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public int getCount() {
        // Returns rows, not items, by rounding half the item count up: 4 items give 2 rows, 5
        // items give 2 + 1 = 3 rows. Code here that needs the real item count must call
        // super.getCount().
        return super.getCount() % 2 == 0 ? super.getCount() / 2 : (super.getCount() / 2) + 1;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        TodaysSaleViewHolder holder;
        // Row position maps to item indexes; row 2 uses items 4 (left) and 5 (right).
        int poitionleft = 2 * position;
        int poitionRight = 1 + poitionleft;
        View view = convertView;
        // View lookups run only when a new row is inflated; reused rows get their holder back from
        // the view tag.
        if (convertView == null) {
            view = inflater.inflate(R.layout.comm_item_todays_sale_two, parent, false);

            holder = new TodaysSaleViewHolder();
            holder.rootLayout = (LinearLayout) view.findViewById(R.id.root_layout);
            holder.itemLeftImage = (SquareImageView) view.findViewById(R.id.item_image_left_imageButton);
            holder.gdLeftName = (TextView) view.findViewById(R.id.group_buy_gdname_textview);
            holder.gdLeftRetailPrice = (TextView) view.findViewById(R.id.retailprice_left_textview);
            holder.gdLeftSellPrice = (TextView) view.findViewById(R.id.sellprice_left_textview);
            holder.gdLeftSoldCount = (TextView) view.findViewById(R.id.group_buy_gdcount_textview);
            holder.timeSaleLeftDiscount = (TextView) view.findViewById(R.id.item_left_discount);
            holder.groupBuyLeftFlag = (TextView) view.findViewById(R.id.item_left_group_buy_flag);
            holder.qtyLeft = view.findViewById(R.id.qty_left_count);

            holder.itemRightImage = (SquareImageView) view.findViewById(R.id.item_image_right_imageButton);
            holder.gdRightName = (TextView) view.findViewById(R.id.gdname_right_textview);
            holder.gdRightRetailPrice = (TextView) view.findViewById(R.id.retailprice_right_textview);
            holder.gdRightSellPrice = (TextView) view.findViewById(R.id.sellprice_right_textview);
            holder.gdRightSoldCount = (TextView) view.findViewById(R.id.gdcount_right_textview);
            holder.timeSaleRightDiscount = (TextView) view.findViewById(R.id.item_right_discount);
            holder.groupBuyRightFlag = (TextView) view.findViewById(R.id.item_right_group_buy_flag);
            holder.qtyRight = view.findViewById(R.id.qty_right_count);


            view.setTag(holder);
        } else {
            holder = (TodaysSaleViewHolder) view.getTag();
        }

        // 좌측에 들어간 아이템 정보
        final SytadorSearchAPIResult leftDatas = getItem(poitionleft);

        // GoodsNo가 Null인경우 처리.
        if (leftDatas.getGdNo() == null && !TextUtils.isEmpty(leftDatas.getTitle())) {
            // Returns early, so neither card is filled and the right card's visibility is left as
            // it was.
            holder.rootLayout.setVisibility(View.GONE);
            return view;
        } else {
            // Reused rows may have been hidden by an earlier bind, so visibility has to be set
            // back to visible here.
            holder.rootLayout.setVisibility(View.VISIBLE);
        }

        setItemView(leftDatas, holder.itemLeftImage, holder.gdLeftName, holder.gdLeftSoldCount, holder.gdLeftRetailPrice, holder.gdLeftSellPrice, holder.timeSaleLeftDiscount, holder.qtyLeft, holder.groupBuyLeftFlag, poitionleft);

        // The right card's container is looked up again on each call rather than kept in the
        // holder.
        RelativeLayout rightRootLayout = (RelativeLayout) view.findViewById(R.id.list_grid_right_relative);
        // Compares against the item count, not the row count. With 5 items, row 2 has right index
        // 5, which is not below 5, so the right card is made INVISIBLE. INVISIBLE keeps its layout
        // space, unlike GONE.
        if (poitionRight < super.getCount()) {
            final SytadorSearchAPIResult rightDatas = getItem(poitionRight);
            rightRootLayout.setVisibility(View.VISIBLE);
            setItemView(rightDatas, holder.itemRightImage, holder.gdRightName, holder.gdRightSoldCount, holder.gdRightRetailPrice, holder.gdRightSellPrice, holder.timeSaleRightDiscount, holder.qtyRight, holder.groupBuyRightFlag, poitionleft);
        } else {
            rightRootLayout.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Fills one card's views from one result. Both the left and right cards of a row go through
     * here with their own holder views.
     */
    private void setItemView(final SytadorSearchAPIResult data, SquareImageView itemImage, TextView gdName, TextView soldCount, TextView retailPrice, TextView sellPrice, TextView discount, TextView qty, TextView groupBuyFlag, int possition) {
        /*begin 이미지 설정*/
        String images = data.getM4SImageUrl();
        // Loads an image only when a URL is present; the adult-goods flag is passed on to the
        // loader.
        if (images != null) {
            imageLoader.displayImage(getContext(), images,
                    itemImage,
                    CommApplication
                            .getUniversalDisplayImageOptions(),
                    data.isAdultGoods());
        }
        // A new listener is set on each bind so that it captures this bind's data, not that of an
        // item the view showed earlier.
        itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String linkUrl;
                // Time sale and daily deal prefer a non-empty redirect URL and fall back to the
                // link URL; every other menu uses the link URL.
                if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))
                        || title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
                    if (!TextUtils.isEmpty(data.getRedirectUrl())) {
                        linkUrl = data.getRedirectUrl();
                    } else {
                        linkUrl = data.getLinkUrl();
                    }
                } else {
                    linkUrl = data.getLinkUrl();
                }
                goGoodsInfo(linkUrl);
            }
        });

        gdName.setText(data.getGdNm());

        /*파는 갯수 설정*/
        String formatSellCount;
        // Fewer than 5 sold shows the new-arrival text. Otherwise the count is grouped, e.g. 1234
        // becomes "1,234 " followed by the sold-count label.
        if (data.getSoldCnt() < 5) {
            String newArrival = getContext().getResources().getString(R.string.goods_new_arrival);
            formatSellCount = newArrival;
        } else {
            formatSellCount = String.format("%,d " + getContext().getResources().getString(R.string.goods_sold_count), data.getSoldCnt());
        }

        // 남은 수량이 있으면 판매갯수 문구 뒤에 추가
        if (!TextUtils.isEmpty(data.getTimeSaleLimitRemainCnt())
                && Integer.parseInt(data.getTimeSaleLimitRemainCnt()) > 0) {
            // The remaining count is a string that is parsed twice; text that is not an integer
            // throws NumberFormatException. For "3", the text becomes the sold text + " / " +
            // qty_left formatted with 3.
            formatSellCount += " / "
                    + String.format(getContext().getResources().getString(R.string.qty_left)
                    , Integer.parseInt(data.getTimeSaleLimitRemainCnt()));
        }
        soldCount.setText(formatSellCount);

        // Both prices fall back to 0.0 only if no branch runs; each branch passes PriceUtils the
        // goods type that matches the title.
        double discountPrice = 0.0;
        double selPrice = 0.0;
        if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {
            discountPrice = PriceUtils.calculateRetailPrice(getContext(), data, PriceUtils.GoodsType.timesale);
            selPrice = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.timesale);
        } else if (title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
            discountPrice = PriceUtils.calculateRetailPrice(getContext(), data, PriceUtils.GoodsType.dailydeal);
            selPrice = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.dailydeal);
        } else {
            discountPrice = PriceUtils.calculateRetailPrice(getContext(), data, PriceUtils.GoodsType.normal);
            selPrice = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.normal);
        }

        // The retail price is shown struck through only when it is positive. Otherwise it is
        // emptied, and the paint flags are left as they are.
        if (discountPrice > 0) {
            retailPrice.setText(PriceUtils.getCurrencyPrice(getContext(), discountPrice));
            retailPrice.setPaintFlags(retailPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            retailPrice.setText("");
        }

        // The sell price is always shown, even when it is 0.0.
        sellPrice.setText(PriceUtils.getCurrencyPrice(getContext(), selPrice));

        /**********
         * 할인율 띄우기
         **********/
        SpannableString percentStr = null;
        SpannableString offstr = null;
        // Time sale and daily deal use the discount view as the badge; only daily deal changes its
        // background.
        if (title.equals(getContext().getResources().getString(R.string.menu_time_sale)) || title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
            if (title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
                discount.setBackgroundResource(R.drawable.shopping_dailydeal_flg_red);
            }
            int rate = 0;
            // The rate comes from the retail and sell prices worked out above. A rate of 0 or
            // below hides the badge.
            rate = PriceUtils.discountRateByNation(discountPrice, selPrice);

            if (rate > 0) {
                discount.setVisibility(View.VISIBLE);
                // The badge is built from the rate, a smaller "%", a line break and a smaller
                // "OFF"; a rate of 30 gives "30%\nOFF". setText resets the text first, so appends
                // from an earlier bind do not pile up.
                discount.setText(Integer.toString(rate));
                percentStr = new SpannableString("%");
                percentStr.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)), 0,
                        percentStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                percentStr.setSpan(new StyleSpan(Typeface.NORMAL), 0, percentStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                discount.append(percentStr);
                discount.append("\n");

                offstr = new SpannableString("OFF");
                offstr.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0,
                        offstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                offstr.setSpan(new StyleSpan(Typeface.NORMAL), 0, offstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                discount.append(offstr);
            } else {
                discount.setVisibility(View.GONE);
            }

        } else if (title.equals(getContext().getResources().getString(R.string.menu_group_buy))) {
            // Group buy hides the discount view and shows its badge in groupBuyFlag instead. It
            // also replaces the sold-count text set earlier, including any remaining-quantity
            // suffix.
            discount.setVisibility(View.GONE);

            // A max quantity of 0 gives the purchased text with the current count. Otherwise the
            // limited text is formatted with the current count and the max is appended after it,
            // e.g. now 1200 and max 5000 give that text with "1,200" and then "5,000".
            if (data.getGroupPriceMaxQty() == 0) {
                String groupPriceNowQty = String.format("%,d", (data.getGroupPriceNowQty()));
                String soldCountData = String.format(getContext().getResources().getString(R.string.group_buy_purchased), groupPriceNowQty);
                soldCount.setText(soldCountData);
            } else {
                String groupPriceNowQty = String.format("%,d", (data.getGroupPriceNowQty()));
                String groupPriceMaxQty = String.format("%,d", (data.getGroupPriceMaxQty()));
                String soldCountData = String.format(getContext().getResources().getString(R.string.group_buy_limited), groupPriceNowQty);
                soldCount.setText(soldCountData);
                soldCount.append(groupPriceMaxQty);
            }
            groupBuyFlag.setBackgroundResource(R.drawable.shopping_groupbuy_flg_orange);

            int rate = 0;
            // The rate for the group-buy badge is worked out the same way as for the other badges.
            rate = PriceUtils.discountRateByNation(discountPrice, selPrice);
            if (rate > 0) {
                groupBuyFlag.setVisibility(View.VISIBLE);
                groupBuyFlag.setText(Integer.toString(rate));

                percentStr = new SpannableString("%");
                percentStr.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)), 0,
                        percentStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                percentStr.setSpan(new StyleSpan(Typeface.NORMAL), 0, percentStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                groupBuyFlag.append(percentStr);
                groupBuyFlag.append("\n");

                offstr = new SpannableString("OFF");
                offstr.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0,
                        offstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                offstr.setSpan(new StyleSpan(Typeface.NORMAL), 0, offstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                groupBuyFlag.append(offstr);

            } else {
                groupBuyFlag.setVisibility(View.GONE);
            }
        } else {
            discount.setVisibility(View.GONE);
        }

        // The remaining-quantity view is hidden on every bind, whatever the menu.
        qty.setVisibility(View.GONE);
    }

    /* 아이템 부르기 */
    private void goGoodsInfo(String linkUrl) {
        ((TodaysSaleActivity) getContext()).startWebViewActivity(linkUrl);
    }

    /**
     * Holds the row's views for both cards so reused rows skip findViewById; the right container
     * is not included.
     */
    public class TodaysSaleViewHolder {
        public LinearLayout rootLayout;
        public SquareImageView itemLeftImage;
        public TextView gdLeftName;
        public TextView gdLeftRetailPrice;
        public TextView gdLeftSellPrice;
        public TextView gdLeftSoldCount;
        public TextView timeSaleLeftDiscount;
        public TextView groupBuyLeftFlag;
        public TextView qtyLeft;

        public SquareImageView itemRightImage;
        public TextView gdRightName;
        public TextView gdRightRetailPrice;
        public TextView gdRightSellPrice;
        public TextView gdRightSoldCount;
        public TextView timeSaleRightDiscount;
        public TextView groupBuyRightFlag;
        public TextView qtyRight;
    }
}
