// Views of layout activity_search_group, as the kotlin-android-extensions plugin gave them
// (plain extension properties over findViewById).
package kotlinx.android.synthetic.main.activity_search_group

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import net.sytador.common.R
import net.sytador.common.shopping.main.ObservableRecyclerView
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView
import net.sytador.common.shopping.search.view.SearchFilterView
import net.sytador.common.shopping.todaysmenu.TodayListView
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.CommLoadingView
import net.sytador.common.views.MainSearchHeaderView
import net.sytador.common.views.SideDrawerLayout
import net.sytador.common.views.SwipeLayoutView
import net.sytador.common.views.TodayDrawerLayout

val Activity.today_drawer_layout: TodayDrawerLayout get() = findViewById(R.id.today_drawer_layout)
val Activity.drawerLayout: SideDrawerLayout get() = findViewById(R.id.drawerLayout)
val Activity.leftMenu: HomeSideMenuView get() = findViewById(R.id.leftMenu)
val Activity.header_layout: MainSearchHeaderView get() = findViewById(R.id.header_layout)
val Activity.search_filter_view: SearchFilterView get() = findViewById(R.id.search_filter_view)
val Activity.swipe_refresh_layout: SwipeLayoutView get() = findViewById(R.id.swipe_refresh_layout)
val Activity.recyclerView: ObservableRecyclerView get() = findViewById(R.id.recyclerView)
val Activity.loadingLayout: CommLoadingView get() = findViewById(R.id.loadingLayout)
val Activity.error_view: RelativeLayout get() = findViewById(R.id.error_view)
val Activity.scroll_top_button: ImageButton get() = findViewById(R.id.scroll_top_button)
val Activity.bottom_view: BottomNavigationView get() = findViewById(R.id.bottom_view)
val Activity.view_added_wish: FrameLayout get() = findViewById(R.id.view_added_wish)
val Activity.today_list_view: TodayListView get() = findViewById(R.id.today_list_view)
