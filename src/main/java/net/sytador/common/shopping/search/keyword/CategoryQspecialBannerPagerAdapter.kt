/*
 * A ViewPager adapter showing one Q-special banner per page, each an image with a title that opens
 * the banner's action URL when tapped. The page count is fixed when the adapter is built, from the
 * size of the given list. Each banner is sized from the current display width minus 14dp and a
 * fixed width-to-height ratio, and its image loads through the shared loader with an adult flag
 * read from etc10.
 */
package net.sytador.common.shopping.search.keyword

import android.content.Context
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.BannerDataItem
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.views.BorderImageView
import net.sytador.common.views.ViewPagerAdapter

/**
 * Search, Category, QSpecial banner view
 */
class CategoryQspecialBannerPagerAdapter(context: Context?, objects: List<BannerDataItem?>?) :
        ViewPagerAdapter<BannerDataItem?>(context, objects) {

    /**
     * Set once in init, so later changes to the list do not change getCount.
     */
    private var listSize: Int = 0
    /**
     * Width divided by this gives the banner height.
     */
    private val ratio = 2.17f
    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()

    init {
        this.listSize = if (objects == null) 0 else objects.size
    }

    override fun getCount(): Int {
        return listSize
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View = inflater.inflate(R.layout.item_contents_qspecial, null, false)
        val titleTextView = view.findViewById<View>(R.id.title) as TextView
        val bannerImage = view.findViewById<View>(R.id.banner) as BorderImageView

        // For example, a 1080px display at density 3 gives 14dp = 42px, so width is 1038 and
        // height is 1038 / 2.17 = 478.3, truncated to 478.
        val width = dispWidth - AppUtils.dipToPx(context, 14f)
        val height = (width / ratio).toInt()

        val params = bannerImage.layoutParams
        params.height = height
        params.width = width
        bannerImage.layoutParams = params

        val resultData = getItem(position)
        // When the item is null, the inflated view is returned without being added to the
        // container.
        if (resultData != null) {
            val imageUrl = resultData.iconImage
            // Only the exact string "Y" marks the image as adult.
            val isAdultImgAdditionalInfo = ("Y" == resultData.etc10)

            bannerImage.setIsAutoResize(false)
            if (!TextUtils.isEmpty(imageUrl)) {
                imageLoader.displayImage(context,
                        resultData.iconImage,
                        bannerImage,
                        CommApplication.getUniversalDisplayImageOptions(),
                        isAdultImgAdditionalInfo)
            }
            titleTextView.text = resultData.title
            container.addView(view)
            // The listener keeps this page's resultData and opens its action URL.
            view.setOnClickListener {
                val url = resultData.action
                AppUtils.startActivityWithUrl(context, url)
            }
        }
        return view
    }

    /**
     * Computed again on each access, from the metrics of the default display.
     */
    private val dispWidth: Int
        get() {
            val dm = DisplayMetrics()
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getMetrics(dm)
            return dm.widthPixels
        }

}
