/*
 * Binds view type 17 like the horizontal holder: a non-null QstyleData goes to the ThemeItemView
 * root and the row is shown, while null hides it with GONE. Unlike that holder, the view keeps the
 * layout params it already has.
 */
package net.sytador.common.shopping.curation.holder;

import android.view.View;

import net.sytador.common.shopping.curation.data.QstyleData;
import net.sytador.common.shopping.curation.view.ThemeItemView;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class CategoryAllListVerHolder extends MainBaseRecyclerViewAdapter<QstyleData> {

    public static final int VIEW_TYPE = 17;
    private ThemeItemView mVerHolder;

    public CategoryAllListVerHolder(View itemView) {
        super(itemView);
        mVerHolder = (ThemeItemView) itemView;
    }

    @Override
    public void bindData(QstyleData data) {
        if (data != null) {
            itemView.setVisibility(View.VISIBLE);
            mVerHolder.bindData(data);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
