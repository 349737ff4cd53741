/*
 * Shows a side-menu block of deal links as a two-column grid and turns taps on them into screen
 * launches. bindData stores the list in dataList, and the inner SideAdapter reads that field at
 * bind time, so a refresh only needs notifyDataSetChanged. Each DealViewHolder keeps its row's
 * action string. A tap on one of four fixed action strings opens a native screen through
 * startActivity, and any other non-empty action opens a web page. Every launch calls the
 * subclass's drawerClose first and then runs 250 ms later.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.jsonentity.SideMenuDataList.SecondDepthData
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.shopping.activities.TodaysSaleActivity
import net.sytador.common.shopping.main.activities.DailyDealActivity
import net.sytador.common.shopping.main.activities.GroupBuyActivity
import net.sytador.common.shopping.main.activities.TimeSaleActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.views.itemdecoration.GridItemDecoration

abstract class HomeSideMainDealQuubeHolder(itemView: View, private val mCurrentUrl: String)
    : MainBaseRecyclerViewAdapter<ArrayList<SideMenuDataList.SecondDepthData>?>(itemView) {

    private val mRecyclerView: RecyclerView
    private var mAdapter: SideAdapter? = null
    private var dataList: ArrayList<SecondDepthData>
    private val mRootLayout: RelativeLayout

    init {
        mRecyclerView = itemView.findViewById<RecyclerView>(R.id.side_deal_grid)
        dataList = ArrayList()
        mRootLayout = itemView.findViewById<RelativeLayout>(R.id.side_deal_root)
        // Two equal columns; getItemCount pads odd lists so every row has two cells.
        mRecyclerView.setLayoutManager(GridLayoutManager(context, 2, RecyclerView.VERTICAL, false))
    }

    override fun bindData(secondDepthDataList: ArrayList<SecondDepthData>?) {
        // A null list leaves the current grid and data untouched.
        if (secondDepthDataList == null) {
            return
        }

        dataList = secondDepthDataList as ArrayList<SecondDepthData>

        if (dataList.size > 0) {
            // The adapter and the 1 dp item decoration are added only on the first non-empty bind,
            // because each addItemDecoration call adds another decoration to the RecyclerView.
            if (mAdapter == null) {
                mAdapter = SideAdapter()
                var itemDec = GridItemDecoration(AppUtils.dipToPx(context, 1f))
                mRecyclerView.addItemDecoration(itemDec)
                mRecyclerView.setAdapter(mAdapter)
            } else mAdapter!!.notifyDataSetChanged()
        } else {
            // An empty list collapses the whole block: its padding is cleared and the root is set
            // to GONE.
            mRootLayout.setPadding(0, 0, 0, 0)
            mRootLayout.visibility = View.GONE
        }
    }

    private inner class SideAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View = LayoutInflater.from(context).inflate(R.layout.side_deal_viewholder, parent, false)

            return DealViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Padding cells (ITEM_EMPTY) are pooled apart from data cells and never get text or an
            // action, so a tap on one is dropped by the empty-action check.
            if (getItemViewType(position) == ITEM_NORMAL) {
                (holder as DealViewHolder).textView
                    .text = LanguageDataHelper.getInstance().getContentsMultiLangRes("ContentsHomeSideMenuButton2", "" + dataList.get(position).seqNo, dataList.get(position).title)
                // A null action becomes an empty string, which the click listener treats as no
                // link.
                holder.action = dataList.get(position).action ?: ""
            }
        }

        // An odd count gets one empty cell so the two-column grid stays filled
        override fun getItemCount(): Int {
            return if (dataList.size % 2 == 0) dataList.size else dataList.size + 1
        }

        override fun getItemViewType(position: Int): Int {
            // Example: with 5 items getItemCount is 6, and position 5 is the only ITEM_EMPTY cell.
            return if (position >= dataList.size) ITEM_EMPTY
            else ITEM_NORMAL
        }
    }

    private inner class DealViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView
        var action: String = ""

        init {
            textView = itemView.findViewById(R.id.side_deal_title)
            textView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    if (TextUtils.isEmpty(action)) return

                    when (action) {
                        "qoo10://todaysale" -> startActivity(TodaysSaleActivity::class.java, mCurrentUrl)
                        "qoo10://timesale" -> startActivity(TimeSaleActivity::class.java, mCurrentUrl)
                        "qoo10://dailydeal" -> startActivity(DailyDealActivity::class.java, mCurrentUrl)
                        "qoo10://groupbuy" -> startActivity(GroupBuyActivity::class.java, mCurrentUrl)
                        else -> {
                            // Any action other than the four native screens goes to
                            // startWebActivity with the current page, after the drawer has been
                            // told to close.
                            drawerClose()
                            itemView.postDelayed(Runnable { startWebActivity(action, mCurrentUrl, true) }, 250)
                        }
                    }
                }
            })
        }
    }

    /**
     * Closes the drawer, then launches the activity unless currentUrl equals the class's fully
     * qualified name, in which case only the drawer closes.
     */
    private fun startActivity(activity: Class<*>, currentUrl: String?) {
        drawerClose()
        if (currentUrl != null && activity.getName().equals(currentUrl))
            return

        itemView.postDelayed(Runnable {
            // Tracking data is reset to empty values just before each native launch.
            PreferenceManager.getInstance(context)!!.setTrackingData("", "")

            val intent: Intent = Intent(itemView.context, activity)
            itemView!!.getContext().startActivity(intent)
        }, 250)
    }

    abstract fun drawerClose()

    companion object {
        // View types that SideAdapter uses to tell padding cells from data cells.
        private val ITEM_EMPTY = 0
        private val ITEM_NORMAL = 1
    }
}
