/*
 * Drives the header row of the today list, which switches between a default layout and an edit
 * layout with select-all, cancel and delete controls. Clicks change the local mode and report it
 * to the listener, which owns the items and performs deletion. bindData must store the tab before
 * the all-items button can be labelled, because initSelect builds that label from the tab. Every
 * mode switch clears the select-all check and greys the delete button.
 */
package net.sytador.common.shopping.todaysmenu

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.shopping.search.keyword.holder.ViewHolder
import net.sytador.common.utils.AppUtils

class HeaderViewHolder(itemView: View, private val mListener: TodayListView.TodayViewListener?) : ViewHolder(itemView), View.OnClickListener {

    private var defaultLayout: RelativeLayout? = null
    private var editLayout: RelativeLayout? = null
    private var btnSelectAll: LinearLayout? = null
    private var btnEdit: TextView? = null
    private var btnAllItem: TextView? = null
    private var btnCancel: TextView? = null
    private var btnDelete: TextView? = null
    private var ivCheck: ImageView? = null
    /**
     * Every mode switch resets this to false, so it only carries state within one edit session.
     */
    private var isCheckAll: Boolean = false
    /**
     * This is null until bindData runs. While it is null, initSelect leaves the all-items button
     * text and icons untouched.
     */
    private var currentTab: TodayListView.Type? = null

    init {
        defaultLayout = itemView.findViewById(R.id.default_layout)
        editLayout = itemView.findViewById(R.id.edit_layout)
        btnSelectAll = itemView.findViewById(R.id.btn_select_all)
        btnEdit = itemView.findViewById(R.id.btn_edit)
        btnAllItem = itemView.findViewById(R.id.btn_allItem)
        btnCancel = itemView.findViewById(R.id.btn_cancel)
        btnDelete = itemView.findViewById(R.id.btn_delete)
        ivCheck = itemView.findViewById(R.id.item_check)
        // This must run after the lookups, because init wires listeners onto those views and shows
        // the default layout. currentTab is still null at this point.
        init()
    }

    private fun init() {
        ivCheck?.setImageResource(R.drawable.btn_today_check_n)

        btnEdit?.setOnClickListener(this)
        btnSelectAll?.setOnClickListener(this)
        btnCancel?.setOnClickListener(this)
        btnDelete?.setOnClickListener(this)
        btnAllItem?.setOnClickListener(this)
        isCheckAll = false
        activateSelectMode()
    }

    private fun activateSelectMode() {
        // The non-null assertions require both layout ids to be in the inflated view. Otherwise
        // the constructor throws, since init reaches this method.
        defaultLayout!!.visibility = View.VISIBLE
        editLayout!!.visibility = View.GONE
        initSelect()
    }

    private fun activateDeleteMode() {
        defaultLayout!!.visibility = View.GONE
        editLayout!!.visibility = View.VISIBLE
        initSelect()
    }

    /**
     * True paints the delete label in the theme colour and false paints it grey. initSelect always
     * passes false after clearing the check.
     */
    fun setBtnDelete(isCheck: Boolean) {
        if (isCheck) {
            btnDelete!!.setTextColor(context.resources.getColor(R.color.theme_color))
        } else {
            btnDelete!!.setTextColor(Color.parseColor("#c2c2c2"))
        }
    }

    /**
     * This returns to the default layout by first notifying the listener with false and then
     * switching views. bindData switches back without notifying.
     */
    fun setSelectMode() {
        mListener?.onClickSelectMode(false)
        activateSelectMode()
    }

    private fun setEditMode() {
        mListener?.onClickSelectMode(true)
        activateDeleteMode()
    }

    /**
     * Resets the check and rebuilds the all-items button for the current tab. For example, WISH
     * gets a trailing space, 3 dp padding, and a wish icon on the left plus the arrow on the
     * right, while GOODS and THEME get 5 dp and the arrow only.
     */
    private fun initSelect() {
        isCheckAll = false
        ivCheck!!.setImageResource(R.drawable.btn_today_check_n)
        setBtnDelete(isCheckAll)

        if (currentTab == TodayListView.Type.GOODS) {
            btnAllItem!!.text = context.getString(R.string.today_all_items)
            btnAllItem!!.compoundDrawablePadding = AppUtils.dipToPx(context, 5f)
            btnAllItem!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_today_arrow, 0)
        } else if (currentTab == TodayListView.Type.THEME) {
            btnAllItem!!.text = context.getString(R.string.today_all_specials)
            btnAllItem!!.compoundDrawablePadding = AppUtils.dipToPx(context, 5f)
            btnAllItem!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_today_arrow, 0)

        } else if (currentTab == TodayListView.Type.WISH) {
            btnAllItem!!.text = "${context.getString(R.string.today_wish_items)} "
            btnAllItem!!.compoundDrawablePadding = AppUtils.dipToPx(context, 3f)
            btnAllItem!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_today_wishlisticon, 0, R.drawable.btn_today_arrow, 0)
        }
    }

    /**
     * One listener serves all five buttons, so the clicked view is matched by identity against the
     * stored references.
     */
    override fun onClick(v: View) {
        if (v === btnEdit) {
            setEditMode()

        } else if (v === btnCancel) {
            setSelectMode()

        } else if (v === btnSelectAll) {
            // Without a listener the tap is ignored, and the check state and icon stay as they
            // were.
            if (mListener != null) {
                // For example, starting unchecked, a tap sets isCheckAll to true, shows the
                // selected icon and sends true. A second tap sends false.
                isCheckAll = !isCheckAll
                if (isCheckAll) {
                    ivCheck!!.setImageResource(R.drawable.btn_today_check_s)
                } else {
                    ivCheck!!.setImageResource(R.drawable.btn_today_check_n)
                }
                mListener.onClickAllSelectMode(isCheckAll)
            }
        } else if (v === btnDelete) {
            mListener?.onClickDelete()

        } else if (v === btnAllItem) {
            if (mListener != null) {
                // The drawer is closed before the listener is asked to show the full list.
                mListener.onCloseDrawer()
                mListener.onClickSeeAll()
            }
        }
    }

    /**
     * The tab is stored first so the reset below labels the button for it. When isSelectMode is
     * true, the current layout and label are kept unchanged.
     */
    fun bindData(isSelectMode: Boolean, tab: TodayListView.Type) {
        currentTab = tab
        if (!isSelectMode) {
            activateSelectMode()
        }
    }
}
