/*
 * Binds a TweetPlusInfo to a list row: the base binding runs first, then TweetPlusItemView fills
 * the row.
 */
package net.sytador.common.shopping.search.searchholders

import android.view.View

import net.sytador.common.jsonentity.TweetPlusInfo
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.shopping.search.view.TweetPlusItemView

class TweetPlusViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<TweetPlusInfo>(itemView) {
    override fun bindData(item: TweetPlusInfo) {
        super.bindData(item)
        // A new TweetPlusItemView is built on each bind and not kept by the holder.
        TweetPlusItemView(context).setView(itemView, item)
    }

}
