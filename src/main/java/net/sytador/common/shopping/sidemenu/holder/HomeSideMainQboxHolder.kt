/*
 * Shows a list of second-level side menu entries as a two-column grid and adds count badges to
 * some of them. bindData keeps the list in dataList and creates or refreshes SideGridAdapter,
 * which builds each cell in code with a title and, when the count is positive, a badge.
 * requestAPIForMyItemCount sends a Volley request, writes the returned counts into those same
 * dataList entries and redraws the grid, so counts land on the most recently bound list. Tapping a
 * cell calls the subclass's drawerClose, then after 250 ms opens a native screen for four fixed
 * URLs or a web page for any other URL.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.VolleyError

import java.util.Locale

import net.sytador.common.R
import net.sytador.common.jsonentity.MyItemCountData
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.shopping.activities.TodaysSaleActivity
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.shopping.main.activities.DailyDealActivity
import net.sytador.common.shopping.main.activities.GroupBuyActivity
import net.sytador.common.shopping.main.activities.TimeSaleActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.views.GridAdapterView

/**
 * <pre>
 * 사이드 메뉴중 큐박스쪽 데이터 영역
 * </pre>
 */
abstract class HomeSideMainQboxHolder(itemView: View, private val mCurrentUrl: String) : MainBaseRecyclerViewAdapter<ArrayList<SideMenuDataList.SecondDepthData>>(itemView) {

    /**
     * Null until the first non-empty bind, and reset whenever a different list instance arrives,
     * so each adapter wraps the list it displays.
     */
    private var mAdapter: SideGridAdapter? = null
    private val mGridView: GridAdapterView = itemView.findViewById(R.id.side_deal_grid)

    /**
     * The single list that the adapter, the badge checks in getView and the count response all
     * read; bindData may append to it.
     */
    private var dataList: ArrayList<SideMenuDataList.SecondDepthData> = arrayListOf()
    private val mRootLayout: LinearLayout = itemView.findViewById(R.id.side_deal_root)

    override fun bindData(data: ArrayList<SideMenuDataList.SecondDepthData>?) {
        if (data == null) return

        // Compares identity, not contents: an equal but separate list still gets a new adapter,
        // because ArrayAdapter keeps the list it was built with.
        if (data !== dataList) mAdapter = null
        dataList = data

        if (dataList.size > 0) {
            mRootLayout.visibility = View.VISIBLE
            // Pads an odd count to an even one so every row has two cells, e.g. 5 entries become
            // 6; the entry is appended to the passed list itself, so binding that same instance
            // again finds an even size and adds nothing.
            if (dataList.size % 2 != 0) {
                val itemSideMenu = SideMenuDataList.SecondDepthData("", "", "", "", "")
                dataList.add(itemSideMenu) // 2단짜리로 만들기 위해
            }
            // The adapter is created on the first non-empty bind and for each new list. Later binds
            // of the same list just notify it and request a new layout.
            if (mAdapter == null) {
                // Resource 0 is passed because getView builds every view in code and never
                // inflates a layout.
                mAdapter = SideGridAdapter(itemView.context, 0, dataList)
                mGridView.adapter = mAdapter
                mGridView.notifyDataSetChanged()
            } else {
                mAdapter!!.notifyDataSetChanged()
                itemView.requestLayout()
            }
        } else {
            // An empty list clears the padding and hides the root so the section takes no space.
            mRootLayout.setPadding(0, 0, 0, 0)
            mRootLayout.visibility = View.GONE
        }
    }

    /**
     * Called before every navigation from a cell; the subclass decides how the drawer closes.
     */
    abstract fun drawerClose()

    /**
     * 마이카운트 가져오기
     */
    fun requestAPIForMyItemCount() {
        val loginManager = PreferenceLoginManager.getInstance(context)
        val authKey = loginManager.loginKeyValue

        val requestUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetMyItemCount3")
        // The stored last read date goes out as last_read_date along with the auth key and a fixed
        // call_from value.
        val lastReadDate = PreferenceManager.getInstance(context).getString("qpostLastReadDate")
        val gsonRequest: Request<*> = VolleyRequestHelper.getInstance().createGsonRequest(MyItemCountData::class.java,
                requestUrl, CommJsonObject().apply {
            insert("auth_key", authKey)
            insert("call_from", "MAIN_SIDE")
            insert("last_read_date", lastReadDate)
        }, object : GsonResponseListener<MyItemCountData>(context) {

            override fun onResult(data: MyItemCountData?) {
                // Counts are applied only when a body arrived and isExistNotice is false;
                // otherwise the badges keep their current values.
                if (data != null && !data.isExistNotice) {
                    val qboxItemBadgeCount = data.qboxItemBadgeCount
                    // Splits the comma-separated counts and drops trailing empty fields, so
                    // "1,2,," gives two entries; the size checks below guard each index, e.g.
                    // "0,0,3" has size 3, so index 8 is skipped and index 2 gives 3.
                    val split = Regex(",").split(qboxItemBadgeCount, 0).dropLastWhile { it.isEmpty() }.toTypedArray()

                    // Each entry is matched by a case-insensitive substring test on its action; a
                    // match takes its count from a fixed split index or from a separate response
                    // field, and entries matching nothing keep their earlier count.
                    for (item in dataList) {
                        val action = item.action
                        if (action != null) {
                            if (action.lowercase(Locale.getDefault()).contains("/gmkt.inc/Mobile/My/ETicketVoucherList.aspx".lowercase(Locale.getDefault()))) {
                                if (split.size > 8) item.badgeCount = split[8].toInt()
                            }
                            if (action.lowercase(Locale.getDefault()).contains("/gmkt.inc/Mobile/My/ClaimList.aspx".lowercase(Locale.getDefault()))) {
                                if (split.size > 2) item.badgeCount = split[2].toInt()
                            }
                            if (action.lowercase(Locale.getDefault()).contains("/gmkt.inc/Mobile/My/WishList.aspx".lowercase(Locale.getDefault()))) {
                                if (data.wishListCount != null) item.badgeCount = data.wishListCount!!.toInt()
                            }
                            if (action.lowercase(Locale.getDefault()).contains("/gmkt.inc/Mobile/My/DashList.aspx".lowercase(Locale.getDefault()))) {
                                if (data.dashListCount != null) item.badgeCount = data.dashListCount!!.toInt()
                            }
                        }
                    }
                    // Redraws the grid so getView rebuilds the cells with the new badge counts.
                    mGridView.notifyDataSetChanged()
                }
            }
        },
                object : CommNetWorkErrorListener() {
                    // Network errors are ignored, so the existing badges stay as they are.
                    override fun onNetworkError(error: VolleyError) {
                    }
                })
        // Tags the request with this holder so it can be cancelled by tag through the queue.
        gsonRequest.setTag(this)
        VolleyRequestHelper.getVolleyRequestQueue().add(gsonRequest)
    }

    inner class SideGridAdapter(mContext: Context, resource: Int, list: ArrayList<SideMenuDataList.SecondDepthData>)
        : ArrayAdapter<SideMenuDataList.SecondDepthData>(mContext, resource, list) {
        /**
         * Builds a new view tree for every position; convertView is never reused.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // 사이드 메뉴 상위 카테고리
            val layoutSecond = LinearLayout(context)
            layoutSecond.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(context, 40f))
            layoutSecond.setBackgroundResource(R.drawable.main_side_menu_text)
            layoutSecond.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT

            // 사이드 메뉴 상위 카테고리에 속한 하위 카테고리
            val linearLayout = LinearLayout(context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                setPadding(AppUtils.dipToPx(context, 14f), 0, AppUtils.dipToPx(context, 14f), 0)
                orientation = LinearLayout.HORIZONTAL
            }

            // 사이드 메뉴 하위 카테고리 title
            val txtCategory = TextView(context)
            txtCategory.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            txtCategory.setTextColor(Color.parseColor("#1c1c1c"))
            txtCategory.gravity = Gravity.CENTER_VERTICAL
            txtCategory.maxLines = 2
            txtCategory.ellipsize = TextUtils.TruncateAt.END
            txtCategory.isClickable = true

            // The title stays empty for an item with a null action, and such a cell also gets no
            // click listener.
            var str = ""
            getItem(position)?.let { item ->
                item.action?.let {
                    item.seqNo.toString().let {
                        // Looks up the localized title by seqNo, passing item.title as the third
                        // argument.
                        str = LanguageDataHelper.getInstance().getContentsMultiLangRes("ContentsHomeSideMenuButton2", "" + it, item.title)
                    }
                    txtCategory.setOnClickListener {
                        // Trims leading and trailing characters up to and including space before
                        // comparing with the four fixed custom-scheme URLs.
                        val gotoUrl = item.action!!.trim { it <= ' ' }
                        if (gotoUrl == "qoo10://timesale") {
                            startActivity(TimeSaleActivity::class.java)
                        } else if (gotoUrl == "qoo10://dailydeal") {
                            startActivity(DailyDealActivity::class.java)
                        } else if (gotoUrl == "qoo10://groupbuy") {
                            startActivity(GroupBuyActivity::class.java)
                        } else if (gotoUrl == "qoo10://todaysale") {
                            startActivity(TodaysSaleActivity::class.java)
                        } else {
                            // Any other URL closes the drawer, then opens it as a web page 250 ms
                            // later, passing mCurrentUrl along with it.
                            drawerClose()
                            itemView.postDelayed({
                                startWebActivity(gotoUrl, mCurrentUrl, true)
                            }, 250L)
                        }
                    }
                }
            }

            txtCategory.text = str
            txtCategory.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dipToPx(context, 14f).toFloat())

            linearLayout.addView(txtCategory)

            // 카운트 이미지 넣기위함

            if (dataList[position].action != null && dataList[position].badgeCount > 0) {
                val frameCount = FrameLayout(context)
                frameCount.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    leftMargin = AppUtils.dipToPx(context, 10f)
                }
                frameCount.setPadding(0, AppUtils.dipToPx(context, 9f), 0, AppUtils.dipToPx(context, 9f))
                val countImage = ImageView(context)
                countImage.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                countImage.adjustViewBounds = true
                countImage.setImageResource(R.drawable.countbg)
                frameCount.addView(countImage)
                val count = dataList[position].badgeCount

                // 카운트 텍스트
                val countText = TextView(context)
                val countTextParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Adding the two flags gives the same result as or-ing them, because they share no
                // bits; the text is centered in the badge image.
                countTextParams.gravity = Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL
                countText.layoutParams = countTextParams
                countText.setTextColor(Color.parseColor("#ffffff"))
                countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dipToPx(context, 12f).toFloat())
                countText.text = getBadgeCountToString(count)
                frameCount.addView(countText)

                linearLayout.addView(frameCount)
            }

            layoutSecond.addView(linearLayout)

            return layoutSecond
        }
    }

    /**
     * Caps the label, e.g. 150 gives "99+" and 7 gives "7"; zero would give an empty string,
     * though getView calls this only for counts above zero.
     */
    private fun getBadgeCountToString(badgeCount: Int) = if (badgeCount > 99) "99+" else if (badgeCount == 0) "" else badgeCount.toString()

    /**
     * Opens the native screens: the drawer is closed first, then 250 ms later the tracking data is
     * cleared and the activity is started from itemView's context.
     */
    fun startActivity(activity: Class<*>) {
        drawerClose()
        itemView.postDelayed({
            PreferenceManager.getInstance(context).setTrackingData("", "")
            val intent = Intent(itemView.context, activity)
            itemView.context.startActivity(intent)
        }, 250L)
    }

}
