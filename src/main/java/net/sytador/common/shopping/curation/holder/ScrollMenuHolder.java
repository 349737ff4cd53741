/*
 * Hosts a horizontal submenu row whose item view is the SubMenuView itself; bindData passes the
 * bound curation number to it as the category.
 */
package net.sytador.common.shopping.curation.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.shopping.curation.view.SubMenuView;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * <pre>
 * 스티커헤더 서브 상단 카테고리 메뉴바 입니다.
 * </pre>
 */
public class ScrollMenuHolder extends MainBaseRecyclerViewAdapter implements DataBindable {
    public final static int VIEW_TYPE = 3;

    private SubMenuView mMenuView;

    public ScrollMenuHolder(View itemView) {
        super(itemView);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // The item view must be a SubMenuView, or this cast throws.
        mMenuView = (SubMenuView) itemView;
    }

    @Override
    public void bindData(Object data) {
        // data must be a String or null.
        String curationNo = (String) data;
        mMenuView.setCategory(curationNo);
    }
}
