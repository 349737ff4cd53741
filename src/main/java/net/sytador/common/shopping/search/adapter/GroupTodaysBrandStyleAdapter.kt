/*
 * Binds brand entries to the pages of a ViewPager. Each page shows a brand logo and name, an
 * official-store badge, the brand's first goods item with its price and a wish toggle, and an
 * inner looping pager of that item's images. instantiateItem inflates a page, fills it through
 * setView and remembers the container, and setView ends by starting the shared TickHandler.
 * TickHandler runs a two-second Rx interval on the main thread: it finds the first inner pager on
 * screen in the remembered container, then moves that pager forward one page per tick. onTickStop
 * discards the handler, and the next onTickResume builds a fresh one that picks its pager again.
 */
package net.sytador.common.shopping.search.adapter

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.QstyleCategoryBrandInfo
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.WishDataHelper
import net.sytador.common.utils.WishItemApiUtils
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.views.AnimationPopup
import net.sytador.common.views.AnimationPopupView
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.MainLoopViewPager
import net.sytador.common.views.ViewPagerAdapter

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

abstract class GroupTodaysBrandStyleAdapter(context: Context, objects: List<QstyleCategoryBrandInfo>) :
        ViewPagerAdapter<QstyleCategoryBrandInfo>(context, objects) {

    /**
     * Holds the same list handed to the base adapter.
     */
    val objects: List<QstyleCategoryBrandInfo>
    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()
    /**
     * Set to the container of the last page created; the tick handler looks through its children
     * for a visible inner pager.
     */
    private var currentContainer: ViewGroup? = null


    /**
     * Created in init, set to null by onTickStop and created again by onTickResume, so a stop
     * followed by a resume starts with no chosen pager.
     */
    private var tickHandler: TickHandler? = null


    init {
        tickHandler = TickHandler()
        this.objects = objects
    }

    /**
     * Calls onTickResume for every page it creates, but that starts only one interval, because
     * TickHandler.onResume does nothing while a subscription exists.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = inflater.inflate(R.layout.item_group_todays_brand_style_viewpage, null, false)
        setView(view, position)

        container.addView(view)
        currentContainer = container
        return view
    }

    private fun setView(view: View, position: Int) {
        val layout: ConstraintLayout = view.findViewById(R.id.tbs_brand_layout)

        val brandImg: ImageView = view.findViewById(R.id.tbs_brand_img)
        val brandName: TextView = view.findViewById(R.id.tbs_brand_name)
        val official: ImageView = view.findViewById(R.id.tbs_brand_official)

        val pager: MainLoopViewPager = view.findViewById(com.m18.mobile.android.R.id.group_tbs_view_pager)

        val itemTitle: TextView = view.findViewById(R.id.tbs_item_title)
        val itemPrice: CellItemTextView = view.findViewById(R.id.tbs_item_price)
        val button: ImageButton = view.findViewById(com.m18.mobile.android.R.id.main_st_wish)

        val brandData = getItem(position)

        // A failed or cancelled load, or a completed load with no bitmap, replaces the logo with
        // the default brand drawable.
        imageLoader.displayImage(brandData!!.logoImage, brandImg, CommApplication.getUniversalDisplayImageOptions(), object : ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String, view: View) {

            }

            override fun onLoadingFailed(imageUri: String, view: View?, failReason: FailReason) {
                brandImg.setImageDrawable(context.getDrawable(R.drawable.search_branddefault))
            }

            override fun onLoadingComplete(imageUri: String, view: View?, loadedImage: Bitmap?) {
                if (loadedImage == null) {
                    brandImg.setImageDrawable(context.getDrawable(R.drawable.search_branddefault))
                }
            }

            override fun onLoadingCancelled(imageUri: String, view: View?) {
                brandImg.setImageDrawable(context.getDrawable(R.drawable.search_branddefault))
            }

        })

        brandName.text = brandData.brandNm

        if (brandData.officialBrandStoreYn) {
            official.visibility = View.VISIBLE
        } else {
            official.visibility = View.GONE
        }

        // Taps on the brand header open the brand URL through AppUtils, while taps anywhere else
        // on the page go to the goods link below.
        layout.setOnClickListener {
            AppUtils.startActivityWithUrl(context, brandData.brandUrl)
        }

        // Only the first goods entry is shown. goodsInfo must not be empty and its first element
        // must be a SytadorSearchAPIResult, or this line throws.
        var data = brandData.goodsInfo[0] as SytadorSearchAPIResult

        itemTitle.text = data.gdNm

        view.setOnClickListener {
            startWebActivity(data.linkUrl)
        }

        itemPrice.setSellPriceText(PriceUtils.calculateSellPrice(context, data, PriceUtils.GoodsType.dailydeal), data.isSoldOut, false)

        val wishData = WishDataHelper.getInstance(context)
        val wishItem = wishData.isWishItem(data.gdNo, data.auctionNo.toString())

        val loginManager = PreferenceLoginManager.getInstance(context)

        // The filled wish icon appears only for a logged-in user whose wish list already holds
        // this goods number and auction number; in every other case the page shows the hollow
        // icon.
        if (loginManager.isLogin) {
            if (wishItem) {
                val lWishBtn = view.findViewById<ImageButton>(com.m18.mobile.android.R.id.main_st_wish)
                lWishBtn?.background = context.getDrawable(R.drawable.wishicon_s)
            } else {
                val lWishBtnB = view.findViewById<ImageButton>(com.m18.mobile.android.R.id.main_st_wish)
                lWishBtnB?.background = context.getDrawable(R.drawable.wishicon_h)
            }
        } else {
            val lWishBtnB = view.findViewById<ImageButton>(com.m18.mobile.android.R.id.main_st_wish)
            lWishBtnB?.background = context.getDrawable(R.drawable.wishicon_h)
        }

        // The wish state is read again on each tap rather than taken from bind time, so the
        // request adds or removes based on the current list. The callbacks show a 1500 ms popup
        // and swap the icon. A logged-out user is sent to the login URL through startWebActivity
        // instead.
        button.setOnClickListener { v ->
            val wmanager = PreferenceLoginManager.getInstance(context!!)
            if (wmanager.isLogin) {
                val isWish = WishDataHelper.getInstance(context).isWishItem(data.gdNo, data.auctionNo.toString())

                object : WishItemApiUtils() {
                    override fun onAddWishItem() {
                        AnimationPopup.makePopup(context!!, 1500)
                            .setPopupImage(R.drawable.wishicon_addbg)
                            .setPopupText(context!!.getString(R.string.added))
                            .setAnimType(AnimationPopupView.NONE_ANIM).show(v)
                        v.background = context!!.getDrawable(R.drawable.wishicon_s)
                    }

                    override fun onRemoveWishItem() {
                        AnimationPopup.makePopup(context!!, 1500)
                            .setPopupImage(R.drawable.wishicon_removebg)
                            .setPopupText(context!!.getString(R.string.removed))
                            .setAnimType(AnimationPopupView.NONE_ANIM).show(v)
                        v.background = context!!.getDrawable(R.drawable.wishicon_h)
                    }

                }.requestAddOrRemoveWishItem(context, isWish, data.gdNo, data.auctionNo.toString())
            } else {
                val wishloginUrl = AppInitializer.sApplicationInfo.loginUrl

                startWebActivity(wishloginUrl)
            }
        }

        // The inner pager shows the item's image first, followed by the brand's additional images
        // in the order given.
        val imgUrls = ArrayList<String>()

        val imgUrl: String = data.m4SImageUrl

        imgUrls.add(imgUrl)
        imgUrls.addAll(brandData.addImageList)

        pager.setFirstBindCurrentItem(0)
        pager.adapter = TodaysBrandStyleImagePagerAdapter(view.context, imgUrls)
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })

        onTickResume()

    }

    fun onTickResume() {
        if (tickHandler == null) {
            tickHandler = TickHandler()
        }
        tickHandler?.onResume()
    }

    fun onTickStop() {
        if (tickHandler != null) {
            tickHandler?.onStop()
            tickHandler = null
        }
    }

    abstract fun startWebActivity(url: String)

    /**
     * Returning POSITION_NONE makes the pager drop and rebuild every page when the data set
     * changes.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    /**
     * Moves one inner image pager forward automatically. It remembers the tick at which the pager
     * was chosen and the page that pager was showing then, and places the pager at that page plus
     * the ticks that have passed since.
     */
    inner class TickHandler {
        private var subscription: Subscription? = null

        var currentPager: MainLoopViewPager? = null

        var initialPos = 0
        var deltaPos = 0

        fun onResume() {
            if (subscription == null) {
                // The first tick fires at once and later ones every 2000 ms. When the tick count
                // goes past 200, after about 400 seconds, the interval is torn down and started
                // again from tick zero.
                val maxCount = 200
                subscription = Observable.interval(0, 2000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action1 { tick ->
                        if (tick > maxCount) {
                            onRestart()
                            return@Action1
                        }

                        var cnt = 0
                        // The loop runs cnt from 0 up to childCount inclusive. getChildAt past the
                        // last index gives null, which is skipped, and the loop stops at the first
                        // child whose pager is on screen.
                        val childCount = currentContainer?.childCount ?: 0

                        var currentVisible: MainLoopViewPager? = null

                        while (cnt >= 0) {
                            val curTrendView = currentContainer?.getChildAt(cnt)

                            if (curTrendView != null) {
                                val pager = curTrendView.findViewById<MainLoopViewPager?>(com.m18.mobile.android.R.id.group_tbs_view_pager)
                                if (isVisible(pager)) {
                                    currentVisible = pager
                                    break
                                }
                            }

                            if (cnt == childCount) break
                            cnt++
                        }

                        // A pager is chosen only while none has been chosen yet. After that, every
                        // tick goes to the else branch and moves the same pager, even when another
                        // one is now visible. While no pager is chosen and none is visible, the
                        // else branch does nothing.
                        if (currentPager == null && currentVisible != currentPager) {
                            if (currentVisible != null && currentVisible != currentPager) {
                                currentPager = currentVisible      // currentVisible.. 지금 보여주는 객체위 viewPager
                                // Example: a pager found at tick 5 showing page 3 gives deltaPos 5
                                // and initialPos 3. Tick 6 then calls setCurrentItem(6 - 5 + 3 =
                                // 4), and tick 7 calls it with 5.
                                deltaPos = tick.toInt()
                                initialPos = currentPager?.currentItem ?: 0
                            }
                        } else {
                            currentPager?.setCurrentItem(tick.toInt() - deltaPos + initialPos, true)
                        }
                    })
            }
        }

        /**
         * Clears the subscription in every case, so a later onResume always starts a new interval.
         */
        fun onStop() {
            if (subscription != null) {
                if (!subscription!!.isUnsubscribed) {
                    subscription!!.unsubscribe()
                }
            }
            subscription = null
        }

        internal fun onRestart() {
            onStop()
            onResume()
        }

        /**
         * A view counts as visible only when it is shown and its global visible rect overlaps the
         * full display rect taken from the system display metrics. The intersect call overwrites
         * actualPosition, which is discarded afterwards.
         */
        internal fun isVisible(view: View?): Boolean {
            if (view == null) {
                return false
            }

            if (!view.isShown) {
                return false
            }

            val actualPosition = Rect()
            view.getGlobalVisibleRect(actualPosition)
            val screen = Rect(0, 0, Resources.getSystem().displayMetrics.widthPixels, Resources.getSystem().displayMetrics.heightPixels)

            return actualPosition.intersect(screen)
        }
    }
}
