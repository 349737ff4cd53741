/*
 * Fills each ViewPager page with up to four product cells, taken from one inner list of search
 * results, and binds each cell's image, title, price and wish toggle. instantiateItem inflates a
 * fresh page, setView maps list indices 0 to 3 onto the four cell views, and setDetailItemView
 * wires one result's image loading, price text and click handlers. Subclasses supply
 * startWebActivity, which opens the login page when a logged-out user taps the wish button and
 * opens a cell's product link when the cell is tapped. Returning POSITION_NONE from
 * getItemPosition makes the pager rebuild its pages whenever the data changes.
 */
package net.sytador.common.adapter.home

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.WishDataHelper
import net.sytador.common.utils.WishItemApiUtils
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.views.AnimationPopup
import net.sytador.common.views.AnimationPopupView
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.SquareImageView
import net.sytador.common.views.ViewPagerAdapter

/**
 * Each element of objects is one page, and each inner list supplies the cells of that page.
 */
abstract class StyleTodayPagerAdapter(context: Context, objects: List<List<SytadorSearchAPIResult>>?)
    : ViewPagerAdapter<List<SytadorSearchAPIResult>>(context, objects) {

    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()

    /**
     * Receives either the application's login URL or a result's linkUrl.
     */
    abstract fun startWebActivity(url: String)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The page is inflated without a parent and then added to the container by hand, and the
        // same view is returned as the pager's key object for this position.
        val layout: View = inflater.inflate(R.layout.item_main_style_today_viewpage, null, false)
        setView(layout, position)

        container.addView(layout)
        return layout
    }

    private fun setView(parentView: View, position: Int) {
        val itemView1 = parentView.findViewById<View>(R.id.item1)
        val itemView2 = parentView.findViewById<View>(R.id.item2)
        val itemView3 = parentView.findViewById<View>(R.id.item3)
        val itemView4 = parentView.findViewById<View>(R.id.item4)
        // A null page leaves all four cells as inflated. With fewer than four results, for example
        // a list of two, only item1 and item2 are bound and the rest keep their layout defaults.
        // Entries past index 3 are ignored.
        if (getItem(position) != null) {

            for (i in getItem(position)!!.indices) {
                when (i) {
                    0 -> setDetailItemView(itemView1, getItem(position)!![i])
                    1 -> setDetailItemView(itemView2, getItem(position)!![i])
                    2 -> setDetailItemView(itemView3, getItem(position)!![i])
                    3 -> setDetailItemView(itemView4, getItem(position)!![i])
                }
            }
        }
    }

    //viewPagerItem setData
    private fun setDetailItemView(itemView: View, data: SytadorSearchAPIResult) {

        // isAdultGoods is passed on to the loader. Every failure path (cancel, failure, or
        // completion with a null bitmap) falls back to the loading_m placeholder.
        imageLoader.displayImage(context, data.m4SImageUrl, itemView.findViewById<SquareImageView>(R.id.main_st_img), CommApplication.getUniversalDisplayImageOptions(), data.isAdultGoods, object : ImageLoadingListener {
            override fun onLoadingCancelled(imageUri: String, view: View) {
                itemView.findViewById<SquareImageView>(R.id.main_st_img).setImageResource(R.drawable.loading_m)
            }

            override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap?) {
                if (loadedImage == null)
                    itemView.findViewById<SquareImageView>(R.id.main_st_img).setImageResource(R.drawable.loading_m)
            }

            override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                itemView.findViewById<SquareImageView>(R.id.main_st_img).setImageResource(R.drawable.loading_m)
            }

            override fun onLoadingStarted(imageUri: String, view: View) {
            }
        })

        itemView.findViewById<TextView>(R.id.main_st_item_title).text = data.gdNm

        // The price is always computed as normal goods, and the sold-out flag is passed to the
        // price view.
        val sellPrice = PriceUtils.calculateSellPrice(itemView.context, data, PriceUtils.GoodsType.normal)
        itemView.findViewById<CellItemTextView>(R.id.main_st_item_price).setSellPriceText(sellPrice, data.isSoldOut, false)

        val preferenceLoginManager = PreferenceLoginManager.getInstance(getContext())
        // The filled wishicon_s icon appears only for a logged-in user whose WishDataHelper
        // reports this gdNo and auctionNo pair as wished. Every other case gets wishicon_h.
        if (preferenceLoginManager.isLogin) {
            if (WishDataHelper.getInstance(itemView.context).isWishItem(data.gdNo, data.auctionNo.toString())) {
                itemView.findViewById<ImageButton>(R.id.main_st_wish).background = context.getDrawable(R.drawable.wishicon_s)

            } else {
                itemView.findViewById<ImageButton>(R.id.main_st_wish).background = context.getDrawable(R.drawable.wishicon_h)
            }
        } else {
            itemView.findViewById<ImageButton>(R.id.main_st_wish).background = context.getDrawable(R.drawable.wishicon_h)
        }

        //wish
        itemView.findViewById<ImageButton>(R.id.main_st_wish).setOnClickListener(View.OnClickListener { v ->
            // 로그인 상태가 아닌 경우 로그인화면으로 이동
            val preferenceLoginManager = PreferenceLoginManager.getInstance(getContext())
            // Login is read again at click time, so a login that happens after the page was bound
            // still takes effect.
            if (!preferenceLoginManager.isLogin) {
                val loginUrl = AppInitializer.sApplicationInfo.loginUrl
                startWebActivity(loginUrl)
                return@OnClickListener
            }

            // The wish state read at click time decides whether requestAddOrRemoveWishItem adds or
            // removes the item. Each callback shows a 1500 ms popup anchored on the tapped button.
            val isWish = WishDataHelper.getInstance(itemView.context).isWishItem(data.gdNo, data.auctionNo.toString())
            object : WishItemApiUtils() {
                override fun onAddWishItem() {
                    AnimationPopup.makePopup(getContext(), 1500L)
                            .setPopupImage(R.drawable.wishicon_addbg)
                            .setPopupText(getContext().getString(R.string.added))
                            .setAnimType(AnimationPopupView.NONE_ANIM)
                            .show(v)
                    // The background is updated directly on the tapped view, so the icon follows
                    // the new state without rebinding the page.
                    v.background = getContext().getDrawable(R.drawable.wishicon_s)
                }

                override fun onRemoveWishItem() {
                    AnimationPopup.makePopup(getContext(), 1500L)
                            .setPopupImage(R.drawable.wishicon_removebg)
                            .setPopupText(getContext().getString(R.string.removed))
                            .setAnimType(AnimationPopupView.NONE_ANIM)
                            .show(v)
                    v.background = getContext().getDrawable(R.drawable.wishicon_h)
                }
            }.requestAddOrRemoveWishItem(getContext(), isWish, data.gdNo, data.auctionNo.toString())
        })

        // A tap elsewhere on the cell opens the product link, while taps on the wish button are
        // handled by that button's own listener.
        itemView.setOnClickListener { startWebActivity(data.linkUrl) }
    }

    override fun getItemPosition(`object`: Any): Int {
        // Because every page reports POSITION_NONE, each one is destroyed and re-instantiated on a
        // data change, which refreshes the wish icons.
        return POSITION_NONE
    }
}
