/*
 * Drives a radio-style list of currencies in a settings layer and holds the chosen currency as two
 * strings: a code and a currency. Either constructor seeds that pair from its arguments. If either
 * argument is null, it seeds the pair from the application info instead: the exchange pair when
 * the QB nation is targeted, the regular pair otherwise. Binding marks the row whose title equals
 * the held code. A click replaces the pair from that row, redraws all rows and reports the "title
 * (unitCode)" label to the listener. saveData then writes the held pair through PriceUtils, and
 * for QB also passes the code to the web view holder.
 */
package net.sytador.common.adapter

import android.content.Context
import android.text.TextUtils

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.GroupDataList
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.CurrencyDataHelper
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.ServiceNationType

class TotalSettingCurrencyAdapter : BaseSettingAdapter<GroupDataList.GroupDataItem> {

    /**
     * Drawable ids for checked and unchecked rows, picked once in the init block according to the
     * package style.
     */
    private val radioOn: Int
    private val radioOff: Int

    var selectedCurrency: String? = null
    var selectedCurrencyCode: String? = null

    init {
        if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
            radioOn = R.drawable.radio_on
            radioOff = R.drawable.radio_off
        } else {
            radioOn = R.drawable.m_layer_radio_on
            radioOff = R.drawable.m_layer_radio_off
        }
    }

    constructor(context: Context, type: LayerType) : super(context, type) {
        init(null, null)
    }

    constructor(context: Context, type: LayerType, currencyCode: String?, currency: String?) : super(context, type) {
        init(currencyCode, currency)
    }

    /**
     * Both arguments must be non-null to be used. If only one is given, both are dropped and the
     * defaults are read, so the code and currency always come from the same source.
     */
    private fun init(currencyCode: String?, currency: String?) {
        if (currencyCode != null && currency != null) {
            this.selectedCurrencyCode = currencyCode
            this.selectedCurrency = currency
        } else {
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                this.selectedCurrencyCode = AppInitializer.sApplicationInfo.exchangeCurrencyCode
                this.selectedCurrency = AppInitializer.sApplicationInfo.exchangeCurrency
            } else {
                this.selectedCurrencyCode = AppInitializer.sApplicationInfo.currencyCode
                this.selectedCurrency = AppInitializer.sApplicationInfo.currency
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewHolder = holder as SettingItemViewHolder
        val item = (mList as GroupDataList)[position]
        itemViewHolder.mTitle.text = getCurrentCurrency(item)

        // A null or empty code leaves every row unchecked. Otherwise only rows whose title equals
        // the code exactly, case-sensitively, get radioOn.
        if (!TextUtils.isEmpty(selectedCurrencyCode)) {
            if (selectedCurrencyCode == item.title) {
                itemViewHolder.mRadioIcon.setImageResource(radioOn)
            } else {
                itemViewHolder.mRadioIcon.setImageResource(radioOff)
            }
        } else {
            itemViewHolder.mRadioIcon.setImageResource(radioOff)
        }
    }

    fun bind(list: GroupDataList?) {
        this.mList = list
    }

    fun update(currencyCode: String?, currency: String?) {
        init(currencyCode, currency)
    }

    fun initialize() {
        init(null, null)
    }

    /**
     * Built from the held pair rather than from a row, so it works even when no list is bound; for
     * example, code "A" and currency "B" give "A (B)".
     */
    override val selectedItem: String
        get() {
            return getCurrentCurrency(selectedCurrencyCode, selectedCurrency)
        }

    private fun getCurrentCurrency(item: GroupDataList.GroupDataItem) : String {
        val title = item.title
        val unitCode = item.unitCode

        // Only the title decides whether the label is empty; unitCode is inserted as it is.
        return if (!TextUtils.isEmpty(title)) {
            String.format("%s (%s)", title, unitCode)
        } else ""
    }

    private fun getCurrentCurrency(code: String?, title: String?) : String {
        return if (!TextUtils.isEmpty(code)) {
            String.format("%s (%s)", code, title)
        } else ""
    }

    /**
     * Linear, case-insensitive search by title, unlike the exact match used when binding. It
     * returns -1 when the list is null or no title matches; for example, "usd" finds a row titled
     * "USD" at that row's index.
     */
    fun getPosition(code: String?): Int {
        val list = mList
        var position = 0
        if (list != null) {
            for (item in list) {
                if (item.title.equals(code, ignoreCase = true)) return position
                position++
            }
        }
        return -1
    }

    /**
     * Persists whatever pair is held at call time, so a click has to come first for a new choice
     * to be saved.
     */
    override fun saveData() {
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            PriceUtils.changeExchangeCurrencyInfo(mContext, CurrencyDataHelper.getInstance(), selectedCurrencyCode, selectedCurrency)
            CommWebViewHolder.executeChangeCurrencyQube(selectedCurrencyCode)
        } else {
            PriceUtils.changeCurrencyInfo(mContext, CurrencyDataHelper.getInstance(), selectedCurrencyCode, selectedCurrency)
        }
    }

    override fun onClick(position: Int) {
        // Elvis binds tighter than the comparison, so a null or empty list makes the click do
        // nothing.
        if (mList?.size ?: 0 > 0) {
            val item = (mList as GroupDataList)[position]
            selectedCurrency = item.unitCode
            selectedCurrencyCode = item.title
            // A full refresh is needed because the previously checked row must also be redrawn
            // with radioOff.
            notifyDataSetChanged()
            mListener?.onItemChanged(getCurrentCurrency(item))
        }
    }
}
