/*
 * Shows a two-level category picker: a row of group tabs, a row of Brand/Shop/Category sub tabs,
 * and one list whose layout and adapter follow the selected sub tab. All selection state lives in
 * the shared QStyleCategoryDataHelper instance. The activity writes group, sub category and toggle
 * choices into it and reads the lists back from it. onCreate clears the selection, applies intent
 * extras and wires the tab listeners before any tab exists, then builds the tabs. It builds them
 * at once from cached data, or after a load behind a loading dialog. Selecting a tab either
 * rebuilds the list through setData or refreshes the current adapter in place through updateData.
 */
package net.sytador.common.shopping.categorymap

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.activity_qstyle_category_map.*

import net.sytador.common.R
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.jsonentity.ContentsMainCategoryDataList
import net.sytador.common.utils.CategoryGridItemDecoration
import net.sytador.common.utils.PageWritable
import net.sytador.common.utils.RefererRecordable
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.RefererDataManager
import net.sytador.common.utils.managers.ScreenShotManager
import net.sytador.common.views.CommLoadingDialog

class CategoryActivity : EventBusActivity(), PageWritable {

    /**
     * The helper is obtained through getInstance, so its state outlives this activity; that is why
     * onCreate clears the selected info before reading the intent.
     */
    private val dataHelper: QStyleCategoryDataHelper = QStyleCategoryDataHelper.getInstance()
    private val loadingDialog: CommLoadingDialog by lazy { CommLoadingDialog(this) }
    /**
     * Kept as one instance so setData can remove exactly the decoration it added; a fresh instance
     * per call could not be removed and would stack spacing.
     */
    private val brandItemDecoration = CategoryGridItemDecoration(2, 21, 0, 0)

    private var isGroupTabInitialize = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qstyle_category_map)

        // Must run before initIntentData, or the extras would be applied and then wiped.
        dataHelper.clearSelectedInfo()
        initIntentData()
        initView()

        if (dataHelper.isCached()) {
            initData()
        } else {
            loadingDialog.show()
        }
        // Runs in both branches, so with a cache the tabs are built twice: once above, and again
        // in onLoaded.
        loadCategoryData()
    }


    private fun loadCategoryData() {
        dataHelper.loadCategoryData(this, object : QStyleCategoryDataHelper.CategoryLoadListener {
            override fun onLoaded() {
                initData()
                loadingDialog.dismiss()
            }

            // On failure only the dialog goes away; the tabs stay as initData last left them, or
            // empty if nothing was cached.
            override fun onError() {
                loadingDialog.dismiss()
            }
        })
    }

    private fun initIntentData() {
        if (intent.hasExtra("groupCategory")) {
            val code = intent.getStringExtra("groupCategory") ?: ""
            // An unknown group code is ignored, leaving the cleared selection in place.
            if (dataHelper.hasGroupCategory(code)) {
                dataHelper.setGroupCategory(code)
                dataHelper.update()
            }
        }

        if (intent.hasExtra("largeCategory")) {
            // Stored without a check; a null extra becomes an empty string.
            dataHelper.setLargeCategory(intent.getStringExtra("largeCategory") ?: "")
        }
    }

    private fun initView() {
        initGroupTab()
        initSubTab()

        category_cancel_btn.setOnClickListener { finish() }

        toggle_button.setOnClickListener {
            // The toggle button is only visible on the Brand and Shop tabs (see enableToggle), so
            // this rebuild uses their toggle-aware adapters.
            dataHelper.toggle()
            setData(dataHelper.selectedSubCategory)
        }
    }

    /**
     * 상위 그룹 카테고리 탭 초기화
     */
    private fun initGroupTab() {
        // Listeners are attached before any tab is added, so addTab(..., true) in
        // initGroupCategoryData fires onTabSelected for the preselected group.
        category_group_tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // do nothing
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                changeTab(tab, false)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                changeTab(tab, true)
                val tagCode = tab?.tag?.toString() ?: ""
                // A different group resets the toggle info and rebuilds the list. The same group,
                // as when initData rebuilds the tabs, only refreshes the current adapter.
                if (dataHelper.selectedGroupCode.equals(tagCode, ignoreCase = true).not()) {
                    dataHelper.setGroupCategory(tagCode)
                    //그룹 카테고리 탭을 Tap할때만 이전 정보를 초기화 한다.
                    dataHelper.clearToggleInfo()
                    dataHelper.update()

                    val selectedSubPos = category_sub_tab.selectedTabPosition
                    // Position is -1 when the sub tab row has no selection yet. On the first
                    // initData the group tabs are built before the sub tabs, so nothing is drawn
                    // here. The list is then filled when the sub tab gets selected.
                    if (selectedSubPos != -1) {
                        val subTab = category_sub_tab.getTabAt(selectedSubPos)
                        val selectedSubTagCode: String = subTab?.tag?.toString() ?: ""
                        setData(selectedSubTagCode)
                    }
                } else {
                    val selectedSubPos = category_sub_tab.selectedTabPosition
                    if (selectedSubPos != -1) {
                        val subTab = category_sub_tab.getTabAt(selectedSubPos)
                        val selectedSubTagCode: String = subTab?.tag?.toString() ?: ""
                        updateData(selectedSubTagCode)
                    }
                }
            }
        })
    }

    /**
     * BRAND, SHOP, CATEGORY
     */
    private fun initSubTab() {
        category_sub_tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // do nothing
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A tab with no tag falls back to "b", the Brand list.
                val tagCode = tab?.tag?.toString() ?: "b"
                // Re-adding the already selected sub tab during initData lands in the else branch.
                // If the adapter already matches, updateData keeps it and only refreshes it.
                if (dataHelper.selectedSubCategory.equals(tagCode, ignoreCase = true).not()) {
                    dataHelper.setSubCategory(tagCode)
                    setData(tagCode)
                } else {
                    updateData(tagCode)
                }
            }
        })
    }

    private fun initData() {
        initGroupCategoryData()
        initSubCategoryData()
    }

    /**
     * 상위 그룹 카테고리 초기화
     */
    private fun initGroupCategoryData() {
        isGroupTabInitialize = true
        val groupCategory = dataHelper.getGroupCategory()

        // Clearing first keeps a second initData (cache, then load) from duplicating tabs.
        category_group_tab.removeAllTabs()
        for (data in groupCategory) {
            // Only a tab whose code matches the helper's group is added as selected; if none
            // match, this loop selects no group tab.
            val isSelected = dataHelper.selectedGroupCode.equals(data.code, ignoreCase = true)
            category_group_tab.addTab(makeTab(category_group_tab.newTab(), data.name, data.code, R.layout.view_category_tab), isSelected)
        }
    }

    /**
     * 카테고리 2번째 단계 카테고리 초기화
     * Brand, Shop, Category
     */
    private fun initSubCategoryData() {
        category_sub_tab.removeAllTabs()
        // The tags "b", "s" and "c" must match the branches of setData and updateData exactly.
        // Those branches compare case-sensitively, while the checks here ignore case.
        category_sub_tab.addTab(makeTab(category_sub_tab.newTab(), getString(R.string.qstyle_category_brand), "b"),
                dataHelper.selectedSubCategory.equals("b", ignoreCase = true))

        category_sub_tab.addTab(makeTab(category_sub_tab.newTab(), getString(R.string.qstyle_category_shop), "s"),
                dataHelper.selectedSubCategory.equals("s", ignoreCase = true))

        category_sub_tab.addTab(makeTab(category_sub_tab.newTab(), getString(R.string.qstyle_category_category), "c"),
                dataHelper.selectedSubCategory.equals("c", ignoreCase = true))
    }


    private fun setData(tab: String) {
        // No else branch: any other tag, for example "B", leaves the list unchanged.
        when (tab) {
            "c" -> {
                enableToggle(false)
                category_item_list.layoutManager = LinearLayoutManager(this)

                //brand 관련 decoration 제거
                category_item_list.removeItemDecoration(brandItemDecoration)

                // A new adapter is created on each call, so the list restarts from its top.
                category_item_list.adapter = CategoryItemAdapter(this).apply {
                    setData(dataHelper.selectedGroupCode,
                            dataHelper.selectedGroupName,
                            dataHelper.selectedLargeCode,
                            dataHelper.getSelectedLarge(),
                            dataHelper.getSelectedMedium())
                }
            }
            "b" -> {
                enableToggle(true)
                category_item_list.layoutManager = GridLayoutManager(this, 2)

                //brand decoration 먼저 제거하고 추가
                category_item_list.removeItemDecoration(brandItemDecoration)
                category_item_list.addItemDecoration(brandItemDecoration)

                category_item_list.adapter = CategoryBrandAdapter().apply {
                    setData(dataHelper.getSelectedBrand(), dataHelper.getToggle())
                }
            }
            "s" -> {
                enableToggle(true)
                category_item_list.layoutManager = LinearLayoutManager(this)

                //brand 관련 decoration 제거
                category_item_list.removeItemDecoration(brandItemDecoration)

                category_item_list.adapter = CategoryShopAdapter().apply {
                    setData(dataHelper.getSelectedShop(), dataHelper.getToggle())
                }
            }
        }
    }

    private fun updateData(tab: String) {
        // No adapter yet means nothing has been drawn, so a full setData is needed.
        if (category_item_list.adapter == null) {
            setData(tab)
        } else {
            when (tab) {
                "c" -> {
                    // An adapter of another type means the list still shows a different sub tab,
                    // so it is rebuilt rather than cast.
                    if (category_item_list.adapter is CategoryItemAdapter) {
                        (category_item_list.adapter as CategoryItemAdapter).apply {
                            setData(dataHelper.selectedGroupCode,
                                    dataHelper.selectedGroupName,
                                    dataHelper.selectedLargeCode,
                                    dataHelper.getSelectedLarge(),
                                    dataHelper.getSelectedMedium())
                            // The whole list is redrawn, since the helper gives no change detail.
                            notifyDataSetChanged()
                        }
                    } else {
                        setData(tab)
                    }
                }
                "b" -> {
                    if (category_item_list.adapter is CategoryBrandAdapter) {
                        (category_item_list.adapter as CategoryBrandAdapter).apply {
                            setData(dataHelper.getSelectedBrand(), dataHelper.getToggle())
                            notifyDataSetChanged()
                        }
                    } else {
                        setData(tab)
                    }
                }
                "s" -> {
                    if (category_item_list.adapter is CategoryShopAdapter) {
                        (category_item_list.adapter as CategoryShopAdapter).apply {
                            setData(dataHelper.getSelectedShop(), dataHelper.getToggle())
                            notifyDataSetChanged()
                        }
                    } else {
                        setData(tab)
                    }
                }
            }
        }
    }

    /**
     * With a layout id, the title goes into category_tab_title of an inflated custom view, the
     * view changeTab bolds. Without one, plain tab text is set, so the sub tabs never change font.
     * A null tag is stored as an empty string.
     */
    private fun makeTab(tab: TabLayout.Tab, title: String?, tag: String?, resourceId: Int? = null): TabLayout.Tab {
        resourceId?.let {
            // The tab's own view is passed only as parent for layout params; attachToRoot is false
            // because TabLayout attaches the custom view itself.
            val customView = layoutInflater.inflate(resourceId, tab.view as ViewGroup, false)
            customView.findViewById<TextView>(R.id.category_tab_title).text = title ?: ""
            tab.customView = customView
        } ?: run {
            tab.text = title ?: ""
        }

        tab.tag = tag ?: ""
        return tab

    }

    /**
     * Click of a btn_category_group button: selects the tab of that group, as a tap on the tab
     * does. A group with no tab here changes nothing.
     */
    fun updateList(view: View, group: ContentsMainCategoryDataList.GroupData?, isInit: Boolean) {
        for (i in 0 until category_group_tab.tabCount) {
            val tab = category_group_tab.getTabAt(i)
            // A null group or grNumber yields null, which equals no tab tag because makeTab always
            // stores a non-null tag.
            if (tab?.tag?.toString() == group?.grNumber?.toString()) {
                // select() fires the group listener above, so this takes the same path as a tap.
                // If several tabs share the number, the last match ends up selected.
                tab?.select()
            }
        }
    }

    /**
     * tab 선택하면 폰트 Bold 처리
     */
    private fun changeTab(tab: TabLayout.Tab?, selected: Boolean) {
        if (tab == null) {
            return
        }

        // Only tabs built with a custom layout have this view; sub tabs return null and are
        // skipped.
        val selectedTabView: TextView? = tab.customView?.findViewById(R.id.category_tab_title)

        if (selectedTabView != null) {
            if (selected) {
                selectedTabView.typeface = Typeface.DEFAULT_BOLD
            } else {
                selectedTabView.typeface = Typeface.DEFAULT
            }
        }
    }

    private fun enableToggle(enable: Boolean) {
        if (enable) {
            toggle_button.visibility = View.VISIBLE
            // Re-read from the helper on every show, so the switch matches a toggle changed while
            // another tab was shown.
            toggle_button.isChecked = dataHelper.getToggle()
        } else {
            // INVISIBLE keeps the button's space, so the layout does not shift when switching to
            // Category.
            toggle_button.visibility = View.INVISIBLE
        }
    }


    override fun onPause() {
        super.onPause()
        // Done on every pause, so each time the activity leaves the foreground it hands this
        // screen to saveScreen.
        ScreenShotManager.getInstance(applicationContext).saveScreen(this)
    }

    override fun recodeReferer(setTrackingData: Boolean) {
        // Records the CATEGORY referer type. When setTrackingData is true, it also passes empty
        // strings to setTrackingData.
        RefererDataManager.getInstance(applicationContext).recode(RefererRecordable.RefererType.CATEGORY)
        if (setTrackingData) {
            PreferenceManager.getInstance(applicationContext).setTrackingData("", "")
        }
    }

    override fun getPageContainer(): View = category_root

    override fun getPageTitle(): String = getString(R.string.main_all_categories)

    /**
     * A fixed URI for this page, independent of the current selection.
     */
    override fun getPageUri(): String = "qoo10://category"

    /**
     * Told when all large categories of the map are folded (true) or all unfolded (false).
     */
    interface FoldEventListener {
        fun onChange(isFold: Boolean)
    }
}
