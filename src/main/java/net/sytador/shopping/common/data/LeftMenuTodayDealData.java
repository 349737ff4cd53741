/*
 * Holds one side-menu entry whose five values are fixed by the constructor and only read
 * afterwards; loading is its only changeable state.
 */
package net.sytador.shopping.common.data;

/**
 * A group of the today's deal side menu. loading is set while its children are requested.
 */
public class LeftMenuTodayDealData {

    private int seqNo;
    private boolean expandable;
    private String title;
    private String actionLink;
    private String iconImage;
    /**
     * Not set by the constructor, so it starts false and, once set, stays true until
     * setLoading(false) is called.
     */
    private boolean loading;

    public LeftMenuTodayDealData(int seqNo, boolean expandable, String title, String actionLink, String iconImage) {
        this.seqNo = seqNo;
        this.expandable = expandable;
        this.title = title;
        this.actionLink = actionLink;
        this.iconImage = iconImage;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public String getTitle() {
        return title;
    }

    public String getActionLink() {
        return actionLink;
    }

    public String getIconImage() {
        return iconImage;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
