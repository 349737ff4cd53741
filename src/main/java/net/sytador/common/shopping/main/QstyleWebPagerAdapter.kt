/*
 * Supplies a ViewPager with one WebView page per menu entry, each wrapped in a WebPagerViewHolder
 * built from that entry's action URL. The holders are kept in a map keyed by page position, and
 * the public helpers use that map to scroll, load, reload, resume or query a page. setData must
 * run before the pager asks for a count. setViewPager and setHeaderBottomViews must run before
 * pages are instantiated.
 */
package net.sytador.common.shopping.main

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import net.sytador.common.jsonentity.MobileAppContents
import net.sytador.common.jsonentity.QstyleHeaderMenuList
import net.sytador.common.newweb.WebPagerViewHolder
import net.sytador.common.utils.WebViewPagingCallback
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.HomeHeaderView
import net.sytador.common.views.WebViewViewPager

class QstyleWebPagerAdapter(private val mContext: Context) : PagerAdapter() {
    private var mMenuData: QstyleHeaderMenuList? = null
    private var mViewPager: WebViewViewPager? = null
    private var mHeaderView: HomeHeaderView? = null
    private var mBottomView: BottomNavigationView? = null
    private var mScrollCallback: HideShowControlListener? = null

    /**
     * Maps each page position to the holder most recently created for it; helpers for positions
     * not yet instantiated find nothing here.
     */
    private var mHolderMap: HashMap<Int, WebPagerViewHolder>? = HashMap()

    fun setViewPager(viewPager: WebViewViewPager?) {
        mViewPager = viewPager
    }

    fun setHeaderBottomViews(header: HomeHeaderView?, bottom: BottomNavigationView?, listener: HideShowControlListener?) {
        mHeaderView = header
        mBottomView = bottom
        mScrollCallback = listener
    }

    /**
     * Throws if setData has not been called; setData turns a null list into an empty one.
     */
    override fun getCount(): Int = mMenuData!!.size

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * The header, bottom bar and scroll callback are force-unwrapped here, so setHeaderBottomViews
     * must have supplied all three.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val actionUrl = (mMenuData!![position] as MobileAppContents).action
        val holder = WebPagerViewHolder(mContext, actionUrl)
        holder.initScrollController(mHeaderView!!, mBottomView!!, mScrollCallback!!)
        // Only the first two pages load their URL at creation; later pages wait for loadContent.
        if (position < 2)
            holder.loadUrl()

        container.addView(holder.contentView)

        if (mHolderMap == null) {
            mHolderMap = HashMap()
        }

        // The holder was created just above, so this check passes and the map always takes the
        // newest holder for the position.
        if (!mHolderMap!!.containsValue(holder)) {
            mHolderMap!![position] = holder
        }

        // The page's WebView can turn pager swiping on or off, for example while it handles its
        // own horizontal gestures.
        holder.webView.setTestCallBack(WebViewPagingCallback {
            if (mViewPager != null) {
                mViewPager!!.setPagingEnabled(it)
            }
        })

        return holder.contentView
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    fun setData(data: QstyleHeaderMenuList?) {
        mMenuData = data
        if (mMenuData == null) {
            mMenuData = QstyleHeaderMenuList()
        }
    }

    fun scrollTop(position: Int) {
        if (mHolderMap!!.containsKey(position)) {
            mHolderMap!![position]!!.scrollTop()
        }
    }

    fun loadContent(pos: Int) {
        if (mHolderMap!!.containsKey(pos) && !mHolderMap!![pos]!!.isLoaded) {
            mHolderMap!![pos]!!.loadUrl()
        }
    }

    /**
     * Loads the page if it has not loaded yet; a page that is already loaded is reloaded only when
     * it reports itself as a QLounge page.
     */
    fun loadContentSelectedPosition(pos: Int) {
        loadContent(pos)

        if (mHolderMap!!.containsKey(pos) && mHolderMap!![pos]!!.isLoaded) {
            if (mHolderMap!![pos]!!.isQLoungePage()) {
                mHolderMap!![pos]!!.loadUrl()
            }
        }
    }

    /**
     * Throws if no holder exists for pos or the holder has no scroll controller.
     */
    fun getScrollController(pos: Int): HideShowScrollController = mHolderMap!![pos]!!.scrollController!!

    /**
     * Reloads only the pages that have already loaded once; pages not yet loaded stay unloaded.
     */
    fun reLoadWebPages() {
        if (mHolderMap != null) {
            for (position in mHolderMap!!.keys) {
                if (mHolderMap!![position]!!.isLoaded) {
                    mHolderMap!![position]!!.loadUrl()
                }
            }
        }
    }

    /**
     * Returns an empty string when the position has no holder or the holder has no category code.
     */
    fun getCategoryCode(position: Int): String {
        if (mHolderMap != null && mHolderMap!![position] != null) {
            val categoryCode = mHolderMap!![position]!!.categoryCode
            if (categoryCode != null) {
                return categoryCode
            }
        }
        return ""
    }

    /**
     * Resumes only the WebView at position 0, both its state and its timers.
     */
    fun onResume() {
        mHolderMap?.get(0)?.webView?.onResume()
        mHolderMap?.get(0)?.webView?.resumeTimers()
    }
}
