/*
 * Holds the recommendation header title view; bindData ignores its string, so the header shows
 * whatever its layout defines.
 */
package net.sytador.common.shopping.main.dailydeal

import android.view.View
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

class RecommendHeaderViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<String>(itemView) {

    private val mHeaderTitle: TextView = itemView.findViewById(R.id.recommend_header_title)

    override fun bindData(item: String) {

    }

}
