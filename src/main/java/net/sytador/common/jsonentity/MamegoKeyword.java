/*
 * Gson-mapped single keyword read from "KEYWORD". The constructor also lets code build one
 * directly.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

public class MamegoKeyword {

    @SerializedName("KEYWORD")
    private String keyword;

    public MamegoKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
