/*
 * Holds one deal item for display: identifiers, retail and sell prices, delivery fee, image and
 * link URLs, review, star and sell counts, a title id and optional start, end and time-zone
 * strings. Several constructors fill different subsets and leave the rest at Java defaults. Only
 * the banner image has derived behaviour: its getter falls back to the large image when no banner
 * URL is set.
 */
package net.sytador.shopping.common.data;

public class TodaysDealsMainData {

    private String gdNo;
    private String gdNm;
    /**
     * Prices and fee are doubles with no rounding or currency handling in this class; whatever the
     * caller passes is returned unchanged.
     */
    private double retailPrice;
    private double sellPrice;
    private double deliveryFee;
    private String largeImageUrl;
    private String midImageUrl;
    private String smallImageUrl;
    private String imageBannerUrl;
    private String linkUrl;
    private int reviewCount;
    private int starCount;
    private int sellCount;
    private int titleId;
    /**
     * Start, end and time zone are kept as raw strings; nothing in this class parses or checks
     * them, and the fourteen-argument constructor leaves them null.
     */
    private String startTime;
    private String endTime;
    private String timeZone;

    public TodaysDealsMainData() {
    }

    /**
     * Sets only titleId; every other field keeps its default (null strings, 0 numbers), so
     * getImageBannerUrl returns null for such an object.
     */
    public TodaysDealsMainData(int titleId) {
        this.titleId = titleId;
    }

    /**
     * Sets only the two prices; all other fields stay at their defaults.
     */
    public TodaysDealsMainData(double retailPrice, double sellPrice) {
        this.retailPrice = retailPrice;
        this.sellPrice = sellPrice;
    }

    /**
     * Fills every field except the three time strings; the banner goes through setImageBannerUrl
     * rather than direct assignment, so any logic later added to that setter also applies at
     * construction.
     */
    public TodaysDealsMainData(String gdNo, String gdNm,
                               double retailPrice, double sellPrice, double deliveryFee,
                               String largeImageUrl, String midImageUrl, String smallImageUrl, String imageBannerUrl,
                               String linkUrl, int reviewCount, int starCount, int sellCount, int titleId) {
        this.gdNo = gdNo;
        this.gdNm = gdNm;
        this.retailPrice = retailPrice;
        this.sellPrice = sellPrice;
        this.deliveryFee = deliveryFee;
        this.largeImageUrl = largeImageUrl;
        this.midImageUrl = midImageUrl;
        this.smallImageUrl = smallImageUrl;
        setImageBannerUrl(imageBannerUrl);
        this.linkUrl = linkUrl;
        this.reviewCount = reviewCount;
        this.starCount = starCount;
        this.sellCount = sellCount;
        this.titleId = titleId;
    }

    /**
     * Same as the previous constructor, plus startTime, endTime and timeZone.
     */
    public TodaysDealsMainData(String gdNo, String gdNm,
                               double retailPrice, double sellPrice, double deliveryFee,
                               String largeImageUrl, String midImageUrl, String smallImageUrl, String imageBannerUrl,
                               String linkUrl, int reviewCount, int starCount, int sellCount, int titleId,
                               String startTime, String endTime, String timeZone) {
        this.gdNo = gdNo;
        this.gdNm = gdNm;
        this.retailPrice = retailPrice;
        this.sellPrice = sellPrice;
        this.deliveryFee = deliveryFee;
        this.largeImageUrl = largeImageUrl;
        this.midImageUrl = midImageUrl;
        this.smallImageUrl = smallImageUrl;
        setImageBannerUrl(imageBannerUrl);
        this.linkUrl = linkUrl;
        this.reviewCount = reviewCount;
        this.starCount = starCount;
        this.sellCount = sellCount;
        this.titleId = titleId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.timeZone = timeZone;
    }

    public String getGdNo() {
        return gdNo;
    }

    public void setGdNo(String gdNo) {
        this.gdNo = gdNo;
    }

    public String getGdNm() {
        return gdNm;
    }

    public void setGdNm(String gdNm) {
        this.gdNm = gdNm;
    }

    public double getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(double retailPrice) {
        this.retailPrice = retailPrice;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public double getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(double deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public String getLargeImageUrl() {
        return largeImageUrl;
    }

    public void setLargeImageUrl(String largeImageUrl) {
        this.largeImageUrl = largeImageUrl;
    }

    public String getMidImageUrl() {
        return midImageUrl;
    }

    public void setMidImageUrl(String midImageUrl) {
        this.midImageUrl = midImageUrl;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public int getSellCount() {
        return sellCount;
    }

    public void setSellCount(int sellCount) {
        this.sellCount = sellCount;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Returns the banner URL only when it is non-null and non-empty, otherwise the large image
     * URL. Example: banner "" with large "a.jpg" gives "a.jpg", banner "b.jpg" gives "b.jpg", and
     * if both are null the result is null. The stored banner field is never changed by this
     * fallback.
     */
    public String getImageBannerUrl() {
        return (imageBannerUrl != null && !imageBannerUrl.equals("")) ? imageBannerUrl : largeImageUrl;
    }

    /**
     * Stores the value exactly as given, including null or empty; the fallback to the large image
     * happens only when reading.
     */
    public void setImageBannerUrl(String imageBannerUrl) {
        this.imageBannerUrl = imageBannerUrl;
    }
}
