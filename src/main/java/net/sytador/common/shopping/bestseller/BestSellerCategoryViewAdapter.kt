/*
 * Shows the best-seller side-menu categories as a RecyclerView list, one row per item with an icon
 * and a localized title. bind supplies the list and a path prefix for the icon files, and
 * selectGroupItem sets the group code whose row is drawn as selected. Both calls redraw every row.
 * Tapping a row passes that row's Action to the registered CategoryChangedListener. Icons are
 * loaded by LocalImageTask and applied when its callback delivers the bitmaps.
 */
package net.sytador.common.shopping.bestseller

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.qstyle.ContentsBestSellerSideMenuDataList
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.LocalImageTask
import net.sytador.common.views.BestSellerCategoryView

class BestSellerCategoryViewAdapter(
        internal val mContext: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    internal var mListener: BestSellerCategoryView.CategoryChangedListener? = null

    /**
     * Compared with each item's Action ignoring case, both when styling rows and in
     * getSelectedGroupPosition.
     */
    private var mSelectedGroupCode: String = ""
    private var mLocalFilePath: String? = null
    private var mIconList: ContentsBestSellerSideMenuDataList? = null


    /**
     * Replaces the list and the icon path prefix together, then rebinds all rows; a null list
     * makes getItemCount return 0.
     */
    fun bind(list: ContentsBestSellerSideMenuDataList?, localFilePath: String?) {
        mIconList = list
        mLocalFilePath = localFilePath

        notifyDataSetChanged()
    }

    fun setCategoryChangeListener(listener: BestSellerCategoryView.CategoryChangedListener?) {
        mListener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.view_bestseller_category_item, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as CategoryViewHolder
        // The non-null assertion relies on rows being bound only when getItemCount is above 0,
        // which requires a non-null list.
        val groupData = mIconList!![position]
        viewHolder.bindData(groupData)
    }

    override fun getItemCount(): Int {
        return mIconList?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    private fun getMultiTitle(contentsName: String, multiIndex: String, orgTitle: String): String {
        return LanguageDataHelper.getInstance().getContentsMultiLangRes(contentsName, multiIndex, orgTitle)
    }

    fun selectGroupItem(groupCode: String) {
        mSelectedGroupCode = groupCode
        notifyDataSetChanged()
    }

    /**
     * Returns the index of the first item whose Action matches the selected code ignoring case,
     * for example actions [A, B, C] with "b" selected gives 1. No list or no match also gives 0,
     * the same as a match on the first row.
     */
    fun getSelectedGroupPosition(): Int {
        if (mIconList != null) {
            for (data in mIconList!!) {
                if (mSelectedGroupCode.equals(data.Action, true)) {
                    return mIconList!!.indexOf(data)
                }
            }
        }
        return 0
    }




    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById<ImageView>(R.id.shopping_home_group_icon)
        private val title: TextView = itemView.findViewById<TextView>(R.id.shopping_home_group_title)
        private val line: View = itemView.findViewById(R.id.shopping_home_group_line)

        /**
         * The Action of the item this holder last showed; the click handler and the icon reload
         * check in bindData both read it.
         */
        var action = ""

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The action is read when the click happens, so it reports whichever item was
                    // bound most recently.
                    if (mListener != null) {
                        mListener!!.onChanged(action)
                    }
                }
            })
        }

        fun bindData(item: ContentsBestSellerSideMenuDataList.ContentsBestSellerSideMenuData?) {
            if (item != null) {
                // Reload the icon only when the holder now shows a different category
                if (item.IconImage != null && action != item.Action) {
                    // The same IconImage3 name is passed for all three states, so the icon looks
                    // the same in every state.
                    setIconImage(mLocalFilePath, item.IconImage3, item.IconImage3, item.IconImage3)
                }
                // The title is looked up by the contents name and the item's SeqNo, and the item's
                // own Title is passed in as the original title.
                title.text = getMultiTitle("BestsellerMultiLang", item.SeqNo.toString(), item.Title)

                action = item.Action
                // Both branches set all four properties, so a recycled row never keeps the styling
                // of the item it showed before.
                if (mSelectedGroupCode.equals(item.Action, true)) {
                    title.isSelected = true
                    title.setTypeface(null, Typeface.BOLD)
                    line.visibility = View.VISIBLE
                    itemView.setBackgroundColor(Color.parseColor("#f5f5f5"))
                } else {
                    title.isSelected = false
                    title.setTypeface(null, Typeface.NORMAL)
                    line.visibility = View.INVISIBLE
                    itemView.setBackgroundColor(Color.WHITE)
                }
            }
        }

        /**
         * Each path is the prefix followed by a file name. The callback uses bitmaps 0, 1 and 2 as
         * the normal, highlight and overt drawables and combines them into a selector for the icon
         * background.
         */
        fun setIconImage(localFilePath: String?, normalState: String, highlightState: String, overtState: String) {
            object : LocalImageTask() {
                override fun onResultDelivery(bitmaps: Array<Bitmap>) {
                    val normal: Drawable = BitmapDrawable(mContext.resources, bitmaps[0])
                    val highlight: Drawable = BitmapDrawable(mContext.resources, bitmaps[1])
                    val overt: Drawable = BitmapDrawable(mContext.resources, bitmaps[2])
                    icon.setBackgroundDrawable(AppUtils.getDrawableSelecter(normal, highlight, overt))
                }
            }.getBitmaps(localFilePath + normalState, localFilePath + highlightState, localFilePath + overtState)
        }
    }

}
