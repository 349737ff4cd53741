/*
 * Models one shopping news or tweet entry read by Gson, with upper-case JSON keys mapped to
 * fields. ShoppingHomeDataListQB keeps news entries only when the type is "P", keeps all tweet
 * entries, and sets date from the SEND_DT string before sorting the feed newest first. The
 * premiumImageHeight and date fields carry no SerializedName; callers fill them through setters.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

public class ShoppingNewsData {

    @SerializedName("TITLE")
    private String title;

    @SerializedName("URL")
    private String url;

    @SerializedName("IMAGE_URL")
    private String image_url;

    @SerializedName("TWEET_NO")
    private String tweetNo;

    @SerializedName("TYPE")
    private String type;

    @SerializedName("SHOP_TITLE")
    private String shop_title;

    @SerializedName("SEND_DT")
    private String send_dt;

    @SerializedName("SHOP_IMAGE")
    private String shop_image;

    @SerializedName("TWEET_TYPE")
    private String tweet_type;

    @SerializedName("COMMENT")
    private String comment;

    /**
     * CLICK_CNT is exposed through getView_count and setView_count.
     */
    @SerializedName("CLICK_CNT")
    private int click_count;

    @SerializedName("SHOP_URL")
    private String shop_url;

    @SerializedName("ENC_SELL_CUST_NO")
    public String enc_sell_cust_no;

    @SerializedName("MAME_TYPE")
    private String mameType;

    @SerializedName("MAME_IMG_URL")
    private String mameImgUrl;

    /**
     * Set by callers rather than by the JSON mapping here.
     */
    private int premiumImageHeight;

    /**
     * Sort key that ShoppingHomeDataListQB.setTweetsData derives from send_dt; it stays 0 until
     * that method sets it.
     */
    private long date;

    @SerializedName("DISPLAY_START_DT")
    private String displayStartDt;

    @SerializedName("DISPLAY_END_DT")
    private String displayEndDt;

    @SerializedName("DEDUCTED_ADMON_AMOUNT")
    private int deductedAdmonAmount;

    @SerializedName("REMAIN_ADMON_AMOUNT")
    private int remainAdmonAmount;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getTweetNo() {
        return tweetNo;
    }

    /**
     * ShoppingHomeDataListQB keeps a news entry only when this is exactly "P"; a null type
     * excludes it.
     */
    public String getType() {
        return type;
    }

    /**
     * Raw date string; it is converted to date, not parsed in this class.
     */
    public String getSend_dt() {
        return send_dt;
    }

    public String getShop_title() {
        return shop_title;
    }

    public String getShop_image() {
        return shop_image;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSend_dt(String send_dt) {
        this.send_dt = send_dt;
    }

    public void setShop_title(String shop_title) {
        this.shop_title = shop_title;
    }

    public void setShop_image(String shop_image) {
        this.shop_image = shop_image;
    }

    public String getTweet_type() {
        return tweet_type;
    }

    public void setTweet_type(String tweet_type) {
        this.tweet_type = tweet_type;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }


    /**
     * Reads and writes the same click_count field that is filled from CLICK_CNT.
     */
    public int getView_count() {
        return click_count;
    }

    public void setView_count(int view_count) {
        this.click_count = view_count;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getPremiumImageHeight() {
        return premiumImageHeight;
    }

    public void setPremiumImageHeight(int premiumImageHeight) {
        this.premiumImageHeight = premiumImageHeight;
    }

    public String getShop_url() {
        return shop_url;
    }

    public String getEnc_sell_cust_no() {
        return enc_sell_cust_no;
    }

    public String getMameType() {
        return mameType;
    }

    public String getMameImgUrl() {
        return mameImgUrl;
    }

    public String getDisplayStartDt() {
        return displayStartDt;
    }

    public String getDisplayEndDt() {
        return displayEndDt;
    }

    public int getDeductedAdmonAmount() {
        return deductedAdmonAmount;
    }

    public int getRemainAdmonAmount() {
        return remainAdmonAmount;
    }

}
