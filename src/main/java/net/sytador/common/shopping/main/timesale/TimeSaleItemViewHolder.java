/*
 * Binds one time-sale deal to a list cell: background by premier status, image, title, sale price
 * and discount rate, sold and remaining counts, ship-from nation, shipping tag and review count.
 * Tapping the cell opens the deal's page with the category set through setCurrentCTG. Separator
 * lines, the selection border and that category are driven from outside through the public
 * setters.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QShipToFlagUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;

public class TimeSaleItemViewHolder extends MainBaseRecyclerViewAdapter<MobileAppDealItem> {
    public static final int VIEW_TYPE = 5;

    private ConstraintLayout rootLayout;
    private View lineUp, lineDown;
    private SquareImageView imageView;
    private TextView saleRateFlag;
    private TextView itemTitle;
    private CellItemTextView sellPriceView;
    private TextView soldCount;
    private ShippingPriceTag mShipTag;
    private TextView nationText;
    private TextView reviewCount;
    private FrameLayout selectedLayout;
    private View dividerLine;

    private MobileAppDealItem data;

    private String currentCtg;

    public TimeSaleItemViewHolder(View itemView) {
        super(itemView);

        init();
    }

    private void init() {
        rootLayout = (ConstraintLayout) findViewById(R.id.root_Layout);
        lineUp = findViewById(R.id.line_up);
        lineDown = findViewById(R.id.line_down);
        imageView = (SquareImageView) findViewById(R.id.plus_item_img);
        saleRateFlag = (TextView) findViewById(R.id.time_sale_discount_text);
        itemTitle = (TextView) findViewById(R.id.item_title);
        sellPriceView = (CellItemTextView) findViewById(R.id.sell_price);
        soldCount = (TextView) findViewById(R.id.sold_count);
        reviewCount = (TextView) findViewById(R.id.review_count);
        mShipTag = (ShippingPriceTag) findViewById(R.id.delivery_fee);
        nationText = (TextView) findViewById(R.id.ship_nation);
        dividerLine = findViewById(R.id.ship_nation_divider);

        selectedLayout = (FrameLayout) findViewById(R.id.time_sale_selected_layout);
    }

    @Override
    public void bindData(MobileAppDealItem data, String position) {
        this.data = data;
        // A null item returns before any view is touched, leaving the cell's previous content.
        if (this.data == null) {
            return;
        }

        // The upper line is hidden on every bind; visibleFirstLineUp shows it again for the cell
        // that needs it.
        goneLine();

        // Premier items get a pale yellow background and others white; both branches set a color
        // because holders are reused.
        if(this.data.getPremierYn()) {
            rootLayout.setBackgroundColor(Color.parseColor("#fffff3"));
        } else {
            rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // 이미지 세팅
        if(!TextUtils.isEmpty(this.data.getM4ImageUrl())) {
            // Without an image URL the image view is left as it was.
            displayImage(this.data.getM4ImageUrl(), imageView, CommApplication.getUniversalDisplayImageOptions(), this.data.getAdultGoodsYN());
        }

        // 타이틀 세팅
        itemTitle.setText(this.data.getGdNm());

        // 가격 세팅
        double retailPrice = PriceUtils.calculateRetailPrice(getContext(), this.data, PriceUtils.GoodsType.timesale);
        // Both prices use the timesale pricing rules; the sell price view also gets the sold-out
        // flag.
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), this.data, PriceUtils.GoodsType.timesale);
        sellPriceView.setSellPriceText(sellPrice, this.data.isSoldOut(), false);

        // 할인율 세팅
        int percent = PriceUtils.discountRateByNation(retailPrice, sellPrice);
        // The discount badge shows only for a positive rate, e.g. 30 appears as "30%" followed by
        // a down arrow.
        if (percent > 0) {
            saleRateFlag.setVisibility(View.VISIBLE);
            saleRateFlag.setText(Integer.toString(percent));
            saleRateFlag.append("%" + "\u2193"); // 하향 화살표
        } else {
            saleRateFlag.setVisibility(View.GONE);
        }

        // 판매수, 잔여수량 세팅
        soldCount.setText("");
        // Fewer than 10 sales shows the new-arrival label instead of a number; otherwise the count
        // is grouped, bold and 12 sp, e.g. 1234 as "1,234" followed by the sold-count label.
        if (this.data.getSoldCount() < 10) {
            soldCount.append(getContext().getResources().getString(R.string.goods_new_arrival));
        } else {
            SpannableString spanInfo = new SpannableString(String.format("%,d", this.data.getSoldCount()));
            spanInfo.setSpan(new AbsoluteSizeSpan(12, true), 0, spanInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanInfo.setSpan(new StyleSpan(Typeface.BOLD), 0, spanInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            soldCount.append(spanInfo);
            soldCount.append(" ");
            soldCount.append(getContext().getString(R.string.goods_sold_count));
        }

        // 잔여 수량 세팅
        if(this.data.getTimeSaleLimitRemainCount() > 0) {
            // count only sizes the span, which covers the first count.length() characters, so it
            // marks the number only when the qty_left text starts with it; 1,234 remaining styles
            // the first 5 characters.
            String count = String.format("%,d", this.data.getTimeSaleLimitRemainCount());

            SpannableString remainStr = new SpannableString(String.format(getContext().getResources().getString(R.string.qty_left), this.data.getTimeSaleLimitRemainCount()));
            remainStr.setSpan(new AbsoluteSizeSpan(12, true), 0, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            remainStr.setSpan(new StyleSpan(Typeface.BOLD), 0, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            soldCount.append(" / ");
            soldCount.append(remainStr);
        } else if(this.data.getTimeSaleLimitRemainCount() == 0) {
            soldCount.append(" / ");
            soldCount.append(getContext().getResources().getString(R.string.timesale_soldout));
        }

        // 발송국 세팅
        String shipFromNationCode = data.getShipFromNationCode();
        if(!TextUtils.isEmpty(shipFromNationCode)) {
            // The divider and the nation code are shown or hidden together.
            dividerLine.setVisibility(View.VISIBLE);
            nationText.setVisibility(View.VISIBLE);
            nationText.setText(shipFromNationCode);
        } else {
            dividerLine.setVisibility(View.GONE);
            nationText.setVisibility(View.GONE);
        }

        // 배송비 세팅
        QShipToFlagUtils.setShipToFlag(getContext(), mShipTag, data);

        // 리뷰 카운트
        if(this.data.getReviewCount() > 0 || this.data.getPreReviewCount() > 0) {
            // The shown count is reviews plus pre-reviews, capped by getReviewCount.
            reviewCount.setVisibility(View.VISIBLE);
            reviewCount.setText(getReviewCount(this.data.getReviewCount() + this.data.getPreReviewCount()));
        } else {
            // INVISIBLE rather than GONE keeps the row's space when there are no reviews.
            reviewCount.setVisibility(View.INVISIBLE);
        }

        // 상품 클릭 리스너
        rootLayout.setOnClickListener(view -> {
            // Runs at tap time, so it uses the item bound last; the redirect URL wins over the
            // link URL when not empty.
            String redirectUrl = TextUtils.isEmpty(this.data.getRedirectUrl()) ? this.data.getLinkUrl() : this.data.getRedirectUrl();
            startHomeTimeSaleFragWebActivity(redirectUrl, currentCtg);
        });
    }

    private String getReviewCount(int count) {
        // e.g. 1500 shows as "999+", 999 as "999".
        return count > 999 ? "999+" : Integer.toString(count);
    }

    public void setSelectedItem(){
        // Selection is drawn as a border on the overlay layout; setUnselectedItem makes it
        // transparent again.
        selectedLayout.setBackgroundResource(R.drawable.shopping_border_selected_deal_item);
    }

    public void setUnselectedItem(){
        selectedLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    public void visibleFirstLineUp(){
        lineUp.setVisibility(View.VISIBLE);
    }

    /**
     * Lower separator colors for premier, normal and last premier cells; callers pick one per
     * cell.
     */
    public void plusItemlineDownSetColor() {
        lineDown.setBackgroundColor(Color.parseColor("#f2f2dd"));
    }

    public void normalItemLineDownSetColor() {
        lineDown.setBackgroundColor(Color.parseColor("#f4f4f4"));
    }

    public void lastPlusItemLindColor() {
        lineDown.setBackgroundColor(Color.parseColor("#d3cfc3"));
    }

    private void goneLine() {
        lineUp.setVisibility(View.GONE);
    }

    /**
     * Category sent along when the cell is tapped; null until set.
     */
    public void setCurrentCTG(String currentCTG) {
        this.currentCtg = currentCTG;
    }
}
