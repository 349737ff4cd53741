/*
 * Builds and drives a product option picker inside a vertical layout whose parent is a ScrollView
 * inside a SlidingDrawer. Children are added in a fixed order: a title view followed by its hidden
 * detail list for each inventory level and then each plain option, then a title and text field per
 * text option with a confirm button, then the selected-items list and a spacer. Title clicks open
 * one list at a time, tracked by openedListIndex. Item picks go to OptionViewDataManager and the
 * JavascriptExecutor. Answers come back later through setNextOneDetailOptionList (next inventory
 * level) and the OptionCheckListener (stock or option check).
 */
package net.sytador.common.views.option

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.adapter.OptionDetailAdapter
import net.sytador.common.jsonentity.common.OptionViewData.OptionDetailData
import net.sytador.common.jsonentity.common.OptionViewData.OptionInitData
import net.sytador.common.jsonentity.common.OptionViewData
import net.sytador.common.jsonentity.common.OptionViewDataManager
import net.sytador.common.utils.AppUtils

class OptionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle), View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The most recently created text option field; hideKeyboard uses its window token, which all
     * views in the same window share.
     */
    private var mLastEditText: EditText? = null

    private var mOptionCheckListener: OptionCheckListener? = null
    private var mJavascriptExecutor: OptionDrawer.JavascriptExecutor? = null

    /**
     * Set on ACTION_DOWN in a text field and cleared by the focus listener, so the listener can
     * tell a touch from focus that moved there by other means.
     */
    private var isEditTextTouch: Boolean = false

    /**
     * Child index of the detail list now shown, with its title at index - 1; 0 means no list is
     * open. Some paths set it to -1 for a while to force the next title click to open rather than
     * toggle.
     */
    var openedListIndex = 0
    /**
     * Child index of the title waiting for the next inventory level's data, or -1 when nothing is
     * pending.
     */
    private var nextInventoryIndex = 0

    private var mOptionViewDataManager: OptionViewDataManager = OptionViewDataManager()
    lateinit var mSelectedListView: OptionSelectedListView
    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructs the
     * view; every delayed scroll runs through it.
     */
    private val scrollHandler = Handler()

    fun setJavascriptExecutor(javascriptExecutor: OptionDrawer.JavascriptExecutor?) {
        this.mJavascriptExecutor = javascriptExecutor
    }

    /**
     * Holds whichever listener the last selectOption or setSelectedInventoryOption call installed;
     * it stays null until one of them runs.
     */
    val optionCheckListener: OptionCheckListener?
        get() = mOptionCheckListener

    interface OptionCheckListener {
        fun checkResult(isChecked: Boolean)
    }

    init {
        mSelectedListView = OptionSelectedListView(context)
        orientation = LinearLayout.VERTICAL
        setPadding(dpToPx(24), dpToPx(10), dpToPx(24), dpToPx(10))

        layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Starts with no title pending for inventory data, so the first setNextTitleReady has no
        // earlier title to restore.
        nextInventoryIndex = -1
    }

    fun setOptionViewDataManager(optionViewDataManager: OptionViewDataManager) {
        mOptionViewDataManager = optionViewDataManager
    }

    /**
     * Children are added in this order because the rest of the class finds views by index. Each
     * title must sit right before its list, and inventory pairs must come before option pairs.
     */
    fun setOptionView(optionViewData: OptionViewData) {
        setDetailOptionView(optionViewData.inventoryDataList, DetailOptionType.inventory)
        setDetailOptionView(optionViewData.optionDataList, DetailOptionType.option)

        setTextOptionView(optionViewData.textOptionDataList)

        // This new instance replaces the one made in init, and only this one is added to the
        // layout. Callers must not use mSelectedListView before this method runs.
        mSelectedListView = OptionSelectedListView(context)
        mSelectedListView.setQtyFocusListener(object : OptionSelectedListView.QtyFocusListener {
            override fun onFocused(focusedView: View) {
                // The 500 ms delay comes before the drawer is opened and the scroll is computed.
                // The target adds the focused view's top to the selected list's top, which places
                // a direct child of the selected list within the ScrollView.
                scrollHandler.postDelayed(Runnable {
                    optionDrawer.openDrawer()
                    (parent as ScrollView).smoothScrollTo(0, mSelectedListView.top + focusedView.top)
                }, 500)
            }
        })

        mSelectedListView.visibility = GONE
        addView(mSelectedListView)

        val spaceT = View(context)
        spaceT.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, dpToPx(50))
        addView(spaceT)

        invalidate()
    }

    /**
     * Hides the selected list when either argument is null or the selection is empty; otherwise it
     * rebuilds that list with the count, quantity data and the executor.
     */
    fun setSelctedOption(qtyData: OptionViewData.QtyData?, multiOptionData: OptionViewData.MultiOptionData?) {
        if (multiOptionData == null || qtyData == null) {
            mSelectedListView.visibility = View.GONE
            return
        }

        val cnt = multiOptionData.selectedOptionCnt
        val selectedOptionList = multiOptionData.selectedOptionList
        if (selectedOptionList == null || selectedOptionList.size <= 0) {
            mSelectedListView.visibility = View.GONE
            return
        }

        mSelectedListView.visibility = View.VISIBLE
        mSelectedListView.initView(cnt, qtyData, selectedOptionList, mJavascriptExecutor)
    }

    /**
     * After a 600 ms delay, scrolls to the drawer's current top plus a value taken from the
     * selected list's bottom. It does nothing if the list has no rows yet.
     */
    fun moveScrollToAddItem() {
        scrollHandler.postDelayed(Runnable {
            if (mSelectedListView.childCount > 0) {
                val optionHeight = MeasureSpec.getSize(mSelectedListView.bottom)
                (parent as ScrollView).smoothScrollTo(0, optionDrawer.currentTop + optionHeight)
            }
        }, 600)
    }

    fun moveScrollToTop() {
        scrollHandler.postDelayed(Runnable { (parent as ScrollView).smoothScrollTo(0, 0) }, 600)
    }

    fun changeSelectedQty(selected: ArrayList<OptionViewData.SelectedOptionData>, qtyData: OptionViewData.QtyData) {
        mSelectedListView.changeSelectedQty(selected, qtyData)
    }

    /**
     * Added only from setTextOptionView, so the button exists only when at least one text option
     * exists.
     */
    private fun setComfirmButton() {
        val btnComfirm = TextView(context)

        val param = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        param.gravity = Gravity.CENTER_HORIZONTAL
        param.bottomMargin = dpToPx(25)
        param.topMargin = dpToPx(20)
        btnComfirm.layoutParams = param

        btnComfirm.gravity = Gravity.CENTER
        btnComfirm.setBackgroundResource(R.drawable.shopping_btn_option_comfirm)
        btnComfirm.minHeight = 0
        btnComfirm.minWidth = 0
        btnComfirm.textSize = 13f
        btnComfirm.setTextColor(Color.parseColor("#28b0cd"))
        btnComfirm.setPadding(dpToPx(25), 0, dpToPx(25), 0)
        btnComfirm.setText(R.string.option_confirm)
        btnComfirm.setOnClickListener {
            setOtherOptionValue()

            // The typed text is stored first so the send includes it. If the manager reports the
            // selection incomplete (false), the user is asked to pick options instead.
            if (!mOptionViewDataManager.sendAddMultiOptionData(mJavascriptExecutor)) {
                showSelectOptionAlert()
            }
        }
        addView(btnComfirm)
    }

    /**
     * Only direct EditText children are collected, in layout order, so the nth value matches the
     * nth text option. Empty fields are kept as trimmed empty strings.
     */
    private fun setOtherOptionValue() {
        val textTypeValue = ArrayList<String>()
        (0 until childCount)
                .filter { getChildAt(it) is EditText }
                .mapTo(textTypeValue) { (getChildAt(it) as EditText).text.toString().trim() }

        mOptionViewDataManager.setAddMultiTextOptionData(textTypeValue)
    }

    /**
     * Titles are reset, every detail list is cleared and hidden, and text fields are emptied. Any
     * exception stops the loop at that child and is only printed.
     */
    fun resetView() {
        try {
            for (i in 0 until childCount) {
                val childView = getChildAt(i)
                if (childView is OptionTitleView) {
                    childView.resetTitleView()

                } else if (childView is OptionDetailListView) {
                    childView.resetListView()
                    childView.visibility = View.GONE

                } else if (childView is EditText) {
                    childView.setText("")
                    childView.clearFocus()

                    // Each cleared text field sets isTextOptionFull to false again; the flag is
                    // not left over from the earlier input.
                    val optionData = mOptionViewDataManager.addMultiOptionData
                    optionData.isTextOptionFull = false

                    hideKeyboard()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Assumes this view sits in a ScrollView that sits in a SlidingDrawer; any other nesting
     * throws ClassCastException here.
     */
    val optionDrawer: SlidingDrawer
        get() = parent.parent as SlidingDrawer

    private fun showSelectOptionAlert() {
        AlertDialog.Builder(context)
                .setMessage(R.string.option_select_message)
                .setPositiveButton(R.string.ok_text) { dialog, which -> }
                .show()
    }

    fun hideKeyboard() {
        if (mLastEditText != null) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(mLastEditText!!.windowToken, 0)
        }
    }

    /**
     * Resets isTextOptionFull before building, then adds one bold title and one single-line field
     * per entry. A null or empty list adds no fields and no confirm button.
     */
    private fun setTextOptionView(textOptionDataList: ArrayList<OptionInitData>?) {
        if (textOptionDataList == null || textOptionDataList.size <= 0) return

        val optionData = mOptionViewDataManager.addMultiOptionData
        optionData.isTextOptionFull = false

        textOptionDataList.forEach {
            val selName = it.selName
            setTextOptionTitle(selName)
            setTextOptionEditText()
        }

        setComfirmButton()
    }

    private fun setTextOptionTitle(selName: String) {

        val textOptionTitle = TextView(context)

        val layoutParam = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        layoutParam.topMargin = dpToPx(10)
        layoutParam.bottomMargin = dpToPx(5)
        textOptionTitle.layoutParams = layoutParam

        textOptionTitle.setTextColor(Color.parseColor("#474343"))
        textOptionTitle.textSize = 13f
        textOptionTitle.setTypeface(null, Typeface.BOLD)
        textOptionTitle.text = selName

        addView(textOptionTitle)
    }

    /**
     * Focus and touch are enabled explicitly so a tap moves focus into the field and fires the
     * focus listener below.
     */
    private fun setTextOptionEditText() {

        val textOptionEditText = EditText(context)
        textOptionEditText.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        textOptionEditText.setBackgroundResource(R.drawable.shopping_op_select_option_bar)
        textOptionEditText.setSingleLine()
        textOptionEditText.isClickable = true
        textOptionEditText.isFocusable = true
        textOptionEditText.isFocusableInTouchMode = true
        textOptionEditText.setPadding(dpToPx(5), 0, dpToPx(5), 0)

        // Returns false so the touch is not consumed and the EditText still handles it normally.
        textOptionEditText.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                isEditTextTouch = true
            }
            false
        }

        // Only scroll to the field when focus came from a touch
        textOptionEditText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {

                if (hasFocus && isEditTextTouch) {
                    // The field's parent is this view, so parent.parent is the ScrollView. The
                    // target puts the field's top half a field height below the top edge, after a
                    // 500 ms delay.
                    scrollHandler.postDelayed(Runnable {
                        optionDrawer.openDrawer()
                        (v.parent.parent as ScrollView).smoothScrollTo(0, v.top - v.height / 2)
                    }, 500)
                    isEditTextTouch = false
                }
            }
        }
        // Only the newest field is kept; earlier fields are reachable only as children.
        mLastEditText = textOptionEditText

        addView(textOptionEditText)
    }

    /**
     * Null entries are skipped. Each remaining entry adds exactly two children, title then list,
     * which keeps the title-before-list index rule.
     */
    private fun setDetailOptionView(optionData: ArrayList<OptionInitData>?, type: DetailOptionType) {
        if (optionData == null || optionData.size <= 0) return

        optionData.asSequence().filter { it != null }.forEach {
            addOneDetailOptionTitle(it)
            val data = it.optionDatailList
            val level = it.level
            val selName = it.selName

            addOneDetailOptionList(data, level, selName, it.useImage(), type)
        }
    }

    /**
     * Every title routes its clicks to this view's onClick, which relies on the list being the
     * next child.
     */
    private fun addOneDetailOptionTitle(data: OptionInitData) {
        val titleView = OptionTitleView(context, data.selClientName)
        titleView.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        val layoutParam = titleView.layoutParams as LinearLayout.LayoutParams
        layoutParam.topMargin = AppUtils.dipToPx(context, 10f)

        titleView.layoutParams = layoutParam
        titleView.setOnClickListener(this)
        addView(titleView)
    }

    /**
     * The list starts hidden with its own copy of the data; a null list gives an empty adapter.
     * Image options use a different row layout and a row view id, otherwise the id passed is 0.
     */
    private fun addOneDetailOptionList(data: ArrayList<OptionDetailData>?, dataLevel: Int,
                                       selName: String, useImage: Boolean, optionType: DetailOptionType) {
        val list = OptionDetailListView(context)
        list.setListSettingData(selName, dataLevel, optionType, useImage)

        val arrayList = ArrayList<OptionDetailData>()
        if (data != null) {
            arrayList.addAll(data)
        }

        var resId = R.layout.item_option_detail
        var itemId = 0
        if (useImage) {
            resId = R.layout.item_option_detail_img
            itemId = R.id.option_detail
        }

        val optionDetailAdapter = OptionDetailAdapter(context, resId, itemId, arrayList)
        list.adapter = optionDetailAdapter
        list.onItemClickListener = this
        list.visibility = View.GONE
        addView(list)
    }

    /**
     * Only title views are registered for this listener, so v can be cast to OptionTitleView. Any
     * open list is closed before the clicked one is handled.
     */
    override fun onClick(v: View) {
        hideKeyboard()

        v.requestFocus()

        closeChildList()

        val childCount = childCount
        for (i in 0 until childCount) {
            if (getChildAt(i) == v) {
                // Clicking the title of the open list only closes it. Example: title at 2, list at
                // 3, openedListIndex 3 gives 0 here.
                if (openedListIndex == i + 1) {
                    openedListIndex = 0
                } else {
                    (v as OptionTitleView).setRightImage(true)
                    // each title view is followed by its detail list
                    openedListIndex = i + 1

                    val listView = getChildAt(openedListIndex) as OptionDetailListView
                    val itemCnt = listView.count
                    // An empty inventory list is only shown when its data cannot be requested. If
                    // a selected inventory exists at this level or deeper, the title is locked
                    // with a loading icon and data is requested. setNextOneDetailOptionList fills
                    // and reopens it later.
                    if (itemCnt > 0 || listView.detailOptionType == DetailOptionType.option) {
                        listView.visibility = View.VISIBLE
                    } else {
                        val selectInventoryData = mOptionViewDataManager.selectInventoryData
                        val listLevel = listView.dataLevel

                        if (selectInventoryData != null && listLevel + 1 <= selectInventoryData.level) {
                            v.isClickable = false
                            v.showLoadingIconView()
                            nextInventoryIndex = i

                            // The request uses the level just above the list (listLevel - 1) with
                            // the value chosen at listLevel. nextInventoryIndex points at this
                            // title so the reply is matched to it.
                            mOptionViewDataManager.sendSelectInventoryData(listLevel - 1, selectInventoryData.getSelValue(listLevel), mJavascriptExecutor)
                        } else {
                            listView.visibility = View.VISIBLE
                        }
                    }

                    // Scrolls so the title's top sits one title height plus 20 dp below the
                    // visible top.
                    scrollHandler.post { (v.getParent().getParent() as ScrollView).smoothScrollTo(0, v.getTop() - (v.getHeight() + AppUtils.dipToPx(context, 20f))) }
                }
                break
            }
        }

        invalidate()
    }

    /**
     * Hides the list at openedListIndex and flips its title's arrow back, but leaves
     * openedListIndex unchanged; callers reset it themselves.
     */
    private fun closeChildList() {
        if (openedListIndex > 0) {
            (getChildAt(openedListIndex - 1) as OptionTitleView).setRightImage(false)
            getChildAt(openedListIndex).visibility = View.GONE
        }
    }

    /**
     * Handles a tap on a row in any detail list. Taps are ignored when no list is recorded as open
     * or when the list has header views.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val listView = parent as OptionDetailListView
        val type = listView.detailOptionType
        val dataLevel = listView.dataLevel

        if (openedListIndex > 0 && listView.headerViewsCount == 0) {

            val data = listView.getItemAtPosition(position) as OptionDetailData

            // A null client value becomes an empty title, so the title view always gets a string.
            val first = data.selClientValue ?: ""

            if (type == DetailOptionType.inventory) {
                // An inventory level that is not the last is chosen at once: the title is marked,
                // the next title waits for data, and the value is sent wrapped in single quotes.
                // Example: selValue RED is sent as 'RED'.
                if (dataLevel + 1 <= mOptionViewDataManager.getLastLevel()) {
                    setItemSelectedState(first, openedListIndex)
                    setNextTitleReady()

                    val formatVal = "'%s'".format(data.selValue)
                    mOptionViewDataManager.sendSelectInventoryData(dataLevel, formatVal, mJavascriptExecutor)
                    mOptionViewDataManager.setAddMultiInventoryData(dataLevel, listView.selName, data)

                } else {
                    selectOption(first, data, type, listView.selName, dataLevel)
                }

            } else {
                // Plain options are confirmed right away by calling the listener selectOption just
                // installed. For the last inventory level the listener is only stored and is not
                // called here.
                selectOption(first, data, type, listView.selName, dataLevel)
                if (mOptionCheckListener != null) {
                    mOptionCheckListener!!.checkResult(true)
                }
            }
        }
    }

    /**
     * The title from any earlier pending request is restored before the title after the open list
     * is locked. Example: open list at 1 makes title 2 wait, and its list 3 is filled later.
     */
    private fun setNextTitleReady() {
        if (nextInventoryIndex > -1) {
            (getChildAt(nextInventoryIndex) as OptionTitleView).setTitleUnSelected(true)
        }

        // the title following the currently opened list waits for the next inventory level
        nextInventoryIndex = openedListIndex + 1
        getChildAt(nextInventoryIndex).isClickable = false

        if (getChildAt(nextInventoryIndex) is OptionTitleView) {
            (getChildAt(nextInventoryIndex) as OptionTitleView).showLoadingIconView()
        }
    }

    /**
     * Returns false without installing a listener when data is null or an inventory item is out of
     * stock. Otherwise it asks the executor to check the item by selNo and installs a listener
     * that commits the pick.
     */
    private fun selectOption(title: String, optionSelectedData: OptionDetailData?, type: DetailOptionType,
                             selName: String, dataLevel: Int): Boolean {
        if (optionSelectedData == null) return false

        if (type == DetailOptionType.inventory) {
            // A blank inventoryYn counts as in stock; any other value than Y, in any case, undoes
            // the current selection and shows the out-of-stock alert.
            if (!TextUtils.isEmpty(optionSelectedData.inventoryYn) && !optionSelectedData.inventoryYn.equals("Y", ignoreCase = true)) {
                resetItemUnselectedState(type, dataLevel)
                showNotEnoughQtyAlert()
                return false
            }

            if (mJavascriptExecutor != null) {
                val selNo = optionSelectedData.selNo
                mJavascriptExecutor!!.checkInventory(selNo)
            }

        } else {
            if (mJavascriptExecutor != null) {
                val selNo = optionSelectedData.selNo
                mJavascriptExecutor!!.checkOption(selNo)
            }
        }

        // The listener reads openedListIndex when checkResult runs, not when it was installed. It
        // marks whichever list is open at that moment and then sets openedListIndex to 0.
        mOptionCheckListener = object : OptionCheckListener {
            override fun checkResult(isChecked: Boolean) {
                if (isChecked) {
                    setItemSelectedState(title, openedListIndex)
                    openedListIndex = 0

                    if (type == DetailOptionType.inventory) {
                        mOptionViewDataManager.setAddMultiInventoryData(dataLevel, selName, optionSelectedData)
                    } else {
                        mOptionViewDataManager.setAddMultiOptionData(dataLevel, selName, optionSelectedData)
                    }

                    mOptionViewDataManager.sendAddMultiOptionData(mJavascriptExecutor)
                }
            }
        }

        return true
    }

    private fun showNotEnoughQtyAlert() {
        AlertDialog.Builder(context)
                .setMessage(resources.getString(R.string.option_not_enough_msg))
                .setPositiveButton(R.string.ok_text) { dialog, which -> dialog?.dismiss() }
                .show()
    }

    /**
     * Clears the open title and list and, for inventory, every deeper level. Titles sit at odd
     * offsets after the open list. Example: open list 1, level 1, lastLevel 3 gives count 2, so
     * titles 2 and 4 are reset and lists 3 and 5 are emptied.
     */
    private fun resetItemUnselectedState(type: DetailOptionType?, level: Int) {
        val cntChild = childCount
        // Requires a list index of at least 1 that is within the child count; otherwise nothing is
        // reset.
        if (1 <= openedListIndex && cntChild > openedListIndex) {
            nextInventoryIndex = -1
            getChildAt(openedListIndex - 1).setSelected(false)
            (getChildAt(openedListIndex - 1) as OptionTitleView).resetTitleView()
            (getChildAt(openedListIndex) as OptionDetailListView).unselectedTitle()
            getChildAt(openedListIndex).visibility = View.GONE

            if (type == DetailOptionType.inventory) {
                val manager = mOptionViewDataManager
                val count = manager.lastLevel - level

                if (1 <= count) {
                    for (i in 1..count) {
                        // Stops at the first child that is not a title, so reaching the option
                        // section or the end ends the loop early.
                        val targetIndex = openedListIndex + i * 2 - 1
                        if (getChildAt(targetIndex) is OptionTitleView) {
                            getChildAt(targetIndex).setSelected(false)

                            (getChildAt(targetIndex) as OptionTitleView).resetTitleView()
                            (getChildAt(targetIndex + 1) as OptionDetailListView).removeAllData()

                        } else {
                            break
                        }
                    }
                }

                // The stored pick is removed only for the given level; deeper inventory entries in
                // the manager are left as they are.
                mOptionViewDataManager.removeAddMultiInventoryData(level)
            } else {
                mOptionViewDataManager.removeAddMultiOptionData(level)
            }
        }
    }

    /**
     * viewPosition is the list's index. The title before it shows the chosen text and the list is
     * hidden; out-of-range positions, including 0 and -1, do nothing.
     */
    private fun setItemSelectedState(title: String, viewPosition: Int) {
        val viewCount = childCount
        if (1 <= viewPosition && viewCount > viewPosition) {
            getChildAt(viewPosition - 1).setSelected(true)
            (getChildAt(viewPosition - 1) as OptionTitleView).setTitleSelectedState(title)

            val optionListView = getChildAt(viewPosition) as OptionDetailListView
            optionListView.setSelectedTitle(title)
            optionListView.visibility = View.GONE
        }
    }

    /**
     * May be called off the UI thread, so the work is posted through the Activity. This requires
     * the view's context to be an Activity.
     */
    fun setNextOneDetailOptionList(nextInventoryList: ArrayList<OptionDetailData>?) {
        val currentActivity = context as Activity
        currentActivity.runOnUiThread {
            if (nextInventoryIndex > -1 && getChildAt(nextInventoryIndex) is OptionTitleView) {
                if (nextInventoryList != null && nextInventoryList.size > 0) {
                    val optionListView = getChildAt(nextInventoryIndex + 1) as OptionDetailListView
                    optionListView.changeData(nextInventoryList)

                    val optionTitle = getChildAt(nextInventoryIndex) as OptionTitleView
                    // If the open list is after the pending title, openedListIndex is set to -1.
                    // That stops onClick from treating the call as a toggle. Example: pending
                    // title 2 with open list 3 would otherwise close instead of open.
                    val isNextTitleOpen = openedListIndex < nextInventoryIndex
                    optionTitle.setTitleUnSelected(isNextTitleOpen)

                    if (isNextTitleOpen) {
                        optionListView.unselectedTitle()
                    } else {
                        openedListIndex = -1
                    }

                    // Opens the refreshed list just as a user tap on its title would.
                    onClick(optionTitle)
                }

                // Cleared even when the list arrived empty, so a late reply cannot target this
                // title again.
                nextInventoryIndex = -1
            }
        }
    }

    private fun dpToPx(dp: Int): Int {
        return AppUtils.dipToPx(context, dp)
    }

    enum class DetailOptionType {
        inventory,
        option
    }

    private fun closeDrawer() {
        optionDrawer.closeDrawer()
    }

    /**
     * Selects by keyword instead of by tap. selKeyword must match exactly and case-sensitively,
     * and an empty keyword never matches, which resets the level. For inventory, the list used is
     * the first inventory list, whatever the level is.
     */
    fun setSelectedOption(level: Int, selKeyword: String, isInventory: Boolean) {
        closeChildList()

        val optionListView = getSelectedListView(level, isInventory)
        // getSelectedListView sets openedListIndex, so after this line it points at the found
        // list.
        if (optionListView == null || openedListIndex <= 0) return

        var selectedOptionData: OptionDetailData? = null
        val adapter = optionListView.adapter
        if (adapter != null) {
            (0 until adapter.count).asSequence().map { adapter.getItem(it) }.firstOrNull {
                !(it == null || TextUtils.isEmpty(selKeyword) || !selKeyword.equals(it.selKeyword, ignoreCase = false))
            }?.let { selectedOptionData = it }
        }

        val type = optionListView.detailOptionType

        if (selectedOptionData == null) {
            resetItemUnselectedState(type, level)
            return
        }

        val first = selectedOptionData!!.selClientValue ?: ""

        if (type == DetailOptionType.inventory) {
            // Follows the same branches as onItemClick: deeper inventory levels are committed at
            // once and request the next level, and plain options confirm through the listener
            // immediately.
            if (level + 1 <= mOptionViewDataManager.lastLevel) {
                setItemSelectedState(first, openedListIndex)
                setNextTitleReady()

                val formatVal = "'%s'".format(selectedOptionData!!.selValue)
                mOptionViewDataManager.sendSelectInventoryData(level, formatVal, mJavascriptExecutor)
                mOptionViewDataManager.setAddMultiInventoryData(level, optionListView.selName, selectedOptionData)

            } else {
                selectOption(first, selectedOptionData, type, optionListView.selName, level)
            }

        } else {

            selectOption(first, selectedOptionData, type, optionListView.selName, level)

            if (mOptionCheckListener != null) {
                mOptionCheckListener!!.checkResult(true)
            }
        }

    }


    /**
     * Side effect: openedListIndex becomes the index of the returned list, or -1 when none
     * matches. Inventory lookups ignore level; option lookups need type option and the same
     * dataLevel.
     */
    private fun getSelectedListView(level: Int, isInventory: Boolean): OptionDetailListView? {
        openedListIndex = -1

        for (i in 0 until childCount) {

            if (getChildAt(i) == null || getChildAt(i) !is OptionDetailListView) {
                continue
            }
            val listView = getChildAt(i) as OptionDetailListView
            if (isInventory) {
                if (listView.detailOptionType == DetailOptionType.inventory) {
                    openedListIndex = i
                    return listView
                }
                continue
            }

            if (listView.detailOptionType != DetailOptionType.option
                    || listView.dataLevel != level) {
                continue
            }
            openedListIndex = i
            return listView
        }

        return null
    }

    /**
     * Restores a saved inventory path from the first inventory list onward, using the first detail
     * item of each category. Lists are two children apart, so optionIndex advances by 2 per level.
     */
    fun setSelectedInventoryOption(selectOptionList: ArrayList<OptionInitData>?) {
        if (selectOptionList == null || selectOptionList.size == 0) return

        resetView()

        getSelectedListView(selectOptionList[0].level, true)
        var optionIndex = openedListIndex
        // There is nothing to restore when no inventory list exists.
        if (optionIndex <= 0) return

        var index = 1
        for (selectedOptionCategory in selectOptionList) {
            val optionDatailList = selectedOptionCategory.optionDatailList
            if (optionDatailList == null || optionDatailList.size == 0) return

            val selectedOptionData = optionDatailList[0]

            val level = selectedOptionCategory.level

            setItemSelectedState(selectedOptionData.selClientValue ?: "", optionIndex)
            mOptionViewDataManager.setAddMultiInventoryData(level, selectedOptionCategory.selName, selectedOptionData)
            // At the last inventory level, the restore only asks for a stock check and installs a
            // listener that sends the data. The continue skips both index increments.
            if (level + 1 > mOptionViewDataManager.lastLevel) {
                if (mJavascriptExecutor != null) {
                    mJavascriptExecutor!!.checkInventory(selectedOptionData.selNo)
                }
                mOptionCheckListener = object : OptionCheckListener {
                    override fun checkResult(isChecked: Boolean) {
                        if (isChecked) mOptionViewDataManager.sendAddMultiOptionData(mJavascriptExecutor)
                    }
                }
                continue
            }

            val value = "'%s'".format(selectedOptionData.selValue)

            // Only the final restored level that is not the last one makes the next title wait and
            // sends with the executor. Earlier levels send with a null executor. Example: lists 1,
            // 3 and 5 with two saved levels, lastLevel 3: level 1 is sent with null and level 2
            // prepares title 4.
            if (index == selectOptionList.size) {
                openedListIndex = optionIndex
                setNextTitleReady()

                mOptionViewDataManager.sendSelectInventoryData(level, value, mJavascriptExecutor)
                mOptionViewDataManager.sendAddMultiOptionData(mJavascriptExecutor)
            } else {
                mOptionViewDataManager.sendSelectInventoryData(level, value, null as OptionDrawer.JavascriptExecutor?)
            }

            // index counts entries handled so far and is compared with the list size above,
            // starting at 1.
            index++
            optionIndex += 2
        }

    }

}
