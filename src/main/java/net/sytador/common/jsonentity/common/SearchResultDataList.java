package net.sytador.common.jsonentity.common;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.jsonentity.SearchResultData;

/**
 * 검색 결과 데이터를 담는 클래스
 */
public class SearchResultDataList {

    private static final long serialVersionUID = -3443478126809519894L;

    /**
     * The response wraps its payload in a "d" object. This is null if the key is absent.
     */
    @SerializedName("d")
    private SearchResultData searchResultData;

    public SearchResultData getSearchResultData() {
        return searchResultData;
    }
}
