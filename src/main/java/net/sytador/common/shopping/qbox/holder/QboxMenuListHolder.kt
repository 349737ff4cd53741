/*
 * Builds a list row that holds its own nested list of menu entries: one title row with an icon,
 * then link rows that may show a badge count. Subclasses add the entries in initMenuData. The base
 * init calls it after setting the view type constants and before attaching the adapter, so it runs
 * before any subclass property is initialized. bindData stores the badge counts and rebinds every
 * entry, and a tap on a row opens its link.
 */
package net.sytador.common.shopping.qbox.holder

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.shopping.qbox.data.BadgeCountInfo
import net.sytador.common.utils.AppUtils

abstract class QboxMenuListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val mMenuView: RecyclerView
    private val mAdapter: MenuAdapter
    private var mData: ArrayList<MenuData>
    private var mBadgeInfo: BadgeCountInfo? = null
    private val TYPE_TITLE: Int
    private val TYPE_MENU: Int

    init {
        mMenuView = itemView.findViewById(R.id.qbox_menu_list_view)
        mAdapter = MenuAdapter(itemView.context)
        mData = ArrayList()
        // These must be set before initMenuData runs, because each MenuData constructor copies one
        // of them into viewType.
        TYPE_TITLE = 0
        TYPE_MENU = 1

        initMenuData()

        mMenuView.layoutManager = LinearLayoutManager(itemView.context)
        mMenuView.adapter = mAdapter
    }

    abstract fun initMenuData()

    protected fun addMenuItem(title: Int, link: String, badgeId: Int) {
        mData.add(MenuData(title, link, badgeId))
    }

    protected fun addMenuItem(iconResId: Int, titleResId: Int) {
        mData.add(MenuData(iconResId, titleResId))
    }

    /**
     * Drops every entry by swapping in a new list; the adapter reads mData on each call but only
     * redraws after notifyDataSetChanged.
     */
    protected fun initializeData() {
        mData = ArrayList()
    }

    protected fun notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged()
    }

    fun bindData(badgeInfo: BadgeCountInfo) {
        mBadgeInfo = badgeInfo
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Caps the text at two digits and hides zero: 150 gives "99+", 7 gives "7", and 0 gives an
     * empty string that hides the badge.
     */
    private fun getBadgeCountToString(badgeCount: Int): String {
        val resultCount = when {
            badgeCount > 99 -> "99+"
            badgeCount == 0 -> ""
            else -> badgeCount.toString()
        }
        return resultCount
    }

    inner class MenuAdapter(val context: Context) : RecyclerView.Adapter<ItemViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            // Title rows and menu rows inflate different layouts, so the views found in
            // ItemViewHolder differ by type.
            val resId = if (viewType == TYPE_TITLE) {
                R.layout.qbox_title_item_view
            } else {
                R.layout.qbox_menu_item_view
            }

            val itemView = LayoutInflater.from(context).inflate(resId, parent, false)
            return ItemViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val data = mData[position]
            holder.titleView?.setText(data.titleResId)
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The seller Qstore row is picked out by its title resource, and its link is
                    // given to the system as a view intent; a failure such as no app to handle it
                    // is printed and ignored.
                    if (data.titleResId == R.string.qbox_seller_qstore) {
                        try {
                            var sellerQStoreIntent = Intent(Intent.ACTION_VIEW, Uri.parse(data.link))
                            itemView.context.startActivity(sellerQStoreIntent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        // The order and my-list rows hold paths on the site; the seller rows hold
                        // whole addresses.
                        val url = if (data.link.startsWith("/")) AppInitializer.sApplicationInfo.webSiteUrl + data.link else data.link
                        AppUtils.startActivityWithUrl(itemView.context, url)
                    }
                }
            })

            // Until bindData has run, badge views keep whatever visibility they already have.
            mBadgeInfo?.let {
                val badgeCountText = getBadgeCountToString(it.getBadgeCount(data.badgeId))
                if (!TextUtils.isEmpty(badgeCountText)) {
                    holder.badgeView?.visibility = View.VISIBLE
                    holder.badgeView?.text = badgeCountText
                } else {
                    holder.badgeView?.visibility = View.GONE
                }
            }

            // Only title rows have an icon to set; menu rows keep an iconResId of 0.
            if (holder.itemViewType == TYPE_TITLE) {
                holder.iconView?.setImageResource(data.iconResId)
            }
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        override fun getItemViewType(position: Int): Int {
            return if (mData.isNotEmpty()) {
                mData[position].viewType
            } else {
                super.getItemViewType(position)
            }
        }
    }

    inner class ItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Nullable because a view missing from the inflated layout yields null.
         */
        internal var iconView: ImageView? = view.findViewById(R.id.title_icon_view)
        internal var titleView: TextView? = view.findViewById(R.id.qbox_menu_title)
        internal var badgeView: TextView? = view.findViewById(R.id.qbox_menu_badge)

        init {
            // Badge text colour depends on which app package is running; in any other package the
            // layout's colour stays.
            if (AppUtils.isQStyleInPackage(itemView.context)) {
                badgeView?.setTextColor(Color.parseColor("#5acc23"))
            } else if (AppUtils.isM18Package(CommApplication.sAppContext)) { // M18 badge
                badgeView?.setTextColor(Color.parseColor("#ff2e79"))
            }
        }
    }

    inner class MenuData {
        internal var iconResId = 0
        internal var titleResId = 0
        internal var link = ""
        internal var badgeId = 0
        internal var viewType = 0

        constructor(iconResId: Int, titleResId: Int) {
            this.iconResId = iconResId
            this.titleResId = titleResId
            viewType = TYPE_TITLE
            // Title rows have no link.
            badgeId = BadgeCountInfo.NON_BADGE
        }

        /**
         * For link rows, badgeId is the key passed to getBadgeCount when the row is bound.
         */
        constructor(title: Int, link: String, badgeId: Int) {
            titleResId = title
            this.link = link
            this.badgeId = badgeId
            viewType = TYPE_MENU
        }
    }
}
