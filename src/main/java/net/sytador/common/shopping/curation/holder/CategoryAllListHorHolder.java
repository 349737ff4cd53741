/*
 * Binds one QstyleData item to a row whose root view must be a ThemeItemView, or the cast throws
 * ClassCastException. A null item hides the row with GONE.
 */
package net.sytador.common.shopping.curation.holder;

import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.shopping.curation.data.QstyleData;
import net.sytador.common.shopping.curation.view.ThemeItemView;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class CategoryAllListHorHolder extends MainBaseRecyclerViewAdapter<QstyleData> {

    public static final int VIEW_TYPE = 16;
    private ThemeItemView mHorHolder;

    public CategoryAllListHorHolder(View itemView) {
        super(itemView);
        mHorHolder = (ThemeItemView) itemView;
        // Replaces the view's existing layout params so the row spans the full width and takes its
        // content height.
        ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHorHolder.setLayoutParams(mLayoutParams);
    }

    @Override
    public void bindData(QstyleData data) {
        if (data != null) {
            itemView.setVisibility(View.VISIBLE);
            mHorHolder.bindData(data);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
