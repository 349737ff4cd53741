package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.BannerSortable;
import net.sytador.common.utils.QMathUtils;

/**
 * A keyword advertisement of the search box that is ranked like a banner: matched against the
 * ship-to country, language and gender, then ordered by priority.
 */
public class SearchBoxKeyword implements KeywordBanner, BannerSortable {

    @SerializedName("title")
    private String title;
    @SerializedName("link")
    private String link;
    @SerializedName("type")
    private String type;
    @SerializedName("country")
    private String country; // ALL 또는 ','(또는 '|')로 구분된 ISO 코드
    @SerializedName("language")
    private String language;
    @SerializedName("gender")
    private String gender; // ALL, MALE, FEMALE
    @SerializedName("priority")
    private String priority;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getLink() {
        return link;
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * Same rule as the banners: an empty country never matches, "ALL" only matches "ALL", and
     * otherwise the code must be one of the listed codes, without regard to case.
     */
    @Override
    public boolean matchesCountry(String countryCode) {
        if (!TextUtils.isEmpty(country)) {
            if ("ALL".equalsIgnoreCase(countryCode)) {
                return "ALL".equalsIgnoreCase(country);
            }
            for (String code : country.replaceAll("\\|", ",").split(",")) {
                if (countryCode.equalsIgnoreCase(code)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean matchesLanguage(String languageCode) {
        return languageCode.equalsIgnoreCase(language);
    }

    /**
     * ALL is shown to everyone, MALE to "M" users only, FEMALE to everyone else.
     */
    @Override
    public boolean matchesGender(String genderCode) {
        if ("ALL".equalsIgnoreCase(gender)) {
            return true;
        } else if ("M".equalsIgnoreCase(genderCode)) {
            return "MALE".equalsIgnoreCase(gender);
        } else {
            return "FEMALE".equalsIgnoreCase(gender);
        }
    }

    @Override
    public int getPriority() {
        return QMathUtils.parseInt(priority);
    }

    /**
     * A random value within the priority's band, so keywords of the same priority come in random
     * order.
     */
    @Override
    public int getSecondaryPriority() {
        int priorityPart = getPriority() * 1000;
        return (int) (Math.random() * (priorityPart + 999)) + priorityPart;
    }

    @Override
    public boolean canShow() {
        return true;
    }
}
