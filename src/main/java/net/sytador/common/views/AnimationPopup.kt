/*
 * Fluent wrapper around AnimationPopupView: each setter forwards to the view and returns this for
 * chaining. show() displays the popup centered with a fade-in window style, then starts the view's
 * animation after mAnimStartDelay. Order matters because the view builds its animator inside
 * setAnimType from the duration and translation already set, so setDuration and setTranslate must
 * come before setAnimType.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.PointF
import android.view.Gravity
import android.view.View

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

import net.sytador.common.R

class AnimationPopup(context: Context) {

    private val mPopupView: AnimationPopupView = AnimationPopupView(context)
    /**
     * Delay in ms between showing the popup and starting its animation; nothing here changes it.
     */
    private var mAnimStartDelay: Long = 1000
    fun setDuration(duration: Long): AnimationPopup {
        mPopupView.setDuration(duration)
        return this
    }

    /**
     * Must be called before setAnimType, otherwise the animator is built with the previous
     * offsets.
     */
    fun setTranslate(target: PointF): AnimationPopup {
        mPopupView.setTranslate(target.x, target.y)
        return this
    }

    fun setTranslate(x: Float, y: Float): AnimationPopup {
        mPopupView.setTranslate(x, y)
        return this
    }

    fun setAnimType(animType: Int): AnimationPopup {
        mPopupView.setAnimation(animType)
        return this
    }

    fun setPopupListener(listener: AnimationPopupView.PopupAnimationListener?): AnimationPopup {
        mPopupView.setPopupListener(listener)
        return this
    }

    fun setPopupImage(resourceId: Int): AnimationPopup {
        mPopupView.setPopupImage(resourceId)
        return this
    }

    fun setPopupText(text: String): AnimationPopup {
        mPopupView.setPopupText(text)
        return this
    }

    fun show(rootView: View) {
        // 팝업뷰 보여준다.
        mPopupView.animationStyle = R.style.fadeInAnimation
        mPopupView.showAtLocation(rootView, Gravity.CENTER, 0, 0)
        // 특정 시간 이후 애니메이션 살행한다.
        rootView.postDelayed(object : Runnable {
            override fun run() {
                mPopupView.startAnimation()
            }
        }, mAnimStartDelay)
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun makePopup(context: Context, duration: Long = 1000): AnimationPopup {
            return AnimationPopup(context).setDuration(duration)
        }
    }

}
