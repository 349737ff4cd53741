/*
 * Displays an optional image banner that opens a web page when tapped. The image and link URLs are
 * fixed when the holder is created, because there is no bind method. If either URL is empty, the
 * row collapses to zero size.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.Qoo10ImageLoader;

public class SearchBannerViewHolder extends ViewHolder {

    public static SearchBannerViewHolder newInstance(ViewGroup parent, int viewType, String mImageUrl, String mLinkUrl) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_banner, parent, false);
        view.setTag(viewType);
        return new SearchBannerViewHolder(view, mImageUrl, mLinkUrl);
    }

    private SearchBannerViewHolder(View itemView, String mImageUrl, String mLinkUrl) {
        super(itemView);

        init(mImageUrl, mLinkUrl);
    }

    private void init(String imgUrl, String linkUrl) {
        // Sizing the row at 0x0 makes it take no space in the list while staying attached.
        if (TextUtils.isEmpty(imgUrl) || TextUtils.isEmpty(linkUrl)) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, 0);
            itemView.setLayoutParams(params);
            return;
        }

        itemView.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(params);

        // The layout root itself must be an ImageView, because the image loader is given itemView
        // cast to ImageView.
        Qoo10ImageLoader.getInstance().displayImage(imgUrl, ((ImageView) itemView), CommApplication.getUniversalDisplayImageOptions());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebActivity(linkUrl);
            }
        });
    }
}
