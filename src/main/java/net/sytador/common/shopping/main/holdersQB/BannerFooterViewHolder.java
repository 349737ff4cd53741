/*
 * Wires the fold button inside a banner footer row to the abstract bannerFold callback, so the
 * subclass decides what folding does.
 */
package net.sytador.common.shopping.main.holdersQB;

import android.view.View;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public abstract class BannerFooterViewHolder extends MainBaseRecyclerViewAdapter {

    public BannerFooterViewHolder(View itemView) {
        super(itemView);
        itemView.findViewById(R.id.btn_fold).setOnClickListener(v -> {
            bannerFold();
        });
    }

    public abstract void bannerFold();
}
