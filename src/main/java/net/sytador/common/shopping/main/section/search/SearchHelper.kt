/*
 * Fetches autocomplete keywords for a typed string and publishes them to Observers, merged with
 * matching entries from the saved search history. The constructor loads the history once from
 * preferences. Each requestAcKeywordSearchList call records the current keyword and sends a Volley
 * request. On success it builds a deduplicated list, fills searchResultLocList with the matching
 * offsets, and then notifies. The next response replaces searchResultLocList, so observers should
 * read it while handling the notification.
 */
package net.sytador.common.shopping.main.section.search

import android.content.Context
import android.text.TextUtils

import com.android.volley.VolleyError

import java.util.ArrayList
import java.util.HashSet
import java.util.Observable

import net.sytador.common.jsonentity.KeywordSearchDataList
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonRequest
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper

class SearchHelper(context: Context) : Observable() {

    private val mContext: Context = context

    private var mSearchWords: String = ""

    private var mKeywordHistoryList: ArrayList<String> = ArrayList()
    private var mCurrentKeyword: String

    /**
     * For each entry of the last notified list, holds the offset where the current keyword occurs,
     * or -1 when the entry does not match; only this class assigns it.
     */
    var searchResultLocList: ArrayList<Int> = ArrayList()
        get() = field
        private set

    fun getKeywordHistoryList(): ArrayList<String> {
        return mKeywordHistoryList
    }

    fun getCurrentKeyword(): String {
        return mCurrentKeyword
    }

    init {
        mCurrentKeyword = ""

        mKeywordHistoryList.clear()

        mSearchWords = PreferenceManager.getInstance(mContext).searchKeyword
        //**** 검색 키워드 history
        if (!TextUtils.isEmpty(mSearchWords)) {
            // The stored string is split on commas and empty pieces are dropped. Each "/044"
            // sequence is replaced by a comma, and the order is reversed, so "a,b,,c" becomes [c,
            // b, a].
            val keywordArray: List<String> = mSearchWords.split(",").filter { !it.isEmpty() }.map { it.replace("/044", ",") }.reversed()
            mKeywordHistoryList.addAll(keywordArray)
        }
    }

    fun requestAcKeywordSearchList(keyword: String) {
        // The response callback reads this field rather than the argument, so if calls overlap, an
        // earlier response is filtered with the newer keyword.
        mCurrentKeyword = keyword

        val openAPIUrl = VolleyRequestHelper.getOpenAPIFullUrl("ACKeywordSearch")
        val jsonObject: CommJsonObject = CommJsonObject()
        jsonObject.insert("keyword", keyword)
        val request: GsonRequest<*> = VolleyRequestHelper.getInstance().createGsonRequest<KeywordSearchDataList>(KeywordSearchDataList::class.java,
                openAPIUrl,
                jsonObject,
                object : GsonResponseListener<KeywordSearchDataList>(mContext) {
                    override fun onResult(keywordSearchDataList: KeywordSearchDataList) {
                        // Responses flagged with a notice are ignored, and observers are not
                        // notified for them.
                        if (!keywordSearchDataList.isExistNotice) {
                            val keywordList: ArrayList<String> = ArrayList()
                            if (!TextUtils.isEmpty(mSearchWords)) {
                                keywordList.addAll(getSearchHistoryResultList(mCurrentKeyword, mKeywordHistoryList))
                            }

                            val dataList = keywordSearchDataList.keywordList
                            if (dataList != null && dataList.size > 0) {
                                keywordList.addAll(dataList)
                            } else {
                                keywordList.clear()
                            }

                            if (keywordList.isNotEmpty()) {
                                // HashSet removes duplicates but does not keep their order, so the
                                // offsets are computed from this same list to stay aligned with
                                // what observers receive.
                                val deduplicateList = getDeduplicateList(keywordList)
                                if (deduplicateList.size > 0) {
                                    searchResultLocList = ArrayList()
                                    searchResultLocList.addAll(getSearchHistoryResultPositionList(mCurrentKeyword, deduplicateList))
                                    setChanged()
                                    notifyObservers(deduplicateList)
                                }
                            } else {
                                setChanged()
                                notifyObservers(ArrayList<String>())
                            }
                        }
                    }
                },
                object : CommNetWorkErrorListener() {
                    override fun onNetworkError(error: VolleyError?) {
                        showNetworkErrorDialog(mContext)
                    }
                })
        // Tagging the request with this helper lets the Volley queue cancel all of its requests by
        // that tag.
        request.tag = this@SearchHelper
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }

    private fun getSearchHistoryResultList(keyword: String, wordList: ArrayList<String>): ArrayList<String> {
        val resultList: ArrayList<String> = ArrayList()
        val escapedKeyword = AppUtils.escapeKeyword(keyword)
        for (word in wordList) {
            // The keyword is escaped so that regex characters in it match literally, and the
            // surrounding .* makes this a substring test; for example, "ab" keeps "cabin".
            if (word.matches((".*" + escapedKeyword + ".*").toRegex())) {
                resultList.add(word)
            }
        }

        return resultList
    }

    private fun getSearchHistoryResultPositionList(keyword: String, wordList: ArrayList<String>): ArrayList<Int> {
        val resultList: ArrayList<Int> = ArrayList()
        val escapedKeyword = AppUtils.escapeKeyword(keyword)
        for (word in wordList) {
            if (!TextUtils.isEmpty(word)) {
                if (word.matches((".*" + escapedKeyword + ".*").toRegex())) {
                    // indexOf uses the raw keyword and returns the first occurrence, so "ab" in
                    // "cabin" records 1. Empty entries add no element.
                    resultList.add(word.indexOf(keyword))
                } else {
                    resultList.add(-1)
                }
            }
        }

        return resultList
    }

    private fun getDeduplicateList(list: ArrayList<String>): ArrayList<String> {
        return ArrayList<String>(HashSet<String>(list))
    }
}
