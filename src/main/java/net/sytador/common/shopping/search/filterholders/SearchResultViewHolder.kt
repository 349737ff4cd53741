/*
 * Drives the keyword filter row: a search EditText plus a strip of keyword chips built from a
 * history list. bindData keeps a reference to the caller's list, rebuilds the chips and sets the
 * title to the last entry, or to the filter_any string when the list is too short. A chip's close
 * button filters that keyword out of the same list object and rebinds, so removals also show in
 * the caller's list. With activityType 1 the first chip has no close button and the first entry
 * does not count toward showing the history.
 */
package net.sytador.common.shopping.search.filterholders

import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.utils.AppUtils

class SearchResultViewHolder(itemView: View) : FilterViewHolder(itemView), View.OnFocusChangeListener {

    private var mKeywords: MutableList<String>? = null
    private var mActivityType = 0

    /**
     * Reading this property clears the search field, so a second read returns an empty string.
     * Characters at or below the space character are trimmed from both ends: for "  shoe \n", st
     * moves to 2 and len falls from 7 to 5, giving "shoe"; an all-whitespace entry ends with st =
     * len + 1 and yields an empty string.
     */
    val keyword: String
        get() {
            val editText = itemView.findViewById<EditText>(R.id.search_edit_view)
            if (!TextUtils.isEmpty(editText.text)) {
                val keyword = itemView.findViewById<EditText>(R.id.search_edit_view).text.toString()
                var len = keyword.length - 1
                var st = 0

                // Trims leading and trailing whitespace and control characters
                var wasStart = false
                while (st <= len) {
                    val val1 = if (wasStart) keyword[len] else keyword[st]
                    val isEmpty = val1 <= ' '

                    if (!wasStart) {
                        if (!isEmpty) {
                            wasStart = true
                        } else {
                            st++
                        }
                    } else {
                        if (!isEmpty) {
                            break
                        }
                        len--
                    }
                }

                val newKeyword = keyword.subSequence(st, len + 1).toString()
                itemView.findViewById<EditText>(R.id.search_edit_view).setText("")
                return newKeyword
            }

            return ""
        }

    private val mKeyListener = View.OnKeyListener { v, keyCode, event ->
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            showKeyboard(itemView.findViewById(R.id.search_edit_view), false)
            true
        } else {
            false
        }
    }

    init {
        setTitleText(context.resources.getString(R.string.filter_result))
        val editText = itemView.findViewById<EditText>(R.id.search_edit_view)
        editText.setOnKeyListener(mKeyListener)
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            showKeyboard(v, false)
        }
    }

    /**
     * Both callers here pass visible = false, and hiding needs a non-null view because of the
     * view!! dereference.
     */
    private fun showKeyboard(view: View?, visible: Boolean) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (visible) {
            imm.showSoftInput(view, 0)
        } else {
            imm.hideSoftInputFromWindow(view!!.applicationWindowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    fun bindData(histories: MutableList<String>?, activityType: Int) {
        mActivityType = activityType
        // Chips are cleared before the null check so repeated binds never stack duplicates; a null
        // list leaves an empty strip and does not change its visibility.
        itemView.findViewById<LinearLayout>(R.id.history_layout).removeAllViews()
        if (histories == null)
            return

        mKeywords = histories
        val layout = itemView.findViewById<LinearLayout>(R.id.history_layout)
        layout.visibility = View.VISIBLE

        // Minimum size needed to show history: with activityType 1, ["x"] has size 1, which is not
        // above 1, so the strip is hidden and the title shows filter_any; with any other type one
        // entry is enough.
        val defaultValue = if (mActivityType == 1) 1 else 0

        if (histories.size > defaultValue) {
            setKeywordHistory(mKeywords)
        } else {
            val layout1 = itemView.findViewById<LinearLayout>(R.id.history_layout)
            layout1.visibility = View.GONE
            setTitleValue(context.resources.getString(R.string.filter_any))
            setDefaultValueText()
        }
    }

    private fun setKeywordHistory(historyList: MutableList<String>?) {
        if (historyList == null)
            return

        // count advances only for non-empty entries, so it is the chip's position in the strip,
        // not its index in the list.
        var count = 0
        for (text in historyList) {
            if (TextUtils.isEmpty(text)) {
                continue
            }

            itemView.findViewById<LinearLayout>(R.id.history_layout).addView(setHistoryTextView(text, count++))
        }

        // The title takes the last list entry even when that entry is empty and produced no chip.
        setTitleValue(historyList[historyList.size - 1])

        setChangeValueText()
    }

    private fun setHistoryTextView(text: String, count: Int): View {
        // Inflated without a parent, so the layout params are set by hand below.
        val historyView = LayoutInflater.from(context).inflate(R.layout.view_filter_keyword, null)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dipToPx(28))
        val textView = historyView.findViewById<TextView>(R.id.text_view)
        val btnClose = historyView.findViewById<ImageView>(com.m18.mobile.android.R.id.btn_close)

        val defaultValue = if (mActivityType == 1) 1 else 0

        if (count >= defaultValue) {
            layoutParams.setMargins(0, 0, dipToPx(6), 0)
            historyView.layoutParams = layoutParams
            historyView.setPadding(dipToPx(12), 0, dipToPx(3), 0)
            btnClose.visibility = View.VISIBLE
            // removeKeyword returns an empty list when there are fewer than two entries. Closing
            // the only chip of a type-0 list therefore empties it, and the rebind hides the strip.
            btnClose.setOnClickListener {
                val newList = removeKeyword(text, mKeywords, mActivityType)
                itemView.findViewById<EditText>(R.id.search_edit_view).setText("")
                mKeywords!!.clear()
                mKeywords!!.addAll(newList)
                bindData(mKeywords, mActivityType)
            }
        } else {
            layoutParams.setMargins(0, 0, dipToPx(6), 0)
            historyView.layoutParams = layoutParams
            historyView.setPadding(dipToPx(12), 0, dipToPx(12), 0)
            btnClose.visibility = View.GONE
        }

        textView.text = text
        return historyView
    }


    /**
     * Lists with fewer than two entries give an empty result. For activityType 1, index 0 is kept
     * and never compared with keyword. All other entries equal to keyword are dropped,
     * duplicates included.
     */
    private fun removeKeyword(keyword: String?, keywords: MutableList<String>?, activityType: Int): List<String> {
        val newHistory = ArrayList<String>()

        if (keywords != null && keywords.size > 1) {
            if (activityType == 1) {
                newHistory.add(keywords[0])
            }

            // Example: activityType 1, ["x", "a", "b", "a"] and keyword "a" give ["x", "b"].
            for (index in (if (activityType == 1) 1 else 0) until keywords.size) {
                val text = keywords[index]
                if (keyword != text)
                    newHistory.add(text)
            }
        }
        return newHistory
    }

    private fun dipToPx(size: Int): Int {
        return AppUtils.dipToPx(context, size.toFloat())
    }

    /**
     * Clears only the search text; the chips and the title keep their state.
     */
    fun resetEditView() {
        itemView.findViewById<EditText>(R.id.search_edit_view).setText("")
    }
}
