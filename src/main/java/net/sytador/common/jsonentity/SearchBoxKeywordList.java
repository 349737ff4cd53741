package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The keyword advertisements of the search box: the premium keywords and the keywords ranked like
 * banners.
 */
public class SearchBoxKeywordList {

    @SerializedName("PremiumAdSearchList")
    private List<PremiumSearchBoxKeyword> premiumAdSearchList;
    @SerializedName("AdSortAbleList")
    private List<SearchBoxKeyword> adSortAbleList;

    public List<PremiumSearchBoxKeyword> getPremiumAdSearchList() {
        return premiumAdSearchList;
    }

    public List<SearchBoxKeyword> getAdSortAbleList() {
        return adSortAbleList;
    }
}
