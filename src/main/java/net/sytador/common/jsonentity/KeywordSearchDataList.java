package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Keywords suggested for the text typed in the search box.
 */
public class KeywordSearchDataList extends JsonBaseObject {

    @SerializedName("KeywordList")
    private List<String> keywordList;

    public List<String> getKeywordList() {
        return keywordList;
    }
}
