// Views of layout view_search_filter inside a view, as the kotlin-android-extensions plugin gave them
// (plain extension properties over findViewById).
package kotlinx.android.synthetic.main.view_search_filter.view

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import net.sytador.common.R

val View.btn_sort: View get() = findViewById(R.id.btn_sort)
val View.btn_view_type: ImageButton get() = findViewById(R.id.btn_view_type)
val View.btn_filter: ImageButton get() = findViewById(R.id.btn_filter)
val View.btn_qprime: ImageButton get() = findViewById(R.id.btn_qprime)
val View.btn_coupon: ImageButton get() = findViewById(R.id.btn_coupon)
val View.btn_free: ImageButton get() = findViewById(R.id.btn_free)
val View.btn_storepic: ImageButton get() = findViewById(R.id.btn_storepic)
val View.btn_category_container: View get() = findViewById(R.id.btn_category_container)
val View.btn_category: TextView get() = findViewById(R.id.btn_category)
val View.btn_category_line: View get() = findViewById(R.id.btn_category_line)
val View.img_btn_category: ImageButton get() = findViewById(R.id.img_btn_category)
val View.img_btn_category_show: ImageButton get() = findViewById(R.id.img_btn_category_show)
val View.category_layout: View get() = findViewById(R.id.category_layout)
val View.category_filter_divider: View get() = findViewById(R.id.category_filter_divider)
