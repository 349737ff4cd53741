/*
 * Fills each pager page with three best-seller goods, each with a rank number, an image and a
 * price. Tapping an item saves the current gender and the item's goods number through
 * PreferenceManager. It then asks the hosting ShoppingMainActivity to open the best-seller screen.
 * instantiateItem gets the first index from getFirstItemPosition and passes the next three indices
 * to setOneItem.
 */
package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.shopping.ShoppingHomeDataList;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.views.InfinitePagerAdapter;

public class HomeBestSellerPagerAdapter extends InfinitePagerAdapter<ShoppingHomeDataList.GoodsInfo> {
    ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    /**
     * Read at tap time rather than captured, so a setCurrentGender call takes effect for pages
     * that are already built.
     */
    String currentGender;

    public HomeBestSellerPagerAdapter(Context context, ArrayList<ShoppingHomeDataList.GoodsInfo> objects, int count, String currentGender) {
        super(context, objects, count);

        this.currentGender = currentGender;
    }

    public void setCurrentGender(String currentGender) {
        this.currentGender = currentGender;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getInflater().inflate(R.layout.shopping_item_home_best_seller, null, false);
        ImageView image1 = (ImageView) view.findViewById(R.id.home_best_image1);
        ImageView image2 = (ImageView) view.findViewById(R.id.home_best_image2);
        ImageView image3 = (ImageView) view.findViewById(R.id.home_best_image3);
        TextView price1 = (TextView) view.findViewById(R.id.home_best_price_text1);
        TextView price2 = (TextView) view.findViewById(R.id.home_best_price_text2);
        TextView price3 = (TextView) view.findViewById(R.id.home_best_price_text3);
        TextView number1 = (TextView) view.findViewById(R.id.home_best_number1);
        TextView number2 = (TextView) view.findViewById(R.id.home_best_number2);
        TextView number3 = (TextView) view.findViewById(R.id.home_best_number3);

        // The three slots always use pos, pos+1 and pos+2; unlike the deal adapters, no slot here
        // is hidden.
        int pos = getFirstItemPosition(position);

        setOneItem(image1, price1, number1, pos, 1);
        setOneItem(image2, price2, number2, pos + 1, 2);
        setOneItem(image3, price3, number3, pos + 2, 3);

        container.addView(view);

        return view;
    }

    private void setOneItem(ImageView image, TextView price, TextView number, int position, int positionTag) {
        // Looked up once and captured as final, so the tap handler uses this item even if the list
        // changes later.
        final ShoppingHomeDataList.GoodsInfo data = getItem(position);

        // The rank label is the index plus one, so index 0 shows "1" and index 4 shows "5".
        number.setText(Integer.toString(position + 1));
        if (!TextUtils.isEmpty(data.getM2SImageUrl())) {
            imageLoader.displayImage(data.getM2SImageUrl(), image, CommApplication.getUniversalDisplayImageOptions());
        }

        // Holds the display price that getDisplayPrice picks from the three prices; it is
        // formatted as currency just below.
        double discountRate = PriceUtils.getDisplayPrice(data.getRetailPrice(), data.getSellPrice(), data.getDiscountPrice(), 1);

        price.setText(PriceUtils.getCurrencyPrice(getContext(), discountRate));

        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both preferences are written before the activity call, so the best-seller screen
                // can read the chosen gender and item.
                PreferenceManager.getInstance(getContext()).setSelectedGenderValue(currentGender);
                PreferenceManager.getInstance(getContext()).setSelectedGdNoValue(data.getGdNo());
                ((ShoppingMainActivity) getContext()).startBestSellerActivity();
            }

        });
    }
}
