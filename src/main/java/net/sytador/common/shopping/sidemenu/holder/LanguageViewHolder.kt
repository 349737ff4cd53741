/*
 * Shows the current language's title in the side menu and opens a language picker when tapped.
 * bindViewHolder maps the stored language type to a title through LanguageDataHelper, and a tap
 * calls the subclass's drawerClose before showing SettingLanguageSelectView.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.view.View
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.shopping.sidemenu.search.SideViewHolder
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.views.SettingLanguageSelectView

/**
 * 언어 선택 홀더.
 */
abstract class LanguageViewHolder(itemView: View) : SideViewHolder(itemView) {

    private val mContentsTextView: TextView = itemView.findViewById(R.id.textView)

    // Drawer close 처리
    abstract fun drawerClose()

    init {
        mContentsTextView.setOnClickListener {
            drawerClose()
            // Posted on the tapped view, so the dialog is created on the UI thread 250 ms after
            // drawerClose is called.
            it.postDelayed(Runnable {
                showLanguageSelectDialog()
            }, 250)
        }
    }

    private fun getCurrentLanguage(): String {
        val manager = DefaultDataManager.getInstance(itemView.context)
        val language = manager.getLanguageType()

        return LanguageDataHelper.getInstance().getLangTitle(language)
    }

    internal fun showLanguageSelectDialog() {
        val dialog = SettingLanguageSelectView(itemView.context)
        dialog.show()
    }

    /**
     * The text changes only here, so a language chosen in the dialog appears after the next bind.
     */
    fun bindViewHolder() {
        mContentsTextView.text = getCurrentLanguage()
    }
}
