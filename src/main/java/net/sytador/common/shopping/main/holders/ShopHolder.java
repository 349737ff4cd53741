/*
 * Shows a header and three image tiles with prices, each tile linking to a web page. The
 * constructor reads the service nation type once and picks the header text from it. onClick reuses
 * that stored type to pick the header's link, so the text and the link always agree.
 * bindData(List) collapses the row unless at least three entries arrive, then fills one tile per
 * entry through setOneView, which stores each entry's connect URL as the tile's tag for onClick to
 * open.
 */
package net.sytador.common.shopping.main.holders;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.views.SquareImageView;

public class ShopHolder extends MainBaseRecyclerViewAdapter<String> implements View.OnClickListener {

    public static int VIEW_TYPE = 9;

    private TextView expressTitle;

    /**
     * Read once per holder, so a nation type change after construction reaches neither the header
     * text nor its link.
     */
    private ServiceNationType mType;

    public ShopHolder(View parent) {
        super(parent);

        expressTitle = (TextView) findViewById(R.id.shop_title);
        mType = DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext());
        if (mType == ServiceNationType.SG || mType == ServiceNationType.JP) {
            expressTitle.setText(R.string.main_qprime_shop);
        } else {
            expressTitle.setText(R.string.main_express_shop);
        }

        expressTitle.setOnClickListener(this);
    }

    @Override
    public void bindData(String expresslist) {
    }

    /**
     * Needs at least three entries: a null, empty or two-entry list collapses the row to zero
     * size, so two entries draw nothing rather than two tiles. Entries after index 2 are not
     * shown.
     */
    public void bindData(List<ShoppingHomeDataList.QsquareInfo> expresslist) {
        if (expresslist == null || expresslist.size() <= 2) {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            itemView.requestLayout();
            return;
        }

        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RelativeLayout shopLayer1 = (RelativeLayout) findViewById(R.id.shop_layer1);
        setOneView(shopLayer1, getItem(expresslist, 0));

        RelativeLayout shopLayer2 = (RelativeLayout) findViewById(R.id.shop_layer2);
        setOneView(shopLayer2, getItem(expresslist, 1));

        RelativeLayout shopLayer3 = (RelativeLayout) findViewById(R.id.shop_layer3);
        setOneView(shopLayer3, getItem(expresslist, 2));
    }

    /**
     * Returns null for an index past the end instead of throwing; setOneView draws a null entry as
     * a placeholder tile.
     */
    private ShoppingHomeDataList.QsquareInfo getItem(List<ShoppingHomeDataList.QsquareInfo> dataList, int index) {
        if (index >= dataList.size())
            return null;

        return dataList.get(index);
    }

    private void setOneView(RelativeLayout layer, ShoppingHomeDataList.QsquareInfo qsquareInfo) {
        SquareImageView imageView = (SquareImageView) layer.findViewById(R.id.shop_image);
        // A placeholder tile gets the default image and a null tag, so onClick ignores a tap on
        // it.
        if (qsquareInfo == null) {
            imageView.setImageResource(R.drawable.main_img_category_default);
            layer.setTag(null);
        } else {

            TextView textView = (TextView) layer.findViewById(R.id.shop_price);
            // Double.parseDouble throws on a null or non-numeric final price; such an entry shows
            // no price.
            try {
                double finalPrice = PriceUtils.calculateMainSellPrice(getContext(), Double.parseDouble(qsquareInfo.getmFinalPrice()), qsquareInfo.getFinalCalSellPrice(),
                        qsquareInfo.getFinalCalDiscountPrice());
                textView.setText(PriceUtils.getCurrencyPrice(getContext(), finalPrice));
            } catch (NumberFormatException | NullPointerException e) {
                textView.setText("");
            }

            // With an empty image source the loader is not called, and the image view keeps
            // whatever it showed before.
            if (!TextUtils.isEmpty(qsquareInfo.getmImageSrc())) {
                Qoo10ImageLoader.getInstance().displayImage(qsquareInfo.getmImageSrc(), imageView, CommApplication.getUniversalDisplayImageOptions());
            }
            layer.setOnClickListener(this);
            // onClick passes this tag on unchanged, without joining it to the site URL.
            layer.setTag(qsquareInfo.getmConnectUrl());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == expressTitle) {

            String uri = AppInitializer.sApplicationInfo.getWebSiteUrl();
            // With SG or JP the site URL gets the prime.aspx path; any other type gets the
            // default.aspx path.
            if (mType == ServiceNationType.SG || mType == ServiceNationType.JP) {
                uri += "/gmkt.inc/mobile/express/prime.aspx";
            } else {
                uri += "/gmkt.inc/mobile/express/default.aspx";
            }
            startWebActivity(uri, false);

        } else {
            // Taps on tiles whose tag is null or not a String do nothing.
            if (v.getTag() == null || !(v.getTag() instanceof String))
                return;
            startWebActivity((String) v.getTag(), false);
        }
    }

}
