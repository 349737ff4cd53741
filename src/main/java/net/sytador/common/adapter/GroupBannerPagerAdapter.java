/*
 * Builds banner pages for a looping pager from a list of banner items, each page showing a locally
 * stored icon, a title and text. The page count reported here is derived from the parent adapter's
 * count, and instantiateItem looks items up by the pager position. A tap on a page hands that
 * position to clickItem, which reads the item's action string and passes it to the abstract
 * startActivity, so each subclass decides how the action is opened.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.BannerDataList;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.views.InfinitePagerAdapter;

/**
 * 그룹 배너 페이저 어댑터 클래스
 *
 *
 */
public abstract class GroupBannerPagerAdapter extends InfinitePagerAdapter<BannerDataList.BannerDataItem> {

    /**
     * Layout inflated for every page in instantiateItem.
     */
    int resourceId;

    /**
     * Prefix joined directly to each item's icon name with no separator added, so it must end with
     * whatever separator the file path needs.
     */
    private String localFilePath;

    public GroupBannerPagerAdapter(Context context, ArrayList<BannerDataList.BannerDataItem> objects, int textViewResourceId, String localFilePath) {
        super(context, objects);
        resourceId = textViewResourceId;
        this.localFilePath = localFilePath;
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    public int getCount() {
        // A parent count of 1 is reported as 1; any other count is divided by three with integer
        // division, e.g. 9 gives 3, 2 gives 0 and 0 gives 0.
        return super.getCount() != 1 ? super.getCount() / 3 : 1;
    }

    public BannerDataList.BannerDataItem getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Inflated without a parent; only the banner_linear view from it is added to the container
        // and returned as this page's key.
        View convertView = getInflater().inflate(resourceId, null, false);
        final RelativeLayout bannerRelative = (RelativeLayout) convertView.findViewById(R.id.banner_linear);
        ImageView bannerImage = (ImageView) convertView.findViewById(R.id.banner_image);
        TextView bannerTitle = (TextView) convertView.findViewById(R.id.banner_title_text);
        TextView bannerText = (TextView) convertView.findViewById(R.id.banner_text);

        // A null item leaves the page empty and hidden, but the view is still added so the pager
        // keeps a page at this position.
        if (getItem(position) != null) {
            BannerDataList.BannerDataItem item = getItem(position);
            try {
                new LocalImageTask(bannerImage).display(localFilePath + item.getIconImage());
                bannerTitle.setText(item.getTitle());
                bannerText.setText(item.getText());

                // Copies the position into a final local for the click listener, so a tap always
                // reports the position this page was built for.
                final int index = position;
                bannerRelative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickItem(index);
                    }
                });
            } catch (OutOfMemoryError e) {
                // An OutOfMemoryError while loading the icon is only printed; the page is still
                // added, possibly without image, text or click handling.
                e.printStackTrace();
            }
        } else {
            bannerRelative.setVisibility(View.GONE);
        }

        container.addView(bannerRelative);
        return bannerRelative;
    }

    /**
     * Reads the action at the tapped position and forwards it unchanged to startActivity.
     */
    public void clickItem(int position) {
        String url = getItem(position).getAction();
        startActivity(url);

    }

    public abstract void startActivity(String url);

}
