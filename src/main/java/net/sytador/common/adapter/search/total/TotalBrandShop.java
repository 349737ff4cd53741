/*
 * Renders a brand-shop block in a search list. It always shows a bold, digit-grouped brand count
 * followed by " Brands". When a brand with a positive number is present, it also shows a card with
 * the logo, a red-highlighted item count, coupon and talk markers, a description and a click
 * target. onCreateViewHolder inflates the layout, and BrandShopViewHolder looks up its views once.
 * onBindViewHolder then fills those views from the brand info given to the constructor. Navigation
 * is left to subclasses: moveLinkPage receives the brand URL when the card is tapped.
 */
package net.sytador.common.adapter.search.total;

import net.sytador.common.jsonentity.SearchResultData;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

public abstract class TotalBrandShop implements TotalContents {

    private Context mContext;
    /**
     * Total number of brands; it is only formatted into the count text, never used as an index.
     */
    private int mListSize;
    private SearchResultData.SearchBrandShopInfo mBrandShopInfo;
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public TotalBrandShop(Context context, int listSize, SearchResultData.SearchBrandShopInfo brandShopInfo) {
        mContext = context;
        mListSize = listSize;
        mBrandShopInfo = brandShopInfo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_brand_shop, null, false);

        return new BrandShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final BrandShopViewHolder holder = (BrandShopViewHolder) viewHolder;

        // %,d groups digits using the default locale, so 12345 becomes "12,345". The bold span
        // covers only these digits because " Brands" is appended afterwards as plain text.
        String count = String.format("%,d", mListSize);
        SpannableStringBuilder spCount = new SpannableStringBuilder(count);
        spCount.setSpan(new StyleSpan(Typeface.BOLD), 0, count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.countText.setText(spCount);
        holder.countText.append(" Brands");

        // The card appears only for non-null brand info whose brand number is above zero. Null
        // info or a brand number of 0 hides the card, while the count line above stays visible.
        if (mBrandShopInfo != null && mBrandShopInfo.getBrandNo() > 0) {
            holder.brandLayout.setVisibility(View.VISIBLE);

            // An empty logo URL skips loading and leaves the image view as it is.
            if (!TextUtils.isEmpty(mBrandShopInfo.getLogoImage())) {
                imageLoader.displayImage(mBrandShopInfo.getLogoImage(),
                        holder.brandLogo, CommApplication.getUniversalDisplayImageOptions());
            }

            String itemCount = String.format("%,d", mBrandShopInfo.getTotalCount());
            // The localized template receives the grouped item count. The count's position in the
            // finished string is then searched for so that only those characters are tinted; with
            // 1,234 items the span covers the five characters of "1,234".
            String itemString = String.format(mContext.getResources().getString(R.string.search_brandzone_items), itemCount);

            SpannableStringBuilder itemSpCount = new SpannableStringBuilder(itemString);
            int index = itemString.indexOf(itemCount);
            itemSpCount.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.shopping_theme_color_red)),
                    index, itemCount.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.itemCount.setText(itemSpCount);

            // Without a coupon, the coupon label is removed and the talk image also loses its
            // padding.
            if (mBrandShopInfo.isCoupon()) {
                holder.coupon.setVisibility(View.VISIBLE);
            } else {
                holder.coupon.setVisibility(View.GONE);
                holder.brandTalkImage.setPadding(0, 0, 0, 0);
            }

            if (mBrandShopInfo.isShowShopping()) {
                holder.brandTalkImage.setVisibility(View.VISIBLE);
            } else {
                holder.brandTalkImage.setVisibility(View.GONE);
            }

            holder.brandDescription.setText(mBrandShopInfo.getDescription());

            holder.brandLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is read at tap time from the brand info held by this object.
                    moveLinkPage(mBrandShopInfo.getBrandUrl());
                }
            });

            holder.countText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            holder.brandLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Subclasses decide how the URL is opened; this class only passes the brand URL on.
     */
    public abstract void moveLinkPage(String url);

    class BrandShopViewHolder extends ViewHolder {

        TextView countText;
        ImageView brandLogo;
        TextView itemCount;
        TextView coupon;
        TextView brandDescription;
        ImageView brandTalkImage;
        RelativeLayout brandLayout;

        public BrandShopViewHolder(View itemView) {
            super(itemView);

            countText = (TextView) itemView.findViewById(R.id.count_text);
            brandLogo = (ImageView) itemView.findViewById(R.id.brand_logo);
            itemCount = (TextView) itemView.findViewById(R.id.item_count);
            coupon = (TextView) itemView.findViewById(R.id.coupon);
            brandDescription = (TextView) itemView.findViewById(R.id.brand_description);
            brandTalkImage = (ImageView) itemView.findViewById(R.id.brand_talk_image);
            brandLayout = (RelativeLayout) itemView.findViewById(R.id.brand_layout);

            // On API 19 and lower, the brand layout gets 10dp of right and bottom padding,
            // converted to pixels for the device density.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                int padding = AppUtils.dipToPx(mContext, 10f);
                brandLayout.setPadding(0, 0, padding, padding);
            }
        }
    }
}
