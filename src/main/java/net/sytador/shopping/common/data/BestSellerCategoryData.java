package net.sytador.shopping.common.data;

/**
 * A best-seller category of the side menu, read from the side menu contents: its title, icon file
 * and the page it opens.
 */
public class BestSellerCategoryData {

    private String seqNo;
    private String title;
    private String iconImagePath;
    private String action;

    public BestSellerCategoryData(String seqNo, String title, String iconImagePath, String action) {
        this.seqNo = seqNo;
        this.title = title;
        this.iconImagePath = iconImagePath;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public String getIconImagePath() {
        return iconImagePath;
    }

    public String getAction() {
        return action;
    }
}
