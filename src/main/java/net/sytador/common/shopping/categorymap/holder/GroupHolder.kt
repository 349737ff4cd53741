/*
 * Shows a group title row in a list and, through a static binding adapter, loads premium shop
 * banner images into image views. The holder passes itself to the generated binding as its
 * `holder` variable. `bindData` hands the group to the binding and applies it at once.
 * `startGroupActivity` is the route from this row to `GroupCategoryActivity`.
 */
package net.sytador.common.shopping.categorymap.holder

import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.databinding.BindingAdapter

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.ImageScaleType

import net.sytador.common.R
import net.sytador.common.databinding.ItemGroupTitleBinding
import net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData
import net.sytador.common.jsonentity.ContentsMainCategoryDataList.PremiumShopBanner
import net.sytador.common.shopping.search.BaseViewHolder
import net.sytador.common.shopping.search.activity.GroupCategoryActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.Qoo10ImageLoader

/**
 * The constructor is private, so rows are created only through `newInstance`, which builds the
 * binding first.
 */
class GroupHolder private constructor(private val mBinding: ItemGroupTitleBinding) : BaseViewHolder<GroupData?>(mBinding.root) {

    init {
        // Gives the layout's binding expressions access to this holder, for example to call
        // `startGroupActivity`.
        mBinding.holder = this
    }

    companion object {
        @JvmStatic
        fun newInstance(parent: ViewGroup, viewType: Int): GroupHolder {
            // The parent supplies layout params, but `false` leaves attaching the view to whoever
            // adds the row.
            val binding = ItemGroupTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return GroupHolder(binding)
        }

        @JvmStatic
        @BindingAdapter("android:src")
        fun displayImage(imageView: ImageView, item: PremiumShopBanner?) {
            item?.let {
                // `RGB_565` drops alpha and stores 2 bytes per pixel instead of 4. `EXACTLY`
                // scales the decoded image to the target view size.
                val options = DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)// 메모리 캐시 사용 여부
                    .cacheOnDisk(true)// SD카드 캐시 사용 여부
                    .showImageOnLoading(R.drawable.loading_s) //이미지 로딩 중 표시할 이미지
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).build()

                Qoo10ImageLoader.getInstance().displayImage(item.imgUrl, imageView, options)

                // The listener captures this banner. A null or empty `actionUrl` makes the click
                // do nothing.
                imageView.setOnClickListener {
                    if (!TextUtils.isEmpty(item.actionUrl))
                        AppUtils.startActivityWithUrl(imageView.context, item.actionUrl)
                }
            }
        }
    }

    override fun bindData(data: GroupData?) {
        // A null group leaves the row showing whatever was bound before.
        if (data == null) return
        mBinding.item = data
        // Applies the new item now rather than on the next frame, so a reused row does not briefly
        // show the old group.
        mBinding.executePendingBindings()
    }

    /**
     * The title and position reach `GroupCategoryActivity` as the string extras `title` and
     * `groupPosition`.
     */
    fun startGroupActivity(multiLangName: String, groupPosition: String) {
        val context = itemView.context
        val intent = Intent(context, GroupCategoryActivity::class.java)
        intent.putExtra("title", multiLangName)
        intent.putExtra("groupPosition", groupPosition)
        itemView.context.startActivity(intent)
    }
}
