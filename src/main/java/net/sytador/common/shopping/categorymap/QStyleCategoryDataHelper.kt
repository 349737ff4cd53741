/*
 * Keeps one shared copy of the fashion category tree and derives from it the lists shown for the
 * currently selected group. The data comes from preferences when the instance is built, and
 * loadCategoryData can replace it from the network. Selection state is the group code, the large
 * category code, the sub-category type (BRAND, SHOP or CATEGORY) and one toggle flag per type.
 * Callers change the selection through the setters and then call update() to rebuild the large,
 * medium, brand and shop lists and the group name, which the getters then return.
 */
package net.sytador.common.shopping.categorymap

import android.content.Context
import android.text.TextUtils
import com.android.volley.Response
import kotlin.jvm.JvmStatic
import net.sytador.common.CommApplication
import net.sytador.common.jsonentity.FashionCategoryContents
import net.sytador.common.jsonentity.FashionCategoryContentsList
import net.sytador.common.jsonentity.QStyleGroupCategoryData
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper

class QStyleCategoryDataHelper {
    /**
     * Toggle flag per sub-category type, keyed by the type constants; CATEGORY has no entry at
     * first, so getToggle reports false for it and its first toggle() stores false rather than
     * flipping.
     */
    private val selectedToggleInfo: HashMap<String, Boolean> = hashMapOf(BRAND to false, SHOP to false)

    // 현재 보여지는 Group
    var selectedGroupCode: String = ""
        private set
    // 현재 보여지는 Group 이름
    var selectedGroupName: String = ""
        private set

    // 현재 선택된 대분류
    var selectedLargeCode = ""
        private set

    // 선택된 중분류 타입
    var selectedSubCategory: String = BRAND
        private set

    // 캐시된 카테고리 데이터
    private var cachedCategoryData: FashionCategoryContentsList? = null

    // 현재 보여지는 Group의 대분류
    private var selectedLargeCategory: ArrayList<FashionCategoryContents.Category> = arrayListOf()
    // 현재 보여지는 Group의 중분류
    private var selectedMediumCategory: ArrayList<FashionCategoryContents.Category> = arrayListOf()
    // 현재 보여지는 Group의 브랜드
    private var selectedBrandMenu: ArrayList<FashionCategoryContents.BrandRank> = arrayListOf()
    // 현재 보여지는 Group의 프리미엄 샵
    private var selectedShopMenu: ArrayList<FashionCategoryContents.PremiumShop> = arrayListOf()

    /**
     * Reads the last saved category data from preferences so lists can be shown before any network
     * load; update() then adopts the first group when no group is selected yet.
     */
    init {
        if (cachedCategoryData == null) {
            val preferenceManager = PreferenceManager.getInstance(CommApplication.sAppContext)
            cachedCategoryData = preferenceManager.qStyleCategoryData
        }

        update()
    }

    fun isCached(): Boolean {
        return cachedCategoryData != null
    }

    /**
     * The request is tagged with this helper so Volley's cancelAll(tag) can find it. On non-null
     * data the cache is replaced and update() runs before onLoaded, so the listener already sees
     * the new lists; the data is then saved to preferences. Null data or a network error calls
     * onError and leaves the cache as it was.
     */
    fun loadCategoryData(context: Context, listener: CategoryLoadListener) {
        val url: String = VolleyRequestHelper.getOpenAPIFullUrl("GetQstyle20AppCategoryContents_570")
        val jsonRequest = VolleyRequestHelper.getInstance().createGsonRequest(FashionCategoryContentsList::class.java, url, CommJsonObject(), object : GsonResponseListener<FashionCategoryContentsList>(context) {
            override fun onResult(data: FashionCategoryContentsList?) {
                data?.let {
                    cachedCategoryData = it
                    update()

                    listener.onLoaded()
                    saveCategoryData()
                } ?: run {
                    listener.onError()
                }
            }
        }, Response.ErrorListener { listener.onError() })
        jsonRequest.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(jsonRequest)
    }

    /**
     * Drops only the in-memory reference; the derived lists and the saved preferences keep their
     * contents.
     */
    fun clearCache() {
        cachedCategoryData = null
    }

    /**
     * Resets the selection to the first cached group, BRAND, no large code and cleared toggles,
     * then rebuilds the lists; with nothing cached the group code becomes empty, and with an empty
     * cached list it keeps its previous value.
     */
    fun clearSelectedInfo() {
        cachedCategoryData?.let {
            if (it.size > 0) {
                selectedGroupCode = it[0].groupCategoryCode
            }
        } ?: run {
            selectedGroupCode = ""
        }

        selectedSubCategory = BRAND
        selectedLargeCode = ""
        clearToggleInfo()
        update()
    }

    fun clearToggleInfo() {
        selectedToggleInfo.clear()
        selectedToggleInfo[BRAND] = false
        selectedToggleInfo[SHOP] = false
    }

    /**
     * Records the code only; call update() afterwards to refresh the lists and the group name.
     */
    fun setGroupCategory(code: String) {
        selectedGroupCode = code
    }

    fun setSubCategory(type: String) {
        selectedSubCategory = type
    }

    /**
     * Switches to CATEGORY only when the code matches, ignoring case, a large category in the
     * lists from the last update(); otherwise the sub-category type is left unchanged.
     */
    fun setLargeCategory(code: String) {
        selectedLargeCode = code

        if (hasLargeCategory(selectedLargeCode)) {
            selectedSubCategory = CATEGORY
        }
    }

    fun toggle() {
        selectedToggleInfo[selectedSubCategory]?.let {
            selectedToggleInfo[selectedSubCategory] = !it
        } ?: run {
            selectedToggleInfo[selectedSubCategory] = false
        }
    }

    /**
     * Compares group codes ignoring case; returns false when nothing is cached.
     */
    fun hasGroupCategory(groupCode: String): Boolean {
        cachedCategoryData?.let {
            for (content in it) {
                if (groupCode.equals(content.groupCategoryCode, true)) {
                    return true
                }
            }
        }
        return false
    }

    fun hasLargeCategory(largeCode: String): Boolean {
        for (category in selectedLargeCategory) {
            if (largeCode.equals(category.categoryCode, true)) {
                return true
            }
        }
        return false
    }

    fun getCategoryAll(): FashionCategoryContentsList? {
        return cachedCategoryData
    }

    /**
     * Builds a new list of code and name pairs in cached order, empty when nothing is cached.
     */
    fun getGroupCategory(): ArrayList<QStyleGroupCategoryData> {
        val groupCategory = arrayListOf<QStyleGroupCategoryData>()
        cachedCategoryData?.let {
            for (content in it) {
                val category = QStyleGroupCategoryData(content.groupCategoryCode, content.groupCategoryName)
                groupCategory.add(category)
            }
        }
        return groupCategory
    }

    fun getToggle(): Boolean {
        return selectedToggleInfo[selectedSubCategory] ?: false
    }

    /**
     * These getters return the lists held by the helper, which update() replaces rather than
     * edits, so a reference kept by a caller still holds the previous group's items after a group
     * change.
     */
    fun getSelectedLarge(): ArrayList<FashionCategoryContents.Category> {
        return selectedLargeCategory
    }

    fun getSelectedMedium(): ArrayList<FashionCategoryContents.Category> {
        return selectedMediumCategory
    }

    fun getSelectedBrand(): ArrayList<FashionCategoryContents.BrandRank> {
        return selectedBrandMenu
    }

    fun getSelectedShop(): ArrayList<FashionCategoryContents.PremiumShop> {
        return selectedShopMenu
    }

    /**
     * Walks every cached group. An empty selected code takes the first group's code; for example,
     * with groups A and B and no selection, A is adopted and its lists are loaded. A group
     * matching the code, ignoring case, fills the four lists and the name, with null lists
     * becoming empty. If no group matches, the previous lists stay.
     */
    fun update() {
        cachedCategoryData?.let {
            for (content in it) {
                if (TextUtils.isEmpty(selectedGroupCode)) {
                    selectedGroupCode = content.groupCategoryCode
                }

                if (content.groupCategoryCode.equals(selectedGroupCode, true)) {
                    selectedLargeCategory = content.largeCategoryList ?: arrayListOf()
                    selectedMediumCategory = content.mediumCategoryList ?: arrayListOf()
                    selectedBrandMenu = content.brandRankList ?: arrayListOf()
                    selectedShopMenu = content.premiumShopList ?: arrayListOf()
                    selectedGroupName = content.groupCategoryName ?: ""

                    // A large code that exists in the group just loaded forces the CATEGORY view.
                    if (hasLargeCategory(selectedLargeCode)) {
                        selectedSubCategory = CATEGORY
                    }
                }
            }
        }
    }

    private fun saveCategoryData() {
        val preferenceManager = PreferenceManager.getInstance(CommApplication.sAppContext)
        preferenceManager.qStyleCategoryData = cachedCategoryData
    }

    /**
     * Callback for loadCategoryData; exactly one of the two methods is called per request.
     */
    interface CategoryLoadListener {
        fun onLoaded()
        fun onError()
    }

    /**
     * Lazily created shared instance, built under a class lock on first use.
     */
    companion object {
        private var helperInstance: QStyleCategoryDataHelper? = null
        /**
         * Keys of the toggle map and the possible values of selectedSubCategory.
         */
        const val BRAND = "b"
        const val SHOP = "s"
        const val CATEGORY = "c"

        /**
         * Lets callers check for the instance without creating one, since creating it reads
         * preferences.
         */
        @JvmStatic
        fun hasInstance(): Boolean {
            return helperInstance != null
        }

        @JvmStatic
        fun getInstance(): QStyleCategoryDataHelper {
            return helperInstance ?: synchronized(QStyleCategoryDataHelper::class.java) {
                helperInstance ?: QStyleCategoryDataHelper().also {
                    helperInstance = it
                }
            }
        }
    }
}
