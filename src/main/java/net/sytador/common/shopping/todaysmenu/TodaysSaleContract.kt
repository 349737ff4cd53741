/*
 * Splits the today's sale screen into view and presenter roles: the presenter starts loads and
 * teardown, and the view receives the main result and pages of bulk deal items.
 */
package net.sytador.common.shopping.todaysmenu

import android.content.Context

import net.sytador.common.jsonentity.SytadorSearchAPIResultList
import net.sytador.common.jsonentity.TodaysSaleResult

interface TodaysSaleContract {
    interface View {
        fun getContext(): Context

        fun bindData(items: TodaysSaleResult?)

        fun bindBulkDealItems(items: SytadorSearchAPIResultList, hasMoreItems: Boolean)
    }

    interface Presenter {
        fun destroyView()

        fun clearCache()

        fun loadItems()

        fun loadMoreBulkDeal()
    }
}
