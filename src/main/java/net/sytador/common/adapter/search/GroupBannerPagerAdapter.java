/*
 * Pages group banners in an infinite pager. Each page inflates the given layout, decodes the
 * banner's icon from a file under localFilePath, and shows the banner's title and text. Taps go
 * through clickItem to the abstract startActivity with the banner's action string, so subclasses
 * decide what opening a banner means. The reported page count is derived from the parent's count
 * rather than passed through.
 */
package net.sytador.common.adapter.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.BannerDataList;
import net.sytador.common.jsonentity.common.BannerDataList.BannerDataItem;
import net.sytador.common.views.InfinitePagerAdapter;

public abstract class GroupBannerPagerAdapter extends InfinitePagerAdapter<BannerDataList.BannerDataItem> {

    /**
     * Layout inflated for every page; it must contain banner_linear, banner_image,
     * banner_title_text and banner_text.
     */
    int resourceId;
    /**
     * Directory prefix joined directly to each item's icon name, so it must end with a path
     * separator.
     */
    private String localFilePath;

    public GroupBannerPagerAdapter(Context context, ArrayList<BannerDataList.BannerDataItem> objects, int resourceId, String localFilePath) {
        super(context, objects);

        this.resourceId = resourceId;
        this.localFilePath = localFilePath;
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public int getCount() {
        // Unless the parent count is exactly one, it is divided by three with integer division: 9
        // gives 3, 7 gives 2, and 0 gives 0.
        int count = super.getCount();
        if (count != 1)
            return super.getCount() / 3;
        else
            return 1;
    }

    @Override
    public BannerDataItem getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = getInflater().inflate(resourceId, null, false);
        RelativeLayout bannerRelative = (RelativeLayout) convertView.findViewById(R.id.banner_linear);
        ImageView bannerImage = (ImageView) convertView.findViewById(R.id.banner_image);
        TextView bannerTitle = (TextView) convertView.findViewById(R.id.banner_title_text);
        TextView bannerText = (TextView) convertView.findViewById(R.id.banner_text);

        if (getItem(position) != null) {
            BannerDataItem item = getItem(position);

            try {
                Bitmap groupSrc;
                Drawable drawable;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDither = true;
                options.inPurgeable = true;
                options.inInputShareable = true;
                // decodeFile returns null when the file is missing or cannot be decoded, which
                // yields an empty drawable rather than an exception.
                groupSrc = BitmapFactory.decodeFile(localFilePath + item.getIconImage(), options);
                drawable = new BitmapDrawable(getContext().getResources(), groupSrc);

                bannerImage.setImageDrawable(drawable);
                bannerTitle.setText(item.getTitle());
                bannerText.setText(item.getText());

                // A final copy of position is needed so the anonymous listener can capture it.
                final int index = position;
                bannerRelative.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        clickItem(index);
                    }
                });
            } catch (OutOfMemoryError e) {
                // An OutOfMemoryError while decoding leaves the page's text unset and without a
                // click listener, but the page is still added below.
                e.printStackTrace();
            }
        } else {
            // A null item still produces a page, just hidden, so the pager's page positions stay
            // as counted.
            bannerRelative.setVisibility(View.GONE);
        }

        container.addView(bannerRelative);
        return bannerRelative;
    }

    /**
     * Resolves the action by position at click time instead of keeping the item bound when the
     * page was built.
     */
    public void clickItem(int position) {

        String url = getItem(position).getAction();

        startActivity(url);
    }

    /**
     * Receives the tapped banner's action string; opening it is left to the subclass.
     */
    public abstract void startActivity(String url);
}
