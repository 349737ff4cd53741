/*
 * Loads the data for a shopping group's category page and passes each result to registered
 * java.util.Observer instances. requestGroupCategoryData waits for three sources and merges them
 * into one GroupCategoryData: top contents and best sellers come from Volley API calls, and a
 * main-category list comes from ContentsManager. The other request methods each send a single
 * payload straight to observers. Each Volley request is tagged with the presenter, so
 * cancelRequests drops all of them. Observers must check the payload type, since a Throwable, a
 * GroupCategoryData, a ContentsBestSellerGoodsList or a ContentsObserveData can all arrive.
 */
package net.sytador.common.shopping.search

import android.content.Context
import android.text.TextUtils
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import net.sytador.common.AppInitializer
import net.sytador.common.jsonentity.CategoryTopContents
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList
import net.sytador.common.jsonentity.ContentsMainCategoryDataList
import net.sytador.common.jsonentity.SytadorBestSellerItems
import net.sytador.common.jsonentity.GroupCategoryData
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.qlibrary.contents.ContentsLoadData
import net.sytador.qlibrary.contents.ContentsManager
import net.sytador.qlibrary.contents.ContentsUtils
import net.sytador.qlibrary.contents.OnContentsManagerListener
import java.util.Observable
import java.util.concurrent.TimeUnit
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func3
import rx.schedulers.Schedulers

/**
 * Extends java.util.Observable, and every result leaves through the overridden notifyObservers, so
 * callers must addObserver before starting a request.
 */
class GroupCategoryDataPresenter(private val mContext: Context) : Observable() {
    /**
     * Request codes stored in ContentsObserveData, so observers can tell which load produced a
     * payload; for example, the main-category data carries 0 and a best-seller list carries 3.
     */
    var REQUEST_MAIN_CATEGORY3 = 0
    val REQUEST_BESTSELLER_LIST = 1
    val REQUEST_BESTSELLER_10 = 3
    val REQUEST_LOADING_DIALOG = 4

    /**
     * Code for a load that produced nothing, used both when parsing yields null and when the
     * main-category timeout fires.
     */
    private val REQUEST_EMPTY_DATA = 5
    /**
     * Seconds each source in the zipped load may wait before its timeout fallback takes over.
     */
    private val TIME_OUT_SEC = 15

    /**
     * Public getter for the private empty-data code, so observers can compare ContentsObserveData
     * codes against it.
     */
    fun getREQUEST_EMPTY_DATA(): Int {
        return REQUEST_EMPTY_DATA
    }

    fun getTIME_OUT_SEC(): Int {
        return TIME_OUT_SEC
    }

    fun requestGroupCategoryData(groupCode: String) {
        // zip emits only after all three sources have emitted, so one slow source holds up the
        // result until its 15-second timeout supplies a fallback.
        rx.Observable.zip(getCategoryTopContents(groupCode),
                getBestSellerItems(groupCode), getMainCategory5(),
                Func3<CategoryTopContents, SytadorBestSellerItems, ContentsObserveData, GroupCategoryData>
                { categoryTopContents, bestSellerItems, mainCategory5 ->
                    val data = GroupCategoryData()
                    // After a timeout the first two arguments can be null, and they are stored as
                    // they are; observers must handle a GroupCategoryData with missing parts.
                    data.setCategoryTopContents(categoryTopContents)
                    data.setBestSellerItems(bestSellerItems)
                    data.setMainCategory5(mainCategory5)
                    data
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<GroupCategoryData>() {

                    override fun onCompleted() {
                        this.unsubscribe()
                    }

                    // An error from any source, such as a VolleyError, ends the zip, and observers
                    // receive the Throwable in place of data.
                    override fun onError(e: Throwable) {
                        notifyObservers(e)
                        this.unsubscribe()
                    }

                    // Calling onCompleted here unsubscribes, so only the first merged result
                    // reaches observers and the upstream timeouts are released.
                    override fun onNext(property: GroupCategoryData) {
                        notifyObservers(property)
                        onCompleted()
                    }
                })
    }

    /**
     * Builds the same zipped pipeline as requestGroupCategoryData and notifies observers the same
     * way.
     */
    fun requestGroupCategoryDataQB(groupCode: String) {
        rx.Observable.zip(getCategoryTopContents(groupCode),
                getBestSellerItems(groupCode), getMainCategory5(),
                Func3<CategoryTopContents, SytadorBestSellerItems, ContentsObserveData, GroupCategoryData>
                { categoryTopContents, bestSellerItems, mainCategory5 ->
                    val data = GroupCategoryData()
                    data.setCategoryTopContents(categoryTopContents)
                    data.setBestSellerItems(bestSellerItems)
                    data.setMainCategory5(mainCategory5)
                    data
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<GroupCategoryData>() {

                    override fun onCompleted() {
                        this.unsubscribe()
                    }

                    override fun onError(e: Throwable) {
                        notifyObservers(e)
                        this.unsubscribe()
                    }

                    override fun onNext(groupCategoryData: GroupCategoryData) {
                        notifyObservers(groupCategoryData)
                        onCompleted()
                    }
                })
    }

    /**
     * Wraps one Volley request in an Observable that emits a single CategoryTopContents or errors;
     * it never calls onCompleted, so downstream relies on zip and unsubscription to finish.
     */
    private fun getCategoryTopContents(groupCode: String): rx.Observable<CategoryTopContents> {
        return rx.Observable.create(rx.Observable.OnSubscribe<CategoryTopContents> { subscriber ->
            val dataManager = DefaultDataManager.getInstance(mContext)
            val languageType = dataManager.languageType

            val apiName = "GetShoppingAppCategoryTopContentsAPI_570"
            val url = VolleyRequestHelper.getOpenAPIFullUrl(apiName)

            val jsonObject = CommJsonObject()
            // The category codes and keyword are sent empty, so the request is scoped only by
            // group, language, adult flag, app code and ship-to nation.
            jsonObject.insert("group_code", groupCode)
            jsonObject.insert("gdlc_cd", "")
            jsonObject.insert("gdmc_cd", "")
            jsonObject.insert("gdsc_cd", "")
            jsonObject.insert("lang_cd", languageType)
            jsonObject.insert("keyword", "")

            val loginManager = PreferenceLoginManager.getInstance(mContext)
            jsonObject.insert("adult_yn", loginManager.lastLoginAdultValue)

            val sApplicationInfo = AppInitializer.sApplicationInfo
            jsonObject.insert("app_code", sApplicationInfo.sytadorAppCode)
            jsonObject.insert("ship_to", AppUtils.getFirstShipToNation(mContext))

            val request = VolleyRequestHelper.getInstance().createGsonRequest(
                    CategoryTopContents::class.java,
                    url,
                    jsonObject,
                    object : GsonResponseListener<CategoryTopContents>(mContext) {
                        override fun onResult(result: CategoryTopContents) {
                            // A response flagged as a notice is replaced by an empty
                            // CategoryTopContents, so zip still gets a non-null item.
                            if (!result.isExistNotice) {
                                subscriber.onNext(result)
                            } else {
                                subscriber.onNext(CategoryTopContents())
                            }
                        }
                    },
                    object : CommNetWorkErrorListener() {
                        override fun onNetworkError(error: VolleyError) {
                            // The error is passed into the stream, where zip's onError hands it to
                            // observers.
                            subscriber.onError(error)
                        }
                    }
            )

            // Tagging with the presenter lets cancelRequests remove this request from the queue.
            request.tag = this@GroupCategoryDataPresenter
            VolleyRequestHelper.getVolleyRequestQueue().add(request)

        })
                // on timeout, emit null so the zip still completes
                .timeout(TIME_OUT_SEC.toLong(), TimeUnit.SECONDS, rx.Observable.just(null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same pattern as getCategoryTopContents, but it has no notice check, so any parsed result is
     * emitted unchanged.
     */
    private fun getBestSellerItems(groupCode: String): rx.Observable<SytadorBestSellerItems> {
        return rx.Observable.create<SytadorBestSellerItems>(rx.Observable.OnSubscribe<SytadorBestSellerItems> { subscriber ->
            val apiName = "GetShoppingAppBestSellerItemAPI"
            val url = VolleyRequestHelper.getOpenAPIFullUrl(apiName)

            val jsonObject = CommJsonObject()
            jsonObject.insert("group_code", groupCode)
            jsonObject.insert("ship_to", AppUtils.getFirstShipToNation(mContext))
            jsonObject.insert("fit_item_nos", "")
            // The count is sent as the string "50", like every other field in this request body.
            jsonObject.insert("best_seller_max_count", "50")

            val request = VolleyRequestHelper.getInstance().createGsonRequest(
                    SytadorBestSellerItems::class.java,
                    url,
                    jsonObject,
                    object : GsonResponseListener<SytadorBestSellerItems>(mContext) {
                        override fun onResult(result: SytadorBestSellerItems) {
                            subscriber.onNext(result)
                        }
                    },
                    object : CommNetWorkErrorListener() {
                        override fun onNetworkError(error: VolleyError) {
                            subscriber.onError(error)
                        }
                    }
            )

            request.tag = this@GroupCategoryDataPresenter
            VolleyRequestHelper.getVolleyRequestQueue().add(request)
        })
                .timeout(TIME_OUT_SEC.toLong(), TimeUnit.SECONDS, rx.Observable.just(null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reads "ContentsMainCategory5" through ContentsManager instead of the network, and its
     * timeout falls back to an empty-data ContentsObserveData rather than null.
     */
    private fun getMainCategory5(): rx.Observable<ContentsObserveData> {
        return rx.Observable.create<ContentsObserveData>(rx.Observable.OnSubscribe<ContentsObserveData> { subscriber ->
            try {
                ContentsManager.getInstance().getContentsDeserializeObject(this@GroupCategoryDataPresenter,
                        "ContentsMainCategory5",
                        "Contents.json",
                        ContentsMainCategoryDataList::class.java,
                        object : OnContentsManagerListener {
                            override fun <T> onContentsLoaded(isLastVersionContents: Boolean, listenerCallCount: Int, loadedData: ContentsLoadData, parsingObject: T) {
                                // Parsed data is tagged with REQUEST_MAIN_CATEGORY3, which is 0
                                // unless that var has been reassigned, and a null parse is tagged
                                // with REQUEST_EMPTY_DATA (5).
                                if (parsingObject != null) {
                                    val observeData = ContentsObserveData(REQUEST_MAIN_CATEGORY3, loadedData, parsingObject)
                                    subscriber.onNext(observeData)
                                } else {
                                    val contentsObserveData = ContentsObserveData(REQUEST_EMPTY_DATA, null, null)
                                    subscriber.onNext(contentsObserveData)
                                }
                            }
                        })
            } catch (e: Exception) {
                // Only exceptions thrown synchronously by getContentsDeserializeObject are caught;
                // they are sent into the stream as an error.
                e.printStackTrace()
                subscriber.onError(e)
            }
        })
                .timeout(TIME_OUT_SEC.toLong(), TimeUnit.SECONDS, rx.Observable.just(ContentsObserveData(REQUEST_EMPTY_DATA, null, null)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reads a cached best-value file synchronously and returns null when the read or the parse
     * fails.
     */
    fun requestContentsBesetValueGoodsList(groupNumber: String?, filePath: String?): ContentsBestSellerGoodsList? {
        var result: ContentsBestSellerGoodsList? = null
        // Builds the path filePath + "Contents_" + groupNumber + "_bv.json"; for example,
        // "/files/" and "12" give "/files/Contents_12_bv.json".
        val sb = StringBuilder()
        sb.append(filePath)
        sb.append("Contents_")
        sb.append(groupNumber)
        sb.append("_bv.json")

        if (!TextUtils.isEmpty(sb.toString())) {
            try {
                // The file is read on the calling thread, so calling this from the main thread
                // blocks it for the duration of the read.
                val s = ContentsUtils.readContentsFile(mContext, sb.toString())
                val gson = Gson()
                result = gson.fromJson(s, ContentsBestSellerGoodsList::class.java)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                // On malformed JSON, ContentsManager's stored local version for
                // "ContentsBestSellerGoodsList" is set to "0".
                ContentsManager.getInstance().setLocalVersion("ContentsBestSellerGoodsList", "0")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Still null if the JSON was malformed or another exception was caught.
        return result
    }

    /**
     * Runs a SearchItemGroup API call and sends the result straight to observers instead of
     * through Rx, so it has no timeout.
     */
    fun requestAPIGroupList(groupNumber: String?) {
        val dataManager = DefaultDataManager.getInstance(mContext)
        val languageType = dataManager.languageType

        val apiName = "SearchItemGroup"
        val url = VolleyRequestHelper.getOpenAPIFullUrl(apiName)

        val jsonObject = CommJsonObject()
        jsonObject.insert("lang_cd", languageType)
        jsonObject.insert("group_code", groupNumber)
        val loginManager = PreferenceLoginManager.getInstance(mContext)
        jsonObject.insert("adult_yn", loginManager.lastLoginAdultValue)

        val request = VolleyRequestHelper.getInstance().createGsonRequest(
                ContentsBestSellerGoodsList::class.java,
                url,
                jsonObject,
                object : GsonResponseListener<ContentsBestSellerGoodsList>(mContext) {
                    override fun onResult(sytadorSearchAPIResults: ContentsBestSellerGoodsList) {
                        // Notice responses are dropped, so observers hear nothing at all for them.
                        if (!sytadorSearchAPIResults.isExistNotice) {
                            notifyObservers(sytadorSearchAPIResults)
                        }
                    }
                },
                object : CommNetWorkErrorListener() {
                    override fun onNetworkError(error: VolleyError) {
                        // Network failures reach observers as a VolleyError, which they must tell
                        // apart from list results.
                        notifyObservers(error)
                    }
                }
        )

        request.tag = this@GroupCategoryDataPresenter
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }

    /**
     * Loads the default best-seller list from "Contents_0.json" with an empty string passed as the
     * extra argument, and notifies observers with code REQUEST_BESTSELLER_10.
     */
    fun requestDefaultBestSeller10() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this,
                    "ContentsBestSellerGoodsList",
                    "Contents_0.json",
                    "",
                    ContentsBestSellerGoodsList::class.java,
                    object : OnContentsManagerListener {
                        override fun <T> onContentsLoaded(isLastVersionContents: Boolean, listenerCallCount: Int, loadedData: ContentsLoadData, parsingObject: T) {
                            // A null parse is skipped without telling observers, unlike
                            // getMainCategory5, which sends an empty-data item.
                            if (parsingObject != null) {
                                val data = ContentsObserveData(REQUEST_BESTSELLER_10, loadedData, parsingObject)
                                notifyObservers(data)
                            }
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
            // Synchronous failures while starting the load reach observers as the Exception
            // itself.
            notifyObservers(e)
        }
    }

    /**
     * Cancels only the Volley requests tagged with this presenter; Rx subscriptions and
     * ContentsManager loads are not affected.
     */
    fun cancelRequests() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
    }

    /**
     * java.util.Observable skips observers unless the changed flag is set, so setChanged runs
     * before every notification and each call is delivered.
     */
    override fun notifyObservers(data: Any) {
        setChanged()
        super.notifyObservers(data)
    }

}
