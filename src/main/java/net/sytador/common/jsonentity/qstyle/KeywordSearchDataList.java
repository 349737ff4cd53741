/*
 * Gson unwraps the "d" object and then its "ResultList" array into a list of plain strings. Either
 * level is null when its key is missing, so callers check both.
 */
package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class KeywordSearchDataList {

    private static final long serialVersionUID = -3443478126809519894L;

    @SerializedName("d")
    private ResultList resultList;

    public ResultList getResultList() {
        return resultList;
    }

    public static class ResultList {

        @SerializedName("ResultList")
        private ArrayList<String> keywordList;


        public ArrayList<String> getKeywordList() {
            return keywordList;
        }
    }
}
