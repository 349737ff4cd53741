/*
 * Builds the scrolling theme-category list and loads its content from the open API. Row layout
 * follows the server response: one category menu row, at most five banner rows, then up to three
 * extra blocks (hot topics, seller affiliate items, popular curators) that appear only when their
 * lists are non-empty, then the themes, then a load-more row. A sticky filter header covers every
 * row from FILLTER_VIEW_POS on. requestThemeListData sends each request; a first-page response
 * replaces all data through setData, a later page appends themes, and a network error switches to
 * a two-row menu-plus-reload layout. Subclasses supply scrolling, keyboard handling and error
 * reporting; setFakeEditText must be called before the first successful response, because onResult
 * writes to fakeEdit.
 */
package net.sytador.common.shopping.curation.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.shopping.curation.CurationTabItemClickListener;
import net.sytador.common.shopping.curation.data.QstyleData;
import net.sytador.common.shopping.curation.data.QstyleThemeListData;
import net.sytador.common.shopping.curation.holder.CategoryAllListHorHolder;
import net.sytador.common.shopping.curation.holder.CategoryAllListVerHolder;
import net.sytador.common.shopping.curation.holder.CategoryPopularCuratorHolder;
import net.sytador.common.shopping.curation.holder.CuratorRoungeHolder;
import net.sytador.common.shopping.curation.holder.EmptyHolder;
import net.sytador.common.shopping.curation.holder.HotTopicsHolder;
import net.sytador.common.shopping.curation.holder.LoadingHolder;
import net.sytador.common.shopping.curation.holder.ReloadHolder;
import net.sytador.common.shopping.curation.holder.ScrollMenuHolder;
import net.sytador.common.shopping.curation.holder.ThemeSearchViewHolder;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersAdapter;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersDecoration;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.shopping.curation.view.ThemeItemView;
import net.sytador.common.shopping.curation.view.ThemeSubMenuView;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.SwipeLayoutView;

/**
 * 테마 카테고리 리스트 어댑터
 */
public abstract class ThemeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Caps how many banner rows are shown; longer banner lists are cut to this count in every
     * position calculation.
     */
    private final int MAX_SIZE_BANNER_FIX = 5;
    /**
     * The single category menu row at position 0; every banner or theme index is offset by this.
     */
    private final int SIZE_MENU_FIX = 1;
    /**
     * Adapter position where the sticky filter header starts; it stays -1 until setData runs.
     */
    private int FILLTER_VIEW_POS = -1;

    private String mSearchKeyword = "";
    /**
     * Server-reported theme total; the load-more row hides once themeList holds this many items.
     */
    private int TOTAL_THEME_COUNT;
    /**
     * One-based page requested next; reset to 1 by category, sort, search and refresh changes,
     * raised by load-more.
     */
    private int pageNo = 1;

    private Context mContext;

    private QstyleThemeListData data;
    private ArrayList<QstyleData> bannerList;
    private ArrayList<QstyleData> themeList;

    /**
     * Only updated on a successful response, so during a request it still names the previously
     * shown category.
     */
    private String mCurrentCategory = "1";

    private SwipeLayoutView mRefreshLayout;

    /**
     * When true, getItemCount and getItemViewType ignore the data and show only the menu and
     * reload rows.
     */
    private boolean isNetWorkErrorState = false;

    /**
     * Themes requested per page.
     */
    private int qstyleListPageSize = 30;
    /**
     * Sort code sent as order_type: "P", "R" or "V", chosen from the header's sort labels.
     */
    private String orderType = "P";
    private StickyRecyclerHeadersTouchListener touchListener;
    private StickyRecyclerHeadersDecoration decorationView;
    private EditText fakeEdit;
    /**
     * Filled from the stored tracking preference by setBeforeTrackingData.
     */
    private String mBeforePageNo = "";
    private String mBeforePageValue = "";

    /**
     * Used only to measure free space for the reload row.
     */
    private LinearLayoutManager layoutManager;

    private ThemeSearchViewHolder categoryHeader;

    /**
     * Loads the stored tracking values and immediately requests category "1", page 1; the setters
     * for the fake edit text, decoration, touch listener and layout manager are expected right
     * after construction, before the response is handled.
     */
    public ThemeRecyclerAdapter(Context context, SwipeLayoutView refreshLayout) {
        mContext = context;
        mRefreshLayout = refreshLayout;
        setBeforeTrackingData();
        try {
            requestThemeListData(mCurrentCategory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces all list data from a first-page response and recomputes the filter header position.
     * Example: 7 banners, two non-empty extra blocks: min(7, 5) + 2 + 1 = 8, so the header starts
     * at row 8, just after the last extra block.
     */
    private void setData(QstyleThemeListData data) {
        this.data = data;
        themeList = this.data.getThemeList();
        bannerList = this.data.getBannerList();
        if (this.data != null) {
            TOTAL_THEME_COUNT = this.data.getThemeTotalCount();
        }
        // Must be computed after bannerList and data are assigned, since
        // getCategoryMoreContentsSize reads data.
        FILLTER_VIEW_POS = Math.min(bannerList.size(), MAX_SIZE_BANNER_FIX) + getCategoryMoreContentsSize() + SIZE_MENU_FIX;
        notifyDataSetChanged();
        // Sticky headers are cached by the decoration, so they are invalidated after the data
        // change, only on API levels above HONEYCOMB_MR2.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            if (decorationView != null) {
                decorationView.invalidateHeaders();
            }
        }
    }

    /**
     * Implemented by the owner of the RecyclerView; called with FILLTER_VIEW_POS after sorting or
     * searching so the filter header comes into view.
     */
    public abstract void scrollToPosition(int position);

    /**
     * Every holder's navigation callback ends here, opening the given URL through AppUtils with
     * the adapter's context.
     */
    public void startWebActivity(String Url) {
        AppUtils.startActivityWithUrl(mContext, Url);
    }

    /**
     * Creates a holder for each type from getItemViewType, wiring its callbacks back to this
     * adapter; unknown types get an EmptyHolder around a blank View.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both theme holders wrap a ThemeItemView whose nextPage forwards to startWebActivity.
        if (viewType == CategoryAllListHorHolder.VIEW_TYPE) {
            return new CategoryAllListHorHolder(new ThemeItemView(mContext) {
                @Override
                public void nextPage(String url) {
                    ThemeRecyclerAdapter.this.startWebActivity(url);
                }
            });
        } else if (viewType == HotTopicsHolder.VIEW_TYPE) {
            return new HotTopicsHolder(getInflatedView(R.layout.view_layout_hot_topic)) {
                @Override
                public void startSearchActivity(String searchKeyword) {
                    // Opens the total search screen, passing the tapped topic as the "keyword"
                    // extra.
                    Intent searchIntent = new Intent(getContext(), SearchTotalActivity.class);
                    searchIntent.putExtra("keyword", searchKeyword);
                    getContext().startActivity(searchIntent);
                }

                @Override
                public void startWebActivity(String url) {
                    ThemeRecyclerAdapter.this.startWebActivity(url);
                }
            };
        } else if (viewType == CuratorRoungeHolder.VIEW_TYPE) {
            return new CuratorRoungeHolder(getInflatedView(R.layout.view_layout_curator_lounge)) {
                @Override
                public void nextPage(String url) {
                    ThemeRecyclerAdapter.this.startWebActivity(url);
                }
            };
        } else if (viewType == CategoryPopularCuratorHolder.VIEW_TYPE) {
            return new CategoryPopularCuratorHolder(getInflatedView(R.layout.view_layout_popular_curator)) {
                @Override
                public void nextPage(String url) {
                    ThemeRecyclerAdapter.this.startWebActivity(url);
                }
            };
        } else if (viewType == CategoryAllListVerHolder.VIEW_TYPE) {
            return new CategoryAllListVerHolder(new ThemeItemView(mContext) {
                @Override
                public void nextPage(String url) {
                    ThemeRecyclerAdapter.this.startWebActivity(url);
                }
            });
        } else if (viewType == LoadingHolder.VIEW_TYPE) {
            // Load-more advances pageNo and requests the same category; the response appends to
            // themeList because pageNo is above 1.
            return new LoadingHolder(getInflatedView(R.layout.view_layout_load_more)) {
                @Override
                public void onClickLoadMore() {
                    try {
                        pageNo++;
                        requestThemeListData(mCurrentCategory);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Rolls the page back when the request could not be sent, so the next tap
                        // asks for the same page again.
                        pageNo--;
                    }
                }
            };
        } else if (viewType == ScrollMenuHolder.VIEW_TYPE) {
            // The menu view is created with the category current at creation time;
            // onBindViewHolder updates it later through bindData.
            ThemeSubMenuView themeMenuView = new ThemeSubMenuView(mContext);
            themeMenuView.setCategory(mCurrentCategory);
            themeMenuView.setOnCurationItemClickListener(new CurationTabItemClickListener() {
                @Override
                public void onClick(String category) {
                    try {
                        // A new category always starts at page 1 without a keyword;
                        // mCurrentCategory changes only once the response succeeds.
                        pageNo = 1;
                        mSearchKeyword = "";
                        requestThemeListData(category);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return new ScrollMenuHolder(themeMenuView);
        } else if (viewType == ReloadHolder.VIEW_TYPE) {
            // Retries the current category with the current pageNo after a network error.
            return new ReloadHolder(getInflatedView(R.layout.view_layout_nosignal)) {
                @Override
                public void reloadData() {
                    try {
                        requestThemeListData(mCurrentCategory);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        // Fallback for types no branch above matches, including the 0 returned for extra rows in
        // error state.
        return new EmptyHolder(new View(mContext));
    }

    /**
     * Fills each holder from bannerList, themeList or data according to its view type and
     * position.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == CategoryAllListHorHolder.VIEW_TYPE) {
            CategoryAllListHorHolder contentHolder = (CategoryAllListHorHolder) holder;
            QstyleData qstyleData;
            // Rows 1 to bannerSize are banners (index position - 1); later landscape rows are
            // themes. Example with 5 banners and 2 extra blocks: position 8 maps to themeList
            // index 8 - 1 - 5 - 2 = 0.
            if (position < Math.min(bannerList.size(), MAX_SIZE_BANNER_FIX) + SIZE_MENU_FIX) {
                qstyleData = bannerList.get(position - SIZE_MENU_FIX);
            } else {
                qstyleData = themeList.get(position - SIZE_MENU_FIX - Math.min(bannerList.size(), MAX_SIZE_BANNER_FIX) - getCategoryMoreContentsSize());
            }
            // Tags the item with the current category before binding.
            qstyleData.setCategoryIndex(mCurrentCategory);
            contentHolder.bindData(qstyleData);
        } else if (holder.getItemViewType() == HotTopicsHolder.VIEW_TYPE) {
            HotTopicsHolder cateogryHotTopicHolder = (HotTopicsHolder) holder;
            cateogryHotTopicHolder.itemViewShow();
            if (data.getHotTopicsList() != null) {
                cateogryHotTopicHolder.bindData(data.getHotTopicsList());
            }
        } else if (holder.getItemViewType() == CuratorRoungeHolder.VIEW_TYPE) {
            CuratorRoungeHolder curatorRoungeHolder = (CuratorRoungeHolder) holder;
            if (data.getSellerAffiliateItemList() != null) {
                curatorRoungeHolder.itemViewShow();
                curatorRoungeHolder.bindData(data.getSellerAffiliateItemList());
            } else {
                curatorRoungeHolder.itemViewGone();
            }
        } else if (holder.getItemViewType() == CategoryPopularCuratorHolder.VIEW_TYPE) {
            CategoryPopularCuratorHolder topTenBoardsHolder = (CategoryPopularCuratorHolder) holder;
            if (data.getPopularCuratorList() != null) {
                topTenBoardsHolder.itemViewShow();
                topTenBoardsHolder.bindData(data.getPopularCuratorList());
            } else {
                topTenBoardsHolder.itemViewGone();
            }
        } else if (holder.getItemViewType() == CategoryAllListVerHolder.VIEW_TYPE) {
            CategoryAllListVerHolder contentHolder = (CategoryAllListVerHolder) holder;
            QstyleData qstyleData;
            if (position < Math.min(bannerList.size(), MAX_SIZE_BANNER_FIX) + SIZE_MENU_FIX) {
                qstyleData = bannerList.get(position - SIZE_MENU_FIX);
            } else {
                qstyleData = themeList.get(position - SIZE_MENU_FIX - Math.min(bannerList.size(), MAX_SIZE_BANNER_FIX) - getCategoryMoreContentsSize());
            }
            qstyleData.setCategoryIndex(mCurrentCategory);
            contentHolder.bindData(qstyleData);
        } else if (holder.getItemViewType() == LoadingHolder.VIEW_TYPE) {
            LoadingHolder loadMoreHolder = (LoadingHolder) holder;
            // When every theme the server counts has been loaded, the load-more row is hidden.
            if (themeList.size() == TOTAL_THEME_COUNT) {
                loadMoreHolder.itemViewGone();
            } else {
                loadMoreHolder.itemViewShow();
                loadMoreHolder.bindData(null);
            }
        } else if (holder.getItemViewType() == ScrollMenuHolder.VIEW_TYPE) {
            ScrollMenuHolder scrollMenuHolder = (ScrollMenuHolder) holder;
            scrollMenuHolder.bindData(mCurrentCategory);
        } else if (holder.getItemViewType() == ReloadHolder.VIEW_TYPE) {
            // The reload row is sized to fill the space left below the menu.
            getStateViewheight();
            ReloadHolder reloadHolder = (ReloadHolder) holder;
            reloadHolder.bindData(new Object());
            reloadHolder.setHeight(getStateViewheight());
        }
    }


    /**
     * Returns the layout height minus the bottom of the child at index 1, i.e. the space below the
     * second visible row; returns 0 without a layout manager or that child.
     */
    private int getStateViewheight() {
        if (layoutManager == null || layoutManager.getChildAt(1) == null) return 0;
        return layoutManager.getHeight() - layoutManager.getChildAt(1).getBottom();
    }

    /**
     * Rows before FILLTER_VIEW_POS, or any row before data arrives, get -1; all later rows share
     * one id, the numeric category code, so they sit under one sticky header. The category code
     * must parse as an int or parseInt throws NumberFormatException.
     */
    @Override
    public long getHeaderId(int position) {
        if (data == null || position < FILLTER_VIEW_POS) {
            return -1;
        } else {
            return Integer.parseInt(mCurrentCategory);
        }
    }

    /**
     * Creates the filter header, stores it in categoryHeader and hands it the shared fake edit
     * text; its sort and search callbacks re-request the first page.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        categoryHeader = new ThemeSearchViewHolder(mContext, getInflatedView(R.layout.view_theme_filter), touchListener) {
            @Override
            public void sortList(String type) {
                // Matches the tapped label against the three sort strings; an unmatched label
                // keeps the previous order type.
                if (type.equals(ThemeRecyclerAdapter.this.mContext.getResources().getString(R.string.most_popular))) {
                    orderType = "P";
                } else if (type.equals(ThemeRecyclerAdapter.this.mContext.getResources().getString(R.string.most_recent))) {
                    orderType = "R";
                } else if (type.equals(ThemeRecyclerAdapter.this.mContext.getResources().getString(R.string.most_viewed))) {
                    orderType = "V";
                }
                // A new sort order restarts from page 1, so the response replaces rather than
                // appends.
                pageNo = 1;

                try {
                    requestThemeListData(mCurrentCategory);
                    // Scrolls right away using the header position of the data now on screen,
                    // since the response arrives later.
                    ThemeRecyclerAdapter.this.scrollToPosition(FILLTER_VIEW_POS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void keywordSearch(String keyword) {
                // Stores the keyword before the request because requestThemeListData reads
                // mSearchKeyword for the "keyword" parameter.
                mSearchKeyword = keyword;
                pageNo = 1;
                try {
                    requestThemeListData(mCurrentCategory);
                    ThemeRecyclerAdapter.this.scrollToPosition(FILLTER_VIEW_POS);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Clears the keyword when the request could not be sent, so the header does
                    // not show a search that never ran.
                    mSearchKeyword = "";
                }
                hideKeyboard();
            }

            @Override
            public void showKeyboard(EditText fakeEdit, TextView.OnEditorActionListener listener) {
                ThemeRecyclerAdapter.this.showKeyboard(fakeEdit, listener);
            }

            @Override
            public void hideKeyboard() {
                ThemeRecyclerAdapter.this.hideKeyboard();
            }
        };
        categoryHeader.setFakeEditText(fakeEdit);
        return categoryHeader;
    }

    /**
     * Shows the sort order and either the total count or "keyword : count theme"; data must
     * already be set. Example: keyword "bag" with 12 themes gives "bag : 12 " followed by the
     * theme string.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThemeSearchViewHolder viewHolder = (ThemeSearchViewHolder) holder;
        viewHolder.itemView.setVisibility(View.VISIBLE);
        viewHolder.bindOrderType(orderType);
        // Without a keyword only the count is bound; with one the edit field is also refilled with
        // it.
        if (TextUtils.isEmpty(mSearchKeyword)) {
            viewHolder.bindData(data.getThemeTotalCount());
        } else {
            viewHolder.bindData(mSearchKeyword + " : " + data.getThemeTotalCount() + " " + mContext.getResources().getString(R.string.theme));
            viewHolder.setEditTextKeyword(mSearchKeyword);
        }
    }

    /**
     * Counts rows as: load-more row (the starting 1), menu row, capped banners, extra blocks,
     * themes. Example: 5 banners, 2 extra blocks, 30 themes gives 1 + 5 + 1 + 2 + 30 = 39 rows.
     */
    @Override
    public int getItemCount() {
        int listSize = 1;

        // In error state the count is 3: menu, reload and one extra row.
        if (isNetWorkErrorState) {
            listSize += 2;
        } else if (data != null && data != null) {
            // Before the first response data is null and the list has only one row.
            listSize += Math.min(bannerList.size(), MAX_SIZE_BANNER_FIX) + SIZE_MENU_FIX + getCategoryMoreContentsSize();
            // An empty theme list still adds one row, which getItemViewType reports as a load-more
            // row.
            listSize += themeList.size() > 0 ? themeList.size() : SIZE_MENU_FIX;
        }

        return listSize;
    }

    // Order: category menu, banners, extra category contents, themes, load more
    @Override
    public int getItemViewType(int position) {
        // Error layout: position 0 is the menu, 1 the reload row, anything else type 0.
        if (isNetWorkErrorState) {
            if (position == 0)
                return ScrollMenuHolder.VIEW_TYPE;
            else if (position == 1)
                return ReloadHolder.VIEW_TYPE;
            else
                return 0;
        }

        // Null lists count as zero here so positions can be typed before the first response.
        int bannerSize = bannerList == null ? 0 : Math.min(bannerList.size(), MAX_SIZE_BANNER_FIX);
        int themeSize = themeList == null ? 0 : themeList.size();

        if (position == 0) {
            return ScrollMenuHolder.VIEW_TYPE;
        } else if (position < bannerSize + SIZE_MENU_FIX) {
            return CategoryAllListHorHolder.VIEW_TYPE;
        } else if (position < bannerSize + SIZE_MENU_FIX + getCategoryMoreContentsSize()) {
            // Each extra block's rank among the non-empty blocks, or -1 when empty, places it
            // after the banners. Example: hot topics empty, lounge and popular curators present:
            // lounge at 1 + bannerSize, popular curators at 2 + bannerSize.
            int topTicsPos = getCategoryContentsPosition(data.getHotTopicsList());
            int curatorPos = getCategoryContentsPosition(data.getSellerAffiliateItemList());
            int topTenBoardPos = getCategoryContentsPosition(data.getPopularCuratorList());
            if (position == topTicsPos + SIZE_MENU_FIX + bannerSize && topTicsPos > -1) {
                return HotTopicsHolder.VIEW_TYPE;
            } else if (position == curatorPos + SIZE_MENU_FIX + bannerSize && curatorPos > -1) {
                return CuratorRoungeHolder.VIEW_TYPE;
            } else if (position == topTenBoardPos + SIZE_MENU_FIX + bannerSize && topTenBoardPos > -1) {
                return CategoryPopularCuratorHolder.VIEW_TYPE;
            }
            // Fallback for an extra-block position matching no ranked block.
            return ReloadHolder.VIEW_TYPE;
        } else if (position < bannerSize + SIZE_MENU_FIX + getCategoryMoreContentsSize() + themeSize) {
            // Portrait themes use the vertical holder, others the horizontal one.
            if (themeList.get(position - SIZE_MENU_FIX - bannerSize - getCategoryMoreContentsSize()).isPortrait()) {
                return CategoryAllListVerHolder.VIEW_TYPE;
            } else {
                return CategoryAllListHorHolder.VIEW_TYPE;
            }
        } else {
            // Every position past the themes is the load-more row.
            return LoadingHolder.VIEW_TYPE;
        }
    }

    /**
     * Inflates a layout without a parent for the holders created above.
     */
    private View getInflatedView(int resId) {
        return LayoutInflater.from(mContext).inflate(resId, null);
    }

    /**
     * Ids are plain positions, so an item's id changes whenever rows before it change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Passed to the header holder when it is created, so it must be set before the header is first
     * built.
     */
    public void setTouchListener(StickyRecyclerHeadersTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Implemented by the owner to show the keyboard for the header's search field, with the
     * listener handling the editor action.
     */
    public abstract void showKeyboard(EditText fakeEdit, TextView.OnEditorActionListener listener);

    /**
     * Implemented by the owner; called after every keyword search.
     */
    public abstract void hideKeyboard();

    /**
     * Reloads a category from page 1 without a keyword; unlike the callers inside this class it
     * lets request exceptions reach the caller.
     */
    public void refreshThemeList(String category) throws Exception {
        pageNo = 1;
        mSearchKeyword = "";
        requestThemeListData(category);
    }

    /**
     * Sends one page request for the given category with the current page, size, order type and
     * keyword, then updates state on the response. Exceptions come from building or queueing the
     * request.
     */
    private void requestThemeListData(final String category) throws Exception {
        // Only first-page loads show the pull-to-refresh spinner; posting runs it on the refresh
        // layout's message queue.
        if (mRefreshLayout != null && pageNo == 1) mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });

        // On a category switch the stored tracking values are read into mBeforePageNo and
        // mBeforePageValue before writePV overwrites the preference.
        if (!mCurrentCategory.equals(category)) {
            setBeforeTrackingData();
        }
        // Logs a page view for the requested category on every request, including load-more pages.
        writePV(category);

        // Builds the JSON body for the category list call; all values are sent as strings.
        String url = VolleyRequestHelper.getOpenAPIFullUrl("GetQStyleCategoryList2");
        CommJsonObject jsonObject = new CommJsonObject();
        jsonObject.insert("category_cd", category);
        jsonObject.insert("page_no", String.valueOf(pageNo));
        jsonObject.insert("page_size", String.valueOf(qstyleListPageSize));
        jsonObject.insert("order_type", orderType);
        jsonObject.insert("keyword", mSearchKeyword);
        // The request is typed to QstyleThemeListData, so onResult receives the parsed response.
        GsonRequest<QstyleThemeListData> gsonRequest = VolleyRequestHelper.getInstance().createGsonRequest(QstyleThemeListData.class, url, jsonObject, new GsonResponseListener<QstyleThemeListData>(mContext) {
            @Override
            public void onResult(QstyleThemeListData result) {
                // A response carrying a notice changes nothing: state, spinner and list are left
                // as they were.
                if (!result.isExistNotice()) {
                    isNetWorkErrorState = false;
                    // The category becomes current only now, which is why menu taps pass the new
                    // category as an argument.
                    mCurrentCategory = category;
                    // Stops the spinner one second after a successful response.
                    if (mRefreshLayout != null) mRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.setRefreshing(false);
                        }
                    }, 1000);

                    if (!result.isExistNotice()) {
                        if (result != null) {
                            // Pages after the first append themes and refresh rows; page 1
                            // replaces every list through setData.
                            if (pageNo > 1) {
                                themeList.addAll(result.getThemeList());
                                notifyDataSetChanged();
                            } else {
                                setData(result);
                            }
                        }
                    }
                    // Clears the fake edit text after each successful response; fakeEdit must be
                    // set by then.
                    fakeEdit.setText("");
                }
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                // Entering error state makes the next layout pass show only the menu and reload
                // rows.
                isNetWorkErrorState = true;
                if (mRefreshLayout != null) mRefreshLayout.setRefreshing(false);
                notifyDataSetChanged();
                // Lets the subclass report the failure after the list has switched to the error
                // layout.
                ThemeRecyclerAdapter.this.onNetworkError(error);
            }
        });
        // Tags the request with the context before queueing it on the shared Volley queue.
        gsonRequest.setTag(mContext);
        VolleyRequestHelper.getVolleyRequestQueue().add(gsonRequest);
    }


    /**
     * Implemented by the owner to report a failed request; called after the adapter has entered
     * its error layout.
     */
    public abstract void onNetworkError(VolleyError error);

    /**
     * setData invalidates this decoration's headers after each data replacement.
     */
    public void setDecorationView(StickyRecyclerHeadersDecoration decorationView) {
        this.decorationView = decorationView;
    }

    /**
     * Shared with every header holder and cleared after each successful response.
     */
    public void setFakeEditText(EditText fakeEdit) {
        this.fakeEdit = fakeEdit;
    }

    /**
     * Splits the stored tracking string on commas: the first part goes to mBeforePageNo, the
     * second to mBeforePageValue; an empty or missing part keeps the previous value.
     */
    public void setBeforeTrackingData() {
        String[] arr = PreferenceManager.getInstance(mContext).getTrackingData().split(",");
        if (!TextUtils.isEmpty(arr[0])) {
            mBeforePageNo = arr[0];
        }

        if (arr.length > 1 && !TextUtils.isEmpty(arr[1])) {
            mBeforePageValue = arr[1];
        }
    }

    /**
     * Switches category from outside starting at page 1 without a keyword; errors are printed
     * rather than thrown.
     */
    public void setCategory(String category) {
        try {
            // Because mCurrentCategory is assigned before the request, the category-change check
            // in requestThemeListData sees no change and the tracking values are not reloaded
            // here.
            mCurrentCategory = category;
            pageNo = 1;
            mSearchKeyword = "";
            requestThemeListData(mCurrentCategory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the category of the last successful response, or the value set through setCategory.
     */
    public String getmCurrentCategory() {
        return mCurrentCategory;
    }

    /**
     * Sends the tracking call for the category and saves the same values as the tracking
     * preference that setBeforeTrackingData later reads.
     */
    private void writePV(String category) {
        WriteAccessLogger.requestTrackingAPI(mContext, "2361", category, "", "", "");
        PreferenceManager.getInstance(mContext).setTrackingData("2361", category);
    }

    /**
     * Counts the non-empty extra blocks, from 0 to 3; data must be non-null.
     */
    private int getCategoryMoreContentsSize() {
        int count = 0;

        if (isCateogoryMoreContents(data.getHotTopicsList())) {
            count++;
        }

        if (isCateogoryMoreContents(data.getSellerAffiliateItemList())) {
            count++;
        }

        if (isCateogoryMoreContents(data.getPopularCuratorList())) {
            count++;
        }

        return count;
    }

    /**
     * True only for a non-null, non-empty list.
     */
    private boolean isCateogoryMoreContents(ArrayList viewList) {
        if (viewList != null && viewList.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the list's rank among non-empty extra blocks in the fixed order hot topics, lounge,
     * popular curators, or -1 when it is absent or empty. Lists are compared by reference, so the
     * argument must be the instance obtained from data.
     */
    private int getCategoryContentsPosition(ArrayList viewList) {
        int position = 0;

        if (isCateogoryMoreContents(data.getHotTopicsList())) {
            if (viewList == data.getHotTopicsList()) return 0;
            position++;
        }

        if (isCateogoryMoreContents(data.getSellerAffiliateItemList())) {
            if (viewList == data.getSellerAffiliateItemList()) return position;
            position++;
        }

        if (isCateogoryMoreContents(data.getPopularCuratorList())) {
            // The last block needs no increment because nothing is ranked after it.
            if (viewList == data.getPopularCuratorList()) return position;
        }

        return -1;
    }

    /**
     * Needed only for measuring the reload row; without it the reload row gets height 0.
     */
    public void setLayoutManager(LinearLayoutManager manager) {
        layoutManager = manager;
    }
}
