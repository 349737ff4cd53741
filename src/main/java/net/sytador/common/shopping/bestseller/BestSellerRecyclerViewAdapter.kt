/*
 * Holds the rows of the best-seller screen and turns them into RecyclerView holders. initList
 * rebuilds the rows from the stored best-seller data, the gender setting, the group code, the list
 * type and any recommend items: an empty box, an optional fit-item row, the category tab, an
 * optional gender/ship-to tab, the ranked best sellers, a best-value block, a Qoobo block and a
 * footer margin. Public setters store state and then rebuild and notify. The abstract hooks hand
 * scrolling, tab changes and the Qoobo data request to the subclass. Binding the row at two thirds
 * of the list triggers that request, at most once per adapter.
 */
package net.sytador.common.shopping.bestseller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList
import java.util.Collections

import net.sytador.common.R
import net.sytador.common.jsonentity.BestSellerItems
import net.sytador.common.jsonentity.SytadorBestSellerItems
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.QooboSytadorSearchAPIResult
import net.sytador.common.jsonentity.QooboRecommendLayer
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.shopping.bestseller.holder.BestValueTitleViewHolder
import net.sytador.common.shopping.bestseller.holder.CategoryTabViewHolder
import net.sytador.common.shopping.bestseller.holder.GlobalTitleViewHolder
import net.sytador.common.shopping.bestseller.holder.HeaderMarginViewHolder
import net.sytador.common.shopping.bestseller.holder.ItemCardViewHolder
import net.sytador.common.shopping.bestseller.holder.ItemGalleryViewHolder
import net.sytador.common.shopping.bestseller.holder.ItemViewHolder
import net.sytador.common.shopping.bestseller.holder.TitleViewHolder
import net.sytador.common.shopping.main.holders.RecommendItems1ViewHolder
import net.sytador.common.shopping.main.holders.RecommendItems2ViewHolder
import net.sytador.common.shopping.main.holders.RecommendItems3ViewHolder
import net.sytador.common.shopping.main.holders.SelectTabViewHolder
import net.sytador.common.shopping.search.RecyclerItems
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.ShipToComparator
import net.sytador.common.utils.ShipToDataHelper
import net.sytador.common.views.BestSellerCategoryView
import net.sytador.common.views.GenderSelectView

/**
 * Subclasses supply the Qoobo request, the scroll move and the tab-change reactions; mDataHelper
 * supplies the current ship-to, which binding and sorting read with !!.
 */
abstract class BestSellerRecyclerViewAdapter(private val mContext: Context, private val mDataHelper: BestSellerDataHelper) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Built once, at construction, for the ship-to current at that moment; sortShipToList reorders
     * this same list in place, and every bind of the gender tab passes it.
     */
    private val mShipToList: ArrayList<SideMenuDataList.SecondDepthData> = ShipToDataHelper.getInstance().getSortedBestSellerShipToList(mDataHelper.currentShipTo)

    /**
     * 리스트 아이템 뷰 타입
     */
    private enum class ITEM_TYPE(val type: Int) {
        // Each number is the view type that getItemViewType returns and that onCreateViewHolder
        // and onBindViewHolder match; EMPTY_BOX and FOOTER_MARGIN have no branch when holders are
        // created and get a blank View from the else case.
        GENDER(0),
        NORMAL(1),
        GALLERY(2),
        CARD(3),
        BEST_VALUE_NORMAL(4),
        BEST_VALUE_GALLERY(5),
        BEST_VALUE_CARD(6),
        GLOBAL_NORMAL(7),
        GLOBAL_GALLERY(8),
        GLOBAL_CARD(9),
        TITLE(10), //베스트 밸류 title
        GLOBAL_TITLE(11),
        QTITLE(13), //Qoobo title type
        QOOBO_NORMAL(14),
        QOOBO_GALLERY(15),
        QOOBO_CARD(16),
        EMPTY_BOX(17),
        FOOTER_MARGIN(18),
        GALLERYimage(19), //gallery 빈 아이템
        REC_TYPE1(20), //베스트 추천형태, 1개
        REC_TYPE2(21), //베스트 추천형태, 2개
        REC_TYPE3(22), //베스트 추천형태, 3개
        CATEGORYTAB(23); //best seller 카테고리 구분 tab 노출
    }

    /**
     * Picks which holder family (normal, gallery or card) the best-seller, best-value and Qoobo
     * rows use.
     */
    enum class ListType { NORMAL, GALLERY, CARD }

    private var mCurrentListType: ListType = ListType.GALLERY

    /**
     * Rebuilt as a new list on every initList; getItemCount and getItemViewType read it directly,
     * so a change shows only after a notify call.
     */
    private var mContentsItems = mutableListOf<RecyclerItems<*>>()

    private var mBestSellerData: SytadorBestSellerItems? = null
    private var mRecommendItems: ArrayList<QooboSytadorSearchAPIResult>? = null
    private var mGenderType: GenderSelectView.Type = GenderSelectView.Type.FEMALE
    /**
     * "0" is the starting value; the gender tab is bound with whether the group code still equals
     * "0".
     */
    private var mGroupCode: String = "0"
    private var mSelectedGoodsCode: String? = null   //선택된 상품 코드, 선택 표시 및 스크롤 위치에 사용

    private var mQooboTitleIndex = -1        //qoobo title 위치
    /**
     * Set by initList to two thirds of the row count, rounded down by integer division; binding
     * exactly this position starts the Qoobo request.
     */
    private var mQooboApiRequestIndex = -1     //query 요청 타이밍 인덱스
    /**
     * Only ever set to true, in requestQooboApi, so the request runs at most once for this
     * adapter.
     */
    private var mQooboApiRequested = false     // 요청타이밍 인덱스 item까지 한번만 api요청 되도록 체크용

    private var mScrollListener: RecyclerView.OnScrollListener? = null
    private var mCategoryChangedListener: BestSellerCategoryView.CategoryChangedListener? = null
    /**
     * Kept so categoryViewScrollBy can reach the tab; it is set only when a holder is created for
     * the category row.
     */
    private var mCategoryTabViewHolder: CategoryTabViewHolder? = null          //category tab view
    private var mSelectTabViewHolder: SelectTabViewHolder? = null          //gendertab shipTo

    /**
     * Index of the category tab row after the last rebuild: 1 without a fit-item row, 2 with one.
     */
    var categoryItemPos = -1
        private set


    /**
     * Cycles GALLERY to CARD, CARD to NORMAL and NORMAL back to GALLERY, then rebuilds;
     * best-seller data must already be set, because initList dereferences it with !!.
     */
    fun changeItemListType(): ListType {

        mCurrentListType = when (mCurrentListType) {
            ListType.GALLERY -> ListType.CARD
            ListType.CARD -> ListType.NORMAL
            else -> ListType.GALLERY
        }

        initList()
        notifyDataSetChanged()

        return mCurrentListType
    }

    /**
     * Only stores the values; they take effect at the next rebuild, so a caller must follow with a
     * call that runs initList.
     */
    fun setPageInfo(genderType: GenderSelectView.Type, groupCode: String, selectedGoodsCode: String?) {
        mGenderType = genderType
        mGroupCode = groupCode
        mSelectedGoodsCode = selectedGoodsCode

    }

    /**
     * The view's tag is set to its view type so the view itself carries the row type.
     */
    private fun getInflatedView(layoutId: Int, parent: ViewGroup, type: Int): View {
        val itemView = LayoutInflater.from(mContext).inflate(layoutId, parent, false)

        itemView.tag = type

        return itemView
    }


    /**
     * A null argument, or one with null best-seller data, leaves the rows and the recommend items
     * as they were.
     */
    fun setBestSellerItems(bestSellerItems: BestSellerItems?) {
        if (bestSellerItems != null) {
            mBestSellerData = bestSellerItems.bestSellerData

            if (mBestSellerData != null) {
                initList()
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Stores the recommend items before rebuilding, so the Qoobo title and rows are part of the
     * new list.
     */
    fun setQooboItems(bestSellerItems: BestSellerItems?) {
        if (bestSellerItems != null) {

            mBestSellerData = bestSellerItems.bestSellerData
            setRecommendItems(bestSellerItems.recommendItems)

            if (mBestSellerData != null) {
                initList()
                //qoobo추천상품이 추가된 부분만 처리해주기 위해
                if (mQooboTitleIndex > 0) {
                    // The whole list is signalled as changed, since the rebuild adds the title and
                    // every recommend row and may replace earlier ones. indexOf gives -1 when there
                    // are no recommend items, so nothing is signalled then.
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * A null argument keeps the previous recommend items; otherwise the list is reused and
     * refilled, expand items first and then recommend items, so old entries never stay behind.
     */
    fun setRecommendItems(recommendItems: QooboRecommendLayer?) {
        if (recommendItems != null) {
            if (mRecommendItems == null) {
                mRecommendItems = ArrayList()
            }

            mRecommendItems!!.clear()

            if (recommendItems.expandItemList != null && recommendItems.expandItemList.size > 0) {
                mRecommendItems!!.addAll(recommendItems.expandItemList)
            }

            if (recommendItems.recommendItemList != null && recommendItems.recommendItemList.size > 0) {
                mRecommendItems!!.addAll(recommendItems.recommendItemList)
            }
        }
    }

    /**
     * Rebuilds for the new gender at once; this needs best-seller data, as initList dereferences
     * it with !!.
     */
    fun changeGender(type: GenderSelectView.Type) {
        mGenderType = type
        initList()
        notifyDataSetChanged()
    }


    override fun getItemViewType(position: Int): Int {
        return mContentsItems[position].getItemViewType()
    }

    /**
     * The gender/ship-to holder is created as an anonymous subclass that forwards its gender and
     * ship-to changes to the abstract hooks, and a reference is kept for later use.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_TYPE.GENDER.type -> {
                mSelectTabViewHolder = object : SelectTabViewHolder(getInflatedView(R.layout.view_best_seller_select_tab, parent, viewType)) {
                    override fun onChangedGender(gender: String) {
                        onGenderTabChanged(GenderSelectView.getType(gender)) }
                    override fun onChangedShipTo(shipTo: String) {
                        onShipToTabChanged(shipTo) }
                }

                mSelectTabViewHolder!!
            }
            ITEM_TYPE.NORMAL.type -> ItemViewHolder(getInflatedView(R.layout.item_view_normal_bestseller, parent, viewType))
            ITEM_TYPE.BEST_VALUE_NORMAL.type ->  ItemViewHolder(getInflatedView(R.layout.item_view_normal_bestseller, parent, viewType))
            ITEM_TYPE.GLOBAL_NORMAL.type ->  ItemViewHolder(getInflatedView(R.layout.item_view_normal_bestseller, parent, viewType))
            ITEM_TYPE.QOOBO_NORMAL.type ->  ItemViewHolder(getInflatedView(R.layout.item_view_normal_bestseller, parent, viewType))
            ITEM_TYPE.GLOBAL_CARD.type ->  ItemCardViewHolder(getInflatedView(R.layout.item_view_card_bestseller, parent, viewType))
            ITEM_TYPE.QOOBO_CARD.type ->  ItemCardViewHolder(getInflatedView(R.layout.item_view_card_bestseller, parent, viewType))
            ITEM_TYPE.CARD.type ->  ItemCardViewHolder(getInflatedView(R.layout.item_view_card_bestseller, parent, viewType))
            ITEM_TYPE.BEST_VALUE_CARD.type ->  ItemCardViewHolder(getInflatedView(R.layout.item_view_card_bestseller, parent, viewType))
            ITEM_TYPE.QTITLE.type -> TitleViewHolder(getInflatedView(R.layout.view_bs_qoobo_header, parent, viewType))
            ITEM_TYPE.TITLE.type -> BestValueTitleViewHolder(getInflatedView(R.layout.view_bs_bestvalue_header, parent, viewType))
            ITEM_TYPE.GLOBAL_TITLE.type -> GlobalTitleViewHolder(getInflatedView(R.layout.view_bs_global_header, parent, viewType))
            ITEM_TYPE.GALLERY.type ->  ItemGalleryViewHolder(getInflatedView(R.layout.item_view_gallery_bestseller, parent, viewType))
            ITEM_TYPE.GLOBAL_GALLERY.type ->  ItemGalleryViewHolder(getInflatedView(R.layout.item_view_gallery_bestseller, parent, viewType))
            ITEM_TYPE.BEST_VALUE_GALLERY.type ->  ItemGalleryViewHolder(getInflatedView(R.layout.item_view_gallery_bestseller, parent, viewType))
            ITEM_TYPE.QOOBO_GALLERY.type ->  ItemGalleryViewHolder(getInflatedView(R.layout.item_view_gallery_bestseller, parent, viewType))
            ITEM_TYPE.GALLERYimage.type ->  ItemGalleryViewHolder(getInflatedView(R.layout.item_view_gallery_bestseller, parent, viewType))
            ITEM_TYPE.REC_TYPE1.type -> RecommendItems1ViewHolder(getInflatedView(R.layout.item_deal_recommand_type1, parent, viewType))
            ITEM_TYPE.REC_TYPE2.type -> RecommendItems2ViewHolder(getInflatedView(R.layout.item_deal_recommand_type2, parent, viewType))
            ITEM_TYPE.REC_TYPE3.type -> RecommendItems3ViewHolder(getInflatedView(R.layout.item_deal_recommand_type3, parent, viewType))
            // The category listener and scroll listener are read here, at creation, so
            // setCategoryListener and setCategoryScrollListener must be called before the category
            // row is first shown to take effect on it.
            ITEM_TYPE.CATEGORYTAB.type -> {
                mCategoryTabViewHolder = CategoryTabViewHolder(getInflatedView(R.layout.item_bestseller_category, parent, viewType))
                mCategoryTabViewHolder?.setCategoryListener(mCategoryChangedListener)
                mCategoryTabViewHolder?.addOnScrollListener(mScrollListener)

                mCategoryTabViewHolder!!
            }
            else -> HeaderMarginViewHolder(View(mContext), 0)
        }
    }

    /**
     * Chooses by view type; the fit-item rows read from mBestSellerData rather than from the row's
     * stored item, and the gender tab needs a non-null current ship-to.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The empty box has no content; it goes on to the Qoobo check below like every other row.
        if (holder.itemViewType == ITEM_TYPE.EMPTY_BOX.type) {
            //do nothing
        } else if (holder.itemViewType == ITEM_TYPE.GENDER.type) {

            (holder as SelectTabViewHolder).bind(
                GenderSelectView.getString(mGenderType),
                mDataHelper.currentShipTo!!,
                mShipToList,
                "0" == mGroupCode
            )
        } else if (holder.itemViewType == ITEM_TYPE.REC_TYPE1.type) {

            (holder as RecommendItems1ViewHolder).bindData(mBestSellerData!!.getFitItems()[0], mDataHelper.currentShipTo);
        } else if (holder.itemViewType == ITEM_TYPE.REC_TYPE2.type) {
            (holder as RecommendItems2ViewHolder).bindData(mBestSellerData!!.getFitItems())


        } else if (holder.itemViewType == ITEM_TYPE.REC_TYPE3.type) {

            (holder as RecommendItems3ViewHolder).bindData(mBestSellerData!!.getFitItems())

        } else if (holder.itemViewType == ITEM_TYPE.GLOBAL_TITLE.type) {

            (holder as GlobalTitleViewHolder).bindData(mGroupCode)

        } else if (holder.itemViewType == ITEM_TYPE.TITLE.type) {

            (holder as BestValueTitleViewHolder).bindData(mGroupCode)
        } else if (holder.itemViewType == ITEM_TYPE.NORMAL.type || holder.itemViewType == ITEM_TYPE.BEST_VALUE_NORMAL.type || holder.itemViewType == ITEM_TYPE.GLOBAL_NORMAL.type || holder.itemViewType == ITEM_TYPE.QOOBO_NORMAL.type) {

            // Item rows hold nullable results; a null item leaves the holder as it was.
            val item = mContentsItems[position].getItem() as SytadorSearchAPIResult?
            if (item != null) {
                val itemViewHolder = holder as ItemViewHolder
                itemViewHolder.bindData(item, mDataHelper.currentShipTo)
                // Marks the row whose goods code matches the selected one given through
                // setPageInfo.
                itemViewHolder.initSelectedItem(item.gdNo == mSelectedGoodsCode)

                when (holder.itemViewType) {
                    ITEM_TYPE.QOOBO_NORMAL.type -> {
                        itemViewHolder.initQooboItem()
                    }
                    ITEM_TYPE.BEST_VALUE_NORMAL.type -> {
                        itemViewHolder.initBestValue()
                    }
                    ITEM_TYPE.GLOBAL_NORMAL.type -> {
                        // Global rows show the 1-based rank that initList wrote into the result.
                        itemViewHolder.initGlobalItem(item.bestSellerNumbering)
                    }
                }
            }
        } else if (holder.itemViewType == ITEM_TYPE.GALLERY.type || holder.itemViewType == ITEM_TYPE.BEST_VALUE_GALLERY.type || holder.itemViewType == ITEM_TYPE.GLOBAL_GALLERY.type || holder.itemViewType == ITEM_TYPE.QOOBO_GALLERY.type || holder.itemViewType == ITEM_TYPE.GALLERYimage.type) {

            // Gallery fillers are created with a null item, so they reach the else branch below
            // rather than the when.
            val item = mContentsItems[position].getItem() as SytadorSearchAPIResult?
            val itemViewHolder = holder as ItemGalleryViewHolder

            if (item != null) {
                itemViewHolder.bindData(item, mDataHelper.currentShipTo)
                itemViewHolder.initSelectedItem(item.gdNo == mSelectedGoodsCode)
                when (holder.itemViewType) {
                    ITEM_TYPE.QOOBO_GALLERY.type -> {
                        itemViewHolder.iniiQooboItem()
                    }
                    ITEM_TYPE.BEST_VALUE_GALLERY.type -> {
                        itemViewHolder.initBestValue()
                    }
                    ITEM_TYPE.GLOBAL_GALLERY.type -> {
                        itemViewHolder.initGlobalItem(item.bestSellerNumbering)
                    }
                    ITEM_TYPE.GALLERYimage.type -> {
                        itemViewHolder.initEmptyBestValue()
                    }
                }
            } else if (itemViewHolder.itemViewType == ITEM_TYPE.GALLERYimage.type) {
                // Filler added to make an odd best-value count even in the two-column gallery.
                itemViewHolder.initEmptyBestValue()
            }
        } else if (holder.itemViewType == ITEM_TYPE.CARD.type || holder.itemViewType == ITEM_TYPE.BEST_VALUE_CARD.type || holder.itemViewType == ITEM_TYPE.GLOBAL_CARD.type || holder.itemViewType == ITEM_TYPE.QOOBO_CARD.type) {

            val item = mContentsItems[position].getItem() as SytadorSearchAPIResult?
            val itemViewHolder = holder as ItemCardViewHolder

            if (item != null) {
                itemViewHolder.bindData(item, mDataHelper.currentShipTo)
                itemViewHolder.initSelectedItem(item.gdNo == mSelectedGoodsCode)

                when (holder.itemViewType) {
                    ITEM_TYPE.QOOBO_CARD.type -> {
                        itemViewHolder.initQooboItem()
                    }
                    ITEM_TYPE.BEST_VALUE_CARD.type -> {
                        itemViewHolder.initBestValue()
                    }
                    ITEM_TYPE.GLOBAL_CARD.type -> {
                        itemViewHolder.initGlobalItem(item.bestSellerNumbering)
                    }
                }
            }
        } else if (holder.itemViewType == ITEM_TYPE.CATEGORYTAB.type) {

            (holder as CategoryTabViewHolder).setGroupCode(mGroupCode)
        }

        // Runs for every bound position, so scrolling past the request index starts loading Qoobo
        // data; binding positions near it, but not equal to it, does nothing.
        requestQooboApi(position)
    }

    /**
     * For example, with 31 rows the index is 31 / 3 * 2 = 20, so the request is made when row 20
     * is first bound and never again.
     */
    private fun requestQooboApi(pos: Int) {
        if (!mQooboApiRequested && pos == mQooboApiRequestIndex) {
            requestQooboItemsData()
            mQooboApiRequested = true
        }
    }

    override fun getItemCount(): Int {
        return mContentsItems.size
    }

    abstract fun requestQooboItemsData()


    /**
     * The three getters map the list type to the same holder family for the best-seller,
     * best-value and Qoobo sections; NORMAL falls into each else case.
     */
    private fun getCurrentBestSellerItemViewType(): Int {
        return when (mCurrentListType) {
            ListType.CARD -> ITEM_TYPE.CARD.type
            ListType.GALLERY -> ITEM_TYPE.GALLERY.type
            else -> ITEM_TYPE.NORMAL.type
        }
    }

    private fun getCurrentBestValueItemViewType(): Int {
        return when (mCurrentListType) {
            ListType.CARD -> ITEM_TYPE.BEST_VALUE_CARD.type
            ListType.GALLERY -> ITEM_TYPE.BEST_VALUE_GALLERY.type
            else -> ITEM_TYPE.BEST_VALUE_NORMAL.type
        }
    }


    private fun getCurrentQooboItemViewType(): Int {
        return when (mCurrentListType) {
            ListType.CARD -> ITEM_TYPE.QOOBO_CARD.type
            ListType.GALLERY -> ITEM_TYPE.QOOBO_GALLERY.type
            else -> ITEM_TYPE.QOOBO_NORMAL.type
        }
    }

    /**
     * 리스트 아이템 구성
     */
    private fun initList() {

        // Insertion point of the best-value block: empty box, category tab and ten best sellers
        // make 12; the fit-item row and the gender tab each add one.
        var qt_recommandStart: RecyclerItems<*>? = null
        var selectedItem: RecyclerItems<*>? = null
        //베스트 밸류 삽입 위치: header, category tab, 베스트 상품 10개 다음
        var currentPos = 12


        // Both reads use !!, so this runs only after best-seller data has been stored.
        val fitItems = mBestSellerData!!.getFitItems()
        val items = mBestSellerData!!.getBestSellerItems(mGroupCode, mGenderType)

        mContentsItems = ArrayList()
        mContentsItems.add(RecyclerItems.create(ITEM_TYPE.EMPTY_BOX.type))


        //추천형태 설정
        if (fitItems != null) {
            // Exactly one fit-item row is added for one, two or three items; any other count adds
            // none and leaves the insertion point unchanged.
            when (fitItems.size) {
                1 -> {
                    mContentsItems.add(RecyclerItems.create(ITEM_TYPE.REC_TYPE1.type, fitItems[0]))
                    currentPos++
                }
                2 -> {
                    mContentsItems.add(RecyclerItems.create(ITEM_TYPE.REC_TYPE2.type, fitItems))
                    currentPos++
                }
                3 -> {
                    mContentsItems.add(RecyclerItems.create(ITEM_TYPE.REC_TYPE3.type, fitItems))
                    currentPos++
                }
            }
        }

        //category tab 추가
        mContentsItems.add(RecyclerItems.create(ITEM_TYPE.CATEGORYTAB.type))
        categoryItemPos = mContentsItems.size - 1

        // The gender/ship-to tab is added only when ServiceNationType.containsTargetNation reports
        // one of SG, US or QB; it sits right after the category tab.
        if(ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)) {
            mContentsItems.add(RecyclerItems.create(ITEM_TYPE.GENDER.type))
            currentPos++
        }

        //기본 베스트 상품 리스트
        if (items != null && items.size > 0) {
            var bsNumberingPlus = 1
            for (result in items) {
                // Ranks are written into the result objects themselves, starting at 1 in list
                // order; a null entry fails here because of !!.
                result!!.bestSellerNumbering = bsNumberingPlus++
                val mItems = RecyclerItems.create(getCurrentBestSellerItemViewType(), result)
                mContentsItems.add(mItems)

                // When several items match, the last one wins because the variable is reassigned.
                if (result.gdNo == mSelectedGoodsCode) {
                    selectedItem = mItems
                }
            }
        }

        //베스트 밸유
        val bestValueItems = mBestSellerData!!.getBestValueItems()

        if (bestValueItems != null && bestValueItems.size > 0) {
            var bvBestValuePlus = 0

            // With at least ten best sellers the block goes after the tenth; otherwise it is
            // appended after all of them.
            if (items != null && items.size >= 10) {
                //베스트 상품이 10개 이상이면 10번째 상품 다음에 밸류 타이틀과 상품 삽입
                for (result in bestValueItems) {
                    val mItems = RecyclerItems.create(getCurrentBestValueItemViewType(), result)

                    // Items go in first at consecutive positions, then the title at currentPos
                    // pushes them down by one; for example, with currentPos 12 and three items,
                    // they land at 12, 13 and 14, and after the title they are at 13, 14 and 15.
                    mContentsItems.add(currentPos + bvBestValuePlus, mItems)
                    bvBestValuePlus++
                }

                mContentsItems.add(currentPos, RecyclerItems.create(ITEM_TYPE.TITLE.type))

                if (mCurrentListType == ListType.GALLERY) {
                    //grid형태일때 아이템이 홀수형태이면 default 타입 하나 추가
                    if (bestValueItems.size % 2 != 0) {
                        // Offset is one for the title plus the item count, so with three items the
                        // filler lands at 12 + 3 + 1 = 16, right after the last best-value item.
                        mContentsItems.add(currentPos + bvBestValuePlus + 1, RecyclerItems.create<Any>(ITEM_TYPE.GALLERYimage.type, null))
                    }
                }
            } else {
                // Appended path: title, items, and a filler in the gallery layout when the count
                // is odd, in list order without index arithmetic.
                mContentsItems.add(RecyclerItems.create(ITEM_TYPE.TITLE.type))

                for (result in bestValueItems) {
                    val mItems = RecyclerItems.create(getCurrentBestValueItemViewType(), result)
                    mContentsItems.add(mItems)
                }

                if (mCurrentListType == ListType.GALLERY) {
                    if (bestValueItems.size % 2 != 0) {
                        mContentsItems.add(RecyclerItems.create<Any>(ITEM_TYPE.GALLERYimage.type, null))
                    }
                }
            }
        }


        //qoobo 추가
        val qooboTitle = RecyclerItems.create(ITEM_TYPE.QTITLE.type)
        //recommand items
        if (mRecommendItems != null && mRecommendItems!!.size > 0) {
            // The title is added only when there are recommend items, so otherwise its indexOf
            // below is -1.
            qt_recommandStart = qooboTitle
            mContentsItems.add(qt_recommandStart)

            for (result in mRecommendItems!!) {
                mContentsItems.add(RecyclerItems.create(getCurrentQooboItemViewType(), result))
            }
        }

        //스트롤 시작위치
        if (selectedItem != null) {
            // Runs before the footer is appended and before the caller notifies, and the index
            // stays valid because the footer only goes at the end; Qoobo rows may also precede the
            // selected item only if it was never in the best-seller list, since they come later.
            moveScrollToPosition(mContentsItems.indexOf(selectedItem))
        }

        //footer margin
        mContentsItems.add(RecyclerItems.create(ITEM_TYPE.FOOTER_MARGIN.type))

        //qoobo title 위치
        mQooboTitleIndex = mContentsItems.indexOf(qooboTitle)
        //qoobo query 실행 지점

        mQooboApiRequestIndex = mContentsItems.size / 3 * 2
    }

    /**
     * Empties the rows without a notify call, so the caller must notify for the view to follow.
     */
    fun clearRecyclerView() {
        mContentsItems = ArrayList()
    }


    /**
     * Stored only; it reaches the category tab when that holder is created.
     */
    fun setCategoryListener(listener: BestSellerCategoryView.CategoryChangedListener?) {
        mCategoryChangedListener = listener
    }

    /**
     * Receives the adapter position of the selected goods during a rebuild.
     */
    abstract fun moveScrollToPosition(pos: Int)
    abstract fun onGenderTabChanged(t: GenderSelectView.Type)
    abstract fun onShipToTabChanged(shipTo: String)

    /**
     * Stored only; like the category listener, it is attached when the category tab holder is
     * created.
     */
    fun setCategoryScrollListener(listener: RecyclerView.OnScrollListener?) {
        mScrollListener = listener
    }

    /**
     * Does nothing until a category tab holder has been created.
     */
    fun categoryViewScrollBy(recyclerView: RecyclerView?, dx: Int, dy: Int) {
        if (mCategoryTabViewHolder != null) {
            mCategoryTabViewHolder!!.scrollBy(recyclerView, dx, dy)
        }
    }


    /**
     * Re-sorts the shared ship-to list in place around the current ship-to; a rebind of the gender
     * tab is needed for the new order to show.
     */
    fun sortShipToList() {
        Collections.sort(mShipToList, ShipToComparator(mDataHelper.currentShipTo!!))
    }

    /**
     * Lets callers check the precondition of changeItemListType and changeGender, which rebuild
     * from this data.
     */
    fun hasBestSellerData(): Boolean = mBestSellerData != null
}
