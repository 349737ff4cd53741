/*
 * Placeholder row for view type 22 that spans the full width with a height of 0 dp, so it fills a
 * list position without showing anything.
 */
package net.sytador.common.shopping.main.holdersQB;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;

public class EmptyViewHolder extends MainBaseRecyclerViewAdapter implements DataBindable {

    public static final int VIEW_TYPE = 22;

    public EmptyViewHolder(View itemView) {
        super(itemView);
        int emptyHeightPx = AppUtils.dipToPx(itemView.getContext(), 0);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emptyHeightPx));
    }

    @Override
    public void bindData(Object o) {}

}
