/*
 * Shows a titled side-menu grid inside a recycler row, built from a list of ThirdDepthData
 * filtered by each item's showCustomerType against the stored login info. bindData keeps an
 * unfiltered copy in mOriginData and passes it to initData, which rebuilds the parallel lists
 * mItemDataList and mItemTypeList that SideGridAdapter renders. Tapping an expandable row inserts
 * or removes its sub items in both lists in place. Tapping a leaf row closes the drawer through
 * the subclass's drawerClose() and then opens the scanner, an external app or a web page. A
 * "refresh_login_info" event received over EventBus reruns the filtering on the saved copy.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.jsonentity.LoginInfoData
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.jsonentity.SideMenuDataList.ThirdDepthData
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.views.ExpandedGridView
import net.sytador.common.zxing.CaptureActivity
import de.greenrobot.event.EventBus

/**
 * Subclasses must supply drawerClose(), which is called before any leaf row's action is launched.
 */
abstract class HomeSideMainSubMenuHolder(itemView: View) : MainBaseRecyclerViewAdapter<ArrayList<ThirdDepthData>>(itemView) {

    private val mContext: Context = itemView.context
    private val mGridView: ExpandedGridView
    private val mRootLayout: LinearLayout
    private val mTitleText: TextView

    private var mAdapter: SideGridAdapter? = null
    /**
     * Unfiltered copy of the last bound list; initData reads it again when login info changes, so
     * it must not be cleared between binds.
     */
    private val mOriginData = ArrayList<ThirdDepthData>()
    /**
     * Rows currently shown, including the sub items of expanded rows; kept index-aligned with
     * mItemTypeList, so every insert or removal changes both lists at the same index.
     */
    private val mItemDataList = ArrayList<ThirdDepthData>()
    // row types of mItemDataList: MAIN_ITEM or SUB_ITEM
    private val mItemTypeList = ArrayList<Int>()

    companion object {
        private val MAIN_ITEM = 0
        private val SUB_ITEM = 1
    }

    init {
        mGridView = itemView.findViewById(R.id.side_main_menu) as ExpandedGridView
        mRootLayout = itemView.findViewById(R.id.side_main_menu_root) as LinearLayout
        mTitleText = itemView.findViewById(R.id.side_menu_title) as TextView

        // EventBus finds onEvent by its method name, so registering here is what makes login
        // refresh events reach this holder.
        EventBus.getDefault().register(this)

        mGridView.setExpanded(true)
    }

    /**
     * Linear scan of the unfiltered list that returns the first item whose title matches the
     * literal exactly, or null when none does.
     */
    private val qpayItem: SideMenuDataList.ThirdDepthData?
        get() {
            for (i in mOriginData.indices) {
                if ("Q pay" == mOriginData[i].getTitle()) {
                    return mOriginData[i]
                }
            }
            return null
        }

    /**
     * Returns false when no login info is stored, so the pay rows then act as plain links instead
     * of expanding.
     */
    internal fun isUseQpay(): Boolean {
        val loginInfo = PreferenceLoginManager.getInstance(mContext).loginInfoValue
        return loginInfo?.isQpayUseYn ?: false
    }

    public override fun bindData(data: java.util.ArrayList<ThirdDepthData>) {
        // ArrayList equality compares elements, so rebinding the same contents is skipped;
        // otherwise mOriginData is replaced with data, which login refreshes rebuild from.
        if (mOriginData == data) return
        mOriginData.clear()
        mOriginData.addAll(data)
        initData(data)
    }

    /**
     * Needs a logged-in session. For "S" it is true only for seller customer types. For "C" it is
     * true only for non-sellers whose reviewer type is a curator code, with reviewerGrade standing
     * in when reviewerType is empty. Any other value gives false.
     */
    private fun isShowQpayView(showCustomerType: String, loginInfoData: LoginInfoData): Boolean {
        val pLoginManager = PreferenceLoginManager.getInstance(itemView!!.context)
        if (pLoginManager.isLogin) {
            if ("S" == showCustomerType) {
                val custType = loginInfoData.custType
                val sellerType = isSeller(custType)
                if (sellerType) {
                    return true
                }
            } else if ("C" == showCustomerType) {
                val reviewerType: String
                reviewerType = if (!TextUtils.isEmpty(loginInfoData.reviewerType)) {
                    loginInfoData.reviewerType
                } else {
                    loginInfoData.reviewerGrade
                }

                val custType = loginInfoData.custType
                if (!isSeller(custType)) {
                    if (isCurator(reviewerType)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Exact, case-sensitive match against the three codes, so an empty string gives false.
     */
    private fun isCurator(curation: String): Boolean {
        return "P" == curation || "N" == curation || "C" == curation
    }

    /**
     * True only for the two exact codes "EC" and "EP".
     */
    private fun isSeller(curation: String): Boolean {
        return "EC" == curation || "EP" == curation
    }

    fun setTitleText(title: String) {
        // A null or empty title keeps the text that is already shown.
        if (!TextUtils.isEmpty(title)) mTitleText.text = title
    }

    /**
     * Matches titles exactly and case-sensitively; these two rows expand only when isUseQpay() is
     * true, and otherwise run their action at once.
     */
    internal fun isQpayOrShopQpay(item: ThirdDepthData): Boolean {
        val title = item.getTitle()
        when (title) {
            "Q pay", "shop Qpay" -> return true
        }
        return false
    }

    /**
     * Rebuilds the visible rows from scratch, so any expanded sub items collapse. "N" items are
     * always shown. With no login info, only "N" items remain. Example, outside the matched
     * package, with custType "EC": items [A "N", B "S", C "C"] give rows A and B; C is dropped
     * because sellers never see "C" items. Items with any other showCustomerType are skipped.
     */
    private fun initData(paramData: java.util.ArrayList<ThirdDepthData>) {
        if (paramData != null && paramData.size > 0) {
            mRootLayout.visibility = View.VISIBLE
            mItemDataList.clear()
            mItemTypeList.clear()
            val loginInfoData = PreferenceLoginManager.getInstance(mContext).loginInfoValue

            for (i in paramData.indices) {
                val item = paramData[i]

                if ("N" == item.showCustomerType) {
                    mItemDataList.add(item)
                    mItemTypeList.add(MAIN_ITEM)
                } else if (loginInfoData != null) {
                    // In packages whose name contains this string, only "S" items are considered,
                    // and they also need isQpayUseYn; "C" items are never added on this branch.
                    if (mContext.packageName.contains("net.sytador.shopping.jp")) {
                        if ("S" == item.showCustomerType) {
                            val custType = loginInfoData.custType
                            if (isSeller(custType) && loginInfoData.isQpayUseYn) {
                                mItemDataList.add(item)
                                mItemTypeList.add(MAIN_ITEM)
                            }
                        }
                    } else {
                        if ("S" == item.showCustomerType) {
                            val custType = loginInfoData.custType
                            if (isSeller(custType)) {
                                mItemDataList.add(item)
                                mItemTypeList.add(MAIN_ITEM)
                                // A seller's "S" item skips the "C" check below.
                                continue
                            }
                        }
                        if ("C" == item.showCustomerType) {
                            val reviewerTypeText: String
                            reviewerTypeText = if (!TextUtils.isEmpty(loginInfoData.getReviewerType())) {
                                loginInfoData.getReviewerType()
                            } else {
                                loginInfoData.getReviewerGrade()
                            }
                            val custType = loginInfoData.getCustType()
                            // Sellers never get "C" items, whatever their reviewer code.
                            if (isSeller(custType)) {
                            } else {
                                if (isCurator(reviewerTypeText)) {
                                    mItemDataList.add(item)
                                    mItemTypeList.add(MAIN_ITEM)
                                }
                            }
                        }
                    }
                }
            }

            // The adapter is created once and reads the holder's lists directly. Later rebuilds
            // only notify it, and requestLayout makes the grid measure its new row count again.
            if (mAdapter == null) {
                mAdapter = SideGridAdapter()
                mGridView.setAdapter(mAdapter)
            } else {
                mAdapter!!.notifyDataSetChanged()
                mGridView.requestLayout()
            }
        } else {
            // An empty list hides the whole section and drops its padding.
            mRootLayout.setPadding(0, 0, 0, 0)
            mRootLayout.visibility = View.GONE
        }
    }

    /**
     * Only the "refresh_login_info" name is handled; it filters mOriginData again against the
     * updated login info, and every other event name is ignored.
     */
    fun onEvent(event: QshoppingEventObj) {
        when (event.getmEventMethodName()) {
            "refresh_login_info" -> initData(mOriginData)
        }
    }

    abstract fun drawerClose()

    /**
     * Launches with an explicit Intent from the row view's context.
     */
    internal fun startActivity(activity: Class<*>) {
        val context = itemView!!.context
        val intent = Intent(context, activity)
        itemView.context.startActivity(intent)
    }

    /**
     * Inner class that reads the holder's lists live, so callers must call notifyDataSetChanged
     * after changing them.
     */
    inner class SideGridAdapter : BaseAdapter() {

        override fun getCount(): Int {
            return mItemDataList.size
        }

        override fun getItem(position: Int): SideMenuDataList.ThirdDepthData? {
            return mItemDataList.get(position)
        }

        /**
         * Returns the row type (MAIN_ITEM or SUB_ITEM), not a stable id; getView uses it to pick
         * the layout.
         */
        override fun getItemId(position: Int): Long {
            return mItemTypeList.get(position).toLong()
        }

        /**
         * A new row view is inflated on every call, and the local convertView shadows the recycled
         * one passed in.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = getItem(position)

            var contentsStr = ""

            val convertView: View
            val textView: TextView
            if (getItemId(position) == MAIN_ITEM.toLong()) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_side_main_service, null)
                textView = convertView.findViewById(R.id.text_view) as TextView

                val topDivider = convertView.findViewById<View>(R.id.top_divider)
                val bottomDivider = convertView.findViewById<View>(R.id.bottom_divider)
                // The top divider appears only after a sub row, and only from position 2 on,
                // because the check needs position - 1 > 0.
                if (position - 1 > 0 && getItemId(position - 1) == SUB_ITEM.toLong()) {
                    topDivider.visibility = View.VISIBLE
                } else {
                    topDivider.visibility = View.GONE
                }

                // The last row, main or sub, gets no bottom divider.
                if (position == mItemDataList.size - 1) {
                    bottomDivider.visibility = View.GONE
                } else {
                    bottomDivider.visibility = View.VISIBLE
                }

                // The plus or minus icon shows the state found by isExpended. The pay rows get no
                // icon at all unless isUseQpay() is true.
                if (item != null && item.isExpandable()) {
                    if (isQpayOrShopQpay(item)) {
                        if (isUseQpay()) {
                            if (isExpended(position)) {
                                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_side_menu_minus, 0)
                            } else {
                                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_side_menu_plus, 0)
                            }
                        }
                    } else {
                        if (isExpended(position)) {
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_side_menu_minus, 0)
                        } else {
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_side_menu_plus, 0)
                        }
                    }
                }
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_side_sub_service, null)
                textView = convertView.findViewById(R.id.text_view) as TextView
                // Sub rows are prefixed with "- " before their localized text.
                contentsStr = "- "
            }

            // Every row gets a fixed height of 40dp, converted to pixels for the current screen
            // density.
            val param = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 40f))
            convertView.layoutParams = param

            if (item != null) {
                // The localized text is looked up by resource key and the item's seqNo as a
                // string, with the title passed as the third argument. Main and sub rows use
                // different keys.
                if (mItemTypeList.get(position) == MAIN_ITEM) {
                    //ContentsHomeSideMenuContentsUpdate
                    contentsStr += LanguageDataHelper.getInstance().getContentsMultiLangRes("ContentsHomeSideMenuContentsUpdate", item.seqNo.toString() + "", item.getTitle())
                } else if (mItemTypeList.get(position) == SUB_ITEM) {
                    //ContentsHomeSideMenu2DepthUpdate
                    contentsStr += LanguageDataHelper.getInstance().getContentsMultiLangRes("ContentsHomeSideMenu2DepthUpdate", item.seqNo.toString() + "", item.getTitle())
                }
                textView.text = contentsStr

                // Tapping an expandable row in the expandable state toggles it in place. Any other
                // tap closes the drawer and runs the action. A sub row's item is used as is, so
                // tapping a sub row that has its own sub items toggles those too.
                textView.setOnClickListener {
                    if (isQpayOrShopQpay(item)) {
                        if (isUseQpay()) {
                            if (item.isExpandable()) {
                                if (isExpended(position)) {
                                    for (threeData in item.getSubItemList()) {
                                        // The index is looked up before the data removal because
                                        // the type entry must be removed at the position the item
                                        // still holds.
                                        mItemTypeList.removeAt(mItemDataList.indexOf(threeData))
                                        mItemDataList.remove(threeData)
                                    }
                                } else {
                                    // Children go right after the tapped row in list order.
                                    // Example: a row at 2 with three sub items fills positions 3,
                                    // 4 and 5 with SUB_ITEM, and rows that were at 3 and later
                                    // move down by three.
                                    var index = position + 1
                                    for (threeData in item.getSubItemList()) {
                                        mItemTypeList.add(index, SUB_ITEM)
                                        mItemDataList.add(index, threeData)
                                        index++
                                    }
                                }
                                notifyDataSetChanged()
                            } else {
                                drawerClose()
                                // The action runs 250 ms after drawerClose(), posted on the row
                                // view; nothing happens if the action is empty.
                                itemView.postDelayed({
                                    if (!TextUtils.isEmpty(item.getAction())) {
                                        // This exact action string opens the in-app QR capture
                                        // screen; every other action goes to the web page
                                        // launcher.
                                        if ("qoo10://qrcode" == item.getAction()) {
                                            startActivity(CaptureActivity::class.java)
                                        } else {
                                            startWebActivity(item.getAction(), true)
                                        }
                                    }
                                }, 250L)
                            }
                        } else {
                            drawerClose()
                            itemView.postDelayed({
                                if (!TextUtils.isEmpty(item.getAction())) {
                                    if ("qoo10://qrcode" == item.getAction()) {
                                        startActivity(CaptureActivity::class.java)
                                    } else {
                                        startWebActivity(item.getAction(), true)
                                    }
                                }
                            }, 250L)
                        }
                    } else {
                        if (item.isExpandable()) {
                            if (isExpended(position)) {
                                for (threeData in item.getSubItemList()) {
                                    mItemTypeList.removeAt(mItemDataList.indexOf(threeData))
                                    mItemDataList.remove(threeData)
                                }
                            } else {
                                var index = position + 1
                                for (threeData in item.getSubItemList()) {
                                    mItemTypeList.add(index, SUB_ITEM)
                                    mItemDataList.add(index, threeData)
                                    index++
                                }
                            }
                            notifyDataSetChanged()
                        } else {
                            drawerClose()
                            itemView.postDelayed({
                                if (!TextUtils.isEmpty(item.getAction())) {
                                    if ("qoo10://qrcode" == item.getAction()) {
                                        startActivity(CaptureActivity::class.java)
                                    } else {
                                        // qtalk links open in the net.sytador.qpost app when it is
                                        // installed, otherwise its store page is opened.
                                        if (item.getAction().contains("qtalk://")) {
                                            if (AppUtils.isInstalledApplication(context, "net.sytador.qpost")) {
                                                AppUtils.sendIntentActionView(context, item.getAction())
                                            } else {
                                                AppUtils.movePlayStoreForQShoppingAppDownload(context, "net.sytador.qpost")
                                            }
                                        } else {
                                            startWebActivity(item.getAction(), true)
                                        }

                                    }
                                }
                            }, 250L)
                        }
                    }
                }
            }
            return convertView
        }
    }

    /**
     * Treats a row as expanded when its first sub item is currently in the visible list. This
     * holds right after the click handler inserts children, and it turns false once initData
     * rebuilds the list.
     */
    internal fun isExpended(position: Int): Boolean {
        val item = mItemDataList.get(position)
        return mItemDataList.contains(item.getSubItemList().get(0))
    }
}
