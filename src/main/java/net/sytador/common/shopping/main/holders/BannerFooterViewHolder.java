/*
 * Footer row holder whose fold button forwards each tap to the abstract bannerFold, leaving the
 * folding behaviour to subclasses.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public abstract class BannerFooterViewHolder extends MainBaseRecyclerViewAdapter<Object> {

    public BannerFooterViewHolder(View itemView) {
        super(itemView);

        itemView.findViewById(R.id.btn_fold).setOnClickListener(v -> bannerFold());
    }

    public abstract void bannerFold();
}
