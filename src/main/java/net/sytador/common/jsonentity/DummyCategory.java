/*
 * Gson model for a category entry with per-language group names, type, priority, group code,
 * custom URL, image path and display dates. Its display name comes first from a multi-language
 * JSON string parsed lazily into a map keyed by upper-cased language codes, and otherwise from a
 * per-language field chosen by the stored language type.
 */
package net.sytador.common.jsonentity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.database.DefaultDataManager;

public class DummyCategory {

    @SerializedName("SeqNo")
    private String seqNo;


    @SerializedName("GroupName_KO")
    private String nameKO;

    @SerializedName("GroupName_EN")
    private String nameEN;

    @SerializedName("GroupName_JA")
    private String nameJA;

    @SerializedName("GroupName_ZH_CN")
    private String nameZH_CN;

    @SerializedName("GroupName_ZH_HK")
    private String nameZH_HK;

    @SerializedName("GroupName_MS")
    private String nameMS;

    @SerializedName("GroupName_ID")
    private String nameID;


    @SerializedName("GroupNameMultiLang")
    private String groupNameMultiLang;

    /**
     * Parsed groupNameMultiLang, built on the first getNameMultiLang call with a non-empty string
     * and reused after.
     */
    private HashMap<String, String> groupNameMultiLangMap;


    @SerializedName("Type")
    private String type;

    @SerializedName("Priority")
    private String priority;

    @SerializedName("GroupCode")
    private String groupCode;

    @SerializedName("CustomUrl")
    private String customUrl;

    @SerializedName("ImgUrl")
    private String imgPath;

    @SerializedName("DisplayStartDate")
    private String startDate;

    @SerializedName("DisplayEndDate")
    private String endDate;



    /**
     * Converted code first, then "DEFAULT"; "" when there is no map, null when the map has neither
     * key.
     */
    public String getNameMultiLang(String langCode) {

        if(groupNameMultiLangMap == null && !TextUtils.isEmpty(groupNameMultiLang)) {
            groupNameMultiLangMap = new Gson().fromJson(groupNameMultiLang, new TypeToken<HashMap<String, String>>(){}.getType());
        }

        String name = "";
        if (groupNameMultiLangMap != null) {
            String[] langCodeArray = new String[] {langCode, "default"};

            for (String code : langCodeArray) {
                String convertCode = getUpperCaseLangCode(code);
                name = groupNameMultiLangMap.get(convertCode);
                if (!TextUtils.isEmpty(name)) {
                    break;
                }
            }
        }
        return name;
    }

    /**
     * Example: "zh-hk" becomes "ZH_HK" and "ko" becomes "KO"; null or empty becomes "".
     */
    public String getUpperCaseLangCode(String lang) {
        if (!TextUtils.isEmpty(lang)) {
            if (lang.contains("zh-")) {
                lang = lang.replace("-", "_");
            }
        } else {
            lang = "";
        }

        return lang.toUpperCase();
    }


    public int getPriority() {
        return QMathUtils.parseInt(priority);
    }

    public String getNameEN() {
        return nameEN;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getType() {
        return type;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getCustomUrl() {
        return customUrl;
    }


    /**
     * Only a null or empty multi-language result leads to the language type. zh-hk reads the ZH_CN
     * field, and any unmatched type gets the EN field, but a matched field that is empty is
     * returned as is, with no English fallback.
     */
    public String getName(Context context) {

        String grName = getNameMultiLang(LanguageDataHelper.getInstance().getLangCodeForWeb());
        if (TextUtils.isEmpty(grName)) {
            String languageType = DefaultDataManager.getInstance(context).getLanguageType();

            if (languageType.equals("ko")) {
                grName = nameKO;
            } else if (languageType.equals("en")) {
                grName = nameEN;
            } else if (languageType.equals("ja")) {
                grName = nameJA;
            } else if (languageType.equals("zh-cn")) {
                grName = nameZH_CN;
            } else if (languageType.equals("zh-hk")) {
                grName = nameZH_CN;
            } else if (languageType.equals("id")) {
                grName = nameID;
            } else {
                grName = nameEN;
            }
        }

        return grName;
    }

}
