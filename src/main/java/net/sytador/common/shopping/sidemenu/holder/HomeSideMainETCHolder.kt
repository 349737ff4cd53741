/*
 * Shows a grid of extra side-menu links, each a title with an icon loaded from local files. A tap
 * closes the drawer and opens the link's action as a web page. bindData hands the list to a
 * SideGridAdapter on the GridAdapterView, and getView sets each cell's text, starts an icon load
 * through setIconImage and attaches the click handler. When mFilePath is empty, bindData builds no
 * adapter, so no links are shown.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.jsonentity.SideMenuDataList.SecondDepthData
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LocalImageTask
import net.sytador.common.views.GridAdapterView

abstract class HomeSideMainETCHolder(itemView: View, private val mFilePath: String, private val mCurrentUrl: String) :
    MainBaseRecyclerViewAdapter<ArrayList<SideMenuDataList.SecondDepthData>?>(itemView) {

    private val mContext: Context
    private val mGridView: GridAdapterView
    private val rootLayout: LinearLayout
    private val mScaleFactor: Float
    private var etcData = ArrayList<SecondDepthData>()
    private var adapter: SideGridAdapter? = null

    init {
        mContext = itemView.context

        mGridView = itemView.findViewById(R.id.side_main_etc)
        rootLayout = itemView.findViewById(R.id.side_main_menu_root)
        // The scale factor is read once and applied to every loaded icon bitmap.
        mScaleFactor = AppUtils.getScaleFactor(mContext)
    }

    override fun bindData(secondDepthDataList: ArrayList<SecondDepthData>?) {
        if (secondDepthDataList == null) return

        etcData = secondDepthDataList

        // Needs both a non-empty list and a non-empty icon path; otherwise the grid keeps any
        // earlier adapter and only the root padding is cleared.
        if (etcData.size > 0 && !TextUtils.isEmpty(mFilePath)) {
            if (adapter == null) {
                adapter = SideGridAdapter(mContext, 0, etcData)
                mGridView.adapter = adapter
            } else {
                // On rebind, a fresh adapter replaces the old one, then the grid and the item view
                // are asked to refresh and re-measure.
                adapter = SideGridAdapter(mContext, 0, etcData)
                mGridView.adapter = adapter
                mGridView.notifyDataSetChanged()
                itemView.requestLayout()
            }
        } else {
            rootLayout.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Loads the file at localFilePath + normalState and, once it is delivered, draws the first
     * bitmap, scaled by mScaleFactor, above the text.
     */
    private fun setIconImage(icon: TextView, localFilePath: String, normalState: String) {
        object : LocalImageTask() {
            override fun onResultDelivery(bitmaps: Array<Bitmap>) {
                super.onResultDelivery(bitmaps)
                val iconNormal = AppUtils.getScaledDrawable(mContext, bitmaps[0], mScaleFactor)
                icon.setCompoundDrawablesWithIntrinsicBounds(null, iconNormal, null, null)
            }
        }.getBitmaps(localFilePath + normalState)
    }

    /**
     * The resource id passed in is 0 and goes unused, since getView inflates
     * view_main_side_etc_item itself.
     */
    inner class SideGridAdapter(context: Context, resource: Int, objects: List<SecondDepthData>) :
        ArrayAdapter<SecondDepthData>(context, resource, objects) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView

            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.view_main_side_etc_item, null)
            }

            val iconTextView = view!!.findViewById<TextView>(R.id.side_etc_text)
            iconTextView.text = getItem(position)!!.title
            setIconImage(iconTextView, mFilePath, getItem(position)!!.iconImage)
            // Every getView sets a new listener in place of the old one, so a recycled cell opens
            // the action for its current position.
            iconTextView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    drawerClose()
                    Handler().postDelayed(Runnable {
                        startWebActivity(getItem(position)!!.action, mCurrentUrl, true)
                    }, 250)
                }
            })

            return view
        }
    }

    abstract fun drawerClose()
}
