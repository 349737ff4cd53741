/*
 * Connects a TodaysSaleContract.View to a TodaysSaleDataHelper. It registers as an observer on
 * creation, forwards load calls to the helper, and turns each notification into a view call based
 * on the data's type. destroyView unregisters the presenter and cancels the helper's pending
 * requests.
 */
package net.sytador.common.shopping.todaysmenu

import com.android.volley.VolleyError

import java.util.Observable
import java.util.Observer

import net.sytador.common.jsonentity.SytadorSearchAPIResultList
import net.sytador.common.jsonentity.TodaysSaleResult

class TodaysSalePresenter constructor(val view: TodaysSaleContract.View) : TodaysSaleContract.Presenter, Observer {
    private val mDataModel = TodaysSaleDataHelper.getInstance(view.getContext())

    override fun clearCache() {
    }

    override fun loadItems() {
        mDataModel.requestTodaysSaleItemAPI()
    }

    override fun loadMoreBulkDeal() {
        mDataModel.requestBulkDealItems()
    }

    override fun destroyView() {
        // Removing the observer first means no later notification reaches the destroyed view.
        mDataModel.deleteObserver(this)
        mDataModel.cancelRequests()
    }

    init {
        mDataModel.addObserver(this)
    }

    /**
     * hasMoreBulkDealItems is read after the helper has already advanced its page counter. A
     * VolleyError is shown as bindData(null), and any other data type is ignored.
     */
    override fun update(observable: Observable?, data: Any?) {
        if (observable is TodaysSaleDataHelper) {
            if (data is TodaysSaleResult) {
                view.bindData(data)
            } else if (data is SytadorSearchAPIResultList) {
                view.bindBulkDealItems(data, mDataModel.hasMoreBulkDealItems())
            } else if (data is VolleyError) {
                view.bindData(null)
            }
        }
    }
}
