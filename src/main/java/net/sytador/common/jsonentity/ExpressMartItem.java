/*
 * Gson model for one product listing: identifiers, name, image and link, price and discount texts,
 * sold and remaining counts, seller nickname, delivery settings and flags. Several numbers arrive
 * as strings, and their typed getters parse them, giving 0 when missing. The display name comes
 * from a multi-language JSON map parsed on first use, falling back to the plain name.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import net.sytador.common.utils.LanguageDataHelper;

public class ExpressMartItem {

    @SerializedName("URL")
    private String url;

    @SerializedName("GD_NO")
    private String gdNo;

    @SerializedName("GD_NM")
    private String gdNm;

    @SerializedName("IMAGE_SRC")
    private String imageSrc;

    @SerializedName("FINAL_PRICE")
    private String finalPrice;

    @SerializedName("FINAL_CAL_SELL_PRICE")
    private String finalCalSellPrice;

    @SerializedName("FINAL_CAL_DISCOUNT_PRICE")
    private String finalCalDiscountPrice;

    @SerializedName("FINAL_CAL_NORMAL_DISCOUNT")
    private String finalCalNormalDiscount;

    @SerializedName("GD_SHIP_FROM_TYPE")
    private String gdShipFromType;

    @SerializedName("SOLD_COUNT")
    private String soldCount;

    @SerializedName("REMAIN_COUNT")
    private String remainCount;

    @SerializedName("NICKNAME")
    private String nickName;

    @SerializedName("DELIVERY_FLAG")
    private String deliveryFlag;

    @SerializedName("DELIVERY_FEE")
    private String deliveryFee;

    @SerializedName("DELIVERY_FEE_CONDITION")
    private String deliveryFeeCondition;

    @SerializedName("GD_TYPE")
    private String gdType;

    @SerializedName("QPRIME_YN")
    private String isQprime;

    @SerializedName("GD_NM_MULTILANG")
    private String gdNmMultiLang;

    /**
     * Parsed gdNmMultiLang, built once by getNameMultiLang when that string is non-empty and
     * reused on later calls.
     */
    private HashMap<String, String> gdNmMutiLangMap;


    public ExpressMartItem() {
        super();
    }

    public String getGdNo() {
        return gdNo;
    }

    public String getGdNm() {
        return gdNm;
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Null or empty gives 0; otherwise the text is parsed, so "12.50" gives 12.5 and text that is
     * not a number throws NumberFormatException.
     */
    public double getFinalPrice() {
        return !TextUtils.isEmpty(finalPrice) ? Double.parseDouble(finalPrice) : 0;
    }

    public String getFinalCalSellPrice() {
        return finalCalSellPrice;
    }

    public String getFinalCalDiscountPrice() {
        return finalCalDiscountPrice;
    }

    public String getFinalCalNormalDiscount() {
        return finalCalNormalDiscount;
    }

    public String getGdShipFromType() {
        return gdShipFromType;
    }

    /**
     * Parsed as int, so decimal text such as "3.0" throws NumberFormatException rather than
     * rounding; null or empty gives 0.
     */
    public int getSoldCount() {
        return !TextUtils.isEmpty(soldCount) ? Integer.parseInt(soldCount) : 0;
    }

    public int getRemainCount() {
        return !TextUtils.isEmpty(remainCount) ? Integer.parseInt(remainCount) : 0;
    }

    /**
     * Gives "" in place of null.
     */
    public String getNickName() {
        return !TextUtils.isEmpty(nickName) ? nickName : "";
    }

    public String getDeliveryFlag() {
        return deliveryFlag;
    }

    public double getDeliveryFee() {
        return !TextUtils.isEmpty(deliveryFee) ? Double.parseDouble(deliveryFee) : 0;
    }

    public String getDeliveryFeeCondition() {
        return deliveryFeeCondition;
    }

    public String getGdType() {
        return gdType;
    }

    /**
     * True only for "Y" or "y"; null gives false.
     */
    public boolean isQprime() {
        return "Y".equalsIgnoreCase(isQprime);
    }

    /**
     * Uses the web language code from LanguageDataHelper; if the map yields null or empty for that
     * code and for DEFAULT, returns GD_NM as parsed, which may itself be null.
     */
    public String getNameFromMultilang() {
        String gdNmMultiLang = getNameMultiLang(LanguageDataHelper.getInstance().getLangCodeForWeb());
        if (TextUtils.isEmpty(gdNmMultiLang)) {
            gdNmMultiLang = getGdNm();
        }

        return gdNmMultiLang;
    }


    /**
     * Same lookup as the other multi-language models: converted code, then "DEFAULT"; "" without a
     * map, null when the map lacks both keys.
     */
    public String getNameMultiLang(String langCode) {

        if(gdNmMutiLangMap == null && !TextUtils.isEmpty(gdNmMultiLang)) {
            gdNmMutiLangMap = new Gson().fromJson(gdNmMultiLang, new TypeToken<HashMap<String, String>>(){}.getType());
        }

        String name = "";
        if (gdNmMutiLangMap != null) {
            String[] langCodeArray = new String[] {langCode, "default"};

            for (String code : langCodeArray) {
                String convertCode = getUpperCaseLangCode(code);
                name = gdNmMutiLangMap.get(convertCode);
                if (!TextUtils.isEmpty(name)) {
                    break;
                }
            }
        }
        return name;
    }

    /**
     * "zh-tw" gives "ZH_TW", "ja" gives "JA", and null or empty gives "".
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

}
