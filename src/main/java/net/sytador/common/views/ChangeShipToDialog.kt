/*
 * Bottom-anchored dialog listing ship-to nations from SecondDepthData rows, marking the selected
 * one with a colored title and a check icon. The selected code starts as
 * AppUtils.getFirstShipToNation and can be replaced with setShipTo. The inner adapter and view
 * holders read that code and the listener straight from the dialog. setShipToList swaps in the
 * rows, rebinds them and scrolls to the selected row, so setShipTo has to come first to affect
 * that scroll. Tapping a row's title reports its code to the listener and dismisses the dialog.
 */
package net.sytador.common.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.NationHashMap
import net.sytador.common.utils.ServiceNationType

class ChangeShipToDialog(context: Context, theme: Int) : Dialog(context, theme) {

    private var mAdapter: ChangeShipToAdapter = ChangeShipToAdapter()
    private lateinit var mSelectedShipTo: String
    private lateinit var mRecyclerView: RecyclerView
    private var mListener: ChangeShipToListener? = null

    init {
        // Default selection, used by binding and getSelectedPosition until setShipTo replaces it.
        mSelectedShipTo = AppUtils.getFirstShipToNation(context)

        window?.setGravity(Gravity.BOTTOM)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        setContentView(R.layout.view_change_ship_to_dialog)
        setCanceledOnTouchOutside(true)

        mRecyclerView = findViewById(R.id.change_ship_to_recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.adapter = mAdapter

        findViewById<TextView>(R.id.change_ship_to_close)
                .setOnClickListener { dismiss() }
    }

    fun setShipTo(shipTo: String) {
        mSelectedShipTo = shipTo
    }

    fun setShipToList(list: ArrayList<SideMenuDataList.SecondDepthData>?) {
        mAdapter.setData(list)
        mAdapter.notifyDataSetChanged()
        mRecyclerView.scrollToPosition(mAdapter.getSelectedPosition())
    }

    fun setChangeListener(listener: ChangeShipToListener) {
        mListener = listener
    }

    interface ChangeShipToListener {
        fun onChangedShipTo(code: String)
    }

    inner class ChangeShipToAdapter : RecyclerView.Adapter<ShipToViewHolder>() {

        private var mShipToList = ArrayList<SideMenuDataList.SecondDepthData>()

        override fun onCreateViewHolder(parent: ViewGroup, position: Int): ShipToViewHolder {
            val inflate = LayoutInflater.from(context).inflate(R.layout.item_change_ship_to, parent, false)
            return ShipToViewHolder(inflate)
        }

        override fun getItemCount(): Int {
            return mShipToList.size
        }

        override fun onBindViewHolder(holder: ShipToViewHolder, position: Int) {

            val data = mShipToList[position]
            var shipToCode = data.nationCode
            // A row with no nation code whose title is "ALL" in any case gets the code "ALL". Any
            // other blank code stays blank, and the holder then ignores clicks on that row.
            if (shipToCode.isNullOrEmpty()) {
                if ("ALL".equals(mShipToList[position].title, true)) {
                    shipToCode = "ALL"
                }
            }

            // The comparison ignores case, so "us" matches "US". The selected title color depends
            // on whether QB is a target nation.
            if (mSelectedShipTo.equals(shipToCode, ignoreCase = true)) {
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    holder.setTitleColor("#7240d5")
                } else {
                    holder.setTitleColor("#ff3f47")
                }
                holder.setCheckBoxVisible(true)
            } else {
                holder.setTitleColor("#525252")
                holder.setCheckBoxVisible(false)
            }

            holder.setTitle(shipToCode, mShipToList[position].title)
            holder.setItemCode(shipToCode)
        }

        fun setData(list: ArrayList<SideMenuDataList.SecondDepthData>?) {
            // A null list leaves the current rows in place; otherwise the adapter keeps the given
            // list object itself.
            list?.let { mShipToList = it }
        }

        /**
         * Compares the selection with each row's nationCode as stored, ignoring case. It returns
         * 0, the top row, when nothing matches or the list is empty.
         */
        fun getSelectedPosition(): Int {
            val size = mShipToList.size
            for (i in 0 until size) {
                val data = mShipToList[i]
                if (mSelectedShipTo.equals(data.nationCode, ignoreCase = true)) {
                    return i
                }
            }
            return 0
        }
    }


    inner class ShipToViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mTitle = itemView.findViewById<TextView>(R.id.change_ship_to_item_title)
        private val mCheckBox = itemView.findViewById<ImageView>(R.id.change_ship_to_check_view)

        var mItemCode: String = ""

        init {
            // Only the title is clickable. An empty code makes the tap do nothing; otherwise the
            // listener, if set, gets the code and the dialog closes.
            mTitle.setOnClickListener {
                if (!TextUtils.isEmpty(mItemCode)) {
                    mListener?.onChangedShipTo(mItemCode)
                    dismiss()
                }
            }
        }

        fun setTitle(code: String, title: String) {
            // Looks the code up in NationHashMap for a display name, and a missing or empty entry
            // falls back to the row title. For example, code "ALL" with no map entry shows its
            // title.
            var shipTo = NationHashMap.getInstance()[code]
            if (TextUtils.isEmpty(shipTo)) {
                shipTo = title
            }
            mTitle.text = shipTo
        }

        fun setTitleColor(color: String) {
            mTitle.setTextColor(Color.parseColor(color))
        }

        fun setCheckBoxVisible(visible: Boolean) {
            // INVISIBLE rather than GONE keeps the icon's space, so unselected rows have the same
            // layout as the selected one.
            if (visible) {
                mCheckBox.visibility = View.VISIBLE
            } else {
                mCheckBox.visibility = View.INVISIBLE
            }
        }

        fun setItemCode(code: String) {
            mItemCode = code
        }

    }
}
