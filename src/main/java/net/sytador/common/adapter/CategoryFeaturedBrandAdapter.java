/*
 * Builds ViewPager pages that each hold up to six brand icon buttons taken from a list of DataItem
 * entries. For each page, instantiateItem asks the base class for the index of the page's first
 * item, then fills the buttons in order. Any button whose index reaches getOrgCount() is hidden.
 * setOneButton loads each icon through the shared Universal Image Loader and makes a tap open the
 * item's action URL.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.ViewPagerAdapter;

public class CategoryFeaturedBrandAdapter extends ViewPagerAdapter<DataList.DataItem> {

    private ImageLoader imageLoader;

    public CategoryFeaturedBrandAdapter(Context context, List<DataList.DataItem> brandZoneList, int total) {
        super(context, brandZoneList, total);

        // The adapter does not create its own loader; it uses the one shared by the application.
        this.imageLoader = CommApplication.getUniversalImageLoader();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without a parent, and the code attaches it to the container itself
        // further down.
        View onePage = getInflater().inflate(R.layout.category_item_featured_brand, null, false);

        LinearLayout linear2 = (LinearLayout) onePage.findViewById(R.id.home_brand2);
        ImageButton button1 = (ImageButton) onePage.findViewById(R.id.home_brand_button1);
        ImageButton button2 = (ImageButton) onePage.findViewById(R.id.home_brand_button2);
        ImageButton button3 = (ImageButton) onePage.findViewById(R.id.home_brand_button3);
        ImageButton button4 = (ImageButton) onePage.findViewById(R.id.home_brand_button4);
        ImageButton button5 = (ImageButton) onePage.findViewById(R.id.home_brand_button5);
        ImageButton button6 = (ImageButton) onePage.findViewById(R.id.home_brand_button6);

        // For example, if this returns 6, the buttons show items 6 through 11, as far as those
        // exist.
        int itemIndex = getFirstItemPosition(position);

        // The first button has no bounds check, so the first index of every page must be a valid
        // item.
        setOneButton(button1, itemIndex);

        if (itemIndex + 1 < getOrgCount()) {
            setOneButton(button2, itemIndex + 1);
        } else {
            button2.setVisibility(View.INVISIBLE);
        }
        if (itemIndex + 2 < getOrgCount()) {
            setOneButton(button3, itemIndex + 2);
        } else {
            button3.setVisibility(View.INVISIBLE);
        }

        // Buttons four to six sit in linear2. If fewer than four items remain, the whole second
        // row is set to GONE. Inside the row, a missing button is set to INVISIBLE and keeps its
        // space. With 8 items and a page starting at 6, buttons one and two are shown, button
        // three is invisible and the second row is gone.
        if (itemIndex + 3 < getOrgCount()) {
            setOneButton(button4, itemIndex + 3);

            if (itemIndex + 4 < getOrgCount()) {
                setOneButton(button5, itemIndex + 4);
            } else {
                button5.setVisibility(View.INVISIBLE);
            }

            if (itemIndex + 5 < getOrgCount()) {
                setOneButton(button6, itemIndex + 5);
            } else {
                button6.setVisibility(View.INVISIBLE);
            }
        } else {
            linear2.setVisibility(View.GONE);
        }

        container.addView(onePage);

        // The page view itself is returned as the key the pager uses for this position.
        return onePage;
    }

    private void setOneButton(ImageButton button, int position) {
        // Set Bg Image
        String image_url = getItem(position).getIconImage();
        // With an empty URL nothing is loaded, and the button keeps its layout image.
        if (!TextUtils.isEmpty(image_url)) {
            imageLoader.displayImage(image_url, button, CommApplication.getUniversalDisplayImageOptions());
        }

        // Set Event Listener
        final int p = position;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getItem(p).getAction();
                AppUtils.startActivityWithUrl(getContext(), url);
            }
        });
    }

}
