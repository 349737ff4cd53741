/*
 * Holds one list row: its view type, keyword text and match location. Rows built without a
 * location, such as history rows, get -2, and location exposes the value read-only.
 */
package net.sytador.common.shopping.main.section.search

class ViewData {
    val viewType: Int
    private var matchLocation: Int = 0
    val keyword: String
    val location: Int
        get() {
            return matchLocation
        }

    constructor(viewType: Int, keyword: String) {
        this.viewType = viewType
        this.keyword = keyword
        this.matchLocation = -2
    }

    constructor(viewType: Int, matchLocation: Int, keyword: String) {
        this.viewType = viewType
        this.matchLocation = matchLocation
        this.keyword = keyword
    }
}
