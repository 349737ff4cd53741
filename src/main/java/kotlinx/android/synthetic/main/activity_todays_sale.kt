// Views of layout activity_todays_sale, as the kotlin-android-extensions plugin gave them
// (plain extension properties over findViewById).
package kotlinx.android.synthetic.main.activity_todays_sale

import android.app.Activity
import android.widget.ImageButton
import android.widget.RelativeLayout
import net.sytador.common.R
import net.sytador.common.shopping.main.ObservableRecyclerView
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView
import net.sytador.common.shopping.todaysmenu.TodayListView
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.CommLoadingView
import net.sytador.common.views.HeaderNavigationView
import net.sytador.common.views.SideDrawerLayout
import net.sytador.common.views.SwipeLayoutView
import net.sytador.common.views.TodayDrawerLayout

val Activity.today_drawer_layout: TodayDrawerLayout get() = findViewById(R.id.today_drawer_layout)
val Activity.drawer_layout_total: SideDrawerLayout get() = findViewById(R.id.drawer_layout_total)
val Activity.root_layout: RelativeLayout get() = findViewById(R.id.root_layout)
val Activity.header_view: HeaderNavigationView get() = findViewById(R.id.header_view)
val Activity.swipe_refresh_layout: SwipeLayoutView get() = findViewById(R.id.swipe_refresh_layout)
val Activity.today_sale_recycler_view: ObservableRecyclerView get() = findViewById(R.id.today_sale_recycler_view)
val Activity.error_view: RelativeLayout get() = findViewById(R.id.error_view)
val Activity.loading_layout: CommLoadingView get() = findViewById(R.id.loading_layout)
val Activity.scroll_top_button: ImageButton get() = findViewById(R.id.scroll_top_button)
val Activity.bottom_view: BottomNavigationView get() = findViewById(R.id.bottom_view)
val Activity.left_menu_total: HomeSideMenuView get() = findViewById(R.id.left_menu_total)
val Activity.today_list_view: TodayListView get() = findViewById(R.id.today_list_view)
