package net.sytador.common.utils;

/**
 * A screen that records itself as the referer of the next page, through RefererDataManager.
 */
public interface RefererRecordable {

    /**
     * The screens a referer can name. RefererDataManager turns each into the stored referer.
     */
    enum RefererType {
        HOME, TODAYSVIEW, TODAYSSALE, BESTSELLER, QBOX, CATEGORY, SEARCHCATEGORY, SEARCHGROUP, FLIERITEMLIST, SEARCHTOTAL, SEARCHIMAGE, WEB
    }

    /**
     * The flag tells the screen whether to store its tracking data along with the referer.
     */
    void recodeReferer(boolean setTrackingData);
}
