/*
 * Shows a full-screen popup window that lists recommendation items fetched from a remote JSON API,
 * with a bottom navigation bar whose buttons close it. Callers set the request parameters, the
 * ship-to nation and the page URI, then call bindData. bindData either redraws the adapter's
 * current items or sends a request, and the request's success or network error switches between
 * the loading, error-retry and list views. A refresh flag and the time of the last successful call
 * decide which path runs. bindData also picks a banner number from the request type and the
 * service nation, dismissing saves the adapter's rank data, and destroyView cancels requests
 * tagged with this popup.
 */
package net.sytador.common.views

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError

import net.sytador.common.R
import net.sytador.common.adapter.QooboRecyclerAdapter
import net.sytador.common.jsonentity.QooboApiParams
import net.sytador.common.jsonentity.QooboRecommendLayer
import net.sytador.common.newweb.ShoppingWebActivity
import net.sytador.common.shopping.activities.CartActivity
import net.sytador.common.shopping.qbox.QboxActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WriteAccessLogger
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonRequest
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.views.BottomNavigationView.ButtonClickListener
import net.sytador.common.views.BottomNavigationView.LoungeListener
import net.sytador.qlibrary.utils.UriChecker

import org.json.JSONObject

class QooboPopup : PopupWindow, QooboListener {
    private val mContext: Context
    private lateinit var mQooboAdapter: QooboRecyclerAdapter
    /**
     * Starts true, so the first bindData always sends a request. Only a successful response clears
     * it, and a ship-to change or a network error sets it again.
     */
    private var mNeedRefreshQoobo = true

    private var mApiParams = QooboApiParams()
    private var mCurrentUri = ""
    private var mBannerNo = ""
    private var mCurrentShipTo = ""

    private var mEntireLayout: RelativeLayout? = null
    private var mErrorRefreshView: LinearLayout? = null
    private var mLoadingView: ProgressBar? = null
    private var mQooboRecyclerView: RecyclerView? = null
    private var mBottomView: BottomNavigationView? = null

    /**
     * Set at construction and after each successful response, then compared with the clock to tell
     * whether the shown items are more than two minutes old.
     */
    private var mCalledApiTime: Long = 0

    constructor(context: Context, pageType: Int) : super(context) {
        mContext = context
        mQooboAdapter = QooboRecyclerAdapter(mContext, this)
        mNeedRefreshQoobo = true
        mApiParams = QooboApiParams()
        mCurrentUri = ""
        mBannerNo = ""
        mCurrentShipTo = ""

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true

        // Even an empty non-null background lets a focusable PopupWindow close on an outside touch
        // or the back key on older platform versions.
        val dw = BitmapDrawable()
        setBackgroundDrawable(dw)
        animationStyle = android.R.style.Animation_Toast

        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent because setContentView at the end of the constructor hands the
        // view to the window.
        val contentView = inflater.inflate(R.layout.view_qoobo_popup, null)

        mEntireLayout = contentView.findViewById(R.id.entire_layout)
        mErrorRefreshView = contentView.findViewById(R.id.qoobo_error_refresh)
        mLoadingView = contentView.findViewById(R.id.qoobo_loading_view)

        mQooboRecyclerView = contentView.findViewById(R.id.qoobo_recycler_view)
        mQooboRecyclerView!!.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        mQooboRecyclerView!!.adapter = mQooboAdapter

        // Tapping this view closes the popup, and that also saves rank data through the overridden
        // dismiss.
        val emptySpace = contentView.findViewById<View>(R.id.empty_space)
        emptySpace.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })

        mBottomView = contentView.findViewById(R.id.bottom_menu_qoobo)
        mBottomView!!.setPageType(pageType)
        // Default handlers: the four navigation actions only close the popup and the other
        // callbacks do nothing. setBottomMenuListener replaces this whole listener.
        mBottomView!!.setOnButtonClickListener(object : ButtonClickListener {
            override fun goBack() {
                dismiss()
            }

            override fun startHistory() {
                dismiss()
            }

            override fun share() {
                dismiss()
            }

            override fun openTodayList() {
                dismiss()
            }

            override fun closeSideMenu() {
            }

            override fun prepareToOpenQoobo() {
            }

            override fun startLive10Story() {
            }
        })
        mBottomView!!.setPopupCloseListener(object : BottomNavigationView.PopupCloseListener {
            override fun close() {
                dismiss()
            }
        })
        // Sets the bar up for use inside this popup: the qoobo button is active and on, the lounge
        // button is off, and the badge counts are synced once, at construction.
        mBottomView!!.setQooBoBottom(true)
        mBottomView!!.qooboButtonActivate(true)
        mBottomView!!.qooboBtnOn()
        mBottomView!!.loungeBtnOff()
        mBottomView!!.syncBadgeCount()

        mCalledApiTime = System.currentTimeMillis()

        setContentView(contentView)
    }

    override fun getApiParam(): QooboApiParams {
        return mApiParams
    }

    override fun getBannerNo(): String {
        return mBannerNo
    }

    fun setShipTo(shipTo: String) {
        // Case-insensitive, so "sg" and "SG" count as the same ship-to. An unchanged value keeps
        // any refresh still pending, such as one from a failed request.
        val needRefreshQoobo = !shipTo.equals(mCurrentShipTo, ignoreCase = true)
        if (needRefreshQoobo) setNeedRefreshQoobo(true)

        mCurrentShipTo = shipTo
    }

    /**
     * 각 탭 별 클릭 리스너를 커스텀 하고 있기 때문에
     * QooboPopup 이 완전히 로드 된 뒤 처리 해주는것이 필요하다면 사용해주세요.
     */
    fun setBottomMenuListener(listener: ButtonClickListener) {
        // Does nothing if the bar is missing. The wrapper closes the popup before forwarding each
        // of the four navigation actions, while the side-menu, prepare and story callbacks never
        // reach the given listener.
        if (mBottomView != null) {
            mBottomView!!.setOnButtonClickListener(object : ButtonClickListener {
                override fun openTodayList() {
                    dismiss()
                    listener.openTodayList()
                }

                override fun closeSideMenu() {
                }

                override fun startLive10Story() {

                }

                override fun startHistory() {
                    dismiss()
                    listener.startHistory()
                }

                override fun prepareToOpenQoobo() {
                }

                override fun share() {
                    dismiss()
                    listener.share()
                }

                override fun goBack() {
                    dismiss()
                    listener.goBack()
                }

            })
        }
    }

    fun setLoungeListener(loungeListener: LoungeListener) {
        mBottomView!!.setLoungeListener(loungeListener)
    }

    fun bindData() {
        // The reuse path runs only when no refresh is pending and the last success is at most two
        // minutes old. For example, on a reopen 90 s after a load, the list scrolls to the top and
        // the adapter is marked as opening before it redraws.
        if (!mNeedRefreshQoobo && !isCallApiBeforeTwoMinutes) {
            mQooboAdapter.scrollToPosition(0)
            mQooboAdapter.setOpening(true)
            mQooboAdapter.notifyDataSetChanged()
        } else {
            // The response arrives later, so the selector and banner steps below run before the
            // new data is bound.
            requestQooboItemsApi()
        }

        // The selector is reset for every type except "GOODS". This compare is case-sensitive,
        // unlike the banner selection.
        if (mApiParams.type != "GOODS") {
            mQooboAdapter.initSelector()
        }

        // The banner number depends on the service nation and the current type, and getBannerNo
        // reads it back.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB))
            setBannerNoQb()
        else
            setBannerNo()
    }

    fun setPageUri(currentUri: String?) {
        // A null URI becomes an empty string before it reaches the bar.
        mCurrentUri = currentUri ?: ""
        if (mBottomView != null) {
            mBottomView!!.setPageUri(mCurrentUri)
        }
    }

    /**
     * Highlights bar buttons by matching the hosting activity's class name with contains. Nothing
     * happens if the context is not an Activity.
     */
    fun setBottomView() {
        if (mContext is Activity) {
            if ((mContext as Activity).localClassName.contains(CartActivity::class.java.simpleName)) {
                mBottomView!!.cartBtnOn()
            }
            if ((mContext as Activity).localClassName.contains(QboxActivity::class.java.simpleName)) {
                mBottomView!!.qBoxBtnOn()
            }

            // For the web activity the current page URI decides: the history path deactivates the
            // history button and turns the log button on, and a cart page turns the cart button
            // on.
            if ((mContext as Activity).localClassName.contains(ShoppingWebActivity::class.java.simpleName)) {
                var urlChecker: UriChecker
                val targetPath = ArrayList<String>()
                targetPath.add("/gmkt.inc/Mobile/my/activity/Recitembyhist.aspx")
                urlChecker = UriChecker((mContext as ShoppingWebActivity).currentUri)
                if (urlChecker.hasTargetPatternPath(targetPath)) {
                    mBottomView!!.historyButtonActivate(false)
                    mBottomView!!.logBtnOn()
                }
                urlChecker = UriChecker((mContext as ShoppingWebActivity).currentUri)
                if (urlChecker.isCartPage()) {
                    mBottomView!!.cartBtnOn()
                }
            }
        }
    }

    fun setNeedRefreshQoobo(needRefreshQoobo: Boolean) {
        this.mNeedRefreshQoobo = needRefreshQoobo
    }

    private fun requestQooboItemsApi() {
        mQooboAdapter.changeViewVisible(false)
        changeLoadingViewVisible(true)

        // An empty ship-to falls back to the first ship-to nation from AppUtils. The value is
        // stored, so a later setShipTo compares against it.
        if (TextUtils.isEmpty(mCurrentShipTo)) {
            mCurrentShipTo = AppUtils.getFirstShipToNation(mContext)
        }

        val requestUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetQooboRecommendLayer_500")
        val postData = CommJsonObject()
        postData.insert("type", mApiParams.type)
        postData.insert("keyword", mApiParams.keyword)
        postData.insert("gd_no", mApiParams.gdNo)
        if (TextUtils.isEmpty(mCurrentShipTo)) {
            mCurrentShipTo = AppUtils.getFirstShipToNation(mContext)
        }
        postData.insert("ship_to", mCurrentShipTo)

        val request: GsonRequest<QooboRecommendLayer> = VolleyRequestHelper.getInstance().createGsonRequest<QooboRecommendLayer>(QooboRecommendLayer::class.java, requestUrl, postData as JSONObject, object : GsonResponseListener<QooboRecommendLayer>(mContext) {
            override fun onResult(data: QooboRecommendLayer?) {
                mQooboAdapter.changeViewVisible(true)
                changeLoadingViewVisible(false)
                // Only a success clears the refresh flag and restarts the two-minute window, even
                // when data is null. A null body leaves the previous items in the adapter.
                setNeedRefreshQoobo(false)
                mCalledApiTime = System.currentTimeMillis()

                if (data != null) {
                    mQooboAdapter.bindData(data)
                    mQooboAdapter.notifyDataSetChanged()
                    // Both the adapter's own scroll state and the RecyclerView are reset to the
                    // top.
                    mQooboAdapter.scrollToPosition(0)
                    mQooboRecyclerView!!.scrollToPosition(0)
                }
            }
        }, object : CommNetWorkErrorListener() {
            override fun onNetworkError(error: VolleyError) {
                mQooboAdapter.changeViewVisible(false)
                changeLoadingViewVisible(false)
                // A failure forces the next bindData to request again, shows the retry layout and
                // sends a tracking call with the current goods number and referer values.
                setNeedRefreshQoobo(true)
                changeErrorRefreshLayout()
                WriteAccessLogger.requestTrackingAPI(mContext, "2757", mApiParams.gdNo, mApiParams.refererPageNo, mApiParams.refererValue, "", "", "")
            }
        })
        // The tag lets destroyView cancel every request sent by this popup instance.
        request.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }

    //마지막 호출이 2분이 지났는지 여부
    private val isCallApiBeforeTwoMinutes: Boolean
        get() = System.currentTimeMillis() - mCalledApiTime > 2 * 60 * 1000

    /**
     * Wires the retry button to send the request again, then shows the container and the error
     * layout. The loading toggle hides the error layout again when that retry starts.
     */
    private fun changeErrorRefreshLayout() {
        val refresh = mErrorRefreshView!!.findViewById<FrameLayout>(R.id.btn_qoobo_refresh)
        refresh.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                requestQooboItemsApi()
            }
        })
        mEntireLayout!!.visibility = View.VISIBLE
        mErrorRefreshView!!.visibility = View.VISIBLE
    }

    /**
     * The error layout is hidden on every call. Hiding the spinner also hides the whole container
     * and resets the adapter's best-seller layout.
     */
    private fun changeLoadingViewVisible(isShow: Boolean) {
        mErrorRefreshView!!.visibility = View.GONE
        if (isShow) {
            mEntireLayout!!.visibility = View.VISIBLE
            mLoadingView!!.visibility = View.VISIBLE
        } else {
            mEntireLayout!!.visibility = View.GONE
            mLoadingView!!.visibility = View.GONE
            mQooboAdapter.initBestSellerLayout()
        }
    }

    fun setShareEnable(shareEnable: Boolean) {
        if (mBottomView != null) {
            mBottomView!!.shareButtonActivate(shareEnable)
        }
    }

    /**
     * Both overloads write into the same params object, which is read when a request is built and
     * when a banner is picked, so they belong before bindData.
     */
    fun setApiParams(type: String?, keyword: String?, gdNo: String?, refererPN: String?, refererPV: String?) {
        mApiParams.setApiParams(type, keyword, gdNo, refererPN, refererPV)
    }

    fun setApiParams(refererPN: String?, refererPV: String?) {
        mApiParams.setApiParams(refererPN, refererPV)
    }

    fun destroyView() {
        // Cancels the pending requests tagged in requestQooboItemsApi, so Volley delivers no later
        // response or error to this popup's callbacks.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
    }

    /** 해외 뱅너 번호들 */
    private fun setBannerNo() {
        // Only SG and US set a number, so for any other nation the previous value stays. The type
        // check ignores case: "keyword" under SG picks the keyword banner, and any other type
        // keeps the default.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            mBannerNo = "1824034"
            if (mApiParams.type.equals("KEYWORD", ignoreCase = true)) {
                mBannerNo = "1824035"
            } else if (mApiParams.type.equals("GOODS", ignoreCase = true)) {
                mBannerNo = "1824037"
            }
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
            /** 미국**/
            mBannerNo = "192293"
            if (mApiParams.type.equals("KEYWORD", ignoreCase = true)) {
                mBannerNo = "196052"
            } else if (mApiParams.type.equals("GOODS", ignoreCase = true)) {
                mBannerNo = "196053"
            }
        }
    }

    /** 국내 배너 번호들 */
    private fun setBannerNoQb() {
        // Follows the same scheme with a fourth, best-seller case. Types outside the three named
        // ones keep the default number.
        mBannerNo = "190497"
        if (mApiParams.type.equals("KEYWORD", ignoreCase = true)) {
            mBannerNo = "197749"
        } else if (mApiParams.type.equals("GOODS", ignoreCase = true)) {
            mBannerNo = "197750"
        } else if (mApiParams.type.equals("BESTSELLERS", ignoreCase = true)) {
            mBannerNo = "190529"
        }
    }

    override fun dismiss() {
        // Rank data is saved before the window closes, on every path that calls dismiss, including
        // the bar buttons and the empty-space tap.
        mQooboAdapter.saveQooboRankData()
        super.dismiss()
    }

    override fun onDismiss() {
        dismiss()
    }
}
