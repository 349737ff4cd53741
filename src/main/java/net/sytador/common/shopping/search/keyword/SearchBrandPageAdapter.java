/*
 * Shows a pager of brand shop cards from search results, capped at five pages. Each page inflates
 * a brand card and fills it from the item at its position. The card shows the logo, name, an
 * official-store badge with divider, and a formatted product count. When a brand URL exists,
 * tapping the card opens it.
 */
package net.sytador.common.shopping.search.keyword;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.ViewPagerAdapter;

public class SearchBrandPageAdapter extends ViewPagerAdapter<SearchResultData.SearchBrandShop> {
    Qoo10ImageLoader imageLoader;
    /**
     * Upper bound on the number of pages, no matter how many brands the list holds.
     */
    private static final int MAX_SIZE = 5;

    public SearchBrandPageAdapter(Context context, List<SearchResultData.SearchBrandShop> list) {
        super(context, list);
        imageLoader = CommApplication.getUniversalImageLoader();
    }

    public SearchBrandPageAdapter(Context context, List<SearchResultData.SearchBrandShop> list, int bannerType) {
        super(context, list, bannerType);
        imageLoader = CommApplication.getUniversalImageLoader();
    }

    @Override
    public int getCount() {
        // Pages are limited to the first MAX_SIZE brands. For example, 8 brands give 5 pages and 3
        // brands give 3.
        return getOrgCount() > MAX_SIZE ? MAX_SIZE : getOrgCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getInflater().inflate(R.layout.view_search_brand, null);
        // When the item is null, the bare inflated card is still added to the container, so the
        // pager always gets a view for the position.
        final SearchResultData.SearchBrandShop searchBrandShop = getItem(position);
        if (searchBrandShop != null) {
            ImageView icon = view.findViewById(R.id.search_brand_icon);
            TextView title = view.findViewById(R.id.search_brand_title);
            TextView officialBrandTitle = view.findViewById(R.id.search_brand_official_title);
            ImageView divider = view.findViewById(R.id.search_brand_divider);
            TextView itemCount = view.findViewById(R.id.search_brand_item_count);

            // Each optional field is applied only when it is non-empty, so missing data leaves the
            // layout's default for that view.
            if (!TextUtils.isEmpty(searchBrandShop.getBrandUrl())) {
                view.setOnClickListener(v -> startWebActivity(searchBrandShop.getBrandUrl()));
            }
            if(!TextUtils.isEmpty(searchBrandShop.getLogoImage())) {
                imageLoader.displayImage(searchBrandShop.getLogoImage(), icon, CommApplication.getUniversalDisplayImageOptions());
            }
            if (!TextUtils.isEmpty(searchBrandShop.getBrandNm())) {
                title.setText(searchBrandShop.getBrandNm());
            }
            // "Y" in any case shows the badge and divider, and any other non-empty value hides
            // both. An empty value leaves their visibility as the layout defines it.
            if (!TextUtils.isEmpty(searchBrandShop.getOfficialBrandStoreYN())) {
                if (searchBrandShop.getOfficialBrandStoreYN().equalsIgnoreCase("Y")) {
                    officialBrandTitle.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                } else {
                    officialBrandTitle.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                }
            }
            // The count is formatted with grouping separators in the default locale plus a
            // trailing space, for example 12345 becomes "12,345 " in an English locale.
            itemCount.setText(String.format("%,d ", searchBrandShop.getTotalCount()));
        }
        container.addView(view);
        return view;
    }
    private void startWebActivity(String url) {
        AppUtils.startActivityWithUrl(getContext(),url);
    }

}
