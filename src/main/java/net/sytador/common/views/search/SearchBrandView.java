/*
 * Shows a search-results brand panel: a grid of brand buttons plus an optional brand-shop banner.
 * setContents hands the brand list to BrandAdapter, which builds a logo button or a text button
 * for each brand and reports taps through BrandSelectedListener. setBrandShop fills the banner,
 * sets the title count and opens or closes the grid. It stops forcing that state once the user has
 * toggled the grid, which is tracked in isUserClicked. open and close keep the grid's expanded
 * flag, the expand button image and visibility, and the more/hide label in step.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.GridAdapterView;

public class SearchBrandView extends RelativeLayout implements View.OnClickListener {

    private Qoo10ImageLoader imageLoader;

    private TextView moreText;
    private TextView brandTitle;
    private TextView brandDescription;
    private ImageView brandLogo;
    private TextView coupon;
    private TextView itemCountText;
    private ImageView brandTalkImage;
    private RelativeLayout brandLayout;
    private GridAdapterView mGridView;
    private ImageButton mExpandBtn;
    private BrandAdapter mAdapter;
    private BrandSelectedListener mListener;

    /**
     * Becomes true on the first tap of the expand button or the more text and is never reset after
     * init, so later setBrandShop calls leave the user's open/closed choice alone.
     */
    private boolean isUserClicked = false;

    public SearchBrandView(Context context) {
        super(context);
        init();
    }

    public SearchBrandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setBrandSelectedListener(BrandSelectedListener listener) {
        mListener = listener;
    }

    private void init() {
        imageLoader = CommApplication.getUniversalImageLoader();
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_search_brand, this, true);
        brandTitle = (TextView) findViewById(R.id.brand_title);
        moreText = (TextView) findViewById(R.id.count_text);
        brandLogo = (ImageView) findViewById(R.id.brand_logo);
        itemCountText = (TextView) findViewById(R.id.item_count);
        coupon = (TextView) findViewById(R.id.coupon);
        brandDescription = (TextView) findViewById(R.id.brand_description);
        brandTalkImage = (ImageView) findViewById(R.id.brand_talk_image);
        brandLayout = (RelativeLayout) findViewById(R.id.brand_layout);
        // On API 19 and below, the banner layout gets 10dp of right and bottom padding; newer
        // versions keep the layout's own padding.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            int padding = AppUtils.dipToPx(getContext(), 10);
            brandLayout.setPadding(0, 0, padding, padding);
        }
        mGridView = (GridAdapterView) findViewById(R.id.brand_grid);
        mExpandBtn = (ImageButton) findViewById(R.id.brand_expand_btn);
        mExpandBtn.setOnClickListener(this);
        isUserClicked = false;
    }

    public void setContents(List<SearchResultData.SearchBrand> list, final String brandNo) {
        int size = list == null ? 0 : list.size();
        // The more/hide text is shown only when there are more than three brands; a null list
        // counts as zero and hides it.
        setExpanedBtnVisibility(size > 3);
        if (size > 0) {
            mGridView.setVisibility(View.VISIBLE);

            // Counts only the leading run of featured brands; the loop stops at the first
            // non-featured entry, so featured brands after it are not counted here.
            int featuredCount = 0;
            for (SearchResultData.SearchBrand item : list) {
                if (item.isFeaturedBrand()) {
                    featuredCount++;
                } else {
                    break;
                }
            }

            // featured brands that don't fill a whole row of three are shown as text
            if((featuredCount % 3) > 0) {
                // Example: featuredCount 7 starts i at 6, so only item 6 is turned into a text
                // brand and items 0–5 keep their logos. featuredCount 2 starts i at 0, so both
                // become text. This changes the caller's list items in place.
                for(int i = (featuredCount / 3) * 3; i < featuredCount; i++) {
                    list.get(i).setFeaturedBrandYn("N");
                }
            }

            // Clears the old child views before a new adapter is set, because getView creates
            // fresh views instead of reusing convertView.
            mGridView.removeAllViewsInLayout();
            // Resource id 0 is passed because getView builds every view in code and never inflates
            // a layout.
            mAdapter = new BrandAdapter(getContext(), 0, list, brandNo);
            mGridView.setAdapter(mAdapter);
            mGridView.requestLayout();
        } else {
            // With no brands the grid is hidden, but the previous adapter stays attached.
            mGridView.setVisibility(View.GONE);
        }
    }

    private void setExpanedBtnVisibility(boolean isShow) {
        if (isShow) {
            moreText.setVisibility(View.VISIBLE);
        } else {
            moreText.setVisibility(View.GONE);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * The banner is shown only for a non-null info with a positive brand number. In both branches
     * the more text gets its click handler here, so it cannot toggle the grid until this method
     * has run.
     */
    public void setBrandShop(boolean isBrandExtend, final SearchResultData.SearchBrandShopInfo mBrandShopInfo, int listSize) {
        if (!isUserClicked) {
            if (isBrandExtend) {
                open();
            } else {
                close();
            }
        }
        setTitleBrandCount(listSize);
        if (mBrandShopInfo != null && mBrandShopInfo.getBrandNo() > 0) {
            brandLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mBrandShopInfo.getLogoImage())) {
                imageLoader.displayImage(mBrandShopInfo.getLogoImage(), brandLogo, CommApplication.getUniversalDisplayImageOptions());
            }
            // "%,d" groups digits by the default locale, e.g. 12345 becomes "12,345" in English.
            // The span below finds that text with indexOf, so the range assumes the resource
            // string contains the formatted count.
            String itemCount = String.format("%,d", mBrandShopInfo.getTotalCount());
            String itemString = String.format(getContext().getResources().getString(R.string.search_brandzone_items), itemCount);

            SpannableStringBuilder itemSpCount = new SpannableStringBuilder(itemString);
            int index = itemString.indexOf(itemCount);
            itemSpCount.setSpan(new ForegroundColorSpan(getContext().getResources()
                            .getColor(R.color.shopping_theme_color_red)),
                    index, itemCount.length() + index,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemCountText.setText(itemSpCount);

            if (mBrandShopInfo.isCoupon()) {
                coupon.setVisibility(View.VISIBLE);
            } else {
                coupon.setVisibility(View.GONE);
                // Without a coupon the talk image's padding is cleared. This method never restores
                // it, even if a later call shows the coupon.
                brandTalkImage.setPadding(0, 0, 0, 0);
            }

            if (mBrandShopInfo.isShowShopping()) {
                brandTalkImage.setVisibility(View.VISIBLE);
            } else {
                brandTalkImage.setVisibility(View.GONE);
            }

            brandDescription.setText(mBrandShopInfo.getDescription());
            brandLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    moveLinkPage(mBrandShopInfo.getBrandUrl());
                }
            });

            moreText.setOnClickListener(mMoreClosedListener);
        } else {
            brandLayout.setVisibility(View.GONE);
            moreText.setOnClickListener(mMoreClosedListener);
        }
    }

    /**
     * Example: listSize 1234 appends " (1,234)". The span runs from index 2 to length-1, so only
     * the digits are red and the leading " (" and the trailing ")" keep the title colour.
     * Locale.ENGLISH fixes the comma separator. A count of zero or less leaves the plain title.
     */
    public void setTitleBrandCount(int listSize) {
        brandTitle.setText(R.string.side_brand);

        if (listSize > 0) {
            String countString = String.format(Locale.ENGLISH, " (%,d)", listSize);
            SpannableStringBuilder mKeywordSbCount = new SpannableStringBuilder(countString);
            mKeywordSbCount.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.shopping_theme_color_red)),
                    2, countString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            brandTitle.append(mKeywordSbCount);
        }
    }

    /**
     * Opens the given URL in ShoppingWebActivity, passed under the "url" extra and started from
     * this view's context.
     */
    public void moveLinkPage(String url) {
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        getContext().startActivity(webIntent);
    }

    /**
     * Handles taps on the more text and ignores any other view. It is attached in setBrandShop
     * rather than init.
     */
    View.OnClickListener mMoreClosedListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == moreText) {
                isUserClicked = true;

                if (mGridView != null) {
                    if (!mGridView.isExpanded()) {
                        open();
                    } else {
                        close();
                    }
                }
            }
        }
    };

    /**
     * Expanding also shows the expand button with its close image, so that button can collapse the
     * grid again.
     */
    public void open() {
        mExpandBtn.setImageResource(R.drawable.btn_search_brand_close);
        mGridView.setExpanded(true);
        mGridView.requestLayout();
        moreText.setText(R.string.brand_hide);
        mExpandBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Collapsing hides the expand button. From here the grid can be reopened only through the more
     * text or setBrandShop.
     */
    public void close() {
        mExpandBtn.setImageResource(R.drawable.btn_search_brand);
        mGridView.setExpanded(false);
        mGridView.requestLayout();
        moreText.setText(R.string.brand_detail);
        mExpandBtn.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Because close hides this button, a tap here in practice collapses the grid. It also
        // marks the state as user-chosen.
        if (view == mExpandBtn) {
            isUserClicked = true;

            if (mGridView != null) {
                if (!mGridView.isExpanded()) {
                    open();
                } else {
                    close();
                }
            }
        }
    }

    /**
     * Inner class, so it reads the outer imageLoader and mListener. selectedBrandNo marks the
     * brand that is currently chosen.
     */
    public class BrandAdapter extends ArrayAdapter<SearchResultData.SearchBrand> {

        private String selectedBrandNo;

        public BrandAdapter(Context context, int resource, List<SearchResultData.SearchBrand> objects, String brandNo) {
            super(context, resource, objects);
            selectedBrandNo = brandNo;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SearchResultData.SearchBrand item = getItem(position);
            if (item == null) {
                // A null item yields convertView unchanged, which may itself be null.
                return convertView;
            }
            View view;

            // A featured brand with a non-null logo gets an image button. A featured brand without
            // a logo, or one downgraded in setContents, falls through to a text button.
            if (item.isFeaturedBrand() && item.getLogoImage() != null) {
                ImageButton iv = new ImageButton(getContext());
                view = iv;

                // The selected brand gets the highlighted border and no click listener, so tapping
                // it does nothing. A null or empty selectedBrandNo highlights nothing.
                if (!TextUtils.isEmpty(selectedBrandNo) && selectedBrandNo.equals(item.getBrandNo())) {
                    iv.setBackgroundResource(R.drawable.shopping_border_search_brand_h);
                } else {
                    iv.setBackgroundResource(R.drawable.shopping_border_search_brand);
                    iv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mListener != null) {
                                mListener.onSelected(item.getBrandNo(), item.getBrandName());
                            }
                        }
                    });
                }

                AbsListView.LayoutParams lParams = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        getContext().getResources().getDimensionPixelOffset(R.dimen.search_brand_image_height));
                iv.setLayoutParams(lParams);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageLoader.displayImage(item.getLogoImage(), iv,
                        CommApplication.getUniversalDisplayImageOptions());
            } else {
                Button tv = new Button(getContext());
                view = tv;

                if (!TextUtils.isEmpty(selectedBrandNo) && selectedBrandNo.equals(item.getBrandNo())) {
                    tv.setBackgroundResource(R.drawable.shopping_border_search_brand_h);
                } else {
                    tv.setBackgroundResource(R.drawable.shopping_border_search_brand);

                    tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mListener != null) {
                                mListener.onSelected(item.getBrandNo(), item.getBrandName());
                            }
                        }
                    });
                }
                // The dimension is read as whole pixels, so the size is applied in px to avoid
                // scaling it again as sp.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getContext().getResources().getDimensionPixelOffset(R.dimen.search_brand_text_size));
                AbsListView.LayoutParams lParams = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        getContext().getResources().getDimensionPixelOffset(R.dimen.search_brand_text_height));
                tv.setLayoutParams(lParams);
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setTextColor(Color.parseColor("#7b7b7b"));
                tv.setText(item.getBrandName());
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(AppUtils.dipToPx(getContext(), 11), 0,
                        AppUtils.dipToPx(getContext(), 11), 0);
            }
            return view;
        }

    }

    /**
     * Receives the number and name of a tapped brand that was not already selected.
     */
    public interface BrandSelectedListener {
        void onSelected(String brandNo, String brandName);
    }

}
