/*
 * Draws divider bands over search result rows, choosing rows by an Int view tag that matches one
 * of three type values given at construction. While the list animates, a row gets drawDividerAnim;
 * otherwise it gets drawDivider and then drawDarkDivider. All helpers share one Paint and take
 * their rectangles from getRect.
 */
package net.sytador.common.shopping.search

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.utils.AppUtils

/**
 * 아이템 타입별 구분선
 */
open class SearchItemDecoration(private val mContext: Context, private val listType: Int, private val galleryType: Int, private val cardType: Int) : RecyclerView.ItemDecoration() {

    private val mDivider = mContext.resources.getDrawable(R.drawable.search_item_divider)
    /**
     * Each helper sets color and style on this shared Paint right before it fills.
     */
    private val itemDivider = Paint(Paint.ANTI_ALIAS_FLAG)
    private val topOffsets = AppUtils.dipToPx(mContext, 4f)
    private val bottomOffsets = AppUtils.dipToPx(mContext, 1f)

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        // Counts consecutive gallery children, and a list or card child resets it. Tags gallery,
        // gallery, gallery give counts 0, 1, 2, so the first and third rows get a divider.
        var galleryItemCount = 0
        for (index in 0 until parent.childCount) {
            val child = parent.getChildAt(index)
            // A child with no Int tag, or with an Int matching none of the three types, gets no
            // divider.
            if (child != null && child.tag != null && child.tag is Int) {
                when (child.tag as Int) {
                    listType, cardType -> {
                        galleryItemCount = 0
                        if (parent.isAnimating) {
                            drawDividerAnim(c, parent, child)
                        } else {
                            drawDivider(c, parent, child)
                            drawDarkDivider(c, parent, child)
                        }
                    }
                    galleryType -> {
                        // gallery items sit two per row, so draw once per row
                        if (galleryItemCount % 2 == 0) {
                            if (parent.isAnimating) {
                                drawDividerAnim(c, parent, child)
                            } else {
                                drawDivider(c, parent, child)
                                drawDarkDivider(c, parent, child)
                            }
                        }
                        galleryItemCount++
                    }
                }
            }
        }
    }

    fun drawDividerAnim(c: Canvas, parent: RecyclerView, child: View) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        // Measured from the child's own bottom plus its rounded translationY, so the band moves
        // with an animating row. It spans the padded width, and its thickness is the drawable's
        // intrinsic height.
        val top = child.bottom - (topOffsets + bottomOffsets) + Math.round(child.translationY)
        val bottom = top + mDivider.intrinsicHeight
        mDivider.setBounds(left, top, right, bottom)
        mDivider.draw(c)
    }

    fun drawDarkDivider(c: Canvas, parent: RecyclerView, child: View) {
        itemDivider.color = Color.parseColor("#f8f8f8")
        itemDivider.style = Paint.Style.FILL
        c.drawRect(getRect(c, parent, child, 0, topOffsets, 0, 0), itemDivider)
    }

    fun drawDivider(c: Canvas, parent: RecyclerView, child: View) {
        itemDivider.color = Color.parseColor("#eaeaea")
        itemDivider.style = Paint.Style.FILL
        // If dipToPx gives 8 for topOffsets and 2 for bottomOffsets and the decorated bottom is
        // 500, this fills 490 to 498. drawDarkDivider then fills 492 to 500, leaving a 2-pixel
        // #eaeaea line above an 8-pixel #f8f8f8 band.
        c.drawRect(getRect(c, parent, child, 0, topOffsets + bottomOffsets, 0, bottomOffsets), itemDivider)
    }

    /**
     * Inset by dipToPx(19f) on each side, this fills the last dipToPx(1f) above the child's
     * decorated bottom.
     */
    fun drawRelatedKeywordDivider(c: Canvas, parent: RecyclerView, child: View) {
        itemDivider.color = Color.parseColor("#eeeeee")
        itemDivider.style = Paint.Style.FILL
        c.drawRect(getRect(c, parent, child, AppUtils.dipToPx(mContext, 19f),
                AppUtils.dipToPx(mContext, 1f),
                AppUtils.dipToPx(mContext, 19f), 0), itemDivider)
    }

    fun drawBottomDivider(c: Canvas, parent: RecyclerView, child: View) {
        itemDivider.color = Color.parseColor("#efefef")
        itemDivider.style = Paint.Style.FILL
        c.drawRect(getRect(c, parent, child, 0, 0, 0, AppUtils.dipToPx(mContext, 1f)), itemDivider)
    }

    fun drawSellerShopDivider(c: Canvas, parent: RecyclerView, child: View) {
        itemDivider.color = Color.parseColor("#efefef")
        itemDivider.style = Paint.Style.FILL
        c.drawRect(getRect(c, parent, child,
                AppUtils.dipToPx(mContext, 10f),
                AppUtils.dipToPx(mContext, 1f),
                AppUtils.dipToPx(mContext, 10f), 0), itemDivider)
    }

    /**
     * These offset parameters shadow the fields of the same name. Top and bottom are measured
     * upward from the child's decorated bottom, and left and right inward from the parent's edges
     * rather than its padding.
     */
    fun getRect(c: Canvas, parent: RecyclerView, child: View,
                leftTopOffsets: Int, topOffsets: Int,
                rightOffsets: Int, bottomOffsets: Int): RectF {
        val filedRect = parent.layoutManager?.let {
            val dividerTop = it.getDecoratedBottom(child) - topOffsets
            val dividerLeft = parent.left + leftTopOffsets
            val dividerRight = parent.right - rightOffsets
            val dividerBottom = it.getDecoratedBottom(child) - bottomOffsets
            RectF(dividerLeft.toFloat(), dividerTop.toFloat(), dividerRight.toFloat(), dividerBottom.toFloat())
        } ?: RectF(0f, 0f, 0f, 0f)
        return filedRect
    }
}
