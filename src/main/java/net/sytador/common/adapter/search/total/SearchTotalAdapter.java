/*
 * Flattens one search response into a single RecyclerView list of stacked sections: a history
 * header, promotional strips, brand and category rows, the goods list with its sort and more rows,
 * then special, shop, post and flier blocks. makeTotalContents builds mViewInfoList in display
 * order. Each entry holds a section's type, its first adapter position and the TotalContents that
 * creates and binds its rows; a section runs up to the next entry's start, and viewCount is the
 * total row count. getItemViewType, onCreateViewHolder and onBindViewHolder resolve a position to
 * its section and delegate with a position relative to that section. changeViewType,
 * changeItemsSort and the addMoreItems overloads change one section's row count, shift every later
 * start by the same amount and notify RecyclerView, so viewCount and the starts must stay in step;
 * subclasses supply the refine, brand and more-button handlers.
 */
package net.sytador.common.adapter.search.total;

import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.jsonentity.CategorySearchResult;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.FlierItemListActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.search.KeywordSubView;
import net.sytador.common.views.search.SearchBrandView;

public abstract class SearchTotalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Sections in display order. In makeTotalContents each section gets at least one row, so the
     * start positions strictly increase there.
     */
    private ArrayList<ViewInfo> mViewInfoList;

    /**
     * Total number of adapter rows, equal to the last section's start plus its row count;
     * getItemCount returns it.
     */
    private int viewCount = 0;
    /**
     * Goods layout currently shown. The change methods compare against it to work out how many
     * rows the goods section spans, so changeViewType updates it only at the very end.
     */
    private Searches.ListType mCurrentListType = Searches.ListType.oneList;
    private String mSearchKeyword;
    private String[] mCategoryNameHistory;
    private String mSelectecBrandNo;
    /**
     * Number of goods loaded so far, counted as items rather than rows. changeItemsSort resets it,
     * addMoreItems increases it, and it is compared with the response total to hide the goods more
     * button.
     */
    private int visibleItemsCount = 0;

    /**
     * With a null listInfo or missing result data no sections are built and viewCount stays 0, so
     * RecyclerView asks for no positions and the lookups below never see the empty list.
     */
    public SearchTotalAdapter(Context context, SearchResultDataList listInfo, String selectedBrandNo, String searchKeyword, String[] categoryNameHistory) {
        mContext = context;
        mViewInfoList = new ArrayList<>();
        mSelectecBrandNo = selectedBrandNo;
        mSearchKeyword = searchKeyword;
        mCategoryNameHistory = categoryNameHistory;
        viewCount = 0;

        if (listInfo != null && listInfo.getSearchResultData() != null) {
            makeTotalContents(listInfo);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Takes the first section whose type matches; makeTotalContents adds each type at most
        // once, so that is the section. A viewType with no section runs the scan past the end, and
        // get throws IndexOutOfBoundsException.
        int index = 0;
        while (mViewInfoList.get(index).type != ContentsViewType.fromInt(viewType)) {
            index++;
        }
        return mViewInfoList.get(index) != null ? mViewInfoList.get(index).contents.onCreateViewHolder(parent, viewType)
                : new TotalContents.ViewHolder(new View(mContext));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds with the position relative to the section start: if the goods start at 2, adapter
        // position 5 is bound as row 3 of the goods section.
        int index = 0;
        while (mViewInfoList.get(index).type != ContentsViewType.fromInt(getItemViewType(position))) {
            index++;
        }
        mViewInfoList.get(index).contents.onBindViewHolder((TotalContents.ViewHolder) holder, position - mViewInfoList.get(index).index);
    }

    @Override
    public int getItemViewType(int position) {
        // Linear scan over half-open ranges [start, next start); positions past the last start
        // fall through to the last section. Example: starts 0, 1, 2 and 22 (history, sort, 20
        // goods, more) map position 21 to items and position 22 to itemsMore.
        for (int i = 0; i < mViewInfoList.size() - 1; i++) {
            if (position >= mViewInfoList.get(i).index && position < mViewInfoList.get(i + 1).index) {
                return mViewInfoList.get(i).type.getValue();
            }
        }
        return mViewInfoList.get(mViewInfoList.size() - 1).type.getValue();
    }

    @Override
    public int getItemCount() {
        return viewCount;
    }

    public void makeTotalContents(SearchResultDataList listInfo) {
        // ****************************
        // Total History
        // ****************************
        int totalSize = listInfo.getSearchResultData().getTotalSize();
        // The history header shows the goods total plus the special, minishop and shopping-talk
        // counts, e.g. 120 goods plus 5, 3 and 2 shows 130.
        if (listInfo.getSearchResultData().getExpandData() != null) {
            totalSize += listInfo.getSearchResultData().getExpandData().getSearchQSpecialCount()
                    + listInfo.getSearchResultData().getExpandData().getSearchMinishopCount()
                    + listInfo.getSearchResultData().getExpandData().getSearchShoppingTalkCount();
        }
        // History is always the first section, at position 0. Single-row sections take viewCount++
        // as their start; list sections take viewCount and then add their item count.
        mViewInfoList.add(new ViewInfo(ContentsViewType.searchHistory, viewCount++, new TotalHistory(mContext, totalSize, mSearchKeyword, mCategoryNameHistory)));

        if (listInfo.getSearchResultData().getExpandData() != null) {
            // *****************************
            // Total Plus Item
            // *****************************
            List<SytadorSearchAPIResult> plusItemList = listInfo.getSearchResultData().getExpandData().getPlusItemList();
            // Each promotional strip is one row whatever its list length, and it is left out when
            // its list is null or empty.
            if (plusItemList != null && plusItemList.size() > 0) {
                mViewInfoList.add(new ViewInfo(ContentsViewType.plusItem, viewCount++, new TotalPlusItem(mContext, plusItemList)));
            }

            // *****************************
            // Total Q Special Plus
            // *****************************
            List<BannerDataItem> qspecialPlusList = listInfo.getSearchResultData().getExpandData().getQspecialPlusList();
            if (qspecialPlusList != null && qspecialPlusList.size() > 0) {
                mViewInfoList.add(new ViewInfo(ContentsViewType.qspecialPlus, viewCount++, new TotalQspecialPlus(mContext, qspecialPlusList)));
            }

            // ******************************
            // Total Shop Plus
            // ******************************
            List<SytadorSearchAPIResult> shopPlusList = listInfo.getSearchResultData().getExpandData().getShopKeywordList();
            if (shopPlusList != null && shopPlusList.size() > 0) {
                mViewInfoList.add(new ViewInfo(ContentsViewType.shopPlus, viewCount++, new TotalShopPlus(mContext, shopPlusList)));
            }

            // ******************************
            // Total Brand
            // ******************************
            List<SearchResultData.SearchBrand> brandList = listInfo.getSearchResultData().getExpandData().getSearchBrandList();
            if (brandList != null && brandList.size() > 0) {
                SearchResultData.SearchBrandShopInfo brandShopInfo = listInfo.getSearchResultData().getExpandData().getSearchBrandShopInfo();
                // A brand selection only passes the brand number to the subclass; the brand name
                // is dropped.
                mViewInfoList.add(new ViewInfo(ContentsViewType.brand, viewCount++, new TotalBrand(mContext, brandList, mSelectecBrandNo, brandShopInfo, new SearchBrandView.BrandSelectedListener() {
                    @Override
                    public void onSelected(String brandNo, String brandName) {
                        onBrandClick(brandNo);
                    }
                })));
            }
        }

        // *******************************
        // Total Category Sub
        // *******************************
        if (listInfo.getSearchResultData().getArrayOfCategorySearchResult() != null
                && listInfo.getSearchResultData().getArrayOfCategorySearchResult().size() > 0) {
            // Only the first group of category results is shown.
            List<CategorySearchResult> categoryList = listInfo.getSearchResultData().getArrayOfCategorySearchResult().get(0);
            if (categoryList != null && categoryList.size() > 0) {
                // The category row gets the plain goods total, unlike the history header, which
                // adds the expand counts.
                mViewInfoList.add(new ViewInfo(ContentsViewType.categorySub, viewCount++, new TotalCategorySub(mContext, categoryList, listInfo.getSearchResultData().getTotalSize(), new KeywordSubView.ButtonClickListener() {
                    @Override
                    public void onRefineClick() {
                        onRefineButtonClick();
                    }
                })));
            }
        }

        // ***********************************
        // Total Items
        // ***********************************
        List<SytadorSearchAPIResult> itemList = listInfo.getSearchResultData().getGoodsList();
        // The sort row, goods and more row are added together, so the goods more row is always the
        // section right after the goods; changeItemsSort and addMoreItems rely on index + 1 being
        // that TotalMore.
        if (itemList != null && itemList.size() > 0) {
            // List Type Button
            mViewInfoList.add(new ViewInfo(ContentsViewType.sortType, viewCount++, new TotalSortType(mContext, mCurrentListType)));

            // Item List
            mViewInfoList.add(new ViewInfo(ContentsViewType.items, viewCount, new TotalItems(mContext, itemList, mCurrentListType) {
                @Override
                public void moveLinkPage(String url) {
                    startWebActivity(url);
                }
            }));
            // Goods start in one-list mode with one row per item, e.g. 20 goods starting at 2 fill
            // rows 2 to 21, and the more row lands at 22.
            viewCount += itemList.size();

            // ItemLIst More Button
            int goodsTotalCount = listInfo.getSearchResultData().getTotalSize();
            int listCount = itemList.size();
            // Counts loaded goods for addMoreItems to compare with the total size.
            visibleItemsCount = listCount;

            // The button shows only while the response reports more goods than were returned, e.g.
            // a total of 45 with 20 returned.
            mViewInfoList.add(new ViewInfo(ContentsViewType.itemsMore, viewCount++, new TotalMore(mContext, goodsTotalCount > listCount) {
                @Override
                public void onClickListener(View v) {
                    onItemMoreClick(v);
                }
            }));
        }

        if (listInfo.getSearchResultData().getExpandData() != null) {
            // *****************************
            // Total Q Special
            // *****************************
            List<BannerDataItem> qspecialList = listInfo.getSearchResultData().getExpandData().getSearchQspecialList();
            if (qspecialList != null && qspecialList.size() > 0) {
                // Each block is a title row, one row per item and a more row. The title link puts
                // the keyword into the query with String.format.
                mViewInfoList.add(new ViewInfo(ContentsViewType.qspecialTitle, viewCount++,
                        new TotalContentsTitle(mContext, R.string.menu_todays_special, listInfo.getSearchResultData().getExpandData().getSearchQSpecialCount(), false,
                                String.format("/gmkt.inc/Mobile/Search/SearchSpecial.aspx?keyword=%s", mSearchKeyword)) {
                            @Override
                            public void moveLinkPage(String linkUrl) {
                                startWebActivity(linkUrl);
                            }
                        }));
                mViewInfoList.add(new ViewInfo(ContentsViewType.qspecial, viewCount, new TotalQspecial(mContext, qspecialList) {
                    @Override
                    public void moveLinkPage(String linkUrl) {
                        startWebActivity(linkUrl);
                    }
                }));
                viewCount += qspecialList.size();
                // The button shows when the reported count exceeds the returned list, e.g. a count
                // of 12 with 10 returned.
                mViewInfoList.add(new ViewInfo(ContentsViewType.qspecialMore, viewCount++, new TotalMore(mContext, listInfo.getSearchResultData().getExpandData().getSearchQSpecialCount() > qspecialList.size()) {
                    @Override
                    public void onClickListener(View v) {
                        onQspecialMoreClick(v);
                    }
                }));
            }

            // *****************************
            // Total Shop
            // *****************************
            List<BannerDataItem> shopList = listInfo.getSearchResultData().getExpandData().getSearchMinishopList();
            if (shopList != null && shopList.size() > 0) {
                mViewInfoList.add(new ViewInfo(ContentsViewType.shopTitle, viewCount++,
                        new TotalContentsTitle(mContext, R.string.total_shop, listInfo.getSearchResultData().getExpandData().getSearchMinishopCount(), true,
                                String.format("/gmkt.inc/Mobile/Search/SearchMiniShop.aspx?keyword=%s", mSearchKeyword)) {
                            @Override
                            public void moveLinkPage(String linkUrl) {
                                startWebActivity(linkUrl);
                            }
                        }));
                mViewInfoList.add(new ViewInfo(ContentsViewType.shop, viewCount, new TotalShop(mContext, shopList) {
                    @Override
                    public void moveLinkPage(String linkUrl) {
                        startWebActivity(linkUrl);
                    }
                }));
                viewCount += shopList.size();
                mViewInfoList.add(new ViewInfo(ContentsViewType.shopMore, viewCount++, new TotalMore(mContext, listInfo.getSearchResultData().getExpandData().getSearchMinishopCount() > shopList.size()) {
                    @Override
                    public void onClickListener(View v) {
                        onShopMoreClick(v);
                    }
                }));
            }

            // *****************************
            // Total Post
            // *****************************
            List<BannerDataItem> postList = listInfo.getSearchResultData().getExpandData().getSearchShoppingTalkPost();
            if (postList != null && postList.size() > 0) {
                mViewInfoList.add(new ViewInfo(ContentsViewType.postTitle, viewCount++,
                        new TotalContentsTitle(mContext, R.string.total_post, listInfo.getSearchResultData().getExpandData().getSearchShoppingTalkCount(), true,
                                String.format("/gmkt.inc/Mobile/Search/SearchShoppingtalkPost.aspx?keyword=%s", mSearchKeyword)) {
                            @Override
                            public void moveLinkPage(String linkUrl) {
                                startWebActivity(linkUrl);
                            }
                        }));
                mViewInfoList.add(new ViewInfo(ContentsViewType.post, viewCount, new TotalPost(mContext, postList) {
                    @Override
                    public void moveLinkPage(String linkUrl) {
                        startWebActivity(linkUrl);
                    }
                }));
                viewCount += postList.size();
                mViewInfoList.add(new ViewInfo(ContentsViewType.postMore, viewCount++, new TotalMore(mContext, listInfo.getSearchResultData().getExpandData().getSearchShoppingTalkCount() > postList.size()) {
                    @Override
                    public void onClickListener(View v) {
                        onPostMoreClick(v);
                    }
                }));
            }

            // *****************************
            // Total Q Flier
            // *****************************
            List<SytadorSearchAPIResult> qflierList = listInfo.getSearchResultData().getExpandData().getSearchQFlierList();
            if (qflierList != null && qflierList.size() > 0) {
                // The flier block has no more row, and its title opens FlierItemListActivity with
                // the keyword instead of a web page, ignoring the empty link it was given.
                mViewInfoList.add(new ViewInfo(ContentsViewType.qflierTitle, viewCount++,
                        new TotalContentsTitle(mContext, R.string.total_flier, listInfo.getSearchResultData().getExpandData().getqFlierCount(), true, "") {
                            @Override
                            public void moveLinkPage(String linkUrl) {
                                Intent intent = new Intent(mContext, FlierItemListActivity.class);
                                intent.putExtra("keyword", mSearchKeyword);
                                mContext.startActivity(intent);
                            }
                        }));
                mViewInfoList.add(new ViewInfo(ContentsViewType.qflier, viewCount, new TotalFlier(mContext, qflierList)));
                viewCount += qflierList.size();
            }

            // *****************************
            // *****************************
            // Total Contents Empty
            // *****************************
            // *****************************
            mViewInfoList.add(new ViewInfo(ContentsViewType.empty, viewCount++, new TotalContents() {
                @Override
                public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                    View v = new View(mContext);
                    v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 60f)));
                    return new TotalContents.ViewHolder(v);
                }

                @Override
                public void onBindViewHolder(ViewHolder viewHolder, int position) {
                }
            }));
        }
    }

    /**
     * Subclass hooks, called from the listeners that makeTotalContents attaches to the sections.
     */
    public abstract void onRefineButtonClick();

    public abstract void onBrandClick(String brandNo);

    public abstract void onItemMoreClick(View v);

    public abstract void onQspecialMoreClick(View v);

    public abstract void onShopMoreClick(View v);

    public abstract void onPostMoreClick(View v);

    /**
     * Switches the goods layout. One-list and card layouts use one row per item and the gallery
     * layout two items per row, so the goods row count and every later start shift to match.
     */
    public void changeViewType(Searches.ListType listType) {
        int index = 0;
        // Finds the goods section under any of its three types; if makeTotalContents added no
        // goods, the scan runs past the end and throws IndexOutOfBoundsException.
        while (mViewInfoList.get(index).type != ContentsViewType.items
                && mViewInfoList.get(index).type != ContentsViewType.itemsGallery
                && mViewInfoList.get(index).type != ContentsViewType.itemsCard) {
            index++;
        }
        if (listType == Searches.ListType.oneList) {
            mViewInfoList.get(index).setType(ContentsViewType.items);
            if (mCurrentListType == Searches.ListType.twoList) {
                // Leaving gallery mode restores one row per item: with 21 goods in 11 rows and
                // getCount() reporting 21, 11 - 21 % 2 = 10 rows are added back.
                int changedViewCount = mViewInfoList.get(index + 1).index - mViewInfoList.get(index).index - (((TotalItems) mViewInfoList.get(index).contents).getCount()) % 2;
                viewCount += changedViewCount;
                for (int i = index + 1; i < mViewInfoList.size(); i++) {
                    mViewInfoList.get(i).index += changedViewCount;
                }
            }
        } else if (listType == Searches.ListType.twoList) {
            mViewInfoList.get(index).setType(ContentsViewType.itemsGallery);
            // Entering gallery mode halves the current row count with integer division and removes
            // that many, e.g. 21 rows lose 10 and keep 11, so an odd last item gets its own row.
            int changedViewCount = mViewInfoList.get(index + 1).index - mViewInfoList.get(index).index;
            changedViewCount = changedViewCount / 2;
            viewCount -= changedViewCount;
            for (int i = index + 1; i < mViewInfoList.size(); i++) {
                mViewInfoList.get(i).index -= changedViewCount;
            }
        } else if (listType == Searches.ListType.qPlayList) {
            mViewInfoList.get(index).setType(ContentsViewType.itemsCard);
            // Card mode keeps one row per item, so rows change only when coming from gallery mode;
            // going from one-list to card changes only the type.
            if (mCurrentListType == Searches.ListType.twoList) {
                int changedViewCount = mViewInfoList.get(index + 1).index - mViewInfoList.get(index).index - (((TotalItems) mViewInfoList.get(index).contents).getCount()) % 2;
                viewCount += changedViewCount;
                for (int i = index + 1; i < mViewInfoList.size(); i++) {
                    mViewInfoList.get(i).index += changedViewCount;
                }
            }
        }
        // The type change alters getItemViewType across the whole goods range, so a full refresh
        // is needed for the holders to be recreated for the new layout.
        notifyDataSetChanged();
        ((TotalItems) mViewInfoList.get(index).contents).changeListType(listType);
        // Recorded last, because the branches above compare against the previous layout.
        mCurrentListType = listType;
    }

    /**
     * Replaces the goods with a newly sorted first page: it rebinds the new rows, removes surplus
     * old rows, resets the loaded count and updates the more button.
     */
    public void changeItemsSort(SearchResultDataList listInfo) {
        int index = 0;
        while (mViewInfoList.get(index).type != ContentsViewType.items
                && mViewInfoList.get(index).type != ContentsViewType.itemsGallery
                && mViewInfoList.get(index).type != ContentsViewType.itemsCard) {
            index++;
        }

        if (listInfo.getSearchResultData() != null && listInfo.getSearchResultData().getGoodsList() != null) {
            int dataItemCount = listInfo.getSearchResultData().getGoodsList().size();
            ((TotalItems) mViewInfoList.get(index).contents).changeList(listInfo.getSearchResultData().getGoodsList());
            visibleItemsCount = dataItemCount;
            if (mCurrentListType == Searches.ListType.twoList) {
                // In gallery mode the rows are the item count halved plus one for an odd leftover,
                // e.g. 19 goods give 9 + 1 = 10 rows when getCount() reports the new 19.
                dataItemCount = (dataItemCount / 2) + (((TotalItems) mViewInfoList.get(index).contents).getCount()) % 2;
            }
            notifyItemRangeChanged(mViewInfoList.get(index).index, dataItemCount);

            // When the old section was longer, for example 40 rows after paging and 20 now, the
            // extra 20 rows are removed and viewCount and every later start shift down by 20.
            if (mViewInfoList.get(index + 1).index > mViewInfoList.get(index).index + dataItemCount) {
                notifyItemRangeRemoved(mViewInfoList.get(index).index + dataItemCount, mViewInfoList.get(index + 1).index - (mViewInfoList.get(index).index + dataItemCount));
                int changedViewCount = mViewInfoList.get(index + 1).index - (mViewInfoList.get(index).index + dataItemCount);
                viewCount -= changedViewCount;
                for (int i = index + 1; i < mViewInfoList.size(); i++) {
                    mViewInfoList.get(i).index -= changedViewCount;
                }
            }

            // A page of fewer than 20 goods hides the goods more button, and 20 or more shows it;
            // index + 1 is the itemsMore section.
            if (listInfo.getSearchResultData().getGoodsList().size() < 20) {
                ((TotalMore) mViewInfoList.get(index + 1).contents).setButtonVisibility(false);
            } else {
                ((TotalMore) mViewInfoList.get(index + 1).contents).setButtonVisibility(true);
            }
            notifyItemChanged(mViewInfoList.get(index + 1).index);
        } else {
            ((TotalMore) mViewInfoList.get(index + 1).contents).setButtonVisibility(false);
            // With no goods in the response the more button is hidden, and only that row is
            // refreshed.
            notifyItemChanged(mViewInfoList.get(index + 1).index);
        }
    }

    /**
     * Appends another goods page. The rows are inserted just before the more row, which moves down
     * so that it stays after the last goods row.
     */
    public void addMoreItems(SearchResultDataList listInfo) {
        int index = 0;
        while (mViewInfoList.get(index).type != ContentsViewType.items
                && mViewInfoList.get(index).type != ContentsViewType.itemsGallery
                && mViewInfoList.get(index).type != ContentsViewType.itemsCard) {
            index++;
        }

        if (listInfo.getSearchResultData() != null && listInfo.getSearchResultData().getGoodsList() != null) {

            int dataItemCount = listInfo.getSearchResultData().getGoodsList().size();
            ((TotalItems) mViewInfoList.get(index).contents).addMoreItem(listInfo.getSearchResultData().getGoodsList());
            if (mCurrentListType == Searches.ListType.twoList) {
                // Gallery rows round up, e.g. 7 new goods add 3 + 1 = 4 rows.
                dataItemCount = (dataItemCount / 2) + dataItemCount % 2;
            }
            // Inserted at the more row's old start, before the indices shift, so RecyclerView sees
            // the new rows at the end of the goods.
            notifyItemRangeInserted(mViewInfoList.get(index + 1).index, dataItemCount);
            for (int i = index + 1; i < mViewInfoList.size(); i++) {
                mViewInfoList.get(i).index += dataItemCount;
            }
            viewCount += dataItemCount;
            visibleItemsCount += listInfo.getSearchResultData().getGoodsList().size();

            // Hides the button once the loaded goods reach the total. With a total of 45, loading
            // 20 then 20 keeps it, and a further 5 reaching 45 hides it.
            if (listInfo.getSearchResultData().getTotalSize() <= visibleItemsCount) {
                ((TotalMore) mViewInfoList.get(index + 1).contents).setButtonVisibility(false);
                notifyItemChanged(mViewInfoList.get(index + 1).index);
            }

        } else {
            ((TotalMore) mViewInfoList.get(index + 1).contents).setButtonVisibility(false);
            notifyItemChanged(mViewInfoList.get(index + 1).index);
        }
    }

    /**
     * Appends items to the special, shop or post block, one row per item. The section scan runs
     * before the null checks, so a type with no section, null included, runs it past the end and
     * throws.
     */
    public void addMoreItems(List<BannerDataItem> listInfo, ContentsViewType type) {
        int index = 0;
        while (mViewInfoList.get(index).type != type) {
            index++;
        }

        if (listInfo != null && listInfo.size() > 0 && type != null) {

            int dataItemCount = listInfo.size();
            if (type == ContentsViewType.qspecial) {
                ((TotalQspecial) mViewInfoList.get(index).contents).addMoreItem(listInfo);
            } else if (type == ContentsViewType.shop) {
                ((TotalShop) mViewInfoList.get(index).contents).addMoreItem(listInfo);
            } else if (type == ContentsViewType.post) {
                ((TotalPost) mViewInfoList.get(index).contents).addMoreItem(listInfo);
            }
            // Rows are inserted where the block's more row started; that row and every later
            // section then shift down by the item count.
            notifyItemRangeInserted(mViewInfoList.get(index + 1).index, dataItemCount);
            for (int i = index + 1; i < mViewInfoList.size(); i++) {
                mViewInfoList.get(i).index += dataItemCount;
            }
            viewCount += dataItemCount;

            // A batch of fewer than 10 items hides that block's more button.
            if (listInfo.size() < 10) {
                ((TotalMore) mViewInfoList.get(index + 1).contents).setButtonVisibility(false);
                notifyItemChanged(mViewInfoList.get(index + 1).index);
            }

        } else {
            ((TotalMore) mViewInfoList.get(index + 1).contents).setButtonVisibility(false);
            notifyItemChanged(mViewInfoList.get(index + 1).index);
        }
    }

    /**
     * Row view types; the value is the int view type RecyclerView receives. The three goods types
     * share one section whose type changeViewType swaps, so the view type selects the goods
     * layout.
     */
    public enum ContentsViewType {
        searchHistory(0),
        plusItem(1),
        qspecialPlus(2),
        shopPlus(3),
        brand(4),
        brandShop(5),
        categorySub(6),
        sortType(7),
        items(8),
        itemsGallery(9),
        itemsCard(10),
        itemsMore(11),
        qspecialTitle(12),
        qspecial(13),
        qspecialMore(14),
        shopTitle(15),
        shop(16),
        shopMore(17),
        postTitle(18),
        post(19),
        postMore(20),
        qflierTitle(21),
        qflier(22),
        empty(23);

        private final int value;

        private ContentsViewType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns null for values outside 0 to 23; callers compare the result with ==, so null
         * matches no section.
         */
        public static ContentsViewType fromInt(int i) {
            switch (i) {
                case 0:
                    return searchHistory;
                case 1:
                    return plusItem;
                case 2:
                    return qspecialPlus;
                case 3:
                    return shopPlus;
                case 4:
                    return brand;
                case 5:
                    return brandShop;
                case 6:
                    return categorySub;
                case 7:
                    return sortType;
                case 8:
                    return items;
                case 9:
                    return itemsGallery;
                case 10:
                    return itemsCard;
                case 11:
                    return itemsMore;
                case 12:
                    return qspecialTitle;
                case 13:
                    return qspecial;
                case 14:
                    return qspecialMore;
                case 15:
                    return shopTitle;
                case 16:
                    return shop;
                case 17:
                    return shopMore;
                case 18:
                    return postTitle;
                case 19:
                    return post;
                case 20:
                    return postMore;
                case 21:
                    return qflierTitle;
                case 22:
                    return qflier;
                case 23:
                    return empty;
            }
            return null;
        }
    }

    /**
     * One section: its row type, its first adapter position (shifted in place by the change
     * methods) and the contents that create and bind its rows. Its rows end where the next section
     * starts, or at viewCount for the last section.
     */
    class ViewInfo {
        ContentsViewType type;
        int index;
        TotalContents contents;

        public ViewInfo(ContentsViewType type, int index, TotalContents contents) {
            this.type = type;
            this.index = index;
            this.contents = contents;
        }

        public void setType(ContentsViewType type) {
            this.type = type;
        }
    }

    /**
     * Opens ShoppingWebActivity with the link in the "url" extra; every section link goes through
     * here except the flier title.
     */
    private void startWebActivity(String url) {
        Intent intent = new Intent(mContext, ShoppingWebActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }
}
