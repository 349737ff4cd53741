/*
 * Shows a no-result message in a list row whose inflated root must be a TextView, because the
 * constructor casts itemView directly. newInstance inflates the layout without attaching it to the
 * parent, and bindData sets the text.
 */
package net.sytador.common.shopping.main.section.result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import kotlin.jvm.JvmStatic

import net.sytador.common.R

class NoResultHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val mTextView: TextView = itemView as TextView

    fun bindData(s: String) {
        mTextView.text = s
    }

    companion object {
        @JvmStatic
        fun newInstance(parent: ViewGroup): NoResultHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_section_noresult, parent, false)
            return NoResultHolder(view)
        }
    }
}
