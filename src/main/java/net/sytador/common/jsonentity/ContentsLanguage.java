package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * A language the app offers: its app code, the code the web pages use, and its title.
 */
public class ContentsLanguage {

    @SerializedName("Code")
    private String code;
    @SerializedName("CodeForWeb")
    private String codeForWeb;
    @SerializedName("Title")
    private String title;

    public ContentsLanguage() {
    }

    public ContentsLanguage(String code, String codeForWeb, String title) {
        this.code = code;
        this.codeForWeb = codeForWeb;
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public String getCodeForWeb() {
        return codeForWeb;
    }

    public String getTitle() {
        return title;
    }
}
