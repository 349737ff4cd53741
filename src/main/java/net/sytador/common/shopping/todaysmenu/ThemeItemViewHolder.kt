/*
 * Binds one saved special entry to a row, showing its banner image, its title, a wish toggle and,
 * in select mode, a check box. Depending on the mode passed to bindData, a banner tap either flips
 * the item's selection in place or opens its link with a banner number added. Selection state is
 * stored on the data object itself, so the owner reads it back after onCheckSelectItem. Wish
 * changes, drawer closing and page opening are all handed to the listener.
 */
package net.sytador.common.shopping.todaysmenu

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.TodayThemeData
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WishSpecialDataHelper
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.qlibrary.utils.UriHelper

/**
 * itemView is nullable in the signature but asserted non-null, so passing null throws during
 * construction.
 */
class ThemeItemViewHolder(itemView: View?, private val mListener: TodayListView.TodayViewListener?, private val mImageOption: DisplayImageOptions) : RecyclerView.ViewHolder(itemView!!) {

    private var viewImageLeftLayout: RelativeLayout? = null

    private var themeImage: ImageView? = null
    private var leftCheckBox: ImageView? = null
    private var mWishBtn: ImageView? = null
    private var themeTitle: TextView? = null

    init {
        // The wish button is looked up here and made visible in init, so it is always shown on
        // this row type.
        mWishBtn = this.itemView.findViewById(R.id.theme_wish_btn)
        init()
    }

    private fun init() {
        viewImageLeftLayout = itemView.findViewById(R.id.image1_layout)
        themeImage = itemView.findViewById(R.id.theme_view_image1)
        leftCheckBox = itemView.findViewById(R.id.check_box1)
        themeTitle = itemView.findViewById(R.id.theme_title)
        mWishBtn?.visibility = View.VISIBLE
    }

    fun bindData(data: TodayThemeData.TodaySpecialData?, isSelectMode: Boolean) {
        // A null entry returns early, and the row keeps whatever it showed from its last bind.
        if (data == null) return

        val bannerImg = data.bannerImg
        displayImage(bannerImg, themeImage, data.isAdult)

        if (isSelectMode) {
            leftCheckBox!!.visibility = View.VISIBLE
        } else {
            leftCheckBox!!.visibility = View.GONE
        }

        if (data.isSelected) {
            leftCheckBox!!.setImageResource(R.drawable.btn_today_check_s)
        } else {
            leftCheckBox!!.setImageResource(R.drawable.btn_today_check_n)
        }

        // A null title leaves the previous text in place, which may come from an earlier bind of
        // this holder.
        if (data.title != null) {
            themeTitle!!.text = data.title
        }

        // Wish state is read from the helper by sid on every bind, not from the data object.
        val isAddWish = WishSpecialDataHelper.getInstance(itemView.context).isWishItem(data.sid)
        if (isAddWish) {
            mWishBtn!!.setImageResource(R.drawable.today_addicon_s)
        } else {
            mWishBtn!!.setImageResource(R.drawable.today_addicon_n)
        }

        // isAddWish is captured at bind time and sent unchanged. adapterPosition is read when the
        // click happens.
        mWishBtn!!.setOnClickListener { mListener?.onAddToWishSpecial(data.sid, isAddWish, adapterPosition) }

        // Each bind replaces the banner listener, so the behaviour follows the mode from the most
        // recent bindData call.
        if (isSelectMode) {
            viewImageLeftLayout!!.setOnClickListener(getCheckBoxListener(data, leftCheckBox))
        } else {
            viewImageLeftLayout!!.setOnClickListener {
                if (mListener != null) {
                    val connectUrl = data.connectUrl
                    val helper = UriHelper(connectUrl)
                    helper.addParameter("banner_no", getSpecialBannerNo(), true)

                    // The drawer is closed before the web page is started with the connect URL
                    // plus the banner_no parameter.
                    mListener.onCloseDrawer()
                    mListener.onStartWebActivity(helper.uri.toString())
                }
            }
        }
    }

    /**
     * Flips the selection flag on the shared data item, updates the given check icon, and then
     * tells the listener that a selection changed.
     */
    private fun getCheckBoxListener(item: TodayThemeData.TodaySpecialData, view: ImageView?): View.OnClickListener = View.OnClickListener {
        item.isSelected = !item.isSelected

        if (item.isSelected) {
            view!!.setImageResource(R.drawable.btn_today_check_s)
        } else {
            view!!.setImageResource(R.drawable.btn_today_check_n)
        }
        mListener?.onCheckSelectItem()
    }

    /**
     * The adult flag is passed to the loader together with the holder's display options and the
     * row's context.
     */
    private fun displayImage(image: String, imageView: ImageView?, isAdault: Boolean) {
        val imageLoader = Qoo10ImageLoader.getInstance()
        imageLoader.displayImage(itemView.context, image, imageView, mImageOption, isAdault)
    }

    // Banner number appended to special links, chosen by app package and service nation
    private fun getSpecialBannerNo(): String {
        // Two packages use a per-nation table, the QStyle package uses its own table, and any
        // other package gets an empty string. For example, the SG nation yields 1241964 under
        // either of the two packages and 2301179 under QStyle.
        return if (AppUtils.isAppPackage(CommApplication.sAppContext, "net.sytador.shopping.sg") || AppUtils.isAppPackage(CommApplication.sAppContext, "xyz.quube.mobile")) {
            when (DefaultDataManager.getInstance(CommApplication.sAppContext).getServiceNationType(CommApplication.sAppContext)) {
                ServiceNationType.SG -> "1241964"
                ServiceNationType.ID -> "66431"
                ServiceNationType.MY -> "203208"
                ServiceNationType.HK -> "179172"
                ServiceNationType.QB, ServiceNationType.US -> "184790"
                ServiceNationType.CN -> "206079"
                ServiceNationType.M18 -> "206082"
                ServiceNationType.IN -> "179746"
                ServiceNationType.JP -> ""
                // A null nation throws NoWhenBranchMatchedException in this branch, while the
                // QStyle branch maps null to an empty string.
                null -> throw NoWhenBranchMatchedException()
            }
        } else if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
            val serviceNationType = DefaultDataManager.getInstance(CommApplication.sAppContext).getServiceNationType(CommApplication.sAppContext)
            when (serviceNationType) {
                // Under QStyle these seven nations get an empty banner number.
                ServiceNationType.ID, ServiceNationType.CN, ServiceNationType.MY, ServiceNationType.HK, ServiceNationType.M18, ServiceNationType.QB, ServiceNationType.JP -> ""
                ServiceNationType.SG -> "2301179"
                ServiceNationType.US -> "204243"
                ServiceNationType.IN -> "179746"
                null -> ""
            }
        } else {
            ""
        }
    }
}
