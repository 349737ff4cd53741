/*
 * Keeps one process-wide LoungeViewData, created lazily and without synchronization. Because the
 * getter creates an empty instance whenever the field is null, even after setLoungeViewData(null),
 * callers never receive null.
 */
package net.sytador.common.shopping.main.lounge;

public class LoungeDataHelper {

    static LoungeDataHelper instance;

    private LoungeViewData loungeViewData;

    public static LoungeDataHelper getInstance() {
        if (instance == null) {
            instance = new LoungeDataHelper();
        }
        return instance;
    }

    public LoungeViewData getLoungeViewData() {
        if (loungeViewData == null) {
            loungeViewData = new LoungeViewData();
        }

        return loungeViewData;
    }

    public void setLoungeViewData(LoungeViewData loungeViewData) {
        this.loungeViewData = loungeViewData;
    }
}
