package net.sytador.common.shopping.search.filterholders

import net.sytador.common.jsonentity.CategorySearchResult

/**
 * A row of the category filter: its depth (a CategoryFilterAdapter view type) and its category,
 * null for the "all" row. The sub categories are kept once they have been loaded.
 */
class CategoryInfo(val viewType: Int, val data: CategorySearchResult?) {
    var subList: List<CategorySearchResult>? = null
}
