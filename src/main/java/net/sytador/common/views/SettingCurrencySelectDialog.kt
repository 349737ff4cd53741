/*
 * A dialog lets the user choose a currency from a two-column grid and save it. The first selection
 * comes from the application info: the exchange currency fields when the QB nation is targeted,
 * and the base currency fields otherwise. The inner adapter updates the two selection fields on
 * each tap and passes a label to a listener that refreshes the header text. Saving sends the
 * selected code and unit to PriceUtils and CommWebViewHolder along the same QB split, then closes
 * the dialog. The grid fills at once if the currency list is already loaded, or otherwise when the
 * helper's load callback fires.
 */
package net.sytador.common.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.adapter.BaseSettingAdapter
import net.sytador.common.jsonentity.GroupDataList
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.CurrencyDataHelper
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.itemdecoration.GridColumnSpaceDecoration

class SettingCurrencySelectDialog(mContext: Context) : Dialog(mContext) {

    /**
     * This is the shared helper instance. Its currency list feeds the grid, and it is passed to
     * the price update on save.
     */
    private val currencyDataHelper: CurrencyDataHelper = CurrencyDataHelper.getInstance()
    /**
     * The code and unit of the current choice are set in init and overwritten by the adapter's
     * onClick. The save button writes these two values, whatever the header shows.
     */
    private var mSelectedCurrencyCode = ""
    private var mSelectedCurrencyUnit: String = ""

    init {
        this.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val contentView = LayoutInflater.from(mContext).inflate(R.layout.view_currency_select, null, true)

        // QB reads the exchange currency pair; every other nation reads the base currency pair.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mSelectedCurrencyCode = AppInitializer.sApplicationInfo.exchangeCurrencyCode
            mSelectedCurrencyUnit = AppInitializer.sApplicationInfo.exchangeCurrency
        } else {
            mSelectedCurrencyCode = AppInitializer.sApplicationInfo.currencyCode
            mSelectedCurrencyUnit = AppInitializer.sApplicationInfo.currency
        }

        contentView.findViewById<RecyclerView>(R.id.currency_recycler_view).layoutManager = GridLayoutManager(context, 2)
        // The grid has two columns with a 15dp gap, converted to pixels for the decoration.
        contentView.findViewById<RecyclerView>(R.id.currency_recycler_view).addItemDecoration(GridColumnSpaceDecoration(AppUtils.dipToPx(context, 15f)))
        setContentView(contentView)

        // The header is filled only when a code exists, as "code (unit)", so code USD with unit $
        // shows "USD ($)"; with an empty code, the layout's own text stays.
        if (!TextUtils.isEmpty(mSelectedCurrencyCode)) {
            val selectedCurrency = String.format("%s (%s)", mSelectedCurrencyCode, mSelectedCurrencyUnit)
            contentView.findViewById<TextView>(R.id.currency_selected_text).text = selectedCurrency
        }

        val adapter = LanguageAdapter(context)
        // On each tap the adapter sends a "title (unitCode)" label, and that label replaces the
        // header text.
        adapter.setListener(object : ExpandSettingView.ItemChangeListener {
            override fun onItemChanged(title: String?) {
                contentView.findViewById<TextView>(R.id.currency_selected_text).text = title
            }
        })

        contentView.findViewById<ImageView>(R.id.btn_currency_close).setOnClickListener { dismiss() }

        contentView.findViewById<TextView>(R.id.btn_currency_save).setOnClickListener {
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                PriceUtils.changeExchangeCurrencyInfo(context, currencyDataHelper, mSelectedCurrencyCode, mSelectedCurrencyUnit)
                CommWebViewHolder.executeChangeCurrencyQube(mSelectedCurrencyCode)
            } else {
                PriceUtils.changeCurrencyInfo(context, currencyDataHelper, mSelectedCurrencyCode, mSelectedCurrencyUnit)
                CommWebViewHolder.executeChangeCurrency(mSelectedCurrencyCode)
            }

            dismiss()
        }

        // When the list is not loaded yet, the adapter is attached only inside the load callback,
        // so the grid stays empty until the helper signals that loading is done.
        if (currencyDataHelper.currencyList != null) {
            adapter.bindData(currencyDataHelper.currencyList)
            contentView.findViewById<RecyclerView>(R.id.currency_recycler_view).adapter = adapter
        } else {
            currencyDataHelper.setContentsLoadListener(object : CurrencyDataHelper.ContentsLoadListener {
                override fun onContentsLoaded() {
                    adapter.bindData(currencyDataHelper.currencyList)
                    contentView.findViewById<RecyclerView>(R.id.currency_recycler_view).adapter = adapter
                }
            })
        }

        setContentView(contentView)
    }

    /**
     * The dialog is not shown at all unless at least one of US, SG, QB or IN is a target nation,
     * so on other nations a call to show does nothing.
     */
    override fun show() {
        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG, ServiceNationType.QB, ServiceNationType.IN)) {
            super.show()
        }
    }

    private inner class LanguageAdapter(context: Context) : BaseSettingAdapter<GroupDataList.GroupDataItem>(context, BaseSettingAdapter.LayerType.SIDE_MENU_LAYER) {

        /**
         * Each row shows "title (unitCode)" and stores unitCode in the title view's tag. A row
         * whose title equals the selected code gets the theme color; every other row gets a fixed
         * text color.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemHolder = holder as SettingItemViewHolder
            val currencyItem = (mList as GroupDataList)[position]
            val currencyName = String.format("%s (%s)", currencyItem.title, currencyItem.unitCode)

            itemHolder.mTitle.text = currencyName
            itemHolder.mTitle.tag = currencyItem.unitCode

            if (mSelectedCurrencyCode == currencyItem.title) {
                var resId = R.drawable.m_layer_radio_on
                // The radio drawable depends on whether the package uses the Q style.
                if (AppUtils.isQStyleInPackage(mContext)) {
                    resId = R.drawable.radio_on
                }
                itemHolder.mRadioIcon.setImageResource(resId)
                itemHolder.mTitle.setTextColor(this@SettingCurrencySelectDialog.context.resources.getColor(R.color.theme_color))
            } else {
                var resId = R.drawable.m_layer_radio_on
                if (AppUtils.isQStyleInPackage(mContext)) {
                    resId = R.drawable.radio_off
                }
                itemHolder.mRadioIcon.setImageResource(resId)
                itemHolder.mTitle.setTextColor(Color.parseColor("#333333"))
            }
        }

        /**
         * The list is only stored here and no change is signalled, so the callers attach the
         * adapter to the RecyclerView right after this call.
         */
        fun bindData(list: GroupDataList) {
            mList = list
        }

        override val selectedItem: String
            get() = ""

        /**
         * A tap stores the row's title as the selected code and its unitCode as the unit. It then
         * redraws every row so the radio marks and colors follow the new choice, and it reports
         * the label only if a listener is set.
         */
        override fun onClick(position: Int) {
            val currencyData = mList!![position] as GroupDataList.GroupDataItem
            mSelectedCurrencyCode = currencyData.title
            mSelectedCurrencyUnit = currencyData.unitCode
            notifyDataSetChanged()

            if (mListener != null) {
                val currencyName = String.format("%s (%s)", currencyData.title, currencyData.unitCode)
                mListener!!.onItemChanged(currencyName)
            }
        }

    }


}
