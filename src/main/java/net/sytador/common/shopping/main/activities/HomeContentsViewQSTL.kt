/*
 * Hosts a pager of category web pages between a home header and a bottom navigation bar, with a
 * floating live-cast view on top. The pager is shifted down by the header height, and scroll
 * callbacks from the adapter move it in step with the header so the content stays right under it.
 * Selecting a page saves its category code, loads that page and its neighbours, rewinds the other
 * pages to the top and fetches the live-cast list for that category. Subclasses react to selection
 * through pageSelected. bindMenuData must run before any page shows, because it is where the
 * adapter is attached to the pager.
 */
package net.sytador.common.shopping.main.activities

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.viewpager.widget.ViewPager

import com.android.volley.VolleyError
import com.nineoldandroids.view.ViewHelper
import com.nineoldandroids.view.ViewPropertyAnimator

import net.sytador.common.R
import net.sytador.common.jsonentity.LiveCastInfoList
import net.sytador.common.jsonentity.QstyleHeaderMenuList
import net.sytador.common.shopping.main.HideShowControlListener
import net.sytador.common.shopping.main.MainViewController
import net.sytador.common.shopping.main.ObservableScrollViewCallbacks
import net.sytador.common.shopping.main.QstyleWebPagerAdapter
import net.sytador.common.shopping.main.Scrollable
import net.sytador.common.utils.WriteAccessLogger
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.HomeHeaderView
import net.sytador.common.views.LiveCastFloatingView
import net.sytador.common.views.WebViewViewPager
import net.sytador.common.views.observablescrollview.ScrollState

import org.json.JSONObject

abstract class HomeContentsViewQSTL @JvmOverloads constructor(context: Context, progressBar: ProgressBar? = null) : FrameLayout(context), MainViewController {
    private val mViewPager: WebViewViewPager
    private var mLiveCastView: LiveCastFloatingView
    private val mAdapter: QstyleWebPagerAdapter
    /**
     * Full header height in pixels from resources. A translationY of this value means the header
     * is fully shown; 0 means it is fully hidden.
     */
    private var headerHeight: Float = 0F

    init {
        headerHeight = context.resources.getDimension(R.dimen.home_qstl_header_total_height)

        LayoutInflater.from(context).inflate(R.layout.view_qstyle_main, this, true)

        mViewPager = findViewById(R.id.view_pager)
        mLiveCastView = findViewById(R.id.live_cast_view)

        mAdapter = QstyleWebPagerAdapter(context)

        mAdapter.setViewPager(mViewPager)

        // The pager sits below the header through translationY, not through a top margin. Margins
        // are zeroed so the offset comes only from the translation; resetFlags repeats these same
        // steps.
        val params = mViewPager.layoutParams as MarginLayoutParams
        ViewHelper.setTranslationY(mViewPager, headerHeight)
        params.setMargins(0, 0, 0, 0)
        mViewPager.layoutParams = params

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // 선택된 페이지 저장
                val preference = PreferenceManager.getInstance(context)
                // Saves the category code of the newly selected page in preferences.
                preference.mainCategoryCode = mAdapter.getCategoryCode(position)

                mAdapter.loadContentSelectedPosition(position)
                // Neighbours are preloaded. On the first or last page these indices fall outside 0
                // until count and are still passed to loadContent unchanged.
                mAdapter.loadContent(position - 1)
                mAdapter.loadContent(position + 1)

                pageSelected(position)

                val ctgCode = mAdapter.getCategoryCode(position)
                // A null or empty code hides the live-cast view instead of sending a request.
                if (!TextUtils.isEmpty(ctgCode)) {
                    loadLiveCast(ctgCode)
                } else {
                    enableLiveCast(false)
                }

                // 다른 탭은 top 으로 자동 스크롤.
                for (i in 0 until mAdapter.count) {
                    // Every page except the selected one is rewound to the top, so returning to it
                    // later starts from the top.
                    if (position != i) {
                        mAdapter.scrollTop(i)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // One tracking call per construction of this view, with every extra field left empty.
        WriteAccessLogger.requestTrackingAPI(context, "579", "", "", "", "")
    }

    override fun bindMenuData(data: QstyleHeaderMenuList?) {
        // The offscreen limit equals the menu size, so every page stays alive. With null data it
        // falls back to 7.
        mViewPager.offscreenPageLimit = data?.size ?: 7
        mAdapter.setData(data)
        // The adapter is attached only after setData, so the pager reads the new page count.
        mViewPager.adapter = mAdapter
    }

    override fun setHeaderBottomView(header: HomeHeaderView, bottom: BottomNavigationView) {
        mAdapter.setHeaderBottomViews(header, bottom, object : HideShowControlListener {
            override fun onScrollChanged(dy: Int, firstScroll: Boolean, dragging: Boolean) {}

            override fun onUpOrCancelMotionEvent(scrollState: ScrollState) {}

            override fun onDownMotionEvent() {}

            override fun onTranslateHeader(translate: Float) {
                // The pager follows the header. For example, with a header of 150 and translate
                // -60, the pager moves to 90, its top staying level with the header's bottom edge.
                val translateY = headerHeight + translate
                ViewHelper.setTranslationY(mViewPager, translateY)
            }

            override fun onTranslateBottom(translate: Float) {}

            override fun onAnimHeader(translate: Float) {
                // A translate of 0 means the header is being shown, so the pager slides back to
                // headerHeight; any other value slides it to 0. The running animation is cancelled
                // first so that two animations do not fight over translationY.
                if (translate == 0f) {
                    ViewPropertyAnimator.animate(mViewPager).cancel()
                    ViewPropertyAnimator.animate(mViewPager).translationY(headerHeight).setDuration(200).start()
                } else {
                    ViewPropertyAnimator.animate(mViewPager).cancel()
                    ViewPropertyAnimator.animate(mViewPager).translationY(0f).setDuration(200).start()
                }
            }

            override fun onAnimBottom(translate: Float) {}

            override fun onScrollEnded() {
                // After 500 ms, the current page is checked. If it is away from the top, at the
                // bottom and not being dragged, the header is hidden at -headerHeight, and the
                // pager and the bottom bar return to 0. Each animation starts only if that view is
                // not already at its target.
                mViewPager.postDelayed(object : Runnable {
                    override fun run() {
                        val scrollable = mAdapter.getScrollController(mViewPager.currentItem)
                        if (scrollable != null && !scrollable.isReachedTop() && scrollable.isReachedBottom() && !scrollable.isDragging) {
                            if (ViewHelper.getTranslationY(mViewPager) != 0f)
                                ViewPropertyAnimator.animate(mViewPager).translationY(0f).setDuration(200).start()
                            if (ViewHelper.getTranslationY(header) != -headerHeight)
                                ViewPropertyAnimator.animate(header).translationY(-headerHeight).setDuration(200).start()
                            if (ViewHelper.getTranslationY(bottom) != 0f)
                                ViewPropertyAnimator.animate(bottom).translationY(0f).setDuration(200).start()
                        }
                    }
                }, 500)
            }

            override fun onScrollFinished(isBottom: Boolean) {}
        })
    }

    override fun getView(): View {
        return this
    }

    override fun setViewListener(viewListener: HomeContentsView.ViewListener?) {
    }

    override fun setScrollCallbackListener(mViewController: ObservableScrollViewCallbacks?) {
    }

    override fun requestNewsAPi() {
    }

    /**
     * No Scrollable is exposed by this view, so callers always get null.
     */
    override fun getScrollable(): Scrollable? {
        return null
    }

    override fun showLoading() {
    }

    override fun scrollTop() {
        mAdapter.scrollTop(mViewPager.currentItem)
    }

    private fun reLoadWebPages() {
        mAdapter.reLoadWebPages()
    }

    /**
     * Both load variants reload the web pages in the same way; nothing here tells the cached path
     * from the uncached one.
     */
    override fun loadMainContentsWithoutCache() {
        reLoadWebPages()
    }

    override fun loadMainContents() {
        reLoadWebPages()
    }

    /**
     * Restores the starting layout: the pager is offset by the full header height with zero
     * margins, as in init.
     */
    override fun resetFlags() {
        val params = mViewPager.layoutParams as MarginLayoutParams
        ViewHelper.setTranslationY(mViewPager, headerHeight)
        params.setMargins(0, 0, 0, 0)
        mViewPager.layoutParams = params
    }

    /**
     * withCache is not read here. Only the live cast is refreshed, and it uses the first category
     * (index 0), not the current page.
     */
    override fun resetHome(withCache: Boolean) {
        val ctgCode = mAdapter.getCategoryCode(0)
        if (!TextUtils.isEmpty(ctgCode)) {
            loadLiveCast(ctgCode)
        } else {
            enableLiveCast(false)
        }
    }

    override fun updateGender(gender: String?) {
        reLoadWebPages()
    }

    /**
     * startTimer resumes the adapter, while stopTimer below does nothing.
     */
    override fun startTimer() {
        mAdapter.onResume()
    }

    override fun stopTimer() {
    }

    override fun setViewPagerPosition(position: Int) {
        // Scrolls with animation. If the position changes, the pager's onPageSelected runs the
        // selection work set up in init.
        mViewPager.setCurrentItem(position, true)
    }

    override fun onDestroy() {
    }

    /**
     * Posts the on-air live-cast request with ctg_code set to code. A non-empty result fills and
     * shows the view. A null or empty result, or a network error, hides it. The request is tagged
     * with this view so the queue can cancel it by that tag.
     */
    private fun loadLiveCast(code: String?) {
        if (!TextUtils.isEmpty(code)) {
            val gsonRequest = VolleyRequestHelper.getInstance().createGsonRequest(LiveCastInfoList::class.java,
                    VolleyRequestHelper.getOpenAPIFullUrl("GetQStyle20AppOnAirLiveCastList_570"), CommJsonObject().apply { insert("ctg_code", code) } as JSONObject?,
                    object : GsonResponseListener<LiveCastInfoList>(context) {
                        override fun onResult(item: LiveCastInfoList?) {
                            if (item != null && item.size > 0) {
                                mLiveCastView.setLiveCastData(item)
                                enableLiveCast(true)
                            } else {
                                enableLiveCast(false)
                            }
                        }
                    },
                    object : CommNetWorkErrorListener() {
                        override fun onNetworkError(error: VolleyError) {
                            enableLiveCast(false)
                        }
                    })

            gsonRequest.tag = this
            VolleyRequestHelper.getVolleyRequestQueue().add(gsonRequest)
        } else {
            enableLiveCast(false)
        }
    }

    private fun enableLiveCast(enable: Boolean) {
        if (enable) {
            mLiveCastView.setVisibility(true)
        } else {
            mLiveCastView.setVisibility(false)
        }
    }

    /**
     * Called on each page selection, after the page and its neighbours are loaded and before the
     * live-cast request.
     */
    abstract fun pageSelected(position: Int)
}
