/*
 * Lists coupons for filtering behind a leading "none" row, and allows at most one coupon to be
 * selected. Position 0 is the none row, or an empty text view when there are no coupons. Positions
 * from 1 onward map to coupon index position minus one. Choosing none clears selectedCouponItem
 * and choosing a coupon stores it. Both call notifyDataSetChanged so every row redraws, and the
 * selected coupon is matched by identity.
 */
package net.sytador.common.shopping.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.CouponInfoList
import net.sytador.common.shopping.search.filterholders.CouponEmptyViewHolder
import net.sytador.common.shopping.search.filterholders.CouponItemViewHolder
import net.sytador.common.shopping.search.filterholders.DefaultItemViewHolder

class SearchCouponFilterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mCouponList: CouponInfoList? = null
    var selectedCouponItem: CouponInfoList.CouponInfo? = null
        private set

    /**
     * Null coupons are ignored, which keeps both the previous list and the previous selection.
     */
    fun bindData(coupons: CouponInfoList?, selectedCoupon: CouponInfoList.CouponInfo?) {
        if (coupons != null) {
            mCouponList = coupons
            selectedCouponItem = selectedCoupon
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_NONE -> {
                object : DefaultItemViewHolder(getInflatedView(R.layout.filter_item_brand_view, parent, viewType)) {
                    override fun onSelected() {
                        selectedCouponItem = null
                        notifyDataSetChanged()
                    }
                }
            }
            VIEW_TYPE_COUPON -> {
                object : CouponItemViewHolder(getInflatedView(R.layout.filter_item_coupon_view, parent, viewType)) {
                    override fun onSelectedChanged(selectedItem: CouponInfoList.CouponInfo?) {
                        selectedCouponItem = selectedItem
                        notifyDataSetChanged()
                    }
                }
            }
            else -> {
                // The empty type gets a bare TextView and has no selection behaviour.
                CouponEmptyViewHolder(TextView(parent.context))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Rows of the empty type fall through both branches and are bound to nothing.
        if (holder.itemViewType == VIEW_TYPE_NONE) {
            (holder as DefaultItemViewHolder).bindData(selectedCouponItem == null)
        } else if (holder.itemViewType == VIEW_TYPE_COUPON) {
            // Skips the header row. For example, position 3 maps to coupon index 2.
            val couponItem = mCouponList!![position - 1]
            (holder as CouponItemViewHolder).bindData(couponItem, couponItem === selectedCouponItem)
        }
    }

    override fun getItemCount(): Int {
        // There is always at least one row. A null list gives 1, which is just the header.
        return 1 + (mCouponList?.size ?: 0)
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            // An item count of 1 means there are no coupons, so the header is shown as the empty
            // view instead of "none".
            return if (itemCount == 1) {
                VIEW_TYPE_EMPTY
            } else VIEW_TYPE_NONE
        }
        return VIEW_TYPE_COUPON
    }

    private fun getInflatedView(resourceId: Int, parent: ViewGroup, viewType: Int): View {
        val view = LayoutInflater.from(parent.context).inflate(resourceId, parent, false)
        view.tag = viewType
        return view
    }

    companion object {
        private val VIEW_TYPE_NONE = 0
        private val VIEW_TYPE_COUPON = 1
        private val VIEW_TYPE_EMPTY = 2
    }
}
