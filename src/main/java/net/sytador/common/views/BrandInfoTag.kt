/*
 * Shows a row of brand badges (an official mark with its title, an item count, a coupon icon and a
 * mamego icon) with dividers that appear only between badges that are shown. Init inflates the
 * layout and looks up the children once. setInfo then sets each badge's visibility, the item text
 * and the dividers from the same four inputs. goneIfNoInfo reads those visibilities back, so it
 * reflects the badges only after setInfo has run.
 */
package net.sytador.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager

class BrandInfoTag @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val officialTagIcon: ImageView
    private val officialTagTitle: TextView
    private val itemTag: TextView
    private val couponTag: ImageView
    private val mamegoTag: ImageView

    private val officialDivider: View
    private val itemDivider: View
    private val couponDivider: View

    init {
        View.inflate(context, R.layout.view_brand_info_tag, this)

        officialTagIcon = findViewById(R.id.brand_info_official_icon)
        officialTagTitle = findViewById(R.id.brand_info_official_title)
        itemTag = findViewById(R.id.brand_info_tag_items)
        couponTag = findViewById(R.id.brand_info_tag_coupon)
        mamegoTag = findViewById(R.id.brand_info_tag_mame)

        officialDivider = findViewById(R.id.brand_info_official_divider)
        itemDivider = findViewById(R.id.brand_info_items_divider)
        couponDivider = findViewById(R.id.brand_info_coupon_divider)

        // Only the icon changes, and only for the SG service nation type; every other type keeps
        // the layout's default drawable.
        val defaultDataManager = DefaultDataManager.getInstance(context)
        if (defaultDataManager.getServiceNationType(context) == ServiceNationType.SG) {
            officialTagIcon.setImageResource(R.drawable.ic_brandpremium_sg)
        }
    }

    fun setInfo(isOfficial: Boolean, items: Int, isCoupon: Boolean, isMamego: Boolean) {
        setVisible(officialTagIcon, isOfficial)
        setVisible(officialTagTitle, isOfficial)

        setVisible(couponTag, isCoupon)
        setVisible(mamegoTag, isMamego)

        setItemCount(items)

        // Passes items > 0 rather than the count, so a zero or negative count means no item badge,
        // the same rule setItemCount uses.
        setDivider(isOfficial, items > 0, isCoupon, isMamego)
    }

    fun goneIfNoInfo() {
        // Only the official title is checked, not its icon, because setInfo always toggles the two
        // together. Dividers are ignored because setDivider shows one only when a badge is shown.
        setVisible(this, isVisible(officialTagTitle) || isVisible(itemTag) || isVisible(couponTag)
                || isVisible(mamegoTag))
    }

    private fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) VISIBLE else GONE
    }

    private fun isVisible(view: View): Boolean {
        return view.visibility == VISIBLE
    }

    private fun setDivider(isOfficial: Boolean, existsItem: Boolean, isCoupon: Boolean, isMamego: Boolean) {
        // Each divider follows its badge and shows only if that badge and some later badge are
        // both shown. For example, isOfficial false, items 3, isCoupon false and isMamego true
        // shows just itemDivider.
        setVisible(officialDivider, isOfficial && (existsItem || isCoupon || isMamego))
        setVisible(itemDivider, existsItem && (isCoupon || isMamego))
        setVisible(couponDivider, isCoupon && isMamego)
    }

    private fun setItemCount(items: Int) {
        if (items > 0) {
            setVisible(itemTag, true)
            // The items_count resource is used as a format pattern, with the count as its only
            // argument.
            val string = context.getString(R.string.items_count)
            val s = String.format(string, items)
            itemTag.text = s
        } else {
            setVisible(itemTag, false)
        }
    }
}
