/*
 * Callbacks that swap a search filter list's adapter; only the class filter passes data, a
 * classification and its view type.
 */
package net.sytador.common.shopping.search

import net.sytador.common.jsonentity.CategoryClassification

interface AdapterChangeListener {
    fun changeClassFilterAdapter(cls: CategoryClassification, viewType: Int)
    fun changeBrandFilterAdapter()
    fun changeSearchFilterAdapter()
    fun changeShipAvailableFilterAdapter()
    fun changeShipFromFilterAdapter()
    fun changeCouponFilterAdapter()
    fun changeCountryOfOriginFilterAdapter()
}
