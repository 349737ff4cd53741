/*
 * Bottom-anchored dialog that lists ship-to choices through ChangeShipToSelectorAdapter, which
 * also receives the change listener and so handles the item clicks. setShipToList marks the
 * selected code first. It fills the list only inside the callback that delivers the user's recent
 * ship-to cookie, so the rows and the scroll position appear once that value arrives.
 */
package net.sytador.common.views

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import net.sytador.common.R
import net.sytador.common.adapter.ChangeShipToSelectorAdapter
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.newweb.CommWebViewHolder

class ChangeShipToDealDialog(context: Context, theme: Int) : Dialog(context, theme) {

    private lateinit var mRecyclerView: RecyclerView
    /**
     * Created in the property initializer, which runs before init, so the adapter already exists
     * when init attaches it to the list.
     */
    private var mAdapter: ChangeShipToSelectorAdapter = ChangeShipToSelectorAdapter(context)

    init {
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

    fun setShipToList(selectedShipTo: String, list: ArrayList<SideMenuDataList.SecondDepthData>) {
        mAdapter.setSelectedShipTo(selectedShipTo)

        CommWebViewHolder.getUserRecentShipToCookie(object : CommWebViewHolder.DataReceivedListener {
            override fun onReceived(value: String) {
                // The cookie value is split on commas, so "KR,US" gives two entries and an empty
                // value gives one empty entry.
                val recentShipToNations = value.split(",")
                mAdapter.setData(list, recentShipToNations.toTypedArray())
                mAdapter.notifyDataSetChanged()
                // Scrolls only after the new data is set, so the selected position is looked up in
                // the current list.
                mRecyclerView.scrollToPosition(mAdapter.getSelectedPosition())
            }
        }, selectedShipTo)
    }

    fun setChangeListener(listener: ChangeShipToDealListener) {
        mAdapter.setListener(listener)
    }

    interface ChangeShipToDealListener {
        fun changedShipTo(code: String)

        fun dismiss()
    }
}
