/*
 * Shows goods three to a page in a pager. instantiateItem inflates one page layout and fills its
 * first slot from the index getFirstItemPosition gives for that page. It fills the next two slots
 * only while their indices stay below getSuperCount, and hides them otherwise. setOneItem binds
 * each slot's image, price and click, and marks the slot whose goods number equals selectedGdNo.
 * Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page, so a
 * new selectedGdNo shows on all pages. Clicks build a goods page URL and hand it to startActivity,
 * which is empty here so a subclass can override it.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.QstyleAllDataList;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.InfinitePagerAdapter;

public class StyleHomeFocusItemAdapter extends InfinitePagerAdapter<QstyleAllDataList.QstyleFocusItems> {

    /**
     * Shared loader instance, used by every slot on every page.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Compared with equals in setOneItem, so it must be non-null whenever a page is built.
     */
    String selectedGdNo;

    public StyleHomeFocusItemAdapter(Context context, ArrayList<QstyleAllDataList.QstyleFocusItems> objects, int superCount, String selectedGdNo) {
        super(context, objects, superCount);
        this.selectedGdNo = selectedGdNo;
    }

    /**
     * Pages already built keep their old marking until they are rebuilt, for example through
     * notifyDataSetChanged.
     */
    public void setSelectedGdNo(String selectedGdNo) {
        this.selectedGdNo = selectedGdNo;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no existing page is still valid, so each page is
        // destroyed and instantiated again on the next data change.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent; the view is attached to the container only at the end of this
        // method.
        View dailyDealView = getInflater().inflate(R.layout.qstyle_item_goods3, null);

        ImageView imageBg2 = (ImageView) dailyDealView.findViewById(R.id.focus_image_bg2);
        ImageView imageBg3 = (ImageView) dailyDealView.findViewById(R.id.focus_image_bg3);

        RelativeLayout imageBack1 = (RelativeLayout) dailyDealView.findViewById(R.id.focus_img_back1);
        RelativeLayout imageBack2 = (RelativeLayout) dailyDealView.findViewById(R.id.focus_img_back2);
        RelativeLayout imageBack3 = (RelativeLayout) dailyDealView.findViewById(R.id.focus_img_back3);

        ImageView clickeIcon1 = (ImageView) dailyDealView.findViewById(R.id.item_clicked_left_icon1);
        ImageView clickeIcon2 = (ImageView) dailyDealView.findViewById(R.id.item_clicked_left_icon2);
        ImageView clickeIcon3 = (ImageView) dailyDealView.findViewById(R.id.item_clicked_left_icon3);


        ImageView imageButton1 = (ImageView) dailyDealView.findViewById(R.id.focus_image1);
        ImageView imageButton2 = (ImageView) dailyDealView.findViewById(R.id.focus_image2);
        ImageView imageButton3 = (ImageView) dailyDealView.findViewById(R.id.focus_image3);

        TextView price1 = (TextView) dailyDealView.findViewById(R.id.focus_price_text1);
        TextView price2 = (TextView) dailyDealView.findViewById(R.id.focus_price_text2);
        TextView price3 = (TextView) dailyDealView.findViewById(R.id.focus_price_text3);


        // Slot one is always filled, so the index for every page must be a valid item.
        int itemIndex = getFirstItemPosition(position);
        setOneItem(imageButton1, imageBack1, clickeIcon1, price1, itemIndex);

        // Example: with a super count of 7 and a first index of 6, indices 7 and 8 are not below
        // 7, so slots two and three are hidden.
        if ((itemIndex + 1) < getSuperCount()) {
            setOneItem(imageButton2, imageBack2, clickeIcon2, price2, itemIndex + 1);
        } else {
            imageBg2.setVisibility(View.INVISIBLE);
            imageButton2.setVisibility(View.INVISIBLE);
            price2.setVisibility(View.INVISIBLE);
        }

        if ((itemIndex + 2) < getSuperCount()) {
            setOneItem(imageButton3, imageBack3, clickeIcon3, price3, itemIndex + 2);
        } else {
            imageBg3.setVisibility(View.INVISIBLE);
            imageButton3.setVisibility(View.INVISIBLE);
            price3.setVisibility(View.INVISIBLE);
        }

        container.addView(dailyDealView);
        return dailyDealView;
    }


    /**
     * Only ever adds the selected border and icon and never clears them. This is enough because
     * each page is freshly inflated in instantiateItem.
     */
    private void setOneItem(ImageView imageButton, RelativeLayout imageBack, ImageView clickeIcon, TextView price, final int itemIndex) {
        if (selectedGdNo.equals(getItem(itemIndex).getGdNo())) {
            imageBack.setBackgroundResource(R.drawable.qstyle_border_selected_item_small);
            clickeIcon.setVisibility(View.VISIBLE);
        }

        // Shows the loading background for an empty URI, clears the view before loading, caches in
        // memory and on disk, and decodes to RGB_565, which uses two bytes per pixel instead of
        // four.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.qstyle_loading_bg).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        // With no URL, the image view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(getItem(itemIndex).getM2ImageUrl())) {
            imageLoader.displayImage(getItem(itemIndex).getM2ImageUrl(), imageButton, displayImageOptions);
        }
        final int pos = itemIndex;
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The site URL is read at click time, not when the page is built.
                String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
                String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, getItem(pos).getGdNo());
                startActivity(openUrl);
            }
        });

        // The shown price is what getDisplayPrice returns for mode 1 from the retail, sell and
        // discount prices, formatted as currency for this context.
        double sellPrice = PriceUtils.getDisplayPrice(getItem(itemIndex).getRetailPrice(), getItem(itemIndex).getSellPrice(), getItem(itemIndex).getDiscountPrice(), 1);
        price.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
    }

    /**
     * Does nothing here; subclasses override it to open the goods URL.
     */
    public void startActivity(String openUrl) {
    }

    /**
     * Integer division maps an item index to its page; with three items per page, index 7 gives
     * page 2.
     */
    public int getSelectedItemPosition(int index) {
        return index / getOnePageItemCount();
    }
}
