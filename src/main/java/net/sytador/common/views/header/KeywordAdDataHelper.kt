/*
 * Loads the search-box keyword ad contents in the background and hands one randomly picked banner
 * to a listener on the main thread. loadKeywordContents asks ContentsManager for a JSON contents
 * file deserialized as SearchBoxKeywordList. Its load callback runs getSortedBannerItem, which
 * drops entries whose canShow() is false, orders premium and regular entries through their sort
 * helpers and draws one result at random. The listener receives null when no entry is left to
 * show.
 */
package net.sytador.common.views.header

import android.content.Context

import net.sytador.common.jsonentity.KeywordBanner
import net.sytador.common.jsonentity.PremiumSearchBoxKeyword
import net.sytador.common.jsonentity.SearchBoxKeywordList
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.BannerSortable
import net.sytador.common.utils.QMathUtils
import net.sytador.common.utils.managers.BannerSortHelper
import net.sytador.common.utils.managers.KeywordBannerSortHelper
import net.sytador.qlibrary.contents.ContentsLoadData
import net.sytador.qlibrary.contents.ContentsManager
import net.sytador.qlibrary.contents.OnContentsManagerListener

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class KeywordAdDataHelper(private val context: Context) {

    interface OnCompleteListener {
        fun onLoadComplete(item: KeywordBanner?)
    }

    fun loadKeywordContents(listener: OnCompleteListener) {
        Observable.create(Observable.OnSubscribe<KeywordBanner> { subscriber ->
            val title = if (AppUtils.isQStylePackage(context)) "ContentsFashionRecommandSearchKeywordInfo" else "ContentsRecommandSearchKeywordInfo2"
            try {
                ContentsManager.getInstance().getContentsDeserializeObject(this, title, "Contents_SearchBoxAD3.json", SearchBoxKeywordList::class.java, object : OnContentsManagerListener {
                    override fun <T : Any> onContentsLoaded(isNewContents: Boolean, listenerCallCount: Int, loadedData: ContentsLoadData, parsingObject: T) {
                        if (parsingObject is SearchBoxKeywordList) {
                            val data = parsingObject
                            // Only a parsed SearchBoxKeywordList produces an item, and the
                            // subscription is ended right after that first item is emitted.
                            subscriber.onNext(getSortedBannerItem(data))
                            subscriber.unsubscribe()
                        }
                    }
                })
            } catch (e: Exception) {
                // A failure here is only printed and nothing is emitted, so the listener is not
                // called at all.
                e.printStackTrace()
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 { listener.onLoadComplete(it) })
    }

    fun getSortedBannerItem(data: SearchBoxKeywordList): KeywordBanner? {
        val premiumSearchBoxKeywordList = ArrayList<PremiumSearchBoxKeyword>()
        val searchBannerAdDataList = ArrayList<BannerSortable>()

        for (item in data.premiumAdSearchList) {
            if (item.canShow()) {
                premiumSearchBoxKeywordList.add(item)
            }
        }
        for (item in data.adSortAbleList) {
            if (item.canShow()) {
                searchBannerAdDataList.add(item)
            }
        }

        val adProviderSort = KeywordBannerSortHelper<PremiumSearchBoxKeyword>(context, premiumSearchBoxKeywordList)
        val mbProviderSort = BannerSortHelper<BannerSortable>(context, searchBannerAdDataList)

        val sortedList: MutableList<KeywordBanner> = ArrayList()
        // Premium entries go into the combined list first, requested from their helper with a
        // count of 10, followed by the regular entries requested with 1.
        if (adProviderSort.sortedList.size > 0) {
            sortedList.addAll(adProviderSort.getSortedList(10))
        }
        if (mbProviderSort.sortedList.size > 0) {
            sortedList.addAll(mbProviderSort.getSortedKeywordBannerList(1) as ArrayList<KeywordBanner>)
        }

        // The random index is drawn even for an empty list, but it is only used when the list has
        // items; with nothing displayable the method returns null.
        val randomIdx = QMathUtils.getRandomInt(sortedList.size)

        var data: KeywordBanner? = null
        if (sortedList.size > 0) {
            data = sortedList[randomIdx]
        }
        return data
    }
}
