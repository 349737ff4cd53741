/*
 * Base RecyclerView adapter for one-level setting lists. It picks one of three row layouts by
 * layer type and wraps each row in a holder whose click passes a checked position to the
 * subclass's onClick. Subclasses fill mList and supply the row content and selection logic; the
 * other hooks do nothing by default.
 */
package net.sytador.common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.views.ExpandSettingView

abstract class BaseSettingAdapter<T>(
    protected var mContext: Context,
    private var layerType: LayerType
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected var mList: ArrayList<T>? = arrayListOf<T>()
    protected var mListener: ExpandSettingView.ItemChangeListener? = null

    enum class LayerType {
        SITE_LAYER,
        SIDE_MENU_LAYER,
        QSTL_SITE_LAYER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // SIDE_MENU_LAYER falls through to the else layout. Every layout must contain
        // setting_radio_icon and setting_item_title, because the holder looks both up by id.
        val itemView = when (layerType) {
            LayerType.SITE_LAYER ->
                LayoutInflater.from(mContext).inflate(R.layout.view_total_setting_item, parent, false)
            LayerType.QSTL_SITE_LAYER ->
                LayoutInflater.from(mContext).inflate(R.layout.view_qstl_setting_item, parent, false)
            else -> LayoutInflater.from(mContext).inflate(R.layout.view_setting_item, parent, false)
        }
        return SettingItemViewHolder(itemView, this)
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return mList?.size ?: 0
    }

    fun setListener(listener: ExpandSettingView.ItemChangeListener?) {
        mListener = listener
    }

    /**
     * Left empty, so rows show layout defaults unless a subclass overrides this.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    }

    abstract val selectedItem: String

    abstract fun onClick(position: Int)

    open fun bind(list: ArrayList<SideMenuDataList.SecondDepthData>?) {

    }

    open val selectedNation: String
        get() = ""

    open fun saveData() {

    }

    open fun bindSelectedShipTo(shipTo: String) {

    }

    class SettingItemViewHolder(itemView: View, adapter: BaseSettingAdapter<*>) : RecyclerView.ViewHolder(itemView) {
        var mRadioIcon: ImageView = itemView.findViewById(R.id.setting_radio_icon)
        var mTitle: TextView = itemView.findViewById(R.id.setting_item_title)

        init {
            itemView.setOnClickListener {
                // adapterPosition is -1 while a row is being removed or before layout, so the
                // range check below drops such clicks. It also drops any position past the current
                // item count.
                val clickPosition = adapterPosition
                if (clickPosition >= 0 && clickPosition < adapter.itemCount) {
                    adapter.onClick(clickPosition)
                }
            }
        }
    }
}
