package net.sytador.qlibrary.contents

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import net.sytador.qlibrary.Log.LogHelperForLib
import net.sytador.qlibrary.Log.QLog
import java.io.File

/**
 * 컨텐츠 다국어 텍스트
 *
 * The texts of one page (e.g. "CategoryMultiLang") are the file "<page>.json" of the contents
 * "ContentsMultiLang": {"<language code>": {"<text id>": "<text>"}}. Language codes match without
 * regard to case. A page is read once and kept until clearCache (ContentsManager clears it when a
 * new multi-language version is installed).
 */
object ContentsMultiLangCacheHelper {

    private const val TAG = "ContentsMultiLang"

    const val MULTI_LANG_CONTENTS_NAME = "ContentsMultiLang"

    // page -> language code (lower case) -> text id -> text
    private val mPages = HashMap<String, Map<String, Map<String, String>>>()

    /**
     * 앱에 설정된 언어의 텍스트. 앱이 설정한 Locale 의 언어 코드 (예: "en", "zh-cn") 를 쓴다.
     */
    fun getMultiLangTextByCode(contentsName: String?, index: String?, defaultText: String?): String? {
        val langCode = getCurrentLangCode()
        return getMultiLangTextByCode(contentsName, langCode, index, null)
            ?: getMultiLangTextByCode(contentsName, langCode?.substringBefore('-'), index, defaultText)
    }

    /**
     * 없거나 빈 텍스트면 기본값
     */
    fun getMultiLangTextByCode(pageName: String?, langCode: String?, textId: String?, defaultText: String?): String? {
        if (pageName.isNullOrEmpty() || langCode.isNullOrEmpty() || textId == null) {
            return defaultText
        }
        val text = getPage(pageName)[langCode.lowercase()]?.get(textId)
        return if (text.isNullOrEmpty()) defaultText else text
    }

    @Synchronized
    fun clearCache() {
        mPages.clear()
    }

    @Synchronized
    private fun getPage(pageName: String): Map<String, Map<String, String>> {
        mPages[pageName]?.let { return it }

        val page = HashMap<String, Map<String, String>>()
        val file: File? = ContentsManager.getInstance().getContentsFile(MULTI_LANG_CONTENTS_NAME, "$pageName.json")
        if (file != null && file.exists()) {
            try {
                val root = JsonParser().parse(ContentsUtils.readFile(file)).asJsonObject
                for ((lang, element) in root.entrySet()) {
                    if (element.isJsonObject) {
                        page[lang.lowercase()] = toTextMap(element.asJsonObject)
                    }
                }
            } catch (e: Exception) {
                QLog.e(TAG, "multi language page $pageName : $e")
            }
        }
        // An unreadable or missing page is kept empty too, so it is not read again until cleared.
        mPages[pageName] = page
        return page
    }

    private fun toTextMap(texts: JsonObject): Map<String, String> {
        val map = HashMap<String, String>()
        for ((id, value) in texts.entrySet()) {
            if (value.isJsonPrimitive) {
                map[id] = value.asString
            }
        }
        return map
    }

    private fun getCurrentLangCode(): String? {
        val locale = LogHelperForLib.getApplicationContext()?.resources?.configuration?.locale ?: return null
        return if (locale.country.isNullOrEmpty()) locale.language else "${locale.language}-${locale.country}"
    }
}
