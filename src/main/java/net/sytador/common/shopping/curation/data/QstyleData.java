/*
 * Represents one display item (a banner, theme or slot entry), filled by Gson from PascalCase keys
 * and found in QstyleCateoryData lists and QstyleThemeListData's banner and theme lists. Fields
 * stay raw strings until read. The getters turn "Y" flags into booleans, format counts with digit
 * grouping, split "WxH" sizes into parts and parse slot numbers. categoryIndex has no annotation
 * and is meant to be set after parsing through setCategoryIndex.
 */
package net.sytador.common.shopping.curation.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.QMathUtils;

public class QstyleData {

    @SerializedName("SID")
    private String sid;

    @SerializedName("DispType")
    private String dispType;

    @SerializedName("ProfileImage")
    private String profileImg;

    @SerializedName("ProfileType")
    private String profileType;

    @SerializedName("ProfileURL")
    private String profileUrl;

    @SerializedName("PenName")
    private String penName;

    @SerializedName("CategoryGroup")
    private String categoryGroup;

    @SerializedName("DisplayYN")
    private String displayYN;

    @SerializedName("SpecialLikeCount")
    private String likeCount;

    @SerializedName("TodayPageView")
    private String todayPageView;

    @SerializedName("TotalPageView")
    private String totalPageView;

    @SerializedName("StyleType")
    private String styleType;

    @SerializedName("DirectURL")
    private String directUrl;

    /**
     * The board type is nested in QstyleAllDataList and carries a count, a link and a list of talk
     * items.
     */
    @SerializedName("ShoppingtalkBoard")
    private QstyleAllDataList.QShoppingTalkItems shoppingTalkData;

    @SerializedName("GoodsItem1")
    private SytadorSearchAPIResult item1;

    @SerializedName("GoodsItem2")
    private SytadorSearchAPIResult item2;

    @SerializedName("GoodsItem3")
    private SytadorSearchAPIResult item3;

    @SerializedName("ShareCount")
    private String shareCount;

    @SerializedName("ShoppingTalkURL")
    private String shoppingtalkUrl;

    @SerializedName("LiveBazaarYN")
    private String liveBazaarYn;

    @SerializedName("LiveBazaarItemCount")
    private String bazaarItemCount;

    @SerializedName("LiveForumParticipantCount")
    private String liveForumCount;


    @SerializedName("ImageSize")
    private String imageSize;

    @SerializedName("HtmlSize")
    private String htmlSize;

    @SerializedName("SlotPriority")
    private String slotPriority;

    @SerializedName("SlotNo")
    private String slotNo;

    @SerializedName("BannerOrient")
    private String bannerOrient;

    @SerializedName("Title")
    private String title;

    @SerializedName("Text")
    private String text;

    @SerializedName("SpecialRegDate")
    private String specialRegDt;

    @SerializedName("ImageBanner1")
    private String imageBanner1;

    @SerializedName("ImageBanner2")
    private String imageBanner2;

    @SerializedName("ImageBanner3")
    private String imageBanner3;

    private String categoryIndex;

    /**
     * Case-sensitive: only exactly "Y" is true, so "y", "N" or null give false.
     */
    public boolean isForumDisplay() {
        return "Y".equals(displayYN);
    }

    public boolean isBazaarDisplay() {
        return "Y".equals(liveBazaarYn);
    }

    public String getDisplayType() {
        return dispType;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public String getPenName() {
        return penName;
    }

    public String getProfileType() {
        return profileType;
    }

    public String getProfileUrl() {
        return profileUrl;
    }


    /**
     * Returned raw, unlike getTotalPageView, which passes through getDisplaycount.
     */
    public String getTodayPageView() {
        return todayPageView;
    }

    public String getTotalPageView() {
        return getDisplaycount(totalPageView);
    }

    public String getSid() {
        return sid;
    }

    /**
     * Any parse failure leaves 0, whether the input is null, empty, already grouped like "1,234"
     * or beyond int range. "%,d" groups by the default locale, so "1234567" becomes "1,234,567"
     * under an English locale.
     */
    private String getDisplaycount(String count) {
        int viewCount = 0;
        try {
            viewCount = Integer.parseInt(count);
        } catch (Exception e) {
        }
        return String.format("%,d", viewCount);
    }

    public String getShoppingtalkUrl() {
        return shoppingtalkUrl;
    }

    /**
     * "640x480" gives {"640", "480"}. Null or empty gives null, which callers must check. Text
     * without a lowercase "x" gives a one-element array, and "640X480" is not split.
     */
    public String[] getImageSize() {
        if (TextUtils.isEmpty(imageSize)) {
            return null;
        }
        return (imageSize.split("x"));
    }

    public String[] getHtmlSize() {
        if (TextUtils.isEmpty(htmlSize)) {
            return null;
        }
        return (htmlSize.split("x"));
    }

    /**
     * Null or empty gives 0, but non-numeric text throws NumberFormatException, since there is no
     * try here.
     */
    public int getSlotPriority() {
        return (!TextUtils.isEmpty(slotPriority)) ? Integer.parseInt(slotPriority) : 0;
    }

    public int getSlotNo() {
        return (!TextUtils.isEmpty(slotNo)) ? Integer.parseInt(slotNo) : 0;
    }

    public String getBannerOrient() {
        return bannerOrient;
    }

    /**
     * Raw counterpart of getSlotNo, which keeps the text when it is not an integer.
     */
    public String getSlotNoString() {
        return slotNo;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImageBanner1() {
        return imageBanner1;
    }

    public String getImageBanner2() {
        return imageBanner2;
    }

    public String getImageBanner3() {
        return imageBanner3;
    }

    public String getCategoryGroup() {
        return categoryGroup;
    }

    public String getStyleType() {
        return styleType;
    }

    public String getDirectUrl() {
        return directUrl;
    }

    public QstyleAllDataList.QShoppingTalkItems getqShoppingTalkItems() {
        return shoppingTalkData;
    }

    public String getCategoryIndex() {
        return categoryIndex;
    }

    public void setCategoryIndex(String categoryIndex) {
        this.categoryIndex = categoryIndex;
    }

    /**
     * Only the exact string "ver" counts as portrait. Any other value, null included, is treated
     * as not portrait.
     */
    public boolean isPortrait() {
        return "ver".equals(bannerOrient);
    }

    public String getSpecialRegDt() {
        return specialRegDt;
    }

    public String getLikeCount() {
        return getDisplaycount(likeCount);
    }

    /**
     * Unformatted int form of the same like count that getLikeCount formats with grouping.
     */
    public int getLikeCountInt() {
        return QMathUtils.parseInt(likeCount);
    }

    public int getTotalPageViewInt() {
        return QMathUtils.parseInt(totalPageView);
    }

    public SytadorSearchAPIResult getItem1() {
        return item1;
    }

    public SytadorSearchAPIResult getItem2() {
        return item2;
    }

    public SytadorSearchAPIResult getItem3() {
        return item3;
    }

    public String getShareCount() {
        return getDisplaycount(shareCount);
    }

    /**
     * Null or empty becomes "0", but any other text is passed through unchecked.
     */
    public String getBazaarItemCount() {
        return (TextUtils.isEmpty(bazaarItemCount)) ? "0" : bazaarItemCount;
    }

    public String getLiveForumCount() {
        return (TextUtils.isEmpty(liveForumCount)) ? "0" : liveForumCount;
    }

}
