/*
 * Wraps a post frame view in a list row. Posts are bound through the two-argument bindData, which
 * passes the position and post on to the view.
 */
package net.sytador.common.shopping.curation.holder;

import android.view.View;

import net.sytador.common.shopping.curation.data.QstyleSearchPostInfo;
import net.sytador.common.shopping.curation.view.PostItemView;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * <pre>
 * 스타일 게시물 액자 리스트 View Holder 입니다.
 * </pre>
 */
public class PostItemViewHolder extends MainBaseRecyclerViewAdapter<String> {
    public final static int VIEW_TYPE = 4;

    private PostItemView mItemView;

    public PostItemViewHolder(View itemView) {
        super(itemView);

        // For any other view type mItemView stays null, and bindData(position, post) then does
        // nothing.
        if (itemView instanceof PostItemView) {
            mItemView = (PostItemView) itemView;
        }
    }

    public void bindData(int position, QstyleSearchPostInfo.QstyleSearchPost post) {
        if (mItemView != null) {
            mItemView.bindData(position, post);
        }
    }

    /**
     * The String overload required by the base class binds nothing.
     */
    @Override
    public void bindData(String data) {
    }
}
