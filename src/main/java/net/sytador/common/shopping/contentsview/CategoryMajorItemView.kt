/*
 * Shows one category block in a shopping category list: a clickable title, up to three product
 * cards with image and price, and an optional special-offer banner with like, visit and share
 * counts. The constructors inflate the layout and look up every child view once. setContents then
 * fills those views from a GroupCategoryQcashContents, so the same view can be bound again to new
 * data. setContents builds the item list and hands each item to setItemLayout, which loads the
 * image and picks which price view is shown, based on service nation, wholesale display type and
 * basis type. Taps on a card or the banner open its URL through AppUtils, while a tap on the title
 * asks the hosting Searches activity to move down to that category.
 */
package net.sytador.common.shopping.contentsview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.GroupCategoryQcashContents
import net.sytador.common.jsonentity.MobileAppContents
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.CellItemTextView

/**
 * Can be built from code or from XML through the two constructors; both inflate
 * group_category_recycler_major_item into this view.
 */
class CategoryMajorItemView : RelativeLayout {
    /**
     * Items for the three slots, left to right. It is cleared and refilled on each setContents
     * call, so it holds at most three entries: the first item plus up to two category items.
     */
    private var mItemList = ArrayList<SytadorSearchAPIResult>()

    // 전문관 상단
    private var mTitleLayout: LinearLayout? = null
    private var mTitleText: TextView? = null//전문관 명

    // 전문관 내부 아이템들
    private var mItemLayout: LinearLayout? = null // 전문관내부 아이템 들어가고 있는 레이아웃
    private var mItemContainerLeft: CardView? = null//왼쪽  아이템 아이템콘테이너
    private var mItemContainerCenter: CardView? = null//가운데 아이템 아이템콘테이너
    private var mItemContainerRight: CardView? = null//오른쪽 아이템 아이템콘테이너
    private var mItemImageLeft: ImageView? = null//왼쪽 아이템 아이템사진
    private var mItemImageCenter: ImageView? = null//가운데 아이템 아이템사진
    private var mItemImageRight: ImageView? = null//오른쪽 아이템 아이템사진
    private var mItemPriceLeft: CellItemTextView? = null//왼쪽 아이템 판매가
    private var mItemPriceCenter: CellItemTextView? = null//가운데 아이템 판매가
    private var mItemPriceRight: CellItemTextView? = null//오른쪽 아이템 판매가
    private var mItemRetailPriceLeft: CellItemTextView? = null//왼쪽 아이템 소비자가
    private var mItemRetailPriceCenter: CellItemTextView? = null//가운데 아이템 소비자가
    private var mItemRetailPriceRight: CellItemTextView? = null//오른쪽 아이템 소비자가

    // 블라인드일때
    private var mItemBlindPriceLeft: CellItemTextView? = null
    private var mItemBlindPriceCenter: CellItemTextView? = null
    private var mItemBlindPriceRight: CellItemTextView? = null

    // 전문관 특가 배너
    private var mBannerLayout: CardView? = null
    private var mSpecialBannerImage: ImageView? = null //전문관특가 배너 사진
    private var bannerTitle: TextView? = null//전문관 특가 배너 타이틀

    // like,visit,share
    private var likeText: TextView? = null
    private var visitText: TextView? = null
    private var shareText: TextView? = null

    /**
     * Shared loader from CommApplication, used for both the product images and the banner image.
     */
    private val imageLoader: Qoo10ImageLoader

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    /**
     * Property initialisers and init blocks run before the secondary constructor bodies, so
     * imageLoader is already set when those bodies call init().
     */
    init {
        imageLoader = CommApplication.getUniversalImageLoader()
    }

    /**
     * Inflates with attachToRoot true, so the returned root is this view itself. The later !! uses
     * in setContents and setItemLayout rely on every one of these lookups finding its view.
     */
    private fun init() {
        val rootLayout = LayoutInflater.from(context).inflate(R.layout.group_category_recycler_major_item, this, true)
        mItemLayout = rootLayout.findViewById(R.id.category_item_layout)
        mTitleLayout = rootLayout.findViewById(R.id.title_layout)

        mTitleText = rootLayout.findViewById(R.id.category_title)
        mItemContainerLeft = rootLayout.findViewById(R.id.major_item_container1)
        mItemContainerCenter = rootLayout.findViewById(R.id.major_item_container2)
        mItemContainerRight = rootLayout.findViewById(R.id.major_item_container3)

        mItemImageLeft = rootLayout.findViewById(R.id.major_item_image1)
        mItemImageCenter = rootLayout.findViewById(R.id.major_item_image2)
        mItemImageRight = rootLayout.findViewById(R.id.major_item_image3)

        mItemPriceLeft = rootLayout.findViewById(R.id.major_item_price1)
        mItemPriceCenter = rootLayout.findViewById(R.id.major_item_price2)
        mItemPriceRight = rootLayout.findViewById(R.id.major_item_price3)

        mItemRetailPriceLeft = rootLayout.findViewById(R.id.major_item_retail_price1)
        mItemRetailPriceCenter = rootLayout.findViewById(R.id.major_item_retail_price2)
        mItemRetailPriceRight = rootLayout.findViewById(R.id.major_item_retail_price3)
        
        mItemBlindPriceLeft = rootLayout.findViewById(R.id.blind_major_item_price1)
        mItemBlindPriceCenter = rootLayout.findViewById(R.id.blind_major_item_price2)
        mItemBlindPriceRight = rootLayout.findViewById(R.id.blind_major_item_price3)

        mBannerLayout = rootLayout.findViewById(R.id.group_category_special_layout)
        mSpecialBannerImage = rootLayout.findViewById(R.id.banner_img_top)
        bannerTitle = rootLayout.findViewById(R.id.major_category_banner_title)

        visitText = rootLayout.findViewById(R.id.visit_count)
        likeText = rootLayout.findViewById(R.id.like_count)
        shareText = rootLayout.findViewById(R.id.share_count)
    }

    /**
     * When data is null nothing happens, and whatever was bound before stays on screen.
     */
    fun setContents(data: GroupCategoryQcashContents?) {
        data?.let {
            mItemList.clear()
            // The click handler casts context to Searches, so this view must be hosted in that
            // activity or the tap throws ClassCastException.
            mTitleLayout!!.setOnClickListener { (context as Searches).moveDownCategory(data.gdlcCode, data.gdlcName, "") }

            if (data.firstItem != null)
                mItemList.add(data.firstItem)

            // Category items fill the slots after firstItem: with fewer than three, all are added;
            // otherwise only indices 0 and 1 are. Example: firstItem plus five category items
            // gives three entries, no firstItem plus five gives two, and firstItem plus two gives
            // three.
            if (data.categoryItem != null && data.categoryItem.size > 0) {
                if (data.categoryItem.size < 3) {
                    mItemList.addAll(data.categoryItem)
                } else {
                    for (i in 0..1) mItemList.add(data.categoryItem[i])
                }
            }

            // Title text comes from LanguageDataHelper, looked up with the category code and name.
            val multiLangText = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", data.gdlcCode, data.gdlcName)
            mTitleText!!.text = multiLangText
            if (mItemList != null && mItemList!!.size > 0) {
                mItemLayout!!.visibility = View.VISIBLE

                if (mItemList!!.size >= 1 && mItemList!![0] != null) {
                    setItemLayout(mItemList!![0], mItemContainerLeft!!, mItemImageLeft, mItemPriceLeft!!, mItemRetailPriceLeft!!, mItemBlindPriceLeft!!)
                }
                // Each slot is filled only if the list reaches its index. When empty, the center
                // and right slots are made INVISIBLE rather than GONE, so they still take their
                // space in the row.
                if (mItemList!!.size >= 2 && mItemList!![1] != null) {
                    mItemContainerCenter!!.visibility = View.VISIBLE
                    setItemLayout(mItemList!![1], mItemContainerCenter!!, mItemImageCenter, mItemPriceCenter!!, mItemRetailPriceCenter!!, mItemBlindPriceCenter!!)
                } else {
                    mItemContainerCenter!!.visibility = View.INVISIBLE
                }
                // Three is the largest size the list can reach, given how it is built above.
                if (mItemList!!.size == 3 && mItemList!![2] != null) {
                    mItemContainerRight!!.visibility = View.VISIBLE
                    setItemLayout(mItemList!![2], mItemContainerRight!!, mItemImageRight, mItemPriceRight!!, mItemRetailPriceRight!!, mItemBlindPriceRight!!)
                } else {
                    mItemContainerRight!!.visibility = View.INVISIBLE
                }
            } else {
                // With no items the whole item row leaves the layout, so only the title and banner
                // remain.
                mItemLayout!!.visibility = View.GONE
            }

            // Only the first element of categorySpecial is used; it must be a MobileAppContents or
            // the cast throws.
            if (data.categorySpecial != null && data.categorySpecial.size > 0) {
                mBannerLayout!!.visibility = View.VISIBLE
                val specialBanner = data.categorySpecial[0] as MobileAppContents
                // Only etc10 equal to exactly "Y" (case-sensitive) marks the banner as adult. Item
                // images always pass false instead.
                val isAdult = "Y" == specialBanner.etc10
                // The banner uses this view's own universalDisplayImageOptions, not the shared
                // options used for item images.
                imageLoader.displayImage(context, specialBanner.iconImage, mSpecialBannerImage, universalDisplayImageOptions, isAdult)
                if (!TextUtils.isEmpty(specialBanner.etc6)) {
                    specialBanner.etc6.toInt()
                }

                bannerTitle!!.text = specialBanner.title

                // Each count comes from a string field: etc3 for likes, etc2 for visits, etc5 for
                // shares. Null or empty gives 0; any other non-numeric text makes toInt throw
                // NumberFormatException.
                var likeCount = 0
                if (!TextUtils.isEmpty(specialBanner.etc3)) {
                    likeCount = specialBanner.etc3.toInt()
                }
                setBoldCountText(likeText, String.format(context!!.getString(R.string.like)), likeCount)

                var viewCount = 0
                if (!TextUtils.isEmpty(specialBanner.etc2)) {
                    viewCount = specialBanner.etc2.toInt()
                }
                setBoldCountText(visitText, String.format(context!!.getString(R.string.visit)), viewCount)

                var shareCount = 0
                if (!TextUtils.isEmpty(specialBanner.etc5)) {
                    shareCount = specialBanner.etc5.toInt()
                }
                setBoldCountText(shareText, String.format(context!!.getString(R.string.share)), shareCount)

                // The listener captures this specialBanner. A null or empty action makes the tap
                // do nothing.
                mBannerLayout!!.setOnClickListener {
                    if (!TextUtils.isEmpty(specialBanner.action)) {
                        startWebActivity(specialBanner.action)
                    }
                }
            } else {
                // Without special content, the banner card leaves the layout entirely.
                mBannerLayout!!.visibility = View.GONE
            }
        }
    }

    /**
     * Binds one product to a slot: it loads the image, computes the sell price, then shows either
     * the regular sell price (with or without the retail price) or the blind price view. On every
     * path exactly one of the sell and blind views ends up visible.
     */
    private fun setItemLayout(data: SytadorSearchAPIResult, itemContainer: CardView, itemImageView: ImageView?, itemPriceView: CellItemTextView, itemRetailPriceView: CellItemTextView,
                              itemBlindPriceView: CellItemTextView) {
        // Item images use the application-wide options from CommApplication.
        imageLoader.displayImage(context, data.m4SImageUrl, itemImageView, CommApplication.getUniversalDisplayImageOptions(), false)
        val wholesaleDispType = data.wholesaleDispType
        val sellPrice = PriceUtils.calculateSellPrice(context, data, PriceUtils.GoodsType.normal)
        // 판매가 처리
        itemPriceView.setSellPriceTextByDispType(sellPrice, data.isSoldOut, PriceUtils.isAuction(data), wholesaleDispType)
        // Default state before the nation checks: sell price shown, retail and blind hidden.
        itemPriceView.visibility = View.VISIBLE
        itemRetailPriceView.visibility = View.INVISIBLE     // 소비자가.
        itemBlindPriceView.visibility = View.INVISIBLE      // 블라인드
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            // Wholesale display type "P" (any case) shows only the blind view, filled with the
            // same sell price text.
            if ("P".equals(wholesaleDispType, ignoreCase = true)) {
                itemPriceView.visibility = View.INVISIBLE
                itemRetailPriceView.visibility = View.INVISIBLE
                itemBlindPriceView.visibility = View.VISIBLE
                itemBlindPriceView.setSellPriceTextByDispType(sellPrice, data.isSoldOut, PriceUtils.isAuction(data), wholesaleDispType)
            } else {
                itemPriceView.visibility = View.VISIBLE
                itemRetailPriceView.visibility = View.VISIBLE
                itemBlindPriceView.visibility = View.INVISIBLE
                // Basis type "GB" (any case) takes the retail price from the group-buy
                // calculation; any other type uses calculateRetailPriceWithoutAuctionKind. The
                // sell price is passed along in both cases.
                if ("GB".equals(data.basisType, ignoreCase = true)) {
                    itemRetailPriceView.setRetailPriceText(PriceUtils.calculateRetailPriceInGroupBuy(context, data, PriceUtils.GoodsType.normal), sellPrice)
                } else {
                    itemRetailPriceView.setRetailPriceText(PriceUtils.calculateRetailPriceWithoutAuctionKind(context, data, PriceUtils.GoodsType.normal), sellPrice)
                }
            }
            // Runs after setRetailPriceText, so it acts on whatever visibility that call left. In
            // the "P" branch the blind view is already visible, so this only fires when the retail
            // view ended up hidden in the other branch.
            if (itemRetailPriceView.visibility == View.INVISIBLE
                    && itemBlindPriceView.visibility == View.INVISIBLE) {
                itemPriceView.visibility = View.INVISIBLE
                itemBlindPriceView.visibility = View.VISIBLE
                itemBlindPriceView.setSellPriceTextByDispType(sellPrice, data.isSoldOut, PriceUtils.isAuction(data), wholesaleDispType)
            }
        } else {
            val calculatedSellPrice = PriceUtils.calculateSellPrice(context, data, PriceUtils.GoodsType.normal)
            // In the ID nation no retail price is set and the retail view is hidden, so the check
            // below always switches this slot to the blind view.
            if (ServiceNationType.containsTargetNation(ServiceNationType.ID)) {
                itemRetailPriceView.visibility = View.INVISIBLE
            } else if ("GB".equals(data.basisType, ignoreCase = true)) {
                itemRetailPriceView.setRetailPriceText(PriceUtils.calculateRetailPriceInGroupBuy(context, data, PriceUtils.GoodsType.normal), calculatedSellPrice)
            } else {
                itemRetailPriceView.setRetailPriceText(PriceUtils.calculateRetailPriceWithoutAuctionKind(context, data, PriceUtils.GoodsType.normal), calculatedSellPrice)
            }
            // The retail view was hidden at the top and this branch never makes it visible itself.
            // So the blind view replaces the sell price unless setRetailPriceText left the retail
            // view visible.
            if (itemRetailPriceView.visibility == View.INVISIBLE) {
                itemPriceView.visibility = View.INVISIBLE
                itemBlindPriceView.visibility = View.VISIBLE
                itemBlindPriceView.setSellPriceTextByDispType(sellPrice, data.isSoldOut, PriceUtils.isAuction(data), wholesaleDispType)
            }
        }
        
        // The card opens the item's linkUrl; a null or empty link makes the tap do nothing. Each
        // bind replaces the previous listener.
        itemContainer.setOnClickListener {
            if (!TextUtils.isEmpty(data.linkUrl)) {
                startWebActivity(data.linkUrl)
            }
        }
    }

    /**
     * This is a getter, so each access builds a new options object. It sets a placeholder while
     * loading, resets the view before loading, fades in over 500 ms, caches in memory and on disk,
     * scales EXACTLY, and uses RGB_565, which takes two bytes per pixel and has no alpha.
     */
    private val universalDisplayImageOptions: DisplayImageOptions
        get() = DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_m)
                .resetViewBeforeLoading(true)
                .displayer(FadeInBitmapDisplayer(500))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build()

    /**
     * Writes "label count" with only the count in bold, grouped by the default locale: label
     * "Like" and 12345 give "Like 12,345" with "12,345" bold. indexOf returns the first match, so
     * the bold range starts where the count string first appears in the combined text.
     */
    private fun setBoldCountText(textView: TextView?, text: String, count: Int) {
        val countString = String.format("%,d", count)
        val finalText = "$text $countString"
        val sb = SpannableStringBuilder(finalText)
        val boldSpan = StyleSpan(Typeface.BOLD)
        val countPosition = finalText.indexOf(countString)
        sb.setSpan(boldSpan, countPosition, countPosition + countString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        textView!!.text = sb
    }


    /**
     * Both the banner and the item cards open their URLs through here, passing this view's context
     * to AppUtils.
     */
    private fun startWebActivity(url: String) {
        AppUtils.startActivityWithUrl(context, url)
    }

    // ImageView, TextView visible 처리
    private fun setItemLayoutVisible(imageView: ImageView, textView: TextView, visible: Int) {
        imageView.visibility = visible
        textView.visibility = visible
    }

}
