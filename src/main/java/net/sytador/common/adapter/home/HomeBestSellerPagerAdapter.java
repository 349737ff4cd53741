/*
 * Pager adapter for the home best-seller block. Each page inflates a six-cell layout and fills its
 * image and price cells from consecutive items of the shared list, starting at
 * getFirstItemPosition(page). Live pages are tracked by position as weak references:
 * instantiateItem adds them and destroyItem drops them, so notifyDataSetChanged can re-run setView
 * on each page still tracked before the base class refreshes. Tapping a filled cell stores the
 * current gender and the item's gdNo in PreferenceManager, then opens BestSellerActivity.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ViewPagerAdapter;

public class HomeBestSellerPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {

    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * Keyed by page position. Pages removed in destroyItem are no longer here, so
     * notifyDataSetChanged does not rebind them.
     */
    private SparseArray<WeakReference<View>> views = new SparseArray<>();

    /**
     * Read when a cell is clicked, not when it is bound, so setCurrentGender affects existing
     * pages without a rebind.
     */
    String currentGender;

    public void setCurrentGender(String dropDownSelectedGender) {
        this.currentGender = dropDownSelectedGender;
    }


    public HomeBestSellerPagerAdapter(Context context, ArrayList<SytadorSearchAPIResult> itemList, int itemCount, String dropDownSelectedValue) {
        super(context, itemList, itemCount);

        currentGender = dropDownSelectedValue;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        View home_new = getInflater().inflate(R.layout.shopping_item_home_best_seller_6item, null, false);
        // The finally block records and attaches the page even if filling it throws, so the pager
        // still receives a view for this position.
        try {
            setView(home_new, position);
        } finally {
            views.put(position, new WeakReference<>(home_new));
            collection.addView(home_new);
        }
        return home_new;
    }

    /**
     * 생성 또는 변경 할 때 셋팅 시킴
     */
    private void setView(View home_new, int position) {
        ImageView image1 = home_new.findViewById(R.id.home_best_image1);
        ImageView image2 = home_new.findViewById(R.id.home_best_image2);
        ImageView image3 = home_new.findViewById(R.id.home_best_image3);
        ImageView image4 = home_new.findViewById(R.id.home_best_image4);
        ImageView image5 = home_new.findViewById(R.id.home_best_image5);
        ImageView image6 = home_new.findViewById(R.id.home_best_image6);

        CellItemTextView home_best_price_text1 = home_new.findViewById(R.id.home_best_price_text1);
        CellItemTextView home_best_price_text2 = home_new.findViewById(R.id.home_best_price_text2);
        CellItemTextView home_best_price_text3 = home_new.findViewById(R.id.home_best_price_text3);
        CellItemTextView home_best_price_text4 = home_new.findViewById(R.id.home_best_price_text4);
        CellItemTextView home_best_price_text5 = home_new.findViewById(R.id.home_best_price_text5);
        CellItemTextView home_best_price_text6 = home_new.findViewById(R.id.home_best_price_text6);

        // Cells take six consecutive items: if getFirstItemPosition returns 12, the cells show
        // items 12 to 17.
        int itemPosition = getFirstItemPosition(position);

        setOneItem(image1, home_best_price_text1, itemPosition);
        setOneItem(image2, home_best_price_text2, itemPosition + 1);
        setOneItem(image3, home_best_price_text3, itemPosition + 2);
        setOneItem(image4, home_best_price_text4, itemPosition + 3);
        setOneItem(image5, home_best_price_text5, itemPosition + 4);
        setOneItem(image6, home_best_price_text6, itemPosition + 5);
    }


    /**
     * make one item
     */
    private void setOneItem(ImageView image, CellItemTextView priceText, int position) {
        // Only indices below getOrgCount() are filled. A cell past the end is cleared of its image,
        // price and click listener.
        if (getOrgCount() > position) {
            priceText.setTextColor(Color.parseColor("#000000"));
            SytadorSearchAPIResult data = getItem(position);
            // With an empty URL no load is started, so the image view keeps whatever it showed
            // before.
            if (!TextUtils.isEmpty(data.getM4SImageUrl())) {
                imageLoader.displayImage(getContext(), data.getM4SImageUrl(), image, CommApplication.getUniversalDisplayImageOptions(), data.isAdultGoods());
            }
            priceText.setSellPriceText(PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.normal), data.isSoldOut());
            image.setOnClickListener(view -> {
                // Gender and item number are passed through preferences rather than the intent.
                // BestSellerActivity is started with no extras.
                PreferenceManager.getInstance(getContext()).setSelectedGenderValue(currentGender);
                PreferenceManager.getInstance(getContext()).setSelectedGdNoValue(data.getGdNo());
                startBestSellerActivity();
            });
        } else {
            image.setImageDrawable(null);
            priceText.setText("");
            image.setOnClickListener(null);
        }
    }

    private void startBestSellerActivity() {
        Intent intent = new Intent(getContext(), BestSellerActivity.class);
        getContext().startActivity(intent);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Forget the page before the base class removes it, so a later notifyDataSetChanged skips
        // it.
        views.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * 아이템이 변경 된 경우 강제 업데이트
     */
    @Override
    public void notifyDataSetChanged() {
        // Re-fills each tracked page in place with the current list data, then notifies the base
        // class.
        for (int i = 0; i < views.size(); i++) {
            int position = views.keyAt(i);
            setView(views.get(position).get(), position);
        }
        super.notifyDataSetChanged();
    }

}
