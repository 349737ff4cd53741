package net.sytador.shopping.common.data;

/**
 * A home menu button of the menu contents: its name, the page it opens and its icon file.
 */
public class HomeMenuData {

    private String seqNo;
    private String menuName;
    private String menuUrl;
    private String menuImagePath;

    public HomeMenuData(String seqNo, String menuName, String menuUrl, String menuImagePath) {
        this.seqNo = seqNo;
        this.menuName = menuName;
        this.menuUrl = menuUrl;
        this.menuImagePath = menuImagePath;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getMenuUrl() {
        return menuUrl;
    }

    public String getMenuImagePath() {
        return menuImagePath;
    }
}
