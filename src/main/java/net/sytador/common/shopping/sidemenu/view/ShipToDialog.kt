/*
 * Shows a dialog listing ship-to destinations and saves the one the user selects as the delivery
 * nation code in PreferenceManager. The constructor reuses the shared search-filter layout and
 * shows only the close and select buttons. bindData fills the adapter and marks the initial
 * destination from AppUtils. On select, the code is saved ("ALL" when empty), a
 * SearchSideMenuListener context is told, and the dialog closes. Touching the list or the window
 * hides the soft keyboard.
 */
package net.sytador.common.shopping.sidemenu.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import net.sytador.common.R
import net.sytador.common.adapter.SearchFilterShippingAdapter
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.database.PreferenceManager

class ShipToDialog(private val mContext: Context) : Dialog(mContext) {

    /**
     * SHIP_FROM_TO mode; its selectedShippingItem supplies the code saved when the select button
     * is tapped.
     */
    private var mAvailableAdapter = SearchFilterShippingAdapter(mContext, SearchFilterShippingAdapter.ShippingType.SHIP_FROM_TO)

    // hides the soft keyboard when the list or the window is touched
    private val mTouchListener = View.OnTouchListener { _: View?, event: MotionEvent ->
        if (event.action == MotionEvent.ACTION_DOWN) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(findViewById<RecyclerView>(R.id.filter_recycler_view).windowToken, 0)
        }
        // Returning false leaves the touch unconsumed, so the list still scrolls and its rows
        // still get clicks after the keyboard is hidden.
        false
    }


    private val onClickListener = View.OnClickListener { v: View ->
        if (mAvailableAdapter.itemCount == 0)
            return@OnClickListener
        if (v === findViewById<Button>(R.id.btn_filter_select)) {
            var shipCode = mAvailableAdapter.selectedShippingItem.categoryCode
            // An empty or null code is stored as "ALL", for example a selected item with
            // categoryCode "" saves "ALL".
            shipCode = if (TextUtils.isEmpty(shipCode)) "ALL" else shipCode
            PreferenceManager.getInstance(mContext).setDeliveryNationCd(mContext, shipCode)
            // Only a hosting context that implements SearchSideMenuListener is notified; any other
            // context just gets the saved preference.
            if (mContext is SearchSideMenuListener) {
                mContext.onChangedShipTo()
            }
            dismiss()
        } else if (v === findViewById<ImageView>(R.id.btn_filter_close)) {
            dismiss()
        }
    }

    init {
        // Only the layout's own background shows.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Called before setContentView because Android requires window features to be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setContentView(R.layout.activity_search_filter)
        setCanceledOnTouchOutside(true)


        findViewById<ImageView>(R.id.btn_filter_close).setOnClickListener(onClickListener)

        findViewById<RecyclerView>(R.id.filter_recycler_view).layoutManager = LinearLayoutManager(mContext)
        // With no animator, a change in the selected row appears at once without change
        // animations.
        findViewById<RecyclerView>(R.id.filter_recycler_view).itemAnimator = null
        findViewById<Button>(R.id.btn_filter_select).setOnClickListener(onClickListener)

        findViewById<RecyclerView>(R.id.filter_recycler_view).setOnTouchListener(mTouchListener)
        window?.decorView?.setOnTouchListener(mTouchListener)

        // Runs after setContentView so the findViewById calls inside it find the inflated views.
        initShipAvailableFilterLayout()
        findViewById<RecyclerView>(R.id.filter_recycler_view).adapter = mAvailableAdapter
    }

    /**
     * A null list is ignored, leaving the adapter's earlier contents in place.
     */
    fun bindData(shipToList: ArrayList<SideMenuDataList.SecondDepthData>?) {
        shipToList?.run {
            val initShipToNation = AppUtils.getFirstShipToNation(mContext)
            mAvailableAdapter.bindData(shipToList, initShipToNation)
        }
    }

    private fun initShipAvailableFilterLayout() {
        findViewById<ImageView>(R.id.btn_filter_back).visibility = View.GONE
        findViewById<ImageView>(R.id.btn_filter_close).visibility = View.VISIBLE
        findViewById<TextView>(R.id.filter_title).setText(R.string.shipping_available)
        findViewById<Button>(R.id.btn_filter_search).visibility = View.GONE
        findViewById<Button>(R.id.btn_filter_reset).visibility = View.GONE
        findViewById<Button>(R.id.btn_filter_select).visibility = View.VISIBLE
    }

    override fun show() {
        // Scrolling first makes a reopened dialog start at the first destination rather than where
        // it was last left.
        findViewById<RecyclerView>(R.id.filter_recycler_view).scrollToPosition(0)
        super.show()
    }
}
