/*
 * Shows a horizontal row of nearby shop items inside search results and switches between that row,
 * a location-permission prompt and a note view according to the permission state given to bind.
 * The holder owns two adapters, one with real results and one with three empty placeholder cells.
 * showLoadingView attaches the placeholders, and a later bind in the GRANTED_GPS_ON state with a
 * non-null list puts the real adapter back. When mall info with a non-empty name is present, a
 * tappable banner shows that name in bold and opens a mall page. Each item cell loads a masked
 * 28dp seller image and opens the item link on tap.
 */
package net.sytador.common.shopping.search.searchholders

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.OssMallInfo
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.utils.AppLocationManager
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.FlingRecyclerView
import net.sytador.common.views.SquareImageView

class NearbyShopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val imageLoader = CommApplication.getUniversalImageLoader()

    private val shopRecyclerView: FlingRecyclerView = itemView.findViewById(R.id.search_nearby_shop_recycler_view)
    private val shopAllowView: RelativeLayout = itemView.findViewById(R.id.search_nearby_shop_request_permission_view)
    private val shopAllowButton: TextView = itemView.findViewById(R.id.search_nearby_shop_allow)
    private val shopNoteView: LinearLayout = itemView.findViewById(R.id.search_nearby_shop_note_view)
    private val ossMallLayout: ConstraintLayout = itemView.findViewById(R.id.search_nearby_shop_oss_mall_layout)
    private val ossMallText: TextView = itemView.findViewById(R.id.search_nearby_shop_oss_mall)

    /**
     * The real adapter is built during init, because init assigns it to the list. The skeleton
     * adapter is only created on the first showLoadingView call.
     */
    private val adapter by lazy { NearbyShopAdapter() }
    private val skeletonAdapter by lazy { NearbyShopSkeletonAdapter(3) }


    init {
        // The tap does something only when the holder's context is a SearchFilter, which runs the
        // permission request. In any other context the button does nothing.
        shopAllowButton.setOnClickListener {
            when (itemView.context) {
                is SearchFilter -> {
                    (itemView.context as SearchFilter).requestLocationPermission()
                }
            }
        }

        // The horizontal layout makes the shop cells scroll sideways in a single row.
        shopRecyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        shopRecyclerView.adapter = adapter
    }

    /**
     * The state decides which views are visible. The list and mall info are only read in the
     * GRANTED_GPS_ON state. A null list leaves the adapter's previous data in place. LOADING only
     * sets visibility and does not swap adapters, so the caller must call showLoadingView itself
     * to get the placeholder cells.
     */
    fun bind(list: List<SytadorSearchAPIResult>?, ossMallInfo: OssMallInfo?, state: AppLocationManager.PermissionState) {
        when (state) {
            AppLocationManager.PermissionState.GRANTED_GPS_ON -> {
                shopAllowView.visibility = View.GONE
                shopRecyclerView.visibility = View.VISIBLE
                hideNoteTab()

                if (ossMallInfo != null && !TextUtils.isEmpty(ossMallInfo.ossName)) {
                    // show OSS Mall name, link url
                    ossMallLayout.visibility = View.VISIBLE

                    // The mall page URL is built from the app's website base, a fixed path and the
                    // mall number passed as the oss_no query value.
                    val url = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/mobile/OSS/OmniShoppingAvenue.aspx?oss_no=" + ossMallInfo.ossNo

                    ossMallLayout.setOnClickListener {
                        AppUtils.startActivityWithUrl(itemView.context, url)
                    }

                    val ossMallTextPattern = itemView.context.getString(R.string.search_nearby_oss_mall)
                    val formatOssName = String.format(ossMallTextPattern, ossMallInfo.ossName)

                    val boldSpannable = SpannableStringBuilder(formatOssName)
                    // indexOf finds the first place the name appears in the formatted text, and
                    // the bold span covers exactly the name's length from there. For example, a
                    // pattern of "Shops in %s" with the name "Mall A" gives "Shops in Mall A",
                    // with start 9 and end 15.
                    val start = formatOssName.indexOf(ossMallInfo.ossName)
                    val end = start + ossMallInfo.ossName.length
                    boldSpannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    ossMallText.text = boldSpannable
                } else {
                    ossMallLayout.visibility = View.GONE
                }

                // An empty list clears the row, because getItemCount then returns 0.
                if (list != null) {
                    adapter.setData(list)
                    // After showLoadingView the skeleton adapter is attached. This check puts the
                    // real adapter back only once data arrives.
                    if (shopRecyclerView.adapter !is NearbyShopAdapter) {
                        shopRecyclerView.adapter = adapter
                    }
                }

            }
            // GPS off and DENY show the permission prompt together with the note. NO_GRANTED shows
            // the prompt without the note.
            AppLocationManager.PermissionState.GRANTED_GPS_OFF -> {
                shopAllowView.visibility = View.VISIBLE
                shopRecyclerView.visibility = View.GONE
                showNoteTab()
            }
            AppLocationManager.PermissionState.DENY -> {
                shopAllowView.visibility = View.VISIBLE
                shopRecyclerView.visibility = View.GONE
                showNoteTab()
            }
            AppLocationManager.PermissionState.NO_GRANTED -> {
                shopAllowView.visibility = View.VISIBLE
                shopRecyclerView.visibility = View.GONE
                hideNoteTab()
            }
            // The list stays visible while loading, showing whichever adapter is currently
            // attached.
            AppLocationManager.PermissionState.LOADING -> {
                shopAllowView.visibility = View.GONE
                shopRecyclerView.visibility = View.VISIBLE
                hideNoteTab()
            }
            else -> {
                // Do nothing
            }
        }
    }

    /**
     * Replaces the real adapter with three placeholder cells until a bind with data restores it.
     */
    fun showLoadingView() {
        shopRecyclerView.adapter = skeletonAdapter
    }

    fun showNoteTab() {
        shopNoteView.visibility = View.VISIBLE
    }

    fun hideNoteTab() {
        shopNoteView.visibility = View.GONE
    }


    /**
     * Binds search results to item cells. A null list counts as zero items.
     */
    private inner class NearbyShopAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var shopList: List<SytadorSearchAPIResult>? = null

        fun setData(resultList: List<SytadorSearchAPIResult>) {
            shopList = resultList

            // Rebinds every visible cell, since the whole list is replaced at once.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                NearbyShopItemViewHolder(LayoutInflater.from(itemView.context).inflate(R.layout.item_search_nearby_shop, parent, false))

        override fun getItemCount(): Int = shopList?.size ?: 0

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Non-item holders and null entries are skipped, which leaves that cell unbound.
            if (holder is NearbyShopItemViewHolder) shopList?.get(position)?.let {
                holder.bind(it)
            }
        }
    }

    /**
     * Always reports a fixed number of cells and binds nothing into them, so each cell shows only
     * its skeleton layout.
     */
    private inner class NearbyShopSkeletonAdapter(private val itemCount: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                NearbyShopSkeletonViewHolder(LayoutInflater.from(itemView.context).inflate(R.layout.item_search_nearby_shop_skeleton, parent, false))

        override fun getItemCount(): Int = itemCount

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
    }

    private inner class NearbyShopSkeletonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class NearbyShopItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val sellerImage: ImageView = itemView.findViewById(R.id.search_nearby_shop_seller_image)
        private val sellerName: TextView = itemView.findViewById(R.id.search_nearby_shop_seller)
        private val itemImage: SquareImageView = itemView.findViewById(R.id.search_nearby_shop_item_image)
        private val itemAddress: TextView = itemView.findViewById(R.id.search_nearby_shop_item_address)
        private val itemTitle: TextView = itemView.findViewById(R.id.search_nearby_shop_item_title)
        private val itemPrice: CellItemTextView = itemView.findViewById(R.id.search_nearby_shop_item_price)

        /**
         * An empty link makes a tap do nothing. The link is reassigned on every bind, so a
         * recycled cell does not keep the previous item's link.
         */
        private var itemLink: String = ""

        init {
            itemView.setOnClickListener {
                if (!TextUtils.isEmpty(itemLink)) {
                    AppUtils.startActivityWithUrl(itemView.context, itemLink)
                }
            }
        }

        fun bind(item: SytadorSearchAPIResult) {
            val photoImgUrl: String? = item.profileImg

            // The loader is given no target view. The listener alone writes to sellerImage: it
            // puts the masked default image in place when loading starts, fails or is cancelled,
            // and replaces it with the masked downloaded bitmap when loading completes.
            Qoo10ImageLoader.getInstance().loadImage(photoImgUrl, CommApplication.getUniversalDisplayImageOptions(), object : ImageLoadingListener {
                override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                    setDefaultSellerImage()
                }

                override fun onLoadingStarted(imageUri: String?, view: View?) {
                    setDefaultSellerImage()
                }

                override fun onLoadingCancelled(imageUri: String?, view: View?) {
                    setDefaultSellerImage()
                }

                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                    if (loadedImage != null) {
                        // The mask is decoded again on every completed load. Both the mask and the
                        // downloaded bitmap are fitted to a 28dp square.
                        val mark = BitmapFactory.decodeResource(itemView.context.resources, R.drawable.img_shop_112_mask)
                        setImageMask(sellerImage, loadedImage, mark, AppUtils.dipToPx(itemView.context, 28f), AppUtils.dipToPx(itemView.context, 28f))
                    }
                }
            })

            sellerName.text = item.nickName

            if (item.buildingInfo != null && !TextUtils.isEmpty(item.buildingInfo)) {
                itemAddress.text = item.buildingInfo
                itemAddress.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the address line's space, so cells with and
                // without an address keep the same layout.
                itemAddress.visibility = View.INVISIBLE
            }

            imageLoader.displayImage(itemView.context, item.m4SImageUrl, itemImage, CommApplication.getUniversalDisplayImageOptions(), false)

            itemTitle.text = item.gdNm

            itemLink = if (!TextUtils.isEmpty(item.linkUrl)) item.linkUrl else ""

            // The price is always calculated as a normal goods type. The sold-out and auction
            // flags are passed on so the price view can change how it displays.
            val itemPriceValue = PriceUtils.calculateSellPrice(itemView.context, item, PriceUtils.GoodsType.normal)

            val isSoldOut = item.isSoldOut
            val isAuction = PriceUtils.isAuction(item)
            itemPrice.setSellPriceText(itemPriceValue, isSoldOut, isAuction)
        }

        /**
         * Combines the bitmap with the mask at the given pixel size and shows the result in the
         * given view.
         */
        fun setImageMask(imageView: ImageView, loadedImage: Bitmap, mask: Bitmap, width: Int, height: Int) {
            imageView.setImageBitmap(ImageUtils.compositeDrawableWithMask(loadedImage, mask, width, height))
        }

        /**
         * Decodes both the default shop image and the mask from resources on each call, then masks
         * the default image to the same 28dp size as downloaded images.
         */
        fun setDefaultSellerImage() {
            val mark = BitmapFactory.decodeResource(itemView.context.resources, R.drawable.img_shop_112_mask)
            val img = BitmapFactory.decodeResource(itemView.context.resources, R.drawable.default_shop_g)

            setImageMask(sellerImage, img, mark, AppUtils.dipToPx(itemView.context, 28f), AppUtils.dipToPx(itemView.context, 28f))
        }
    }
}
