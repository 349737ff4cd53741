/*
 * Base class for the keyword-search rows. It gives subclasses their item view's context and opens
 * a URL through AppUtils.startActivityWithUrl.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.utils.AppUtils;

public class ViewHolder extends RecyclerView.ViewHolder {


    public ViewHolder(View itemView) {
        super(itemView);
    }

    public void startWebActivity(String connectUrl) {
        AppUtils.startActivityWithUrl(itemView.getContext(), connectUrl);
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
