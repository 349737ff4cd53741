package net.sytador.common.shopping.categorymap

import android.text.Html
import android.text.TextUtils

import net.sytador.common.jsonentity.ContentsMainCategoryDataList
import net.sytador.common.utils.LanguageDataHelper

// 진입 시 필요한 정보
class MidInfo(private val _groupName: String?, groupNumber: String?, gdlcCode: String?, gdlcName: String?, gdmcData: ContentsMainCategoryDataList.GdmcData?, url: String?) {

    // 그룹명
    val groupName: String
        get() {
            // Recomputed on every read; a null name becomes "".
            val groupName = when {
                _groupName != null -> _groupName
                else -> ""
            }

            // A translation keyed by groupNumber takes precedence. Otherwise the name is
            // HTML-decoded, e.g. "A&amp;B" reads "A&B".
            val translation = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", groupNumber, groupName)
            return if (TextUtils.isEmpty(translation)) {
                Html.fromHtml(groupName).toString()
            } else {
                translation
            }
        }
    // 그룹 번호
    val groupNumber: String
    // 대분류 코드
    val gdlcCode: String
    // 대분류 이름
    val gdlcName: String
    // 하위 depth 정보
    val gdmcData: ContentsMainCategoryDataList.GdmcData?
    // 메인이동 url
    val connUrl: String

    /**
     * Nulls become "" so every String property is non-null; only gdmcData stays nullable.
     */
    init {
        this.groupNumber = groupNumber ?: ""
        this.gdlcCode = gdlcCode ?: ""
        this.gdlcName = gdlcName ?: ""
        this.gdmcData = gdmcData
        this.connUrl = url ?: ""
    }
}
