/*
 * Binds one search result into a gallery cell of a best-seller list and opens its goods page on
 * tap. bindData fills the cell and applies the default white styling with a rank badge.
 * initEmptyBestValue, initBestValue, initGlobalItem and iniiQooboItem then override parts of that
 * styling for particular row kinds. initSelectedItem toggles a highlight on a separate overlay
 * view. The holder keeps no data of its own, so each call writes straight to the recycled views.
 */
package net.sytador.common.shopping.bestseller.holder

import android.graphics.Color
import android.view.View
import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.QooboSytadorSearchAPIResult
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.GalleryItemView
import java.util.Locale

class ItemGalleryViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<SytadorSearchAPIResult>(itemView) {

    /**
     * Both views are looked up once in init. If the layout lacks either id, the lookup yields null
     * and assigning it to these non-null fields throws during construction.
     */
    private val mGalleryItemView: GalleryItemView
    private val mSelectedView: View

    init {
        mGalleryItemView = itemView.findViewById(R.id.gallery_item_view)
        mSelectedView = itemView.findViewById(R.id.gallery_selected_view)
        mGalleryItemView.setVerticalAlign(true)
    }

    /**
     * A null item returns early and leaves the recycled cell's old content in place. This resets
     * the item visibility, background, dividers and number badge, so initBestValue or initGlobalItem styling must
     * be applied after this call.
     */
    override fun bindData(item: SytadorSearchAPIResult?, currentShipTo: String?) {
        if (item == null) {
            return
        }

        mGalleryItemView.setVisibility(View.VISIBLE)
        mGalleryItemView.initCell(item, currentShipTo)
        mGalleryItemView.getDivider().setBackgroundColor(Color.parseColor("#eeeeee"))
        // QB target nations give the ship divider the same grey as the main divider; other nations
        // use a lighter grey.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mGalleryItemView.getShipDivider().setBackgroundColor(Color.parseColor("#eeeeee"))
        } else {
            mGalleryItemView.getShipDivider().setBackgroundColor(Color.parseColor("#f2f2f2"))
        }
        itemView.setBackgroundColor(Color.WHITE)
        mGalleryItemView.getmNumber().visibility = View.VISIBLE
        mGalleryItemView.getmNumber().setBackgroundResource(R.drawable.shopping_best_seller_number_l)
        // The badge is shown for any numbering, including 0, whereas ItemViewHolder shows it only
        // for a nonzero number.
        mGalleryItemView.getmNumber().text = item.getBestSellerNumbering().toString()
        // A new listener is set on each bind and captures this item, so a recycled cell always
        // opens the page of its most recent item. For example, base url B and goods number 123
        // give B/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=123.
        mGalleryItemView.setOnClickListener {
            val webSiteUrl = AppInitializer.sApplicationInfo.getWebSiteUrl()
            val itemGdNo = item.getGdNo()
            val goodsUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webSiteUrl, itemGdNo)
            // Qoobo results open through startGoodsPageFromQoobo, and all other results open
            // through startWebActivity, both from the base class.
            if (item is QooboSytadorSearchAPIResult) {
                startGoodsPageFromQoobo(context, goodsUrl)
            } else {
                startWebActivity(context, goodsUrl)
            }
        }
    }

    /**
     * Hides the whole gallery cell so that only the best-value row background remains visible.
     */
    fun initEmptyBestValue() {
        mGalleryItemView.setVisibility(View.GONE)
        itemView.setBackgroundColor(context.resources.getColor(R.color.best_seller_bestvalue))
    }

    /**
     * Hides the rank badge and gives both dividers one shared tint to sit on the best-value
     * background.
     */
    fun initBestValue() {
        mGalleryItemView.getmNumber().setVisibility(View.GONE)
        itemView.setBackgroundColor(context.resources.getColor(R.color.best_seller_bestvalue))
        mGalleryItemView.getDivider().setBackgroundColor(Color.parseColor("#dfd2f1"))
        mGalleryItemView.getShipDivider().setBackgroundColor(Color.parseColor("#dfd2f1"))
    }

    /**
     * Leaves the dividers as bindData set them and changes only the background and badge.
     * Locale.ENGLISH keeps the digits ASCII whatever the device locale, so 7 always renders as
     * "7".
     */
    fun initGlobalItem(itemNumber: Int) {
        itemView.setBackgroundColor(context.resources.getColor(R.color.best_seller_global))
        mGalleryItemView.getmNumber().visibility = View.VISIBLE
        mGalleryItemView.getmNumber().setBackgroundResource(R.drawable.globalqshop_flg)
        mGalleryItemView.getmNumber().text = String.format(Locale.ENGLISH, "%d", itemNumber)
    }

    /**
     * Unselected sets a transparent colour, which replaces the drawable that selection set.
     */
    fun initSelectedItem(selected: Boolean) {
        if (selected) {
            mSelectedView.setBackgroundResource(R.drawable.best_seller_selected_bg)
        } else {
            mSelectedView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun iniiQooboItem() {
        mGalleryItemView.getmNumber().visibility = View.GONE
    }
}
