/*
 * Binds one TodayGoodsData.TodayViewItem to a row of the today list: its image, auction badge,
 * selection check box, and wish and cart buttons, with taps sent to the TodayViewListener. The
 * constructor calls init to look up the views, and bindData can only be used after that. bindData
 * runs for each item shown and sets all click listeners again every time. In select mode a tap on
 * the image toggles the item's selection; otherwise it closes the drawer and opens the item. gd_no
 * can hold a goods number and an auction number separated by '!', and the two parts are split
 * apart before the wish lookup.
 */
package net.sytador.common.shopping.todaysmenu

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.nostra13.universalimageloader.core.DisplayImageOptions

import net.sytador.common.R
import net.sytador.common.jsonentity.TodayGoodsData
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.WishDataHelper

class TodaysItemViewHolder : RecyclerView.ViewHolder {
    private var viewImageLeftLayout: RelativeLayout? = null
    private var viewImageLeft: ImageView? = null
    private var viewAuctionLeft: ImageView? = null
    private var leftCheckBox: ImageView? = null
    private var mWishBtn: ImageView? = null
    private var mCartBtn: ImageView? = null

    private val mListener: TodayListView.TodayViewListener?
    private val mImageOption: DisplayImageOptions

    /**
     * itemView!! throws if the view is null. init reads only the view fields, so running it before
     * mListener and mImageOption are assigned is fine.
     */
    constructor(itemView: View?, listener: TodayListView.TodayViewListener?, options: DisplayImageOptions) : super(itemView!!) {
        init()
        mListener = listener
        mImageOption = options
    }

    private fun init() {
        viewImageLeftLayout = itemView.findViewById(R.id.image1_layout)
        viewImageLeft = itemView.findViewById(R.id.todays_view_image1)
        viewAuctionLeft = itemView.findViewById(R.id.icon_auction1)
        leftCheckBox = itemView.findViewById(R.id.check_box1)

        mWishBtn = itemView.findViewById(R.id.todays_wish_btn)
        // The wish and cart buttons are made visible whatever the layout sets.
        mWishBtn?.visibility = View.VISIBLE
        mCartBtn = itemView.findViewById(R.id.todays_cart_btn)
        mCartBtn?.visibility = View.VISIBLE
    }

    fun bindData(item: TodayGoodsData.TodayViewItem?, isSelectMode: Boolean) {
        if (item == null) return

        // The !! calls throw if the layout lacks one of the ids looked up in init, because
        // findViewById then returned null.
        if (isSelectMode) leftCheckBox!!.visibility = View.VISIBLE else leftCheckBox!!.visibility = View.GONE

        if (item.isSelected) leftCheckBox!!.setImageResource(R.drawable.btn_today_check_s) else leftCheckBox!!.setImageResource(R.drawable.btn_today_check_n)

        val gd_image: String = item.gd_image
        displayImage(gd_image, viewImageLeft, item.isAdult)

        if (item.isAuction) viewAuctionLeft!!.visibility = View.VISIBLE else viewAuctionLeft!!.visibility = View.GONE

        // The listener is replaced on every bind, so a recycled row never keeps the action of the
        // item it showed before.
        if (isSelectMode) viewImageLeftLayout!!.setOnClickListener(getCheckBoxListener(item, leftCheckBox)) else viewImageLeftLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (mListener != null) {
                    mListener.onCloseDrawer()
                    mListener.onStartItemWebActivity(item.gd_no)
                }
            }
        })

        val gdNo = getGoodsNo(item.gd_no)
        val auctionNo = getAuctionNo(item.gd_no)
        // isAddWish is read once at bind time and captured by the click listener. The icon and the
        // flag sent on a tap change only when the row is bound again.
        val isAddWish = WishDataHelper.getInstance(itemView.context).isWishItem(gdNo, auctionNo)
        if (isAddWish) mWishBtn!!.setImageResource(R.drawable.today_wishicon_s) else mWishBtn!!.setImageResource(R.drawable.today_wishicon_n)
        mWishBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // An empty auction number is sent as "0". The adapter position is read at tap
                // time, not at bind time.
                mListener?.onAddToWish(gdNo, if (!TextUtils.isEmpty(auctionNo)) auctionNo else "0", isAddWish, getAdapterPosition())
            }
        })
        mCartBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mListener?.onAddToCart(gdNo)
            }
        })
    }

    // Goods number is the part of gd_no before '!'
    private fun getGoodsNo(gdNo: String): String {
        // For "12345!678" this gives "12345". When there is no '!', or '!' is the first character
        // as in "!678", the whole string comes back unchanged.
        if (!TextUtils.isEmpty(gdNo)) {
            val i = gdNo.indexOf("!")
            if (i > 0 && i < gdNo.length) {
                return gdNo.substring(0, i)
            }
        }
        return gdNo
    }

    // Auction number is the part of gd_no after '!', empty if there is none
    private fun getAuctionNo(gdNo: String): String {
        if (!TextUtils.isEmpty(gdNo)) {
            val i = gdNo.indexOf("!")
            // For "12345!678", i is 5 and 6 < 9, so the result is "678". Both "12345!" and "!678"
            // give an empty string.
            if (0 < i && (i + 1) < gdNo.length) {
                return gdNo.substring(i + 1)
            }
        }
        return ""
    }

    /**
     * The flag is flipped on the item object itself, so the new state lasts across rebinds, where
     * bindData reads it again to pick the icon.
     */
    private fun getCheckBoxListener(item: TodayGoodsData.TodayViewItem?, checkBox: ImageView?): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(view: View?) {
                item!!.isSelected = !item.isSelected
                if (item.isSelected) checkBox!!.setImageResource(R.drawable.btn_today_check_s) else checkBox!!.setImageResource(R.drawable.btn_today_check_n)
                if (mListener != null) {
                    mListener.onCheckSelectItem()
                }
            }
        }
    }

    /**
     * Uses the DisplayImageOptions given to the constructor. The isAdault flag is passed through
     * to the loader unchanged.
     */
    private fun displayImage(image: String, imageView: ImageView?, isAdault: Boolean) {
        val instance = Qoo10ImageLoader.getInstance()
        instance.displayImage(itemView.context, image, imageView, mImageOption, isAdault)
    }
}
