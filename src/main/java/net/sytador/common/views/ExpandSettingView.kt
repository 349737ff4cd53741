/*
 * Implements the same collapsible setting row as ExpandSettingShipToView, with the same layout,
 * the same QB / isQStylePackage / default branches and the same RxSelector handling. It accepts
 * any BaseSettingAdapter and offers helpers that switch the list between a vertical list and a
 * two-column grid. It finds its child views by id on each call instead of caching them. closeList
 * returns early when AppUtils.isQStyleInPackage(context) is true, so in that case the list stays
 * visible and isOpen stays true. It also declares ItemChangeListener, which both views hand to
 * their adapters.
 */
package net.sytador.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.adapter.BaseSettingAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.RxSelector
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.itemdecoration.GridColumnSpaceDecoration

import rx.Subscription
import rx.functions.Action1

class ExpandSettingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Writable from outside, but only openList and closeList change visibility, and onClick picks
     * between them from this flag alone.
     */
    var isOpen = false
    private var mSelector: RxSelector? = null
    private var mSubscription: Subscription? = null
    /**
     * Initialized before the init block runs; only onMeasure's QB branch reads it.
     */
    private var maxHeight: Int = AppUtils.dipToPx(context, 250f)

    var title: String
        get() {
            var title = ""
            if (findViewById<TextView>(R.id.expand_setting_title) != null) {
                val titleTextView = findViewById<TextView>(R.id.expand_setting_title)
                title = titleTextView.text.toString()
            }
            return title
        }
        set(title) {
            val titleTextView = findViewById<TextView>(R.id.expand_setting_title)
            titleTextView.text = title
        }

    /**
     * Declared before init, so it exists by the time setAdapter hands it to an adapter.
     */
    private var mChangeListener = object : ItemChangeListener {
        override fun onItemChanged(title: String?) {
            setSelectedItemText(title)
        }
    }

    init {

        // Every later findViewById call relies on the ids this layout provides.
        inflate(context, R.layout.view_expand_setting, this)

        findViewById<TextView>(R.id.expand_selected_item_title).setOnClickListener(this)
    }

    /**
     * Two columns with a GridColumnSpaceDecoration sized by dipToPx for 10f; RecyclerView keeps
     * every decoration it is given, so each call adds another one.
     */
    fun setGridLayoutManager() {
        val layoutManger = GridLayoutManager(context, 2);
        val spacing = GridColumnSpaceDecoration(AppUtils.dipToPx(context, 10f))

        val recyclerView = findViewById<RecyclerView>(R.id.expand_recycler_view)
        recyclerView.layoutManager = layoutManger
        findViewById<RecyclerView>(R.id.expand_recycler_view).addItemDecoration(spacing)
    }

    fun setLayoutManager(layoutManager: GridLayoutManager) {
        val recyclerView = findViewById<RecyclerView>(R.id.expand_recycler_view)
        recyclerView.layoutManager = layoutManager
    }

    fun addItemDecoRation(itemDecoration: RecyclerView.ItemDecoration) {
        findViewById<RecyclerView>(R.id.expand_recycler_view).addItemDecoration(itemDecoration)
    }

    /**
     * Replaces only the layout manager; decorations added by setGridLayoutManager or
     * addItemDecoRation stay attached.
     */
    fun setLinearLayoutManager() {
        val recyclerView = findViewById<RecyclerView>(R.id.expand_recycler_view)
        val layoutManger = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManger
    }

    /**
     * The adapter receives mChangeListener, so a chosen item's title is written into the
     * selected-item label.
     */
    fun setAdapter(adapter: BaseSettingAdapter<*>) {
        adapter.setListener(mChangeListener)
        val recyclerView = findViewById<RecyclerView>(R.id.expand_recycler_view)
        recyclerView.adapter = adapter
    }

    fun setSelectedItemText(selectedItemText: String?) {
        val selectedTextView = findViewById<TextView>(R.id.expand_selected_item_title)
        selectedTextView.text = selectedItemText
    }

    fun openList() {
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            isOpen = true
            val recyclerView = findViewById<RecyclerView>(R.id.expand_recycler_view)
            recyclerView.visibility = View.VISIBLE

            val divider = findViewById<View>(R.id.divider)
            divider.visibility = View.VISIBLE

            findViewById<TextView>(R.id.expand_selected_item_title).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.m_layer_setting_close, 0);
        } else if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
            isOpen = true
            val recyclerView = findViewById<RecyclerView>(R.id.expand_recycler_view)
            recyclerView.visibility = View.VISIBLE

            findViewById<TextView>(R.id.expand_selected_item_title).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_listfold, 0);

        } else {
            this.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            isOpen = true
            val recyclerView = findViewById<RecyclerView>(R.id.expand_recycler_view)
            recyclerView.visibility = View.VISIBLE

            val divider = findViewById<View>(R.id.divider)
            divider.visibility = View.VISIBLE

            findViewById<TextView>(R.id.expand_selected_item_title).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.location_layer_arrow_close, 0);
        }
        // Subscribers whose title differs close their lists, and this view's own callback ignores
        // the value because it matches its title.
        if (mSelector != null) {
            mSelector!!.post(title)
        }
    }

    fun closeList() {
        // This check happens before any branch, so isOpen, visibility and icons are all left as
        // they were, and nothing is posted.
        if (AppUtils.isQStyleInPackage(context))
            return

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            isOpen = false
            val recyclerView = findViewById<RecyclerView>(R.id.expand_recycler_view)
            recyclerView.visibility = View.GONE

            val divider = findViewById<View>(R.id.divider)
            divider.visibility = View.GONE

            findViewById<TextView>(R.id.expand_selected_item_title).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.m_layer_setting_open, 0);
        } else if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
            isOpen = false
            val recyclerView = findViewById<RecyclerView>(R.id.expand_recycler_view)
            recyclerView.visibility = View.GONE

            findViewById<TextView>(R.id.expand_selected_item_title).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_listopen, 0);

        } else {
            this.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            isOpen = false
            val recyclerView = findViewById<RecyclerView>(R.id.expand_recycler_view)
            recyclerView.visibility = View.GONE

            val divider = findViewById<View>(R.id.divider)
            divider.visibility = View.GONE

            findViewById<TextView>(R.id.expand_selected_item_title).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.location_layer_arrow_open, 0);

            // Only the default branch posts, and the callback ignores "close", so one close cannot
            // cascade into others.
            if (mSelector != null) {
                mSelector!!.post("close")
            }
        }
    }

    /**
     * The selector must be non-null despite the nullable type, because of the !!; a value that
     * equals neither this title nor "close" closes the list.
     */
    fun setObserver(selector: RxSelector?) {
        mSelector = selector
        mSubscription = mSelector!!.observable.subscribe(object : Action1<Any> {
            override fun call(title: Any) {
                if (this@ExpandSettingView.title != title && title != "close") {
                        closeList()
                }
            }
        })
    }

    /**
     * Repeated calls do nothing once the subscription is cleared or already unsubscribed.
     */
    fun unsubscribe() {
        if (mSubscription != null && !mSubscription!!.isUnsubscribed) {
            mSubscription!!.unsubscribe()
            mSubscription = null
        }
    }

    override fun onClick(v: View) {
        // 아래 부분 뷰를 터치 했을때만 목록 오픈 닫기.
        if (v === findViewById<TextView>(R.id.expand_selected_item_title)) {
            if (isOpen) {
                closeList();
            } else {
                openList();
            }
        }
    }

    /**
     * In the QB case the height is capped at maxHeight with mode AT_MOST: with maxHeight 500, an
     * offered 800 becomes AT_MOST 500 and an offered 300 stays AT_MOST 300.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            try {
                val height = MeasureSpec.getSize(heightMeasureSpec)

                var setHeight = height;

                if (height > maxHeight) {
                    setHeight = maxHeight
                }

                heightMeasureSpec = MeasureSpec.makeMeasureSpec(setHeight, MeasureSpec.AT_MOST)

                // If layoutParams is null this throws and is caught, and finally still measures
                // with the capped spec assigned just above.
                this.layoutParams.height = setHeight
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }


    /**
     * Declared as a fun interface, so a lambda can implement it; adapters get an instance through
     * setListener and pass the chosen title, which may be null.
     */
    fun interface ItemChangeListener {
        fun onItemChanged(title: String?)
    }
}
