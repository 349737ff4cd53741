package net.sytador.common.adapter.search.total;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * One section of the total search result list. SearchTotalAdapter hands each section the rows it
 * owns, with positions counted from the section's first row.
 */
public interface TotalContents {

    ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType);

    void onBindViewHolder(ViewHolder viewHolder, int position);

    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
