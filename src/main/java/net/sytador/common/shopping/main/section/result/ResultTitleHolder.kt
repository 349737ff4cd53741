/*
 * Holder for a section title row that shows one string. The inflated layout's root must itself be
 * a TextView, because init casts itemView to one and would throw ClassCastException otherwise.
 */
package net.sytador.common.shopping.main.section.result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R

class ResultTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        @JvmStatic
        fun newInstance(parent: ViewGroup): ResultTitleHolder {
            return ResultTitleHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_section_result_title, parent, false))
        }
    }

    private val mTextView: TextView

    init {
        mTextView = itemView as TextView
    }

    fun bindData(title: String) {
        mTextView.text = title
    }
}
