package net.sytador.common.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.views.ViewPagerAdapter;

/**
 * Brand zone of the home: up to onePageItemCount (six) brand buttons a page, in two rows of
 * three. Each icon is a contents file under localFilePath; a tap opens the brand's page.
 */
public class HomeBrandZonePagerAdapter extends ViewPagerAdapter<DataList.DataItem> {

    private static final int[] BUTTON_IDS = {R.id.home_brand_button1, R.id.home_brand_button2, R.id.home_brand_button3,
            R.id.home_brand_button4, R.id.home_brand_button5, R.id.home_brand_button6};

    private String localFilePath;

    public HomeBrandZonePagerAdapter(Context context, List<DataList.DataItem> objects, int onePageItemCount, String localFilePath) {
        super(context, objects, onePageItemCount);
        this.localFilePath = localFilePath;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View onePage = getInflater().inflate(R.layout.shopping_item_home_brand_zone, null, false);

        int itemIndex = getFirstItemPosition(position);
        // Slots past the end stay INVISIBLE so the filled buttons keep their places; the second
        // row goes away when the page has three brands or fewer.
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            ImageButton button = (ImageButton) onePage.findViewById(BUTTON_IDS[i]);
            if (itemIndex + i < getOrgCount()) {
                setOneButton(button, itemIndex + i);
            } else {
                button.setVisibility(View.INVISIBLE);
            }
        }
        if (itemIndex + 3 >= getOrgCount()) {
            onePage.findViewById(R.id.home_brand2).setVisibility(View.GONE);
        }

        container.addView(onePage);
        return onePage;
    }

    private void setOneButton(ImageButton button, final int position) {
        new LocalImageTask(button).display(localFilePath + getItem(position).getIconImage());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
                intent.putExtra("url", getItem(position).getAction());
                getContext().startActivity(intent);
            }
        });
    }
}
