/*
 * Fills each page of an infinite pager with up to six brand buttons. instantiateItem turns the
 * pager position into a first item index. It then binds the button for that index and for each of
 * the next five indices while they stay below getSuperCount(). A missing button among the first
 * three, or the last two, becomes INVISIBLE, and linear2 is set to GONE when the fourth item is
 * missing. Each button loads its icon through the universal image loader and, when tapped, opens
 * ShoppingWebActivity with the item's action URL.
 */
package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.shopping.DataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.views.InfinitePagerAdapter;

public class CategoryBrandZonePagerAdapter extends InfinitePagerAdapter<DataList.DataItem> {

    private ImageLoader imageLoader;

    public CategoryBrandZonePagerAdapter(Context context, List<DataList.DataItem> brandZoneList, int itemCount) {
        super(context, brandZoneList, itemCount);

        imageLoader = CommApplication.getUniversalImageLoader();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View onePage = getInflater().inflate(R.layout.shopping_item_home_brand_zone, null, false);

        LinearLayout linear2 = (LinearLayout) onePage.findViewById(R.id.home_brand2);

        ImageButton button1 = (ImageButton) onePage.findViewById(R.id.home_brand_button1);
        ImageButton button2 = (ImageButton) onePage.findViewById(R.id.home_brand_button2);
        ImageButton button3 = (ImageButton) onePage.findViewById(R.id.home_brand_button3);
        ImageButton button4 = (ImageButton) onePage.findViewById(R.id.home_brand_button4);
        ImageButton button5 = (ImageButton) onePage.findViewById(R.id.home_brand_button5);
        ImageButton button6 = (ImageButton) onePage.findViewById(R.id.home_brand_button6);

        // Every button index below is an offset from this first item index.
        position = getFirstItemPosition(position);

        // Bound without a bounds check, so the index from getFirstItemPosition must point at an
        // existing item.
        setOneButton(button1, position);

        if (position + 1 < getSuperCount()) {
            setOneButton(button2, position + 1);
        } else {
            button2.setVisibility(View.INVISIBLE);
        }

        if (position + 2 < getSuperCount()) {
            setOneButton(button3, position + 2);
        } else {
            button3.setVisibility(View.INVISIBLE);
        }

        // Example: with 8 items and a first index of 6, buttons 1 and 2 get items 6 and 7, button
        // 3 is INVISIBLE, and 6 + 3 = 9 is not below 8, so linear2 is GONE.
        if (position + 3 < getSuperCount()) {
            setOneButton(button4, position + 3);

            if (position + 4 < getSuperCount()) {
                setOneButton(button5, position + 4);
            } else {
                button5.setVisibility(View.INVISIBLE);
            }

            if (position + 5 < getSuperCount()) {
                setOneButton(button6, position + 5);
            } else {
                button6.setVisibility(View.INVISIBLE);
            }
        } else {
            linear2.setVisibility(View.GONE);
        }

        // The page must be added to the container before the ViewPager can show it.
        container.addView(onePage);

        return onePage;
    }

    private void setOneButton(ImageButton button, final int itemPosition) {
        // An empty or null icon URL skips loading, so the button keeps the drawable from its
        // layout.
        final String iconUrl = getItem(itemPosition).getIconImage();
        if (!TextUtils.isEmpty(iconUrl)) {
            imageLoader.displayImage(getItem(itemPosition).getIconImage(), button, CommApplication.getUniversalDisplayImageOptions());
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up when the button is tapped, so the URL comes from the list
                // contents at that moment.
                String url = getItem(itemPosition).getAction();
                Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the adapter's context
                // is not an Activity.
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The target activity receives the action string under the "url" extra key.
                webIntent.putExtra("url", url);
                getContext().startActivity(webIntent);
            }
        });
    }
}
