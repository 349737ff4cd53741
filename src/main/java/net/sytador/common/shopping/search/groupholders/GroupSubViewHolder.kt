/*
 * Shows one group's category lists in a CategorySubView, choosing the group whose number matches
 * the code set through setGroupCode. bindData skips null input and the instance already bound,
 * then calls setData, which scans the groups and passes the chosen group's two lists to the view.
 * Call setGroupCode before bindData: when the code is null, empty or "-1", nothing is drawn, yet
 * the list is still recorded, so binding that same instance again does nothing.
 */
package net.sytador.common.shopping.search.groupholders

import android.text.TextUtils
import android.view.View

import net.sytador.common.jsonentity.ContentsMainCategoryDataList
import net.sytador.common.shopping.main.DataBindable
import net.sytador.common.views.search.CategorySubView

/**
 * Search> All tab> Content list, Group, subView
 *
 * View : Group CategoryView
 *
 */
class GroupSubViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView), DataBindable<ContentsMainCategoryDataList> {

    private val subView = itemView as CategorySubView

    private var datas: ContentsMainCategoryDataList? = null
    private var groupCode: String? = null

    override fun bindData(contents: ContentsMainCategoryDataList?) {
        // The === check skips only the exact instance bound last; a new list with equal contents
        // is drawn again.
        if (contents == null || (datas === contents))
            return
        setData(contents)
        datas = contents
    }

    private fun setData(contents: ContentsMainCategoryDataList?) {
        if (contents == null || contents.isEmpty() || groupCode.isNullOrEmpty() || (groupCode == "-1"))
            return

        // Falls back to the first group when no group matches the code
        var groupIndx = 0
        for (i in contents.indices) {
            // A non-empty grGdInfo is parsed and used in place of grNumber, so a group with
            // grGdInfo "12" and grNumber 5 matches code "12", not "5".
            val grNumber = if (!TextUtils.isEmpty((contents[i] as ContentsMainCategoryDataList.GroupData).grGdInfo))
                (contents[i] as ContentsMainCategoryDataList.GroupData).grGdInfo.toInt()
            else (contents[i] as ContentsMainCategoryDataList.GroupData).grNumber

            // The first matching group wins; with no match groupIndx stays 0.
            if (grNumber == groupCode!!.toInt()) {
                groupIndx = i
                break
            }
        }
        subView.setCategoryResultForGroup((contents[groupIndx] as ContentsMainCategoryDataList.GroupData).dummyCategoryList
                , (contents[groupIndx] as ContentsMainCategoryDataList.GroupData).gdlcList)
    }

    fun setGroupCode(groupCode: String?) {
        this.groupCode = groupCode
    }

}
