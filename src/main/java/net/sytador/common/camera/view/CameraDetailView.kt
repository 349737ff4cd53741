/*
 * Builds a bottom bar in code, made of equally weighted cells, and reports taps as string tags.
 * Each init method appends three cells in a fixed order. Nothing clears existing children, so
 * calling a second init method, or the same one twice, adds more cells. Text cells are wrapped in
 * a FrameLayout that carries the tag, while icon cells are ImageButtons that carry it directly;
 * onClick passes that tag to the listener. The upload cell also holds a count badge that
 * setImageCount updates. Before an upload cell exists the badge reference is null, so
 * setImageCount does nothing until then.
 */
package net.sytador.common.camera.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.utils.AppUtils

/**
 * @CameraBottom View는 업로드 하기 후 상태 , 미리보기 후 상태 , 갤러리 상태 바텀 3개 관리
 * Camera Preview , After Shot
 */
class CameraDetailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Set through setCameraDetailBottomListener; while it is null, every tap is ignored.
     */
    private var mListener: CameraDetailBottomViewListener? = null
    /**
     * Created by addCountView. If several upload cells are added, only the badge of the last one
     * is kept here.
     */
    private var countTxt: TextView? = null

    override fun onClick(v: View) {
        if (mListener != null) {
            val tag = v.tag
            // Only the six companion tags are forwarded. The blank spacer's tag "" matches none of
            // them, so tapping it does nothing.
            if (TAG_RETRY == tag) {
                mListener!!.onClickView(TAG_RETRY)
            } else if (tag == TAG_CROP) {
                mListener!!.onClickView(TAG_CROP)
            } else if (tag == TAG_UPLOAD) {
                mListener!!.onClickView(TAG_UPLOAD)
            } else if (tag == TAG_GALLERY) {
                mListener!!.onClickView(TAG_GALLERY)
            } else if (tag == TAG_COMPLETION) {
                mListener!!.onClickView(TAG_COMPLETION)
            } else if (tag == TAG_CANCEL) {
                mListener!!.onClickView(TAG_CANCEL)
            }
        }
    }

    fun setCameraDetailBottomListener(mListener: CameraDetailBottomViewListener) {
        this.mListener = mListener
    }

    /**
     * Camera preview fragment
     */
    fun initPreviewFragment() {
        addButton(TAG_RETRY)
        addImageButton(TAG_CROP)
        addButton(TAG_UPLOAD)
    }

    /**
     * Gallery pager fragment
     */
    fun initGalleryPagerFragment() {
        addImageButton(TAG_GALLERY)
        addImageButton(TAG_CROP)
        addButton(TAG_UPLOAD)
    }

    /**
     * upload image crop view
     */
    fun initUpLoadImageCrop() {
        addButton(TAG_CANCEL)
        // The empty tag makes a blank spacer cell, which keeps cancel and completion in the outer
        // thirds of the bar.
        addButton("")
        addButton(TAG_COMPLETION)
    }

    /**
     * tab group 에 추가
     *
     * @param tag TAG_RETRY, TAG_UPLOAD, TAG_CANCEL, TAG_COMPLETION
     */
    private fun addButton(tag: String) {
        var view: View? = null

        val layout = FrameLayout(context)

        if (tag == TAG_UPLOAD) {
            view = addRegisterButton()
        } else if (TAG_RETRY == tag) {
            view = addTextButton(context.resources.getString(R.string.photo_retry))
        } else if (TAG_CANCEL == tag) {
            view = addTextButton(context.resources.getString(R.string.cancel_text))
        } else if (TAG_COMPLETION == tag) {
            view = addTextButton(context.resources.getString(R.string.crop_completion))

        }
        // Any tag without a label, including "", gets an empty TextView, so the cell still gets
        // the same background and height as the others.
        if (view == null) { // 빈공간은  view 만들어서 넣어준다.
            view = addTextButton("")
        }

        // The tag and the click listener go on the wrapping FrameLayout, not the inner view. This
        // makes the whole cell the touch target, and onClick reads the tag from it.
        layout.tag = tag
        layout.setOnClickListener(this)
        layout.setBackgroundResource(R.drawable.tap_qsq_register_camera_d)
        layout.layoutParams = viewLayoutParams
        layout.addView(view)

        addView(layout)
    }

    /**
     * text버튼 추가
     */
    private fun addTextButton(text: String): View {

        val view = TextView(context)
        view.text = text
        view.setTextColor(context.resources.getColorStateList(R.color.btn_upload_text_color))
        // The size is read from the dimen resource already in pixels, so COMPLEX_UNIT_PX keeps it
        // from being scaled a second time.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.upload_image_bottom_text_size).toFloat())
        view.gravity = Gravity.CENTER
        view.layoutParams = itemLayoutParams
        view.setPadding(dpToPx(10), 0, dpToPx(10), 0)

        return view
    }

    /** 등록하기 버튼 추가 */
    private fun addRegisterButton(): View {
        val view = TextView(context)
        val layout = LinearLayout(context)

        val params = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        view.layoutParams = params
        view.setText(R.string.upload_photo_register)
        view.gravity = Gravity.CENTER
        view.setTextColor(context.resources.getColorStateList(R.color.btn_upload_text_color))
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.upload_image_bottom_text_size).toFloat())
        // The left padding is small because the count badge sits directly to the left of this
        // label.
        view.setPadding(dpToPx(3), 0, dpToPx(10), 0)
        // The badge is added before the label, so it appears first in the horizontal LinearLayout.
        layout.addView(addCountView())
        layout.addView(view)
        layout.layoutParams = itemLayoutParams
        return layout
    }

    /**
     * Upload Image 하단탭  마지막 레이아웃에 이미지 카운트 보여주는 뷰
     */
    private fun addCountView(): TextView {

        val txtView = TextView(context)
        txtView.setBackgroundResource(R.drawable.bg_qsq_register_selected_red)
        txtView.gravity = Gravity.CENTER
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtView.context.resources.getDimensionPixelSize(R.dimen.upload_image_count_text_size).toFloat())
        txtView.setTextColor(Color.parseColor("#ffffff"))

        val params = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        txtView.layoutParams = params
        // Kept so that setImageCount can update this badge later.
        countTxt = txtView

        return txtView

    }


    /** 아이콘 버튼 추가 */
    private fun addImageButton(tag: String) {
        val imageButton = ImageButton(context)

        // Any other tag gets no image but is still added as a clickable, tagged button.
        if (tag == TAG_CROP) {
            imageButton.setImageResource(R.drawable.btn_tab_crop)
        } else if (tag == TAG_GALLERY) {
            imageButton.setImageResource(R.drawable.btn_tab_gallery)
        }

        imageButton.tag = tag
        imageButton.setBackgroundResource(R.drawable.tap_qsq_register_camera_d)
        imageButton.setOnClickListener(this)
        imageButton.layoutParams = viewLayoutParams

        addView(imageButton)
    }

    fun setImageCount(count: Int) {
        countTxt?.let {
            // For example, a count of 3 shows "3". A count of zero or less hides the badge with
            // GONE, so the label keeps its place without the badge. Until the first call, the
            // badge is visible with no text.
            if (count > 0) {
                it.visibility = View.VISIBLE
                it.text = count.toString()
            } else {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Each access builds a new params object, so no two cells share one. MATCH_PARENT with weight
     * 1 splits the bar evenly; with three cells, each takes a third.
     */
    private val viewLayoutParams: LinearLayout.LayoutParams
        get() {
            val params = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            params.weight = 1f
            return params
        }

    private val itemLayoutParams: ViewGroup.LayoutParams
        get() {
            // Each item has a fixed height of 33dp and is centered inside its FrameLayout cell.
            val params = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(33))
            params.gravity = Gravity.CENTER
            return params
        }

    private fun dpToPx(size: Int): Int {
        return AppUtils.dipToPx(context, size)
    }

    interface CameraDetailBottomViewListener {
        fun onClickView(tag: String)
    }

    companion object {

        const val TAG_RETRY = "RETRY"
        const val TAG_CROP = "CROP"
        const val TAG_UPLOAD = "UPLOAD"
        const val TAG_GALLERY = "GALLERY"
        const val TAG_CANCEL = "CANCEl"
        const val TAG_COMPLETION = "COMPLETION"
    }
}
