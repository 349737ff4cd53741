/*
 * Shows a main-page row with a title bar and a horizontal strip of item cards, each with image,
 * name and prices. Tapping the title opens a fixed event page under the app's website URL, and
 * tapping a card opens that item's link. The outer holder owns the item list in mItems. The inner
 * adapter reads that field directly, so bind() or update() replaces the list and then calls
 * notifyDataSetChanged() to redraw the strip. Both methods also set the ship-to label.
 */
package net.sytador.common.shopping.main.holdersQB

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.FlingRecyclerView

class RouletteChanceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * One loader per row, used by every card through the inner holder class.
     */
    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()

    private val mTitleLayout = itemView.findViewById<ConstraintLayout>(R.id.roulette_chance_title_layout)
    private val mShipTo = itemView.findViewById<TextView>(R.id.roulette_chance_ship_to)
    private val mRecyclerView = itemView.findViewById<FlingRecyclerView>(R.id.roulette_chance_recycler_view)

    private val mAdapter = RouletteChanceAdapter()

    /**
     * Holds the caller's list by reference, not a copy, and starts empty so the first bind() takes
     * its items.
     */
    private var mItems: ArrayList<SytadorSearchAPIResult> = ArrayList()


    init {
        mTitleLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val url = "${AppInitializer.sApplicationInfo.webSiteUrl}/gmkt.inc/Mobile/Event/RouletteChanceItems.aspx"
                AppUtils.startActivityWithUrl(itemView.context, url)
            }
        })

        // Horizontal so the cards scroll sideways inside the vertical parent list.
        mRecyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView.adapter = mAdapter
    }

    /**
     * An empty items list leaves mItems at size 0, so a later bind() can still take a non-empty
     * list. An empty shipTo falls back to the first ship-to nation from AppUtils.
     */
    fun bind(items: ArrayList<SytadorSearchAPIResult>, shipTo: String) {
        // Items are only taken while none are shown yet; later changes go through update()
        if (mItems.size == 0) {
            mItems = items
            mAdapter.notifyDataSetChanged()
        }

        if (!TextUtils.isEmpty(shipTo)) {
            mShipTo.text = shipTo
        } else {
            mShipTo.text = AppUtils.getFirstShipToNation(itemView.context)
        }
    }

    /**
     * Unlike bind(), this replaces the list whenever items is non-null, even with an empty list. A
     * null list keeps the current cards, and the ship-to label is refreshed either way.
     */
    fun update(items: ArrayList<SytadorSearchAPIResult>?, shipTo: String) {
        if (items != null) {
            mItems = items
            mAdapter.notifyDataSetChanged()
        }

        if (!TextUtils.isEmpty(shipTo)) {
            mShipTo.text = shipTo
        } else {
            mShipTo.text = AppUtils.getFirstShipToNation(itemView.context)
        }
    }

    /**
     * Inner so that getItemCount() and onBindViewHolder() read the outer mItems as it stands at
     * each call.
     */
    private inner class RouletteChanceAdapter : RecyclerView.Adapter<RouletteChanceQuubeItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouletteChanceQuubeItemViewHolder =
                RouletteChanceQuubeItemViewHolder(LayoutInflater.from(itemView.context).inflate(R.layout.item_main_roulette_chance, parent, false))

        override fun getItemCount(): Int = mItems.size

        override fun onBindViewHolder(holderQuube: RouletteChanceQuubeItemViewHolder, position: Int) {
            holderQuube.bind(mItems[position])
        }
    }

    /**
     * Inner so bind() can reach the row's shared imageLoader.
     */
    inner class RouletteChanceQuubeItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView = itemView.findViewById<ImageView>(R.id.roulette_chance_item_image)
        private val title = itemView.findViewById<TextView>(R.id.roulette_chance_item_title)
        private val sellPriceView = itemView.findViewById<CellItemTextView>(R.id.roulette_chance_item_sell_price)
        private val retailPriceView = itemView.findViewById<CellItemTextView>(R.id.roulette_chance_item_retail_price)

        /**
         * Read by the click listener at tap time, so a recycled card opens the link of whatever it
         * last bound. While it is empty, taps do nothing.
         */
        var url = ""

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!TextUtils.isEmpty(url)) {
                        AppUtils.startActivityWithUrl(itemView.context, url)
                    }
                }
            })
        }

        /**
         * A null item returns before any view or url is touched, so the card keeps its earlier
         * content.
         */
        fun bind(item: SytadorSearchAPIResult?) {
            if (item == null) {
                return
            }

            imageLoader.displayImage(itemView.context, item.m4SImageUrl, imageView, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods)

            title.text = item.name

            val wholesaleDispType = item.wholesaleDispType

            // Both prices are computed with GoodsType.normal. The retail price is computed even
            // when it ends up hidden.
            val sellPrice = PriceUtils.calculateRoulettePrice(itemView.context, item, PriceUtils.GoodsType.normal)
            val retailPrice = PriceUtils.calculateRouletteQCOPrice(itemView.context, item, PriceUtils.GoodsType.normal)

            sellPriceView.setRoulettePriceTextByDispType(sellPrice, item.isSoldOut, PriceUtils.isAuction(item), wholesaleDispType)
            // INVISIBLE rather than GONE keeps the retail price's space, so cards with and without
            // it keep the same layout.
            if ("P" == wholesaleDispType) {
                retailPriceView.visibility = View.INVISIBLE
            } else {
                retailPriceView.visibility = View.VISIBLE
                retailPriceView.setExchangePriceText(retailPrice)
            }

            url = item.linkUrl
        }
    }
}
