/*
 * Shows a vertical list of side-menu groups. Each group is drawn by a nested
 * HomeSideMainSubMenuHolder, which gets the group's sub-items and a localized title. bindData
 * keeps the list in mOriginData, which SideMenu2Adapter reads by position. The nested holders pass
 * drawerClose back to this holder's subclass.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.jsonentity.SideMenuDataList.SecondDepthData
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.LanguageDataHelper

abstract class HomeSideMainMenu2Holder(itemView: View) : MainBaseRecyclerViewAdapter<ArrayList<SideMenuDataList.SecondDepthData>?>(itemView) {

    private val mContext: Context
    private val mRecyclerView: RecyclerView
    private var mAdapter: SideMenu2Adapter? = null
    private var mOriginData: ArrayList<SecondDepthData> = ArrayList()

    init{
        mContext = itemView.context
        mRecyclerView = itemView.findViewById(R.id.side_main_menu2)
    }

    override fun bindData(secondDepthDataList: ArrayList<SecondDepthData>?) {
        // A list equal to the current one, compared element by element through ArrayList.equals,
        // skips the rebind; an empty list is also ignored, so the previous groups stay shown.
        if (secondDepthDataList == null || mOriginData.equals(secondDepthDataList)) return

        if (secondDepthDataList.size > 0) {
            mOriginData = secondDepthDataList

            // The adapter and LinearLayoutManager are set up only once; later lists only trigger
            // notifyDataSetChanged.
            if (mAdapter == null) {
                mAdapter = SideMenu2Adapter()
                mRecyclerView.adapter = mAdapter
                mRecyclerView.layoutManager = LinearLayoutManager(mContext)
            } else {
                mAdapter!!.notifyDataSetChanged()
            }
        }
    }

    private inner class SideMenu2Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
                : RecyclerView.ViewHolder {
            // Each row's holder passes drawerClose on to this outer holder, so a tap inside any
            // group closes the same drawer.
            return object : HomeSideMainSubMenuHolder(getInflatedView(R.layout.view_main_side_sub_menu)) {
                override fun drawerClose() {
                    this@HomeSideMainMenu2Holder.drawerClose()
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val secondDepthData = mOriginData[position]

            // The title is looked up by the group's seqNo under the
            // ContentsHomeSideMenuGroupUpdate key, with the group's own title passed along as
            // well.
            val title: String = LanguageDataHelper.getInstance().getContentsMultiLangRes("ContentsHomeSideMenuGroupUpdate", "" + secondDepthData!!.seqNo, secondDepthData.title)

            val holderTemp = holder as HomeSideMainSubMenuHolder
            // Sub-items are bound before the title is set on the reused holder.
            holderTemp.bindData(secondDepthData.subItemList)
            holderTemp.setTitleText(title)
        }

        override fun getItemCount(): Int {
            return mOriginData.size
        }

        private fun getInflatedView(resId: Int): View {
            return LayoutInflater.from(mContext).inflate(resId, null)
        }
    }

    abstract fun drawerClose()
}
