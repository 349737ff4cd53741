/*
 * Full-screen, focusable PopupWindow that shows an image and a text, then animates the image away
 * and dismisses itself. setAnimation builds one ObjectAnimator from the current mDuration, mDeltaX
 * and mDeltaY, so those must be set before it. startAnimation attaches a listener that forwards
 * start and end to mListener and dismisses the window when the animation ends or is cancelled. If
 * no animator was built, startAnimation dismisses the window at once.
 */
package net.sytador.common.views

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView

import net.sytador.common.R

class AnimationPopupView(private val mContext: Context) : PopupWindow() {

    private val mPopupImage: FrameLayout
    private  val mPopupText: TextView

    private var mAnimator: ObjectAnimator? = null
    private var mDuration: Long = 500
    private var mDeltaX = 0f
    private var mDeltaY = 0f
    private var mListener: PopupAnimationListener? = null

    init {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.view_toast, null)

        mPopupImage = popupView.findViewById<FrameLayout>(R.id.popup_image)
        mPopupText = popupView.findViewById<TextView>(R.id.popup_text)

        // MATCH_PARENT in both directions makes the window cover the screen, so the layout
        // positions the image.
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT

        isFocusable = true
        setContentView(popupView)
    }

    fun setAnimation(animType: Int) {
        // NONE_ANIM and any unknown value leave no animator, so startAnimation then just
        // dismisses.
        when (animType) {
            NONE_ANIM -> {
                mAnimator = null
            }
            TRANSLATE_SCALE -> {
                // The image shrinks to nothing while sliding by the deltas from setTranslate,
                // ending at the target point.
                mAnimator = ObjectAnimator.ofPropertyValuesHolder(mPopupImage,
                        PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
                        PropertyValuesHolder.ofFloat("scaleY", 1f, 0f),
                        PropertyValuesHolder.ofFloat("translationX", 0f, mDeltaX),
                        PropertyValuesHolder.ofFloat("translationY", 0f, mDeltaY))
                mAnimator?.setDuration(mDuration)
            }
            FADE_IN_OUT -> {
                mAnimator = ObjectAnimator.ofPropertyValuesHolder(mPopupImage,
                        PropertyValuesHolder.ofFloat("alpha", 1f, 0f))
                mAnimator?.setDuration(mDuration)
            }
            else -> {
                mAnimator = null
            }
        }
    }

    fun setTranslate(x: Float, y: Float) {
        val res: Resources = mContext.getResources()
        // Turns the target into offsets from the screen center. For example, on a 1080x1920 screen
        // a target of (900, 300) gives mDeltaX = 900 - 540 = 360 and mDeltaY = 960 - 300 = 660.
        // The y term is subtracted the other way round from x.
        mDeltaX = x - res.displayMetrics.widthPixels / 2
        mDeltaY = res.displayMetrics.heightPixels / 2 - y
    }

    fun setDuration(duration: Long) {
        mDuration = duration
    }

    fun setPopupImage(resourceId: Int) {
        mPopupImage.setBackgroundResource(resourceId)
    }

    fun setPopupText(text: String) {
        mPopupText.text = text
    }

    interface PopupAnimationListener {
        fun onAnimationStart()
        fun onAnimationEnd()
    }

    fun setPopupListener(listener: PopupAnimationListener?) {
        mListener = listener
    }

    fun startAnimation() {
        // addListener returns Unit, so the elvis branch runs only when mAnimator is null.
        mAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                mListener?.onAnimationStart()
            }
            override fun onAnimationEnd(animation: Animator) {
                mListener?.onAnimationEnd()
                // Dismissing on end and on cancel ensures the full-screen window does not stay up
                // once the animation stops.
                dismiss()
            }
            override fun onAnimationCancel(animation: Animator) {
                dismiss()
            }
            override fun onAnimationRepeat(animation: Animator) {
            }
        }) ?: dismiss()
        // With a null animator this does nothing, since the window was already dismissed above.
        mAnimator?.start()
    }

    companion object {
        /**
         * Values accepted by setAnimation.
         */
        const val NONE_ANIM = 0
        const val TRANSLATE_SCALE = 1
        const val FADE_IN_OUT = 2
    }
}
