/*
 * Shows one related-search keyword. Tapping it saves the keyword as the current search keyword in
 * preferences and opens SearchTotalActivity with the keyword under the "keyword" extra.
 */
package net.sytador.common.shopping.search.searchholders

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.shopping.search.activity.SearchTotalActivity
import net.sytador.common.utils.database.PreferenceManager

class SearchKeywordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val title = itemView.findViewById<TextView>(R.id.related_search_item_title)

    init {
        // Set once per holder and reads the title at click time, so it always uses the keyword
        // from the latest bind; an empty title does nothing.
        title.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val searchKeyword = title.text.toString()
                if (!TextUtils.isEmpty(searchKeyword)) {
                    PreferenceManager.getInstance(itemView.context).searchKeyword = searchKeyword

                    val intent = Intent(itemView.context, SearchTotalActivity::class.java)
                    intent.putExtra("keyword", searchKeyword)
                    itemView.context.startActivity(intent)
                }
            }
        })
    }

    fun bind(keyword: String) {
        title.text = keyword
    }

}
