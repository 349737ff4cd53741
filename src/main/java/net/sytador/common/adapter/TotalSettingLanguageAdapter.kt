/*
 * Drives a radio list of content languages, checking the row whose code equals selectedLan.
 * Construction and update seed both currentLan and selectedLan from the given code, or from the
 * stored language type when none is given. When isQStyleInPackage holds, "en" is forced instead.
 * Clicks change only selectedLan and report its title to the listener. saveData stores selectedLan
 * as the language type, sets isChangedLan when it differs from the seeded value, and then calls
 * NationHashMap.newInstance().
 */
package net.sytador.common.adapter

import android.content.Context
import android.text.TextUtils

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.ContentsLanguage
import net.sytador.common.jsonentity.ContentsLanguageList
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.NationHashMap
import net.sytador.common.utils.database.DefaultDataManager

class TotalSettingLanguageAdapter @JvmOverloads constructor (context: Context, type: BaseSettingAdapter.LayerType, selectedCd: String? = null)
    : BaseSettingAdapter<ContentsLanguage>(context, type) {

    private val radioOn: Int
    private val radioOff: Int

    var selectedLan: String = ""
    /**
     * The language held at seeding time; only init sets it, so saveData can tell whether the
     * choice moved.
     */
    private var currentLan: String = ""

    var isChangedLan = false

    init {
        if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
            radioOn = R.drawable.radio_on
            radioOff = R.drawable.radio_off
        } else {
            radioOn = R.drawable.m_layer_radio_on
            radioOff = R.drawable.m_layer_radio_off
        }

        // mContext is read inside init; this is valid because Kotlin runs the superclass
        // constructor before this init block.
        init(selectedCd)
    }

    private fun init(selectedCd: String?) {
        currentLan = selectedCd ?: DefaultDataManager.getInstance(mContext).languageType
        // Applies even when an explicit selectedCd was passed.
        if (AppUtils.isQStyleInPackage(mContext)) {
            currentLan = "en"
        }
        selectedLan = currentLan
        isChangedLan = false
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewHolder = holder as SettingItemViewHolder
        val language = (mList as ContentsLanguageList)[position]
        itemViewHolder.mTitle.text = language.title
        // The tag keeps the language code alongside the displayed title.
        itemViewHolder.mTitle.tag = language.code

        if (!TextUtils.isEmpty(language.code)) {
            if (language.code == selectedLan) {
                itemViewHolder.mRadioIcon.setImageResource(radioOn)
            } else {
                itemViewHolder.mRadioIcon.setImageResource(radioOff)
            }
        } else {
            itemViewHolder.mRadioIcon.setImageResource(radioOff)
        }
    }

    fun bind(list: ContentsLanguageList?) {
        this.mList = list ?: ArrayList<ContentsLanguage>()
    }

    fun update(selectedCode: String?) {
        init(selectedCode)
    }

    override fun saveData() {
        val instance = DefaultDataManager.getInstance(mContext)
        instance.languageType = selectedLan
        // Compares against the seeded value only; for example, seeded "en", then a click on
        // another row and a click back on "en" still gives false.
        isChangedLan = selectedLan != currentLan
        NationHashMap.newInstance()
    }

    override val selectedItem: String
        get() {
            return LanguageDataHelper.getInstance().getLangTitle(selectedLan)
        }

    /**
     * Changes only the in-memory choice; the stored language type stays as it is until saveData
     * runs.
     */
    override fun onClick(position: Int) {
        val code = (mList as ContentsLanguageList)[position].code
        selectedLan = code
        notifyDataSetChanged()
        mListener?.onItemChanged(LanguageDataHelper.getInstance().getLangTitle(selectedLan))
    }
}
