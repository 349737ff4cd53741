/*
 * Shows one search-results row as a horizontal strip of item cells, with an optional trailing
 * "more" cell, and sends every tap either to an installed companion app or to a web page. bind
 * stores the ship-to code, total count and keyword, then passes the list to the inner adapter. The
 * adapter builds a parallel list of view types: one item type per result, plus a single more entry
 * when the count is positive. Item taps and title/more taps all go through reLoginForApp or
 * reLoginForWeb, which wrap the target URL with login parameters when a stored login key exists.
 */
package net.sytador.common.shopping.search.searchholders

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResultQB
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.CurrencyDataHelper
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.FlingRecyclerView
import net.sytador.common.views.ShippingPriceTag
import net.sytador.common.views.UnitItemView
import net.sytador.qlibrary.utils.UriHelper

class QuubeItemsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Set only in bind and read while binding item cells, so bind must run before any item is
     * bound; otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var shipTo: String
    private val imageLoader: Qoo10ImageLoader
    private val recyclerView: FlingRecyclerView = itemView.findViewById(R.id.search_qoobo_recycler_view)
    private val titleView: TextView = itemView.findViewById(R.id.search_qoobo_title)
    /**
     * Null or zero means no more cell is added; a positive value is shown as the count in the more
     * cell.
     */
    private var quubeItemCount: Int? = null
    private val adapter: SearchQooBoAdapter by lazy { SearchQooBoAdapter(itemView.context) }
    private var currentKeyword: String = ""
    /**
     * Shared by the title and the more cell. It reads currentKeyword at click time, so it always
     * uses the latest bound keyword. Uri.encode turns "red shoes" into "red%20shoes".
     */
    private val clickListener = View.OnClickListener {
        val replaceUrl = "https://www.mobile-shop.example/gmkt.inc/Mobile/Search/Default.aspx?keyword=" + Uri.encode(currentKeyword)
        // When the package is installed, the app search scheme is tried first and the web search
        // URL is the fallback; otherwise the web URL is opened directly.
        if(AppUtils.isInstalledApplication(itemView.context, "xyz.quube.mobile")) {
            reLoginForApp("qube://search?keyword=" + Uri.encode(currentKeyword), replaceUrl)
        }else{
            reLoginForWeb(replaceUrl)
        }
    }

    init {
        imageLoader = CommApplication.getUniversalImageLoader()
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    /**
     * shipTo and quubeItemCount must be assigned before setData, because setList reads
     * quubeItemCount right away and item binding later reads shipTo.
     */
    fun bind(list: List<SytadorSearchAPIResultQB>, quubeItemCount: Int?, keyword: String, shipTo: String) {
        this.shipTo = shipTo
        this.quubeItemCount = quubeItemCount

        adapter.setData(list)

        currentKeyword = keyword
        titleView.setOnClickListener(clickListener)
    }

    private inner class SearchQooBoAdapter (private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var qooboItems: List<SytadorSearchAPIResultQB> = ArrayList()
        /**
         * Holds one view type per adapter position. Result entries come first, so a result
         * position indexes qooboItems directly, and MORE, if present, sits last at index
         * qooboItems.size.
         */
        private val mRecyclerItems = ArrayList<Int>()

        private val ITEMS = 0
        private val MORE = 1

        internal fun setData(items: List<SytadorSearchAPIResultQB>) {
            qooboItems = items
            setList()
            notifyDataSetChanged()
        }

        /**
         * Rebuilds the type list from scratch. Example: 3 results with a count of 120 give [ITEMS,
         * ITEMS, ITEMS, MORE] and getItemCount returns 4; with a count of 0 or null the list has 3
         * entries.
         */
        private fun setList() {
            mRecyclerItems.clear()
            qooboItems.forEach {
                mRecyclerItems.add(ITEMS)
            }
            if (quubeItemCount != null && quubeItemCount!! > 0) {
                mRecyclerItems.add(MORE)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == MORE) {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.item_search_quube_more, parent, false)
                return SearchQooBoMoreViewHolder(v)
            } else {
                val v = LayoutInflater.from(context).inflate(R.layout.item_search_quube, parent, false)
                return SearchQooBoItemViewHolder(v)
            }
        }

        override fun getItemViewType(position: Int): Int {
            return mRecyclerItems[position]
        }

        override fun getItemCount(): Int {
            return mRecyclerItems.size
        }

        /**
         * Dispatches on the holder's view type, which getItemViewType took from mRecyclerItems for
         * this position.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder.itemViewType) {
                ITEMS -> {
                    (holder as SearchQooBoItemViewHolder).run {
                        val qBoItem = qooboItems[position]
                        // The adult-goods flag is passed to the image loader together with the URL
                        // and the shared display options.
                        this@run.let { imageLoader.displayImage(context, qBoItem.m4SImageUrl, itemImage, CommApplication.getUniversalDisplayImageOptions(), qBoItem.isAdultGoods) }
                        itemTitle.text = qBoItem.name

                        val targetCurrencyCode = AppInitializer.sApplicationInfo.currencyCode
                        val sourceCurrencyCode = qBoItem.sourceCurrencyCode
                        // The rate converts from the item's own currency to the app's currency.
                        // The same rate is used for the sell price and, as a string, for the
                        // retail price, so both figures are in one currency.
                        val exchangeRate = CurrencyDataHelper.getInstance().getExchangeRateForQuubeItem(sourceCurrencyCode, targetCurrencyCode)
                        val sellPrice =  PriceUtils.calculateSellPrice(qBoItem, PriceUtils.GoodsType.normal, exchangeRate)
                        itemPrice.setSellPriceText(sellPrice,
                                qBoItem.isSoldOut, PriceUtils.isAuction(qBoItem))

                        // Reset to visible on every bind, then hidden when the unit view is shown.
                        // Without the reset, a recycled cell would keep a previous item's GONE
                        // state.
                        itemRetailPrice.visibility = View.VISIBLE
                        itemRetailPrice.setRetailPriceText(PriceUtils.calculateRetailPriceInQuubeItem(this@QuubeItemsViewHolder.itemView.context,
                                qBoItem, PriceUtils.GoodsType.normal, exchangeRate.toString()), sellPrice)

                        unitItem.setUnitText(qBoItem, sellPrice)
                        if (unitItem.visibility == View.VISIBLE) {
                            itemRetailPrice.visibility = View.GONE
                        }

                        val shipFromNationCode = qBoItem.shipFromNationCode
                        // A null or empty nation code hides the label and divider with INVISIBLE,
                        // so they keep their space and the row layout stays stable.
                        if (!TextUtils.isEmpty(shipFromNationCode)) {
                            shipNationDivider.visibility = View.VISIBLE
                            shipNation.visibility = View.VISIBLE
                            shipNation.text = shipFromNationCode
                        } else {
                            shipNationDivider.visibility = View.INVISIBLE
                            shipNation.visibility = View.INVISIBLE
                        }

                        freeDelivery.setEraseText() // View 초기화
                        QShipToFlagUtils.setShipToFlag(this@QuubeItemsViewHolder.itemView.context, freeDelivery, qBoItem, shipTo, true)

                        // The quick flag shows only for quick-delivery items that are not
                        // prime-today. Its divider appears only when the delivery tag set just
                        // above is also visible.
                        if (!qBoItem.isPrimeToday && qBoItem.isQuickDelivery) {
                            if (freeDelivery.visibility == View.VISIBLE) deliveryDivider.visibility = View.VISIBLE
                            quickFlag.visibility = View.VISIBLE
                        } else {
                            deliveryDivider.visibility = View.GONE
                            quickFlag.visibility = View.GONE
                        }

                        // The shop name comes from nickName first, then from sellerpShopNickName.
                        // With neither, the name and shop URL are both blanked so a recycled cell
                        // shows no stale seller.
                        if (!TextUtils.isEmpty(qBoItem.nickName)) {
                            mSellerShopName.text = qBoItem.nickName
                            mSellerShopUrl = qBoItem.minishopUrl
                        } else if(!TextUtils.isEmpty(qBoItem.sellerpShopNickName)) {
                            mSellerShopName.text = qBoItem.sellerpShopNickName
                            mSellerShopUrl = qBoItem.minishopUrl
                        } else {
                            mSellerShopName.text = ""
                            mSellerShopUrl = ""
                        }
                        // Stored here and read by the cell's click listener only when the cell is
                        // tapped.
                        itemLink = qBoItem.linkUrl
                    }
                }
                MORE -> {
                    (holder as SearchQooBoMoreViewHolder).run {
                        bindData(quubeItemCount ?: 0)
                    }
                }
            }
        }
    }

    /**
     * Declared inner so its click handler can call the outer holder's reLoginForApp and
     * reLoginForWeb.
     */
    internal inner class SearchQooBoItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemImage: ImageView = itemView.findViewById(R.id.search_quube_item_Image)
        val itemTitle: TextView = itemView.findViewById(R.id.search_quube_item_title)
        val itemPrice: CellItemTextView = itemView.findViewById(R.id.search_quube_item_price)
        val itemRetailPrice: CellItemTextView = itemView.findViewById(R.id.retailprice_textview)
        val unitItem: UnitItemView = itemView.findViewById(com.m18.mobile.android.R.id.unit_text)
        val shipNation: TextView = itemView.findViewById(R.id.ship_nation)
        val quickFlag: TextView = itemView.findViewById(R.id.quick_delivery)
        val shipNationDivider: View = itemView.findViewById(R.id.nation_divider)
        val deliveryDivider: View = itemView.findViewById(R.id.delivery_divider)
        val freeDelivery: ShippingPriceTag = itemView.findViewById(R.id.free_delivery)
        val mSellerShopName: TextView = itemView.findViewById(R.id.search_item_list_seller_shop_name)
        var itemLink: String = ""
            set(url) {
                field = url
            }
        var mSellerShopUrl: String = ""
            set(url) {
                field = url
            }

        init {
            itemView.setOnClickListener {
                // An empty link makes the tap do nothing. The banner parameter depends on the
                // service nation, and SG is checked before US; for any other nation no parameter
                // is added.
                if (!TextUtils.isEmpty(itemLink)) {
                    val uriHelper = UriHelper(itemLink)
                    if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                        uriHelper.addParameter("banner_no", "1989809", true)
                    } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                        uriHelper.addParameter("banner_no", "194925", true)
                    }
                    if(AppUtils.isInstalledApplication(itemView.context, "xyz.quube.mobile")) {
                        // The same tagged URL serves as both the app target and the web fallback.
                        reLoginForApp(uriHelper.uri.toString(), uriHelper.uri.toString())
                    }else{
                        reLoginForWeb(uriHelper.uri.toString())
                    }
                }
            }
        }
    }

    private inner class SearchQooBoMoreViewHolder(moreView: View) : RecyclerView.ViewHolder(moreView) {
        private val moreLayout = moreView.findViewById<LinearLayout>(R.id.search_quube_more_layout)
        private val moreText = moreView.findViewById<TextView>(R.id.search_quube_more_text)

        init {
            // Uses the same keyword-search listener as the title, so tapping "more" opens the full
            // search for the current keyword.
            moreLayout.setOnClickListener(clickListener)
        }

        fun bindData(itemCnt: Int) {
            // "%,d" groups thousands with the default locale's separator, e.g. 12345 becomes
            // "12,345". The bold span is placed by finding this grouped string inside the
            // formatted message.
            val toStr = "%,d".format(itemCnt)
            val langTemplate = itemView.context.getString(R.string.search_quube_more_items)
            val builderStr = langTemplate.format(itemCnt).toString()

            // Bold only the formatted count inside the message
            val builder = SpannableStringBuilder(builderStr)
            val start = builderStr.indexOf(toStr)
            builder.setSpan(StyleSpan(Typeface.BOLD), start, start + toStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            moreText.text = builder
        }

    }


    private fun reLoginForApp(nextUrlOnApp: String, nextUrlOnWeb: String) {
        val nationCode = PreferenceLoginManager.getInstance(itemView.context).getJoinedNationList()
        var isFlightNation = false
        var loginUrl = nextUrlOnApp

        val keyValue = PreferenceLoginManager.getInstance(itemView.context).loginKeyValue
        if (!TextUtils.isEmpty(keyValue)) {
            if (nationCode.contains("QB", true)) {
                isFlightNation = true
            }
        }
        if (isFlightNation) {
            val userName = PreferenceLoginManager.getInstance(itemView.context).loginInfoValue.userName
            val uriHelper = UriHelper("qube://relatedAppLogin")
            uriHelper.addParameter("key_value", keyValue, true)
            uriHelper.addParameter("cust_nm", userName, true)
            uriHelper.addParameter("next_url", nextUrlOnApp, true)
            uriHelper.addParameter("request_nation_cd", "QB", true)
            loginUrl = uriHelper.uri.toString()
        }

        // If the resulting scheme cannot be opened, control falls back to the web path with the
        // separate web URL, not the app URL.
        if (AppUtils.canOpenIntentScheme(itemView.context, loginUrl, 570)) {
            AppUtils.sendIntentActionView(itemView.context, loginUrl)
        } else {
            reLoginForWeb(nextUrlOnWeb)
        }
    }

    /**
     * Produces the final URL for a web page. With a stored key, the target is nested twice: first
     * as nextUrl of FrontLoginPass, then that whole URL becomes next_url of MobilePass along with
     * key_value. Without a key, the target is opened directly.
     */
    private fun reLoginForWeb(nextUrl: String) {
        val keyValue = PreferenceLoginManager.getInstance(itemView.context).getLoginKeyValue()

        // The host is compared and replaced ignoring case, so the comparison
        // does not depend on case.
        var fixNextUrl = nextUrl
        if (fixNextUrl.contains("legacy-shop.example", true)) {
            fixNextUrl = fixNextUrl.replace("legacy-shop.example", "mobile-shop.example", true)
        }

        var loginUrl: String
        if (!TextUtils.isEmpty(keyValue)) {
            var webBridgeUrl = "${AppInitializer.sApplicationInfo.webSiteUrl}/gmkt.inc/Login/FrontLoginPass.aspx"
            val uriHelper = UriHelper(webBridgeUrl)
            uriHelper.addParameter("nextUrl", fixNextUrl, true)
            uriHelper.addParameter("svc_nation_cd", "QB", true)
            uriHelper.addParameter("type", "QBBulk", true)

            webBridgeUrl = "${AppInitializer.sApplicationInfo.webSiteUrl}/gmkt.inc/Mobile/MobilePass.aspx"
            val passUriHelper = UriHelper(webBridgeUrl)
            passUriHelper.addParameter("next_url", uriHelper.uri.toString(), true)
            passUriHelper.addParameter("key_value", keyValue, true)
            // The suffix is appended as raw text after UriHelper has built the URL, so it stays
            // outside the encoded parameters.
            loginUrl = passUriHelper.uri.toString() + "&GO_FRONT_SAFARI"
        } else {
            loginUrl = fixNextUrl + "&GO_FRONT_SAFARI"
        }
        AppUtils.startActivityWithUrl(itemView.context, loginUrl)
    }
}
