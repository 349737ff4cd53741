/*
 * Builds a row of up to six top menu buttons from a list of menu type codes and keeps the
 * highlighted one in step with the last type posted to a shared RxSelector. The constructor walks
 * the six TopMenuView slots in order, showing one slot per list entry and hiding the rest, and
 * configures each shown slot through setMenu with an image pair, label, colour pair and click
 * handler. A click or reset posts a type code, and each attached menu highlights itself only when
 * that code equals its own type. Subclasses supply the move actions that clicks trigger.
 */
package net.sytador.common.views

import android.graphics.Color
import android.view.View

import net.sytador.common.R
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.utils.RxSelector

import rx.subscriptions.CompositeSubscription

/**
 * 투데이스딜 홈 상단 메뉴 뷰 홀더
 */
abstract class TodaysTopMenuViewHolder @JvmOverloads constructor(itemView: View, private val menuList: ArrayList<Int>, private var mCompositeSubscriptions: CompositeSubscription? = null) : BaseRecyclerViewHolder(itemView) {
    /**
     * Six fixed slots from the layout; getMenu maps a list position to one of them.
     */
    private val mMenu1: TopMenuView = itemView.findViewById(R.id.top_menu1)
    private val mMenu2: TopMenuView = itemView.findViewById(R.id.top_menu2)
    private val mMenu3: TopMenuView = itemView.findViewById(R.id.top_menu3)
    private val mMenu4: TopMenuView = itemView.findViewById(R.id.top_menu4)
    private val mMenu5: TopMenuView = itemView.findViewById(R.id.top_menu5)
    private val mMenu6: TopMenuView = itemView.findViewById(R.id.top_menu6)
    /**
     * Upper bound of the slot loop in init; list entries past the sixth get no slot and are
     * ignored.
     */
    private val mMaxCount = 6

    /**
     * Shared by every slot through attachSelector, so a type posted here reaches all of them.
     */
    private val mSelector: RxSelector = RxSelector()

    /**
     * Runs once at construction, so the menu list is fixed for the holder's life. With a list of
     * [DAILY_DEAL, TIME_SALE], slots 1 and 2 show those types, slot 1 starts highlighted, and
     * slots 3 to 6 are gone.
     */
    init {
        for (i in 0 until mMaxCount) {
            val menu = getMenu(i)
            if (i < menuList.size) {
                menu.visibility = View.VISIBLE
                // Only the first entry starts selected; the rest start unselected.
                setMenu(menu, menuList[i], i == 0)
            } else {
                menu.visibility = View.GONE
            }
        }
    }

    /**
     * Only updates the field; menus already attached in init keep the container given to the
     * constructor, which may be null.
     */
    fun setCompositeSubscriptions(compositeSubscription: CompositeSubscription) {
        mCompositeSubscriptions = compositeSubscription
    }

    /**
     * 메뉴 선택 처리를 reset 수행한다.
     */
    fun reset() {
        // Posting the first entry's type re-highlights its menu and unhighlights the others
        // through their subscriptions; an empty list does nothing.
        if (menuList.size > 0) {
            mSelector.post(menuList[0])
        }
    }

    /**
     * Positions above 5 fall back to the first slot, but init never asks for more than mMaxCount.
     */
    private fun getMenu(position: Int): TopMenuView =
            when (position) {
                0 -> mMenu1
                1 -> mMenu2
                2 -> mMenu3
                3 -> mMenu4
                4 -> mMenu5
                5 -> mMenu6
                else -> mMenu1
            }

    /**
     * Configures one slot for a type code. Each known type gets its own image pair, its own
     * selected colour, a shared grey for the unselected state, and a click handler that highlights
     * the menu, posts the type so the other slots unhighlight, then calls that type's abstract
     * move method. A code matching no constant keeps the slot's existing images and label and gets
     * no click handler, but is still typed and attached.
     */
    private fun setMenu(menu: TopMenuView, type: Int, initSelected: Boolean) {
        when (type) {
            TodaysTopMenuType.TIME_SALE -> {
                menu.setDrawableImages(R.drawable.tosale_btn_timesale_s, R.drawable.tosale_btn_timesale_n)
                menu.text = context.getString(R.string.menu_time_sale)
                menu.setTextColors(Color.parseColor("#52b1ff"), Color.parseColor("#999999"))
                menu.setOnClickListener {
                    menu.selected()
                    mSelector.post(type)
                    moveTimeSaleArea()
                }
            }
            TodaysTopMenuType.DAILY_DEAL -> {
                menu.setDrawableImages(R.drawable.tosale_btn_dailydeal_s, R.drawable.tosale_btn_dailydeal_n)
                menu.text = context.getString(R.string.side_daily_deal)
                menu.setTextColors(Color.parseColor("#ff5075"), Color.parseColor("#999999"))
                menu.setOnClickListener {
                    menu.selected()
                    mSelector.post(type)
                    moveDailyDealArea()
                }
            }
            TodaysTopMenuType.ROULETTE_CHANCE -> {
                menu.setDrawableImages(R.drawable.ic_todayssale_roulettechance_on, R.drawable.ic_todayssale_roulettechance_off)
                menu.text = context.getString(R.string.side_roulette_chance)
                menu.setTextColors(Color.parseColor("#66cc33"), Color.parseColor("#999999"))
                menu.setOnClickListener {
                    menu.selected()
                    mSelector.post(type)
                    moveRouletteChanceArea()
                }
            }
            TodaysTopMenuType.Q_SPECIAL -> {
                menu.setDrawableImages(R.drawable.tosale_btn_qspecials_s, R.drawable.tosale_btn_qspecials_n)
                menu.text = context.getString(R.string.side_qspecials)
                menu.setTextColors(Color.parseColor("#07d0ce"), Color.parseColor("#999999"))
                menu.setOnClickListener {
                    menu.selected()
                    mSelector.post(type)
                    moveQspecialArea()
                }
            }
            TodaysTopMenuType.BULK_DEAL -> {
                menu.setDrawableImages(R.drawable.ic_bulk_s, R.drawable.ic_bulk_n)
                menu.text = context.getString(R.string.bundle_sale_title)
                menu.setTextColors(Color.parseColor("#ab8ce7"), Color.parseColor("#999999"))
                menu.setOnClickListener {
                    menu.selected()
                    mSelector.post(type)
                    moveBulkDealArea()
                }
            }
            TodaysTopMenuType.GROUP_BUY -> {
                menu.setDrawableImages(R.drawable.ic_groupbuy_s, R.drawable.ic_groupbuy_n)
                menu.text = context.getString(R.string.menu_todays_group_buy)
                menu.setTextColors(Color.parseColor("#f29b21"), Color.parseColor("#999999"))
                menu.setOnClickListener {
                    menu.selected()
                    mSelector.post(type)
                    moveGroupBuyArea()
                }
            }
        }
        // The stored type is what the subscription attached next compares each posted value
        // against.
        menu.setType(type)
        menu.attachSelector(mSelector, mCompositeSubscriptions)

        // Applies the images and colours just set, since setDrawableImages and setTextColors alone
        // do not redraw.
        if (initSelected) {
            menu.selected()
        } else {
            menu.unselected()
        }
    }

    /**
     * Each is called after the matching click has highlighted its menu and posted its type.
     */
    abstract fun moveTimeSaleArea()
    abstract fun moveDailyDealArea()
    abstract fun moveRouletteChanceArea()
    abstract fun moveQspecialArea()
    abstract fun moveBulkDealArea()
    abstract fun moveGroupBuyArea()

    /**
     * Codes used both in menuList and as the values posted on the selector.
     */
    object TodaysTopMenuType {
        const val TIME_SALE = 0
        const val DAILY_DEAL = 1
        const val ROULETTE_CHANCE = 2
        const val Q_SPECIAL = 3
        const val BULK_DEAL = 4
        const val GROUP_BUY = 5
    }
}
