/*
 * Models a search-box keyword read by Gson, whose title and link depend on the viewer's gender and
 * language. A caller runs matches or matches2 first. Each builds the per-language title maps once,
 * picks a title and link, and stores them so getTitle and getLink return that choice afterward.
 * The language lists arrive as JSON strings inside the object and are parsed again with a fresh
 * Gson. canShow separately limits display to an optional date window.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import net.sytador.common.utils.QDateUtil;

public class PremiumSearchBoxKeyword implements KeywordBanner {

    @SerializedName("title")
    private String title;
    @SerializedName("link")
    private String link;
    @SerializedName("title_male")
    private String titleMale;
    @SerializedName("link_male")
    private String linkMale;
    /**
     * Only a case-insensitive "Y" turns on gender targeting; null or any other value leaves the
     * default title and link in use.
     */
    @SerializedName("is_use_gender")
    private String isUseGender;   /* 성별 타겟팅 사용여부   (‘Y’, ‘N’)    = “Y” 일 경우 성별타겟팅 키워드 노출. 아닐경우 기본 키워드 노출  */
    @SerializedName("title_multi_lang")
    private String titleMultiLang;
    @SerializedName("title_male_multi_lang")
    private String titleMaleMultiLang;
    /**
     * Maps language code to title, built lazily from titleMultiLang, and stays empty when that
     * string is empty.
     */
    private HashMap<String, String> titleMap;
    private HashMap<String, String> titleMaleMap;
    /**
     * Set by a successful matches or matches2 call and left unchanged by a failed one, so a failed
     * call keeps any earlier choice.
     */
    private String selectedTitle;
    private String selectedLink;
    @SerializedName("event_start_date")
    private String eventStartDate;
    @SerializedName("event_end_date")
    private String eventEndDate;
    @SerializedName("type")
    private String type;


    private boolean useGenderTargeting() {
        return "Y".equalsIgnoreCase(isUseGender);
    }

    /**
     * Each map is built only while it is still null, so its JSON is parsed once per object and
     * later calls reuse it. When a list repeats a language code, HashMap.put keeps the last title
     * for it.
     */
    private void initializeMultiLangTitle() {
        if (null == titleMap) {
            titleMap = new HashMap<>();

            if (!TextUtils.isEmpty(titleMultiLang)) {
                Gson gson = new Gson();
                KeywordMultiLangTitleList multiLangTitleList = gson.fromJson(titleMultiLang, KeywordMultiLangTitleList.class);
                for (MultiLangTitle title : multiLangTitleList) {
                    titleMap.put(title.getLangCode(), title.getTitle());
                }
            }
        }

        if (null == titleMaleMap) {
            titleMaleMap = new HashMap<>();

            if (!TextUtils.isEmpty(titleMaleMultiLang)) {
                Gson gson = new Gson();
                KeywordMultiLangTitleList multiLangTitleList = gson.fromJson(titleMaleMultiLang, KeywordMultiLangTitleList.class);
                for (MultiLangTitle title : multiLangTitleList) {
                    titleMaleMap.put(title.getLangCode(), title.getTitle());
                }
            }
        }
    }

    /**
     * Succeeds only when a title exists for langCode, with no fallback. Example: with targeting
     * on, gender "m" and a male list holding only "en", langCode "ja" returns false and leaves the
     * selection as it was.
     */
    public boolean matches(String gender, String langCode) {
        boolean ret = false;
        initializeMultiLangTitle();

        if (useGenderTargeting()) {
            // Only "M" in any case picks the male title and link; "F", null or anything else falls
            // to the default ones.
            if ("M".equalsIgnoreCase(gender)) {
                ret = titleMaleMap.containsKey(langCode);
                if (ret) {
                    selectedTitle = titleMaleMap.get(langCode);
                    selectedLink = linkMale;
                }
            } else {
                ret = titleMap.containsKey(langCode);
                if (ret) {
                    selectedTitle = titleMap.get(langCode);
                    selectedLink = link;
                }
            }
        } else {
            ret = titleMap.containsKey(langCode);
            if (ret) {
                selectedTitle = titleMap.get(langCode);
                selectedLink = link;
            }
        }

        return ret;
    }

    /**
     * Works like matches, but when langCode has no entry it falls back to the plain title or
     * titleMale field, and fails only when that field is empty too.
     */
    public boolean matches2(String gender, String langCode) {
        boolean ret = false;
        initializeMultiLangTitle();
        //Multilanguage Title이 없으면 국문 Title 을 출력
        if (useGenderTargeting()) {
            if ("M".equalsIgnoreCase(gender)) {
                ret = titleMaleMap.containsKey(langCode);
                if (ret) {
                    selectedTitle = titleMaleMap.get(langCode);
                    selectedLink = linkMale;
                } else {
                    // The fallback also uses linkMale, so the male link is chosen whether the
                    // title came from the map or from titleMale.
                    ret = !TextUtils.isEmpty(titleMale);
                    if (ret) {
                        selectedTitle = titleMale;
                        selectedLink = linkMale;
                    }
                }
            } else {
                ret = titleMap.containsKey(langCode);
                if (ret) {
                    selectedTitle = titleMap.get(langCode);
                    selectedLink = link;
                } else {
                    ret = !TextUtils.isEmpty(title);
                    if (ret) {
                        selectedTitle = title;
                        selectedLink = link;
                    }
                }
            }
        } else {
            ret = titleMap.containsKey(langCode);
            if (ret) {
                selectedTitle = titleMap.get(langCode);
                selectedLink = link;
            } else {
                ret = !TextUtils.isEmpty(title);
                if (ret) {
                    selectedTitle = title;
                    selectedLink = link;
                }
            }
        }

        return ret;
    }

    @Override
    public String getTitle() {
        return selectedTitle;
    }

    @Override
    public String getLink() {
        return selectedLink;
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * Returns true when either date is empty. Otherwise both ends count as inside, so a current
     * time equal to the start or end time still returns true.
     */
    @Override
    public boolean canShow() {
        boolean ret = true;

        if (!TextUtils.isEmpty(eventStartDate) && !TextUtils.isEmpty(eventEndDate)) {
            long startTime = QDateUtil.getMSTime(eventStartDate);
            long endTime = QDateUtil.getMSTime(eventEndDate);
            long currentTime = System.currentTimeMillis();

            if (startTime > currentTime || endTime < currentTime) {
                ret = false;
            }
        }

        return ret;
    }
}
