package net.sytador.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.views.ViewPagerAdapter;

/**
 * Brand buttons of the side menu, up to itemCount (six) per page in two rows of three. A tap opens
 * the brand's page.
 */
public class SideMenuBrandZonePagerAdapter extends ViewPagerAdapter<DataList.DataItem> {

    private static final int[] BUTTON_IDS = {R.id.home_brand_button1, R.id.home_brand_button2, R.id.home_brand_button3,
            R.id.home_brand_button4, R.id.home_brand_button5, R.id.home_brand_button6};

    private ImageLoader imageLoader;

    public SideMenuBrandZonePagerAdapter(Context context, List<DataList.DataItem> brandZoneList, int itemCount) {
        super(context, brandZoneList, itemCount);

        imageLoader = CommApplication.getUniversalImageLoader();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View onePage = getInflater().inflate(R.layout.shopping_item_home_brand_zone, null, false);

        position = getFirstItemPosition(position);

        // Slots past the end of the list stay INVISIBLE so the other buttons keep their places;
        // the second row goes away when the page has three items or fewer.
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            ImageButton button = (ImageButton) onePage.findViewById(BUTTON_IDS[i]);
            if (position + i < getOrgCount()) {
                setOneButton(button, position + i);
            } else {
                button.setVisibility(View.INVISIBLE);
            }
        }
        if (position + 3 >= getOrgCount()) {
            onePage.findViewById(R.id.home_brand2).setVisibility(View.GONE);
        }

        container.addView(onePage);

        return onePage;
    }

    private void setOneButton(ImageButton button, final int itemPosition) {
        final String iconUrl = getItem(itemPosition).getIconImage();
        if (!TextUtils.isEmpty(iconUrl)) {
            imageLoader.displayImage(iconUrl, button, CommApplication.getUniversalDisplayImageOptions());
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webIntent.putExtra("url", getItem(itemPosition).getAction());
                getContext().startActivity(webIntent);
            }
        });
    }
}
