/*
 * A text view menu item that switches between a selected and an unselected look, each made of a
 * top compound drawable and a text colour. The looks come from XML attributes at inflation or
 * later from setDrawableImages and setTextColors, and only show on the next selected or unselected
 * call. After setType and attachSelector, the view follows the shared selector by itself,
 * highlighting when a posted Int equals its type.
 */
package net.sytador.common.views

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import net.sytador.common.R
import net.sytador.common.utils.RxSelector

import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

/**
 * 투데이스딜 상단 공통 메뉴 뷰
 */
class TopMenuView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    private var selector: RxSelector? = null
    /**
     * Null until setType; while null no posted value matches, so every post leaves the view
     * unselected.
     */
    private var menuType: Int? = null
    private var selectedImage: Drawable? = null
    private var unselectedImage: Drawable? = null
    private var selectedTextColor: Int = Color.BLACK
    private var unselectedTextColor: Int = Color.BLACK

    /**
     * Attributes are read by index within the TopMenuView styleable: 0 and 2 are the selected and
     * unselected image resources, 1 and 3 the colours; -1 marks a missing resource so that image
     * stays null.
     */
    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopMenuView)
            val selectedRes = typedArray.getResourceId(0, -1)
            val unselectedRes = typedArray.getResourceId(2, -1)

            selectedTextColor = typedArray.getColor(1, Color.BLACK)
            unselectedTextColor = typedArray.getColor(3, Color.BLACK)

            if (selectedRes != -1) selectedImage = context.getDrawable(selectedRes)
            if (unselectedRes != -1) unselectedImage = context.getDrawable(unselectedRes)

            typedArray.recycle()
        }

        // Starts every view in the unselected look, including ones built in code without
        // attributes.
        unselected()
    }

    /**
     * 메뉴 선택 시 처리
     */
    fun selected() {
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, selectedImage, null, null)
        setTextColor(selectedTextColor)
    }

    /**
     * 메뉴 선택 해제 처리
     */
    fun unselected() {
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, unselectedImage, null, null)
        setTextColor(unselectedTextColor)
    }

    /**
     * 메뉴 유형 설정
     */
    fun setType(type: Int) {
        menuType = type
    }

    /**
     * 메뉴 이미지 설정
     */
    fun setDrawableImages(selected: Int, unselected: Int) {
        // If either resource is missing both images are cleared, so the view never mixes an old
        // and a new image; text colours are untouched.
        try {
            selectedImage = context.getDrawable(selected)
            unselectedImage = context.getDrawable(unselected)

        } catch (e: Resources.NotFoundException) {

            selectedImage = null
            unselectedImage = null
        }
    }

    /**
     * 메뉴 텍스트 색상 설정
     */
    fun setTextColors(selected: Int, unselected: Int) {
        selectedTextColor = selected
        unselectedTextColor = unselected
    }

    /**
     * 메뉴에 selector 부착
     */
    fun attachSelector(selector: RxSelector, compositeSubscriptions: CompositeSubscription?) {
        this.selector = selector
        // Non-Int values are ignored; each Int either highlights or unhighlights this view, so one
        // post updates every attached menu at once.
        val selectionSubscription = this.selector?.observable?.subscribe(Action1 {
            if (it is Int) {
                if (menuType == it) {
                    selected()
                } else {
                    unselected()
                }
            }
        })
        // With a null container the subscription is not added to any container here.
        compositeSubscriptions?.add(selectionSubscription)
    }
}
