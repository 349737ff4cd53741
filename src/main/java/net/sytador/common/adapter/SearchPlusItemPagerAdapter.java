/*
 * Builds the pages of an infinite pager. Each page shows up to two search-result products side by
 * side, in a left slot and a right slot, and each slot has an image, a one-line name, a
 * struck-through retail price and a selling price. Each page's data is a list of results:
 * instantiateItem inflates the page layout, fills the left slot from element 0, and fills the
 * right slot from element 1 only when the list holds exactly two. Tapping a product image builds a
 * mobile goods page URL from the configured site host and the goods number, then hands it to
 * startActivity, which subclasses implement to open it.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.PlusItemDataList;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.InfinitePagerAdapter;

/**
 * Each adapter item is one page's list of results, so the outer list holds pages and each inner
 * list holds the products for that page.
 */
public abstract class SearchPlusItemPagerAdapter extends InfinitePagerAdapter<ArrayList<PlusItemDataList.PlusItemSytadorSearchAPIResult>> {

    /**
     * Image loader taken from the application and used for both slots' images, always with the
     * application's display options.
     */
    ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * Layout inflated for every page; it must contain the left and right view ids looked up in
     * instantiateItem, plus the right background image.
     */
    int resourceId;

    public SearchPlusItemPagerAdapter(Context context, ArrayList<ArrayList<PlusItemDataList.PlusItemSytadorSearchAPIResult>> objects, int resourceId) {
        super(context, objects);
        this.resourceId = resourceId;
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public int getCount() {
        return getSuperCount();
    }

    @Override
    public ArrayList<PlusItemDataList.PlusItemSytadorSearchAPIResult> getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView leftImageButton;
        TextView leftNameTextView;
        TextView leftRetailTextView;
        TextView leftSellTextView;
        ImageView rightImageButton;
        TextView rightNameTextView;
        TextView rightRetailTextView;
        TextView rightSellTextView;

        // Inflated without a parent and not attached, so the page only joins the container through
        // the addView call at the end of the filled branch.
        View convertView = getInflater().inflate(resourceId, null, false);

        leftImageButton = convertView.findViewById(R.id.item_image_left_imageButton);
        leftNameTextView = convertView.findViewById(R.id.gdname_left_textview);
        leftRetailTextView = convertView.findViewById(R.id.retailprice_left_textview);
        leftSellTextView = convertView.findViewById(R.id.sellprice_left_textview);
        rightImageButton = convertView.findViewById(R.id.item_image_right_imageButton);
        rightNameTextView = convertView.findViewById(R.id.gdname_right_textview);
        rightRetailTextView = convertView.findViewById(R.id.retailprice_right_textview);
        rightSellTextView = convertView.findViewById(R.id.sellprice_right_textview);

        // When the page list or its first result is null, nothing is bound or added to the
        // container, and the bare inflated layout is still returned.
        if (getItem(position) != null && getItem(position).get(0) != null) {
            final PlusItemDataList.PlusItemSytadorSearchAPIResult leftData = getItem(position).get(0);
            String imageURL = leftData.getM2SImageUrl();

            // An empty or null URL leaves the image view as inflated, so no load is started for
            // it.
            if (!TextUtils.isEmpty(imageURL)) {
                imageLoader.displayImage(imageURL, leftImageButton, CommApplication.getUniversalDisplayImageOptions());
            }
            leftImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The site host is read when the tap happens, not when the page is built. For
                    // example, goods number 12345 yields the site host followed by
                    // /gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=12345.
                    String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
                    String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, leftData.getGdNo());
                    goGoodsInfo(openUrl);
                }
            });

            leftNameTextView.setText(leftData.getGdNm());
            leftNameTextView.setSingleLine();

            // Both prices come from the same three inputs, and the last argument picks which
            // figure PriceUtils returns: 0 for the one shown struck through as retail, 1 for the
            // one shown as the selling price.
            double retailPrice = PriceUtils.getDisplayPrice(leftData.getRetailPrice(), leftData.getSellPrice(), leftData.getDiscountPrice(), 0);
            double sellPrice = PriceUtils.getDisplayPrice(leftData.getRetailPrice(), leftData.getSellPrice(), leftData.getDiscountPrice(), 1);
            // A zero or negative retail figure clears the text instead of showing a struck-through
            // zero; the strike-through flag is OR-ed into the existing paint flags so other flags
            // are kept.
            if (retailPrice > 0) {
                leftRetailTextView.setText(PriceUtils.getCurrencyPrice(getContext(), retailPrice));
                leftRetailTextView.setPaintFlags(leftRetailTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                leftRetailTextView.setText("");
            }
            // A zero or negative selling figure is shown as the sold-out string instead of a
            // price.
            if (sellPrice > 0) {
                leftSellTextView.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
            } else {
                leftSellTextView.setText(getContext().getResources().getString(R.string.goods_sold_out));
            }

            ImageView backImage = convertView.findViewById(R.id.item_image_right_background);
            // Only a list of exactly two fills the right slot. Any other size hides it with
            // INVISIBLE, which keeps its layout space so the left product stays in place.
            if (getItem(position).size() == 2) {
                final PlusItemDataList.PlusItemSytadorSearchAPIResult rightData = getItem(position).get(1);

                // Visibility is set on this branch so the right slot shows whatever the layout
                // declares.
                rightImageButton.setVisibility(View.VISIBLE);
                rightNameTextView.setVisibility(View.VISIBLE);
                rightRetailTextView.setVisibility(View.VISIBLE);
                rightSellTextView.setVisibility(View.VISIBLE);
                backImage.setVisibility(View.VISIBLE);


                String imageRightURL = rightData.getM2SImageUrl();
                if (!TextUtils.isEmpty(imageRightURL)) {
                    imageLoader.displayImage(imageRightURL, rightImageButton, CommApplication.getUniversalDisplayImageOptions());
                }
                rightImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
                        String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, rightData.getGdNo());
                        goGoodsInfo(openUrl);
                    }
                });

                rightNameTextView.setText(rightData.getGdNm());
                rightNameTextView.setSingleLine();

                // Same price rules as the left slot: a non-positive retail figure clears the text,
                // and a non-positive selling figure shows sold out.
                double retailRightPrice = PriceUtils.getDisplayPrice(rightData.getRetailPrice(), rightData.getSellPrice(), rightData.getDiscountPrice(), 0);
                double sellRightPrice = PriceUtils.getDisplayPrice(rightData.getRetailPrice(), rightData.getSellPrice(), rightData.getDiscountPrice(), 1);
                if (retailRightPrice > 0) {
                    rightRetailTextView.setText(PriceUtils.getCurrencyPrice(getContext(), retailRightPrice));
                    rightRetailTextView.setPaintFlags(rightRetailTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    rightRetailTextView.setText("");
                }
                if (sellRightPrice > 0) {
                    rightSellTextView.setText(PriceUtils.getCurrencyPrice(getContext(), sellRightPrice));
                } else {
                    rightSellTextView.setText(getContext().getResources().getString(R.string.goods_sold_out));
                }
            } else {
                rightImageButton.setVisibility(View.INVISIBLE);
                rightNameTextView.setVisibility(View.INVISIBLE);
                rightRetailTextView.setVisibility(View.INVISIBLE);
                rightSellTextView.setVisibility(View.INVISIBLE);
                backImage.setVisibility(View.INVISIBLE);
            }
            // Adds the filled page to the pager's container so it is displayed.
            container.addView(convertView);
        }
        return convertView;
    }

    private void goGoodsInfo(String openUrl) {
        startActivity(openUrl);
    }

    /**
     * Implemented by the owner of the adapter to open the goods page URL built by the image tap
     * listeners.
     */
    public abstract void startActivity(String openUrl);

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return super.isViewFromObject(view, obj);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
