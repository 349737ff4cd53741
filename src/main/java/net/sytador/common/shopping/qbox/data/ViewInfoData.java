package net.sytador.common.shopping.qbox.data;

/**
 * One row of the Qbox menu list. viewType picks the row layout; menu rows also carry their
 * position in their group, an icon, the page to open and the title. A badge count can be added
 * later.
 */
public class ViewInfoData {

    private int viewType;
    private int index;
    private int iconRes;
    private String url = "";
    private int stringRes;
    private int spanSize = 1;
    private int spanCount = 1;
    private int badgeCount = 0;

    public ViewInfoData(int viewType) {
        this.viewType = viewType;
    }

    public ViewInfoData(int viewType, int index, String url, int stringRes) {
        this.viewType = viewType;
        this.index = index;
        this.url = url;
        this.stringRes = stringRes;
    }

    /**
     * A row with an icon (0 for none). spanSize and spanCount give how the row is laid out in the
     * menu grid.
     */
    public ViewInfoData(int viewType, int iconRes, String url, int stringRes, int spanSize, int spanCount) {
        this.viewType = viewType;
        this.iconRes = iconRes;
        this.url = url;
        this.stringRes = stringRes;
        this.spanSize = spanSize;
        this.spanCount = spanCount;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }
}
