/*
 * Shows a dialog with a two-column grid of languages, loaded asynchronously, and a header that
 * names the current pick. The inner adapter keeps the stored language code from when it was built
 * and the code the user last tapped. Each tap redraws the radio icons and sends the new title back
 * to the header. Saving writes the picked code to DefaultDataManager, updates the web views when
 * the code differs, and calls onChangedLanguage on the host context if it implements
 * SearchSideMenuListener.
 */
package net.sytador.common.views

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.adapter.BaseSettingAdapter
import net.sytador.common.jsonentity.ContentsLanguage
import net.sytador.common.jsonentity.ContentsLanguageList
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.NationHashMap
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.views.itemdecoration.GridColumnSpaceDecoration

class SettingLanguageSelectView(private val mContext: Context) : Dialog(mContext) {

    init {
        val layoutInflater = LayoutInflater.from(mContext)
        val view: View = layoutInflater.inflate(R.layout.view_language_select, null, true)

        // Set custom background
        val customWindow = window
        // A transparent window background lets the inflated layout draw its own edges. The window
        // may be null, so the call is skipped in that case.
        customWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Remove dialog title
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        view.findViewById<RecyclerView>(R.id.language_recycler_view).layoutManager = GridLayoutManager(context, 2)
        view.findViewById<RecyclerView>(R.id.language_recycler_view).addItemDecoration(GridColumnSpaceDecoration(AppUtils.dipToPx(context, 15f)))
        // requestWindowFeature runs before this call because Android requires window features to
        // be requested before content is set.
        setContentView(view)

        val currentLan = view.findViewById<TextView>(R.id.language_selected_text)
        // The header starts with the title of the stored language. Clicks replace it through the
        // listener below.
        currentLan.text = currentLanguage

        // The listener receives the title of each newly tapped language and writes it into the
        // same header view.
        val adapter = LanguageAdapter(context)
        adapter.setListener { title ->
            val currentLan = view.findViewById<TextView>(R.id.language_selected_text)
            currentLan.text = title
        }

        if (AppUtils.isM18Package(CommApplication.sAppContext)) {
            view.findViewById<TextView>(R.id.btn_language_save).setBackgroundColor(Color.parseColor("#ff2e79"))
        }

        view.findViewById<TextView>(R.id.btn_language_save).setOnClickListener {

            // The confirmed path always saves, even when the pick equals the stored code. saveData
            // then skips only the web update.
            fun okCallback() {
                dismiss()
                adapter.saveData()
                startNextActivity()
            }

            // On the first install of the M18 package there is no confirmation. The install is
            // marked as done, the language is saved and the host is notified only if the pick
            // changed, and the dialog closes either way.
            if (AppUtils.isM18Package(mContext) && DefaultDataManager.getInstance(mContext).isFirstInstall) {
                DefaultDataManager.getInstance(mContext).appFirstInstalled()
                if (adapter.isChangedLanguage) {
                    adapter.saveData()
                    startNextActivity()
                }

                dismiss()
                return@setOnClickListener
            }

            // In every other case the user confirms first. Only the positive button saves; cancel,
            // back and the negative button just close the alert.
            AlertDialog.Builder(mContext)
                    .setMessage(R.string.setting_lan_changed_msg)
                    .setPositiveButton(
                            R.string.ok_text
                    ) { _, _ -> okCallback() }
                    .setNegativeButton(
                            R.string.cancel_text
                    ) { dialog, _ -> dialog.dismiss() }
                    .setOnCancelListener { dialog: DialogInterface -> dialog.dismiss() }
                    .setOnKeyListener { dialog, keyCode, _ ->
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss()
                        }
                        // Returning false leaves the back key to the alert's default handling as
                        // well.
                        false
                    }
                    .show()
        }

        // Closing discards the pick. Nothing is saved and the host is not notified.
        view.findViewById<ImageView>(R.id.btn_language_close).setOnClickListener { dismiss() }

        // The adapter is attached only after the list has been bound, so onBindViewHolder never
        // reads an unset list.
        LanguageDataHelper.getInstance().getContents(context) { contents ->
            val list = ContentsLanguageList()
            list.addAll(contents)
            adapter.bind(list)
            view.findViewById<RecyclerView>(R.id.language_recycler_view).adapter = adapter
        }
    }

    /**
     * The value is read from storage on each access, so after saveData it returns the title of the
     * new language.
     */
    private val currentLanguage: String
        get() {
            val currentLanguage = DefaultDataManager.getInstance(context).languageType
            return LanguageDataHelper.getInstance().getLangTitle(currentLanguage)
        }

    /**
     * The title of the stored language, for the screens that show it beside their button.
     */
    val languageType: String
        get() = currentLanguage

    private fun startNextActivity() {
        // A host that does not implement the listener gets no notification.
        if (mContext is SearchSideMenuListener) {
            (mContext as SearchSideMenuListener).onChangedLanguage()
        }
    }

    internal inner class LanguageAdapter(context: Context) : BaseSettingAdapter<ContentsLanguage?>(context, BaseSettingAdapter.LayerType.SIDE_MENU_LAYER) {
        private val mCurrentLan: String
        private var mSelectedLan: String
        public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as BaseSettingAdapter.SettingItemViewHolder).run {

                val languageItem = (mList as ContentsLanguageList)[position]
                mTitle.text = languageItem.title
                mTitle.tag = languageItem.code

                // Rows with an empty code, or a code other than mSelectedLan, are unselected. For
                // packages that are neither Q-style nor M18, both branches use m_layer_radio_on,
                // so only the text color tells the selected row apart: #333333 versus the theme
                // color.
                if (TextUtils.isEmpty(languageItem.code) || languageItem.code != mSelectedLan) {
                    var iconRes = R.drawable.m_layer_radio_on
                    if (AppUtils.isQStyleInPackage(mContext!!)) {
                        iconRes = R.drawable.radio_off
                    } else if (AppUtils.isM18Package(mContext!!)) {
                        iconRes = R.drawable.radio_off
                    }
                    holder.mRadioIcon.setImageResource(iconRes)
                    holder.mTitle.setTextColor(Color.parseColor("#333333"))
                } else {
                    var iconRes = R.drawable.m_layer_radio_on
                    if (AppUtils.isQStyleInPackage(mContext!!)) {
                        iconRes = R.drawable.radio_on
                    } else if (AppUtils.isM18Package(mContext!!)) {
                        iconRes = R.drawable.radio_on
                    }
                    holder.mRadioIcon.setImageResource(iconRes)
                    holder.mTitle.setTextColor(this@SettingLanguageSelectView.context.resources.getColor(R.color.theme_color))
                }
            }

        }

        fun bind(list: ContentsLanguageList) {
            mList = list
        }

        /**
         * The comparison ignores case, so a stored "EN" and a pick of "en" count as unchanged.
         */
        val isChangedLanguage: Boolean
            get() = !mCurrentLan.equals(mSelectedLan, ignoreCase = true)

        override fun saveData() {
            DefaultDataManager.getInstance(mContext).languageType = mSelectedLan

            // This check is case-sensitive, unlike isChangedLanguage. The member-language call is
            // skipped when the QB nation is a target.
            if (mSelectedLan != mCurrentLan) {
                val langCodeForWeb = LanguageDataHelper.getInstance().langCodeForWeb
                CommWebViewHolder.executeChangeLang(langCodeForWeb)
                if (!ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    CommWebViewHolder.executeSetMemberLanguage(langCodeForWeb)
                }
            }
            // Runs on every save, whether or not the code changed.
            NationHashMap.newInstance()
        }

        override val selectedItem: String
            get() = LanguageDataHelper.getInstance().getLangTitle(mSelectedLan)

        /**
         * Both fields start as the stored code, so isChangedLanguage stays false until a row is
         * tapped.
         */
        init {
            val currentLanguage = DefaultDataManager.getInstance(mContext).languageType
            mCurrentLan = currentLanguage
            mSelectedLan = mCurrentLan
        }

        override fun onClick(position: Int) {
            // The !! throws if the tapped item has a null code.
            mSelectedLan = (mList as ContentsLanguageList)[position].code!!
            // A full refresh is needed so that the previously selected row also redraws with the
            // unselected icon.
            notifyDataSetChanged()
            mListener?.onItemChanged(LanguageDataHelper.getInstance().getLangTitle(mSelectedLan))
        }
    }

}
