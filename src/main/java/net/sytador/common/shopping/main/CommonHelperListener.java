package net.sytador.common.shopping.main;

/**
 * Callbacks of MainCommonHelper.
 */
public interface CommonHelperListener {

    /**
     * Called once a new version of the deal category contents has been loaded, before the
     * observers get the list.
     */
    interface OnCTGContentsComplete {
        void onCompleteLoadContents();
    }
}
