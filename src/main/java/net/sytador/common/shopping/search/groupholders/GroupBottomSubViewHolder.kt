/*
 * Shows the categories of one group in a grid: bindData accepts the list of groups, setData picks
 * the group whose number equals the stored group code, and sortCategoryResult turns that group's
 * categories into localized rows that setList feeds to the grid adapter. Call setGroupCode before
 * bindData, because a bind with no usable code shows nothing but still records the list, and a
 * later bind with that same list instance is skipped.
 */
package net.sytador.common.shopping.search.groupholders

import android.os.Build
import android.text.TextUtils
import android.view.View

import net.sytador.common.R
import net.sytador.common.adapter.CategoryBottomSubAdapter
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.jsonentity.ContentsMainCategoryDataList
import net.sytador.common.shopping.main.DataBindable
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.views.GridAdapterView

/**********************************************************************************************
 *
 * Class Name        : GroupBottomSubViewHolder
 * Class Description : Display Category List
 *
 */
class GroupBottomSubViewHolder(itemView: View?) : BaseRecyclerViewHolder(itemView!!), DataBindable<ContentsMainCategoryDataList> {

    private var groupCode: String? = null

    private val mBottomSubView: GridAdapterView

    private var mAdapter: CategoryBottomSubAdapter? = null

    private var datas: ContentsMainCategoryDataList? = null

    init {
        mBottomSubView = this.itemView.findViewById(R.id.category_list)
    }

    override fun bindData(contents: ContentsMainCategoryDataList?) {
        // This is an identity comparison, so rebinding the exact same list object is ignored even
        // if the group code has changed since.
        if (contents != null && datas !== contents) {
            setData(contents)
            datas = contents
        }
    }

    private fun setData(contents: ContentsMainCategoryDataList?) {

        if (contents == null || contents.size <= 0) return

        // Beyond this check, the code must parse as an integer, because toInt is called on it for
        // each group compared below.
        if (groupCode == null || TextUtils.isEmpty(groupCode!!) || groupCode == "-1") return

        val dataCount = contents.size
        var groupData: ContentsMainCategoryDataList.GroupData
        var selectItem = 0
        var groupPosition = 0

        // Falls back to the first group when no group number matches
        for (i in 0 until dataCount) {

            groupData = contents[i] as ContentsMainCategoryDataList.GroupData

            // A non-empty grGdInfo takes precedence over grNumber and is parsed as an integer;
            // grGdInfo "5" with grNumber 3 gives 5, while an empty grGdInfo gives 3.
            val groupNumber = if (!TextUtils.isEmpty(groupData.grGdInfo)) {
                groupData.grGdInfo?.let {
                    it.toInt()
                } ?: 0
            } else {
                groupData.grNumber
            }

            if (groupNumber == groupCode!!.toInt()) {
                selectItem = i
                break
            }
        }

        // With code "5" and groups numbered 3 and 5, selectItem is 1; with no match it stays 0.
        groupPosition = selectItem
        groupData = contents[groupPosition] as ContentsMainCategoryDataList.GroupData
        sortCategoryResult(groupData.gdlcList)
    }

    private fun sortCategoryResult(gdlcList: List<ContentsMainCategoryDataList.GdlcData>) {

        val list = ArrayList<CategorySearchResult>()

        for (catData in gdlcList) {

            val categoryData = CategorySearchResult()
            categoryData.categoryCode = catData.gdlcCode
            // The name is looked up by category code in the multi-language resources, with
            // gdlcName passed along in the call.
            categoryData.categoryName =
                    LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", catData.gdlcCode, catData.gdlcName)

            list.add(categoryData)
        }

        setList(list)
    }

    private fun setList(list: ArrayList<CategorySearchResult>) {
        // On API 11 and above an existing adapter is refilled in place; otherwise, as on the first
        // call, a new adapter is built and attached.
        if (mAdapter != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mAdapter!!.clear()
            mAdapter!!.addAll(list)
        } else {
            mAdapter = CategoryBottomSubAdapter(context, 0, list)
            mBottomSubView.adapter = mAdapter
        }
        mBottomSubView.setExpanded(true)

        itemView.invalidate()
    }

    fun setGroupCode(mGroupCode: String?) {
        groupCode = mGroupCode
    }
}
