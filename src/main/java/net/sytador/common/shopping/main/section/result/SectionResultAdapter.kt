/*
 * Turns section search responses into a flat list of typed rows for a RecyclerView. setResultData
 * adds each page of section results to mDealList, or starts over when first is true, then rebuilds
 * mViewList between a top and a bottom spacer and refreshes the whole list. The row types are 0
 * for the title, 1 for a section item, 2 for the more button, 3 for the no-result text, 4 for a
 * total-result item, and 5 and 6 for the spacers. The most recently created more-button holder is
 * kept so showLoadingIconView can reach it, and its drawMore calls the subclass's drawMoreBtn.
 */
package net.sytador.common.shopping.main.section.result

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.section.WishItemData
import net.sytador.common.shopping.main.section.WishPayload
import net.sytador.common.shopping.search.BaseViewHolder
import net.sytador.common.shopping.search.RecyclerItems
import net.sytador.common.utils.AppUtils

/**
 * Subclasses supply drawMoreBtn, and mListener is handed to every section and total item holder.
 */
abstract class SectionResultAdapter(private val mContext: Context, private var mListener: SectionListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set only by makeCurrentList and read when the more row is bound, so it reflects the most
     * recent rebuild.
     */
    private var isMoreVisible = false
    /**
     * Index of the first total-result row, or -1 after a rebuild that adds none; it holds 0 only
     * before any data arrives.
     */
    private var mTotalFirstItemPosition: Int = 0
    /**
     * Null until a type-2 row is created; later creations replace it.
     */
    private var resultMoreHolder: ResultMoreHolder? = null
    private var mViewList: ArrayList<RecyclerItems<*>> = ArrayList()
    /**
     * Section results gathered across pages; mViewList is rebuilt from the full list on each call.
     */
    private var mDealList: ArrayList<SytadorSearchAPIResult> = ArrayList()

    /**
     * Only the rows are dropped; mDealList is kept, so a later call with first=false still appends
     * to the earlier pages.
     */
    fun clear() {
        mTotalFirstItemPosition = -1
        mViewList.clear()
        notifyDataSetChanged()
    }

    /**
     * A null result changes nothing. Example: page one brings 20 items and page two brings 20 more
     * with first=false, so the rebuilt list shows 40 section rows.
     */
    fun setResultData(first: Boolean, result: SectionSearchInfo?, keyword: String, startTitle: String) {
        if (null != result) {
            val sectionSearchResult = result.sectionSearchResult
            val totalSearchResult = result.totalSearchResult
            val totalCount = result.getSectionTotalSearchCount_2()

            if (first) {
                mDealList.clear()
            }

            sectionSearchResult?.let { mDealList.addAll(it) }
            // Reset before the rebuild; makeCurrentList sets it again only when it appends
            // total-result rows.
            mTotalFirstItemPosition = -1

            mViewList.clear()
            // top spacer
            mViewList.add(RecyclerItems.create(5))
            mViewList.addAll(makeCurrentList(mDealList, totalSearchResult, totalCount, keyword, startTitle))
            // bottom spacer
            mViewList.add(RecyclerItems.create(6))
            notifyDataSetChanged()
        }
    }

    /*
     * View Holder Setting
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            // title
            0 -> return ResultTitleHolder.newInstance(parent)
            // section result item
            1 -> return ResultItemHolder.newInstance(parent, mListener)
            // more button
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_result_more, parent, false)
                // Anonymous subclass so the holder's drawMore calls back into this adapter's
                // abstract drawMoreBtn.
                resultMoreHolder = object : ResultMoreHolder(view) {
                    override fun drawMore() {
                        this@SectionResultAdapter.drawMoreBtn()
                    }
                }
                return resultMoreHolder as ResultMoreHolder
            }
            // no result text
            3 -> return NoResultHolder.newInstance(parent)
            // total search result item
            4 -> return ResultItemHolder.newInstance(parent, mListener)
            // top and bottom spacers
            5, 6 -> {
                // Spacer rows are blank views 44dp tall whose bind does nothing.
                val view = View(mContext)
                val dpTo7 = AppUtils.dipToPx(mContext, 44.0F)
                view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, dpTo7)
                return object : BaseViewHolder<String>(view) {
                    override fun bindData(o: String) {
                    }
                }
            }
            else -> {
                val view = View(mContext)
                val dpTo7 = AppUtils.dipToPx(mContext, 44.0F)
                view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, dpTo7)
                return object : BaseViewHolder<String>(view) {
                    override fun bindData(o: String) {
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Without payloads the full bind runs. Otherwise each payload is cast to WishItemData and
        // passed to holders that implement WishPayload, so only the wish state is updated.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // payload가 있을 경우(암시적 호출) WishItemData 넘겨줌.
            if (holder is WishPayload) {
                payloads.forEach {
                    val payload = holder as WishPayload
                    payload.onWishChanged(it as WishItemData)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            0 -> (holder as ResultTitleHolder).bindData(mViewList[position].item as String)
            2 -> {
                (holder as ResultMoreHolder).run {
                    // Every bind clears the loading state and shows or hides the button from the
                    // last computed isMoreVisible.
                    finishLoading()
                    moreBtnVisible(isMoreVisible)
                }
            }
            // The adapter position passed here is the one onWishChanged later uses to target the
            // payload update.
            1, 4 -> (holder as ResultItemHolder).bindData(mViewList[position].item as SytadorSearchAPIResult, position)
            3 -> (holder as NoResultHolder).bindData(mViewList[position].item as String)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return mViewList[position].itemViewType
    }

    override fun getItemCount(): Int {
        return mViewList.size
    }

    fun showLoadingIconView() {
        resultMoreHolder?.showLoadingIconView()
    }

    fun isMoreVisible(): Boolean {
        return isMoreVisible
    }

    fun onWishChanged(gdNo: String, auctionNo: String, position: Int) {
        // The position must be an adapter position; the notification goes through the payload
        // branch of the three-argument onBindViewHolder.
        notifyItemChanged(position, WishItemData(gdNo, auctionNo))
    }

    /**
     * Builds the rows without spacers; setResultData adds the spacers around them.
     */
    private fun makeCurrentList(dataList: List<SytadorSearchAPIResult>?, totalList: List<SytadorSearchAPIResult>?,
                                totalCount: Int, keyword: String, startTitle: String): ArrayList<RecyclerItems<*>> {
        val list = ArrayList<RecyclerItems<*>>(0)

        val size = dataList?.size ?: 0
        if (null != dataList && 0 < size) {
            val titleName = String.format(mContext.getString(R.string.result_title), keyword, startTitle)
            list.add(RecyclerItems.create(0, titleName))
            for (result: SytadorSearchAPIResult in dataList) {
                list.add(RecyclerItems.create(1, result as Any))
            }
            // Example: 20 loaded against a total count of 57 shows the more row; 57 loaded hides
            // it.
            isMoreVisible = size < totalCount
            if (isMoreVisible) {
                list.add(RecyclerItems.create(2, null as Any?))
            }
        } else {
            val noResultText = String.format(mContext.getString(R.string.section_no_result), startTitle)
            list.add(RecyclerItems.create(3, noResultText))
        }

        // 전체 리스트 설정. 섹션 검색 결과 리스트가 10개 이하일 경우만 셋팅 함.
        if (10 >= size && null != totalList && !totalList.isEmpty()) {
            mTotalFirstItemPosition = list.size
            for (result: SytadorSearchAPIResult in totalList) {
                list.add(RecyclerItems.create(4, result as Any))
            }
        }

        return list
    }

    /*
     * getter
     */
    val firstImageUrl: String?
        get() {
            // The image URL of the first gathered deal, or null while none are loaded.
            return if (mDealList.size > 0) mDealList[0].m4SImageUrl
            else null
        }

    fun getTotalFirstItemPosition(): Int {
        return mTotalFirstItemPosition
    }

    abstract fun drawMoreBtn()

    interface SectionListener {
        fun addWish(position: Int, isAddWish: Boolean, gdNo: String, auctionNo: Int)
    }

}
