/*
 * Binds a four-column grid of side menu buttons, each a label with an icon read from a local file.
 * bindData swaps in the new list, and the inner ButtonAdapter reads it through dataList. Each
 * ButtonHolder sets the text, loads the icon and routes a tap to onClickButton. Four fixed action
 * schemes open native deal screens, and any other non-empty action opens a web page. In both cases
 * the subclass's drawerClose runs first and the screen starts 250 ms later.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.jsonentity.SideMenuDataList.SecondDepthData
import net.sytador.common.shopping.activities.TodaysSaleActivity
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.shopping.main.activities.DailyDealActivity
import net.sytador.common.shopping.main.activities.GroupBuyActivity
import net.sytador.common.shopping.main.activities.TimeSaleActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.LocalImageTask
import net.sytador.common.utils.database.PreferenceManager

/**
 * Deal buttons of the side menu with their icons, four to a row. Each icon file path is
 * mFilePath followed by the item's iconImage. The deal schemes open the native deal screens,
 * any other action a web page.
 */
abstract class HomeSideMainDealHolder(itemView: View, private val mFilePath: String, private val mCurrentUrl: String)
    : MainBaseRecyclerViewAdapter<ArrayList<SideMenuDataList.SecondDepthData>?>(itemView) {

    private val mRecyclerView: RecyclerView = itemView.findViewById(R.id.side_button_menu_grid)
    private var mAdapter: ButtonAdapter? = null
    private var dataList: ArrayList<SecondDepthData> = ArrayList()
    /**
     * Computed once per holder and applied to every icon bitmap before it is shown.
     */
    private val mScaleFactor: Float = AppUtils.getScaleFactor(context)

    init {
        mRecyclerView.layoutManager = GridLayoutManager(context, 4)
    }

    override fun bindData(secondDepthDataList: ArrayList<SecondDepthData>?) {
        // A null list leaves the buttons from the previous bind in place.
        if (secondDepthDataList == null) return

        dataList = secondDepthDataList
        // Setting the adapter the first time makes the grid read dataList. Later binds only
        // reassign the list and notify the adapter.
        if (mAdapter == null) {
            mAdapter = ButtonAdapter()
            mRecyclerView.adapter = mAdapter
        } else {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    private fun onClickButton(action: String?) {
        // A null or empty action does nothing at all; the drawer is not closed either.
        if (TextUtils.isEmpty(action)) return

        when (action) {
            "qoo10://todaysale" -> startActivity(TodaysSaleActivity::class.java)
            "qoo10://timesale" -> startActivity(TimeSaleActivity::class.java)
            "qoo10://dailydeal" -> startActivity(DailyDealActivity::class.java)
            "qoo10://groupbuy" -> startActivity(GroupBuyActivity::class.java)
            else -> {
                drawerClose()
                // The delay gives the drawer time to start closing before the page opens.
                itemView.postDelayed({ startWebActivity(action, mCurrentUrl, true) }, 250)
            }
        }
    }

    /**
     * Example: a tap on the time sale button while mCurrentUrl equals TimeSaleActivity's class
     * name closes the drawer and starts nothing.
     */
    private fun startActivity(activity: Class<*>) {
        drawerClose()
        // The screen that is already shown is not started again.
        if (activity.name == mCurrentUrl) return

        itemView.postDelayed({
            // Tracking data is cleared to empty strings just before the deal screen starts.
            PreferenceManager.getInstance(context).setTrackingData("", "")
            context.startActivity(Intent(context, activity))
        }, 250)
    }

    private inner class ButtonAdapter : RecyclerView.Adapter<ButtonHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ButtonHolder =
                ButtonHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_main_side_etc_item, parent, false))

        override fun onBindViewHolder(holder: ButtonHolder, position: Int) {
            holder.bindData(dataList[position])
        }

        override fun getItemCount(): Int = dataList.size
    }

    private inner class ButtonHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val textView: TextView = view.findViewById(R.id.side_etc_text)

        fun bindData(data: SecondDepthData) {
            // The label is looked up by language under the key ContentsHomeSideMenuButton2 and the
            // item's seqNo as text, with the title also passed in.
            textView.text = LanguageDataHelper.getInstance().getContentsMultiLangRes("ContentsHomeSideMenuButton2", "" + data.seqNo, data.title)
            if (!TextUtils.isEmpty(data.iconImage)) {
                // The icon loads asynchronously. When it arrives, the first bitmap is scaled and
                // set above the text.
                object : LocalImageTask() {
                    override fun onResultDelivery(bitmaps: Array<Bitmap>) {
                        super.onResultDelivery(bitmaps)
                        val icon = AppUtils.getScaledDrawable(context, bitmaps[0], mScaleFactor)
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null)
                    }
                }.getBitmaps(mFilePath + data.iconImage)
            }
            // The listener is set again on each bind, so a recycled holder acts on the item it now
            // shows.
            textView.setOnClickListener { onClickButton(data.action) }
        }
    }

    abstract fun drawerClose()
}
