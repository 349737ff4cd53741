/*
 * Binds one search-result product into a list row: the product image, a sold-count or new-arrival
 * label, the sell price, a percent-off badge, and the recommendation and talk counts. The
 * constructor looks up the child views once, and bindData rewrites all of them for each item. A
 * tap on the row passes that item's link URL to the subclass's next.
 */
package net.sytador.common.shopping.curation.holder;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.PriceUtils;

public abstract class TalkItemViewHolder extends MainBaseRecyclerViewAdapter<SytadorSearchAPIResult> {

    /**
     * Returned as this row's view-type key; ThemeSearchViewHolder uses 18, so the two row kinds
     * stay distinct.
     */
    public static final int VIEW_TYPE = 4;

    private ImageView imageView;

    private TextView soldCountText;

    private TextView finalPriceText;

    private TextView reviewCountText;

    private TextView recommendText;

    private TextView discountFlag;

    public TalkItemViewHolder(View itemView) {
        super(itemView);

        imageView = itemView.findViewById(R.id.image_view);
        soldCountText = itemView.findViewById(R.id.sold_text);
        finalPriceText = itemView.findViewById(com.m18.mobile.android.R.id.price_text);
        reviewCountText = itemView.findViewById(R.id.review_count);
        recommendText = itemView.findViewById(R.id.recommend_text);
        discountFlag = itemView.findViewById(R.id.discount_flag);
    }

    @Override
    public void bindData(SytadorSearchAPIResult data) {
        // A null item returns before any view is touched, so a recycled row keeps showing the
        // previous item's content.
        if (data == null) {
            return;
        }

        // The options are rebuilt on every bind and show the loading drawable both while fetching
        // and for an empty URL; RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.shopping_bg_page_loading)
                .showImageOnLoading(R.drawable.shopping_bg_page_loading)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        displayImage(data.getM4SImageUrl(), imageView, options, data.isAdultGoods());

        int monthContrCnt = data.getMonthContrCnt();
        // Ten or more monthly sales show a grouped count plus the sold suffix, e.g. 1234 becomes
        // "1,234" followed by that string; 0 to 9 shows the new-arrival label instead.
        if (monthContrCnt >= 10) {
            soldCountText.setText(String.format("%,d", monthContrCnt) + getContext().getString(R.string.goods_sold_count));
        } else {
            soldCountText.setText(R.string.goods_new_arrival);
        }

        double retailPrice = PriceUtils.calculateRetailPrice(getContext(), data, PriceUtils.GoodsType.normal);
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.normal);

        finalPriceText.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));

        // The badge appears only at a 10% or larger discount between the retail and sell prices,
        // the two values computed just above.
        int rateByNation = PriceUtils.discountRateByNation(retailPrice, sellPrice);
        if (rateByNation >= 10) {
            // Builds the badge as a bold number, then "% " and a line break, then "OFF" at the
            // dimension size, e.g. 25 gives "25% " over "OFF".
            SpannableString spannableString = new SpannableString(Integer.toString(rateByNation));
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            discountFlag.setText(spannableString);
            discountFlag.append("% \n");
            SpannableString spannableString1 = new SpannableString("OFF");
            int dimensionPixelOffset = getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size);
            spannableString1.setSpan(new AbsoluteSizeSpan(dimensionPixelOffset), 0, spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            discountFlag.append(spannableString1);
            discountFlag.setBackgroundResource(R.drawable.bg_priceflag);
        } else {
            // Clearing both the text and the background stops a recycled row from keeping an
            // earlier item's badge.
            discountFlag.setText("");
            discountFlag.setBackgroundResource(0);
        }

        recommendText.setText(String.format("%,d", data.getRecommendCnt()));
        reviewCountText.setText(String.format("%,d", data.getShoppingTalkCnt()));

        // The listener is replaced on each bind and captures this call's data, so a tap always
        // opens the link of the item currently shown.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = data.getLinkUrl();
                next(url);
            }
        });
    }

    public abstract void next(String url);
}
