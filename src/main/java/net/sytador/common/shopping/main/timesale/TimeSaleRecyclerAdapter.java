/*
 * Shows a time-sale screen as a RecyclerView whose rows are driven by one TimeSaleInfo snapshot at
 * a time. setData flattens the snapshot into mViewTypeList, one view-type code per row in display
 * order. getItemCount and getItemViewType read that list, onCreateViewHolder picks a layout and
 * holder per code, and onBindViewHolder maps a row position back to an index in the matching data
 * list. New data arrives through update(), since the adapter observes TimeSaleDataHelper: a whole
 * snapshot rebuilds every row, an item list replaces the ongoing items and appends rows, and null
 * resets to the empty layout. Holder callbacks for category, gender, ship-to and more send
 * requests back to the same helper.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.R;
import net.sytador.common.jsonentity.DailyDealInfo;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.jsonentity.TimeSaleInfo;
import net.sytador.common.shopping.main.dailydeal.CTGBottomHolder;
import net.sytador.common.shopping.main.dailydeal.CTGViewHolder;
import net.sytador.common.shopping.main.dailydeal.ItemMoreViewHolder;
import net.sytador.common.shopping.main.holders.EmptyViewHolder;
import net.sytador.common.shopping.main.holders.RecommendItems1ViewHolder;
import net.sytador.common.shopping.main.holders.RecommendItems2ViewHolder;
import net.sytador.common.shopping.main.holders.RecommendItems3ViewHolder;
import net.sytador.common.shopping.main.holders.SelectTabViewHolder;
import net.sytador.common.shopping.search.keyword.holder.ViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.ShipToDataHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.views.MainTimeSaleTimerView;

import org.jetbrains.annotations.NotNull;

/**
 * Abstract so the host supplies moveScrollTop, which the bottom category bar calls before it
 * requests a new category.
 */
abstract public class TimeSaleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Observer {

    private Context mContext;
    /**
     * Holds the shared state the rows read: current category, gender and ship-to, the selected
     * item and its position, and the plus-item range. It also receives every request made by a
     * holder callback.
     */
    private TimeSaleDataHelper mDataHelper;

    /**
     * Rebuilt from scratch by each setData, so a position or indexOf result taken before a setData
     * is stale afterwards.
     */
    private ArrayList<Integer> mViewTypeList;

    /**
     * Passed to both banner holders and to AppUtils.typeCheckCtgList as the list-type tag.
     */
    public static final String TIME_SALE_TYPE = "T";

    /**
     * Bound into the category, banner and item holders. It starts as "0" and changes through
     * setCTGContents, or through setData when the snapshot is not null.
     */
    private String currentCtg;
    private String localFilePath;
    private List<DataList.DataItem> mCtgList;

    /**
     * These keep the latest holder created (and, for the gender tab, the latest bound), so later
     * calls such as finishLoading and startPopUp reach a live view.
     */
    private TimerViewHolder timerViewHolder;
    private ItemMoreViewHolder itemMoreViewHolder;
    private GenderSelectViewHolder genderSelectHolder;
    private SelectTabViewHolder selectTabViewHolder;

    /**
     * Null while the empty layout is shown, which is the state the constructor starts in.
     */
    private TimeSaleInfo timeSaleWholeData;
    /**
     * Assigned only by a non-null setData. REMAIN_ITEM rows index into it, and the timer row reads
     * its first element.
     */
    private MobileAppDealItems timeSaleItemList;
    /**
     * Cleared on every setData and refilled with at most one banner, built from the snapshot's
     * image fields.
     */
    private List<DailyDealInfo.Banner> topBannerData = new ArrayList<>();
    private List<DailyDealInfo.Banner> bottomBannerDataList;

    /**
     * Set through setRemainTimeFlag. A true value makes the next TIMER bind skip startTimer once
     * and reset the flag to false.
     */
    private boolean remainTimeZero = false;

    /**
     * Handed to each TimerViewHolder only when it is created, so it must be set before the TIMER
     * row is inflated.
     */
    private MainTimeSaleTimerView.requestTimeSaleApiListener mTimeSaleListener;

    /**
     * Sorted around the current ship-to and bound into SELECT_TAB. It is recomputed only by
     * sortShipToList.
     */
    private ArrayList<SideMenuDataList.SecondDepthData> shipToList;

    /**
     * These are the row codes stored in mViewTypeList. EMPTY and EMPTY_PADDING build the same 44dp
     * blank view; with data, EMPTY is the first row and EMPTY_PADDING the last.
     */
    final static int TOP_BANNER = 1;
    final static int SALE_TIME = 2;
    final static int TIMER = 3;
    final static int CTG_TOP = 4;
    final static int REMAIN_ITEM = 5;
    final static int REMAIN_ITEM_MORE = 6;
    final static int UP_COMING_1ST_TITLE = 7;
    final static int UP_COMING_1ST_ITEM = 8;
    final static int UP_COMING_2ND_TITLE = 9;
    final static int UP_COMING_2ND_ITEM = 10;
    final static int CTG_BOTTOM = 11;
    final static int BOTTOM_BANNER = 12;
    final static int NO_REMAIN_ITEM = 14;
    final static int SELECT_TAB = 15;
    final static int GENDER_TAB = 16;
    final static int GLOBAL_TAB = 17;
    final static int GLOBAL_NO_ITEM = 18;
    final static int EMPTY = 19;
    final static int EMPTY_PADDING = 20;
    final static int RECOMMEND_TYPE1 = 21;
    final static int RECOMMEND_TYPE2 = 22;
    final static int RECOMMEND_TYPE3 = 23;

    /**
     * Calls setData(null) so mViewTypeList exists and getItemCount works before any data arrives.
     * currentCtg is set first because setData(null) leaves it untouched.
     */
    public TimeSaleRecyclerAdapter(Context context, TimeSaleDataHelper timeSaleDataHelper) {
        mContext = context;
        mDataHelper = timeSaleDataHelper;

        currentCtg = "0";
        setData(null);
        notifyDataSetChanged();

        shipToList = ShipToDataHelper.getInstance().getSortedShipToList(timeSaleDataHelper.getCurrentShipTo());
    }

    /**
     * Several holders are anonymous subclasses whose callbacks forward user actions to
     * mDataHelper. An unknown code falls through to an EmptyViewHolder around a bare View.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TOP_BANNER) {
            return new TopBannerViewHolder(getInflatedView(R.layout.time_sale_recycler_banner, parent), TIME_SALE_TYPE);
        } else if(viewType == SALE_TIME) {
            return new SaleTimeHolder(getInflatedView(R.layout.time_sale_recycler_sale_time, parent));
        } else if(viewType == TIMER) {
            // The listener is attached only here, so calling setTimeSaleRequestListener later
            // affects only timer holders created after that call.
            timerViewHolder = new TimerViewHolder(getInflatedView(R.layout.time_sale_recycler_timer, parent));
            timerViewHolder.setTimeSaleListener(mTimeSaleListener);
            return timerViewHolder;
        } else if(viewType == CTG_TOP) {
            // The top category bar requests by category alone. The bottom bar also passes the
            // current gender and scrolls to the top first.
            return new CTGViewHolder(getInflatedView(R.layout.view_best_seller_header, parent)){
                @Override
                public void changeCTG(String ctg) {
                    if (mDataHelper != null)
                        mDataHelper.requestItemAPI(ctg);
                }
            };
        } else if(viewType == REMAIN_ITEM) {
            return new TimeSaleItemViewHolder(getInflatedView(R.layout.time_sale_recycler_item, parent));
        } else if(viewType == REMAIN_ITEM_MORE) {
            // Ignores position and asks the helper for the next page. The holder is stored so that
            // update can call finishLoading when it receives "StopMoreButton".
            itemMoreViewHolder = new TimeSaleItemMoreViewHolder(getInflatedView(R.layout.time_sale_recycler_more, parent)) {
                @Override
                public void moreItem(int position) {
                    mDataHelper.requestItemMoreAPI();
                }
            };
            return itemMoreViewHolder;
        } else if(viewType == UP_COMING_1ST_TITLE) {
            return new UpComingTitleHolder(getInflatedView(R.layout.time_sale_recycler_upcoming, parent));
        } else if(viewType == UP_COMING_1ST_ITEM) {
            return new UpComingItemHolder(getInflatedView(R.layout.time_sale_recycler_upcoming_item, parent));
        } else if(viewType == UP_COMING_2ND_TITLE) {
            return new UpComingTitleHolder(getInflatedView(R.layout.time_sale_recycler_upcoming_two, parent));
        } else if(viewType == UP_COMING_2ND_ITEM) {
            return new UpComingItemHolder(getInflatedView(R.layout.time_sale_recycler_upcoming_item, parent));
        } else if(viewType == CTG_BOTTOM) {
            return new CTGBottomHolder(getInflatedView(R.layout.view_daily_deal_ctg_navi, parent)) {
                @Override
                public void changeCTG(String ctg) {
                    moveScrollTop();
                    if (mDataHelper != null)
                        mDataHelper.requestItemAPI(ctg, mDataHelper.getCurrentGender());
                }
            };
        } else if(viewType == BOTTOM_BANNER) {
            return new BottomBannerViewHolder(getInflatedView(R.layout.recycler_view_time_sale_banner, parent), TIME_SALE_TYPE);
        } else if(viewType == NO_REMAIN_ITEM) {
            return new TimeSaleNoItemViewHolder(getInflatedView(R.layout.recycler_time_sale_no_item_view, parent));
        } else if(viewType == SELECT_TAB) {
            // Each change is stored in the helper before the request, so the request and later
            // binds read the new value. On a ship-to change, sortShipToList then reads the stored
            // code to reorder the list.
            selectTabViewHolder = new SelectTabViewHolder(getInflatedView(R.layout.view_select_tab, parent)) {
                @Override
                public void onChangedGender(@NotNull String gender) {
                    mDataHelper.setCurrentGender(gender);
                    mDataHelper.requestItemAPI(currentCtg, gender);
                }

                @Override
                public void onChangedShipTo(@NotNull String code) {
                    mDataHelper.setCurrentShipTo(code);
                    mDataHelper.requestItemAPI(currentCtg, mDataHelper.getCurrentGender());

                    sortShipToList();
                }
            };
            return selectTabViewHolder;
        } else if(viewType == GENDER_TAB) {
            // Unlike the select tab, this holder requests with the helper's current category
            // rather than the adapter's currentCtg.
            genderSelectHolder = new GenderSelectViewHolder(getInflatedView(R.layout.main_time_sale_gender_tab, parent)) {
                @Override
                public void genderSelected(String gender) {
                    if (mDataHelper != null)
                        mDataHelper.requestItemAPI(mDataHelper.getCurrentCTG(), gender);
                }
            };
            return genderSelectHolder;
        } else if(viewType == GLOBAL_TAB) {
            return new GlobalTextView(getInflatedView(R.layout.recycler_item_global_view, parent));
        } else if(viewType == GLOBAL_NO_ITEM) {
            return new TimeSaleNoItemViewHolder(getInflatedView(R.layout.recycler_time_sale_no_item_view, parent));
        } else if(viewType == EMPTY || viewType == EMPTY_PADDING) {
            View view = new View(mContext);
            // Uses a fixed 44dp height with full width. The same blank row serves both as the top
            // spacer and the bottom padding.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44)));
            return new ViewHolder(view);
        } else if (viewType == RECOMMEND_TYPE1) {
            return new RecommendItems1ViewHolder(getInflatedView(R.layout.item_deal_recommand_type1, parent));
        } else if (viewType == RECOMMEND_TYPE2) {
            return new RecommendItems2ViewHolder(getInflatedView(R.layout.item_deal_recommand_type2, parent));
        } else if (viewType == RECOMMEND_TYPE3) {
            return new RecommendItems3ViewHolder(getInflatedView(R.layout.item_deal_recommand_type3, parent));
        } else {
            return new EmptyViewHolder(new View(mContext));
        }
    }

    /**
     * List-backed rows turn a position into a list index by subtracting the first position where
     * their code appears in mViewTypeList. This works only because setData writes each group's
     * rows contiguously.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder.getItemViewType() == TOP_BANNER) {
            ((TopBannerViewHolder)holder).bindData(topBannerData, currentCtg);
        }
        else if(holder.getItemViewType() == SALE_TIME) {
            if (timeSaleWholeData != null) {
                ((SaleTimeHolder)holder).bindData(timeSaleWholeData.getOnGoingTime());
            }
        }
        else if(holder.getItemViewType() == TIMER) {
            TimerViewHolder timerHolder = (TimerViewHolder) holder;
            // Binds the first ongoing item. A set remainTimeZero flag suppresses exactly one
            // startTimer call and clears itself, so later binds start the timer again.
            if(timeSaleItemList != null && timeSaleItemList.size() > 0) {
                timerHolder.bindData(timeSaleItemList.get(0));
                if(!remainTimeZero) {
                    timerHolder.startTimer();
                } else {
                    remainTimeZero = false;
                }
            }
        }
        else if (holder.getItemViewType() == CTG_TOP) {
            CTGViewHolder ctgViewHolder = (CTGViewHolder) holder;
            ctgViewHolder.setUnderLineGone();
            ctgViewHolder.bindData(mCtgList, currentCtg, localFilePath);
        }
        else if (holder.getItemViewType() == REMAIN_ITEM) {
            // For example, with [EMPTY, TOP_BANNER, SALE_TIME, TIMER, GENDER_TAB, CTG_TOP,
            // REMAIN_ITEM, REMAIN_ITEM, REMAIN_ITEM, ...], the first REMAIN_ITEM is at 6, so
            // position 7 maps to list index 1.
            int selectListIdx = position - mViewTypeList.indexOf(REMAIN_ITEM);
            TimeSaleItemViewHolder timeSaleItemViewHolder = (TimeSaleItemViewHolder) holder;
            timeSaleItemViewHolder.bindData(timeSaleItemList.get(selectListIdx), mDataHelper.getCurrentShipTo());
            // The plus range [start, end] comes from the helper. Start draws the top line plus the
            // plus colour, indices strictly between draw the plus colour, end draws the last-plus
            // colour and all others draw normal. If start equals end, only the first branch runs.
            if(mDataHelper.getPlusItemStart() == selectListIdx){
                timeSaleItemViewHolder.visibleFirstLineUp();
                timeSaleItemViewHolder.plusItemlineDownSetColor();
            } else if(mDataHelper.getPlusItemStart() < selectListIdx && mDataHelper.getPlusItemEnd() > selectListIdx) {
                timeSaleItemViewHolder.plusItemlineDownSetColor();
            } else if(mDataHelper.getPlusItemEnd() == selectListIdx) {
                timeSaleItemViewHolder.lastPlusItemLindColor();
            } else {
                timeSaleItemViewHolder.normalItemLineDownSetColor();
            }
            String currentTimeSaleGdNo = timeSaleWholeData.getOnGoing().get(selectListIdx).getGdNo();
            String gdNo = mDataHelper.getSelectedGdNo();
            // Both checks must pass because the same selected position is compared against the
            // ongoing list and both upcoming lists. The gdNo check keeps an index match from
            // another list from highlighting this row.
            if (selectListIdx == mDataHelper.getSelectedGdNoPosition() && currentTimeSaleGdNo.equals(gdNo)) {
                timeSaleItemViewHolder.setSelectedItem();
            } else {
                timeSaleItemViewHolder.setUnselectedItem();
            }
            timeSaleItemViewHolder.setCurrentCTG(currentCtg);
        }
        else if (holder.getItemViewType() == UP_COMING_1ST_TITLE) {
            ((UpComingTitleHolder)holder).bindData(timeSaleWholeData.getUpComing1Time());
        }
        else if (holder.getItemViewType() == UP_COMING_1ST_ITEM) {
            UpComingItemHolder upComingItemHolder1st= (UpComingItemHolder)holder;
            // addUpcoming can add one UP_COMING_1ST_ITEM row even when this list is null or empty,
            // because its count is max(-1, 0) = 0 and its loop runs once. That row shows the
            // no-item view.
            if(timeSaleWholeData.getUpComing1() == null || timeSaleWholeData.getUpComing1().size() <= 0){
                upComingItemHolder1st.setNoItemView();
            } else {
                int selectListIdx = position - mViewTypeList.indexOf(UP_COMING_1ST_ITEM);
                upComingItemHolder1st.bindData(timeSaleWholeData.getUpComing1().get(selectListIdx), mDataHelper.getCurrentShipTo());
                // Only the last row of the group shows the underline. For a list of 3, index 2
                // shows it and indices 0 and 1 hide it.
                if(selectListIdx == timeSaleWholeData.getUpComing1().size() -1) {
                    upComingItemHolder1st.underLineVisible();
                } else {
                    upComingItemHolder1st.underLineGone();
                }
                String currentTimeSaleGdNo = timeSaleWholeData.getUpComing1().get(selectListIdx).getGdNo();
                String gdNo = mDataHelper.getSelectedGdNo();
                if (selectListIdx == mDataHelper.getSelectedGdNoPosition() && currentTimeSaleGdNo.equals(gdNo)) {
                    upComingItemHolder1st.setSelectedItem();
                } else {
                    upComingItemHolder1st.setUnselectedItem();
                }
            }
            // Runs in both branches, so the placeholder row also carries the category.
            upComingItemHolder1st.setCurrentCTG(currentCtg);
        }
        else if (holder.getItemViewType() == UP_COMING_2ND_TITLE) {
            ((UpComingTitleHolder)holder).bindData(timeSaleWholeData.getUpComing2Time());
        }
        else if (holder.getItemViewType() == UP_COMING_2ND_ITEM) {
            UpComingItemHolder upComingItemHolder2nd= (UpComingItemHolder)holder;
            if(timeSaleWholeData.getUpComing2() == null || timeSaleWholeData.getUpComing2().size() <= 0) {
                upComingItemHolder2nd.setNoItemView();
            } else {
                // Uses the same mapping as the first group, but offset from the first
                // UP_COMING_2ND_ITEM row.
                int selectListIdx = position - mViewTypeList.indexOf(UP_COMING_2ND_ITEM);
                upComingItemHolder2nd.bindData(timeSaleWholeData.getUpComing2().get(selectListIdx), mDataHelper.getCurrentShipTo());
                if(selectListIdx == timeSaleWholeData.getUpComing2().size() -1) {
                    upComingItemHolder2nd.underLineVisible();
                } else {
                    upComingItemHolder2nd.underLineGone();
                }
                String currentTimeSaleGdNo = timeSaleWholeData.getUpComing2().get(selectListIdx).getGdNo();
                String gdNo = mDataHelper.getSelectedGdNo();
                if (selectListIdx == mDataHelper.getSelectedGdNoPosition() && currentTimeSaleGdNo.equals(gdNo)) {
                    upComingItemHolder2nd.setSelectedItem();
                } else {
                    upComingItemHolder2nd.setUnselectedItem();
                }
            }
        }
        else if (holder.getItemViewType() == CTG_BOTTOM) {
            ((CTGBottomHolder) holder).bindData(mCtgList, currentCtg, "#52b0ff");
        }
        else if (holder.getItemViewType() == BOTTOM_BANNER) {
            ((BottomBannerViewHolder)holder).bindData(bottomBannerDataList, currentCtg);
        }
        else if (holder.getItemViewType() == SELECT_TAB) {
            ((SelectTabViewHolder)holder).bind(mDataHelper.getCurrentGender(), mDataHelper.getCurrentShipTo(), shipToList);
        }
        else if (holder.getItemViewType() == GENDER_TAB) {
            // Reassigned on bind so that startPopTextView targets the gender holder currently on
            // screen.
            genderSelectHolder = (GenderSelectViewHolder) holder;
            ((GenderSelectViewHolder)holder).bindData(mDataHelper.getCurrentGender());
        }
        else if (holder.getItemViewType() == GLOBAL_TAB) {
            ((GlobalTextView) holder).bindData(timeSaleWholeData.getGlobalTimeSaleTime());
        }
        else if (holder.getItemViewType() == NO_REMAIN_ITEM) {
            TimeSaleNoItemViewHolder timeSaleNoItemViewHolder = (TimeSaleNoItemViewHolder) holder;
            // An SG service gets the general no-item text. Every other service gets the
            // no-upcoming text.
            if (DefaultDataManager.getInstance(mContext).getServiceNationType(mContext) == ServiceNationType.SG) {
                timeSaleNoItemViewHolder.bindData(mContext.getResources().getString(R.string.main_time_sale_no_item));
            } else {
                timeSaleNoItemViewHolder.bindData(mContext.getResources().getString(R.string.main_time_sale_no_upcoming_item));
            }
        }
        else if (holder.getItemViewType() == GLOBAL_NO_ITEM) {
            ((TimeSaleNoItemViewHolder) holder).bindData(String.format(mContext.getResources().getString(R.string.deal_global_text), timeSaleWholeData.getGlobalTimeSaleTime()));
        }
        else if (holder.getItemViewType() == RECOMMEND_TYPE1) {
            // setData adds RECOMMEND_TYPE1 only when the recommend list has exactly one entry, so
            // get(0) is that entry. Types 2 and 3 receive the whole list.
            SytadorSearchAPIResult itemResult = timeSaleWholeData.getRecommendItems().get(0);    // itemCount == 1
            ((RecommendItems1ViewHolder) holder).bindData(itemResult);
        }
        else if (holder.getItemViewType() == RECOMMEND_TYPE2) {
            ((RecommendItems2ViewHolder) holder).bindData(timeSaleWholeData.getRecommendItems());
        }
        else if (holder.getItemViewType() == RECOMMEND_TYPE3) {
            ((RecommendItems3ViewHolder) holder).bindData(timeSaleWholeData.getRecommendItems());
        }
    }

    @Override
    public int getItemCount() {
        return mViewTypeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mViewTypeList.get(position);
    }

    /**
     * Passes attachToRoot as false because RecyclerView attaches the view itself.
     */
    private View getInflatedView(int layout, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layout, parent, false);
    }


    /**
     * Appends to the end, so the order of calls in setData is the display order.
     */
    private void addViewTypeToMap(int viewType) {
        mViewTypeList.add(viewType);
    }

    /**
     * Does not notify; every caller follows with a notify call of its own. With null data the rows
     * are EMPTY, SELECT_TAB or GENDER_TAB, CTG_TOP, NO_REMAIN_ITEM and CTG_BOTTOM. Otherwise they
     * are EMPTY, an optional recommend row, an optional TOP_BANNER, the ongoing or tab section,
     * global or upcoming rows, CTG_BOTTOM, an optional BOTTOM_BANNER and EMPTY_PADDING.
     */
    public void setData(TimeSaleInfo timeSaleData) {
        mViewTypeList = new ArrayList<>();
        topBannerData.clear();
        this.timeSaleWholeData = timeSaleData;

        addViewTypeToMap(EMPTY);

        if(this.timeSaleWholeData == null) {
            // SELECT_TAB is used when containsTargetNation(SG, US) returns true; otherwise
            // GENDER_TAB is used. The same test recurs below.
            if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US)) {
                addViewTypeToMap(SELECT_TAB);
            } else {
                addViewTypeToMap(GENDER_TAB);
            }
            addViewTypeToMap(CTG_TOP);

            addViewTypeToMap(NO_REMAIN_ITEM);

            addViewTypeToMap(CTG_BOTTOM);
        } else {
            if (this.timeSaleWholeData.getRecommendItems() != null) {
                int itemCount = this.timeSaleWholeData.getRecommendItems().size();

                // A recommend list of size 0, or of more than 3, adds no recommend row.
                switch (itemCount) {
                    case 1:
                        addViewTypeToMap(RECOMMEND_TYPE1);
                        break;
                    case 2:
                        addViewTypeToMap(RECOMMEND_TYPE2);
                        break;
                    case 3:
                        addViewTypeToMap(RECOMMEND_TYPE3);
                        break;
                }
            }

            String bannerImage = this.timeSaleWholeData.getBannerImage();
            String bannerImageLinkUrl = this.timeSaleWholeData.getBannerImageLinkUrl();

            // The banner row depends only on a non-empty image. The link URL is copied as given
            // and may be empty.
            if (!TextUtils.isEmpty(bannerImage)){
                DailyDealInfo.Banner banner = new DailyDealInfo.Banner();
                banner.setBannerImage(bannerImage);
                banner.setBannerImageLinkUrl(bannerImageLinkUrl);
                topBannerData.add(banner);
                addViewTypeToMap(TOP_BANNER);
            }

            timeSaleItemList = this.timeSaleWholeData.getOnGoing();
            ServiceNationType serviceType = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext);
            boolean isOnGoingData = timeSaleItemList != null && timeSaleItemList.size() > 0;
            boolean isGlobalNation = ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US);
            // A non-empty global time-sale text replaces the timer and the upcoming groups with
            // the global rows chosen by setGlobalTab.
            boolean isGlobalText = !TextUtils.isEmpty(this.timeSaleWholeData.getGlobalTimeSaleTime());
            boolean isJapanNation = serviceType == ServiceNationType.ID;
            boolean isGlobalTime = this.timeSaleWholeData.getGlobalTime();

            if(isOnGoingData) { // Onging Data
                // SALE_TIME and TIMER are added only when there is no global text. The TIMER bind
                // reads item 0 of the ongoing list.
                if (!isGlobalText) {
                    addViewTypeToMap(SALE_TIME);
                    addViewTypeToMap(TIMER);
                }

                if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US)) {
                    addViewTypeToMap(SELECT_TAB);
                } else {
                    addViewTypeToMap(GENDER_TAB);
                }

                addViewTypeToMap(CTG_TOP);

                // In the ongoing section, GLOBAL_TAB needs all three flags to be true. The
                // no-ongoing case is decided in setGlobalTab.
                if(isGlobalText && isJapanNation && isGlobalTime) {  // show global tab
                    addViewTypeToMap(GLOBAL_TAB);
                }

                // Runs on every rebuild that has ongoing items, before any REMAIN_ITEM row is
                // bound, because the bind compares each index against the helper's plus range.
                mDataHelper.setPlusItemIndex();
                // Adds one row per element, so five ongoing items give five contiguous REMAIN_ITEM
                // rows after CTG_TOP or GLOBAL_TAB.
                for (MobileAppDealItem item : timeSaleItemList) {
                    addViewTypeToMap(REMAIN_ITEM);
                }
                if(mDataHelper.isMoreVisible())
                    addViewTypeToMap(REMAIN_ITEM_MORE);
            } else {  // no remain time sale data
                if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US)) {
                    addViewTypeToMap(SELECT_TAB);
                } else {
                    addViewTypeToMap(GENDER_TAB);
                }
                addViewTypeToMap(CTG_TOP);
            }

            // Exactly one of these two paths runs: global rows when the text is present, upcoming
            // rows otherwise.
            if (isGlobalText) {
                setGlobalTab(isOnGoingData, isJapanNation, isGlobalTime);
            } else {
                addUpcoming(isOnGoingData, isGlobalNation, this.timeSaleWholeData.getUpComing1(), this.timeSaleWholeData.getUpComing2());
            }
            addViewTypeToMap(CTG_BOTTOM);

            bottomBannerDataList = this.timeSaleWholeData.getBottomBannerList();
            if (bottomBannerDataList != null && bottomBannerDataList.size() > 0) {
                addViewTypeToMap(BOTTOM_BANNER);
            }
            addViewTypeToMap(EMPTY_PADDING);

            // Only the non-null path refreshes the category from the helper; a null rebuild keeps
            // the previous value.
            currentCtg = mDataHelper.getCurrentCTG();
        }
    }

    /**
     * Adds rows only when there are no ongoing items. If isGlobalTime is true, it adds GLOBAL_TAB
     * (when isJapanNation is true) followed by NO_REMAIN_ITEM. Otherwise it adds GLOBAL_NO_ITEM,
     * whose bind formats the global time into its text.
     */
    private void setGlobalTab(boolean isOngotinTime, boolean isJapanNation, boolean isGlobalTime) {
        if(!isOngotinTime) {
            if(isGlobalTime) {
                if(isJapanNation) {
                    addViewTypeToMap(GLOBAL_TAB);
                }
                addViewTypeToMap(NO_REMAIN_ITEM);
            } else {
                addViewTypeToMap(GLOBAL_NO_ITEM);
            }
        }
    }

    /**
     * A last index of -1 marks a null or empty list. For example, with no ongoing items, a non-SG
     * service and both lists empty, only NO_REMAIN_ITEM is added and no upcoming title follows.
     */
    void addUpcoming(boolean isOngotinTime, boolean isGlobalNation, MobileAppDealItems upComing1list, MobileAppDealItems upComing2list) {
        int upComing1lastIndex = -1;
        if(upComing1list != null && upComing1list.size() > 0) {
            upComing1lastIndex = upComing1list.size() -1;
        }

        int upComing2lastIndex = -1;
        if(upComing2list != null && upComing2list.size() > 0) {
            upComing2lastIndex = upComing2list.size() -1;
        }

        if(!isOngotinTime) {
            if (ServiceNationType.containsTargetNation(ServiceNationType.SG) || (upComing1lastIndex == -1 && upComing2lastIndex == -1)) {
                addViewTypeToMap(NO_REMAIN_ITEM);
            }
        }

        if(isOngotinTime || ServiceNationType.containsTargetNation(ServiceNationType.SG) || upComing1lastIndex > -1) {
            // The loop runs lastIndex + 1 times. Four items give last index 3 and four rows. An
            // empty list gives max(-1, 0) = 0 and one placeholder row.
            int upComing1count = Math.max(upComing1lastIndex, 0);

            addViewTypeToMap(UP_COMING_1ST_TITLE);
            for(int i = 0; i <= upComing1count; i++) {
                addViewTypeToMap(UP_COMING_1ST_ITEM);
            }
        }

        if(isGlobalNation) {
            int upComing2count = Math.max(upComing2lastIndex, 0);

            // The second group needs a last index above 0, which means at least two items. For
            // example, three items give a title and three rows, while one item adds nothing.
            if(upComing2count > 0) {
                addViewTypeToMap(UP_COMING_2ND_TITLE);
                for (int i = 0; i <= upComing2count; i++) {
                    addViewTypeToMap(UP_COMING_2ND_ITEM);
                }
            }
        }
    }

    /**
     * Filters the category list through typeCheckCtgList with the time-sale tag, then refreshes
     * only the top and bottom category rows instead of the whole list.
     */
    public void setCTGContents(String currentCtg, String localFilePath, List<DataList.DataItem> ctgList) {
        this.currentCtg = currentCtg;
        this.localFilePath = localFilePath;
        this.mCtgList = AppUtils.typeCheckCtgList(ctgList, TIME_SALE_TYPE);

        notifyItemChanged(mViewTypeList.indexOf(CTG_TOP));
        notifyItemChanged(mViewTypeList.indexOf(CTG_BOTTOM));
    }

    public void selectedTimeSaleItem(String gdNo) {
        if(mDataHelper != null) {
            // Forwards to the helper. The bind code later reads the stored gdNo and position back
            // through getSelectedGdNo and getSelectedGdNoPosition.
            mDataHelper.selectedTimeSaleItem(gdNo);
        }
    }

    /*
     * RecyclerView의 ViewType의 시작 index가 변경되었을 때, idx 값이 변환해주기 위해
     * 해당 ViewType의 시작 position을 추가해주도록 하였다.
     * */
    public int getSelectedGdNoPosition() {
        // The base is the first REMAIN_ITEM row, else the first UP_COMING_1ST_ITEM, else the first
        // UP_COMING_2ND_ITEM. For example, a base of 6 with helper position 2 gives row 8. With
        // none of these rows the result is -1 plus the helper position, and without a helper it is
        // 0.
        int index = 0;

        if(mDataHelper != null) {
            index = mViewTypeList.indexOf(REMAIN_ITEM);

            if(index == -1)
                index = mViewTypeList.indexOf(UP_COMING_1ST_ITEM);
            if(index == -1)
                index = mViewTypeList.indexOf(UP_COMING_2ND_ITEM);
            index += mDataHelper.getSelectedGdNoPosition();
        }

        return index;
    }

    public void setTimeSaleRequestListener(MainTimeSaleTimerView.requestTimeSaleApiListener listener) {
        mTimeSaleListener = listener;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Dispatches on the argument's type. Any arguments not matched below are ignored.
        if(o instanceof TimeSaleDataHelper) {

            if(arg instanceof TimeSaleInfo) {
                setData((TimeSaleInfo) arg);
                notifyDataSetChanged();
            }

            else if(arg instanceof List) {
                // Only element 0 is checked to decide that this is a page of deal items; the whole
                // argument is then cast to MobileAppDealItems.
                if(((List)arg).get(0) instanceof MobileAppDealItem){
                    // Appended items need an existing snapshot. Without one, the list is dropped
                    // and the rows stay unchanged.
                    if(timeSaleWholeData == null) {
                        return;
                    }
                    timeSaleWholeData.setOnGoing((MobileAppDealItems)arg);
                    // Read before setData because setData rebuilds mViewTypeList. The old rows from
                    // the more row (row 0 when there was none) onward are then refreshed and the
                    // rows past the old end are inserted.
                    int notifyIndex = Math.max(mViewTypeList.indexOf(REMAIN_ITEM_MORE), 0);
                    int oldCount = mViewTypeList.size();
                    setData(timeSaleWholeData);
                    // For example, with an old size of 20, the more row at 15 and a new size of
                    // 25, rows 15 to 19 are redrawn and rows 20 to 24 are inserted.
                    notifyItemRangeChanged(notifyIndex, oldCount - notifyIndex);
                    notifyItemRangeInserted(oldCount, mViewTypeList.size() - oldCount);
                }
            }

            else if(arg instanceof String) {
                // "StopMoreButton" ends the loading state of the last created more holder.
                // "EndOfItem" redraws every row without rebuilding the list, and any other string
                // is ignored.
                if(((String) arg).equals("StopMoreButton")) {
                    if(itemMoreViewHolder != null) {
                        itemMoreViewHolder.finishLoading();
                    }
                } else if(((String) arg).equals("EndOfItem")) {
                    notifyDataSetChanged();
                }
            }

            else if(arg == null) {
                // A null argument drops the snapshot and returns to the empty layout.
                setData(null);
                notifyDataSetChanged();
            }
        }
    }

    /* remain time zero flag 셋팅 -> onbinding 시 time zero 이면 다시 타이머 안 돌아가게 하기 위해 */
    public void setRemainTimeFlag(boolean flag) {
        // The TIMER bind clears this flag after honouring it once.
        remainTimeZero = flag;
    }

    /**
     * Called by the bottom category bar before it requests the newly chosen category.
     */
    public abstract void moveScrollTop();

    public ArrayList<Integer> getViewTypeList() {
        // Returns the field itself. Since setData assigns a new list each time, a reference held
        // by a caller stops tracking the rows after the next rebuild.
        return mViewTypeList;
    }

    public void startPopTextView() {
        // Does nothing unless a GENDER_TAB row was created or bound, which never happens when the
        // layout uses SELECT_TAB.
        if(genderSelectHolder != null) {
            genderSelectHolder.startPopUp(mDataHelper.getCurrentGender());
        }
    }

    public boolean hasWholeData() {
        return timeSaleWholeData != null;
    }

    /**
     * Falls back from ongoing to the first upcoming list and then the second, taking the first
     * non-null head, and returns null when all three are empty. timeSaleItemList is reassigned
     * only by a non-null setData, so it can still hold an earlier snapshot's list after a reset.
     */
    public MobileAppDealItem getFirstItem() {
        if (timeSaleItemList != null && timeSaleItemList.size() > 0 && timeSaleItemList.get(0) != null)
            return timeSaleItemList.get(0);
        else if (timeSaleWholeData != null && timeSaleWholeData.getUpComing1() != null && timeSaleWholeData.getUpComing1().size() > 0 && timeSaleWholeData.getUpComing1().get(0) != null)
            return timeSaleWholeData.getUpComing1().get(0);
        else if (timeSaleWholeData != null && timeSaleWholeData.getUpComing2() != null && timeSaleWholeData.getUpComing2().size() > 0 && timeSaleWholeData.getUpComing2().get(0) != null)
            return timeSaleWholeData.getUpComing2().get(0);

        return null;
    }

    public void sortShipToList() {
        // Does not notify the adapter, so the new order appears the next time the SELECT_TAB row
        // is bound.
        String currentShipTo = mDataHelper.getCurrentShipTo();
        shipToList = ShipToDataHelper.getInstance().getSortedShipToList(currentShipTo);
    }
}
