package net.sytador.common.shopping.search.groupholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.AppUtils;

/**
 * Base view holder of the search and group lists: the item view's context, view lookup, image
 * loading and opening a link.
 */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    protected View findViewById(int id) {
        return itemView.findViewById(id);
    }

    protected void displayImage(String url, ImageView imageView, DisplayImageOptions displayImageOptions) {
        CommApplication.getUniversalImageLoader().displayImage(url, imageView, displayImageOptions);
    }

    /**
     * isAdult shows the adult-goods cover instead of the image where the login does not allow it.
     */
    protected void displayImage(String url, ImageView imageView, DisplayImageOptions displayImageOptions, boolean isAdult) {
        CommApplication.getUniversalImageLoader().displayImage(getContext(), url, imageView, displayImageOptions, isAdult);
    }

    /**
     * Opens the link in the screen it belongs to (web page or native screen).
     */
    protected void startWebActivity(String url) {
        AppUtils.startActivityWithUrl(getContext(), url);
    }
}
