// Views of layout shopping_activity_qbox_setting, as the kotlin-android-extensions plugin gave them
// (plain extension properties over findViewById).
package kotlinx.android.synthetic.main.shopping_activity_qbox_setting

import android.app.Activity
import net.sytador.common.R
import net.sytador.common.shopping.todaysmenu.TodayListView
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.CommSettingView
import net.sytador.common.views.HeaderNavigationView
import net.sytador.common.views.TodayDrawerLayout

val Activity.today_drawer_layout: TodayDrawerLayout get() = findViewById(R.id.today_drawer_layout)
val Activity.header_layout: HeaderNavigationView get() = findViewById(R.id.header_layout)
val Activity.setting_view: CommSettingView get() = findViewById(R.id.setting_view)
val Activity.bottom_view: BottomNavigationView get() = findViewById(R.id.bottom_view)
val Activity.right_side_today_list_view: TodayListView get() = findViewById(R.id.right_side_today_list_view)
