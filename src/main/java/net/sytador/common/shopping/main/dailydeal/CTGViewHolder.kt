/*
 * Builds a horizontally scrolling row of category icon buttons inside a recycler item and keeps
 * one of them marked as selected. bindData hands the items to an IconAsyncTask whose background
 * step does no work. Its onPostExecute runs on the main thread: it builds one IconView per item
 * through getCategoryIcon, optionally appends a share-plus entry, replaces the row's children,
 * then calls changeSelectedState. That method marks the icon whose tag matches and posts a smooth
 * scroll to it. A scroll listener registered in init shows or hides the edge gradients, and
 * tapping an icon calls the subclass's changeCTG before reselecting.
 */
package net.sytador.common.shopping.main.dailydeal

import android.graphics.Color
import android.graphics.Typeface
import android.os.AsyncTask
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import java.lang.ref.WeakReference
import java.util.ArrayList

import net.sytador.common.R
import net.sytador.common.jsonentity.DataList.DataItem
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.views.IconView

abstract class CTGViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<List<DataItem>>(itemView) {

    private val mCategoryLayout: LinearLayout = itemView.findViewById(R.id.category_btn_layout)
    private val categoryScrollView: HorizontalScrollView = itemView.findViewById(R.id.category_btn_scroll_layout)
    private val mGradationLeft = itemView.findViewById<ImageView>(R.id.gradation_left)
    private val mGradationRight = itemView.findViewById<ImageView>(R.id.gradation_right)
    private val mUnderLine: View = itemView.findViewById(R.id.underline)

    /**
     * Holds the last icon that matched a selection. It is not cleared when a later selection
     * matches nothing, so the posted scroll then returns to the old icon.
     */
    private var mSelectedIconView: IconView? = null
    /**
     * Copied into the task at the moment bindData starts it, so it must be set before bindData to
     * affect that bind.
     */
    private var existSharePlusItem = false

    init {
        mUnderLine.setBackgroundColor(Color.parseColor("#e8e8e8"))

        // The listener is on the view tree, so it runs on scroll changes anywhere in the tree, but
        // it always reads this scroll view's offset. Example: with content 1000 px wide in a 400
        // px viewport, the maximum scroll is 600. The left fade shows from scrollX 70, and the
        // right fade hides once scrollX passes 520.
        categoryScrollView.viewTreeObserver.addOnScrollChangedListener {
            val scrollX = categoryScrollView.scrollX
            val width = mCategoryLayout.width
            val fullScrollWidth = width

            val displayWidth = categoryScrollView.width
            if (scrollX < 70) {
                mGradationLeft.visibility = View.GONE
            } else {
                mGradationLeft.visibility = View.VISIBLE
            }

            if (scrollX > fullScrollWidth - displayWidth - 80) {
                mGradationRight.visibility = View.GONE
            } else {
                mGradationRight.visibility = View.VISIBLE
            }
        }
    }

    abstract fun changeCTG(ctg: String)

    fun bindData(dataList: List<DataItem>?, currentCtg: String, localFilePath: String?) {
        if (dataList == null || dataList.isEmpty()) {
            return
        }

        // A null path becomes an empty string before it reaches the icon views.
        makeIconList(dataList, localFilePath ?: "", currentCtg)
    }

    fun setExistSharePlusItem(exist: Boolean) {
        existSharePlusItem = exist
    }

    private fun makeIconList(parsingDataList: List<DataItem>, localFilePath: String, currentCtg: String) {
        // Each bind starts a new task. Every onPostExecute clears the row before refilling it, so
        // whichever task finishes last decides the icons shown.
        IconAsyncTask(this, parsingDataList, localFilePath, currentCtg, existSharePlusItem).execute()
    }

    private fun getCategoryIcon(ctgData: DataItem, localFilePath: String, currentCtg: String): IconView {
        val width = AppUtils.dipToPx(context, 65f)
        val iconView = IconView(context)

        // Action "11", compared case-insensitively, gets bundled drawables and a plain title.
        // Other items get images from localFilePath only when iconImage is set.
        if ("11".equals(ctgData.action, true)) {
            iconView.setIconImage(R.drawable.shareplus_cateicon, R.drawable.shareplus_cateicon, R.drawable.shareplus_cateicon)
        } else if (ctgData.iconImage != null) {
            iconView.setIconImage(localFilePath, ctgData.iconImage, ctgData.iconImage2, ctgData.iconImage2)
        }

        iconView.tag = ctgData.action
        iconView.setOnClickListener { v ->
            if (v.tag != null && v.tag is String) {
                val ctg = v.tag as String
                changeCTG(ctg)
                changeSelectedState(ctg)
            }
        }

        // Each button is 65 x 82 dp, with a square icon sized from category_btn_width and centred
        // horizontally.
        val layoutParams = RelativeLayout.LayoutParams(width, AppUtils.dipToPx(context, 82f))
        iconView.layoutParams = layoutParams
        iconView.gravity = Gravity.CENTER_VERTICAL
        val icon = context.resources.getDimensionPixelOffset(R.dimen.category_btn_width)

        val iconParam = RelativeLayout.LayoutParams(icon, context.resources.getDimensionPixelOffset(R.dimen.category_btn_width))
        iconParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        iconView.getmIcon().layoutParams = iconParam

        if ("11".equals(ctgData.action, true)) {
            iconView.setTitle(ctgData.title)
        } else if (!TextUtils.isEmpty(ctgData.seqNo) && !TextUtils.isEmpty(ctgData.title)) {
            iconView.setMultiTitle("DealCTGMultiLang", ctgData.seqNo, ctgData.title)
        }

        val titleParam = RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleParam.addRule(RelativeLayout.BELOW, R.id.shopping_home_group_icon)
        iconView.getmTitle().layoutParams = titleParam
        iconView.getmTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelOffset(R.dimen.bestseller_category_text_size).toFloat())
        iconView.getmTitle().setTextColor(context.resources.getColor(R.color.bestseller_category_text_color))

        iconView.getmTitle().maxLines = 1
        iconView.setRootPadding()

        // Selection is shown through the selected state and the bold title, not through the
        // selected line.
        iconView.getmSelectedLine().visibility = View.INVISIBLE

        if (currentCtg.equals(ctgData.action, ignoreCase = true)) {
            iconView.getmIcon().isSelected = true
            iconView.getmTitle().isSelected = true
            iconView.getmTitle().setTypeface(null, Typeface.BOLD)
        }

        return iconView
    }

    private fun changeSelectedState(ctg: String) {
        try {
            // Every child is expected to be an IconView tagged with an action string. A failed
            // cast or a null tag throws, is caught below, and also skips the scroll.
            for (i in 0 until mCategoryLayout.childCount) {
                val iconView = mCategoryLayout.getChildAt(i) as IconView
                val ctgAction = iconView.tag as String

                if (ctg.equals(ctgAction, ignoreCase = true)) {
                    iconView.getmIcon().isSelected = true
                    iconView.getmTitle().isSelected = true
                    iconView.getmTitle().setTypeface(null, Typeface.BOLD)
                    mSelectedIconView = iconView

                } else {
                    iconView.getmIcon().isSelected = false
                    iconView.getmTitle().isSelected = false
                    iconView.getmTitle().setTypeface(Typeface.DEFAULT)
                }

            }
            // The scroll is posted so it runs after this call returns, by which time newly added
            // icons have usually been laid out and x holds their position. smoothScrollTo aligns
            // the icon's left edge with the viewport, clamped at both ends.
            categoryScrollView.post(object : Runnable {
                override fun run() {
                    val selectedIconView = mSelectedIconView
                    if (selectedIconView != null) {
                        categoryScrollView.smoothScrollTo(selectedIconView.x.toInt(), 0)
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setUnderLineGone() {
        mUnderLine.visibility = View.GONE
    }

    fun setGroupBuyUnderLine() {
        // Also makes the line visible again after setUnderLineGone.
        mUnderLine.setBackgroundColor(Color.parseColor("#e0e0df"))
        mUnderLine.visibility = View.VISIBLE
    }

    private class IconAsyncTask(viewHolder: CTGViewHolder,
                                private val parsingDataList: List<DataItem>,
                                private val localFilePath: String,
                                private val currentCtg: String,
                                private val existSharePlusItem: Boolean) : AsyncTask<Void, Void, ArrayList<IconView>>() {

        /**
         * A weak reference lets the holder be collected while the task is pending. If it has been
         * collected, the result is dropped.
         */
        private val viewHolderReference: WeakReference<CTGViewHolder> = WeakReference(viewHolder)
        /**
         * Read in the constructor, which runs on the thread that called bindData.
         */
        private var sharePlusTitle: String = viewHolder.context.resources.getString(R.string.group_buy_share_plus_ctg)

        override fun doInBackground(vararg params: Void): ArrayList<IconView> {
            // Icon views are built on the main thread in onPostExecute.
            return ArrayList()
        }

        override fun onPostExecute(iconList: ArrayList<IconView>) {
            val viewHolder = viewHolderReference.get()
            if (viewHolder != null) {
                for (i in parsingDataList.indices) {
                    iconList.add(viewHolder.getCategoryIcon(parsingDataList[i], localFilePath, currentCtg))
                }

                if (existSharePlusItem) {
                    // The share-plus entry is appended after all data items, so it sits at the
                    // right end of the row.
                    iconList.add(viewHolder.getCategoryIcon(DataItem("", sharePlusTitle, "11"), localFilePath, currentCtg))
                }
                // Clearing first keeps repeated binds from stacking duplicate icons.
                viewHolder.mCategoryLayout.removeAllViews()
                for (icon in iconList) {
                    viewHolder.mCategoryLayout.addView(icon)
                }
                viewHolder.changeSelectedState(currentCtg)
            }
        }
    }

}
