/*
 * Renders a search box with a clear button, a search button and, for some service nations, a
 * ship-to tab. Typing toggles the clear button. The IME search action and the search button share
 * one branch: either run the typed keyword or, when the box is empty, open the keyword banner's
 * URL. `bindData` supplies that banner and the search mode. `bindShipToData` supplies the ship-to
 * list that the tab's dialog offers. Ship-to changes and searches go to the abstract
 * `onChangedShipTo` and `searchKeyword`, which the creator must implement.
 */
package net.sytador.common.shopping.main.groupbuy

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.shopping.activities.ShoppingMainActivity
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.ChangeShipToDealDialog

abstract class SearchViewHolder(itemView: View, keyword: String) : MainBaseRecyclerViewAdapter<SearchViewHolder.SearchData>(itemView) {
    private var isSearchType: Boolean = false
    private val mEditText: EditText = itemView.findViewById(R.id.groupbuy_edit_text) as EditText
    private val mSearchBtn: ImageButton = itemView.findViewById(R.id.groupbuy_search_btn) as ImageButton
    private val mDeleteBtn: ImageButton = itemView.findViewById(R.id.group_buy_x_btn) as ImageButton
    private val mShipToTab: TextView
    private var keywordBanner = ""
    private var keywordBannerUrl = ""
    private var currentCtg = ""
    /**
     * Starts from the first ship-to nation at construction; `bindShipToData` or a pick in the
     * dialog replaces it later.
     */
    private var mSelectedShipTo = AppUtils.getFirstShipToNation(context)
    private var mShipToList = ArrayList<SideMenuDataList.SecondDepthData>()
    private var enableTab = true
    private val mKeyword: String

    private val mSearchTextWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        // Shows the clear button only while the box holds text, so an empty box hides it again.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (!TextUtils.isEmpty(s)) {
                mDeleteBtn.visibility = View.VISIBLE
            } else {
                mDeleteBtn.visibility = View.GONE
            }
        }
    }


    init {
        mKeyword = keyword
        mShipToTab = itemView.findViewById(R.id.group_buy_select_tab_ship_to) as TextView

        // Returning false lets the EditText still handle the touch as usual (focus, cursor) after
        // the bottom area is hidden.
        mEditText.setOnTouchListener { v, event ->
            if (context is ShoppingMainActivity) {
                (context as ShoppingMainActivity).hideBottom()
            }
            false
        }

        mEditText.hint = context.getString(R.string.main_group_buy_search_hint_text)
        // Returns true only for the search action, consuming it; other IME actions fall through to
        // default handling.
        mEditText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (isSearchType) {
                    searchTypeClick()
                } else {
                    notSearchTypeClick()
                }
                return@setOnEditorActionListener true
            }
            false
        }

        mEditText.addTextChangedListener(mSearchTextWatcher)

        // The watcher fires only on later changes, so the clear button's initial state is set once
        // here.
        if (!TextUtils.isEmpty(mEditText.text)) {
            mDeleteBtn.visibility = View.VISIBLE
        } else {
            mDeleteBtn.visibility = View.GONE
        }

        mShipToTab.text = mSelectedShipTo
        mShipToTab.setOnClickListener {
            if (enableTab) {
                // A new dialog is built on each tap, so it always gets the current selection and
                // list; taps do nothing while `enableTab(false)` is in effect.
                val dialog = ChangeShipToDealDialog(context, R.style.ChangeShipToDialog)
                dialog.setChangeListener(object : ChangeShipToDealDialog.ChangeShipToDealListener {
                    override fun changedShipTo(shipTo: String) {
                        mSelectedShipTo = shipTo
                        onChangedShipTo(mSelectedShipTo)
                    }

                    override fun dismiss() {
                        dialog.dismiss()
                    }
                })
                dialog.setShipToList(mSelectedShipTo, mShipToList)
                dialog.show()
            }
        }

        // The tab appears only when the service nation is SG, US or QB.
        if (ServiceNationType.containsTargetNation(*arrayOf(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB))) {
            mShipToTab.visibility = View.VISIBLE
        } else {
            mShipToTab.visibility = View.GONE
        }

        mDeleteBtn.setOnClickListener {
            val userInput = mEditText.text.toString()
            if (!TextUtils.isEmpty(userInput)) {
                // Clearing the text also resets the hint to the default string, replacing any
                // banner hint set by `bindData`.
                mEditText.setText("")
                mEditText.hint = context.getString(R.string.main_group_buy_search_hint_text)
            }
        }

        mSearchBtn.setOnClickListener {
            if (isSearchType) {
                searchTypeClick()
            } else {
                notSearchTypeClick()
            }
        }

        // Runs after the watcher is attached, so a non-empty initial keyword also shows the clear
        // button.
        if (!TextUtils.isEmpty(mKeyword)) {
            mEditText.setText(mKeyword)
        }
    }

    abstract fun onChangedShipTo(shipTo: String)

    class SearchData {
        var isSearchType = false
        var keyBanner = ""
        var keyBannerUrl = ""
    }

    fun bindShipToData(shipTo: String, list: ArrayList<SideMenuDataList.SecondDepthData>?) {
        mSelectedShipTo = shipTo
        // Any casing of "all" is shown as "ALL", e.g. "All" becomes "ALL"; a null list keeps the
        // previous list.
        if ("all".equals(mSelectedShipTo, true)) {
            mSelectedShipTo = "ALL"
        }
        mShipToTab.text = mSelectedShipTo
        if (list != null)
            mShipToList = list
    }

    override fun bindData(data: SearchData?, currentCtg: String) {
        // Stored before the null check, so even a null payload updates the category used when a
        // banner URL is opened.
        this.currentCtg = currentCtg

        if (data == null)
            return

        isSearchType = data.isSearchType
        val keyBanner = data.keyBanner
        val keyBannerUrl = data.keyBannerUrl

        // The hint and URL change only for a non-empty banner that differs from the current one;
        // an empty banner keeps the previous hint and URL.
        if (!TextUtils.isEmpty(keyBanner) && !keyBanner.equals(keywordBanner)) {
            mEditText.hint = keyBanner
            this.keywordBanner = keyBanner
            this.keywordBannerUrl = keyBannerUrl
        }
    }

    abstract fun searchKeyword(keyword: String)

    /**
     * Passes the text as typed, empty or not; the empty-text check is done only by
     * `notSearchTypeClick`.
     */
    private fun searchTypeClick() {
        val userInput = mEditText.text.toString()
        searchKeyword(userInput)

        hideKeyboard()
    }

    /**
     * Typed text runs the search; an empty box with a banner opens `keywordBannerUrl` for the
     * current category; an empty box with no banner does nothing.
     */
    private fun notSearchTypeClick() {
        val userInput = mEditText.text.toString()
        if (!TextUtils.isEmpty(userInput) || !TextUtils.isEmpty(keywordBanner)) {
            if (!TextUtils.isEmpty(userInput)) {
                searchTypeClick()
            } else {
                startHomeGroupBuyFragWebActivity(keywordBannerUrl, currentCtg)
                hideKeyboard()
            }
        }
    }

    private fun hideKeyboard() {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(itemView.applicationWindowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    fun resetKeyword() {
        mEditText?.setText("")
    }

    fun setKeyword(keyword: String) {
        mEditText?.setText(keyword)
    }

    fun enableTab(enable: Boolean) {
        enableTab = enable
    }
}
