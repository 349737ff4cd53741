/*
 * Renders brand-avenue pages for a view pager, where each page holds up to three brand cells taken
 * from one inner list of the outer list. instantiateItem inflates a fresh page layout. setView
 * decides which of the three cells are shown and hands each entry to setDetailItemView. That
 * method binds the brand name, tags, logo, product image, shipping info, prices and discount, and
 * wires two tap targets. Because getItemPosition returns POSITION_NONE, a data-set change rebuilds
 * every page instead of reusing old views.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BrandAvenueInfo;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QShipToFlagUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.BrandInfoTag;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.QuickTag;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.ViewPagerAdapter;

public abstract class BrandAvenuePagerAdapter extends ViewPagerAdapter<List<BrandAvenueInfo>> {
    /**
     * The application's image loader is fetched once in the constructor and then used for both the
     * brand logo and the product image.
     */
    private Qoo10ImageLoader imageLoader;

    public BrandAvenuePagerAdapter(Context context, List<List<BrandAvenueInfo>> brandAvenueInfoList) {
        super(context, brandAvenueInfoList);

        imageLoader = CommApplication.getUniversalImageLoader();
    }

    @Override
    public @NonNull
    Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with a null root, so the root's layout_ attributes are ignored, and the view
        // gets its params when addView attaches it to the pager.
        View view = getInflater().inflate(R.layout.item_main_brand_avenue_viewpage, null, false);
        setView(view, position);
        container.addView(view);
        return view;
    }

    private void setView(View view, int position) {
        View item1 = view.findViewById(R.id.item1);
        View item2 = view.findViewById(R.id.item2);
        View item3 = view.findViewById(R.id.item3);
        // All three cells start visible. Unused ones are then set INVISIBLE rather than GONE, so
        // they keep their space in the layout. If the inner list is null, every cell stays visible
        // with unbound layout content.
        item1.setVisibility(View.VISIBLE);
        item2.setVisibility(View.VISIBLE);
        item3.setVisibility(View.VISIBLE);

        if (getItem(position) != null) {
            // Example: a list of two hides only item3, and the loop fills item1 and item2. A list
            // of one hides item2 and item3. An empty list hides nothing and binds nothing.
            if (getItem(position).size() == 1) {
                item2.setVisibility(View.INVISIBLE);
                item3.setVisibility(View.INVISIBLE);
            }
            if (getItem(position).size() == 2) {
                item3.setVisibility(View.INVISIBLE);
            }
            // Entries past the third fall to the default case and are not shown.
            for (int j = 0; j < getItem(position).size(); j++) {
                switch (j) {
                    case 0: {
                        setDetailItemView(item1, getItem(position).get(j));
                        break;
                    }
                    case 1: {
                        setDetailItemView(item2, getItem(position).get(j));
                        break;
                    }
                    case 2: {
                        setDetailItemView(item3, getItem(position).get(j));
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Looks up every child view of one cell and fills it from a single brand entry. Two of the ids
     * come from a different R class than the rest.
     */
    private void setDetailItemView(View item, BrandAvenueInfo brandAvenueInfo) {
        ConstraintLayout brandTitleContainer = item.findViewById(R.id.brandTitleContainer);
        ImageView mBrandImage = item.findViewById(R.id.brand_img);
        TextView brandTitle = item.findViewById(com.m18.mobile.android.R.id.brand_title);
        BrandInfoTag brandInfoTag = item.findViewById(R.id.brand_info_tag);
        ImageView mItemImage = item.findViewById(com.m18.mobile.android.R.id.item_image);
        TextView itemTitle = item.findViewById(R.id.item_title);
        TextView shipNation = item.findViewById(R.id.ship_nation);
        View shipNationDivider = item.findViewById(R.id.ship_nation_divider);
        ShippingPriceTag shipTag = item.findViewById(R.id.ship_tag);
        TextView discountRate = item.findViewById(R.id.discount_rate);
        CellItemTextView retailPrice = item.findViewById(R.id.retail_price);
        CellItemTextView sellPrice = item.findViewById(R.id.sell_price_);
        View quickDivider = item.findViewById(R.id.quick_divider);
        QuickTag quickTag = item.findViewById(R.id.quick_tag);

        // There are two tap targets: the brand title area opens the brand URL, while a tap
        // anywhere else on the cell opens the brand link URL. Both lambdas capture this entry, so
        // each cell keeps its own data.
        brandTitleContainer.setOnClickListener(v -> AppUtils.startActivityWithUrl(item.getContext(), brandAvenueInfo.getBrandUrl()));
        item.setOnClickListener(v -> AppUtils.startActivityWithUrl(item.getContext(), brandAvenueInfo.getBrandLinkUrl()));

        brandTitle.setText(brandAvenueInfo.getBrandNM());

        brandInfoTag.setInfo(brandAvenueInfo.isOfficialBrand(),
                brandAvenueInfo.getBrandItemCount(),
                brandAvenueInfo.isCoupon(),
                brandAvenueInfo.isMamego());
        // goneIfNoInfo runs after setInfo, so it sees the values just passed in.
        brandInfoTag.goneIfNoInfo();

        // The brand logo falls back to the default brand drawable when loading fails, is
        // cancelled, or completes with a null bitmap. A successful load leaves the loader's image
        // in place.
        imageLoader.displayImage(brandAvenueInfo.getBrandLogoImg(),
                mBrandImage,
                CommApplication.getUniversalDisplayImageOptions(),
                new ImageLoadingListener() {
                    @Override public void onLoadingStarted(String imageUri, View view) { }
                    @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        mBrandImage.setImageResource(R.drawable.search_branddefault);
                    }
                    @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if(loadedImage == null) {
                            mBrandImage.setImageResource(R.drawable.search_branddefault);
                        }
                    }
                    @Override public void onLoadingCancelled(String imageUri, View view) {
                        mBrandImage.setImageResource(R.drawable.search_branddefault);
                    }
                });

        SytadorSearchAPIResult itemList = brandAvenueInfo.getItemList();

        // The product image uses the overload that also takes the context and the item's adult
        // flag. It falls back to the loading drawable on the same three outcomes as the logo.
        imageLoader.displayImage(getContext(), itemList.getM4SImageUrl(), mItemImage, CommApplication.getUniversalDisplayImageOptions(), itemList.isAdultGoods(),
                new ImageLoadingListener() {
                    @Override public void onLoadingStarted(String imageUri, View view) { }
                    @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        mItemImage.setImageResource(R.drawable.loading_m);
                    }
                    @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if(loadedImage == null) {
                            mItemImage.setImageResource(R.drawable.loading_m);
                        }
                    }
                    @Override public void onLoadingCancelled(String imageUri, View view) {
                        mItemImage.setImageResource(R.drawable.loading_m);
                    }
                });

        itemTitle.setText(itemList.getGdNm());
        QShipToFlagUtils.setShipToFlag(getContext(), shipTag, itemList, false);

        // The quick tag and its divider show only for quick-delivery items that are not
        // prime-today. For example, an item with quick delivery and prime-today set hides both.
        if(!itemList.isPrimeToday() && itemList.isQuickDelivery()) {
            quickDivider.setVisibility(View.VISIBLE);
            quickTag.setVisibility(View.VISIBLE);
        } else {
            quickDivider.setVisibility(View.GONE);
            quickTag.setVisibility(View.GONE);
        }

        String shipFromNation = itemList.getShipFromNationCode();
        // The ship-from nation code and its divider are shown or hidden together, so no stray
        // divider remains when the code is null or empty.
        if(!TextUtils.isEmpty(shipFromNation)) {
            shipNationDivider.setVisibility(View.VISIBLE);
            shipNation.setVisibility(View.VISIBLE);
            shipNation.setText(shipFromNation);
        } else {
            shipNationDivider.setVisibility(View.GONE);
            shipNation.setVisibility(View.GONE);
        }

        // Both prices are computed with the dailydeal goods type, and setRetailPriceText receives
        // the sell price as well as the retail one.
        double retailPriceDouble = PriceUtils.calculateRetailPrice(item.getContext(), itemList, PriceUtils.GoodsType.dailydeal);
        double sellPriceDouble = PriceUtils.calculateSellPrice(item.getContext(), itemList, PriceUtils.GoodsType.dailydeal);

        retailPrice.setRetailPriceText(retailPriceDouble, sellPriceDouble);
        sellPrice.setSellPriceText(sellPriceDouble, itemList.isSoldOut(), false);

        //Set discount rate
        int dcRate = PriceUtils.discountRateByNation(retailPriceDouble, sellPriceDouble);
        // Only a positive rate is shown: a rate of 30 becomes the text "30" with "%↓" appended,
        // giving "30%↓". A zero or negative rate hides the view.
        if (dcRate > 0) {
            discountRate.setVisibility(View.VISIBLE);
            discountRate.setText(Integer.toString(dcRate));
            discountRate.append("%↓");
        } else {
            discountRate.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Subclasses supply how a web URL is opened. Cell taps in this class go through
     * AppUtils.startActivityWithUrl instead.
     */
    public abstract void startWebActivity(String webUrl);
}
