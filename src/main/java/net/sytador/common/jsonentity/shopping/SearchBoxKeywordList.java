/*
 * Gson reads the search box contents, a JSON array, straight into this list, one Keyword per
 * element with its Title, Link and Type, and callers tell keyword kinds apart by Type.
 */
package net.sytador.common.jsonentity.shopping;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The keywords of the search box contents: advertised keywords (type "AD") and others.
 */
public class SearchBoxKeywordList extends ArrayList<SearchBoxKeywordList.Keyword> {
    /**
     * Fixed number for Java serialization, which this list takes on from ArrayList.
     */
    private static final long serialVersionUID = 1L;

    public static class Keyword {
        @SerializedName("Title")
        private String title;
        @SerializedName("Link")
        private String link;
        @SerializedName("Type")
        private String type;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public String getType() {
            return type;
        }
    }
}
