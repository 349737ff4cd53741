/*
 * Builds a horizontal row of tab buttons from a list of string tags, where each tag gets one
 * button and, where it can be built, one fragment, both stored in maps keyed by that tag. `init`
 * must run first: it fills both maps and adds the buttons. A click then looks up the fragment for
 * the clicked button's tag, hands it to the registered listener and marks that button as selected,
 * which swaps its background and icon. `setCurrentTab` and `showGalleryFragment` let outside code
 * drive the same path by tag.
 */
package net.sytador.common.camera.view

import android.Manifest
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.Fragment

import java.util.HashMap

import net.sytador.common.R
import net.sytador.common.camera.activity.CameraActivity
import net.sytador.common.camera.data.CameraModuleData
import net.sytador.common.camera.data.Constants
import net.sytador.common.camera.fragment.CameraFragment
import net.sytador.common.camera.fragment.LinkFragment
import net.sytador.common.camera.fragment.PhotoGalleryFragment
import net.sytador.common.camera.fragment.VideoCameraFragment
import net.sytador.common.camera.fragment.VideoGalleryFragment
import net.sytador.common.camera.fragment.WebFragment
import net.sytador.common.utils.permission.PermissionUtils

class TabMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Tab order used when the contents data has no `tabList`; buttons are added in this order.
     */
    private val defaultTabMenus = arrayOf("CP", "GP", "I", "P")

    private var mContentsData: CameraModuleData? = null
    private var mListener: TabMenuClickListener? = null
    /**
     * Only tags whose fragment could be built are stored here, so a tag can have a button but no
     * fragment; `onClick` does nothing for such a button.
     */
    private var mFragmentMap = HashMap<String, Fragment>()
    /**
     * Every tag from `init` has an entry here. HashMap iteration order is not the order the
     * buttons were added.
     */
    private var mButtonMap = HashMap<String, TabMenuButton>()

    interface TabMenuClickListener {
        fun onClick(f: Fragment)
    }

    /**
     * A null argument leaves the view unchanged. `mContentsData` is set before any fragment is
     * built because the link and web fragments read their URLs and paths from it; if it were set
     * later, those tags would get no fragment.
     */
    fun init(contentsData: CameraModuleData?) {
        contentsData?.let {
            mContentsData = it
            mFragmentMap = HashMap()
            mButtonMap = HashMap()

            // A null tab list falls back to the defaults, but an empty array adds no buttons at
            // all.
            val tabMenus = contentsData.tabList ?: defaultTabMenus
            tabMenus.forEach { tag ->
                val menuButton = getMenuButton(tag)
                val menuFragment = getMenuFragment(tag)

                mButtonMap[tag] = menuButton

                // An unknown tag still gets a button added to the layout, but with no fragment
                // that button ignores clicks.
                if (menuFragment != null)
                    mFragmentMap[tag] = menuFragment

                addView(menuButton)
            }

            // 리뷰 관련 이미지 src switching 처리
            mButtonMap["I"]?.let { infoBtn ->
                if ("S".equals(contentsData.userType)) {
                    // For user type "S" the "I" tab switches to the register icons. For "B" it
                    // keeps the review icons that `getMenuButton` already set, and any other user
                    // type also keeps them.
                    infoBtn.setImageResource(R.drawable.btn_tab_register)
                    infoBtn.setSelectedImageResource(R.drawable.icon_tap_qsq_register_list_s)
                } else if ("B".equals(contentsData.userType)) {
                    infoBtn.setImageResource(R.drawable.btn_tab_review)
                    infoBtn.setSelectedImageResource(R.drawable.icon_tap_qsq_register_review_s)
                }
            }
        }
    }

    /**
     * Clicks are dropped when no listener is set or the view has no String tag, so `setCurrentTab`
     * also does nothing before `setTabMenuClickListener` is called.
     */
    override fun onClick(v: View) {
        if (mListener == null || v.tag == null || v.tag !is String) return

        val tag = v.tag as String
        mFragmentMap[tag]?.let {
            mListener?.onClick(it)
            // The cast holds because this listener is only attached to `TabMenuButton`s created in
            // `getMenuButton`, which are image buttons. The listener is told before the selection
            // state changes.
            setTabBackgroundState(v as ImageButton)

            // 동영상 촬영
            if ("CV".equals(tag) && PermissionUtils.permissionCheck(context, Manifest.permission.CAMERA)) {
                // The "CV" tab also opens the system video capture, and only when camera
                // permission is already granted. Its result returns to `CameraActivity` under
                // `REQUEST_CODE_VIDEO_SELECT`, and nothing is started if the context is not a
                // `CameraActivity`.
                val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, CameraActivity.VIDEO_CONTENTS_URI)
                (context as? CameraActivity)?.startActivityForResult(intent, Constants.REQUEST_CODE_VIDEO_SELECT)
            }
        }
    }

    /**
     * Buttons are compared by reference: the clicked one gets the selected background and every
     * other button the normal one. Setting `isSelected` on each calls `TabMenuButton.setSelected`,
     * which swaps its icon.
     */
    private fun setTabBackgroundState(selectedView: ImageButton) {
        if (mButtonMap.size > 0) {
            mButtonMap.entries.forEach { entry ->
                if (entry.value == selectedView) {
                    entry.value.setBackgroundResource(R.drawable.tap_qsq_register_camera_s)
                    entry.value.isSelected = true
                } else {
                    entry.value.setBackgroundResource(R.drawable.btn_bg_qsq_tab)
                    entry.value.isSelected = false
                }
            }
        }
    }

    fun setTabMenuClickListener(listener: TabMenuClickListener) {
        this.mListener = listener
    }

    /**
     * The cast relies on `getMenuFragment` always creating a `PhotoGalleryFragment` for "GP";
     * without a "GP" tab the position is dropped.
     */
    fun showGalleryFragment(pos: Int) {
        val pickPhotoFragment = mFragmentMap["GP"]
        if (pickPhotoFragment != null) {
            val pickPhotoFrg = pickPhotoFragment as PhotoGalleryFragment
            pickPhotoFrg.setInitializeData(pos)
        }
    }

    // tab menu using external info.
    fun setCurrentTab(tag: String) {
        // An empty tag selects whichever key the HashMap yields first, not necessarily the
        // leftmost tab. With no buttons, `next()` throws NoSuchElementException.
        if (TextUtils.isEmpty(tag)) {
            this.onClick(mButtonMap[mButtonMap.keys.iterator().next()] as View)
        } else if ("C".equals(tag)) {
            this.onClick(mButtonMap["CP"] as View)
        } else if ("G".equals(tag)) {
            this.onClick(mButtonMap["GP"] as View)
        } else {
            this.onClick(mButtonMap[tag] as View)
        }
    }

    /**
     * Each button starts with the unselected background. Unknown tags get no icon, and both icon
     * resources are stored so that `setSelected` can swap them later.
     */
    private fun getMenuButton(tag: String): TabMenuButton {
        val tabMenuButton = TabMenuButton(context)
        tabMenuButton.setBackgroundResource(R.drawable.tap_qsq_register_camera_d)
        tabMenuButton.tag = tag
        tabMenuButton.setOnClickListener(this)

        when {
            // 사진촬영
            "CP".equals(tag) -> {
                tabMenuButton.setImageResource(R.drawable.btn_tab_photo_camera)
                tabMenuButton.setSelectedImageResource(R.drawable.icon_tap_qsq_register_camera_s)
            }
            // 사진앨범
            "GP".equals(tag) -> {
                tabMenuButton.setImageResource(R.drawable.btn_tab_photo_gallery)
                tabMenuButton.setSelectedImageResource(R.drawable.icon_tap_qsq_register_album_s)
            }
            // 동영상촬영
            "CV".equals(tag) -> {
                tabMenuButton.setImageResource(R.drawable.btn_tab_video_camera)
                tabMenuButton.setSelectedImageResource(R.drawable.icon_tap_qsq_register_video_s)
            }
            // 동영상앨범
            "GV".equals(tag) -> {
                tabMenuButton.setImageResource(R.drawable.btn_tab_video_gallery)
                tabMenuButton.setSelectedImageResource(R.drawable.icon_tap_qsq_register_videoalbum_s)
            }
            // 링크
            "L".equals(tag) -> {
                tabMenuButton.setImageResource(R.drawable.btn_tab_link)
                tabMenuButton.setSelectedImageResource(R.drawable.icon_tap_qsq_register_link_s)
            }
            // 상품리뷰
            "I".equals(tag) -> {
                tabMenuButton.setImageResource(R.drawable.btn_tab_review)
                tabMenuButton.setSelectedImageResource(R.drawable.icon_tap_qsq_register_review_s)
            }
            // 포스트
            "P".equals(tag) -> {
                tabMenuButton.setImageResource(R.drawable.btn_tab_post)
                tabMenuButton.setSelectedImageResource(R.drawable.icon_tap_qsq_register_post_s)
            }
        }

        // A weight of 1 on every button makes the tabs share the row width equally.
        tabMenuButton.setLayoutParams(getMenuLayoutParams())

        return tabMenuButton
    }

    /**
     * A new fragment is created on every call. "L", "I" and "P" need `mContentsData`; without it,
     * as for unknown tags, null is returned.
     */
    private fun getMenuFragment(tag: String): Fragment? {
        var fragment: Fragment? = null

        when {
            "CP".equals(tag) -> fragment = CameraFragment()
            "CV".equals(tag) -> fragment = VideoCameraFragment()
            "GP".equals(tag) -> fragment = PhotoGalleryFragment()
            "GV".equals(tag) -> fragment = VideoGalleryFragment()

            "L".equals(tag) -> mContentsData?.let {
                fragment = LinkFragment.create(it.imageForder, it.imageBasePath, it.linkCallbackData)
            }
            "I".equals(tag) -> mContentsData?.let {
                fragment = WebFragment.create(it.itemUrl)
            }
            "P".equals(tag) -> mContentsData?.let {
                fragment = WebFragment.create(it.postUrl)
            }
        }

        return fragment
    }

    private fun getMenuLayoutParams(): LinearLayout.LayoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
        weight = 1f
    }

    /**
     * Remembers a normal and a selected icon resource and shows one of them according to the
     * selected flag. `setSelected` only swaps the image and does not pass the flag on to the
     * parent class.
     */
    private class TabMenuButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : AppCompatImageButton(context, attrs, defStyleAttr) {

        private var resSrcNormal: Int = 0
        private var resSrcSelected: Int = 0

        override fun setImageResource(resId: Int) {
            // Recording the resource here lets `setSelected(false)` restore this icon later.
            resSrcNormal = resId
            super.setImageResource(resId)
        }

        fun setSelectedImageResource(resId: Int) {
            resSrcSelected = resId
        }

        override fun setSelected(isSelected: Boolean) {
            if (isSelected) {
                super.setImageResource(resSrcSelected)
            } else {
                super.setImageResource(resSrcNormal)
            }
        }
    }

}
