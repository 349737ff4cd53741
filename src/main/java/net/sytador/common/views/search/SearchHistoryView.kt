/*
 * A search header that switches between a breadcrumb of category names and a text field for typing
 * a keyword. setHistoryTwoDepth picks at most the last two names and builds them into the title
 * through appendHistory, so taps on the first name move up two category levels and, when a
 * selected gdsc value is set, taps on the second move up one. The go button opens the field. A
 * search button or the keyboard's search action passes the typed word to the subclass's
 * onCategoryKeyword and then closes the field.
 */
package net.sytador.common.views.search

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.utils.ServiceNationType

abstract class SearchHistoryView : RelativeLayout, View.OnClickListener {

    private lateinit var mBackBtn: ImageView
    private lateinit var mTitleTextView: TextView
    private lateinit var mSearchBtn: ImageButton
    private lateinit var mGoSearchBtn: ImageButton
    private lateinit var mCancelBtn: ImageButton
    private lateinit var mEditView: EditText

    private lateinit var mEditLayout: RelativeLayout
    private lateinit var mHistoryLayout: RelativeLayout

    /**
     * Read by appendHistory at build time, so setSelectedGdsc must run before setHistoryTwoDepth
     * to affect the breadcrumb; empty means later names are colored but not clickable.
     */
    private var selectedGdsc: String = ""

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    fun getTitleString(): String {
        return mTitleTextView.text.toString()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.view_search_history, this, true)
        mEditLayout = findViewById(R.id.search_edit_layout)
        mGoSearchBtn = findViewById(R.id.btn_edit_search)
        mTitleTextView = findViewById(R.id.history)
        mBackBtn = findViewById(R.id.back_btn)
        mBackBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onClickUpCategory()
            }
        })
        mHistoryLayout = findViewById(R.id.search_history_layout)
        mSearchBtn = findViewById(R.id.btn_search)
        mCancelBtn = findViewById(R.id.btn_reset)
        // The field's id comes from a different R class than the other views.
        mEditView = findViewById(com.m18.mobile.android.R.id.search_edit_view)
        mEditView.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning false lets the keyboard go on with its own handling of the action
                // after the search runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    executeSearch()
                }
                return false
            }
        })
        mSearchBtn.setOnClickListener(this)
        mCancelBtn.setOnClickListener(this)
        mGoSearchBtn.setOnClickListener(this)
    }

    /**
     * A word is skipped when empty. When the builder is still empty, the word becomes the
     * clickable first entry plus two spaces. Otherwise it gets an arrow image, two spaces, then
     * the word. For ["A","B"], this gives "A  ", then an arrow, two spaces and "B".
     */
    private fun appendHistory(historyBuilder: SpannableStringBuilder, historyWord: String): SpannableStringBuilder {
        if (!TextUtils.isEmpty(historyWord)) {
            if (!TextUtils.isEmpty(historyBuilder.toString())) {
                // The ">" character is only a placeholder that the ImageSpan draws over with the
                // arrow drawable.
                val imageStringBuilder = SpannableString(">")
                val imageSpan = ImageSpan(context, R.drawable.shopping_cate_arrow, DynamicDrawableSpan.ALIGN_BASELINE)
                imageStringBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                historyBuilder.append(imageStringBuilder)
                historyBuilder.append("  ")
                val historyBuilderText = SpannableString(historyWord)
                if (!TextUtils.isEmpty(selectedGdsc)) {
                    historyBuilderText.setSpan(ForegroundColorSpan(Color.parseColor("#646368")), 0, historyWord.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    historyBuilderText.setSpan(object : ClickableSpan() {
                        override fun onClick(view: View) {
                            // LinkMovementMethod passes the tapped widget here; the context must
                            // be a Searches or the cast throws.
                            if (view === mTitleTextView)
                                (context as Searches).moveUpCategory(1)  // Move up one category level.
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = Color.parseColor("#646368")
                            ds.isUnderlineText = false
                        }
                    }, 0, historyWord.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    // The word is colored but not clickable, and the color depends on whether QB
                    // is a target nation.
                    if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) { // QB is among the target nations
                        historyBuilderText.setSpan(ForegroundColorSpan(Color.parseColor("#7240d5")), 0, historyWord.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } else {
                        historyBuilderText.setSpan(ForegroundColorSpan(Color.parseColor("#f74f5c")), 0, historyWord.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }

                historyBuilder.append(historyBuilderText)
            } else {
                val historyBuilderText = SpannableString(historyWord)
                // The first shown name always carries the two-level move up, whatever selectedGdsc
                // holds.
                historyBuilderText.setSpan(object : ClickableSpan() {
                    override fun onClick(view: View) {
                        if (view === mTitleTextView)
                            (context as Searches).moveUpCategory(2)  // Move up two category levels.
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#646368")
                        ds.isUnderlineText = false
                    }
                }, 0, historyWord.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                historyBuilder.append(historyBuilderText)
                historyBuilder.append("  ")
            }
        }
        return historyBuilder
    }

    /**
     * Reads indexes 0 to 2, so the array needs at least three entries. For ["A","B","C"],
     * lastHistoryIndex is 3 and startIndex is 1, so "B" then "C" are shown. For ["A",null,"C"],
     * index 1 gives an empty title that appendHistory skips, so "C" becomes the first, two-level
     * entry.
     */
    fun setHistoryTwoDepth(categoryNameHistory: Array<String?>) {
        var historyBuilder = SpannableStringBuilder()
        var lastHistoryIndex = 0

        for (i in 0..2) {
            if (!TextUtils.isEmpty(categoryNameHistory[i])) {
                // Ends as one past the last non-empty position, so gaps before it still count
                // toward the range.
                lastHistoryIndex = i + 1
            }
        }

        val showHistoryCateCount = 2
        val startIndex = if (lastHistoryIndex > 2) lastHistoryIndex - showHistoryCateCount else 0
        for (i in startIndex until lastHistoryIndex) {
            val title = categoryNameHistory[i] ?: ""
            historyBuilder = appendHistory(historyBuilder, title)
        }

        mTitleTextView.text = historyBuilder
        // Without this movement method the ClickableSpans would draw but not receive taps.
        mTitleTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The older list screens listen here for a refine button. This view has none, so the listener
     * is never called; those screens open the same side menu from the header's side-menu button.
     */
    interface ButtonClickListener {
        fun onRefineClick()
    }

    /**
     * The body is empty, so the listener passed in is never stored or called.
     */
    fun setButtonClickListener(listener: ButtonClickListener?) {
    }

    abstract fun onClickUpCategory()

    abstract fun onCategoryKeyword(keyword: String)

    /**
     * Null is stored as empty, which turns off the one-level link for names appended later.
     */
    fun setSelectedGdsc(gdsc: String?) {
        this.selectedGdsc = gdsc ?: ""
    }

    override fun onClick(v: View) {
        when (v) {
            mGoSearchBtn -> setOpenEditView(true)
            mSearchBtn -> executeSearch()
            mCancelBtn -> {
                // The first tap on cancel clears typed text, and a tap on an already empty field
                // closes the editor.
                if (!TextUtils.isEmpty(mEditView.text.toString())) {
                    mEditView.setText("")
                } else {
                    setOpenEditView(false)
                }
            }
        }
    }

    /**
     * Swaps the two layouts and shows or hides the keyboard to match; focus is requested before
     * showing so the keyboard has a target.
     */
    private fun setOpenEditView(isVisible: Boolean) {
        if (isVisible) {
            mHistoryLayout.visibility = GONE
            mEditLayout.visibility = VISIBLE
            mEditView.requestFocus()
        } else {
            mHistoryLayout.visibility = VISIBLE
            mEditLayout.visibility = GONE
        }
        showKeyboard(mEditView, isVisible)
    }

    /**
     * The keyboard is hidden even when the field is empty, but only non-empty text reaches the
     * subclass. The field is closed and cleared after the callback runs.
     */
    private fun executeSearch() {
        showKeyboard(mEditView, false)

        val editWord = mEditView.text.toString()
        if (!TextUtils.isEmpty(editWord)) {
            onCategoryKeyword(editWord)
            setOpenEditView(false)
            mEditView.setText("")
        }
    }

    private fun showKeyboard(view: View, visible: Boolean) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (visible)
            imm.showSoftInput(view, 0)
        else {
            // Hides by this view's window token, so the field passed in is not used on this path.
            imm.hideSoftInputFromWindow(this.applicationWindowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

}
