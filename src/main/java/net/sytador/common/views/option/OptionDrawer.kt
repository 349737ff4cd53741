/*
 * Combines a sliding option drawer with a bar holding a cart button and a wish-list button, and
 * keeps both in step with product option data. The host passes JSON strings into setOptionView,
 * setSelectedOptionState, changeSelectedQty and setNextInventoryInfo. These are parsed into one
 * OptionViewDataManager that the inner OptionView also holds, and that view is then refreshed.
 * Clicks and purchase actions go back out through JavascriptExecutor, so setJavascriptExecutor
 * must be called before those buttons do anything. Callers report drawer state through
 * openedDrawer and closedDrawer, which restyle the bar and slide this whole view with an animated
 * translation.
 */
package net.sytador.common.views.option

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nineoldandroids.view.ViewPropertyAnimator

import net.sytador.common.R
import net.sytador.common.jsonentity.common.OptionViewDataManager
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType

class OptionDrawer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle), View.OnClickListener {
    private lateinit var mOptionDrawer: SlidingDrawer
    private lateinit var mOptionCartLayout: RelativeLayout

    private lateinit var mOptionCartBtn: Button
    private lateinit var mAddWishBtn: Button
    private lateinit var mCartDivider: View

    private lateinit var mHandleText: TextView
    private lateinit var mOptionView: OptionView
    /**
     * This single instance is handed to mOptionView in init, so the drawer and the option view
     * read and write the same parsed data.
     */
    private var mOptionViewDataManager = OptionViewDataManager()
    private var mJavascriptExecutor: JavascriptExecutor? = null

    /**
     * Set true at the end of init; setOptionView applies data only while it is true and then
     * clears it, so later calls to setOptionView are ignored.
     */
    var isFirstDrawing = false
    /**
     * Holds the last value given to setOptionDrawerVisibility; onBackAction consumes the back
     * press only while it is true.
     */
    var isShow = false
    /**
     * Set by setHandleState; when false, neither the cart button nor openOptionDrawer opens the
     * drawer, and a cart click goes straight to appMoveCart.
     */
    @get:JvmName("isExistOptionData")
    var existOptionData = true
    /**
     * True when the loaded goods type is "GB" (any case); setCartButtonState then uses the
     * group-buy label and background while the drawer is open.
     */
    private var isGroupBuyType = false

    /**
     * Direction codes for moveScrollToSelectedListView; any other value scrolls nothing.
     */
    private val LIST_TOP = 0
    private val LIST_BOTTOM = 1

    init {
        LayoutInflater.from(context).inflate(R.layout.view_option, this, true)


        mOptionDrawer = findViewById(R.id.optionSlidingDrawer)
        mOptionCartLayout = findViewById(R.id.option_cart_layout)
        mOptionCartBtn = mOptionCartLayout.findViewById(R.id.option_cart_btn)
        mAddWishBtn = mOptionCartLayout.findViewById(R.id.wish_btn)
        mCartDivider = findViewById(R.id.divider)
        mHandleText = mOptionDrawer.findViewById(R.id.handleText)
        mOptionView = mOptionDrawer.findViewById(R.id.optionView)
        mOptionView.setOptionViewDataManager(mOptionViewDataManager)
        mOptionCartBtn.setOnClickListener(this)
        mAddWishBtn.setOnClickListener(this)

        isFirstDrawing = true

        val rootLayout = findViewById<SizeCheckRelativeLayout>(R.id.rootLayout)
        // Treats a large height change of the root layout as the soft keyboard appearing or
        // disappearing, but only while the drawer is expanded, not fully opened and not focused.
        rootLayout.setOnSizeChangeListener(object : SizeCheckRelativeLayout.OnSizeChangeListener {
            override fun onSizeChanged(hasFocus: Boolean, w: Int, h: Int, oldw: Int, oldh: Int) {
                if (!mOptionDrawer.hasFocus() && mOptionDrawer.isExpanded
                        && !mOptionDrawer.isFullOpened) {
                    // A shrink of more than 30% counts as the keyboard opening, e.g. oldh 1000 and
                    // h below 700; the drawer is closed against the new height without hiding the
                    // keyboard.
                    if (h < oldh - oldh * 0.3) {
                        mOptionDrawer.closeDrawerWhenKeyboardOpened(h)
                        closedDrawer(false, true)
                    }
                    // A growth of more than 30% counts as the keyboard closing, e.g. oldh 700 and
                    // h above 910; the drawer closes and the keyboard is hidden.
                    if (h > oldh * 1.3) {
                        mOptionDrawer.closeDrawer()
                        closedDrawer(true, true)
                    }
                }
            }
        })
        // Hidden until setOptionDrawerVisibility(true) or openOptionDrawer makes it visible.
        visibility = View.GONE
    }

    /**
     * The cart button has two roles: with the drawer collapsed and option data present, it
     * half-opens the drawer scrolled to the top; otherwise it asks the host to move to the cart.
     */
    override fun onClick(v: View) {
        if (v === mOptionCartBtn) {
            if (!mOptionDrawer.isExpanded && existOptionData) {
                halfOpenDrawer()
                moveScrollToSelectedListView(LIST_TOP)
            } else {
                mJavascriptExecutor?.appMoveCart()
            }
        } else if (v === mAddWishBtn) {
            // The wish button relies on currentPageGoodsCode having been set by the loaded data; a
            // null value throws here.
            mJavascriptExecutor?.addWishList(mOptionViewDataManager.currentPageGoodsCode!!)
        }
    }

    fun setOnDrawerStateListener(l: SlidingDrawer.OnDrawerStateListener) {
        mOptionDrawer.setOnDrawerStateListener(l)
    }

    fun getOptionViewDataManager(): OptionViewDataManager {
        return mOptionViewDataManager!!
    }

    fun getOptionDrawer(): SlidingDrawer {
        return mOptionDrawer
    }

    private fun startTransAnimation(transY: Int) {
        // Cancels any running translation first, so repeated open and close calls do not fight
        // over translationY.
        ViewPropertyAnimator.animate(this).cancel()
        ViewPropertyAnimator.animate(this).translationY(transY.toFloat()).setDuration(200).start()
    }

    /**
     * Makes the drawer visible at once, then starts the half-open 200 ms later through the
     * drawer's message queue.
     */
    private fun halfOpenDrawer() {
        mOptionDrawer.visibility = View.VISIBLE
        mOptionDrawer.postDelayed(object : Runnable {
            override fun run() {
                mOptionDrawer.halfOpenDrawer()
            }

        }, 200)
    }

    /**
     * Puts the bar in its open style: cart label switches to add-to-cart or group-buy, the divider
     * and wish button are hidden, and this view slides by transY.
     */
    fun openedDrawer(transY: Int) {
        setCartButtonState(true)
        mOptionCartLayout.setBackgroundColor(resources.getColor(R.color.option_background))
        mCartDivider.visibility = View.GONE
        if (mAddWishBtn.visibility == View.VISIBLE) mAddWishBtn.visibility = View.GONE
        startTransAnimation(transY)
    }

    /**
     * Reverses openedDrawer. The wish button returns only if setHandleState has stored a tag, and
     * the inner drawer is set GONE; this view itself stays visible.
     */
    fun closedDrawer(doesHideKeyboard: Boolean, doesTranslate: Boolean) {
        if (doesHideKeyboard) mOptionView.hideKeyboard()
        setCartButtonState(false)
        mOptionCartLayout.setBackgroundColor(Color.WHITE)
        mCartDivider.visibility = View.VISIBLE
        if (mAddWishBtn.tag != null) mAddWishBtn.visibility = View.VISIBLE
        mOptionDrawer.setVisibility(View.GONE)
        if (doesTranslate) startTransAnimation(0)
    }

    /**
     * Returns false when it consumed the back press by closing an expanded drawer, and true when
     * the caller should handle back itself.
     */
    fun onBackAction(): Boolean {
        if (isShow && mOptionDrawer!!.isExpanded) {
            mOptionDrawer.closeDrawer()
            return false
        }
        return true
    }

    /**
     * When hiding while the drawer is expanded, only the drawer is closed and this view's
     * visibility is not changed here.
     */
    fun setOptionDrawerVisibility(isShow: Boolean) {
        this.isShow = isShow
        if (isShow) {
            setVisibility(View.VISIBLE)
        } else {
            if (mOptionDrawer.isExpanded) mOptionDrawer.closeDrawer()
            else setVisibility(View.GONE)
        }
    }

    fun openOptionDrawer() {
        if (!mOptionDrawer.isExpanded && existOptionData) {
            if (!isVisible()) setVisibility(View.VISIBLE)
            halfOpenDrawer()
            moveScrollToSelectedListView(LIST_TOP)
        }
    }

    fun closeOptionDrawer() {
        if (mOptionDrawer.isExpanded)
            mOptionDrawer.closeDrawer()
    }

    private fun isVisible(): Boolean {
        return visibility == View.VISIBLE
    }

    /**
     * optionDataYN must be "Y" (any case) for the drawer to open. wishYN is stored as the wish
     * button's tag even when empty, but the button is restyled only for a non-empty value while
     * the drawer is collapsed.
     */
    fun setHandleState(optionDataYN: String, wishYN: String) {
        existOptionData = "Y".equals(optionDataYN, ignoreCase = true)
        mAddWishBtn.tag = wishYN
        if (!TextUtils.isEmpty(wishYN) && !mOptionDrawer.isExpanded) {
            mAddWishBtn.visibility = View.VISIBLE
            // "Y" means the item is already in the wish list: the button becomes unclickable, grey
            // and gets an icon; any other value shows the add label in a color chosen by service
            // nation.
            val isAdded = "Y".equals(wishYN, ignoreCase = true)
            mAddWishBtn.isClickable = !isAdded
            if (isAdded) {
                mAddWishBtn.text = context.resources.getString(R.string.added)
                mAddWishBtn.setTextColor(Color.parseColor("#7c7c7c"))
                mAddWishBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_icon, 0, 0, 0)
            } else {
                mAddWishBtn.text = context.resources.getString(R.string.wish_list)
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB))
                    mAddWishBtn.setTextColor(Color.parseColor("#7240d5"))
                else
                    mAddWishBtn.setTextColor(Color.parseColor("#ff5353"))
                mAddWishBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }

    fun setSelectedOption(level: Int, selKeyword: String, isInventory: Boolean) {
        halfOpenDrawer()
        mOptionView.setSelectedOption(level, selKeyword, isInventory)
    }

    /**
     * Expects a JSON array of SelectedInventoryOption; a null or empty string is ignored and the
     * drawer is not opened.
     */
    fun setSelectedInventoryOption(json: String?) {
        if (!TextUtils.isEmpty(json)) {
            halfOpenDrawer()
            val type = object : TypeToken<ArrayList<SelectedInventoryOption>>() {}.getType()
            val selInvenList = Gson().fromJson<Any>(json, type) as ArrayList<SelectedInventoryOption>
            mOptionView.setSelectedInventoryOption(selInvenList)
        }
    }

    fun setJavascriptExecutor(javascriptExecutor: JavascriptExecutor?) {
        this.mJavascriptExecutor = javascriptExecutor
        mOptionView.setJavascriptExecutor(javascriptExecutor)
    }

    fun resetView() {
        mOptionViewDataManager!!.resetSendAddMultiOptionData()
        mOptionView!!.resetView()
    }

    /**
     * Forwards the result only if OptionView currently has a check listener.
     */
    fun checkOptionResult(result: Boolean) {
        val optionCheckListener = mOptionView!!.optionCheckListener
        optionCheckListener?.checkResult(result);
    }

    /**
     * Does nothing until option data has been loaded. The next inventory list is shown only when
     * its level is exactly one deeper than the selected one, e.g. selected level 1 with next level
     * 2 is shown, but next level 3 is ignored.
     */
    fun setNextInventoryInfo(info: String) {
        if (mOptionViewDataManager!!.optionViewData != null) {
            mOptionViewDataManager!!.setNextOptionInventoryData(info)

            val selectedData = mOptionViewDataManager!!.selectInventoryData
            val nextInventoryData = mOptionViewDataManager!!.optionInventoryData
            val level = selectedData!!.level
            if (nextInventoryData!!.level == level + 1) {
                mOptionView!!.setNextOneDetailOptionList(nextInventoryData.optionDatailList)
            }
        }
    }

    /**
     * Group-buy styling applies only while open; when closed, every type shows the order-now
     * label.
     */
    private fun setCartButtonState(isOpen: Boolean) {
        if (isGroupBuyType && isOpen) {
            mOptionCartBtn.setBackgroundResource(R.drawable.comm_btn_option_cart_groupbuy)
            mOptionCartBtn.text = context.getString(R.string.option_group_buy)
        } else if (isOpen) {
            mOptionCartBtn.setBackgroundResource(R.drawable.comm_btn_option_cart)
            mOptionCartBtn.text = context.getString(R.string.option_add_to_cart)
        } else {
            mOptionCartBtn.setBackgroundResource(R.drawable.comm_btn_option_cart)
            mOptionCartBtn.text = context.getString(R.string.order_now)
        }
    }

    /**
     * Order matters: data is parsed first, the group-buy flag then drives the cart button's state,
     * and the option view is built before the selected-option state is applied from the same
     * result.
     */
    fun setOptionView(result: String) {
        if (isFirstDrawing) {
            mOptionViewDataManager!!.setOptionViewData(result)
            val optionViewData = mOptionViewDataManager!!.optionViewData

            isGroupBuyType = optionViewData.goodsData != null && "GB".equals(optionViewData.goodsData.gdType, ignoreCase = true)
            if (isGroupBuyType) mOptionCartBtn.tag = "GB"
            setCartButtonState(mOptionDrawer.isExpanded)
            mOptionView!!.setOptionView(mOptionViewDataManager!!.optionViewData)
            setSelectedOptionState(result)

            isFirstDrawing = false
        }
    }

    /**
     * The handle label adds the selected count, e.g. 2 selections give the base text followed by "
     * (2)"; no count is added for zero.
     */
    fun setSelectedOptionState(result: String) {
        mOptionViewDataManager!!.setQtySelectedOptionData(result)
        val optionData = getOptionViewDataManager().optionViewData
        optionData?.let {
            // handle state
            val selectOptionCnt = optionData.multiOptionData.selectedOptionCnt
            var handleText = context.resources.getString(R.string.option_select_option)
            if (selectOptionCnt > 0) {
                handleText += String.format(" (%d)", selectOptionCnt)
            }
            mHandleText.text = handleText

            // selected option list, total price state
            mOptionView!!.setSelctedOption(optionData.qtyData, optionData.multiOptionData)

            // add multi option current qty
            var currentQty = optionData.qtyData.currentQty
            // Raises a numeric quantity below the minimum order, e.g. currentQty "1" with
            // minOrderQty 3 gives "3"; a value that cannot be parsed as an integer is kept as is.
            if (AppUtils.paseAbleToInteger(optionData.qtyData.currentQty)) {
                if (optionData.qtyData.currentQty.toInt() < optionData.qtyData.minOrderQty) {
                    currentQty = optionData.qtyData.minOrderQty.toString()
                }
            }
            mOptionViewDataManager!!.addMultiOptionData.qty = currentQty
        }
    }

    fun moveScrollToSelectedListView(direction: Int) {
        if (direction == LIST_TOP)
            mOptionView!!.moveScrollToTop()
        else if (direction == LIST_BOTTOM) {
            mOptionView!!.moveScrollToAddItem()
        }
    }

    /**
     * Parses the quantity change into the shared manager, then passes the updated selected list
     * and quantity data to OptionView; option data must already be loaded or this throws.
     */
    fun changeSelectedQty(result: String) {
        mOptionViewDataManager!!.setChangeQtySelectedData(result)
        mOptionView!!.changeSelectedQty(
                mOptionViewDataManager!!.optionViewData!!.multiOptionData.selectedOptionList,
                mOptionViewDataManager!!.optionViewData!!.qtyData)
    }

    fun getOptionCartLayoutHeight(): Int {
        return mOptionCartLayout.height
    }

    /**
     * Callbacks into the host page; OptionDrawer calls addWishList and appMoveCart itself and
     * passes the executor on to OptionView.
     */
    interface JavascriptExecutor {
        fun addWishList(gdNo: String)

        fun appMoveCart()
        fun checkOption(selectedNo: String)
        fun checkInventory(selectedNo: String)
        fun sendSelInventoryData(level: String, value1: String, value2: String, value3: String, value4: String)

        fun addMultiOption(qty: String, couponNo: String, invenSeqNo: String, invenInfoName: String,
                           invenInfoValue: String, invenInfoText: String, invenInfoPrice: String,
                           selInfoName: String, selInfoValue: String, selInfoPrice: String,
                           selInfoText: String, selNoT: String, selNameT: String, selValueT: String)

        fun checkSelectedQty(index: String, qty: Int)
        fun removeMultiOption(index: String)
    }


}
