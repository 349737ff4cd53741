// Views of layout activity_qstyle_category_map, as the kotlin-android-extensions plugin gave them
// (plain extension properties over findViewById).
package kotlinx.android.synthetic.main.activity_qstyle_category_map

import android.app.Activity
import android.view.View
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import net.sytador.common.R

val Activity.category_root: View get() = findViewById(R.id.category_root)
val Activity.category_cancel_btn: View get() = findViewById(R.id.category_cancel_btn)
val Activity.category_group_tab: TabLayout get() = findViewById(R.id.category_group_tab)
val Activity.category_sub_tab: TabLayout get() = findViewById(R.id.category_sub_tab)
val Activity.category_item_list: RecyclerView get() = findViewById(R.id.category_item_list)
val Activity.toggle_button: ToggleButton get() = findViewById(R.id.toggle_button)
