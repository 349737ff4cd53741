/*
 * Holds a divider row in the search list; it binds no data and only wraps the given view.
 */
package net.sytador.common.shopping.search.searchholders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SearchDividerViewHolder extends RecyclerView.ViewHolder {
    public SearchDividerViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
