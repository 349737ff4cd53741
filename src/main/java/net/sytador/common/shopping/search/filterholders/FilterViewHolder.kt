/*
 * Base holder for a collapsible search filter section. It looks up the header arrow, title and
 * value views and forwards filter changes to an optional ChangeFilterListener. Subclasses set the
 * title and value text, switch the value colour between the theme colour and gray, and flip the
 * arrow drawable with setOpenContentView. The setChange methods do nothing until setListeners
 * supplies a listener.
 */
package net.sytador.common.shopping.search.filterholders

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder

open class FilterViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

    private var mBtnClose: ImageView
    private var mTitleTextView: TextView
    private var mTitleValueView: TextView

    private var mFilterListener: ChangeFilterListener? = null
    private var visible: Boolean = false

    init {
        mBtnClose = itemView.findViewById(R.id.arrow_image)
        mTitleTextView = itemView.findViewById(com.m18.mobile.android.R.id.title_text)
        mTitleValueView = itemView.findViewById(R.id.value_text)
    }

    fun setListeners(filterListener: ChangeFilterListener?) {
        mFilterListener = filterListener
    }

    /**
     * Null or empty input leaves the current title in place rather than clearing it.
     */
    fun setTitleText(title: String?) {
        if (!TextUtils.isEmpty(title)) {
            mTitleTextView.text = title
        }
    }

    /**
     * Follows the same rule as setTitleText: null or empty values are ignored, so an earlier value
     * stays on screen.
     */
    fun setTitleValue(value: String?) {
        if (!TextUtils.isEmpty(value)) {
            mTitleValueView.text = value
        }
    }

    fun setChangeValueText() {
        mTitleValueView.setTextColor(context.resources.getColor(R.color.theme_color))
    }

    fun setDefaultValueText() {
        mTitleValueView.setTextColor(Color.parseColor("#575757"))
    }

    /**
     * An open section shows the close drawable and a collapsed one shows the open drawable; the
     * flag is only stored here and read by nothing else in this class.
     */
    fun setOpenContentView(visible: Boolean) {
        this.visible = visible
        if (this.visible) {
            mBtnClose.setBackgroundResource(R.drawable.btn_search_filter_close)
        } else {
            mBtnClose.setBackgroundResource(R.drawable.btn_search_filter_open)
        }
    }

    fun setChangeDeliveryType(checkArray: BooleanArray?) {
        mFilterListener?.changeDeliveryType(checkArray)
    }

    fun setChangeDealsType(checkArray: BooleanArray?) {
        mFilterListener?.changeDealsType(checkArray)
    }

    fun setChangePriceValue(min: String?, max: String?) {
        mFilterListener?.changePriceValue(min, max)
    }


    /**
     * Callbacks for the delivery and deal checkbox arrays, a price range passed as strings, and a
     * request to scroll to a position.
     */
    interface ChangeFilterListener {
        fun changeDeliveryType(checkArray: BooleanArray?)

        fun changeDealsType(checkArray: BooleanArray?)

        fun changePriceValue(min: String?, max: String?)

        fun scrollTop(position: Int)
    }
}
