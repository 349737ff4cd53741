/*
 * Shows a list of brand-style entries as a paging carousel with dot indicators, plus a horizontal
 * strip of goods under it. bind hands the list to GroupTodaysBrandStyleAdapter for the pager and
 * fills the strip from the first entry's goods, minus their first item; when the user turns a
 * page, the strip switches to that entry's goods. The bottom adapter reads the holder's bottomList
 * field directly, so the strip updates by reassigning that field and notifying the adapter.
 * Auto-advance ticks stop while the pager is dragged and resume when it is idle, and the owner can
 * do the same through onTickResume and onTickStop.
 */
package net.sytador.common.shopping.search.groupholders

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import java.util.ArrayList

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.QstyleCategoryBrandInfo
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.shopping.search.adapter.GroupTodaysBrandStyleAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.WishDataHelper
import net.sytador.common.utils.WishItemApiUtils
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.views.AnimationPopup
import net.sytador.common.views.AnimationPopupView
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.FlingRecyclerView
import net.sytador.common.views.MainLoopViewPager
import net.sytador.common.views.SquareImageView
import net.sytador.qlibrary.utils.UriHelper

class GroupTodaysBrandStyleViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<List<QstyleCategoryBrandInfo>>(itemView) {

    private val mViewPager: MainLoopViewPager
    private val indicatorContainer: LinearLayout
    private var adapter: GroupTodaysBrandStyleAdapter? = null
    private val mRecyclerView: FlingRecyclerView

    /**
     * Last list passed to bind. bind compares new data against it to skip rebinding the same
     * content.
     */
    private var dataList: List<QstyleCategoryBrandInfo> = ArrayList()
    /**
     * Goods shown in the strip: the current entry's goodsInfo without its first item. For example,
     * 4 goods give 3 strip cells.
     */
    private var bottomList: List<SytadorSearchAPIResult> = ArrayList()

    private var indicatorViews: ArrayList<ImageView> = ArrayList()
    private var mBottomAdapter: GroupTodaysBrandStyleBottomAdapter = GroupTodaysBrandStyleBottomAdapter()

    /**
     * Touch-down coordinates. Later move events are measured against them to tell a horizontal
     * drag from a vertical one.
     */
    private var oldX: Float = 0.toFloat()
    private var oldY: Float = 0.toFloat()
    /**
     * Empty until setGroupCode is called. While empty, the title click opens the default page with
     * no group parameter.
     */
    private var mGroupCode: String = ""

    private val FLYING_SPEED = 0.7f

    init {
        this.mViewPager = itemView.findViewById(R.id.group_tbs_view_pager)
        this.indicatorContainer = itemView.findViewById(R.id.group_tbs_indicator_container)
        this.mRecyclerView = itemView.findViewById(R.id.group_tbs_recycler_view)

        mRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // On each move, the distance from the down point is checked. If it is larger along x than
        // along y, the strip's grandparent is asked not to intercept, so an outer scroller does
        // not take the horizontal swipe. For example, down at (100,50) and move to (140,60) gives
        // 40 > 10, so the swipe stays in the strip. Returning false lets the RecyclerView handle
        // the events itself.
        mRecyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        oldX = e.x
                        oldY = e.y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (Math.abs(e.x - oldX) > Math.abs(e.y - oldY)) {
                            rv.parent.parent.requestDisallowInterceptTouchEvent(true)
                        }
                    }
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })

        mRecyclerView.setFlingSpeedX(FLYING_SPEED)

        // The title click builds the target from webSiteUrl. The group code is added as the "g"
        // query parameter only when one has been set.
        itemView.findViewById<RelativeLayout>(R.id.group_tbs_title_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mGroupCode.isEmpty()) {
                    val uri = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Qstyle/Default.aspx"
                    AppUtils.startActivityWithUrl(context, uri)
                } else {
                    val uriHelper = UriHelper(AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/QStyle/QstyleCategory.aspx")
                    uriHelper.addParameter("g", mGroupCode, true)
                    AppUtils.startActivityWithUrl(context, uriHelper.uri.toString())
                }
            }
        })
    }

    fun setGroupCode(gdcd: String) {
        this.mGroupCode = gdcd
    }

    /**
     * Null or empty input is ignored, so the previous content stays on screen.
     */
    fun bind(data: List<QstyleCategoryBrandInfo>?) {
        if (data == null || data.isEmpty())
            return

        // Kotlin == on lists compares contents. Equal data therefore skips the rebuild and keeps
        // the pager's current page and indicators.
        if (this.dataList == data) {
            return
        }


        this.dataList = data
        // The pager starts at page 0, so the first entry decides the initial strip. With one good
        // or none, the strip is hidden instead.
        if (this.dataList[0].goodsInfo.size > 1) {
            this.bottomList = this.dataList[0].goodsInfo.subList(1, this.dataList[0].goodsInfo.size)
            mRecyclerView.visibility = View.VISIBLE
        } else {
            mRecyclerView.visibility = View.GONE
        }
        mRecyclerView.adapter = mBottomAdapter

        setAdapter()
    }

    /**
     * Builds a new pager adapter over dataList each time. Its web-link requests are routed to the
     * holder's startWebActivity. The method then wires page-change handling and builds one
     * indicator dot per page.
     */
    private fun setAdapter() {
        adapter = object : GroupTodaysBrandStyleAdapter(itemView.context, dataList) {
            override fun startWebActivity(url: String) {
                this@GroupTodaysBrandStyleViewHolder.startWebActivity(context, url)
            }
        }

        // Page 0 is set before the adapter is attached, so each new binding opens on the first
        // page.
        mViewPager.setFirstBindCurrentItem(0)
        mViewPager.adapter = adapter
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {
            }

            // Selecting a page syncs the dots and replaces the strip with that entry's goods. The
            // size check skips the strip update when i is not a valid dataList index.
            override fun onPageSelected(i: Int) {
                mViewPager.setCurrentItem(i)
                setIndicator(i)

                if (dataList.size > i) {
                    val listSize = dataList[i].goodsInfo.size
                    // minOf keeps subList in range. With 3 goods it takes indices 1 until 3, which
                    // is 2 cells. With 0 goods it takes 0 until 0, which is an empty list and no
                    // exception.
                    bottomList = dataList[i].goodsInfo.subList(minOf(1, listSize), listSize)
                    mRecyclerView.visibility = if (listSize > 1) View.VISIBLE else View.GONE
                    mBottomAdapter.notifyDataSetChanged()
                    // Resets the strip to its start, so the new page's goods do not open at the
                    // old scroll offset.
                    mRecyclerView.scrollToPosition(0)
                }
            }

            // Dragging pauses the auto-advance and idle resumes it. The settling state is ignored,
            // so the tick stays paused until the page comes to rest.
            override fun onPageScrollStateChanged(i: Int) {
                when (i) {
                    ViewPager.SCROLL_STATE_DRAGGING -> if (adapter != null) {
                        adapter!!.onTickStop()
                    }
                    ViewPager.SCROLL_STATE_IDLE -> if (adapter != null) {
                        adapter!!.onTickResume()
                    }
                }
            }

        })
        // The dot count comes from the adapter's pageCount. A single page shows no indicator row.
        val adapterCount = (mViewPager.adapter as GroupTodaysBrandStyleAdapter).pageCount
        if (adapterCount > 1) {
            indicatorContainer.visibility = View.VISIBLE
            initIndicator(adapterCount)
            setIndicator(0)
        } else {
            indicatorContainer.visibility = View.GONE
        }
        itemView.invalidate()
    }

    /**
     * Clears the old dots and views first, so rebinding never stacks extra dots. Each dot is 6dp
     * tall with 5dp of right padding and starts in the off state.
     */
    private fun initIndicator(size: Int) {
        indicatorViews.clear()
        indicatorContainer.removeAllViews()
        for (i in 0 until size) {
            val view = ImageView(context)
            val imageParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    AppUtils.dipToPx(context, 6f))
            view.layoutParams = imageParams
            view.setPadding(0, 0, AppUtils.dipToPx(context, 5f), 0)
            view.adjustViewBounds = true
            view.setImageResource(R.drawable.indicator_off)
            indicatorViews.add(view)
        }

        for (view in indicatorViews) {
            indicatorContainer.addView(view)
        }
    }

    /**
     * Turns on only the dot at position and turns off the rest. A position outside the list leaves
     * every dot off.
     */
    private fun setIndicator(position: Int) {
        val childCount = indicatorViews.size
        for (i in 0 until childCount) {
            if (i == position) {
                indicatorViews[i].setImageResource(R.drawable.indicator_on)
            } else {
                indicatorViews[i].setImageResource(R.drawable.indicator_off)
            }
        }
    }

    /**
     * Does nothing before the first bind, because no pager adapter exists yet.
     */
    fun onTickResume() {
        if (adapter != null) {
            adapter!!.onTickResume()
        }
    }

    /**
     * Like onTickResume, this is a no-op until setAdapter has built the pager adapter.
     */
    fun onTickStop() {
        if (adapter != null) {
            adapter!!.onTickStop()
        }
    }

    //region bottom ItemView Holder
    inner class GroupTodaysBrandStyleBottomAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Each cell is backed by the outer holder's bottomList. getItemCount follows that field,
         * so reassigning it and calling notifyDataSetChanged is enough to refresh the strip.
         */
        private val imageLoader = CommApplication.getUniversalImageLoader()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return GroupTodaysBrandStyleBottomItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_group_todays_brand_style_bottom, parent, false))
        }

        override fun getItemCount(): Int {
            return bottomList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as GroupTodaysBrandStyleBottomItemViewHolder
            // A null element returns early, leaving the recycled cell with whatever content it
            // showed before.
            val data = bottomList[position] as SytadorSearchAPIResult? ?: return

            // The goods' isAdultGoods flag is passed to the image loader together with the image
            // URL.
            imageLoader.displayImage(itemView.context, bottomList[position].sImageUrl,
                    viewHolder.itemImage, CommApplication.getUniversalDisplayImageOptions(), bottomList[position].isAdultGoods)
            viewHolder.itemTitle.text = bottomList[position].gdNm ?: ""
            val linkUrl: String = bottomList[position].linkUrl
            viewHolder.setOnClickListener(linkUrl)
            // The price is computed as the normal goods type. The sold-out flag goes to the price
            // view along with it.
            val sellPrice = PriceUtils.calculateSellPrice((itemView.context), (bottomList[position]), PriceUtils.GoodsType.normal)

            viewHolder.mSellPrice.setSellPriceText(sellPrice, bottomList[position].isSoldOut, false)

            // The filled wish icon shows only when the user is logged in and the goods are wished.
            // Every other case shows the hollow icon.
            val isWished = WishDataHelper.getInstance(context).isWishItem(data.gdNo, data.auctionNo.toString())
            if (PreferenceLoginManager.getInstance(context).isLogin) {
                if (isWished) {
                    viewHolder.mWishBtn.background = context.getDrawable(R.drawable.wishicon_s)
                } else {
                    viewHolder.mWishBtn.background = context.getDrawable(R.drawable.wishicon_h)
                }
            } else {
                viewHolder.mWishBtn.background = context.getDrawable(R.drawable.wishicon_h)
            }

            // The wished state is read again at click time rather than taken from bind, so changes
            // made since bind are respected. The callbacks show a 1.5-second popup and swap the
            // icon on the clicked button. A logged-out user is sent to the login page instead.
            viewHolder.mWishBtn.setOnClickListener {
                if (PreferenceLoginManager.getInstance(context).isLogin) {
                    val isWished = WishDataHelper.getInstance(itemView.context).isWishItem(data.gdNo, data.auctionNo.toString())
                    object : WishItemApiUtils() {
                        override fun onAddWishItem() {
                            AnimationPopup.makePopup(context, 1500L)
                                    .setPopupImage(R.drawable.wishicon_addbg).setPopupText(context.getString(R.string.added))
                                    .setAnimType(AnimationPopupView.NONE_ANIM).show(it)
                            it.background = context.getDrawable(R.drawable.wishicon_s)
                        }

                        override fun onRemoveWishItem() {
                            AnimationPopup.makePopup(context, 1500L)
                                    .setPopupImage(R.drawable.wishicon_removebg).setPopupText(context.getString(R.string.removed))
                                    .setAnimType(AnimationPopupView.NONE_ANIM).show(it)
                            it.background = context.getDrawable(R.drawable.wishicon_h)
                        }
                    }.requestAddOrRemoveWishItem(context, isWished, data.gdNo, data.auctionNo.toString())
                } else {
                    startWebActivity(context, AppInitializer.sApplicationInfo.loginUrl);
                }
            }

        }
    }


    /**
     * Looks up the cell's image, title, price and wish views once, using IDs from the
     * com.m18.mobile.android resource class.
     */
    inner class GroupTodaysBrandStyleBottomItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val itemImage: SquareImageView
        val itemTitle: TextView
        val mSellPrice: CellItemTextView
        val mWishBtn: ImageButton

        init {
            this.itemImage = view.findViewById(com.m18.mobile.android.R.id.main_st_img)
            this.itemTitle = view.findViewById(com.m18.mobile.android.R.id.main_st_item_title)
            this.mSellPrice = view.findViewById(com.m18.mobile.android.R.id.main_st_item_price)
            this.mWishBtn = view.findViewById(com.m18.mobile.android.R.id.main_st_wish)
        }

        /**
         * Called on every bind, so a recycled cell's click always opens the URL of the goods it
         * currently shows.
         */
        fun setOnClickListener(url: String) {
            view.setOnClickListener {
                startShoppingWebActivity(context, url);
            }
        }

    }
    //endregion
}
