/*
 * Runs a section search screen: the user types a keyword, sees suggestions or past keywords in a
 * list, and the chosen keyword is either returned to the caller or opened as a web search page.
 * Text changes flow through mSearchTextWatcher into SearchHelper, which sends suggestions back
 * through update because this activity observes it. The adapter switches between history rows and
 * suggestion rows. Every submit path ends in goSearch, which hides the keyboard, saves the keyword
 * and finishes. mDataHelper must exist before initHeader runs, and mAdapter is set only in
 * initRecyclerView.
 */
package net.sytador.common.shopping.main.section.search

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.Observable
import java.util.Observer

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.shopping.main.section.SearchParams
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.qlibrary.utils.UriHelper

class SectionSearchActivity : EventBusActivity(), Observer {

    private lateinit var mDataHelper: SearchHelper
    private lateinit var mAdapter: SectionSearchAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_section_search)

        // Created before initHeader because setting a prefilled keyword there fires the watcher,
        // which calls mDataHelper at once. Registering this activity as observer routes suggestion
        // results into update.
        mDataHelper = SearchHelper(this).apply { addObserver(this@SectionSearchActivity) }

        initHeader()
        initRecyclerView()
    }

    private fun initHeader() {
        findViewById<EditText>(R.id.search_input_edit).requestFocus()

        val startPage = intent.getStringExtra("startPage")
        val keyword = intent.getStringExtra("sectionKeyword")
        // The watcher is attached before setText below, so a prefilled keyword immediately starts
        // an autocomplete request. setText only runs for a keyword that is not blank once trimmed,
        // as the watcher trims it, so the watcher's history branch, which needs mAdapter, is not
        // reached before initRecyclerView.
        findViewById<EditText>(R.id.search_input_edit).addTextChangedListener(mSearchTextWatcher)
        findViewById<EditText>(R.id.search_input_edit).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val input = v!!.text.toString()

                    goSearch("sectionKeyword", input)
                }
                // Returning false leaves the editor action unconsumed, so default IME handling
                // still runs after goSearch.
                return false
            }
        })


        if (!TextUtils.isEmpty(keyword?.trim())) {
            findViewById<EditText>(R.id.search_input_edit).setText(keyword)
        } else {
            findViewById<EditText>(R.id.search_input_edit).hint = String.format(getString(R.string.part_edit_hint), startPage)
        }
        // Sets the initial button state explicitly, since with no prefilled keyword setText is
        // never called and the watcher has not run yet.
        changeDelButtonVisibility(findViewById<EditText>(R.id.search_input_edit).text)

        //delete button
        findViewById<ImageButton>(R.id.search_delete_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.search_input_edit).text)) {
                    // Clearing the text fires the watcher with empty input, which switches the
                    // list back to history rows and hides this button.
                    findViewById<EditText>(R.id.search_input_edit).setText("")
                    findViewById<EditText>(R.id.search_input_edit).hint = String.format(getString(R.string.part_edit_hint), startPage)
                }
            }

        })

        //search button
        findViewById<ImageButton>(R.id.search_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val input = findViewById<EditText>(R.id.search_input_edit).text.toString()
                goSearch("sectionKeyword", input)
            }

        })

        //total search button
        findViewById<Button>(R.id.total_search_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val input = findViewById<EditText>(R.id.search_input_edit).text.toString()
                // The "keyword" key makes goSearch hand the input back to the caller instead of
                // building a section search.
                goSearch("keyword", input)
            }

        })

        //cancel button
        findViewById<Button>(R.id.search_cancel_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(false)
        mAdapter = SectionSearchAdapter(this, object : View.OnClickListener {
            override fun onClick(v: View?) {
                val input = (v as TextView).text.toString()
                goSearch("sectionKeyword", input)
            }
        })
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        // Starts in history mode; later text changes switch the rows through the watcher and
        // update.
        mAdapter.setHistoryData(mDataHelper.getKeywordHistoryList())


        // recycler view touch event
        findViewById<RecyclerView>(R.id.recyclerView).addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                if (e.action == MotionEvent.ACTION_DOWN) {
                    hideKeyboard(rv)
                }
                // Returning false never takes over the gesture, so list scrolling and row clicks
                // still work after the keyboard hides.
                return false
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }
        })
    }

    /**
     * Checks the raw, untrimmed text, so input of only spaces still shows the delete button while
     * the list shows history.
     */
    private fun changeDelButtonVisibility(text: CharSequence?) {
        if (!TextUtils.isEmpty(text)) {
            findViewById<ImageButton>(R.id.search_delete_button).visibility = View.VISIBLE
        } else {
            findViewById<ImageButton>(R.id.search_delete_button).visibility = View.GONE
        }
    }

    /**
     * Shared by every submit path: the IME search action, both buttons and a tapped list row.
     * intentKey "keyword" returns the text to the caller; otherwise the pageType extra decides
     * between opening a web search page and returning a section search URI.
     */
    private fun goSearch(intentKey: String, searchInput: String) {
        var input = searchInput.trim()
        val pageType = intent.getStringExtra("pageType")

        // keyboard disappear
        val editText = findViewById<EditText>(R.id.search_input_edit)
        hideKeyboard(editText)

        // Runs before branching, so every path, blank input included, saves the trimmed keyword.
        PreferenceManager.getInstance(applicationContext).setSearchKeyword(input)

        if (intentKey.equals("keyword", true)) {
            // Reuses the launching intent, so its original extras such as startPage and pageType
            // travel back with the result; the untrimmed searchInput is what gets added.
            val data = intent
            data.putExtra(intentKey, searchInput)
            this.setResult(Activity.RESULT_OK, data)
            finish()
        } else if ("QSTL".equals(pageType, true)) {
            // Opens a web search page with the trimmed keyword as the K parameter and reports
            // RESULT_CANCELED, so the caller gets no keyword back on this path.
            val url = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/mobile/Qstyle/QstyleSearch.aspx"
            val qUri = UriHelper(url)
            qUri.addParameter("K", input, true)
            AppUtils.startActivityWithUrl(this, qUri.uri.toString())
            setResult(Activity.RESULT_CANCELED)
            finish()
        } else {
            val data = intent
            // SearchParams gets the untrimmed input plus the launching intent's startPage and
            // pageType, and its URI string goes back under sectionSearchInfo.
            val params = SearchParams(searchInput, intent.getStringExtra("startPage"), intent.getStringExtra("pageType"))
            data.putExtra("sectionSearchInfo", params.getUri("qoo10://searchsection?"))
            this.setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    private val mSearchTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            changeDelButtonVisibility(s)

            // Trimmed so whitespace-only input counts as empty: "  ab " requests suggestions for
            // "ab", while "   " shows history.
            var keyword: String? = null
            if (s != null) {
                keyword = s.toString().trim()
            }
            if (!TextUtils.isEmpty(keyword)) {
                mDataHelper.requestAcKeywordSearchList(keyword!!)
            } else {
                mAdapter.setHistoryData(mDataHelper.getKeywordHistoryList())
            }
        }

        override fun afterTextChanged(s: Editable?) {
        }

    }

    private fun hideKeyboard(v: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    /**
     * Called when SearchHelper notifies its observers; only an ArrayList argument is treated as
     * suggestions, and any other notification is ignored.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (o is SearchHelper) {
            if (arg is ArrayList<*>) {
                var keywordLength = 0

                var currentKeyword = mDataHelper.getCurrentKeyword()
                // keywordLength is the current keyword's length, for example 4 for "shoe", or 0
                // when it is null or empty; the adapter uses it together with each row's match
                // location.
                if (!TextUtils.isEmpty(currentKeyword)) keywordLength = currentKeyword?.length!!

                // Non-String elements are dropped before the list reaches the adapter.
                val data = arg.filterIsInstance<String>()
                mAdapter.setResultData(data, mDataHelper.searchResultLocList, keywordLength)
            }
        }
    }

    override fun onDestroy() {
        // Cancels queued requests whose Volley tag is this activity and detaches observers, so a
        // late response cannot reach mAdapter after destruction.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
        mDataHelper.deleteObservers()
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so every exit path, goSearch included, closes without a
        // transition animation.
        overridePendingTransition(0, 0)
    }

    override fun recodeReferer(setTrackingData: Boolean) {
    }
}
