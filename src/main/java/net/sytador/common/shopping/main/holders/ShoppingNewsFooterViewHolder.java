/*
 * Footer of the shopping-news block that shows either a fold text or an empty spacer. Clicking the
 * fold button switches to the spacer before calling the subclass's bannerFold, so the footer
 * already looks folded while the subclass updates the list; showFoldButton(true) brings the fold
 * text back.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public abstract class ShoppingNewsFooterViewHolder extends MainBaseRecyclerViewAdapter {

    private View emptyView;
    private TextView mFoldView;

    public ShoppingNewsFooterViewHolder(View itemView) {
        super(itemView);

        emptyView = itemView.findViewById(R.id.empty_view);
        mFoldView = itemView.findViewById(R.id.text_fold);
        itemView.findViewById(R.id.btn_fold).setOnClickListener(view -> {
            emptyView.setVisibility(View.VISIBLE);
            mFoldView.setVisibility(View.GONE);
            bannerFold();
        });
    }

    public void showFoldButton(boolean isFold) {
        if (isFold) {
            emptyView.setVisibility(View.GONE);
            mFoldView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            mFoldView.setVisibility(View.GONE);
        }
    }

    public abstract void bannerFold();
}
