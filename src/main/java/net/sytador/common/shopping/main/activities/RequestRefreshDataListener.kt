package net.sytador.common.shopping.main.activities

import net.sytador.common.shopping.main.CommonHelperListener

/**
 * Listener for the deal category reload of a refresh. The refreshed categories reach the screen
 * through the helper's observers, so nothing more is done here.
 */
object RequestRefreshDataListener : CommonHelperListener.OnCTGContentsComplete {
    override fun onCompleteLoadContents() {}
}
