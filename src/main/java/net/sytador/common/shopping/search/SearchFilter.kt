/*
 * Callbacks from search filter views to their host: toggles, category, brand, price and property
 * changes, dialogs to open, a price hint shown at a screen point or hidden, history tag removal,
 * view state sync and a location permission request. Implementers receive the raw values and
 * decide how each change is applied.
 */
package net.sytador.common.shopping.search

import android.graphics.Point

import net.sytador.common.jsonentity.SearchResultData

interface SearchFilter {
    fun onChangeFree()
    fun onChangeQprime()
    fun onChangeQs()
    fun onChangeQx()
    fun onChangeCategory(categoryCode: String, categoryName: String)
    fun onChangeItemViewType()
    fun onChangeStorePickUp()
    fun onChangeEticketOrStorePickUp()
    fun onChangePrice(minValue: String, maxValue: String)
    fun showFilterDialog(btnType: Int)
    fun showSortDialog()
    fun visiblePriceInfo(p: Point, value: Int, type: Int)
    fun invisiblePriceInfo()
    fun showCategoryDialog()
    fun onResetCategory()
    fun removeHistoryTag(type: Int, value: String)
    fun showShipFromDialog()
    fun showShipToDialog()
    fun onRemoveCategory(categoryCode: String?)
    fun onChangeBrandKeyword(item: SearchResultData.SearchBrand)
    fun syncFilterView(data: FilterViewStateData, isCategoryShow: Boolean)
    fun syncCategoryFilterView(position: Int)
    fun onApplyClassificationProperty(propertyName: String, propertyNo: String)
    fun requestLocationPermission()
    fun onSearchPartialMatchOff()
}
