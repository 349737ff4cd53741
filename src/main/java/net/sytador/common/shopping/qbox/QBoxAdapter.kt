/*
 * Builds a scrolling account screen in a RecyclerView from a list of integer view-type codes held
 * in mIndexMap, where each row's position maps to one code. refreshIndexMap rebuilds that list
 * from the login state, the package style, seller data and banner data, and onCreateViewHolder and
 * onBindViewHolder turn each code into a holder and fill it. Badge and delivery counts are cached
 * in preferences, so they are restored at construction and written back whenever new data arrives.
 * Setters change shared state first, then either rebuild the map with a full refresh or notify
 * only the affected rows.
 */
package net.sytador.common.shopping.qbox

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.Collections

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.BannerDataItem
import net.sytador.common.jsonentity.BannerDataList
import net.sytador.common.jsonentity.MyItemCountData
import net.sytador.common.jsonentity.SellerSiteInfo
import net.sytador.common.shopping.qbox.data.BadgeCountInfo
import net.sytador.common.shopping.qbox.holder.BannerViewHolder
import net.sytador.common.shopping.qbox.holder.QboxCustomerCenterHolder
import net.sytador.common.shopping.qbox.holder.QboxDeliveryHolder
import net.sytador.common.shopping.qbox.holder.QboxInfoHolder
import net.sytador.common.shopping.qbox.holder.QboxMyMenuListHolder
import net.sytador.common.shopping.qbox.holder.QboxOrderMenuListHolder
import net.sytador.common.shopping.qbox.holder.QboxProfileHolder
import net.sytador.common.shopping.qbox.holder.QboxProfileHolderQStyle
import net.sytador.common.shopping.qbox.holder.QboxProfileHolderQuube
import net.sytador.common.shopping.qbox.holder.QboxSellerMenuListHolder
import net.sytador.common.shopping.qbox.holder.QboxViewHolder
import net.sytador.common.shopping.qbox.holder.SignOutHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager

abstract class QBoxAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row layout: index is the adapter position and value is the view type. Its size is the item
     * count.
     */
    private val mIndexMap: ArrayList<Int> = arrayListOf()
    /**
     * Decides whether the delivery and sign-out rows are included. It is re-read from preferences
     * in setBadgeChanged.
     */
    private var mIsLogin = false

    /**
     * Four comma-separated counts passed as-is to the delivery holder. It is replaced by the
     * cached or freshly built string.
     */
    private var deliveryCount = "0,0,0,0"
    /**
     * Only the Quube profile holder receives this value.
     */
    private var qCoinAmount = ""

    // banner
    private var bannerList: BannerDataList? = null

    /**
     * Shared by the order-menu and my-menu holders. It is filled from a comma-separated badge
     * string.
     */
    private val mBadgeInfo: BadgeCountInfo = BadgeCountInfo()

    /**
     * Last banner holder created, kept so setBannerRandomPage can reach it. It stays null until a
     * banner row is inflated.
     */
    private var mBannerViewHolder: BannerViewHolder? = null

    /**
     * Stays null until updateSellerData runs, so the seller row cannot appear before then.
     */
    private var mSellerSiteInfo: SellerSiteInfo? = null

    init {
        val preferenceMgr = PreferenceLoginManager.getInstance(mContext)
        mIsLogin = preferenceMgr.isLogin()

        // Must run before the first bind so rows show the last cached counts instead of defaults.
        setBeforeCount()

        refreshIndexMap()
    }

    /**
     * Example: logged in, not QStyle, no seller data and no banners gives
     * 14,0,7,12,7,16,7,17,7,18,13,6,15, which is 13 rows. When logged out, 12,7 and 13 drop out,
     * leaving 10 rows.
     */
    private fun refreshIndexMap() { // menu list <-> divider
        mIndexMap.clear()

        val qStylePackage = AppUtils.isQStylePackage(CommApplication.sAppContext)
        if (qStylePackage) { // qstyle 이면 top divider 넣음
            mIndexMap.add(7)
        }

        mIndexMap.add(14) // top space
        mIndexMap.add(0)
        mIndexMap.add(7)

        if (mIsLogin) {
            mIndexMap.add(12)
            mIndexMap.add(7)
        }

        mIndexMap.add(16)
        mIndexMap.add(7)

        mIndexMap.add(17)
        mIndexMap.add(7)

        // seller
        val preferenceMgr = PreferenceLoginManager.getInstance(mContext)
        // Both conditions are needed: a seller account alone adds nothing until non-empty site
        // info has been loaded.
        if (preferenceMgr.isSellerUser() &&
            mSellerSiteInfo != null && !mSellerSiteInfo!!.isEmpty()) {
            mIndexMap.add(19)
            mIndexMap.add(7)
        }

        mIndexMap.add(18)

        // Banner row only when the list is non-null and non-empty. setBannerView never clears it,
        // so once shown it stays.
        if (bannerList != null && bannerList!!.size > 0) {
            mIndexMap.add(5)
        }

        if (mIsLogin) {
            mIndexMap.add(13)
        }

        mIndexMap.add(6)
        mIndexMap.add(15) // bottom space
    }

    /**
     * Refreshes only the profile row, because that is the only row that displays the coin amount.
     */
    fun setCoinAmount(qCoinAmount: String) {
        this.qCoinAmount = qCoinAmount
        notifyItemChanged(mIndexMap.indexOf(0))
    }

    /**
     * Rows are added or removed with login state, so the map is rebuilt and the whole list
     * refreshed.
     */
    fun setViewInfoData(isLogin: Boolean) {
        mIsLogin = isLogin

        refreshIndexMap()
        notifyDataSetChanged()
    }

    abstract fun setFinishedLogout(isLogin: Boolean)

    /**
     * Restores only when logged in. Otherwise mBadgeInfo keeps its defaults and deliveryCount
     * stays "0,0,0,0".
     */
    private fun setBeforeCount() {
        val preferenceMgr = PreferenceLoginManager.getInstance(mContext)
        if (preferenceMgr.isLogin()) {

            // Badge #, Count (ex. 0,0,0,0,0,0,0,0)
            val badgeCount = PreferenceManager.getInstance(mContext).getString("QboxBadgeCount")
            if (!TextUtils.isEmpty(badgeCount)) {
                mBadgeInfo.setBadgeCountInfo(badgeCount)
            }

            // 0,0,0,0 : WaitingForCount, DeliveryRequestCount, OnDeliveryCount, UnConfirmedCount
            val savedDeliveryCount = PreferenceManager.getInstance(mContext).getString("QboxDeliveryCount")
            if (!TextUtils.isEmpty(savedDeliveryCount)) {
                deliveryCount = savedDeliveryCount
            }
        }
    }


    /*
        Create
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each type code from mIndexMap picks a layout and holder. The view tag stores the code,
        // and any unlisted code falls through to a plain divider.
        if (viewType == 0) { // profile
            // The nation check is tested before the QStyle package check. onBindViewHolder repeats
            // this order so its casts match the holder created here.
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                val view = LayoutInflater.from(mContext).inflate(R.layout.qbox_profile_view_qb, parent, false)
                view.tag = viewType

                return QboxProfileHolderQuube(view, mContext)

            } else if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
                val view : View
                if (AppUtils.isQStyleInPackage(mContext)) {
                    view =
                        LayoutInflater.from(mContext).inflate(R.layout.qbox_profile_view_qstlin, parent, false)
                } else {
                    view = LayoutInflater.from(mContext).inflate(R.layout.qbox_profile_view_qstl, parent, false)
                }
                view.tag = viewType

                return QboxProfileHolderQStyle(view, mContext)
            }
            val view = LayoutInflater.from(mContext).inflate(R.layout.qbox_profile_view, parent, false)
            view.tag = viewType

            return QboxProfileHolder(view, mContext)
        } else if (viewType == 5) { // banner
            val view = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_banner, parent, false)
            view.tag = viewType

            // Overwritten each time a banner holder is created, so only the most recent one is
            // reachable.
            mBannerViewHolder = BannerViewHolder(view)
            return mBannerViewHolder!!

        } else if (viewType == 11) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_safe_mark, parent, false)
            view.tag = viewType

            return QboxViewHolder(view)

        } else if (viewType == 12) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.view_qbox_delivery, parent, false)
            view.tag = viewType

            return QboxDeliveryHolder(view)

        } else if (viewType == 16) { // menu list (my order list)
            val view = LayoutInflater.from(mContext).inflate(R.layout.qbox_menu_list_view, parent, false)
            view.tag = viewType

            return QboxOrderMenuListHolder(view)

        } else if (viewType == 17) { // menu list (my)
            val view = LayoutInflater.from(mContext).inflate(R.layout.qbox_menu_list_view, parent, false)
            view.tag = viewType

            return QboxMyMenuListHolder(view)

        } else if (viewType == 18) { // customer center
            val view = LayoutInflater.from(mContext).inflate(R.layout.qbox_customer_center_view, parent, false)
            view.tag = viewType

            return QboxCustomerCenterHolder(view)

        } else if (viewType == 13) {
            val signOutView = LayoutInflater.from(mContext).inflate(R.layout.view_qbox_signout, parent, false)
            signOutView.tag = viewType
            // Logging out rebuilds the rows as logged out, then passes the result to the
            // subclass's setFinishedLogout.
            return object : SignOutHolder(signOutView) {
                override fun finishedLogOut() {
                    setViewInfoData(false)
                    setFinishedLogout(false)
                }
            }

        } else if (viewType == 14 || viewType == 15) {
            val view = View(mContext)
            // Top and bottom spacers are plain Views 44dp tall converted to pixels, with no
            // inflated layout.
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44f))
            if (viewType == 14) { // top
                view.setBackgroundColor(Color.parseColor("#f4f4f4"))
            } else { // bottom
                view.setBackgroundColor(Color.parseColor("#f4f4f4"))
            }
            view.tag = viewType
            return QboxViewHolder(view)

        } else if (viewType == 6) { // info
            val view = LayoutInflater.from(mContext).inflate(R.layout.qbox_info_view, parent, false)
            view.tag = viewType

            return QboxInfoHolder(view)

        } else if (viewType == 7) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_divider, parent, false)
            view.tag = viewType

            return QboxViewHolder(view)
        } else if (viewType == 19) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.qbox_menu_list_view, parent, false)
            view.tag = viewType

            return QboxSellerMenuListHolder(view)

        } else {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_divider, parent, false)
            view.tag = viewType

            return QboxViewHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return mIndexMap[position]
    }

    /**
     * Only types 0, 12, 16, 17, 5 and 19 get data. Dividers, spacers, info, customer center and
     * sign-out rows are left as inflated.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == 0) {
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                (holder as QboxProfileHolderQuube).bindData(qCoinAmount)
            } else if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
                (holder as QboxProfileHolderQStyle).bindData()
            } else {
                (holder as QboxProfileHolder).bindData()
            }

        } else if (holder.itemViewType == 12) {
            (holder as QboxDeliveryHolder).bindData(deliveryCount, mIsLogin)

        } else if (holder.itemViewType == 16) {
            (holder as QboxOrderMenuListHolder).bindData(mBadgeInfo)

        } else if (holder.itemViewType == 17) {
            (holder as QboxMyMenuListHolder).bindData(mBadgeInfo)

        } else if (holder.itemViewType == 5) {
            (holder as BannerViewHolder).bindData(bannerList)

        } else if (holder.itemViewType == 19) {
            (holder as QboxSellerMenuListHolder).bindMenuData(mSellerSiteInfo)
        }
    }

    /*
        Banner
     */
    internal fun setBannerView(list: BannerDataList?) {
        // A null or empty list is ignored, so existing banners are kept.
        if (list != null && list.size > 0) {
            bannerList = list
            bannerListPrioritySort(bannerList!!)
            refreshIndexMap()
            notifyDataSetChanged()
        }
    }

    private fun bannerListPrioritySort(list: BannerDataList) {
        // Sorts ascending by priority unless the first item's priority is 0, in which case the
        // received order is kept. Example: priorities 3,1,2 become 1,2,3, while 0,2,1 stays 0,2,1.
        if (list[0].priority != 0) {
            Collections.sort(
                list,
                object : Comparator<BannerDataItem?> {
                    override fun compare(lhs: BannerDataItem?, rhs: BannerDataItem?): Int {
                        // A null item in the list throws here because of the non-null assertions.
                        return if (lhs!!.priority < rhs!!.priority) -1 else if (lhs.priority == rhs.priority) 0 else 1
                    }
                }
            )
        }
    }


    /*
        qpoint(Q머니), 배송 상태 카운트, 나의 뱃지 카운트, 최근 본 상품
     */
    internal fun setBadgeChanged(data: MyItemCountData?) {
        var isDataChanged = false

        // Default used when data is null. Eight zero counts are applied only if the user was
        // logged in.
        var qboxBadgeCount = "0,0,0,0,0,0,0,0"
        var isSameBadge = false
        if (data != null) {
            val existBalance = data.existBalance
            PreferenceManager.getInstance(mContext).setString("QboxExistBalace", existBalance)

            // qbox badge #, count
            qboxBadgeCount = data.qboxItemBadgeCount
            // The stored value is read before it is overwritten, so this compares the new badge
            // string with the previous one.
            isSameBadge =
                qboxBadgeCount == PreferenceManager.getInstance(mContext).getString("QboxBadgeCount")
            PreferenceManager.getInstance(mContext).setString("QboxBadgeCount", qboxBadgeCount)

            // qstyle badge #, count
            val qboxProfileBadgeCount = data.qboxProfileBadgeCount
            val isSameProfileCount =
                qboxProfileBadgeCount == PreferenceManager.getInstance(mContext).getString("QboxProfileCount")
            PreferenceManager.getInstance(mContext).setString("QboxProfileCount", qboxProfileBadgeCount)

            // Refresh is skipped only when the user was logged out and both badge strings are
            // unchanged. Any change, or being logged in, triggers it.
            if (!mIsLogin && isSameBadge && isSameProfileCount) {
                // logged out and nothing changed: no refresh
            } else {
                isDataChanged = true
            }
        } else {
            // No data while logged in resets the badges to zeros. No data while logged out changes
            // nothing.
            isDataChanged = mIsLogin
        }
        // 비로그인 했다가 로그인 한 경우 false로 등록되어 있으므로 다시 등록 필요
        val preferenceMgr = PreferenceLoginManager.getInstance(mContext)
        // Updated after the refresh decision, so the decision above used the previous login state.
        // The row map is not rebuilt here.
        mIsLogin = preferenceMgr.isLogin()

        if (isDataChanged) {
            mBadgeInfo.setBadgeCountInfo(qboxBadgeCount)
            // Only the profile, order-menu and my-menu rows use badge data, so only they are
            // redrawn.
            notifyItemChanged(mIndexMap.indexOf(0))
            notifyItemChanged(mIndexMap.indexOf(16))
            notifyItemChanged(mIndexMap.indexOf(17))
        }
    }

    /**
     * Always caches the new counts, but redraws the delivery row only when logged in, since that
     * row exists only then.
     */
    internal fun setDeliveryChanged(data: MyItemCountData?) {
        if (data != null) {

            // WaitingForCount, DeliveryRequestCount, OnDeliveryCount, UnConfirmedCount
            val s = (data.waitingForCount.toString() + ","
                    + data.deliveryRequestCount + ","
                    + data.onDeliveryCount + ","
                    + data.unConfirmedCount)
            PreferenceManager.getInstance(mContext).setString("QboxDeliveryCount", s)
            deliveryCount = s

            if (mIsLogin) {
                notifyItemChanged(mIndexMap.indexOf(12))
            }
        }
    }

    // 최근 본 상품 갯수
    internal fun changeTodaysViewCount(cnt: Int) {
        // Puts the count in the fourth field and zeros in every other field. The result is also
        // cached, so it replaces any stored badge counts.
        val badgeCountInfo = "0,0,0,$cnt,0,0,0,0,0"
        PreferenceManager.getInstance(mContext).setString("QboxBadgeCount", badgeCountInfo)
        mBadgeInfo.setBadgeCountInfo(badgeCountInfo)
        // A full refresh is used, even though only the badge rows read this data.
        notifyDataSetChanged()
    }


    /*
        etc
     */
    override fun getItemCount(): Int {
        return mIndexMap.size
    }

    /**
     * Loads the current seller site info, then rebuilds the rows because the seller row depends on
     * it.
     */
    fun updateSellerData() {
        mSellerSiteInfo = SellerSiteListDataHelper.getInstance(mContext).sellerSiteInfoData

        refreshIndexMap()
        notifyDataSetChanged()
    }

    fun shuffleBannerIndex() {
        if (bannerList != null) {
            // Shuffles in place without notifying, so the new order shows only on the banner row's
            // next bind.
            Collections.shuffle(bannerList!!)
        }
    }

    /**
     * Does nothing until a banner holder has been created.
     */
    fun setBannerRandomPage() {
        if (mBannerViewHolder != null)
            mBannerViewHolder!!.randomPage()
    }
}
