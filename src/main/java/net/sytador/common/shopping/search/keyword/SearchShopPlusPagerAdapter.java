/*
 * Shows a pager with one shop per page, each pairing a shop logo with one of the shop's goods. For
 * each page, instantiateItem fills the shop title and the price, then loads the logo and goods
 * images when their URLs are present. The logo area opens a shop URL, and the goods image opens a
 * goods page built from the site base URL and the goods code. Both taps go through
 * startWebActivity.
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

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.SquareImageView;
import net.sytador.common.views.ViewPagerAdapter;

public class SearchShopPlusPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {

    Qoo10ImageLoader imageLoader;

    public SearchShopPlusPagerAdapter(Context context, List<SytadorSearchAPIResult> shopPlusLists) {
        super(context, shopPlusLists);
        imageLoader = CommApplication.getUniversalImageLoader();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getInflater().inflate(R.layout.item_search_shopplus, null);
        RelativeLayout shopplusLogoItem = (RelativeLayout)view.findViewById(R.id.shop_logo);
        TextView shopplusLogoTitle = (TextView)view.findViewById(R.id.shop_logo_title);
        ImageView shopplusLogo = (ImageView)view.findViewById(R.id.shop_logo_image);
        SquareImageView shopplusGoods = (SquareImageView)view.findViewById(R.id.shop_goods_image);
        TextView shopplusGoodsPrice = (TextView)view.findViewById(R.id.price_box);

        if(getItem(position) == null ){
            return view;
        }

        shopplusLogoTitle.setText(getItem(position).getTitleStr());
        // The price uses the normal goods pricing rule and the app's currency formatting.
        double usePrice = PriceUtils.calculateSellPrice(getContext(), getItem(position), PriceUtils.GoodsType.normal);
        shopplusGoodsPrice.setText(PriceUtils.getCurrencyPrice(getContext(), usePrice));
        // For this card, the text field holds the logo image URL, which is loaded without the
        // adult flag. The goods image uses the adult flag.
        if(!TextUtils.isEmpty(getItem(position).getText())) {
            imageLoader.displayImage(getItem(position).getText(),shopplusLogo,CommApplication.getUniversalDisplayImageOptions());
        }
        if(!TextUtils.isEmpty(getItem(position).getM4SImageUrl())) {
            imageLoader.displayImage(getContext(), getItem(position).getM4SImageUrl(), shopplusGoods, CommApplication.getUniversalDisplayImageOptions(), getItem(position).isAdultGoods());
        }
        // The shop link comes from imageBanner3 and is read at tap time from the item at this
        // position.
        shopplusLogoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String shopBackUrl = getItem(position).getImageBanner3();
                startWebActivity(shopBackUrl);
            }
        });
        shopplusGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    StringBuilder urlBuilder = new StringBuilder();
                    // The goods URL is the site base URL from the application info, followed by
                    // the mobile goods page path and the item's goods code.
                    urlBuilder.append(AppInitializer.sApplicationInfo.getWebSiteUrl());
                    urlBuilder.append("/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=");
                    urlBuilder.append(getItem(position).getGdNo());
                    String url = urlBuilder.toString();
                    startWebActivity(url);
                }
            }
        });

        container.addView(view);
        return view;
    }

    private void startWebActivity(String url) {
        AppUtils.startActivityWithUrl(getContext(),url);
    }
}
