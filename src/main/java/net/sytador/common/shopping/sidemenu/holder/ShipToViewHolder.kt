/*
 * Shows the current ship-to nation in a side-menu row and lets the user pick another from a
 * full-screen dialog. bindData stores the list and picks the label by matching the saved first
 * ship-to nation against the entries. When nothing matches, it falls back to a default and writes
 * that default back to preferences. Tapping the label calls the subclass's drawerClose and then
 * opens the dialog. Dismissing the dialog rebinds the same list, so the label follows any new
 * choice.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.shopping.activities.ShoppingMainActivity
import net.sytador.common.shopping.sidemenu.search.SideViewHolder
import net.sytador.common.shopping.sidemenu.view.ShipToDialog
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.NationHashMap
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager

/**
 * DeliverTo Holder
 */
abstract class ShipToViewHolder(itemView: View) : SideViewHolder(itemView) {
    private val mContentsTextView: TextView = itemView.findViewById(R.id.textView)

    /**
     * Created once per holder and reused, so isShowing can stop a second copy from opening.
     */
    private val dialog: ShipToDialog
    private var mShipToList: ArrayList<SideMenuDataList.SecondDepthData> = ArrayList()

    init {
        dialog = ShipToDialog(itemView.context)

        // Closes the drawer and opens the select dialog after a short delay
        mContentsTextView.setOnClickListener { v ->
            v.postDelayed({
                // Taps that land within the 250 ms delay find the dialog already showing and do
                // nothing.
                if (!dialog.isShowing) {
                    drawerClose()
                    showSelectDialog()
                }
            }, 250)
        }
    }

    fun showSelectDialog() {
        // Until bindData has received a non-empty list, tapping opens nothing.
        if (mShipToList.size > 0) {
            dialog.bindData(mShipToList)
            // The listener is replaced on every call, so each dismissal rebinds only once, and
            // only when hosted by ShoppingMainActivity.
            dialog.setOnDismissListener {
                if (itemView.context is ShoppingMainActivity) {
                    bindData(mShipToList)
                }
            }

            if (dialog.window != null && dialog.window!!.attributes != null) {
                val params = WindowManager.LayoutParams()
                // copyFrom keeps the dialog's other window attributes; only the size is overridden
                // to fill the screen.
                params.copyFrom(dialog.window!!.attributes)
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.MATCH_PARENT
                dialog.window!!.setAttributes(params)
            }
            dialog.show()
        }
    }

    abstract fun drawerClose()

    fun bindData(list: ArrayList<SideMenuDataList.SecondDepthData>?) {
        // A null or empty list keeps the previous list and label unchanged.
        if (list == null || list.size == 0)
            return

        mShipToList = list as ArrayList<SideMenuDataList.SecondDepthData>

        var name = ""
        val firstShipToNation = AppUtils.getFirstShipToNation(itemView.context)
        for (data in mShipToList) {
            if (firstShipToNation.equals(data.nationCode, ignoreCase = true)) {
                name = getNationName(data.nationCode, data.title)
                break
            } else if ("all".equals(firstShipToNation, ignoreCase = true) && "all".equals(data.title, ignoreCase = true) && TextUtils.isEmpty(data.nationCode)) {
                name = getNationName(data.title, data.title)
                break
            }
        }

        // No entry matched. Under the QB target the label becomes all nations and the stored code
        // is cleared. Otherwise the service nation type is shown and stored as the delivery code.
        if (TextUtils.isEmpty(name)) {
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                name = getNationName("all", "All Nations")
                PreferenceManager.getInstance(itemView.context).setDeliveryNationCd(itemView.context, "")
            } else {
                val defaultDataManager = DefaultDataManager.getInstance(itemView.context)
                val serviceNationType = defaultDataManager.getServiceNationType(itemView.context)
                name = getNationName(serviceNationType.toString(), serviceNationType.toString())
                PreferenceManager.getInstance(itemView.context).setDeliveryNationCd(itemView.context, serviceNationType.toString())
            }
        }
        mContentsTextView.text = name
    }

    /**
     * An empty code is looked up as "all", and a missing or empty map value falls back to the
     * given name. For example, code "" with name "Everywhere" shows the map's "all" name if
     * present, else "Everywhere", and a null result becomes "".
     */
    private fun getNationName(code: String?, name: String?): String {
        var nationCode = if (TextUtils.isEmpty(code)) "all" else code

        val nationHashMap = NationHashMap.getInstance()
        var nationName = nationHashMap[nationCode]
        if (TextUtils.isEmpty(nationName)) nationName = name

        return if (nationName == null) "" else nationName
    }
}
