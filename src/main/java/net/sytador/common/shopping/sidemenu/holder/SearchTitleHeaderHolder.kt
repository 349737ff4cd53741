/*
 * Renders the title row above side-menu search results into a single TextView, which is the row's
 * root view. bindData shows a plain or quoted title, falling back to an image-search label when
 * the title is empty. bindKeywordHistory builds either a quoted keyword header or a breadcrumb of
 * recent category names followed by bold keywords. appendHistory joins the breadcrumb entries with
 * an image bullet.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R

class SearchTitleHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The holder's root view must itself be a TextView, or construction throws.
     */
    private val titleView = itemView as TextView

    fun bindData(title: String, addSearchResult: Boolean) {
        if (!TextUtils.isEmpty(title)) {
            if (addSearchResult) {
                // Bold covers the quotes and the trailing space, e.g. the title shoes gives a bold
                // "\"shoes\" " followed by the plain result-total text.
                val description = String.format("\"%s\" ", title)
                val spannableDescription = SpannableStringBuilder(description)
                spannableDescription.setSpan(StyleSpan(Typeface.BOLD), 0, description.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableDescription.append(itemView.resources.getString(R.string.search_result_total))
                titleView.text = spannableDescription
            } else {
                titleView.text = title
            }
        } else {
            titleView.setText(R.string.image_search)
        }
    }

    /**
     * Both arrays need at least two entries because index 1 is read directly; a null keywords
     * array leaves the title unchanged.
     */
    fun bindKeywordHistory(keywords: Array<String>?, categoryNameHistory: Array<String>) {
        if (keywords == null) {
            return
        }

        // With no second category and no second keyword, only the first keyword is shown; if that
        // is empty too, the previous text stays.
        if (TextUtils.isEmpty(categoryNameHistory[1]) && TextUtils.isEmpty(keywords[1])) {
            if (!TextUtils.isEmpty(keywords[0])) {
                val description = String.format("\"%s\" %s", keywords[0], itemView.context.resources.getString(R.string.search_result_total))
                val spannableDescription = SpannableString(description)
                // The span starts at 1 and runs keywords[0].length characters, so it covers the
                // keyword inside the quotes but not the quotes.
                spannableDescription.setSpan(StyleSpan(Typeface.BOLD), 1, keywords[0].length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                titleView.text = spannableDescription
            }
        } else {
            var keywordHistory = SpannableStringBuilder()

            // The length is one past the last non-empty name, so earlier gaps count, e.g. A,
            // empty, C, empty gives 3.
            var categoryNameHistoryLength = 0
            for (i in categoryNameHistory.indices) {
                if (!TextUtils.isEmpty(categoryNameHistory[i])) {
                    categoryNameHistoryLength = i + 1
                }
            }
            // Only the last two positions up to that length are shown: for A, B, C that is B and
            // C; empty names in that range are skipped by appendHistory.
            val startIndex = Math.max(0, categoryNameHistoryLength - 2)

            for (i in startIndex until categoryNameHistoryLength) {
                keywordHistory = appendHistory(keywordHistory, categoryNameHistory[i], false)
            }

            // Every non-empty keyword follows the category names in bold, in array order.
            for (currentKeywords in keywords) {
                if (!TextUtils.isEmpty(currentKeywords)) {
                    keywordHistory = appendHistory(keywordHistory, currentKeywords, true)
                }
            }

            titleView.text = keywordHistory
        }
    }

    /**
     * Appends a non-empty word to the builder in place and returns that same builder; empty words
     * add nothing.
     */
    private fun appendHistory(historyBuilder: SpannableStringBuilder, historyWord: String, isBold: Boolean): SpannableStringBuilder {
        if (!TextUtils.isEmpty(historyWord)) {
            val isFirstHistory = TextUtils.isEmpty(historyBuilder.toString())
            // A separator goes only between entries: the ">" character is drawn as the bullet
            // drawable and followed by two spaces, so A then B reads A, bullet, B, each followed
            // by two spaces.
            if (!isFirstHistory) {
                val historyBtn = SpannableString(">")
                historyBtn.setSpan(ImageSpan(itemView.context, R.drawable.qstyle_keyword_history_bullet_ssgray, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                historyBuilder.append(historyBtn)
                historyBuilder.append("  ")
            }

            if (isBold) {
                val spannableString = SpannableString(historyWord)
                spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, historyWord.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                historyBuilder.append(spannableString)
            } else {
                historyBuilder.append(historyWord)
            }
            historyBuilder.append("  ")
        }
        return historyBuilder
    }

}
