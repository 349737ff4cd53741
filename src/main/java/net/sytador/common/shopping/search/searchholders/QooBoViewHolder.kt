/*
 * Hosts a horizontal strip of product cards inside one search result row. bind hands the list to
 * the inner SearchQooBoAdapter, which picks one of two card layouts from a nation check. The
 * adapter fills each card's image, title, price and link. Each card's own click listener opens
 * that link with a banner_no parameter added. The two card holder classes differ in their title
 * view type and in how the banner value is chosen.
 */
package net.sytador.common.shopping.search.searchholders

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.FlingRecyclerView
import net.sytador.common.views.ImageTextView
import net.sytador.qlibrary.utils.UriHelper

class QooBoViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()
    private val recyclerView: FlingRecyclerView = itemView.findViewById(R.id.search_qoobo_recycler_view) as FlingRecyclerView
    /**
     * Declared lazy, but init reads it right away, so the adapter is built together with the
     * holder.
     */
    private val adapter: SearchQooBoAdapter by lazy { SearchQooBoAdapter(itemView.context) }

    init {
        // Cards run left to right in a single row, not reversed.
        recyclerView.setLayoutManager(LinearLayoutManager(itemView?.context, LinearLayoutManager.HORIZONTAL, false))
        recyclerView.setAdapter(adapter)
    }

    /**
     * Replaces the whole strip; the adapter keeps the list it is given and redraws every card.
     */
    fun bind(list: List<SytadorSearchAPIResult>) {
        adapter.setData(list)
    }

    private inner class SearchQooBoAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Null until setData runs, so getItemCount reports 0 and the strip is empty.
         */
        private var qooboItems: List<SytadorSearchAPIResult>? = null

        fun setData(list: List<SytadorSearchAPIResult>) {
            qooboItems = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
            val viewHolder: RecyclerView.ViewHolder
            val view: View

            // The layout is chosen by the nation check on every call, not by view type. All cards
            // therefore share one layout while the check gives the same answer, and
            // onBindViewHolder branches on which holder class it receives.
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                view = LayoutInflater.from(context as Context).inflate(R.layout.item_quube_search_qoobo, parent, false)
                viewHolder = SearchQooBoItemQuubeViewHolder(view)
            } else {
                view = LayoutInflater.from(context as Context).inflate(R.layout.item_search_qoobo, parent, false)
                viewHolder = SearchQooBoItemViewHolder(view)
            }

            return viewHolder
        }

        override fun getItemCount(): Int {
            val count = qooboItems?.let { it.size } ?: 0
            return count
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is SearchQooBoItemViewHolder && qooboItems != null) {
                val api = qooboItems?.get(position)
                if (api != null) {
                    imageLoader.displayImage(context, api.m4SImageUrl, holder.itemImage, CommApplication.getUniversalDisplayImageOptions(), api.isAdultGoods)

                    holder.itemTitle.text = api.name

                    // The sell price is computed from the result as normal goods, and the sold-out
                    // and auction flags decide how the price view renders it.
                    val priceHash = PriceUtils.calculateSellPrice(context, api, PriceUtils.GoodsType.normal)
                    holder.itemPrice.setSellPriceText(priceHash, api.isSoldOut, PriceUtils.isAuction(api))

                    holder.itemLink = api.linkUrl
                }
            } else if (holder is SearchQooBoItemQuubeViewHolder) {
                // The local copy lets the list be indexed without repeated null checks on the
                // mutable field.
                val qooboItems = qooboItems
                if (qooboItems != null) {
                    val searchApi = qooboItems[position]
                    if (searchApi != null) {
                        imageLoader.displayImage(context, searchApi.m4SImageUrl, holder.itemImage, CommApplication.getUniversalDisplayImageOptions(), searchApi.isAdultGoods)

                        val wholesaleDispType = searchApi.wholesaleDispType
                        // The two empty strings and the false flags are passed through unchanged.
                        // Only the name and wholesaleDispType vary per item, and the same display
                        // type also shapes the price below.
                        holder.itemTitle.initTagText("", "", searchApi.name, false, false, wholesaleDispType)
                        val priceHash = PriceUtils.calculateSellPrice(context, searchApi, PriceUtils.GoodsType.normal)
                        holder.itemPrice.setSellPriceTextByDispType(priceHash, searchApi.isSoldOut, PriceUtils.isAuction(searchApi), wholesaleDispType)

                        holder.itemLink = searchApi.linkUrl
                    }
                }
            }
        }
    }

    inner class SearchQooBoItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val itemImage: ImageView = itemView.findViewById(com.m18.mobile.android.R.id.search_qoobo_item_Image) as ImageView
        val itemTitle: TextView = itemView.findViewById(com.m18.mobile.android.R.id.search_qoobo_item_title) as TextView
        val itemPrice: CellItemTextView = itemView.findViewById(com.m18.mobile.android.R.id.search_qoobo_item_price) as CellItemTextView
        /**
         * Empty until bound, so a tap on a card that has not been bound does nothing.
         */
        var itemLink: String = ""

        init {
            itemView.setOnClickListener{
                if (!TextUtils.isEmpty(itemLink)) {
                    val uriHelper = UriHelper(itemLink)
                    // The SG check runs first, so if both nation checks hold, its banner value
                    // wins. If neither holds, the link opens without a banner_no parameter.
                    if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                        uriHelper.addParameter("banner_no", "1989809".toString(), true)
                    } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                        uriHelper.addParameter("banner_no", "194925".toString(), true)
                    }
                    AppUtils.startActivityWithUrl(itemView.context, uriHelper.uri.toString())
                }
            }
        }
    }

    inner class SearchQooBoItemQuubeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val itemImage: ImageView = itemView.findViewById(com.m18.mobile.android.R.id.search_qoobo_item_Image) as ImageView
        val itemTitle: ImageTextView = itemView.findViewById(com.m18.mobile.android.R.id.search_qoobo_item_title) as ImageTextView
        val itemPrice: CellItemTextView = itemView.findViewById(com.m18.mobile.android.R.id.search_qoobo_item_price) as CellItemTextView

        var itemLink: String = ""

        init {
            itemView.setOnClickListener {
                if (!TextUtils.isEmpty(itemLink)) {
                    val uriHelper = UriHelper(itemLink)
                    // Unlike the other card, this one adds its banner_no value without any nation
                    // check.
                    uriHelper.addParameter("banner_no", "194934", true)
                    AppUtils.startActivityWithUrl(itemView.context, uriHelper.uri.toString())
                }
            }
        }

    }

}
