package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * The languages of the ContentsLanguage contents, also used as a built-in table by
 * getDefaultList until the contents are installed.
 */
public class ContentsLanguageList extends ArrayList<ContentsLanguage> {
    private static final long serialVersionUID = 1L;

    /**
     * Returns the built-in list for nationCode, compared without regard to case; every call
     * builds a new list. ID offers Indonesian first, the Chinese sites their Chinese, and every
     * other nation English.
     */
    public static ContentsLanguageList getDefaultList(String nationCode) {
        ContentsLanguageList list = new ContentsLanguageList();
        if ("ID".equalsIgnoreCase(nationCode)) {
            list.add(new ContentsLanguage("id", "id", "Bahasa Indonesia"));
            list.add(new ContentsLanguage("en", "en", "English"));
        } else if ("CN".equalsIgnoreCase(nationCode) || "M18".equalsIgnoreCase(nationCode)) {
            list.add(new ContentsLanguage("zh-cn", "zh-cn", "简体中文"));
        } else if ("HK".equalsIgnoreCase(nationCode)) {
            list.add(new ContentsLanguage("zh-hk", "zh-hk", "繁體中文"));
            list.add(new ContentsLanguage("en", "en", "English"));
        } else {
            list.add(new ContentsLanguage("en", "en", "English"));
        }
        return list;
    }
}
