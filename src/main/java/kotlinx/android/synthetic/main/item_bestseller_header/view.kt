// Views of layout item_bestseller_header inside a view, as the kotlin-android-extensions plugin gave
// them (plain extension properties over findViewById).
package kotlinx.android.synthetic.main.item_bestseller_header.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R

val View.category_btn_scroll_layout: RecyclerView get() = findViewById(R.id.category_btn_scroll_layout)
