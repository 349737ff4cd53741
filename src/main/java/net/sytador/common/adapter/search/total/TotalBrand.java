/*
 * Renders the brand section as a single SearchBrandView row that shows the brand list with the
 * selected brand number and passes selections to the given listener.
 */
package net.sytador.common.adapter.search.total;

import net.sytador.common.jsonentity.SearchResultData;
import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.views.search.SearchBrandView;

public class TotalBrand implements TotalContents {

    private Context mContext;

    private List<SearchResultData.SearchBrand> mList;
    private String mSelectedBrandNo;
    private SearchResultData.SearchBrandShopInfo mBrandShopInfo;
    private SearchBrandView.BrandSelectedListener mListener;

    private int mListSize;

    public TotalBrand(Context context, List<SearchResultData.SearchBrand> viewList, String selectedBrandNo, SearchResultData.SearchBrandShopInfo brandShopInfo, SearchBrandView.BrandSelectedListener listener){
        mContext = context;
        mList = viewList;
        mListener = listener;
        mSelectedBrandNo = selectedBrandNo;
        mBrandShopInfo = brandShopInfo;
        // The size is read once here, so a null list throws at construction; the adapter passes
        // only non-empty lists.
        mListSize = viewList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        SearchBrandView searchBrandView = new SearchBrandView(mContext);
        return new ViewHolder(searchBrandView);
    }

    /**
     * The position is ignored because the section is one row. Every bind reapplies the brand-shop
     * flag (false here), the list, the selection and the listener.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        ((SearchBrandView)viewHolder.itemView).setBrandShop(false, mBrandShopInfo, mListSize);
        ((SearchBrandView)viewHolder.itemView).setContents(mList, mSelectedBrandNo);
        ((SearchBrandView)viewHolder.itemView).setBrandSelectedListener(mListener);
    }

}
