/*
 * A single delivery tile that inflates item_qbox_delivery into itself and provides setters for its
 * label and count text.
 */
package net.sytador.common.shopping.qbox.holder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import net.sytador.common.R

class QboxDeliveryItemView : LinearLayout {

    /**
     * Both constructors inflate the same layout attached to this view, so the ids used by the
     * setters exist whichever constructor is called.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.item_qbox_delivery, this, true)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_qbox_delivery, this, true)
    }

    fun setTextView(stringId: Int) {
        findViewById<TextView>(R.id.delivery_text).setText(stringId)
    }

    fun setCountText(cnt: Int) {
        // The view is looked up on each call rather than cached.
        findViewById<TextView>(R.id.count_text).text = cnt.toString()
    }
}
