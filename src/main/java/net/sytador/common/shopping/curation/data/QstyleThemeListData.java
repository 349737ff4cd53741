/*
 * Binds a theme page: banner and theme lists of QstyleData with their total counts, plus three
 * optional sections of hot topics, seller affiliate items (CuratorLounge) and popular curators.
 * The size helpers treat a missing list as zero.
 */
package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.jsonentity.JsonBaseObject;

public class QstyleThemeListData extends JsonBaseObject {
    @SerializedName("BannerTotalCount")
    private String bannerTotalCount;

    @SerializedName("BannerList")
    private ArrayList<QstyleData> bannerList;

    @SerializedName("ThemeTotalCount")
    private String themeTotalCount;

    @SerializedName("ThemeList")
    private ArrayList<QstyleData> themeList;

    @SerializedName("HotTopicList")
    private ArrayList<HotTopics> hotTopicsList;

    @SerializedName("SellerAffiliateItemList")
    private ArrayList<CuratorLounge> sellerAffiliateItemList;

    @SerializedName("PopularCuratorList")
    private ArrayList<CategoryPopularCurator> popularCuratorList;

    public ArrayList<HotTopics> getHotTopicsList() {
        return hotTopicsList;
    }

    public int getHotTopicsSize(){
        if(hotTopicsList == null) return 0;
        return hotTopicsList.size();
    }

    public int getSellerItemSize() {
        if(sellerAffiliateItemList == null) return 0;
        return sellerAffiliateItemList.size();
    }

    /**
     * Size of the popular curator list, or 0 when the key was absent.
     */
    public int getgCuratorSize() {
        if(popularCuratorList == null) return 0;
        return popularCuratorList.size();
    }

    public ArrayList<CuratorLounge> getSellerAffiliateItemList() {
        return sellerAffiliateItemList;
    }

    public ArrayList<CategoryPopularCurator> getPopularCuratorList() {
        return popularCuratorList;
    }

    /**
     * Counts non-empty optional sections, from 0 to 3. Two hot topics, a null seller list and an
     * empty curator list give 1.
     */
    public int getExtraDataSectionSize() {
        int size = 0;
        if(hotTopicsList != null && hotTopicsList.size() > 0) size++;
        if(sellerAffiliateItemList != null && sellerAffiliateItemList.size() > 0) size++;
        if(popularCuratorList != null && popularCuratorList.size() > 0) size++;
        return size;
    }

    /**
     * Unparsable or null text prints a stack trace and returns 0.
     */
    public int getBannerTotalCount() {
        int totalCount = 0;
        try {
            totalCount = Integer.parseInt(bannerTotalCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalCount;
    }

    public int getThemeTotalCount() {
        int totalCount = 0;
        try {
            totalCount = Integer.parseInt(themeTotalCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalCount;
    }

    /**
     * Never null: a missing list yields a new empty list, so additions to it do not reach this
     * object, while a present list is returned itself.
     */
    public ArrayList<QstyleData> getBannerList() {
        return bannerList == null ? new ArrayList<>() : bannerList;
    }

    public ArrayList<QstyleData> getThemeList() {
        return themeList == null ? new ArrayList<>() : themeList;
    }
}
