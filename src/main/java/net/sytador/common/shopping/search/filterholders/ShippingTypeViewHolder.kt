/*
 * Shows a checkable list of labels, which are shipping types or special deals depending on
 * currentType. typeString holds the labels. typeCheck holds a flag for each label, and every label
 * at index i belongs to flag i. bindData must set typeCheck before the list draws, because each
 * ItemView reads and writes that array in place. After any toggle, the whole array is passed to
 * setChangeDeliveryType or setChangeDealsType. When useSgTypeCount holds, the adapter hides the
 * first SG_TYPE_COUNT labels. Row positions are shifted by that amount, so the flag indexes still
 * line up with typeString.
 */
package net.sytador.common.shopping.search.filterholders

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.ExpandedListView

class ShippingTypeViewHolder(itemView: View, private val currentType: Int, private vararg val typeString: String) : FilterViewHolder(itemView) {

    private var mAdapter: ListAdapter? = null
    private var mListView: ExpandedListView = itemView.findViewById(R.id.search_filter_list_view)
    /**
     * The same array object the caller passed to bindData, shared by every ItemView and changed by
     * them in place.
     */
    private var typeCheck: BooleanArray? = null

    companion object {
        const val SHIPPING = 0
        const val DEALS = 1
        /**
         * Number of leading labels the adapter skips when useSgTypeCount is true.
         */
        const val SG_TYPE_COUNT = 2
    }

    init {
        if (currentType == DEALS)
            setTitleText(context.resources.getString(R.string.special_deals))
        else
            setTitleText(context.resources.getString(R.string.filter_shipping_type))

        mListView.setExpanded(true)
    }

    /**
     * When an adapter exists and the new flags match the current ones element by element, only the
     * array reference is swapped and nothing redraws. Otherwise a new adapter is built, so every
     * row redraws from typeArray.
     */
    fun bindData(typeArray: BooleanArray) {
        if (mAdapter != null && typeCheck != null) {
            if (typeCheck == null) {
                typeCheck = typeArray
                return
            }

            if (typeCheck!!.contentEquals(typeArray)) {
                typeCheck = typeArray
                return
            }
        }

        mAdapter = ListAdapter()
        mListView.adapter = mAdapter
        typeCheck = typeArray
    }

    inner class ListAdapter : BaseAdapter() {

        override fun getCount(): Int {
            return if (useSgTypeCount()) {
                // Example: with five labels and the offset in effect, the count is 3 and rows 0 to
                // 2 show labels 2 to 4.
                typeString.size - SG_TYPE_COUNT
            } else {
                typeString.size
            }
        }

        override fun getItem(position: Int): Any {
            return if (useSgTypeCount()) {
                typeString[position + SG_TYPE_COUNT]
            } else {
                typeString[position]
            }
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val strItem = if (convertView == null) {
                getItem(position) as String
            } else {
                getItem(position) as String
            }

            val itemView = ItemView(this@ShippingTypeViewHolder, context)
            itemView.tag = position
            // Converts the row position into the index used for typeString and typeCheck, so row 0
            // becomes index 2 when the offset applies.
            val filterIndex = if(useSgTypeCount()) position + SG_TYPE_COUNT else position
            itemView.setTextView(strItem, filterIndex)
            // A tap anywhere on the row toggles it through setCheckedBtn, not only a tap on the
            // checkbox.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    itemView.setCheckedBtn(filterIndex)
                }
            })
            return itemView
        }

        // Outside SG, the shipping filter hides the first SG_TYPE_COUNT types
        private fun useSgTypeCount(): Boolean {
            return !ServiceNationType.containsTargetNation(ServiceNationType.SG) && currentType == ShippingTypeViewHolder.SHIPPING
        }

    }

    /**
     * Row view that inflates filter_item_type_view and binds one label and its checkbox to a
     * single flag in holder.typeCheck.
     */
    class ItemView : RelativeLayout {
        private val holder: ShippingTypeViewHolder

        private var mTextView: TextView? = null
        private var mCheckBtn: CheckBox? = null

        constructor(holder: ShippingTypeViewHolder, context: Context) : super(context) {
            this.holder = holder
            initView()
        }

        constructor(holder: ShippingTypeViewHolder, context: Context, attrs: AttributeSet) : super(context, attrs) {
            this.holder = holder
            initView()
        }

        private fun initView() {
            LayoutInflater.from(context).inflate(R.layout.filter_item_type_view, this, true)

            mTextView = findViewById(R.id.text_view)
            mCheckBtn = findViewById(R.id.check_btn)
        }

        fun setTextView(title: String, filterIndex: Int) {
            if (!TextUtils.isEmpty(title)) {
                mTextView!!.text = title
                // The checkbox state and the text colour both follow the stored flag: theme colour
                // when checked, the fixed hex colour otherwise.
                mCheckBtn!!.isChecked = holder.typeCheck!![filterIndex]
                if (holder.typeCheck!![filterIndex])
                    mTextView!!.setTextColor(context.resources.getColor(R.color.theme_color))
                else
                    mTextView!!.setTextColor(Color.parseColor("#484848"))

                // The listener is attached after isChecked is set, so setting the first state does
                // not call back into the holder.
                mCheckBtn!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(button: CompoundButton, z: Boolean) {
                        // Stores the new state, then passes the whole array to the delivery or
                        // deals callback according to currentType.
                        holder.typeCheck!![filterIndex] = z
                        if (holder.currentType == SHIPPING)
                            holder.setChangeDeliveryType(holder.typeCheck)
                        else
                            holder.setChangeDealsType(holder.typeCheck)
                    }
                })
            }
        }

        /**
         * The colour is picked from the state before the flip: a row that was unchecked turns
         * theme-coloured. Then the checkbox and the flag are both inverted and the whole array is
         * reported.
         */
        fun setCheckedBtn(filterIndex: Int) {
            val flag = mCheckBtn!!.isChecked
            if (!flag)
                mTextView!!.setTextColor(context.resources.getColor(R.color.theme_color))
            else
                mTextView!!.setTextColor(Color.parseColor("#484848"))

            mCheckBtn!!.isChecked = !flag
            holder.typeCheck!![filterIndex] = !flag
            if (holder.currentType == SHIPPING)
                holder.setChangeDeliveryType(holder.typeCheck)
            else
                holder.setChangeDealsType(holder.typeCheck)
        }

    }
}
