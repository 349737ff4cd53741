/*
 * Shows a full-width block whose refresh button calls the subclass's reloadData. The block's
 * height starts at 400 dp and can be replaced through setHeight.
 */
package net.sytador.common.shopping.curation.holder;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.R;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;

public abstract class ReloadHolder extends MainBaseRecyclerViewAdapter implements DataBindable {
    public final static int VIEW_TYPE = 20;

    private Button reloadBtn;

    public ReloadHolder(View itemView) {
        super(itemView);
        reloadBtn = (Button) itemView.findViewById(R.id.refresh_btn);
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadData();
            }
        });

        // dipToPx converts the 400 dp default to pixels for this view's context.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(itemView.getContext(), 400.0F)));
    }

    /**
     * height is in pixels and replaces the whole layout params, including the default.
     */
    public void setHeight(int height) {
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * There is nothing to bind; the block only offers the reload button.
     */
    @Override
    public void bindData(Object data) {
    }

    public abstract void reloadData();
}
