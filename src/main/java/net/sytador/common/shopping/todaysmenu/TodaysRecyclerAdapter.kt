/*
 * Shows one of three lists (goods, themes or wish items) in a grid, with the list fixed by the
 * type passed in. Each data setter stores its list and rebuilds a flat list of row types through
 * initItemTypeList, then calls notifyDataSetChanged. onBindViewHolder turns an adapter position
 * back into a data index by subtracting the first position of that row type. Selection state is
 * kept in two places: the isSelectMode flag, which every header and item holder receives when
 * bound, and the per-item selected flags, which the select-all, clear, check and id-string methods
 * all read or write. The header holder is kept from onCreateViewHolder so that checkSelectItem can
 * show or hide its delete button.
 */
package net.sytador.common.shopping.todaysmenu

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.ImageScaleType

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.TodayGoodsData
import net.sytador.common.jsonentity.TodayThemeData
import net.sytador.common.jsonentity.TodayWishList
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.VariousViewRecyclerViewAdapter
import net.sytador.common.utils.managers.PreferenceLoginManager

/**
 * layoutManager is only used in init to install the span lookup and is not stored. type decides
 * which list this adapter serves for its whole life.
 */
class TodaysRecyclerAdapter(private val mContext: Context, layoutManager: GridLayoutManager, val type: TodayListView.Type) : VariousViewRecyclerViewAdapter() {

    // Header item
    private val HEADER_VIEW = 0
    /**
     * Assigned each time a header holder is created and read by checkSelectItem. It stays null
     * until the header row has been created at least once.
     */
    private var headerViewHolder: HeaderViewHolder? = null

    fun getHeaderViewHolder(): HeaderViewHolder? {
        return headerViewHolder
    }

    fun setHeaderViewHolder(headerViewHolder: HeaderViewHolder?) {
        this.headerViewHolder = headerViewHolder
    }

    /**
     * The row type codes must all differ from each other and from HEADER_VIEW, because span size,
     * holder creation and binding all branch on them.
     */
    private val GOODS_ITEM = 1
    private val THEME_ITEM = 2
    private val WISH_ITEM = 3
    private val FOOTER_VIEW = 4
    private val NO_ITEM = 5
    private val LOGIN = 6
    private val BLANK_VIEW = 7

    /**
     * These are display caps: goods and wish lists show at most 30 rows and themes at most 15. A
     * longer list gets a footer row after the capped rows, and a shorter one gets a blank row
     * instead.
     */
    private val MAX_ITEM_COUNT = 30
    private val MAX_THEME_COUNT = 15


    /**
     * Passed to the header and to each item holder on bind. Changing it only takes effect on
     * screen after a notify call.
     */
    private var isSelectMode = false

    private var mGoodsItems: TodayGoodsData? = null
    private var mThemeItems: TodayThemeData? = null
    private var mWishItems: TodayWishList? = null

    private var mListener: TodayListView.TodayViewListener? = null

    private val mImageOption: DisplayImageOptions

    fun isSelectMode(): Boolean {
        return isSelectMode
    }

    fun setListener(listener: TodayListView.TodayViewListener?) {
        mListener = listener
    }

    init {

        // 헤더뷰 사이즈 지정
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Goods and wish rows take one span each. Theme, header, footer, text and blank rows
            // take three spans.
            override fun getSpanSize(position: Int): Int {
                val viewType = getItemViewType(position)
                return if (viewType == GOODS_ITEM || viewType == WISH_ITEM) {
                    1
                } else {
                    3
                }
            }
        }
        // One options object is shared by all item holders. resetViewBeforeLoading clears a
        // recycled image before its new load, and RGB_565 uses two bytes per pixel instead of
        // four.
        mImageOption = DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build()

        // This must run after mImageOption is set. No data is set yet, so the list starts as a
        // single NO_ITEM row, or a LOGIN row on the wish tab when logged out.
        initItemTypeList()
    }

    /**
     * Rebuilds the row types from scratch for the current tab only. For example, 42 goods give a
     * header, 30 goods rows and a footer (32 rows), while 5 goods give a header, 5 rows and a
     * blank row (7 rows).
     */
    private fun initItemTypeList() {
        clearViewTypeList()

        val itemType = currentTabViewType
        if (itemType == GOODS_ITEM) {
            val goodsList = mGoodsItems
            // A null holder, a null list or a size of zero all produce one NO_ITEM row and no
            // header.
            if (goodsList == null || goodsList.itemList == null || goodsList.getItemSize() <= 0) {
                addViewType(NO_ITEM)
                return
            } else {
                addViewType(HEADER_VIEW)
                if (goodsList.getItemSize() > MAX_ITEM_COUNT) {
                    // The count passed here never exceeds the list size, which keeps the index
                    // lookups in onBindViewHolder in range.
                    addViewType(itemType, MAX_ITEM_COUNT)
                    addViewType(FOOTER_VIEW)
                } else {
                    addViewType(itemType, goodsList.getItemSize())
                    addViewType(BLANK_VIEW)
                }
            }
        } else if (itemType == THEME_ITEM) {
            val themeList = mThemeItems
            if (themeList == null || themeList.itemList == null || themeList.getItemSize() <= 0) {
                addViewType(NO_ITEM)
                return
            } else {
                addViewType(HEADER_VIEW)
                if (themeList.getItemSize() > MAX_THEME_COUNT) {
                    addViewType(itemType, MAX_THEME_COUNT)
                    addViewType(FOOTER_VIEW)
                } else {
                    addViewType(itemType, themeList.getItemSize())
                    addViewType(BLANK_VIEW)
                }
            }
        } else if (itemType == WISH_ITEM) {
            // Login is checked before the wish data. A logged-out user always gets the LOGIN row,
            // even when wish data is set.
            val preferenceMng = PreferenceLoginManager.getInstance(mContext)
            if (preferenceMng.isLogin) {
                val wishList = mWishItems
                if (wishList == null || wishList.itemList == null || wishList.itemSize <= 0) {
                    addViewType(NO_ITEM)
                    return
                } else {
                    addViewType(HEADER_VIEW)
                    if (wishList.itemSize > MAX_ITEM_COUNT) {
                        addViewType(itemType, MAX_ITEM_COUNT)
                        addViewType(FOOTER_VIEW)
                    } else {
                        addViewType(itemType, wishList.itemSize)
                        addViewType(BLANK_VIEW)
                    }
                }
            } else {
                addViewType(LOGIN)
            }
        }
    }

    /**
     * Rebuilds without changing any data. This lets a change in login state show on the wish tab.
     */
    fun refreshList() {
        initItemTypeList()
        notifyDataSetChanged()
    }

    /**
     * Any type other than GOODS or THEME maps to the wish list.
     */
    private val currentTabViewType: Int
        get() = if (type == TodayListView.Type.GOODS) {
            GOODS_ITEM
        } else if (type == TodayListView.Type.THEME) {
            THEME_ITEM
        } else {
            WISH_ITEM
        }

    /**
     * Unknown type codes fall through to an empty FrameLayout, the same as BLANK_VIEW.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == HEADER_VIEW) {
            val view = getInflatedView(R.layout.shopping_header_todays_list, parent)
            val viewHolder = HeaderViewHolder(view, mListener)
            // Each newly created header replaces the stored holder, so checkSelectItem always
            // targets the latest one.
            headerViewHolder = viewHolder
            return viewHolder

        } else if (viewType == FOOTER_VIEW) {
            val view = getInflatedView(R.layout.shopping_footer_todays_list, parent)
            return FooterViewHolder(view, mListener, type)

        } else if (viewType == BLANK_VIEW) {
            val view = FrameLayout(mContext)
            return BlankViewHolder(view)

        } else if (viewType == GOODS_ITEM) {
            //TODAY'S ITEM
            val view = getInflatedView(R.layout.view_todays_item, parent)
            return TodaysItemViewHolder(view, mListener, mImageOption)

        } else if (viewType == THEME_ITEM) {
            val view = getInflatedView(R.layout.view_todays_theme, parent)
            return ThemeItemViewHolder(view, mListener, mImageOption)

        } else if (viewType == WISH_ITEM) {
            // Wish rows reuse the goods item layout but bind through their own holder class.
            val view = getInflatedView(R.layout.view_todays_item, parent)
            return WishItemViewHolder(view, mListener, mImageOption)

        } else if (viewType == NO_ITEM) {
            val view = getInflatedView(R.layout.view_todays_text, parent)
            // The one-argument constructor shows a no-item message that cannot be clicked. The
            // LOGIN row below uses the two-argument constructor, which sets its text and click
            // handling once at creation.
            return TextViewHolder(view)

        } else if (viewType == LOGIN) {
            val view = getInflatedView(R.layout.view_todays_text, parent)
            return TextViewHolder(view, mListener)
        } else {
            val view = FrameLayout(mContext)
            return BlankViewHolder(view)
        }
    }

    /**
     * Footer, blank and LOGIN rows need no binding; their content is fixed when they are created.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == HEADER_VIEW) {
            val headerViewHolder = holder as HeaderViewHolder
            headerViewHolder.bindData(isSelectMode, type)
        } else if (getItemViewType(position) == GOODS_ITEM) {
            //TODAY'S ITEM
            val todaysViewHolder = holder as TodaysItemViewHolder
            // Subtracting the first position of the goods rows maps the first goods row to index
            // 0. With the header at position 0, position 5 reads itemList[4].
            val itemPosition = position - getIndexOfType(GOODS_ITEM)
            // The !! relies on initItemTypeList, which adds goods rows only when mGoodsItems and
            // its list are present.
            todaysViewHolder.bindData(mGoodsItems!!.itemList[itemPosition] as TodayGoodsData.TodayViewItem, isSelectMode)

        } else if (getItemViewType(position) == THEME_ITEM) {
            val todaysViewHolder = holder as ThemeItemViewHolder
            val itemPosition = position - getIndexOfType(THEME_ITEM)
            todaysViewHolder.bindData(mThemeItems!!.itemList[itemPosition] as TodayThemeData.TodaySpecialData, isSelectMode)

        } else if (getItemViewType(position) == WISH_ITEM) {
            val wishViewHolder = holder as WishItemViewHolder
            val itemPosition = position - getIndexOfType(WISH_ITEM)
            wishViewHolder.bindData(mWishItems!!.itemList[itemPosition] as TodayWishList.TodaysWishItem, isSelectMode)

        } else if (getItemViewType(position) == NO_ITEM) {
            holder as TextViewHolder
            holder.bindData()
        }
    }

    /**
     * Each setter rebuilds the row list for the current tab. A list that belongs to another tab is
     * stored but changes nothing on screen.
     */
    fun setWishData(wishItems: TodayWishList?) {
        mWishItems = wishItems
        initItemTypeList()
        notifyDataSetChanged()
    }

    fun setTodaysData(todaysItems: TodayGoodsData?) {
        mGoodsItems = todaysItems
        initItemTypeList()
        notifyDataSetChanged()
    }

    fun setThemeData(themeItems: TodayThemeData?) {
        mThemeItems = themeItems
        initItemTypeList()
        notifyDataSetChanged()
    }

    /**
     * Only clears the flag: there is no notify call and item selected flags are left as they are.
     */
    fun resetSelectMode() {
        isSelectMode = false
    }

    /**
     * Turning select mode off clears the selected flags of goods or themes. On the wish tab no
     * flags are cleared here. All rows are refreshed either way.
     */
    fun changeSelectMode(selectMode: Boolean) {

        isSelectMode = selectMode
        //selectMode :
        //  true : Header 정상 출력,아이템 선택모드
        //  false: Header 삭제버튼 제거,아이템 선택해제
        if (!selectMode) {
            val itemType = currentTabViewType
            if (itemType == GOODS_ITEM) {
                val goodsList = mGoodsItems
                if (goodsList != null && goodsList.itemList != null) {
                    for (data in goodsList.itemList) {
                        if (data != null) {
                            data.setSelected(false)
                        }
                    }
                }
            } else if (itemType == THEME_ITEM) {
                val themeList = mThemeItems
                if (themeList != null && themeList.itemList != null) {
                    for (data in themeList.itemList) {
                        if (data != null) {
                            data.setSelected(false)
                        }
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Always turns select mode on, then sets or clears the flag on the displayed entries only.
     * With 42 goods and check true, items 0 to 29 are selected and 30 to 41 are untouched. The
     * listener is then told so it can re-read the selection.
     */
    fun setAllSelectMode(check: Boolean) {
        //check :
        //  true : 전체 선택
        //  false: 전체 선택 해제

        isSelectMode = true
        val itemType = currentTabViewType
        if (itemType == GOODS_ITEM) {
            val goodsList = mGoodsItems
            if (goodsList != null && goodsList.itemList != null) {
                for (data in goodsList.itemList) {
                    // indexOf returns the first position of an equal element. The loop stops at
                    // the element whose first match sits at the cap index.
                    if (goodsList.itemList.indexOf(data) == MAX_ITEM_COUNT) {
                        break
                    }
                    if (data != null) {
                        data.setSelected(check)
                    }
                }
            }
        } else if (itemType == THEME_ITEM) {
            val themeList = mThemeItems
            if (themeList != null && themeList.itemList != null) {
                for (data in themeList.itemList) {
                    if (themeList.itemList.indexOf(data) == MAX_THEME_COUNT) {
                        break
                    }
                    if (data != null) {
                        data.setSelected(check)
                    }
                }
            }
        } else if (itemType == WISH_ITEM) {
            val wishList = mWishItems
            if (wishList != null && wishList.itemList != null) {
                for (data in wishList.itemList) {
                    if (wishList.itemList.indexOf(data) == MAX_ITEM_COUNT) {
                        break
                    }
                    if (data != null) {
                        data.setSelected(check)
                    }
                }
            }
        }
        notifyDataSetChanged()
        if (mListener != null) {
            mListener!!.onCheckSelectItem()
        }
    }

    private fun getInflatedView(resId: Int, parent: ViewGroup): View {
        return LayoutInflater.from(mContext).inflate(resId, parent, false)
    }

    /**
     * Joins the ids of every selected entry in the current tab's list, including entries past the
     * display cap. Goods and wish entries use gd_no, and themes use sid. Selected gd_no values 11
     * and 42 give "11,42". The result is an empty string when nothing is selected or the list is
     * missing.
     */
    fun getSelectedListString(): String {
        var selectedList = ""

        val itemType = currentTabViewType
        if (itemType == GOODS_ITEM) {
            val goodsList = mGoodsItems
            if (goodsList != null && goodsList.itemList != null && goodsList.itemList.size > 0) {
                for (data in goodsList.itemList) {
                    if (data != null) {
                        if (data.isSelected) {
                            selectedList += data.gd_no
                            selectedList += ","
                        }
                    }
                }
                // Removes the trailing comma left by the loop. The emptiness check avoids a
                // negative substring end when nothing was added.
                if (selectedList.isNotEmpty()) {
                    selectedList = selectedList.substring(0, selectedList.length - 1)
                }
            }
        } else if (itemType == THEME_ITEM) {
            val themeList = mThemeItems
            if (themeList != null && themeList.itemList != null && themeList.itemList.size > 0) {
                for (data in themeList.itemList) {
                    if (data != null) {
                        if (data.isSelected) {
                            selectedList += data.sid
                            selectedList += ","
                        }
                    }
                }
                if (selectedList.isNotEmpty()) {
                    selectedList = selectedList.substring(0, selectedList.length - 1)
                }
            }
        } else if (itemType == WISH_ITEM) {
            val wishList = mWishItems
            if (wishList != null && wishList.itemList != null && wishList.itemList.size > 0) {
                for (data in wishList.itemList) {
                    if (data != null) {
                        if (data.isSelected) {
                            selectedList += data.gd_no
                            selectedList += ","
                        }
                    }
                }
                if (selectedList.isNotEmpty()) {
                    selectedList = selectedList.substring(0, selectedList.length - 1)
                }
            }
        }

        return selectedList
    }

    /**
     * Reads the wish list whatever the current tab is, and joins the selected entries' auctionNo
     * values the same way.
     */
    fun getSelectedListAuctionNoString(): String {
        var selectedList = ""

        val wishList = mWishItems
        if (wishList != null && wishList.itemList != null && wishList.itemList.size > 0) {
            for (data in wishList.itemList) {
                if (data != null) {
                    if (data.isSelected) {
                        selectedList += data.auctionNo
                        selectedList += ","
                    }
                }
            }
            if (selectedList.isNotEmpty()) {
                selectedList = selectedList.substring(0, selectedList.length - 1)
            }
        }

        return selectedList
    }

    /**
     * The delete button is shown if at least one entry in the current tab's list is selected.
     * Nothing happens when no header holder has been created yet.
     */
    fun checkSelectItem() {
        var isSelectItem = false

        val itemType = currentTabViewType
        if (itemType == GOODS_ITEM) {
            val goodsList = mGoodsItems
            if (goodsList != null && goodsList.itemList != null) {
                for (data in goodsList.itemList) {
                    if (data != null) {
                        if (data.isSelected) {
                            isSelectItem = true
                        }
                    }
                }
            }
        } else if (itemType == THEME_ITEM) {
            val themeList = mThemeItems
            if (themeList != null && themeList.itemList != null) {
                for (data in themeList.itemList) {
                    if (data != null) {
                        if (data.isSelected) {
                            isSelectItem = true
                        }
                    }
                }
            }
        } else if (itemType == WISH_ITEM) {
            val wishList = mWishItems
            if (wishList != null && wishList.itemList != null) {
                for (data in wishList.itemList) {
                    if (data != null) {
                        if (data.isSelected) {
                            isSelectItem = true
                        }
                    }
                }
            }
        }

        if (headerViewHolder != null) {
            headerViewHolder!!.setBtnDelete(isSelectItem)
        }
    }

    fun scrollTop() {
        if (mListener != null) {
            mListener!!.onScrollTop()
        }
    }

    /**
     * True once goods data has been set, even if its list is empty. It says nothing about theme or
     * wish data.
     */
    fun hasTodayData(): Boolean {
        return mGoodsItems != null
    }

    /**
     * Declared inner so that bindData and onClick can read the adapter's currentTabViewType and
     * mListener.
     */
    private inner class TextViewHolder : RecyclerView.ViewHolder, View.OnClickListener {
        constructor(itemView: View) : super(itemView) {
            itemView.setOnClickListener(null)
        }

        constructor(itemView: View, listener: TodayListView.TodayViewListener?) : super(itemView) {
            val loginText = itemView as TextView
            loginText.setText(R.string.todays_view_login)
            // OR-ing the flag adds the underline and keeps the paint flags already set on the
            // text.
            loginText.paintFlags = loginText.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            itemView.setOnClickListener(this)
        }

        /**
         * Chooses the empty-list message for the current tab. currentTabViewType always returns
         * one of the three tab codes, so stringRes never stays 0.
         */
        fun bindData() {
            val itemType = currentTabViewType

            var stringRes = 0
            if (itemType == GOODS_ITEM) {
                stringRes = R.string.todays_view_no_item
            } else if (itemType == THEME_ITEM) {
                stringRes = R.string.todays_view_special_no_item
            } else if (itemType == WISH_ITEM) {
                stringRes = R.string.todays_view_wish_no_item
            }

            (itemView as TextView).setText(stringRes)
        }

        /**
         * Reads the adapter's mListener, not the constructor argument, and does nothing while it
         * is null. The drawer is closed first, and the login URL opens 200 ms later on the row's
         * context.
         */
        override fun onClick(v: View) {
            if (mListener != null) {
                mListener!!.onCloseDrawer()
                itemView.postDelayed(Runnable {
                    val url = AppInitializer.sApplicationInfo.loginUrl
                    AppUtils.startActivityWithUrl(itemView.context, url)
                }, 200)
            }
        }
    }
}
