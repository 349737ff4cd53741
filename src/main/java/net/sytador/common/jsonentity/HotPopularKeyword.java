package net.sytador.common.jsonentity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.database.DefaultDataManager;

/**
 * The hot keywords of the home feed in every language, and the popular shops shown beside them.
 * The keyword lists are keyed by the upper-case language code ("EN", "ZH_HK") with "DEFAULT"
 * as fallback. The shops come from another part of the reply and are set afterwards.
 */
public class HotPopularKeyword {

    @SerializedName("HotKeywordList")
    private HashMap<String, ArrayList<KeywordData>> hotKeywordMap;

    private ArrayList<KeywordShopData> popularShopsList;

    /**
     * The list of the web language code, else of the app language, else the default one. Null
     * when none exists.
     */
    public ArrayList<KeywordData> getHotKeywordList(Context context) {
        if (hotKeywordMap == null) {
            return null;
        }
        String[] langCodes = new String[]{LanguageDataHelper.getInstance().getLangCodeForWeb(),
                DefaultDataManager.getInstance(context).getLanguageType(), "default"};
        for (String langCode : langCodes) {
            if (!TextUtils.isEmpty(langCode)) {
                ArrayList<KeywordData> list = hotKeywordMap.get(langCode.replace("-", "_").toUpperCase());
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    public ArrayList<KeywordShopData> getShopList() {
        return popularShopsList;
    }

    public void setPopularShopsList(ArrayList<KeywordShopData> popularShopsList) {
        this.popularShopsList = popularShopsList;
    }
}
