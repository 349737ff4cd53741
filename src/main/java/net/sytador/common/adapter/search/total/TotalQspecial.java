/*
 * Turns a private copy of the banner list into rows of full-width, center-cropped images, each
 * loaded through the application's shared image loader with its shared display options. A row's
 * tap looks only at the entry bound to it, and an empty or null action is ignored. The caller's
 * list is never changed by addMoreItem.
 */
package net.sytador.common.adapter.search.total;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

/**
 * Today's special banners found for the keyword, one banner image a row. A tap hands the entry's action to moveLinkPage. addMoreItem appends the next page.
 */
public abstract class TotalQspecial implements TotalContents {

    private Context mContext;
    private List<BannerDataItem> mList;
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public TotalQspecial(Context context, List<BannerDataItem> list) {
        mContext = context;
        // Copying the list keeps later appends private to this section; a null list throws here.
        mList = new ArrayList<>(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ImageView bannerView = new ImageView(mContext);
        // Each row has the full width and a fixed height of AppUtils.dipToPx(mContext, 150f).
        bannerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 150f)));
        bannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(bannerView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // position indexes this section's own list directly, so it must lie between 0 and its size
        // minus one. The click listener is set again on every bind because rows are reused for
        // other entries.
        final BannerDataItem item = mList.get(position);
        imageLoader.displayImage(item.getIconImage(), (ImageView) viewHolder.itemView, CommApplication.getUniversalDisplayImageOptions());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.getAction())) {
                    moveLinkPage(item.getAction());
                }
            }
        });
    }

    public void addMoreItem(List<BannerDataItem> list) {
        mList.addAll(list);
    }

    public abstract void moveLinkPage(String linkUrl);
}
