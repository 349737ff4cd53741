/*
 * Gson-mapped section search response carrying one page of section results, its total count and
 * page as strings, and an overall result list; getSectionTotalSearchCount_2 turns the count into
 * an Int for the adapter's more-button check.
 */
package net.sytador.common.shopping.main.section.result

import com.google.gson.annotations.SerializedName
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.JsonBaseObject
import net.sytador.common.utils.QMathUtils

data class SectionSearchInfo(
    @SerializedName("section_search_result")
    val sectionSearchResult: List<SytadorSearchAPIResult>?,
    @SerializedName("section_total_search_count")
    val sectionTotalSearchCount: String?,
    @SerializedName("section_total_search_page")
    val sectionTotalSearchPage: String?,
    @SerializedName("total_search_result")
    val totalSearchResult: List<SytadorSearchAPIResult>? // 전체
) : JsonBaseObject() {

    fun getSectionTotalSearchCount_2(): Int {
        return QMathUtils.parseInt(sectionTotalSearchCount)
    }
}
