/*
 * Header view holder that only wraps the given row view and binds no data.
 */
package net.sytador.common.shopping.main.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class QooboBestSellerHeaderViewHolder extends RecyclerView.ViewHolder {

    private View view;

    public QooboBestSellerHeaderViewHolder(View itemView) {
        super(itemView);
    }

}
