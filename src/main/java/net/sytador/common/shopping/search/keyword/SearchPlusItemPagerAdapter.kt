/*
 * A ViewPager adapter showing up to three search result items per page, each with an image and a
 * price, where tapping an image opens that item's link. The inherited getFirstItemPosition maps a
 * page to the index of its first item, and the next two indices fill the other slots. Slots past
 * orgCount are hidden. setOneItem fills one slot: it loads the image with options built here,
 * attaches the click handler and writes the formatted sell price.
 */
package net.sytador.common.shopping.search.keyword

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.views.ViewPagerAdapter

/**
 * category Sub top plus Integrate
 */
class SearchPlusItemPagerAdapter(context: Context?, objects: List<SytadorSearchAPIResult?>?, count: Int) :
        ViewPagerAdapter<SytadorSearchAPIResult?>(context, objects, count) {

    private var imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()
    /**
     * A new options object is built for each image, with a 1s delay before loading, a 500ms
     * fade-in, memory and disk caching, and RGB_565 bitmaps, which use 2 bytes per pixel instead
     * of 4.
     */
    private fun getUniversalDisplayImageOptions(): DisplayImageOptions {
        return DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .delayBeforeLoading(1000)
                .displayer(FadeInBitmapDisplayer(500))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = inflater.inflate(R.layout.shopping_item_home_daily_deal, null)
        val itemImageView1 = view.findViewById<View>(R.id.home_daily_image1) as ImageView
        val itemImageView2 = view.findViewById<View>(R.id.home_daily_image2) as ImageView
        val itemImageView3 = view.findViewById<View>(R.id.home_daily_image3) as ImageView
        val itemPriceTextView1: TextView = view.findViewById(R.id.home_daily_price_text1)
        val itemPriceTextView2: TextView = view.findViewById(R.id.home_daily_price_text2)
        val itemPriceTextView3: TextView = view.findViewById(R.id.home_daily_price_text3)

        // The first slot is always filled, with no check against orgCount.
        val index = getFirstItemPosition(position)
        setOneItem(itemImageView1, itemPriceTextView1, index)
        // For example, with orgCount 7 and index 6, indices 7 and 8 are not below 7, so slots two
        // and three are hidden.
        if (index + 1 < orgCount) {
            setOneItem(itemImageView2, itemPriceTextView2, index + 1)
        } else {
            // INVISIBLE rather than GONE, so a hidden slot keeps its space in the layout.
            itemImageView2.visibility = View.INVISIBLE
            itemPriceTextView2.visibility = View.INVISIBLE
        }
        if (index + 2 < orgCount) {
            setOneItem(itemImageView3, itemPriceTextView3, index + 2)
        } else {
            itemImageView3.visibility = View.INVISIBLE
            itemPriceTextView3.visibility = View.INVISIBLE
        }
        container.addView(view)
        return view
    }

    private fun setOneItem(imageView: ImageView, priceText: TextView, index: Int) {
        // A null item leaves the slot visible but empty, with no price and no click handler.
        if (getItem(index) == null) return
        // The image loads only when the URL is non-empty; isAdultGoods is passed to the loader.
        if (!TextUtils.isEmpty(getItem(index)!!.m4SImageUrl)) {
            imageLoader.displayImage(
                    context
                    , getItem(index)!!.m4SImageUrl
                    , imageView
                    , getUniversalDisplayImageOptions()
                    , getItem(index)!!.isAdultGoods)
        }
        // The item is looked up again at click time, not when the page is built.
        imageView.setOnClickListener {
            val url = getItem(index)!!.linkUrl
            AppUtils.startActivityWithUrl(context, url)
        }
        // The price is computed as a normal goods type and then formatted in the currency.
        val price = PriceUtils.calculateSellPrice(context, getItem(index), PriceUtils.GoodsType.normal)
        priceText.text = PriceUtils.getCurrencyPrice(context, price)
        priceText.setTextColor(context.resources.getColor(R.color.search_contents_price_color))
    }

}
