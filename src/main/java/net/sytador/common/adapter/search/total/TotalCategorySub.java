package net.sytador.common.adapter.search.total;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.views.search.KeywordSubView;

/**
 * Single-row section: the categories the goods were found in, the goods total and the refine
 * button.
 */
public class TotalCategorySub implements TotalContents {

    private Context mContext;
    private List<CategorySearchResult> mCategoryList;
    private int mTotalSize;
    private KeywordSubView.ButtonClickListener mListener;

    public TotalCategorySub(Context context, List<CategorySearchResult> categoryList, int totalSize, KeywordSubView.ButtonClickListener listener) {
        mContext = context;
        mCategoryList = categoryList;
        mTotalSize = totalSize;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        KeywordSubView subView = new KeywordSubView(mContext);
        subView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(subView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        KeywordSubView subView = (KeywordSubView) viewHolder.itemView;
        subView.setContents(mCategoryList, mTotalSize);
        subView.setButtonClickListener(mListener);
    }
}
