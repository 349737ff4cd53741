/*
 * Holds three optional search values, reads each back as an empty string when its stored value is
 * null, and writes all three as query parameters onto a caller-given base URI.
 */
package net.sytador.common.shopping.main.section

import net.sytador.qlibrary.utils.UriHelper

class SearchParams {
    private var rawKeyword: String? = null
    private var rawStartPage: String? = null
    private var rawPageType: String? = null

    val keyword: String
        get() = if (rawKeyword == null) "" else rawKeyword!!

    val startPage: String
        get() = if (rawStartPage == null) "" else rawStartPage!!

    val pageType: String
        get() = if (rawPageType == null) "" else rawPageType!!

    constructor(keyword: String?, startPage: String?, pageType: String?) {
        rawKeyword = keyword
        rawStartPage = startPage
        rawPageType = pageType
    }

    /**
     * Because the getters never return null, all three parameters reach UriHelper, even when a
     * value was never set.
     */
    fun getUri(header: String): String {
        val uriHelper = UriHelper(header)
        uriHelper.addParameter("keyword", keyword, true)
        uriHelper.addParameter("page_type", pageType, true)
        uriHelper.addParameter("start_page", startPage, true)

        return uriHelper.uri.toString()
    }
}
