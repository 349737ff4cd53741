/*
 * Gson model for a category tree read from JSON. The list holds GroupData entries, which hold
 * GdlcData entries, which hold GdmcData entries, which hold GdscData entries, with side lists of
 * DummyCategoryData entries and PremiumShopBanner entries on each group. GroupData, GdlcData and
 * GdmcData names are looked up through LanguageDataHelper by code, while the getOriginal...
 * methods return the parsed names. DummyCategoryData parses its own multi-language JSON string
 * into a map on first use. A group caches one randomly picked banner until initializeBannerItem
 * clears it.
 */
package net.sytador.common.jsonentity;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.database.DefaultDataManager;

public class ContentsMainCategoryDataList extends ArrayList<ContentsMainCategoryDataList.GroupData> {

	private static final long serialVersionUID = -3443478126809519894L;

    /**
     * Kept beside the parsed items and only stored and returned here, so whoever builds the list
     * must set it.
     */
    private String contentsDirPath;

    public void setContentsDirPath(String contentsDirPath) {
        this.contentsDirPath = contentsDirPath;
    }

    public String getContentsDirPath() {
        return contentsDirPath;
    }

    public static class GroupData {

		@SerializedName("GR_Number")
		private String grNumber;

		@SerializedName("GR_Name")
		private String grName;

        @SerializedName("GR_Image")
        private String grImage;
        @SerializedName("GR_Image2")
		private String grImage2;
        @SerializedName("GR_Image3")
        private String grImage3;
        @SerializedName("GR_Image4")
        private String grImage4;
        @SerializedName("GR_GDInfo")
        private String grGdInfo;


        @SerializedName("DummyCategory")
		private List<DummyCategoryData> dummyCategoryList;

		@SerializedName("SubCategory")
		private List<GdlcData> gdlcList;

		@SerializedName("PremiumShopBanner")
		private List<PremiumShopBanner> bannerList;

		/**
		 * Filled only by getBannerItem and cleared by initializeBannerItem; null means the next
		 * call picks again.
		 */
		private PremiumShopBanner mBannerItem;

		/**
		 * Leaves images, dummy categories and banners null, so getDummyCategoryList returns null
		 * and hasBannerData returns false.
		 */
		public GroupData(String grNumber, String grName, List<GdlcData> gdlcList) {
			this.grNumber = grNumber;
			this.grName = grName;
			this.gdlcList = gdlcList;
		}

		public List<GdlcData> getGdlcList() {
			return gdlcList;
		}

		/**
		 * Gives 0 for null or empty text; a non-numeric value such as "A1" makes Integer.parseInt
		 * throw NumberFormatException.
		 */
		public int getGrNumber() {
			return !TextUtils.isEmpty(grNumber) ? Integer.parseInt(grNumber) : 0;
		}

		public void setGrName(String grName) {
			this.grName = grName;
		}

		public String getGrName() {

			// The raw name is passed as the third argument. Only an empty result falls back to the
			// raw name with HTML decoded, e.g. "A &amp; B" becomes "A & B". A non-empty result is
			// returned undecoded.
			String grName = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", grNumber, this.grName);
            if (TextUtils.isEmpty(grName)) {
                grName = Html.fromHtml(this.grName).toString();
            }
			return grName;
		}

		/**
		 * The parsed name with no language lookup or HTML decoding, and "" in place of null.
		 */
		public String getOriginalGroupName() {
			return TextUtils.isEmpty(grName) ? "" : grName;
		}

        public String getGrImage() {
            return grImage;
        }

        public String getGrImage2() {
            return grImage2;
        }

        public String getGrImage3() {
            return grImage3;
        }

        public String getGrImage4() {
            return grImage4;
        }

        /**
         * Falls back to the group number text, e.g. no GR_GDInfo and GR_Number "12" gives "12".
         */
        public String getGrGdInfo() {
            return !TextUtils.isEmpty(grGdInfo) ? grGdInfo : grNumber;
        }

		public List<DummyCategoryData> getDummyCategoryList() {
			return dummyCategoryList;
		}

		public boolean hasBannerData() {
			return bannerList != null && bannerList.size() > 0;
		}

		/**
		 * Calls bannerList.size() directly, so it needs a non-null list, and get needs at least
		 * one entry; hasBannerData checks both.
		 */
		private PremiumShopBanner getRandomIndexItem() {
			int randomIdx = QMathUtils.getRandomInt(bannerList.size());
			return bannerList.get(randomIdx);
		}

		/**
		 * After the first pick, every call returns the same banner until initializeBannerItem
		 * resets the cache.
		 */
		public PremiumShopBanner getBannerItem() {
			if(mBannerItem == null) {
				mBannerItem = getRandomIndexItem();
			}

			return mBannerItem;
		}

		public void initializeBannerItem() {
			mBannerItem = null;
		}

	}

	public static class GdlcData {

		@SerializedName("GDLC_Code")
		private String gdlcCode;

		@SerializedName("GDLC_Name")
		private String gdlcName;

		@SerializedName("GR_Number")
		private String grNumber;

		@SerializedName("GR_Name")
		private String grName;

		@SerializedName("GDLC_Image")
		private String gdlcImage;

		@SerializedName("ConnectURL")
		private String connectUrl;

		@SerializedName("SubCategory")
		private List<GdmcData> gdmcList;

		private boolean isGrOpen;

		/**
		 * Leaves image, link and the GdmcData list null, so getGdmcList returns null for such an
		 * entry.
		 */
		public GdlcData(String grNumber, String grName, String gdlcCode, String gdlcName) {
			this.grNumber = grNumber;
			this.grName = grName;
			this.gdlcCode = gdlcCode;
			this.gdlcName = gdlcName;
		}

		/**
		 * Unlike GroupData.getGrNumber this keeps the value as text, with "0" for null or empty.
		 */
		public String getGrNumber() {
			return !TextUtils.isEmpty(grNumber) ? grNumber : "0";
		}

		public String getGrName() {
			return grName;
		}

		public String getGdlcCode() {
			return gdlcCode;
		}

		/**
		 * Returns the helper's result as is, without the empty-result fallback and HTML decoding
		 * that GroupData.getGrName applies.
		 */
		public String getGdlcName() {

			String gdlcName = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", this.gdlcCode, this.gdlcName);
			return gdlcName;
		}

		public String getOriginalGdlcName() {
			return TextUtils.isEmpty(gdlcName) ? "" : gdlcName;
		}


		public String getGdlcImage() {
			return gdlcImage;
		}

		public List<GdmcData> getGdmcList() {
			return gdmcList;
		}

		public String getConnectUrl() {
			return connectUrl;
		}

		public boolean isGrOpen() {
			return isGrOpen;
		}

		public void setGrOpen(boolean isGrOpen) {
			this.isGrOpen = isGrOpen;
		}
	}

	public static class GdmcData {

		@SerializedName("GDMC_Code")
		private String gdmcCode;

		@SerializedName("GDMC_Name")
		private String gdmcName;

		@SerializedName("SubCategory")
		private List<GdscData> gdscList;

		private boolean isSelected;

		public String getGdmcCode() {
			return gdmcCode;
		}

		/**
		 * Same lookup as GdlcData.getGdlcName keyed by gdmcCode; setGdmcName only changes the raw
		 * name passed as the third argument.
		 */
		public String getGdmcName() {

			String gdmcName = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", this.gdmcCode, this.gdmcName);

			return gdmcName;
		}

		public List<GdscData> getGdscList() {
			return gdscList;
		}


		public void setGdmcName(String gdmcName) {
			this.gdmcName = gdmcName;
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean selected) {
			isSelected = selected;
		}

	}

	public static class GdscData {

		@SerializedName("GDSC_Code")
		private String gdscCode;

		@SerializedName("GDSC_Name")
		private String gdscName;

		public String getGdscCode() {
			return gdscCode;
		}

		/**
		 * Returned raw, with no language lookup at this level.
		 */
		public String getGdscName() {
			return gdscName;
		}

		public void setGdscName(String gdscName) {
			this.gdscName = gdscName;
		}
	}

	public static class DummyCategoryData {

		@SerializedName("GDLC_Code")
		private String gdlcCode;

		@SerializedName("GR_Number")
		private String grNumber;

		@SerializedName("GR_Name")
		private String grName;

		@SerializedName("ConnectURL")
		private String connectUrl;

		@SerializedName("GDLC_Name_KR")
		private String gdlcNameKR;

		@SerializedName("GDLC_Name_EN")
		private String gdlcNameEN;

		@SerializedName("GDLC_Name_JP")
		private String gdlcNameJP;

		@SerializedName("GDLC_Name_ZH_CN")
		private String gdlcNameZHCN;

		@SerializedName("GDLC_Name_ID")
		private String gdlcNameID;

		@SerializedName("GDLC_Name_MY")
		private String gdlcNameMY;

		@SerializedName("GDLC_NAME_MULTILANG")
		private String gdlcNameMultilang;

		/**
		 * Built from gdlcNameMultilang on the first getNameMultiLang call and reused after; stays
		 * null while that string is null or empty.
		 */
		private HashMap<String, String> groupNameMultiLangMap;


		public String getGdlcCode() {
			return gdlcCode;
		}

		/**
		 * The multi-language map is tried first with the web language code. Only if that gives
		 * null or empty is a field picked by language type; zh-hk reads the same ZH_CN field as
		 * zh-cn, and an unmatched type or an empty chosen field ends on the EN field. Example:
		 * type "ja" with an empty JP field returns the EN field.
		 */
		public String getName(Context context) {

			String gdlcName = getNameMultiLang(LanguageDataHelper.getInstance().getLangCodeForWeb());
			if (TextUtils.isEmpty(gdlcName)) {
				String languageType = DefaultDataManager.getInstance(context).getLanguageType();

				if (languageType.equals("ko")) {
					gdlcName = gdlcNameKR;
				} else if (languageType.equals("en")) {
					gdlcName = gdlcNameEN;
				} else if (languageType.equals("ja")) {
					gdlcName = gdlcNameJP;
				} else if (languageType.equals("zh-cn")) {
					gdlcName = gdlcNameZHCN;
				} else if (languageType.equals("zh-hk")) {
					gdlcName = gdlcNameZHCN;
				} else if (languageType.equals("id")) {
					gdlcName = gdlcNameID;
				}

				if (TextUtils.isEmpty(gdlcName)) {
					gdlcName = gdlcNameEN;
				}
			}
			return gdlcName;
		}


		/**
		 * Looks up the converted code, then "DEFAULT", the upper-cased "default", stopping at the
		 * first non-empty value. With no map the result is "", but a map holding neither key gives
		 * null from HashMap.get.
		 */
		public String getNameMultiLang(String langCode) {

			if(groupNameMultiLangMap == null && !TextUtils.isEmpty(gdlcNameMultilang)) {
				groupNameMultiLangMap = new Gson().fromJson(gdlcNameMultilang, new TypeToken<HashMap<String, String>>(){}.getType());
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
		 * Only codes containing "zh-" have dashes swapped for underscores before upper-casing:
		 * "zh-cn" gives "ZH_CN", "en" gives "EN", "pt-br" gives "PT-BR", and null or empty gives
		 * "".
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


		public String getGrNumber() {
			return grNumber;
		}

		public String getGrName() {
			return grName;
		}

		public String getConnectUrl() {
			return connectUrl;
		}
	}

	public static class PremiumShopBanner {

		@SerializedName("premium_shop_banner_img")
		private String imgUrl;

		@SerializedName("premium_shop_banner_connect_url")
		private String actionUrl;


		public String getActionUrl() {
			return actionUrl;
		}

		public String getImgUrl() {
			return imgUrl;
		}
	}
}
