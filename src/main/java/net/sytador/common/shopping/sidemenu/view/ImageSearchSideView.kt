/*
 * Hosts a vertical list of image-search categories inside a side drawer, passing data and title
 * updates straight to ImageSearchSideAdapter. Both constructors inflate the same layout and wire
 * the RecyclerView to one adapter instance. After setDrawerLayout is called, each opening of the
 * drawer asks the adapter for user order data and redraws the whole list. The same drawer is
 * handed to the adapter and, if the layout contains it, to the profile view.
 */
package net.sytador.common.shopping.sidemenu.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.shopping.sidemenu.ImageSearchSideAdapter
import net.sytador.common.shopping.sidemenu.search.SearchSideItemDecoration
import net.sytador.common.views.QDrawerLayout
import net.sytador.common.views.SideDrawerLayout

class ImageSearchSideView : LinearLayout {

    private lateinit var mDrawerLayout: SideDrawerLayout
    /**
     * Created by a property initializer, which runs before either constructor body, so the adapter
     * already exists when the body attaches it to the RecyclerView.
     */
    private var mAdapter: ImageSearchSideAdapter = ImageSearchSideAdapter(context)


    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_sidemenu_layout, this, true)

        // consume touches so they do not reach the views underneath
        setOnTouchListener { _, _ -> true }
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        // The same RecyclerView is looked up again for each setting; each lookup returns the view
        // inflated just above.
        findViewById<RecyclerView>(R.id.side_image_search_recycler).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.side_image_search_recycler).setHasFixedSize(false)
        findViewById<RecyclerView>(R.id.side_image_search_recycler).addItemDecoration(SearchSideItemDecoration())
        findViewById<RecyclerView>(R.id.side_image_search_recycler).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.side_image_search_recycler).adapter = mAdapter
    }

    /**
     * Used when the view is inflated from XML; it repeats the code-only constructor's setup step
     * for step, so a change to one body must also be made in the other.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_sidemenu_layout, this, true)

        // consume touches so they do not reach the views underneath
        setOnTouchListener { _, _ -> true }
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.side_image_search_recycler).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.side_image_search_recycler).setHasFixedSize(false)
        findViewById<RecyclerView>(R.id.side_image_search_recycler).addItemDecoration(SearchSideItemDecoration())
        findViewById<RecyclerView>(R.id.side_image_search_recycler).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.side_image_search_recycler).adapter = mAdapter
    }

    /**
     * A null list is ignored and the adapter keeps whatever categories it showed before.
     */
    fun setCategoryData(resultData: List<CategorySearchResult>?) {
        resultData?.run {
            mAdapter.setCategoryData(this)
        }
    }

    fun setTitleText(title: String, addSearchResult: Boolean) {
        mAdapter.setTitle(title, addSearchResult)
    }

    /**
     * Must be called before anything reads mDrawerLayout, since the lateinit field is assigned
     * only here.
     */
    fun setDrawerLayout(drawerLayout: SideDrawerLayout) {
        mDrawerLayout = drawerLayout
        mDrawerLayout.setDrawerListener(object : QDrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerOpened(drawerView: View) {
                // Runs on every opening, not just the first, so the list is refreshed each time
                // the drawer is shown.
                mAdapter.requestUserOrderData()
                mAdapter.notifyDataSetChanged()
            }

            override fun onDrawerClosed(drawerView: View) {
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })
        mAdapter.setDrawer(mDrawerLayout)

        // The safe call skips this step when the inflated layout has no view with this id.
        findViewById<SideMenuProfileView>(R.id.main_side_profile_view)?.setDrawer(mDrawerLayout)
    }

}
