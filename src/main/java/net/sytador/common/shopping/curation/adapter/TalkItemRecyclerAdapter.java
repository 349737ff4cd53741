/*
 * Feeds a RecyclerView with a category menu row at position 0, then one row per item result, or a
 * single blank row when there are none. It also supplies one sticky header for sort, keyword
 * search and the item total. bindData replaces the results and addData appends them. Menu and
 * header actions change mCurrentCategory, orderType or mSearchKeyword and then call the
 * ContentsControllable set through setControllable. Item rows map to datas at adapter position
 * minus one.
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
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.curation.ContentsControllable;
import net.sytador.common.shopping.curation.CurationTabItemClickListener;
import net.sytador.common.shopping.curation.data.QstyleTalkItemInfo;
import net.sytador.common.shopping.curation.holder.EmptyHolder;
import net.sytador.common.shopping.curation.holder.ItemSearchViewHolder;
import net.sytador.common.shopping.curation.holder.ScrollMenuHolder;
import net.sytador.common.shopping.curation.holder.TalkItemViewHolder;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersAdapter;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.shopping.curation.view.PostSubMenuView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.QMathUtils;

public class TalkItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private ItemSearchViewHolder categoryHeader;
    private Context mContext;
    /**
     * Starts as "0" unless setCategory or a menu click replaces it. It is passed to new menu views
     * and used as the header id.
     */
    private String mCurrentCategory = "0";
    /**
     * bindData stores an empty list when the result's list is null. getItemCount and
     * getItemViewType treat null as empty.
     */
    private ArrayList<SytadorSearchAPIResult> datas = new ArrayList<>();

    /**
     * Total from getTotalCnt, shown in the header and compared with the loaded size in
     * needToLoadMore.
     */
    private int totalCount = 0;

    private ContentsControllable mActivityControllable;
    private StickyRecyclerHeadersTouchListener touchListener;

    private EditText fakeEdit;
    /**
     * Starts as "P"; sortList sets "P" for the popular label and "N" for the recent label.
     */
    private String orderType = "P";
    private String mSearchKeyword = "";

    public TalkItemRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void startWebPage(String url) {
        AppUtils.startActivityWithUrl(mContext, url);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ScrollMenuHolder.VIEW_TYPE) {
            PostSubMenuView subMenuView = new PostSubMenuView(mContext);
            subMenuView.setCategory(mCurrentCategory);
            subMenuView.setOnCurationItemClickListener(new CurationTabItemClickListener() {
                @Override
                public void onClick(String tabId) {
                    mSearchKeyword = ""; // 태그 선택시 검색어 초기화
                    // The category is stored before changeCategory is called, so rebinding the
                    // menu and the header id already use the new tab.
                    mCurrentCategory = tabId;
                    mActivityControllable.changeCategory(QMathUtils.parseInt(mCurrentCategory));
                    mActivityControllable.hideKeyboard();
                }
            });
            return new ScrollMenuHolder(subMenuView);

        } else if (viewType == TalkItemViewHolder.VIEW_TYPE) {
            // Item rows come from an inflated layout, and their link taps open a web page through
            // startWebPage.
            TalkItemViewHolder talkItemViewHolder = new TalkItemViewHolder(getInflatedView(parent, R.layout.view_item_talk_item)) {
                @Override
                public void next(String url) {
                    startWebPage(url);
                }
            };
            return talkItemViewHolder;
        }
        return new EmptyHolder(new View(mContext));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the menu, stretched across all columns. Item rows read datas[position -
        // 1], so position 1 shows the first result.
        if (holder.getItemViewType() == ScrollMenuHolder.VIEW_TYPE) {
            ((ScrollMenuHolder) holder).bindData(mCurrentCategory);
            setFullSpanView(holder);

        } else if (holder.getItemViewType() == TalkItemViewHolder.VIEW_TYPE) {
            ((TalkItemViewHolder) holder).bindData(datas.get(position - 1));
        }
    }

    @Override
    public long getHeaderId(int position) {
        // All rows after the menu share one header id, the current category number. Position 0
        // gets -1.
        if(position > 0) {
            return Integer.parseInt(mCurrentCategory);
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Each callback records its state in this adapter before delegating, so the next header
        // bind reflects the new sort or keyword.
        categoryHeader = new ItemSearchViewHolder(mContext, getInflatedView(parent, R.layout.view_theme_filter), touchListener) {
            @Override
            public void sortList(String text) {
                // Matches against localized labels. Other text keeps orderType and still triggers
                // a reload.
                if (text.equals(mContext.getResources().getString(R.string.most_popular))) {
                    orderType = "P";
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
        // Only a fakeEdit set before this point reaches the header.
        categoryHeader.setFakeEditText(fakeEdit);
        return categoryHeader;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemSearchViewHolder viewHolder = ((ItemSearchViewHolder) holder);
        viewHolder.itemView.setVisibility(View.VISIBLE);
        viewHolder.bindOrderType(orderType);

        String totalCountTxt = getDisplaycount(String.valueOf(totalCount));
        // With no keyword the header reads, for example, "1,200 " plus the item label. With a
        // keyword it adds the keyword and the " : " separator, and also puts the keyword back into
        // the search field.
        if(TextUtils.isEmpty(mSearchKeyword)) {
            viewHolder.bindData(totalCountTxt + " " + mContext.getResources().getString(R.string.item_count));

        } else {
            viewHolder.bindData(mSearchKeyword + " : " + totalCountTxt + " " + mContext.getResources().getString(R.string.item_count));
            viewHolder.setEditTextKeyword(mSearchKeyword);
        }
        setFullSpanView(holder);
    }

    /**
     * A parse failure gives 0, and the result uses default-locale grouping, so 1200 becomes
     * "1,200" in an English locale.
     */
    protected String getDisplaycount(String count){
        int countInt = 0;
        try{
            countInt = Integer.parseInt(count);
        }catch(Exception e){}

        return String.format("%,d", countInt);
    }

    @Override
    public int getItemCount() {
        // An empty or null list still gives two rows: the menu and a blank placeholder.
        if(datas == null || datas.size() == 0) {
            return 2;
        }

        return datas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Kept consistent with getItemCount, so the blank type appears only at position 1 of an
        // empty list.
        if (position == 0) {
            return ScrollMenuHolder.VIEW_TYPE; // SubMenuView
        } else if (datas == null || datas.size() == 0) {
            return EmptyHolder.VIEW_TYPE;
        } else {
            return TalkItemViewHolder.VIEW_TYPE;
        }
    }

    /**
     * Lets the owner preset the category before the menu row is created, since onCreateViewHolder
     * passes it to the new menu view.
     */
    public void setCategory(String category) {
        try {
            mCurrentCategory = category;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private View getInflatedView(ViewGroup parent, int layoutID) {
        return LayoutInflater.from(mContext).inflate(layoutID, parent, false);
    }

    /**
     * New full-span params on each bind make the row cover every column of a
     * StaggeredGridLayoutManager.
     */
    public void setFullSpanView(RecyclerView.ViewHolder holder) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setFullSpan(true);
        holder.itemView.setLayoutParams(layoutParams);
    }

    public void setControllable(ContentsControllable controllable) {
        mActivityControllable = controllable;
    }

    public void setTouchListener(StickyRecyclerHeadersTouchListener listener) {
        touchListener = listener;
    }

    /**
     * Always posts a full data change, even for an empty result, then asks the controllable to
     * refresh decorations.
     */
    public void bindData(QstyleTalkItemInfo result) {
        ArrayList<SytadorSearchAPIResult> dataList = result.getDataList();

        totalCount = result.getTotalCnt();
        datas = dataList != null ? dataList : new ArrayList<SytadorSearchAPIResult>();
        notifyDataSetChanged();

        if(mActivityControllable != null) {
            mActivityControllable.decorationViewUpdate();
        }
    }

    public void addData(QstyleTalkItemInfo result) {
        totalCount = result.getTotalCnt();
        // Taken before appending, so it is the adapter position of the first new row. With 20
        // results there are 21 rows, and new ones start at 21.
        int startIndex = getItemCount();
        datas.addAll(result.getDataList());
        notifyItemRangeInserted(startIndex, result.getDataList().size());
    }

    public void setFakeEditText(EditText searchEdit) {
        this.fakeEdit = searchEdit;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when rows move.
        return position;
    }

    public boolean needToLoadMore() {
        // More pages remain while the reported total exceeds the results loaded so far.
        if (totalCount > datas.size()) {
            return true;
        }
        return false;
    }
}
