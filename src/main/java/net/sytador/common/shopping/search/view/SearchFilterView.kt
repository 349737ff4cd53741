/*
 * A FrameLayout filter bar for search results that inflates a row of filter buttons, picks which
 * category or brand controls to show from the host activity and the service nation, and forwards
 * taps to its context when that context implements SearchFilter. The toggle buttons (store pickup,
 * free delivery, Qx/Qs) update their own icon and field first and only then notify the host. State
 * comes in as a FilterViewStateData snapshot through refreshViewState or syncViewState. Both post
 * their work to the view's queue, and only refreshViewState echoes the snapshot back to the host.
 * Without a SearchFilter context, every tap handler does nothing.
 */
package net.sytador.common.shopping.search.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import kotlinx.android.synthetic.main.view_search_filter.view.*

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.shopping.search.FilterViewStateData
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.shopping.search.activity.SearchCategoryActivity
import net.sytador.common.shopping.search.activity.SearchTotalActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.managers.PreferenceLoginManager

class SearchFilterView : FrameLayout {

    /**
     * Set only when the constructing context is a SearchFilter; every click handler and the
     * refresh echo check it for null.
     */
    private var mSearchFilter: SearchFilter? = null
    private var mCategorySelectedBtnRes: Int = 0
    private var mCategoryNormanBtnRes: Int = 0

    /**
     * Text colors for the plain category text button, used only outside SG markets when the host
     * is not a SearchTotalActivity.
     */
    private var SELECTED_COLOR: Int = 0
    private var NORMAL_COLOR: Int = 0

    /**
     * Kept in step with the btn_storepic icon by setStorePicState; assigning it directly from
     * outside changes the flag but leaves the icon as it is.
     */
    var isStorePic: Boolean = false
    var isFreeDelivery: Boolean = false
    private var isQxQs: Boolean = false

    /**
     * Inflation must come before init(), because init() reaches the child buttons through the
     * synthetic layout accessors, which need the inflated views.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_search_filter, this, true)

        if (context is SearchFilter) {
            mSearchFilter = context
        }

        initColor(context)

        init()
    }

    /**
     * Constructor used for XML inflation; it runs the same three steps in the same order as the
     * single-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_search_filter, this, true)

        if (context is SearchFilter) {
            mSearchFilter = context
        }

        initColor(context)

        init()
    }

    /**
     * The selected color is read from resources, while the normal color is a fixed literal, so
     * only the selected color follows theming or resource overrides.
     */
    private fun initColor(context: Context) {
        SELECTED_COLOR = context.resources.getColor(R.color.search_filter_selected_color)
        NORMAL_COLOR = Color.parseColor("#383838")
    }

    /**
     * First resets every category control to a default (icon controls hidden, text button shown),
     * then overrides it for the host type and market, so each branch only has to list what
     * differs.
     */
    private fun init() {
        img_btn_category.visibility = View.GONE
        img_btn_category_show.visibility = View.GONE
        btn_category_container.visibility = View.GONE
        btn_category_line.visibility = View.GONE
        btn_category.visibility = View.VISIBLE

        // SearchTotalActivity is checked before the nation, so a total-search screen gets the icon
        // container in every market. In other hosts, SG markets get the icon container and all
        // other markets keep the text button, relabelled as brand.
        if (context is SearchTotalActivity) {
            img_btn_category.visibility = View.VISIBLE
            btn_category_container.visibility = View.VISIBLE
            btn_category.visibility = View.GONE
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            img_btn_category.visibility = View.VISIBLE
            btn_category_container.visibility = View.VISIBLE
            btn_category.visibility = View.GONE
        } else {
            btn_category.setText(R.string.search_filter_brand)
        }

        // The Qx/Qs toggle exists only in SG markets; elsewhere it is hidden, although setQxQs
        // still swaps its icon.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            btn_qprime.setImageResource(R.drawable.btn_filter_qx)
        } else {
            btn_qprime.visibility = View.GONE
        }
        btn_storepic.visibility = View.VISIBLE

        btn_category.setOnClickListener(categoryOnClickListener)
        btn_qprime.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // 1. imageView 변경
                // 2. 값 저장
                // 3. 콜백 호출
                mSearchFilter?.let {
                    // The icon and field are flipped before the callback. The nation then picks
                    // the notification: SG calls onChangeQprime, and any other nation calls
                    // onChangeQs.
                    setQxQs(!isQxQs)
                    if (DefaultDataManager.getInstance(context).getServiceNationType(context) === ServiceNationType.SG) {
                        it.onChangeQprime()
                    } else {
                        it.onChangeQs()
                    }
                }
            }
        })
        btn_storepic.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                mSearchFilter?.let {
                    // isStorePic is flipped before onChangeEticketOrStorePickUp runs, so a host
                    // that reads the public flag in its callback sees the new value.
                    setStorePicState(!isStorePic)
                    it.onChangeEticketOrStorePickUp()
                }
            }
        })
        btn_coupon.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                mSearchFilter?.let {
                    // A logged-out user is sent to the login URL instead of the dialog. Nothing in
                    // the tapped state changes on this path.
                    if (!PreferenceLoginManager.getInstance(context).isLogin) {
                        AppUtils.startActivityWithUrl(context, AppInitializer.sApplicationInfo.loginUrl)
                    } else {
                        it.showFilterDialog(1)
                    }
                }
            }
        })
        btn_free.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                mSearchFilter?.let {
                    // Same order as store pickup: the public isFreeDelivery flag is updated before
                    // onChangeFree, so the host reads the toggled value.
                    setFreeDeliveryState(!isFreeDelivery)
                    it.onChangeFree()
                }
            }
        })
        btn_view_type.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                mSearchFilter?.onChangeItemViewType()
            }
        })
        btn_sort.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                mSearchFilter?.showSortDialog()
            }
        })
        btn_filter.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // The integer passed to showFilterDialog tells the host which button opened it: 1
                // from coupon, 2 from filter and 3 from the category listener.
                mSearchFilter?.showFilterDialog(2)
            }
        })

        img_btn_category.setOnClickListener(categoryOnClickListener)
        img_btn_category_show.setOnClickListener(categoryOnClickListener)

        // Initial state: a default snapshot, no class data and brand data present. For a
        // SearchCategoryActivity this takes the hasBrandData branch of setBrandState, so the
        // category layout starts visible and clickable.
        refreshViewState(FilterViewStateData(), false, true)
    }


    private fun setFilterState(isFilterState: Boolean) {
        if (isFilterState) {
            btn_filter.setImageResource(R.drawable.search_filtericon_s)
        } else {
            btn_filter.setImageResource(R.drawable.btn_filter_filter)
        }
    }

    private fun setCouponState(isCoupon: Boolean) {
        if (isCoupon) {
            btn_coupon.setImageResource(R.drawable.search_couponicon_s)
        } else {
            btn_coupon.setImageResource(R.drawable.btn_filter_coupon)
        }
    }

    private fun setStorePicState(isStorePickUp: Boolean) {
        if (isStorePickUp) {
            btn_storepic.setImageResource(R.drawable.search_storepicupicon_s)
        } else {
            btn_storepic.setImageResource(R.drawable.btn_filter_store)
        }

        this.isStorePic = isStorePickUp
    }

    private fun setFreeDeliveryState(isFreeDelivery: Boolean) {
        if (isFreeDelivery) {
            btn_free.setImageResource(R.drawable.search_truckicon_s)
        } else {
            btn_free.setImageResource(R.drawable.btn_filter_free)
        }

        this.isFreeDelivery = isFreeDelivery
    }

    /**
     * Maps the current list type to its button icon: oneList uses the gallery icon, twoList the
     * card icon, and any other type the list icon. It is public and applies immediately, unlike
     * the posted refresh methods.
     */
    fun setViewTypeState(listType: Searches.ListType) {
        if (listType === Searches.ListType.oneList) {
            btn_view_type.setImageResource(R.drawable.search_galleryicon_n)
        } else if (listType === Searches.ListType.twoList) {
            btn_view_type.setImageResource(R.drawable.search_cardicon_n)
        } else {
            btn_view_type.setImageResource(R.drawable.search_listicon_n)
        }
    }

    /**
     * The icon set depends on the current service nation from DefaultDataManager: qprime icons for
     * SG and qs icons otherwise. The flag is stored after the icon is set.
     */
    private fun setQxQs(isQxQs: Boolean) {
        if (DefaultDataManager.getInstance(context).getServiceNationType(context) === ServiceNationType.SG) {
            if (isQxQs) {
                btn_qprime.setImageResource(R.drawable.search_qprime_h)
            } else {
                btn_qprime.setImageResource(R.drawable.btn_filter_qx)
            }
        } else {
            if (isQxQs) {
                btn_qprime.setImageResource(R.drawable.search_qsicon_s)
            } else {
                btn_qprime.setImageResource(R.drawable.btn_filter_qs)
            }
        }

        this.isQxQs = isQxQs
    }

    /**
     * Three visual levels for the icon button: active gives the selected icon, inactive with data
     * gives the normal icon, and no data gives the disabled icon. Only a SearchTotalActivity shows
     * the open/close toggle, and only when data exists. In the non-SG text-button case
     * hasCategoryData is ignored and only the color and arrow change.
     */
    private fun changeCategoryButtonState(isShow: Boolean, isActivate: Boolean, hasCategoryData: Boolean) {
        if (context is SearchTotalActivity) {
            if (isActivate) {
                img_btn_category.setImageResource(R.drawable.search_categoryicon_s)
            } else {
                if (hasCategoryData) {
                    img_btn_category.setImageResource(R.drawable.search_categoryicon_n)
                } else {
                    img_btn_category.setImageResource(R.drawable.search_categoryicon_d)
                }
            }
            if (hasCategoryData) {
                img_btn_category_show.visibility = View.VISIBLE
                syncCategoryBtnViewState(isShow)
            } else {
                img_btn_category_show.visibility = View.GONE
            }
        } else {
            if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                if (isActivate) {
                    img_btn_category.setImageResource(R.drawable.search_brandicon_s)
                } else {
                    if (hasCategoryData) {
                        img_btn_category.setImageResource(R.drawable.search_brandicon_n)
                    } else {
                        img_btn_category.setImageResource(R.drawable.search_brandicon_d)
                    }
                }
            } else {
                if (isActivate) {
                    btn_category.setTextColor(SELECTED_COLOR)
                    btn_category.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_category_arrow_s, 0)
                } else {
                    btn_category.setTextColor(NORMAL_COLOR)
                    btn_category.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_category_arrow_n, 0)
                }
            }
        }
    }

    /**
     * Acts only in a SearchTotalActivity. Without data it forces the inactive, no-data look and
     * disables clicks on both category buttons, so isShow and isActivate are ignored.
     */
    private fun setCategoryState(isShow: Boolean, isActivate: Boolean, hasData: Boolean) {
        if (context is SearchTotalActivity) {
            if (hasData) {
                btn_category.isClickable = true
                img_btn_category.isClickable = true

                changeCategoryButtonState(isShow, isActivate, true)
            } else {
                changeCategoryButtonState(false, false, false)
                btn_category.isClickable = false
                img_btn_category.isClickable = false
            }
        }
    }

    /**
     * Acts only in a SearchCategoryActivity, so for any host at most one of setCategoryState and
     * setBrandState does anything. Class data takes priority: with hasClassData true the brand
     * controls are hidden even if brand data exists. With false/true they are shown and take
     * isActivate. With false/false they are hidden and made unclickable.
     */
    private fun setBrandState(isActivate: Boolean, hasClassData: Boolean, hasBrandData: Boolean) {
        if (context is SearchCategoryActivity) {
            if (hasClassData) {
                category_layout.visibility = View.GONE

                changeCategoryButtonState(false, false, false)
                btn_category.isClickable = false
                img_btn_category.isClickable = false

                category_filter_divider.visibility = View.GONE
            } else {
                if (hasBrandData) {
                    btn_category.isClickable = true
                    img_btn_category.isClickable = true

                    category_layout.visibility = View.VISIBLE
                    category_filter_divider.visibility = View.VISIBLE

                    changeCategoryButtonState(false, isActivate, true)
                } else {
                    category_layout.visibility = View.GONE

                    changeCategoryButtonState(false, false, false)
                    btn_category.isClickable = false
                    img_btn_category.isClickable = false
                }
            }
        }
    }

    @JvmOverloads
    fun refreshViewState(viewStateBinder: FilterViewStateData?, hasClassData: Boolean, hasBrandData: Boolean, isCategoryShow: Boolean = false) {
        this.post {
            if (viewStateBinder != null) {
                setViewTypeState(viewStateBinder.viewType)
                setFilterState(viewStateBinder.isFilterApplied)
                setCouponState(viewStateBinder.isCoupon)
                setStorePicState(viewStateBinder.isStorePickUp)
                setFreeDeliveryState(viewStateBinder.isFreeDelivery)
                setQxQs(viewStateBinder.isQxQs)
                setCategoryState(isCategoryShow, viewStateBinder.isCategoryChanged, hasBrandData)
                setBrandState(viewStateBinder.hasBrandName(), hasClassData, hasBrandData)

                if (mSearchFilter != null) {
                    // Sends the same snapshot and show flag back to the host so its own filter UI
                    // matches this bar.
                    mSearchFilter!!.syncFilterView(viewStateBinder, isCategoryShow)
                }
            }
        }
    }

    /**
     * Applies the same icon and category updates as refreshViewState, without the host callback
     * and without a null check. It is for callers that only need this bar redrawn.
     */
    @JvmOverloads
    fun syncViewState(viewStateBinder: FilterViewStateData, hasClassData: Boolean, hasBrandData: Boolean, isCategoryShow: Boolean = false) {
        this.post {
            setViewTypeState(viewStateBinder.viewType)
            setFilterState(viewStateBinder.isFilterApplied)
            setCouponState(viewStateBinder.isCoupon)
            setQxQs(viewStateBinder.isQxQs)
            setCategoryState(isCategoryShow, viewStateBinder.isCategoryChanged, hasBrandData)
            setBrandState(viewStateBinder.hasBrandName(), hasClassData, hasBrandData)
            setStorePicState(viewStateBinder.isStorePickUp)
            setFreeDeliveryState(viewStateBinder.isFreeDelivery)
        }
    }

    /**
     * Property initializers run before any secondary constructor body, so this listener already
     * exists when init() attaches it even though it is declared below. The dialog it opens depends
     * on the host: SearchCategoryActivity gets filter dialog 3, SearchTotalActivity gets the
     * category dialog, and any other host gets nothing.
     */
    private val categoryOnClickListener = object : OnClickListener {
        override fun onClick(v: View) {
            mSearchFilter?.let {
                if (context is SearchCategoryActivity) {
                    it.showFilterDialog(3)
                } else if (context is SearchTotalActivity) {
                    it.showCategoryDialog()
                }
            }
        }
    }

    /**
     * Shown state gives the close icon and hides the divider line, and the collapsed state gives
     * the open icon and shows the line. changeCategoryButtonState calls it only for a
     * SearchTotalActivity with category data.
     */
    fun syncCategoryBtnViewState(isShow: Boolean) {
        if (isShow) {
            img_btn_category_show.setImageResource(R.drawable.search_closeicon)
            btn_category_line.visibility = View.GONE
        } else {
            img_btn_category_show.setImageResource(R.drawable.search_openicon)
            btn_category_line.visibility = View.VISIBLE
        }
    }
}
