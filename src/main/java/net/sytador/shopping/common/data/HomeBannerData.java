package net.sytador.shopping.common.data;

/**
 * A home banner of the banner contents: its image file and the page it opens.
 */
public class HomeBannerData {

    private String seqNo;
    private String actionUrl;
    private String imageSource;

    public HomeBannerData(String seqNo, String actionUrl, String imageSource) {
        this.seqNo = seqNo;
        this.actionUrl = actionUrl;
        this.imageSource = imageSource;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getImageSource() {
        return imageSource;
    }
}
