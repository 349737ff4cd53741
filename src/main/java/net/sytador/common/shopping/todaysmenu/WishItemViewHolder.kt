/*
 * Binds one today's-menu wish item into a recycler row. The constructor looks up the image area,
 * auction icon, check box, wish button and cart button once. bindData then sets their state and
 * click handlers for each item. In select mode a tap on the image flips the item's selection;
 * otherwise it closes the drawer and opens the item page. Wish state comes from WishDataHelper,
 * keyed by the goods number cut at its first "!". Taps go to the optional listener and do nothing
 * when it is null.
 */
package net.sytador.common.shopping.todaysmenu

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.nostra13.universalimageloader.core.DisplayImageOptions

import net.sytador.common.R
import net.sytador.common.jsonentity.TodayWishList
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.WishDataHelper

class WishItemViewHolder(itemView: View, private val mListener: TodayListView.TodayViewListener?, private val mImageOption: DisplayImageOptions) : RecyclerView.ViewHolder(itemView) {

    private var viewImageLeftLayout: RelativeLayout? = null
    private var viewImageLeft: ImageView? = null
    private var viewAuctionLeft: ImageView? = null
    private var leftCheckBox: ImageView? = null

    private var mCartBtn: ImageView? = null
    private var mWishBtn: ImageView? = null

    /**
     * Runs the view lookups in the constructor, so every view field is set before the first
     * bindData call.
     */
    init {
        init()
    }

    private fun init() {
        this.viewImageLeftLayout = itemView.findViewById<View>(R.id.image1_layout) as RelativeLayout?
        this.viewImageLeft = itemView.findViewById<View>(R.id.todays_view_image1) as ImageView?
        this.viewAuctionLeft = itemView.findViewById<View>(R.id.icon_auction1) as ImageView?
        this.leftCheckBox = itemView.findViewById<View>(R.id.check_box1) as ImageView?

        this.mWishBtn = itemView.findViewById<View>(R.id.todays_wish_btn) as ImageView?
        this.mWishBtn?.visibility = View.VISIBLE
        this.mCartBtn = itemView.findViewById<View>(R.id.todays_cart_btn) as ImageView?
        this.mCartBtn?.visibility = View.VISIBLE
    }

    /**
     * Recycled holders keep the previous item's views, so each call resets every visibility, icon
     * and click listener instead of changing only what differs.
     */
    fun bindData(item: TodayWishList.TodaysWishItem?, isSelectMode: Boolean) {
        // A null item returns early and leaves the previous binding on screen.
        if (item == null) {
            return
        }

        when {
            // The check box shows only in select mode, but its icon below always follows
            // item.isSelected, so it is correct when select mode is later turned on.
            isSelectMode -> this.leftCheckBox!!.visibility = View.VISIBLE
            else -> this.leftCheckBox!!.visibility = View.GONE
        }

        when {
            item.isSelected -> this.leftCheckBox!!.setImageResource(R.drawable.btn_today_check_s)
            else -> this.leftCheckBox!!.setImageResource(R.drawable.btn_today_check_n)
        }

        //image
        val gd_image = item.gd_image
        // The image URL must be non-null here; the adult flag is passed on to the shared loader.
        displayImage(gd_image!!, this.viewImageLeft, item.isAdult)

        if (item.isAuction) {
            this.viewAuctionLeft!!.visibility = View.VISIBLE
        } else {
            this.viewAuctionLeft!!.visibility = View.GONE
        }

        if (isSelectMode) {
            // In select mode the whole image layout acts as the check box, so tapping the picture
            // toggles selection instead of opening the item.
            this.viewImageLeftLayout!!.setOnClickListener(getCheckBoxListener(item, this.leftCheckBox))
        } else {
            this.viewImageLeftLayout!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (mListener != null) {
                        mListener.onCloseDrawer()
                        // This passes the raw gd_no, while the wish and cart buttons use the goods
                        // number cut at its first "!".
                        mListener.onStartItemWebActivity(item.gd_no!!)
                    }
                }
            })
        }

        // 장바구니, 위시리스트 버튼에 들어가는 값
        val gdNo = getGoodsNo(item.gd_no!!)
        val auctionNo = getAuctionNo(item.auctionNo!!)

        // The wish state is captured at bind time, and the wish click reports this captured value.
        // The listener therefore learns the state as last drawn, not any change made since.
        val isAddWish = WishDataHelper.getInstance(itemView.context).isWishItem(gdNo, auctionNo)
        if (isAddWish) {
            this.mWishBtn!!.setImageResource(R.drawable.today_wishicon_s)
        } else {
            this.mWishBtn!!.setImageResource(R.drawable.today_wishicon_n)
        }

        this.mWishBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mListener != null) {
                    // An empty auction number goes to the listener as "0", although the wish
                    // lookup above used "".
                    val tempAuctionNo = if (!TextUtils.isEmpty(auctionNo)) auctionNo else "0"
                    // adapterPosition is read when the button is tapped, so it reflects the row's
                    // position at that moment.
                    mListener.onAddToWish(gdNo, tempAuctionNo, isAddWish, adapterPosition)
                }
            }
        })
        this.mCartBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mListener != null) {
                    mListener.onAddToCart(gdNo)
                }
            }
        })
    }

    /**
     * Keeps the part before the first "!". "12345!abc" gives "12345". "!abc" has index 0, which
     * fails index > 0, so it is returned whole. With no "!" the index is -1 and the input is
     * returned unchanged.
     */
    private fun getGoodsNo(gdNo: String): String {
        var tempGoodsNo = gdNo
        if (!TextUtils.isEmpty(tempGoodsNo)) {
            val index = tempGoodsNo.indexOf("!")
            if (index > 0 && index < tempGoodsNo.length) {
                tempGoodsNo = tempGoodsNo.substring(0, index)
            }
        }
        return tempGoodsNo
    }

    private fun getAuctionNo(auctionNo: String): String {
        return if (TextUtils.isEmpty(auctionNo)) "" else auctionNo
    }

    /**
     * Updates the item and the icon directly, with no adapter rebind, then notifies the listener
     * so it can recount the selection.
     */
    private fun getCheckBoxListener(item: TodayWishList.TodaysWishItem, checkBox: ImageView?): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(view: View) {
                item.isSelected = !item.isSelected
                when {
                    item.isSelected -> checkBox!!.setImageResource(R.drawable.btn_today_check_s)
                    else -> checkBox!!.setImageResource(R.drawable.btn_today_check_n)
                }

                if (mListener != null) {
                    mListener.onCheckSelectItem()
                }
            }
        }
    }

    private fun displayImage(image: String, imageView: ImageView?, isAdult: Boolean) {
        Qoo10ImageLoader.getInstance().displayImage(itemView.context, image, imageView, mImageOption, isAdult)
    }
}
