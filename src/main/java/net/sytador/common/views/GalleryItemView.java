/*
 * Binds one search result into a vertical product cell, drawing on child views inflated and cached
 * once at construction. Each initCell call casts the item and fills the image, title, review count
 * and stars, retail and sell prices, ship-to flag, quick-delivery tag and ship-from label in turn.
 * The two initCell overloads differ only in whether a caller-supplied ship-to code reaches the
 * flag utility. setVerticalAlign only changes price text laid out by later binds, so it has to be
 * called before initCell. The getters hand lists the dividers, numbering, root and clicked icon so
 * they can show or hide them per position.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QShipToFlagUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;

// 상품 기본 세로형.
public class GalleryItemView extends ConstraintLayout {

    private QplayImageView mItemImage;
    private ImageTextView mTitle;
    private CellItemTextView mRetailPrice;
    private CellItemTextView mSellPrice;
    private ImageView mRatingImage;
    private TextView mReviewCount;
    private TextView mNumber;
    private UnitItemView mUnitItem;
    private View mDivider;
    private View mShipDivider;
    private View mReviewDivider;
    /**
     * Read only by setPriceSetting when it lays out the retail price text, so a change shows up
     * only on the next initCell.
     */
    private boolean isVerticalAling = false;
    private ShippingPriceTag mShipTag;
    private TextView mShipFrom;
    private TextView mQuickTag;
    private ImageView mClickedIcon;

    public GalleryItemView(final Context mContext) {
        super(mContext);

        init();
    }

    public GalleryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
    }

    /**
     * Inflates the layout into this view itself (attach true) and caches the children; later binds
     * use these fields with no null checks, so the layout must contain every id looked up here.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_item_gallery, this, true);

        mItemImage = findViewById(R.id.item_image_imageButton);
        mTitle = findViewById(R.id.gdname_textview);
        mRetailPrice = findViewById(R.id.retailprice_textview);
        mSellPrice = findViewById(R.id.sellprice_textview);
        mNumber = findViewById(R.id.item_numbering_textview);
        mRatingImage = findViewById(R.id.rating_view);
        mReviewCount = findViewById(R.id.review_count_view);
        mDivider = findViewById(R.id.divider);
        mUnitItem = findViewById(R.id.unit_text);
        mShipFrom = findViewById(R.id.ship_nation);
        mShipDivider = findViewById(R.id.nation_divider);
        mReviewDivider = findViewById(R.id.review_divider);
        mShipTag = findViewById(R.id.free_delivery);
        mQuickTag = findViewById(R.id.flag_quick);
        mClickedIcon = findViewById(R.id.item_clicked_icon);

        // QB-targeted builds restyle the unit text once, here, to size 11 and grey; no later bind
        // resets it.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mUnitItem.setTextSize(11);
            mUnitItem.setTextColor(Color.parseColor("#666666"));
        }
    }

    public TextView getmNumber() {
        return mNumber;
    }

    public View getDivider() {
        return mDivider;
    }

    public View getShipDivider() {
        return mShipDivider;
    }

    public View getmReviewDivider() {
        return mReviewDivider;
    }

    /**
     * The cell's own root, which lists mark the selected cell on.
     */
    public View getmRootRelative() {
        return this;
    }

    /**
     * The mark a list shows on its selected cell; hidden until then.
     */
    public ImageView getmClickedIcon() {
        return mClickedIcon;
    }

    /**
     * The picture shown behind the item image, e.g. while it loads.
     */
    public void setBackgroundImage(int resId) {
        mItemImage.setBackgroundResource(resId);
    }

    /**
     * The item must be a SytadorSearchAPIResult, or the cast throws ClassCastException. The
     * quick-delivery tag shows only when the item is quick delivery and not prime-today. Ship-from
     * shows only when a code exists and the delivery flag is not "FR".
     */
    public <T> void initCell(T item) {
        SytadorSearchAPIResult data = (SytadorSearchAPIResult) item;

        // An empty or null URL skips the load, so the image view keeps whatever picture it already
        // held.
        displayImage(data.getM4SImageUrl(), data.isAdultGoods());
        mItemImage.initTag(data.isGlobal());
        // QB builds title the cell with getName, all others with getGdNm.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB))
            mTitle.setText(data.getName());
        else
            mTitle.setText(data.getGdNm());
        setShipAndReviewCount(data);

        setPriceSetting(data);

        QShipToFlagUtils.setShipToFlag(getContext(), mShipTag, data, true);

        if (!data.isPrimeToday() && data.isQuickDelivery())
            mQuickTag.setVisibility(View.VISIBLE);
        else
            mQuickTag.setVisibility(View.GONE);

        String shipFromCode = data.getShipFromNationCode();
        boolean isExistShipFrom = !TextUtils.isEmpty(shipFromCode);

        // 음식특급배송 (가까운맛집) 일 경우는 shiped from 지우기
        boolean isFoodExpressDelivery = isFoodExpressDelivery(data.getDeliveryFlag());
        // Both operands are plain booleans, so & gives the same result as &&: a present code with
        // flag "FR" still hides the divider and label, and an empty code hides them for any flag.
        if ((!isFoodExpressDelivery) & isExistShipFrom) {
            mShipDivider.setVisibility(View.VISIBLE);
            mShipFrom.setVisibility(VISIBLE);
            mShipFrom.setText(shipFromCode);
        } else {
            mShipDivider.setVisibility(View.GONE);
            mShipFrom.setVisibility(GONE);
        }
    }

    /**
     * Same binding as initCell(T) except that qShipToCode is passed to the ship-to flag; the
     * ship-from test below is written inverted but picks the same cases.
     */
    public <T> void initCell(T item, String qShipToCode) {
        SytadorSearchAPIResult data = (SytadorSearchAPIResult) item;

        displayImage(data.getM4SImageUrl(), data.isAdultGoods());
        mItemImage.initTag(data.isGlobal());
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB))
            mTitle.setText(data.getName());
        else
            mTitle.setText(data.getGdNm());

        setShipAndReviewCount(data);

        setPriceSetting(data);

        QShipToFlagUtils.setShipToFlag(getContext(), mShipTag, data, qShipToCode, true);

        if (!data.isPrimeToday() && data.isQuickDelivery())
            mQuickTag.setVisibility(View.VISIBLE);
        else
            mQuickTag.setVisibility(View.GONE);

        String shipFromCode = data.getShipFromNationCode();
        boolean isExistShipFrom = !TextUtils.isEmpty(shipFromCode);

        // 음식특급배송 (가까운맛집) 일 경우는 shiped from 지우기
        if (!isExistShipFrom || isFoodExpressDelivery(data.getDeliveryFlag())) {
            mShipDivider.setVisibility(View.GONE);
            mShipFrom.setVisibility(GONE);
        } else {
            mShipDivider.setVisibility(View.VISIBLE);
            mShipFrom.setVisibility(VISIBLE);
            mShipFrom.setText(shipFromCode);
        }
    }

    public void setVerticalAlign(boolean isVAlign) {
        isVerticalAling = isVAlign;
    }

    private void displayImage(String imgURL, boolean isAdultGoods) {
        if (!TextUtils.isEmpty(imgURL))
            mItemImage.setImage(imgURL, isAdultGoods);
    }

    /**
     * The sell price is computed once and reused for the retail line, the sell line and the QB
     * unit text, so all three use the same figure. The ID service nation hides the retail line;
     * every other nation shows it.
     */
    private void setPriceSetting(SytadorSearchAPIResult data) {
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.normal);
        ServiceNationType dataNationType = DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext());
        String dispType = data.getWholesaleDispType();
        if (dataNationType == ServiceNationType.ID) {
            mRetailPrice.setVisibility(View.GONE);
        } else {
            mRetailPrice.setVisibility(VISIBLE);
            mRetailPrice.setRetailPriceText(PriceUtils.calculateRetailPrice(getContext(), data, PriceUtils.GoodsType.normal), sellPrice, isVerticalAling);
        }
        mSellPrice.setSellPriceText(sellPrice, data.isSoldOut(), PriceUtils.isAuction(data));

        // The unit text is set first because its resulting visibility decides whether the retail
        // line is hidden, as does a display type of "P" in any case. The sell line is then written
        // again with the display-type-aware setter, over the text set above.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mUnitItem.setUnitTextForQuuBe(data, sellPrice);
            if (mUnitItem.getVisibility() == View.VISIBLE || "P".equalsIgnoreCase(dispType)) {
                mRetailPrice.setVisibility(View.GONE);
            }

            mSellPrice.setSellPriceTextByDispType(sellPrice, data.isSoldOut(), PriceUtils.isAuction(data), dispType);
        }
    }

    private void setShipAndReviewCount(SytadorSearchAPIResult data) {
        String firstShipToNation = AppUtils.getFirstShipToNation(getContext());
        if ("ALL".equalsIgnoreCase(firstShipToNation)) {
            String fromNation = data.getShipFromNationCode();
            AppUtils.getShippingFromNation(getContext(), fromNation, "");
        }

        // Posted and pre-review counts are summed; a zero total makes the slot INVISIBLE rather
        // than GONE, so it still takes up its space in the layout.
        int reviewCount = data.getReviewCnt() + data.getPreReviewCnt();

        if (reviewCount == 0) {
            mReviewCount.setVisibility(View.INVISIBLE);
        } else {
            // Totals from 1 to 1000 are formatted with grouping separators for the default locale,
            // e.g. 1000 as "1,000" in English; 1001 and above show "999+".
            if (reviewCount > 1000) {
                mReviewCount.setText("999+");
            } else {
                mReviewCount.setText(String.format("%,d", reviewCount));
            }

            mReviewCount.setVisibility(View.VISIBLE);
        }

        // The star count is added to a fixed base resource id, so 0 stars uses the base id itself
        // and 3 stars the id three after it.
        int starCount = AppUtils.getGoodsAvgPointToStarCount(data.getGoodsAvgPoint());
        // Star Image는 별 0개의 이미지부터 최대 개수까지 연속으로 순서대로 배치해야함 **
        mRatingImage.setImageResource(starCount + 2131231851);
    }

    private int dpToPx(int dp) {
        return AppUtils.dipToPx(getContext(), dp);
    }

    /**
     * Casts as initCell does and passes only the name and wholesale display type to the title; the
     * two leading strings are empty and both flags are false.
     */
    public <T> void setTextFlag(T item) {
        SytadorSearchAPIResult data = (SytadorSearchAPIResult) item;
        mTitle.initTagText("", "", data.getName(), false, false, data.getWholesaleDispType());
    }

    /**
     * Null-safe and case-sensitive: only the exact flag "FR" counts, and both initCell overloads
     * use it to hide ship-from.
     */
    private boolean isFoodExpressDelivery(String deliveryFlag) {
        return null != deliveryFlag && deliveryFlag.equals("FR");
    }
}
