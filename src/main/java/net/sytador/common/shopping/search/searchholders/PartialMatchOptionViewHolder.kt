/*
 * Shows a fixed, tappable notice row, formatted from an HTML string resource, that asks the
 * hosting SearchFilter to turn partial matching off.
 */
package net.sytador.common.shopping.search.searchholders

import android.content.Context
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.shopping.search.SearchFilter

class PartialMatchOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val title: TextView = itemView.findViewById(R.id.search_partial_match_text)

    init {
        // The text is the same for every item, so it is set once here. API 24 and up use the
        // fromHtml overload that takes a flag, and older releases use the one-argument form.
        title.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(itemView.context.getString(R.string.search_partial_match_option), Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(itemView.context.getString(R.string.search_partial_match_option))
        }

        title.setOnClickListener {
            val context: Context? = itemView.context
            if (context is SearchFilter) {
                context.onSearchPartialMatchOff()
            }
        }
    }

}
