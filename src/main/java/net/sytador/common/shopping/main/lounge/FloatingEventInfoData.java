/*
 * Holds one floating event banner read by Gson from the JSON keys in its SerializedName
 * annotations, and answers the BannerSortable checks on country, excluded country, language and
 * gender. Country fields are codes separated by "|", and the value "ALL" is compared only with
 * "ALL". Priority is fixed at 1, and the secondary priority is drawn at random on every call, so
 * two calls on the same banner can return different values.
 */
package net.sytador.common.shopping.main.lounge;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.BannerSortable;
import net.sytador.common.utils.QMathUtils;

public class FloatingEventInfoData implements BannerSortable {

    private static final long serialVersionUID = -3443478126809519894L;

    @SerializedName("banner_no")
    private String bannerNo;
    @SerializedName("event_url")
    private String eventUrl;
    @SerializedName("event_banner_image_url")
    private String eventBannerImageUrl;
    @SerializedName("event_close_hide_hour")
    private String eventCloseHideHour;
    @SerializedName("event_start_date")
    private String eventStartDate;
    @SerializedName("event_end_date")
    private String eventEndDate;
    @SerializedName("event_type")
    private String eventType;

    @SerializedName("Country")
    private String country;
    @SerializedName("ExcludeCountry")
    private String excludeCountry;
    @SerializedName("Gender")
    private String gender;
    @SerializedName("Language")
    private String language;

    public String getBannerNo() {
        return bannerNo;
    }

    public void setBannerNo(String bannerNo) {
        this.bannerNo = bannerNo;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public String getEventBannerImageUrl() {
        return eventBannerImageUrl;
    }

    /**
     * Parses the stored text with QMathUtils.parseInt, so what a null or non-numeric value yields
     * depends on that helper.
     */
    public int getEventCloseHideHour() {
        return QMathUtils.parseInt(eventCloseHideHour);
    }

    public String getEventStartDate() {
        return eventStartDate;
    }

    public String getEventEndDate() {
        return eventEndDate;
    }

    public String getEventType() {
        return eventType;
    }

    /**
     * A null or empty country never matches. A countryCode of "ALL" matches only a country that is
     * itself "ALL", in any case. Otherwise the field is split on "|", so "SG|MY" matches "my" but
     * not "ALL". countryCode must be non-null once country is set, because equalsIgnoreCase is
     * called on it.
     */
    @Override
    public boolean matchesCountry(String countryCode) {
        if (!TextUtils.isEmpty(country)) {
            if ("ALL".equalsIgnoreCase(countryCode)) {
                return "ALL".equalsIgnoreCase(country);
            }
            String[] countryCodeParts = country.split("\\|");
            for (String code : countryCodeParts) {
                if (countryCode.equalsIgnoreCase(code)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies the same rules as matchesCountry to excludeCountry; true means the code is on the
     * excluded list.
     */
    @Override
    public boolean matchesExcludeCountry(String countryCode) {
        if (!TextUtils.isEmpty(excludeCountry)) {
            if ("ALL".equalsIgnoreCase(countryCode)) {
                return "ALL".equalsIgnoreCase(excludeCountry);
            }
            String[] countryCodeParts = excludeCountry.split("\\|");
            for (String code : countryCodeParts) {
                if (countryCode.equalsIgnoreCase(code)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean matchesLanguage(String languageCode) {
        // languageCode must be non-null; a null language field never matches.
        return languageCode.equalsIgnoreCase(language);
    }

    /**
     * A stored "ALL" accepts any argument. "M" accepts only a stored "MALE", and every other
     * argument, including null, accepts only "FEMALE".
     */
    @Override
    public boolean matchesGender(String gender) {
        if ("ALL".equalsIgnoreCase(this.gender)) {
            return true;
        } else if ("M".equalsIgnoreCase(gender)) {
            return "MALE".equalsIgnoreCase(this.gender);
        } else {
            return "FEMALE".equalsIgnoreCase(this.gender);
        }
    }

    @Override
    public int getSecondaryPriority() {
        // With getPriority() fixed at 1, the base is 1000.
        int priority = getPriority() * 1000;
        // Math.random() * 1999 truncates to 0..1998, so the result falls between 1000 and 2998 and
        // changes on each call.
        return ((int) (Math.random() * (priority + 999))) + priority;
    }

    @Override
    public boolean canShow() {
        return true;
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
