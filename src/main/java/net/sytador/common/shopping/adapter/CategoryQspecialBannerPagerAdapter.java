/*
 * Shows one banner per pager page, with a title, subtitle and icon image. Tapping a banner opens
 * its action URL in ShoppingWebActivity. Pages map straight to list indices, without
 * getFirstItemPosition. The page count is fixed to the list's size when the adapter is built.
 */
package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.BannerDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.views.InfinitePagerAdapter;
import net.sytador.qlibrary.ui.AutoResizableImageView;

public class CategoryQspecialBannerPagerAdapter extends InfinitePagerAdapter<BannerDataList.BannerDataItem> {

    private ImageLoader imageLoader;
    /**
     * Size captured once in the constructor; adding or removing list items afterwards does not
     * change getCount().
     */
    int listSize;

    public CategoryQspecialBannerPagerAdapter(Context context, List<BannerDataList.BannerDataItem> objects) {
        super(context, objects);

        imageLoader = CommApplication.getUniversalImageLoader();
        listSize = objects.size();
    }

    @Override
    public int getCount() {
        // Overrides the base count so the pager holds exactly one page per banner; for a list of
        // 4, pages 0 to 3 exist.
        return listSize;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Passing false for attachToRoot with a null root returns the inflated view unattached, so
        // it can be added to the container below.
        View view = getInflater().inflate(R.layout.shopping_item_contents_qstyle, null, false);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView subTitle = (TextView) view.findViewById(R.id.sub_title);
        AutoResizableImageView banner = (AutoResizableImageView) view.findViewById(R.id.banner);

        title.setText(getItem(position).getTitle());
        subTitle.setText(getItem(position).getText());

        final String imageUrl = getItem(position).getIconImage();
        // Loading is skipped for a null or empty icon URL, leaving the banner view empty.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageLoader.displayImage(getItem(position).getIconImage(), banner, CommApplication.getUniversalDisplayImageOptions());
        }

        container.addView(view);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The action string is opened as-is, read from the item when the tap happens.
                String url = getItem(position).getAction();

                Intent webIntent = new Intent(CategoryQspecialBannerPagerAdapter.this.getContext(), ShoppingWebActivity.class);
                webIntent.putExtra("url", url);
                CategoryQspecialBannerPagerAdapter.this.getContext().startActivity(webIntent);
            }
        });

        // Every banner page gets a white background, whatever the layout sets.
        view.setBackgroundColor(Color.WHITE);

        return view;
    }
}
