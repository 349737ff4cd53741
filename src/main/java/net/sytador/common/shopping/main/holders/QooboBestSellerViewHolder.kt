/*
 * Holds a horizontal product carousel that shows either related items or best sellers split into
 * four gender and age tabs. The two bindData overloads store incoming lists. initBestSellerLayout
 * picks the header image, the title and whether the tabs are shown, based on mApiParams.type.
 * initSelector picks a default tab from the logged-in member. changeSelector highlights one tab
 * and hands the matching list to the shared adapter. A touch listener keeps horizontal drags
 * inside the carousel, and a scroll listener shows the edge arrows only while more content lies in
 * that direction.
 */
package net.sytador.common.shopping.main.holders

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.adapter.QooboBestSellerAdapter
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.QooboApiParams
import net.sytador.common.jsonentity.QooboBestSellerItemList
import net.sytador.common.jsonentity.QooboRelationItemList
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.views.FlingRecyclerView
import net.sytador.common.views.QooboListener

class QooboBestSellerViewHolder(itemView: View, private val mContext: Context, listener: QooboListener) : RecyclerView.ViewHolder(itemView) {

    private val mAdapter: QooboBestSellerAdapter
    private val mBestSellerRecyclerView: FlingRecyclerView

    private val mBestImageView: ImageView
    private val mBestTitleView: TextView
    private val mSelectorLayout: LinearLayout
    /**
     * The three selector lists are parallel: index i in each refers to the same tab, and the order
     * the views are added in init fixes that index.
     */
    private val mSelectorTextList: MutableList<TextView>
    private val mSelectorImageList: MutableList<ImageView>
    private val mSelectorUnderlineList: MutableList<View>

    private val mLeftArrow: ImageView
    private val mRightArrow: ImageView

    private val mApiParams: QooboApiParams?

    private var oldX: Float = 0.toFloat()
    private var oldY: Float = 0.toFloat()

    private var mRelationData: QooboRelationItemList? = null
    private var mRelationItemList: List<SytadorSearchAPIResult>? = null
    private var mBestSellerData: QooboBestSellerItemList? = null

    /**
     * The four best-seller lists are cached separately so that switching tabs only needs a
     * position: 0 male under thirty, 1 male over, 2 female under, 3 female over.
     */
    private var mMaleUnderItemList: List<SytadorSearchAPIResult>? = null
    private var mMaleOverItemList: List<SytadorSearchAPIResult>? = null
    private var mFemaleUnderItemList: List<SytadorSearchAPIResult>? = null
    private var mFemaleOverItemList: List<SytadorSearchAPIResult>? = null

    init {

        mBestImageView = itemView.findViewById(R.id.qoobo_bsimg)
        mBestTitleView = itemView.findViewById(R.id.qoobo_bestseller_title)

        mApiParams = listener.apiParam

        mBestSellerRecyclerView = itemView.findViewById(R.id.qoobo_best_recycler_view)
        mAdapter = QooboBestSellerAdapter(mContext, listener)
        mLeftArrow = itemView.findViewById(R.id.icon_left)
        mRightArrow = itemView.findViewById(R.id.icon_right)
        // Before any scrolling the list sits at its start, so the left arrow begins hidden and the
        // right arrow begins shown.
        initializeArrows()

        mSelectorLayout = itemView.findViewById(R.id.qoobo_selector_layout)
        mSelectorTextList = ArrayList<TextView>()
        mSelectorImageList = ArrayList<ImageView>()
        mSelectorUnderlineList = ArrayList<View>()

        mSelectorTextList.add(itemView.findViewById(R.id.qoobo_selector_text1))
        mSelectorTextList.add(itemView.findViewById(R.id.qoobo_selector_text2))
        mSelectorTextList.add(itemView.findViewById(R.id.qoobo_selector_text3))
        mSelectorTextList.add(itemView.findViewById(R.id.qoobo_selector_text4))

        mSelectorImageList.add(itemView.findViewById(R.id.qoobo_selector_img1))
        mSelectorImageList.add(itemView.findViewById(R.id.qoobo_selector_img2))
        mSelectorImageList.add(itemView.findViewById(R.id.qoobo_selector_img3))
        mSelectorImageList.add(itemView.findViewById(R.id.qoobo_selector_img4))

        mSelectorUnderlineList.add(itemView.findViewById(R.id.qoobo_selector_underline1))
        mSelectorUnderlineList.add(itemView.findViewById(R.id.qoobo_selector_underline2))
        mSelectorUnderlineList.add(itemView.findViewById(R.id.qoobo_selector_underline3))
        mSelectorUnderlineList.add(itemView.findViewById(R.id.qoobo_selector_underline4))

        val selectorLayout1 = itemView.findViewById<LinearLayout>(R.id.qoobo_selector1)
        selectorLayout1.setOnClickListener { changeSelector(0) }
        val selectorLayout2 = itemView.findViewById<LinearLayout>(R.id.qoobo_selector2)
        selectorLayout2.setOnClickListener { changeSelector(1) }
        val selectorLayout3 = itemView.findViewById<LinearLayout>(R.id.qoobo_selector3)
        selectorLayout3.setOnClickListener { changeSelector(2) }
        val selectorLayout4 = itemView.findViewById<LinearLayout>(R.id.qoobo_selector4)
        selectorLayout4.setOnClickListener { changeSelector(3) }
        mBestSellerRecyclerView.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        mBestSellerRecyclerView.setFlingSpeedX(0.6f)
        // On a move where the horizontal distance is greater than the vertical one, the
        // grandparent is told not to intercept, so an outer scroller keeps out of the swipe. For
        // example, a down at (100, 50) and a move to (130, 60) give 30 > 10, so the request is
        // sent. Returning false lets the RecyclerView still handle the events itself.
        mBestSellerRecyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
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
        // Arrows are recomputed on every scroll state change: canScrollHorizontally(-1) is true
        // when the list is away from its left edge, and (1) is true when more items remain to the
        // right.
        mBestSellerRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (mBestSellerRecyclerView.canScrollHorizontally(-1)) {
                    mLeftArrow.visibility = View.VISIBLE
                } else {
                    mLeftArrow.visibility = View.GONE
                }

                if (mBestSellerRecyclerView.canScrollHorizontally(1)) {
                    mRightArrow.visibility = View.VISIBLE
                } else {
                    mRightArrow.visibility = View.GONE
                }
            }
        })
        mBestSellerRecyclerView.adapter = mAdapter

        // For "GOODS" this runs before any best-seller data exists, so only the tab visuals and
        // the scroll position change here.
        if ("GOODS" == mApiParams?.type) {
            initSelector()
        }
    }

    private fun initializeArrows() {
        mLeftArrow.visibility = View.GONE
        mRightArrow.visibility = View.VISIBLE
    }

    /**
     * Related items are sent to the adapter at once, whatever the page type, and replace any tab
     * list currently shown.
     */
    fun bindData(itemList: QooboRelationItemList) {
        mRelationData = itemList
        mRelationItemList = itemList.realtionItemList

        if (mAdapter != null) {
            mAdapter.bindData(mRelationItemList)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * After storing the four lists, initSelector selects the member's default tab and sends that
     * tab's list to the adapter.
     */
    fun bindData(itemList: QooboBestSellerItemList) {
        mBestSellerData = itemList

        mMaleUnderItemList = itemList.maleUnderAgeThirtyList
        mMaleOverItemList = itemList.maleOverAgeThirtyList
        mFemaleUnderItemList = itemList.femaleUnderAgeThirtyList
        mFemaleOverItemList = itemList.femaleOverAgeThirtyList

        initSelector()
    }

    /**
     * The "GOODS" branch first sets the best-seller header, then switches to the related-items
     * header when relationItemsYn is set, and hides the tabs. A null or empty related list leaves
     * the adapter's current data as it is. The other branch shows the tabs and, once data is
     * bound, calls initSelector again, which resets any tab the user had picked.
     */
    fun initBestSellerLayout() {
        if ("GOODS" == mApiParams?.type) {
            mBestImageView.setImageResource(R.drawable.shopping_qbo_bsimg)
            mBestTitleView.setText(R.string.qoobo_bestseller)
            mSelectorLayout.visibility = View.GONE

            if (mRelationData != null && mRelationData!!.relationItemsYn) {
                mBestImageView.setImageResource(R.drawable.shopping_qbo_rsimg)
                mBestTitleView.setText(R.string.qoobo_related_items)
            }

            if (mRelationItemList != null && mRelationItemList!!.size > 0) {
                if (mAdapter != null) {
                    mAdapter.bindData(mRelationItemList)
                    mAdapter.notifyDataSetChanged()
                }
            }

        } else {
            mBestImageView.setImageResource(R.drawable.shopping_qbo_bsimg)
            mBestTitleView.setText(R.string.qoobo_bestseller)
            mSelectorLayout.visibility = View.VISIBLE

            if (mBestSellerData != null) {
                initSelector()
            }
        }
    }

    /**
     * Maps the login to a tab. Gender "M" with age group "U30" (case-insensitive) gives 0, and "M"
     * with any other group gives 1. Any other gender gives 2 for "U30" and 3 otherwise, and no
     * login also gives 3. For example, gender "F" with age group "u30" selects tab 2.
     */
    fun initSelector() {
        val loginManager = PreferenceLoginManager.getInstance(mContext)
        val loginData = loginManager.loginInfoValue
        if (loginData != null) {
            if ("M" == loginData.gender) {
                if ("U30".equals(loginData.memberAgeGroup, ignoreCase = true)) {
                    changeSelector(0)
                } else {
                    changeSelector(1)
                }
            } else {
                if ("U30".equals(loginData.memberAgeGroup, ignoreCase = true)) {
                    changeSelector(2)
                } else {
                    changeSelector(3)
                }
            }

        } else {
            changeSelector(3)
        }
    }

    private fun changeSelector(position: Int) {
        // Resetting to position 0 makes each newly chosen list start from its first item.
        mBestSellerRecyclerView.scrollToPosition(0)

        val size = mSelectorTextList.size
        for (i in 0 until size) {
            if (i == position) {
                mSelectorUnderlineList[i].visibility = View.VISIBLE
                mSelectorTextList[i].setTextAppearance(mContext, R.style.qooboSelectorSelected)
                // Even tabs (0 and 2) use the down icon and odd tabs (1 and 3) the up icon, each
                // in a selected or unselected variant.
                if (i % 2 == 0) {
                    mSelectorImageList[i].setImageResource(R.drawable.qoobo_downicon_s)
                } else {
                    mSelectorImageList[i].setImageResource(R.drawable.qoobo_upicon_s)
                }

            } else {
                mSelectorUnderlineList[i].visibility = View.INVISIBLE
                mSelectorTextList[i].setTextAppearance(mContext, R.style.qooboSelectorNonSelected)
                if (i % 2 == 0) {
                    mSelectorImageList[i].setImageResource(R.drawable.qoobo_downicon_n)
                } else {
                    mSelectorImageList[i].setImageResource(R.drawable.qoobo_upicon_n)
                }
            }
        }

        // Tab visuals always change, but the adapter data is only swapped once best-seller data is
        // bound. Any position other than 0 to 2 falls through to the female over-thirty list.
        // Arrows are reset before the notify because the list is back at its start.
        if (mBestSellerData != null) {
            if (mAdapter != null) {
                when (position) {
                    0 -> mAdapter.bindData(mMaleUnderItemList)
                    1 -> mAdapter.bindData(mMaleOverItemList)
                    2 -> mAdapter.bindData(mFemaleUnderItemList)
                    else -> mAdapter.bindData(mFemaleOverItemList)
                }

                initializeArrows()
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The list is made visible first, so a list hidden by changeViewVisible(false) reappears when
     * scrolled to.
     */
    fun scrollToPosition(position: Int) {
        mBestSellerRecyclerView.visibility = View.VISIBLE
        mBestSellerRecyclerView.scrollToPosition(position)
    }

    /**
     * INVISIBLE keeps the title and list in the layout, so hiding them does not shift surrounding
     * views; the header image and tabs are left untouched.
     */
    fun changeViewVisible(visible: Boolean) {
        if (visible) {
            mBestTitleView.visibility = View.VISIBLE
            mBestSellerRecyclerView.visibility = View.VISIBLE
        } else {
            mBestTitleView.visibility = View.INVISIBLE
            mBestSellerRecyclerView.visibility = View.INVISIBLE
        }
    }
}
