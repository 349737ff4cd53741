/*
 * Binds one mid category cell and handles its tap. The title is the "view all" string for the cell
 * without mid data, and otherwise the mid name from the category language data. A tap opens the
 * cell's URL when it is that cell and has one, and otherwise starts SearchCategoryActivity with a
 * SearchInfo built from the group, large and mid category of the MidInfo.
 */
package net.sytador.common.shopping.categorymap.holder

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.shopping.categorymap.MidInfo
import net.sytador.common.shopping.search.BaseViewHolder
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.shopping.search.activity.SearchCategoryActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper

/**
 * A mid category cell under an unfolded large category. The leading cell without mid data stands
 * for the whole large category: it opens the large category's own URL when it has one.
 */
class MidHolder private constructor(itemView: android.view.View) : BaseViewHolder<MidInfo?>(itemView) {

    private val title: TextView = itemView.findViewById(R.id.category_mid_title)

    companion object {
        @JvmStatic
        fun newInstance(parent: ViewGroup, viewType: Int): MidHolder {
            // The layout is inflated without attaching it to parent, because RecyclerView adds the
            // view itself; viewType is not used.
            return MidHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_category_mid, parent, false))
        }
    }

    override fun bindData(info: MidInfo?) {
        // A null info binds nothing.
        if (info == null) return

        val gdmcData = info.gdmcData
        title.text = if (gdmcData == null) {
            itemView.context.getString(R.string.category_view_all)
        } else {
            // The shown name comes from the CategoryMultiLang language data, looked up with the
            // mid code and the mid name.
            LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", gdmcData.gdmcCode, gdmcData.gdmcName)
        }

        itemView.setOnClickListener {
            // The cell without mid data but also without a URL goes on to the search below with an
            // empty mid slot, which searches the whole large category.
            if (gdmcData == null && !TextUtils.isEmpty(info.connUrl)) {
                AppUtils.startActivityWithUrl(itemView.context, info.connUrl)
            } else {
                // Four slots: group, large, mid, and an empty last slot.
                val connInfo = arrayOf(info.groupNumber, info.gdlcCode, gdmcData?.gdmcCode ?: "", "")
                // Names follow the same slot order as connInfo, so each slot of one array matches
                // the same slot of the other.
                val categoryName = arrayOf(info.groupName, info.gdlcName, gdmcData?.gdmcName ?: "", "")
                val intent = Intent(itemView.context, SearchCategoryActivity::class.java)
                intent.putExtra("searchHistory", SearchInfo(connInfo, categoryName))
                itemView.context.startActivity(intent)
            }
        }
    }
}
