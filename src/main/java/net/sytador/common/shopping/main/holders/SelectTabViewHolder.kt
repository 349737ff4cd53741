/*
 * Drives a tab row with a ship-to selector and gender tabs, leaving the reaction to changes to
 * subclasses through onChangedShipTo and onChangedGender. The constructor collects the gender tabs
 * and wires both click paths. bind pushes the current gender, ship-to code and ship-to list into
 * the row. The holder keeps the selected code and list and hands them to whichever dialog opens,
 * and enableTab turns off both the gender clicks and the ship-to dialog.
 */
package net.sytador.common.shopping.main.holders

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList.SecondDepthData
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.shopping.activities.BestSellerActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.views.ChangeShipToDealDialog
import net.sytador.common.views.ChangeShipToDialog

abstract class SelectTabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var context: Context = itemView.context
    private var tabShipTo: TextView
    private var tabGenderLayout: LinearLayout
    private var tabGenders = ArrayList<TextView>()

    private var shipToList = ArrayList<SecondDepthData>()
    /**
     * Shown until the first bind replaces it.
     */
    private var selectedShipTo = AppUtils.getFirstShipToNation(itemView.context)
    private var enableTab = true

    init {
        tabShipTo = itemView.findViewById(R.id.select_tab_ship_to)
        tabGenderLayout = itemView.findViewById(R.id.select_tab_gender)

        val count = tabGenderLayout.childCount
        (0 until count).forEach {
            val tabGender = tabGenderLayout.getChildAt(it)
            if (tabGender is TextView) {
                tabGender.setOnClickListener {
                    if (enableTab) {
                        // The tab is highlighted before the subclass is told, so the selection is
                        // already updated when onChangedGender runs.
                        setGender(tabGender.tag.toString())
                        onChangedGender(tabGender.tag.toString())
                    }
                }
                tabGenders.add(tabGender)
            }
        }

        tabShipTo.text = selectedShipTo

        tabShipTo.setOnClickListener {
            if (enableTab) {
                // The dialog type depends on the hosting screen: a BestSellerActivity gets
                // ChangeShipToDialog, and any other context gets ChangeShipToDealDialog.
                if (context is BestSellerActivity) {
                    var shipToDialog = ChangeShipToDialog(itemView.context, R.style.ChangeShipToDialog)
                    shipToDialog.setChangeListener(object : ChangeShipToDialog.ChangeShipToListener {
                        override fun onChangedShipTo(code: String) {
                            selectedShipTo = code
                            // Qualified because the listener interface declares its own
                            // onChangedShipTo; an unqualified call would invoke the listener
                            // itself again.
                            this@SelectTabViewHolder.onChangedShipTo(code)
                            CommWebViewHolder.setUserRecentShipToCookie(code)
                        }
                    })
                    shipToDialog.setShipTo(selectedShipTo)
                    shipToDialog.setShipToList(shipToList)
                    shipToDialog.show()
                } else {
                    var shipToDialog = ChangeShipToDealDialog(itemView.context, R.style.ChangeShipToDialog)
                    shipToDialog.setChangeListener(object : ChangeShipToDealDialog.ChangeShipToDealListener {
                        override fun changedShipTo(code: String) {
                            selectedShipTo = code
                            // This listener's callback is named changedShipTo, so the unqualified
                            // call already reaches the holder's abstract method.
                            onChangedShipTo(code)
                            CommWebViewHolder.setUserRecentShipToCookie(code)
                        }

                        override fun dismiss() {
                            shipToDialog.dismiss()
                        }
                    })
                    shipToDialog.setShipToList(selectedShipTo, shipToList)
                    shipToDialog.show()
                }
            }
        }
    }

    abstract fun onChangedShipTo(code: String)
    abstract fun onChangedGender(code: String)

    fun bind(gender: String, shipTo: String, list: ArrayList<SecondDepthData>?, visibleGender: Boolean) {
        setGender(gender)

        if (visibleGender) {
            tabGenderLayout.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the gender area's space in the layout while hiding it.
            tabGenderLayout.visibility = View.INVISIBLE
        }

        selectedShipTo = shipTo
        // The match ignores case, so "all" or "All" is stored and shown as "ALL"; other codes are
        // kept as given.
        if ("all".equals(selectedShipTo, true)) {
            selectedShipTo = "ALL"
        }
        tabShipTo.text = selectedShipTo

        // A null list keeps the previously bound list, and a non-null one is stored by reference.
        list?.let {
            this.shipToList = it
        }
    }

    fun bind(gender: String, shipTo: String, list: ArrayList<SecondDepthData>?) {
        bind(gender, shipTo, list, true)
    }

    fun enableTab(enable: Boolean) {
        enableTab = enable
    }

    private fun setGender(gender: String) {
        val count = tabGenders.size
        (0 until count).forEach {
            // Tags are compared ignoring case, e.g. gender "f" selects a tab tagged "F"; if no tag
            // matches, every tab ends up unselected.
            tabGenders[it].isSelected = tabGenders[it].tag.toString().equals(gender, true)
        }
    }

}
