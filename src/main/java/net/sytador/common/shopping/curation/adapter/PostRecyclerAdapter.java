/*
 * Feeds a RecyclerView with a category menu row at position 0, then one row per post, or a single
 * blank row when there are no posts. It also supplies one sticky header for sort order, keyword
 * search and the total count. bindData replaces the posts and addData appends them. Menu and
 * header actions update mCurrentCategory, orderType or mSearchKeyword and then call the
 * ContentsControllable, which is expected to reload and call back with new data. Post rows map to
 * datas at adapter position minus one.
 */
package net.sytador.common.shopping.curation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.shopping.curation.ContentsControllable;
import net.sytador.common.shopping.curation.CurationTabItemClickListener;
import net.sytador.common.shopping.curation.data.QstyleSearchPostInfo;
import net.sytador.common.shopping.curation.fragment.PostFragment;
import net.sytador.common.shopping.curation.holder.EmptyHolder;
import net.sytador.common.shopping.curation.holder.PostItemViewHolder;
import net.sytador.common.shopping.curation.holder.PostSearchViewHolder;
import net.sytador.common.shopping.curation.holder.ScrollMenuHolder;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersAdapter;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.shopping.curation.view.PostItemView;
import net.sytador.common.shopping.curation.view.PostSubMenuView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.QMathUtils;

public class PostRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private PostSearchViewHolder categoryHeader;
    private Context mContext;
    /**
     * Starts as "0" and is replaced by the tab id of a clicked menu item. It is sent as an int and
     * used as the header id.
     */
    private String mCurrentCategory = "0";
    private ArrayList<QstyleSearchPostInfo.QstyleSearchPost> datas = new ArrayList<>();

    /**
     * Total reported by the result, not the loaded size. It drives both the header count and
     * needToLoadMore.
     */
    private int totlaCount = 0;

    private ContentsControllable mActivityControllable;
    private StickyRecyclerHeadersTouchListener touchListener;

    private EditText fakeEdit;

    /**
     * Starts as "P"; sortList sets "L" for the popular label or "N" for the recent label.
     */
    private String orderType = "P";
    private String mSearchKeyword = "";

    public PostRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void startWebPage(String url){
        AppUtils.startActivityWithUrl(mContext, url);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other type, such as 22 when the list is empty, gets a blank view.
        if (viewType == ScrollMenuHolder.VIEW_TYPE) {
            PostSubMenuView scrollMenuView = new PostSubMenuView(mContext);
            scrollMenuView.setCategory(mCurrentCategory);
            scrollMenuView.setOnCurationItemClickListener(new CurationTabItemClickListener() {
                @Override
                public void onClick(String tabId) {
                    // Without a controllable the click is ignored entirely, so the category stays
                    // unchanged too.
                    if( mActivityControllable != null ) {
                        mSearchKeyword = ""; // 태그 변경시 검색어 초기화
                        mCurrentCategory = tabId;
                        mActivityControllable.changeCategory(QMathUtils.parseInt(mCurrentCategory));
                        mActivityControllable.hideKeyboard();
                    }
                }
            });
            return new ScrollMenuHolder(scrollMenuView);

        } else if (viewType == PostItemViewHolder.VIEW_TYPE) {
            // Post views report recommendation taps with the position they were bound with, so the
            // controllable can later call editDataValueForRecomm with that same index.
            PostItemViewHolder postItemViewHolder = new PostItemViewHolder(new PostItemView(mContext) {
                @Override
                public void requestAPIForRecommend(int position, boolean isRecommended, String contentsNo, String emcNo) {
                    if (mActivityControllable != null) {
                        mActivityControllable.requestSetShoppingBoardListRecommendCnt(position, isRecommended, contentsNo, emcNo);
                    }
                }

                @Override
                public void next(String link) {
                    startWebPage(link);
                }
            });
            return postItemViewHolder;
        }
        return new EmptyHolder(new View(mContext));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The menu row is rebound with the current category and stretched across all columns.
        if (holder.getItemViewType() == ScrollMenuHolder.VIEW_TYPE) {
            ((ScrollMenuHolder) holder).bindData(mCurrentCategory);
            setFullSpanView(holder);

        } else if (holder.getItemViewType() == PostItemViewHolder.VIEW_TYPE) {
            // Row 0 is the menu, so adapter position 1 shows datas[0]. The same index goes to the
            // holder.
            QstyleSearchPostInfo.QstyleSearchPost data = datas.get(position - 1);
            ((PostItemViewHolder) holder).bindData(position - 1, data);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still yields two rows: the menu and a blank placeholder. Otherwise, for
        // example, 10 posts give 11 rows.
        if(datas == null || datas.size() == 0) {
            return 2;
        }

        return datas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount. Position 0 is always the menu, and the rest are posts or,
        // with no posts, the single blank row.
        if (position == 0) {
            return ScrollMenuHolder.VIEW_TYPE; // SubMenuView
        } else if (datas == null || datas.size() == 0) {
            return EmptyHolder.VIEW_TYPE;
        } else {
            return PostItemViewHolder.VIEW_TYPE;
        }
    }

    private View getInflatedView(ViewGroup parent, int layoutID) {
        return LayoutInflater.from(mContext).inflate(layoutID, parent, false);
    }

    /**
     * Replaces the row's layout params on every bind, so the row covers every column of a
     * StaggeredGridLayoutManager.
     */
    public void setFullSpanView(RecyclerView.ViewHolder holder) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setFullSpan(true);
        holder.itemView.setLayoutParams(layoutParams);
    }

    public void setTouchListener(StickyRecyclerHeadersTouchListener listener){
        touchListener = listener;
    }

    @Override
    public long getHeaderId(int position) {
        // Every row after the menu returns the same id, the current category number, so they all
        // sit under one header. Position 0 gets -1.
        if(position > 0) {
            return Integer.parseInt(mCurrentCategory);
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        // The header's callbacks update this adapter's state first, then hand the action to the
        // controllable. The next header bind therefore shows the new sort and keyword.
        categoryHeader = new PostSearchViewHolder(mContext, getInflatedView(viewGroup, R.layout.view_theme_filter), touchListener) {
            @Override
            public void sortList(String text) {
                // Compares against localized label strings. Text matching neither label keeps the
                // previous orderType but still triggers a reload.
                if (text.equals(mContext.getResources().getString(R.string.most_popular))) {
                    orderType = "L";
                } else if (text.equals(mContext.getResources().getString(R.string.most_recent))) {
                    orderType = "N";
                }
                mActivityControllable.reloadByCondition(orderType);
            }

            @Override
            public void keywordSearch(String keyword) {
                mSearchKeyword = keyword;
                mActivityControllable.searchKeyword(keyword);
            }

            @Override
            public void showKeyboard(EditText editText, TextView.OnEditorActionListener listener) {
                mActivityControllable.showKeyboard(editText, listener);
            }

            @Override
            public void hideKeyboard() {
                mActivityControllable.hideKeyboard();
            }
        };

        // Only the fakeEdit set before the header is created reaches it. A later setFakeEditText
        // does not update an existing header.
        categoryHeader.setFakeEditText(fakeEdit);
        return categoryHeader;
    }

    /**
     * Unparseable input becomes 0. The result uses the default locale's grouping, so 12345 becomes
     * "12,345" in an English locale.
     */
    protected String getDisplaycount(String count){
        int countInt = 0;
        try{
            countInt = Integer.parseInt(count);
        }catch(Exception e){}

        return String.format("%,d", countInt);
    }

    @Override
    public void onBindHeaderViewHolder(final RecyclerView.ViewHolder rawHolder, int position) {
        PostSearchViewHolder holder = (PostSearchViewHolder) rawHolder;
        holder.itemView.setVisibility(View.VISIBLE);
        holder.bindOrderType(orderType);
        String totalCount = getDisplaycount(String.valueOf(totlaCount));

        // With keyword "bag" and 1200 posts, the header reads "bag : 1,200 " plus the post label,
        // and the keyword is put back into the search field.
        if(TextUtils.isEmpty(mSearchKeyword)) {
            holder.bindData(totalCount + " " + mContext.getResources().getString(R.string.post_count));

        } else {
            holder.bindData(mSearchKeyword + " : " + totalCount + " " + mContext.getResources().getString(R.string.post_count));
            holder.setEditTextKeyword(mSearchKeyword);
        }
        setFullSpanView(rawHolder);
    }

    /**
     * A null list keeps the old posts but still updates the total. The decoration refresh runs
     * after the change is posted.
     */
    public void bindData(QstyleSearchPostInfo result) {
        totlaCount = result.getTotalCount();
        if (result.getDatas() != null) {
            datas = result.getDatas();
            notifyDataSetChanged();

            if(mActivityControllable != null) {
                mActivityControllable.decorationViewUpdate();
            }
        }

    }

    public void addData(QstyleSearchPostInfo result) {
        totlaCount = result.getTotalCount();
        if (result.getDatas() != null) {
            // Taken before appending, so it is the adapter position of the first new row. With 20
            // posts loaded there are 21 rows, and new posts start at 21.
            int startIndex = getItemCount();
            int addCount = result.getDatas().size();
            datas.addAll(result.getDatas());
            notifyItemRangeInserted(startIndex, addCount);
        }
    }

    public void setPostControllable(PostFragment fragment){
        this.mActivityControllable = fragment;
    }

    public void setFakeEditText(EditText searchEdit){
        fakeEdit = searchEdit;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever rows shift.
        return position;
    }

    /**
     * position is an index into datas, not an adapter position, matching what post rows were bound
     * with. The whole list is redrawn.
     */
    public void editDataValueForRecomm(int position, int cnt, boolean isRecomm) {
        datas.get(position).setRecommCnt(cnt, isRecomm);
        notifyDataSetChanged();
    }


    public boolean needToLoadMore() {
        // More pages remain while the reported total exceeds the posts loaded so far.
        if (totlaCount > datas.size()) {
            return true;
        }
        return false;
    }
}
