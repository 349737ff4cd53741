/*
 * Binds best-seller items into list rows and reuses inflated rows through a holder kept in each
 * row's view tag. Each row shows the item image downloaded by URL, its 1-based rank, its name, a
 * struck-through retail price when that price is positive, and the sell price or a sold-out
 * string. Tapping the image builds a goods page URL from the current web site host and the item's
 * goods number, then asks the hosting web-view activity to load it. Because of that call, the
 * adapter's context must be that activity.
 */
package net.sytador.shopping.common.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import gmkt.inc.android.common.network.download.image.GMKT_ImageDownloader;

import java.util.List;

import net.sytador.shopping.common.R;
import net.sytador.shopping.common.data.BestSellersListAppData;
import net.sytador.shopping.common.data.BestSellersListViewHolder;
import net.sytador.shopping.common.webview.CommonNewWebViewActivity;
import net.sytador.shopping.util.ResourceUtils;
import net.sytador.shopping.util.Utils;

public class BestSellersListTwoArrayAdapter extends ArrayAdapter<BestSellersListAppData> {
    /**
     * Layout resource inflated for every new row in getView.
     */
    int resId;

    public BestSellersListTwoArrayAdapter(Context context, int viewResourceId, List<BestSellersListAppData> itemList) {
        super(context, viewResourceId, itemList);
        resId = viewResourceId;
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public BestSellersListAppData getItem(int position) {
        // Returns null instead of indexing when the list is empty, and getView checks for that
        // before binding. A non-empty list with an out-of-range position still goes to
        // ArrayAdapter.
        return getCount() > 0 ? super.getItem(position) : null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BestSellersListViewHolder viewHolder;
        // A new row is inflated and its child views are looked up only once; a recycled row gets
        // the same holder back from its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resId, parent, false);
            viewHolder = new BestSellersListViewHolder();
            viewHolder.itemNumberingFrame = (FrameLayout) convertView.findViewById(R.id.item_numbering_frameLayout);
            viewHolder.itemImage = (ImageButton) convertView.findViewById(R.id.item_image_imageButton);
            viewHolder.itemNumber = (TextView) convertView.findViewById(R.id.item_numbering_textview);
            viewHolder.gdName = (TextView) convertView.findViewById(R.id.gdname_textview);
            viewHolder.gdRetailPrice = (TextView) convertView.findViewById(R.id.retailprice_textview);
            viewHolder.gdSellPrice = (TextView) convertView.findViewById(R.id.sellprice_textview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BestSellersListViewHolder) convertView.getTag();
        }

        // getItem is called again for each field below; it is null only when the list is empty.
        if (getItem(position) != null) {
            //상품 이미지 셋팅
            String imageURL = "";
            // A null image URL becomes the empty string before the download, and loading_400 is
            // shown as the placeholder.
            if (getItem(position).getMidImageUrl() != null)
                imageURL = getItem(position).getMidImageUrl();
            GMKT_ImageDownloader.download(imageURL, viewHolder.itemImage, R.drawable.loading_400);
            viewHolder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String webServerUrl = "http://" + ResourceUtils.getCurrentWebSiteURL(getContext());
                    String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, getItem(position).getGdNo());
                    goGoodsInfo(openUrl);
                }
            });
            //상품 번호 셋팅
            viewHolder.itemNumber.setText(Integer.toString(position + 1));
            //이름 셋팅
            viewHolder.gdName.setText(getItem(position).getGdNm());
            //가격 셋팅
            if (getItem(position).getRetailPrice() > 0) {
                // The strike-through flag is OR'd into the existing paint flags, so the other text
                // flags are kept.
                viewHolder.gdRetailPrice.setText(Utils.getCurrencyPrice(getContext(), getItem(position).getRetailPrice()));
                viewHolder.gdRetailPrice.setPaintFlags(viewHolder.gdRetailPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                viewHolder.gdRetailPrice.setText("");
            }
            // A sell price of zero or less shows the sold-out string instead of a price.
            if (getItem(position).getSellPrice() > 0) {
                viewHolder.gdSellPrice.setText(Utils.getCurrencyPrice(getContext(), getItem(position).getSellPrice()));
            } else {
                viewHolder.gdSellPrice.setText(getContext().getResources().getString(R.string.goods_sold_out));
            }
        }
        return convertView;
    }

    /**
     * The context is cast to CommonNewWebViewActivity, so an adapter built with any other context
     * throws ClassCastException here on click.
     */
    private void goGoodsInfo(String openUrl) {
        ((CommonNewWebViewActivity) getContext()).loadNextPageWebURL(openUrl, true);
    }
}
