/*
 * Models a three-level side menu that Gson fills from JSON. The list holds top-level entries, each
 * entry holds second-depth items, and those hold third-depth items that can nest further. Numbers
 * arrive as strings and are converted on read through QMathUtils.parseInt, and flags are string
 * compares. Names are localized in two ways: a top-level entry can carry per-language item lists
 * chosen by an app language code, and a second-depth item resolves its name from a JSON map of
 * names before falling back to fixed per-language fields. Second-depth items sort by nation name
 * from NationHashMap or by upper-cased title.
 */
package net.sytador.common.jsonentity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.NationHashMap;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.database.DefaultDataManager;

/**
 * Extends ArrayList so the parsed array of top-level menu entries is the list itself, with no
 * wrapper object.
 */
public class SideMenuDataList extends ArrayList<SideMenuDataList.SideMenuData> {

    private static final long serialVersionUID = 1L;

    public static class SideMenuData {

        @SerializedName("SeqNo")
        private String seqNo;
        @SerializedName("Title")
        private String title;
        @SerializedName("Expandable")
        private String expandable;
        @SerializedName("SubItemList")
        private ArrayList<SecondDepthData> subItemList;

        /**
         * Optional per-language alternatives to subItemList, keyed in JSON by upper-case language
         * codes such as "ZH_CN".
         */
        @SerializedName("MultiLangItemList")
        private MultiLangItemList langSubItemList;

        public String getExpandable() {
            return expandable;
        }

        /**
         * The sequence number is kept as the raw JSON string and converted on each call.
         */
        public int getSeqNo() {
            return QMathUtils.parseInt(seqNo);
        }

        public String getTitle() {
            return title;
        }

        public ArrayList<SecondDepthData> getSubItemList() {
            return subItemList;
        }

        /**
         * Returns null when the entry has no multi-language block. Otherwise the choice follows
         * MultiLangItemList.getItemList, so an unmatched code such as "ms" yields the English
         * list.
         */
        public ArrayList<SecondDepthData> getMultiLangSubItemList(String languageType) {
            if (langSubItemList != null) {
                return langSubItemList.getItemList(languageType);
            }
            return null;
        }
    }

    /**
     * A second-level menu item. It is either parsed from JSON or built through the five-argument
     * constructor for nation entries, and its Comparable order is used when sorting such items.
     */
    public static class SecondDepthData implements Comparable<SecondDepthData> {

        @SerializedName("SeqNo")
        private String seqNo;
        @SerializedName("Title")
        private String title;
        @SerializedName("Expandable")
        private String expandable;
        @SerializedName("Action")
        private String action;
        @SerializedName("GroupCode")
        private String groupCode;
        @SerializedName("isNew")
        private String isNew;
        @SerializedName("IconImage")
        private String iconImage;
        @SerializedName("Text")
        private String text;
        @SerializedName("CustomUrl")
        private String customUrl;
        @SerializedName("Type")
        private String type;
        @SerializedName("ImgUrl")
        private String imgPath;
        @SerializedName("SubItemList")
        private ArrayList<ThirdDepthData> subItemList;
        @SerializedName("Contents")
        private String contents;
        @SerializedName("Url")
        private String url;
        @SerializedName("Priority")
        private String priority;
        @SerializedName("DisplayEndDate")
        private String endDate;
        @SerializedName("DisplayStartDate")
        private String startDate;
        @SerializedName("Image")
        private String pushImage;
        @SerializedName("BestSellerAggregationNation")
        private String bestSellerAggregationNation;
        @SerializedName("GroupNameMultiLang")
        private String groupNameMultiLang;
        @SerializedName("display_order")
        private String displayOrder;

        //국가 메뉴
        @SerializedName("NationCode")
        private String nationCode;

        @SerializedName("GroupName_EN")
        private String nameEN;
        @SerializedName("GroupName_ID")
        private String nameID;
        @SerializedName("GroupName_JA")
        private String nameJA;
        @SerializedName("GroupName_KO")
        private String nameKO;
        @SerializedName("GroupName_ZH_CN")
        private String nameZH_CN;
        @SerializedName("GroupName_ZH_HK")
        private String nameZH_HK;
        @SerializedName("GroupName_MS")
        private String nameMS;

        /**
         * Cache of groupNameMultiLang parsed into language-to-name pairs, filled by the first
         * getNameMultiLang call that finds it null.
         */
        private HashMap<String, String> groupNameMultiLangMap;
        /**
         * Set through setBadgeCount and 0 until then.
         */
        private int badgeCount;

        /**
         * Builds an item without JSON, so every field not passed here stays null, including
         * title-independent fields like action and subItemList.
         */
        public SecondDepthData(String seqNo, String nationCode, String title, String bestSellerAggregationNation, String displayOrder) {
            this.seqNo = seqNo;
            this.nationCode = nationCode;
            this.title = title;
            this.bestSellerAggregationNation = bestSellerAggregationNation;
            this.displayOrder = displayOrder;
        }

        public int getDisplayOrderInt() {
            return QMathUtils.parseInt(displayOrder);
        }

        public String getExpandable() {
            return expandable;
        }

        public String getAction() {
            return action;
        }

        public int getSeqNo() {
            return QMathUtils.parseInt(seqNo);
        }

        public String getTitle() {
            return title;
        }

        /**
         * Only the exact lower-case string "true" counts, so "TRUE" or "Y" read as false.
         */
        public boolean isNew() {
            return "true".equals(isNew);
        }

        public String getIconImage() {
            return iconImage;
        }

        public String getText() {
            return text;
        }

        public ArrayList<ThirdDepthData> getSubItemList() {
            return subItemList;
        }

        public String getContents() {
            return contents;
        }

        public String getUrl() {
            return url;
        }

        public String getPushImage() {
            return pushImage;
        }

        public String getNationCode() {
            return nationCode;
        }

        public void setNationCode(String nationCode) {
            this.nationCode = nationCode;
        }

        public void setBadgeCount(int badgeCount) {
            this.badgeCount = badgeCount;
        }

        public String getDisplayOrder() {
            return displayOrder;
        }

        public int getBadgeCount() {
            return badgeCount;
        }

        public void setAction(String action) {
            this.action = action;
        }

        /**
         * Matches "Y" in either case; null or any other value is false.
         */
        public boolean isBestSellerNation() {
            return "Y".equalsIgnoreCase(bestSellerAggregationNation);
        }

        /**
         * Orders by nation name when the other item's nation code has a name in NationHashMap,
         * otherwise by upper-cased titles of both items. Example: the other item maps to "Japan"
         * and this one to "Korea"; "Korea".compareTo("Japan") is positive, so this returns 1 and
         * this item sorts after.
         */
        @Override
        public int compareTo(SecondDepthData item) {
            String compareTitle = NationHashMap.getInstance().get(item.getNationCode());
            String selectTitle = NationHashMap.getInstance().get(this.nationCode);

            // The switch to titles depends only on the other item's lookup, so this item's nation
            // name is dropped whenever the other has none, keeping both sides on the same kind of
            // key.
            if (compareTitle == null || compareTitle.isEmpty()) {
                compareTitle = item.getTitle().toUpperCase();
                selectTitle = this.title.toUpperCase();
            }

            if (compareTitle != null && selectTitle != null) {
                if (selectTitle.compareTo(compareTitle) > 0) {
                    return 1;
                } else if (selectTitle.compareTo(compareTitle) < 0) {
                    return -1;
                }
                return 0;
            } else if (compareTitle != null && selectTitle == null) {
                return -1;
            }
            return 1;
        }

        /**
         * Tries the requested language and then the "default" entry, both upper-cased by
         * getUpperCaseLangCode, so the map keys must be upper case. Example: "zh-cn" looks up
         * "ZH_CN"; with {"ZH_CN":"","DEFAULT":"Fashion"} the empty value is skipped and "Fashion"
         * is returned. When neither key has text, the "DEFAULT" lookup result (null or empty) is
         * returned.
         */
        public String getNameMultiLang(String languageCode) {

            // Parses only while the cache is empty and the source string has text. A parse that
            // yields null leaves the cache empty, so parsing runs again on the next call.
            if (groupNameMultiLangMap == null && !TextUtils.isEmpty(groupNameMultiLang)) {
                Gson gson = new Gson();
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                groupNameMultiLangMap = gson.fromJson(groupNameMultiLang, type);
            }
            // Stays empty when there is no map, which lets getName fall back to the per-language
            // fields.
            String reBuyItemData = "";
            if (groupNameMultiLangMap != null) {
                // requested language first, then the "default" entry
                for (String checkLang : new String[]{languageCode, "default"}) {
                    String lang = getUpperCaseLangCode(checkLang);
                    reBuyItemData = groupNameMultiLangMap.get(lang);
                    if (!TextUtils.isEmpty(reBuyItemData)) {
                        break;
                    }
                }
            }
            return reBuyItemData;
        }

        /**
         * Only codes containing "zh-" have hyphens turned into underscores before upper-casing:
         * "zh-hk" becomes "ZH_HK", "en" becomes "EN", and null or empty becomes "".
         */
        public String getUpperCaseLangCode(String languageCode) {
            if (!TextUtils.isEmpty(languageCode)) {
                if (languageCode.contains("zh-"))
                    languageCode = languageCode.replace("-", "_");
            } else {
                languageCode = "";
            }
            return languageCode.toUpperCase();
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
         * Uses the web language code from LanguageDataHelper against the multi-language map first.
         * Only when that yields no text does it use the app language from DefaultDataManager,
         * which is where the Context is needed, to pick one of the fixed name fields.
         */
        public String getName(Context m) {

            String multiLangKeyword = getNameMultiLang(LanguageDataHelper.getInstance().getLangCodeForWeb());

            if (TextUtils.isEmpty(multiLangKeyword)) {
                String langValue = DefaultDataManager.getInstance(m).getLanguageType();
                // App language codes are matched exactly and in lower case; any code not listed,
                // "ms" included, falls back to the English name.
                if (langValue.equals("ko")) multiLangKeyword = nameKO;
                else if (langValue.equals("en")) multiLangKeyword = nameEN;
                else if (langValue.equals("ja")) multiLangKeyword = nameJA;
                else if (langValue.equals("zh-cn")) multiLangKeyword = nameZH_CN;
                else if (langValue.equals("zh-hk")) multiLangKeyword = nameZH_HK;
                else if (langValue.equals("id")) multiLangKeyword = nameID;
                else multiLangKeyword = nameEN;
            }

            return multiLangKeyword;
        }

    }

    /**
     * A third-level menu item. Its own subItemList has the same type, so the menu can nest below
     * this level to any depth the JSON gives.
     */
    public class ThirdDepthData {

        @SerializedName("SeqNo")
        private String seqNo;
        @SerializedName("Title")
        private String title;
        @SerializedName("Expandable")
        private String expandable;
        @SerializedName("Action")
        private String action;
        @SerializedName("SubItemList")
        private ArrayList<ThirdDepthData> subItemList;
        @SerializedName("ShowCustomerType")
        private String ShowCustomerType;

        public String getAction() {
            return action;
        }

        public int getSeqNo() {
            return QMathUtils.parseInt(seqNo);
        }

        public String getTitle() {
            return title;
        }

        public ArrayList<ThirdDepthData> getSubItemList() {
            return subItemList;
        }

        public String getShowCustomerType() {
            return ShowCustomerType;
        }

        public String getExpandable() {
            return expandable;
        }

        /**
         * Only the exact upper-case "Y" makes the item expandable; getExpandable returns the raw
         * string.
         */
        public boolean isExpandable() {
            if ("Y".equals(expandable)) {
                return true;
            }
            return false;
        }

    }

    /**
     * One item list per language key in the JSON. The lists are read only through getItemList.
     */
    public class MultiLangItemList {

        @SerializedName("EN")
        private ArrayList<SecondDepthData> enItemList;
        @SerializedName("ID")
        private ArrayList<SecondDepthData> idItemList;
        @SerializedName("JA")
        private ArrayList<SecondDepthData> jaItemList;
        @SerializedName("KO")
        private ArrayList<SecondDepthData> koItemList;
        @SerializedName("ZH_CN")
        private ArrayList<SecondDepthData> cnItemList;
        @SerializedName("ZH_HK")
        private ArrayList<SecondDepthData> hkItemList;
        @SerializedName("MS")
        private ArrayList<SecondDepthData> myItemList;

        /**
         * Maps lower-case app codes to lists. null, "en" and any unmatched code all return the
         * English list.
         */
        private ArrayList<SecondDepthData> getItemList(String languageType) {
            if ("ja".equals(languageType)) {
                return jaItemList;
            } else if ("ko".equals(languageType)) {
                return koItemList;
            } else if ("zh-cn".equals(languageType)) {
                return cnItemList;
            } else if ("zh-hk".equals(languageType)) {
                return hkItemList;
            } else if ("id".equals(languageType)) {
                return idItemList;
            } else {
                return enItemList;
            }
        }
    }

}
