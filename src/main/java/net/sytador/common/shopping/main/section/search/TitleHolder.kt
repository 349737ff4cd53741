/*
 * Inflates the title row of the history list and tags its view with the view type. The holder
 * binds no data, so the row's content comes only from the layout.
 */
package net.sytador.common.shopping.main.section.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R

class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        fun newInstance(parent: ViewGroup, viewType: Int): TitleHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_session_title, parent, false).apply { tag = viewType }
            return TitleHolder(itemView)
        }
    }
}
