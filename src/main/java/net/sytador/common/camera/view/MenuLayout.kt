/*
 * Hosts an arc menu, made of a holder button and a RayLayout of item views, inflated from a
 * layout. Styled attributes set the hint direction, the holder drawable with the matching child
 * size, and item rotation. Every click, on the holder or on an item, posts a switchState(true)
 * call 50 ms later. An item's own listener runs only if the RayLayout reports being expanded at
 * the moment of the tap.
 */
package net.sytador.common.camera.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import net.sytador.common.R

/**
 * Custom view for arc menu
 */
class MenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                           defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {
    private val mHolderButton: ImageButton
    internal val mRayLayout: RayLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.view_menu, this, true)
        mRayLayout = findViewById(R.id.item_layout)

        mHolderButton = findViewById(R.id.holder)
        mHolderButton.setOnClickListener(getItemClickListener(null))

        applyAttrs(attrs)
    }

    private fun applyAttrs(attrs: AttributeSet?) {
        if (null != attrs) {
            val a = context.obtainStyledAttributes(attrs,
                    R.styleable.ArcMenu)
            val a2 = context.obtainStyledAttributes(attrs,
                    R.styleable.RayLayout)

            // Read by index from the RayLayout styleable, defaulting to DIRECTION_RIGHT when the
            // attribute is absent.
            val hintDirection = a2.getInt(0, RayLayout.DIRECTION_RIGHT)
            mRayLayout.setHintDirection(hintDirection)

            // When a holder drawable is given, its intrinsic width becomes the RayLayout child
            // size, so items match the holder icon's width.
            val main = a.getDrawable(7)
            if (main != null) {
                val width = main.intrinsicWidth
                mHolderButton.setImageDrawable(main)
                mRayLayout.setChildSize(width)
            }

            val rotation = a.getBoolean(9, false)
            Log.i("Log", "menu Item Rotation = $rotation")
            mRayLayout.setItemRotation(rotation)

            // Both TypedArrays are recycled only after all reads are done.
            a.recycle()
            a2.recycle()
        }
    }

    fun addItem(listener: OnClickListener, vararg views: View) {
        // Replaces any earlier items; each new item gets a wrapping listener that both switches
        // the menu and calls the given listener.
        mRayLayout.removeAllViews()
        for (item in views) {
            mRayLayout.addView(item)
            item.setOnClickListener(getItemClickListener(listener))
        }
    }

    private fun getItemClickListener(listener: OnClickListener?): OnClickListener {
        // The switchState call is posted with a delay, so the isExpanded check below still sees
        // the state from the time of the tap. The holder is built with a null listener, so it only
        // switches state.
        return OnClickListener { v ->
            postDelayed({ mRayLayout.switchState(true) }, 50)

            if (mRayLayout.isExpanded) {
                listener?.onClick(v)
            }
        }
    }

    fun setHolderButton(resId: Int) {
        mHolderButton.setImageResource(resId)
    }
}
