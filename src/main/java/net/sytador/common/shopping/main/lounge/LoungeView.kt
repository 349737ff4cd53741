/*
 * Shows a floating lounge event banner above the main screen and opens the event page when the
 * banner is tapped. loadEventInfo reads the ContentsEventInfo5 contents on an IO thread and, on
 * the main thread, keeps only events whose date window covers the current time. It takes the first
 * event after BannerSortHelper sorting and passes it to update unless its image URL is already
 * recorded. update sizes and masks the banner, records the version, ship-to nation and image URL
 * in the shared LoungeViewData, and enables showing. The show and dismiss methods only act on
 * loungeContainer's visibility, gated by isShowAble.
 */
package net.sytador.common.shopping.main.lounge

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.ContentsEventInfo5
import net.sytador.common.utils.AnimationEndListener
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.QDateUtil
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.managers.BannerSortHelper
import net.sytador.qlibrary.contents.ContentsLoadData
import net.sytador.qlibrary.contents.ContentsManager
import net.sytador.qlibrary.contents.OnContentsManagerListener
import net.sytador.qlibrary.utils.UriHelper

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class LoungeView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the masked banner bitmap; clicks on it open eventUrl.
     */
    private val image: ImageView

    /**
     * The view that is shown, hidden and scaled by the animations; image and btnClose only trigger
     * state changes.
     */
    private val loungeContainer: FrameLayout
    private val btnClose: ImageView
    /**
     * Height-to-width factor used when the banner size has to be derived from the screen width.
     */
    private val ratio = 1.12.toFloat()

    /**
     * Starting target of the banner click, replaced in update by the event URL with its banner_no
     * parameter added.
     */
    private var eventUrl = if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
        AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Event/Funzone.aspx"
    } else {
        AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Event/Funzone.aspx"
    }

    private var imageWidth: Int = 0
    private var imageHeight: Int = 0

    /**
     * Gate for every show path; false until update loads a banner or setShowAble/dismiss(Boolean)
     * sets it.
     */
    private var isShowAble = false
    /**
     * Horizontal pixel position the banner is centred on, set by the host before update runs.
     */
    private var loungeViewPosition: Int = 0

    /**
     * Shared record of the last shown contents version, ship-to nation and banner URLs, read from
     * LoungeDataHelper and written back after each load.
     */
    private var loungeViewData: LoungeViewData? = null

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_main_lounge, this, true)

        loungeContainer = findViewById<View>(R.id.loungeContainer) as FrameLayout
        image = findViewById<View>(R.id.image) as ImageView
        btnClose = findViewById<View>(R.id.btnClose) as ImageView

        // Clearing isShowAble keeps later show or showWithAnimation calls from bringing the banner
        // back until it is enabled again.
        btnClose.setOnClickListener {
            isShowAble = false
            dismissWithAnimation()
        }

        // Hides without animation before leaving, so the banner is already gone when the user
        // returns.
        image.setOnClickListener {
            isShowAble = false
            dismiss()
            AppUtils.startActivityWithUrl(context, eventUrl)
        }

        loungeViewData = LoungeDataHelper.getInstance().loungeViewData
    }

    fun setLoungeViewPosition(position: Int) {
        loungeViewPosition = position
    }

    /**
     * Work is posted to the image view so measuring and layout happen after the view is attached.
     */
    fun update(eventInfo: FloatingEventInfoData, version: String, isShow: Boolean) {
        image.post {
            // 프레임 layout 사이즈 재설정
            image.measure(0, 0)
            imageWidth = image.measuredWidth
            imageHeight = image.measuredHeight

            // When measuring gives no size, the width falls back to a quarter of the screen; on a
            // 1080 px screen that is 270 px wide and 302 px high (270 × 1.12 = 302.4, truncated).
            if (imageWidth == 0 || imageHeight == 0) {
                // 네비게이션 개수만큼
                imageWidth = context.resources.displayMetrics.widthPixels / 4
                imageHeight = (imageWidth * ratio).toInt()
            }

            // loungeViewPosition 기준 중앙에 위치
            translationX = (loungeViewPosition - imageWidth / 2.toFloat())
            Qoo10ImageLoader.getInstance().loadImage(eventInfo.eventBannerImageUrl, CommApplication.getUniversalDisplayImageOptions(), object : ImageLoadingListener {
                override fun onLoadingStarted(s: String?, view: View?) {}
                override fun onLoadingCancelled(s: String?, view: View?) {}
                // A failed load leaves isShowAble and the stored data unchanged, so nothing is
                // shown.
                override fun onLoadingFailed(s: String?, view: View?, failReason: FailReason?) {}

                override fun onLoadingComplete(s: String?, view: View?, loadedImage: Bitmap?) {
                    if (loadedImage != null) {
                        val mask = BitmapFactory.decodeResource(context.resources, R.drawable.main_img_bnr_mask)
                        setImageMask(image, loadedImage, mask, imageWidth, imageHeight)

                        loungeViewData?.let { data ->
                            data.contentsVersion = version
                            data.contentsShipTo = AppUtils.getFirstShipToNation(context)
                            // Recording the URL makes loadEventInfo skip this same banner next
                            // time, until a new contents version clears the list.
                            data.contentsURl.add(eventInfo.eventBannerImageUrl)
                        }

                        LoungeDataHelper.getInstance().loungeViewData = loungeViewData

                        eventUrl = UriHelper(eventInfo.eventUrl).apply {
                            addParameter("banner_no", eventInfo.bannerNo, false)
                        }.uri.toString()

                        isShowAble = true

                        // When isShow is false the banner is only made ready; a later show or
                        // showWithAnimation call displays it.
                        if (isShow) {
                            showWithAnimation()
                        }
                    }
                }
            })
        }
    }

    /**
     * forceView is passed to update as isShow, choosing whether the banner animates in as soon as
     * it loads.
     */
    fun loadEventInfo(forceView: Boolean) {
        Observable.create<ContentsEventInfo5> { subscriber ->
            try {
                ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsEventInfo5", "Contents.json", ContentsEventInfo5::class.java, object : OnContentsManagerListener {
                    // The listener may be called more than once; a value is only emitted once
                    // loadedData says it is the last version, or when no data was loaded.
                    override fun <T : Any?> onContentsLoaded(isNewContents: Boolean, listenerCallCount: Int, loadedData: ContentsLoadData?, parsingObject: T) {
                        var eventInfo: ContentsEventInfo5? = null

                        if (loadedData != null) {
                            loungeViewData?.let {
                                // Both comparisons ignore case.
                                val isEqualVersion = it.contentsVersion.equals(loadedData.contentsVersion, ignoreCase = true)
                                val isEqualShipTo = it.contentsShipTo.equals(AppUtils.getFirstShipToNation(context), ignoreCase = true)

                                // 버전과 shipTo가 동일하면 업데이트 하지 않음
                                if (!(isEqualVersion && isEqualShipTo)) {
                                    // 버전이 동일하지 않은 경우 저장된 URL 기록 삭제
                                    if (!isEqualVersion) {
                                        it.contentsURl = ArrayList()
                                    }

                                    eventInfo = parsingObject as? ContentsEventInfo5
                                    eventInfo?.contentsVersion = loadedData.contentsVersion
                                }
                            }

                            if (loadedData.isLastVersionContents) {
                                subscriber.onNext(eventInfo)
                                subscriber.onCompleted()
                            }
                        } else {
                            subscriber.onNext(null)
                            subscriber.onCompleted()
                        }
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
                // On an exception the stream completes without a value, so no banner is loaded.
                subscriber.onCompleted()
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<ContentsEventInfo5?> {
                    override fun call(eventInfo: ContentsEventInfo5?) {
                        // A missing or empty qloungeList skips the banner entirely.
                        if (eventInfo?.qloungeList != null && eventInfo.qloungeList.size > 0) {
                            val filteredEvent = ArrayList<FloatingEventInfoData>()

                            for (qloungeInfo in eventInfo.qloungeList) {
                                qloungeInfo?.let {
                                    // 현재 시간이 이벤트 시간에 해당하지 않으면 패스
                                    if (isEventTime(qloungeInfo.eventStartDate, qloungeInfo.eventEndDate)) {
                                        filteredEvent.add(qloungeInfo)
                                    }
                                }
                            }

                            if (filteredEvent.size > 0) {
                                // Only the first entry of the sorted list is used; the other
                                // active events are ignored.
                                val bannerSortHelper = BannerSortHelper<FloatingEventInfoData>(context, ArrayList(filteredEvent))

                                if (bannerSortHelper.sortedList.size > 0) {
                                    val sortedEvent = bannerSortHelper.sortedList[0] as FloatingEventInfoData

                                    var isLoaded = false
                                    loungeViewData?.let {
                                        // Case-insensitive match against every URL recorded for
                                        // the current version; one match is enough to skip the
                                        // reload.
                                        if (it.contentsURl != null && it.contentsURl.size > 0) {
                                            for (contentsUrl in it.contentsURl) {
                                                if (contentsUrl.equals(sortedEvent.eventBannerImageUrl, ignoreCase = true)) {
                                                    isLoaded = true
                                                }
                                            }
                                        }
                                    }

                                    if (!isLoaded) {
                                        // 패키지 구분
                                        if (!AppUtils.isQStylePackage(context)) {
                                            update(sortedEvent, eventInfo.contentsVersion, forceView)
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Both ends of the window count as active; an empty start or end date makes the event
     * inactive.
     */
    private fun isEventTime(eventstartdate: String, eventenddate: String): Boolean {
        return if (TextUtils.isEmpty(eventstartdate) || TextUtils.isEmpty(eventenddate)) {
            false
        } else {
            val startDate = QDateUtil.getMSTime(eventstartdate)
            val endDate = QDateUtil.getMSTime(eventenddate)
            val curDate = System.currentTimeMillis()

            // Example: start 1000 ms, end 5000 ms, now 5000 ms is still active; now 5001 ms is
            // not.
            startDate <= curDate && curDate <= endDate
        }
    }

    /**
     * The composite is built at the given width and height, which update passes in from the
     * measured or derived banner size.
     */
    fun setImageMask(imageView: ImageView, imageBitmap: Bitmap, maskBitmap: Bitmap, imageWidth: Int, imageHeight: Int) {
        imageView.setImageBitmap(ImageUtils.compositeDrawableWithMask(imageBitmap, maskBitmap, imageWidth, imageHeight))
    }

    fun setShowAble(showAble: Boolean) {
        isShowAble = showAble
    }

    /**
     * Grows from nothing to full size about the bottom centre (pivot at 0.5 width, 1.0 height), so
     * the banner appears to rise from its anchor, with a slight overshoot.
     */
    private fun startShowAnimation() {
        // 생성 및 아래쪽 스케일 변경, 0.2 sec 동안
        val scaleAnimation = ScaleAnimation(
                0f, 1f,
                0f, 1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 1.0f
        )
        scaleAnimation.interpolator = OvershootInterpolator()
        scaleAnimation.duration = 200
        loungeContainer.startAnimation(scaleAnimation)
    }

    /**
     * Shrinks to nothing about the same bottom-centre pivot; hiding the container is left to the
     * listener.
     */
    private fun startDismissAnimation(listener: Animation.AnimationListener) {
        // 소멸 및 아래쪽 스케일 변경, 0.2 sec 동안
        val scaleAnimation = ScaleAnimation(
                1f, 0f, 1f, 0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 1.0f)

        scaleAnimation.interpolator = AccelerateDecelerateInterpolator()
        scaleAnimation.duration = 200
        scaleAnimation.setAnimationListener(listener)

        loungeContainer.startAnimation(scaleAnimation)
    }

    private fun isLoungeVisible(): Boolean = loungeContainer.visibility == View.VISIBLE

    // 애니매이션 없이 생성
    fun show() {
        if (isShowAble) {
            loungeContainer.visibility = View.VISIBLE
        }
    }

    // 애니매이션과 함께 생성
    fun showWithAnimation() {
        // Checking visibility first keeps a second call from restarting the grow animation on a
        // banner already showing.
        if (isShowAble && !isLoungeVisible()) {
            loungeContainer.visibility = View.VISIBLE
            startShowAnimation()
        }
    }

    // 애니매이션과 함께 소멸
    fun dismissWithAnimation() {
        // Hides the container only when the shrink animation ends, so the banner stays visible
        // while it shrinks.
        dismissWithAnimation(object : AnimationEndListener() {
            override fun onAnimEnd(animation: Animation?) {
                loungeContainer.visibility = View.GONE
            }
        })
    }

    /**
     * The caller's listener must hide the container itself; this overload leaves visibility
     * unchanged.
     */
    fun dismissWithAnimation(listener: Animation.AnimationListener) {
        startDismissAnimation(listener)
    }

    // 애니매이션 없이 소멸
    fun dismiss() {
        // Leaves isShowAble as it is, so a later show call can display the banner again.
        loungeContainer.visibility = View.GONE
    }

    /**
     * Sets the show gate and hides at once, so a later show call works only if showAble was true.
     */
    fun dismiss(showAble: Boolean) {
        isShowAble = showAble
        loungeContainer.visibility = View.GONE
    }
}
