/*
 * Gson fills both fields from the lower-case keys; the getters return them as read, null when a
 * key is absent.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * A title in one language.
 */
public class MultiLangTitle {

    @SerializedName("lang_code")
    private String langCode;
    @SerializedName("title")
    private String title;

    public String getLangCode() {
        return langCode;
    }

    public String getTitle() {
        return title;
    }
}
