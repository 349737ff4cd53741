/*
 * Builds the pages of a pager of store cards, one page per QstorePlusItem. instantiateItem
 * inflates item_search_qstoreplus and fills the store name, member count text, logo and goods
 * images, and coupon icon from the item at that position. It wires the logo area to the store URL
 * and the goods image to the goods URL through AppUtils.sendIntentActionView. It then adds the
 * page to the container and returns it as the page's key. The image loader is fetched once in the
 * constructor and shared by all pages.
 */
package net.sytador.common.shopping.search.keyword;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.QstorePlusDataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.SquareImageView;
import net.sytador.common.views.ViewPagerAdapter;

public class SearchQstorePlusPagerAdapter extends ViewPagerAdapter<QstorePlusDataList.QstorePlusItem> {

    Qoo10ImageLoader imageLoader;

    public SearchQstorePlusPagerAdapter(Context context, List<QstorePlusDataList.QstorePlusItem> data) {
        super(context, data);
        imageLoader = CommApplication.getUniversalImageLoader();
    }

    @Override
    public Object instantiateItem(ViewGroup collection, final int position) {
        // With no parent passed, the layout root's layout_ attributes are not applied; the
        // container gives the page default params when addView runs.
        View layout = getInflater().inflate(R.layout.item_search_qstoreplus, null);

        RelativeLayout logoLayout = (RelativeLayout)layout.findViewById(R.id.shop_logo);
        TextView shopTitle = (TextView) layout.findViewById(R.id.shop_logo_title);
        ImageView shopLogo = (ImageView)layout.findViewById(R.id.shop_logo_image);
        SquareImageView shopImage = (SquareImageView)layout.findViewById(R.id.shop_goods_image);
        TextView memberCount = (TextView)layout.findViewById(R.id.shop_member_count);
        ImageView couponIcon = (ImageView)layout.findViewById(R.id.shop_coupon);


        // With no item at this position, the page is returned unfilled and the addView below is
        // skipped.
        if(getItem(position) == null) return layout;
        shopTitle.setText(getItem(position).getStoreName());
        // The joined-member count is formatted into the total_qstore_plust_member string resource.
        memberCount.setText(String.format(getContext().getString(R.string.total_qstore_plust_member), getItem(position).getJoindMembers()));

        if(!TextUtils.isEmpty(getItem(position).getStoreImage()))
            imageLoader.displayImage(getItem(position).getStoreImage(), shopLogo, CommApplication.getUniversalDisplayImageOptions());

        if(!TextUtils.isEmpty(getItem(position).getGoodsImage()))
            imageLoader.displayImage(getItem(position).getGoodsImage(), shopImage, CommApplication.getUniversalDisplayImageOptions());

        // Only the exact value "Y" shows the coupon icon; any other value hides it and frees its
        // space.
        if(getItem(position).getCouponYN().equals("Y"))
            couponIcon.setVisibility(View.VISIBLE);
        else
            couponIcon.setVisibility(View.GONE);

        logoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read again at click time from the captured position.
                AppUtils.sendIntentActionView(getContext(), getItem(position).getStoreConnectUrl());
            }
        });

        shopImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.sendIntentActionView(getContext(), getItem(position).getGoodsConnectUrl());
            }
        });


        collection.addView(layout);
        return layout;
    }
}
