/*
 * Gson model for one floating event, read from snake_case keys plus Country, Language and Gender,
 * that implements BannerSortable's filters. Country can hold several codes separated by "|". The
 * hide hour is kept as text and turned into an int when read, and both dates stay strings for
 * EventDataHelper to parse.
 */
package net.sytador.common.shopping.main.floatingevent;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.BannerSortable;
import net.sytador.common.utils.QMathUtils;

public class FloatingEventInfoData implements BannerSortable {

    private static final long serialVersionUID = -3443478126809519894L;

    @SerializedName("Country")
    private String country;

    @SerializedName("Language")
    private String language;

    @SerializedName("Gender")
    private String gender;

    @SerializedName("banner_no")
    private String bannerNo;

    @SerializedName("event_url")
    private String eventUrl;

    @SerializedName("event_banner_image_url")
    private String eventBannerImageUrl;

    /**
     * Kept as text from JSON; getEventCloseHideHour converts it with QMathUtils.parseInt.
     */
    @SerializedName("event_close_hide_hour")
    private String eventCloseHideHour;

    @SerializedName("event_start_date")
    private String eventStartDate;

    @SerializedName("event_end_date")
    private String eventEndDate;

    @SerializedName("event_type")
    private String eventType;



    public void setBannerNo(String bannerNo) {
        this.bannerNo = bannerNo;
    }

    public String getBannerNo() {
        return this.bannerNo;
    }


    public String getEventUrl() {
        return eventUrl;
    }

    public String getEventBannerImageUrl() {
        return eventBannerImageUrl;
    }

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
     * Other codes match any "|"-separated entry, case-insensitively, e.g. "KR|JP" matches "jp" but
     * not "ALL". A null or empty country matches nothing.
     */
    @Override
    public boolean matchesCountry(String countryCode) {
        //If the requested country is "ALL", then only match "ALL"
        if (!TextUtils.isEmpty(country)) {
            if ("ALL".equalsIgnoreCase(countryCode)) {
                return "ALL".equalsIgnoreCase(country);
            } else {
                boolean matches = false;
                String[] countryArray = country.split("\\|");
                for (String tempCountry : countryArray) {
                    if (countryCode.equalsIgnoreCase(tempCountry)) {
                        matches = true;
                        break;
                    }
                }
                return matches;
            }
        }

        return false;
    }

    @Override
    public boolean matchesLanguage(String languageCode) {
        // Case-insensitive; an event with a null language matches no code.
        return languageCode.equalsIgnoreCase(language);
    }

    @Override
    public boolean matchesGender(String genderValue) {
        // An event gender of "ALL" matches any value. Otherwise a requested "M" needs "MALE", and
        // every other value, null included, needs "FEMALE".
        if ("ALL".equalsIgnoreCase(gender)) {
            return true;
        } else if ("M".equalsIgnoreCase(genderValue)) {
            return "MALE".equalsIgnoreCase(gender);   //true or false
        } else {
            return "FEMALE".equalsIgnoreCase(gender);    //true or false
        }
    }

    @Override
    public int getSecondaryPriority() {
        // Random value above getPriority()*1000: with priority 1 the minimum is 1000,
        // Math.random()*1999 truncates to 0..1998, so results run 1000 to 2998 and change on every
        // call.
        int minPriority = getPriority() * 1000;
        return (int) (Math.random() * (minPriority + 999)) + minPriority;
    }

    @Override
    public int getPriority() {
        // The same value, 1, for every floating event.
        return 1;
    }
}
