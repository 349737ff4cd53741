/*
 * Shows a message in a holder whose root view is itself a TextView; a null or empty text leaves
 * the previous text in place.
 */
package net.sytador.common.shopping.main.groupbuy

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

class GroupBuyNoItemViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<String>(itemView) {

    /**
     * The cast fails at construction if the root view is not a TextView.
     */
    private val noItemView = itemView as TextView

    override fun bindData(text: String?, currentCtg: String) {
        if (!TextUtils.isEmpty(text)) {
            noItemView.setText(text)
        }
    }

}
