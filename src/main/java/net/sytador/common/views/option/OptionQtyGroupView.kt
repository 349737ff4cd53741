/*
 * Shows a popup dialog listing the given strings as 26dp rows in a scroll view capped at
 * visibleCount rows, and records the row the user taps. The constructor inflates the layout,
 * builds one TextView per string and keeps them in tvItem, so selectedItem can highlight one by
 * index. A tap stores the string and cancels the dialog after 300 ms, and result then returns it.
 * If the dialog closes any other way, such as a tap outside or on the root container, result stays
 * empty.
 */
package net.sytador.common.views.option

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.app.Dialog
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.utils.AppUtils
import net.sytador.common.views.MaxHeightScrollView

class OptionQtyGroupView(context: Context, arrayList: ArrayList<String>, visibleCount: Int) : Dialog(context) {
    private lateinit var rootContainer: RelativeLayout
    private var tvItem: Array<TextView?>? = null
    private lateinit var itemListContainer: LinearLayout
    private lateinit var maxHeightScrollView: MaxHeightScrollView

    /**
     * Empty until a row is tapped; read back through result.
     */
    private var returnValue = ""

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        val venderDetailListContainer = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_option_qty_group, null)
        rootContainer = venderDetailListContainer.findViewById(R.id.rootContainer)
        itemListContainer = venderDetailListContainer.findViewById(R.id.item_container)
        setContentView(venderDetailListContainer)
        setCanceledOnTouchOutside(true)

        maxHeightScrollView = venderDetailListContainer.findViewById(R.id.scrollView)
        // Caps the list at visibleCount rows of the same 26dp height each row uses; for example, 5
        // visible rows with 8 items gives a 130dp list that scrolls.
        maxHeightScrollView.setMaxHeight(visibleCount * AppUtils.dipToPx(getContext(), 26f))

        try {
            val slideAni = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom)
            slideAni.duration = 200
            rootContainer.startAnimation(slideAni)
            // Tapping the area around the list closes the dialog without setting a value.
            rootContainer.setOnClickListener { dismiss() }
            val list = arrayOfNulls<TextView>(arrayList.size)

            for (i in arrayList.indices) {
                val sellerItemContainer = LinearLayout(context)
                sellerItemContainer.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 26f))
                sellerItemContainer.orientation = LinearLayout.VERTICAL
                sellerItemContainer.gravity = Gravity.CENTER
                val tvtItem = TextView(context)
                tvtItem.id = i
                tvtItem.text = arrayList[i]
                tvtItem.textSize = 13f
                tvtItem.setTextColor(Color.parseColor("#474343"))
                tvtItem.gravity = Gravity.CENTER_VERTICAL
                tvtItem.setPadding(AppUtils.dipToPx(getContext(), 10f), 0, 0, 0)
                tvtItem.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Store the chosen value and close after a short delay
                        Handler().postDelayed({
                            // The value is set before cancel() so that cancel or dismiss listeners
                            // reading result already see it; the Handler posts to the looper of
                            // the thread that built the dialog.
                            returnValue = arrayList[i]
                            cancel()
                        }, 300)
                    }
                })
                val txtParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                txtParam.gravity = Gravity.CENTER
                tvtItem.layoutParams = txtParam
                sellerItemContainer.addView(tvtItem)
                itemListContainer.addView(sellerItemContainer)
                list[i] = tvtItem
            }
            tvItem = list
        } catch (t: Throwable) {
            t.printStackTrace()
            cancel()
        }
    }

    /**
     * Gives the row at position a light background; position must lie within the list size, or the
     * array access throws.
     */
    fun selectedItem(position: Int) {
        tvItem?.let { it[position]?.setBackgroundColor(Color.parseColor("#f7f7f9")) }
    }

    val result: String
        get() = returnValue
}
