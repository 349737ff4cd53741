/*
 * Holds one banner entry that Gson fills from JSON keys such as SeqNo, Country and Priority, and
 * answers targeting questions about it through the BannerSortable contract. Values arrive as raw
 * strings. The getters turn numeric ones into ints and Y/N flags into booleans. Country lists stay
 * as one string and are split on '|' or ',' only when a match is tested. The gender-aware getters
 * pick the male action and icon only when several conditions hold together. matchesExcludeCountry
 * is the only method that changes a field after deserialization, because it rewrites the stored
 * exclude list in place.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

import net.sytador.common.utils.BannerSortable;
import net.sytador.common.utils.QMathUtils;

public class BannerDataItem implements BannerSortable {

    @SerializedName("SeqNo")
    private String seqNo;

    @SerializedName("Title") private String title;
    @SerializedName("Text") private String text;
    @SerializedName("Action") private String action;
    @SerializedName("IconImage") private String iconImage;
    @SerializedName("DisplayTarget") private String displayTarget;
    @SerializedName("Priority") private String priority;

    private double secondPriority;

    @SerializedName("BrandGroup") private String brandGroup;

    @SerializedName("ETC1")
    private String etc1;
    @SerializedName("ETC2")
    private String etc2;
    @SerializedName("ETC3")
    private String etc3;
    @SerializedName("ETC4")
    private String etc4;
    @SerializedName("ETC5")
    private String etc5;
    @SerializedName("ETC6")
    private String etc6;
    @SerializedName("ETC7")
    private String etc7;
    @SerializedName("ETC8")
    private String etc8;
    @SerializedName("ETC9")
    private String etc9;
    @SerializedName("ETC10")
    private String etc10;
    @SerializedName("ETC12")
    private String etc12;
    @SerializedName("ETC13")
    private String etc13;
    @SerializedName("ETC14")
    private String etc14;

    @SerializedName("Country")
    private String country;
    @SerializedName("Language")
    private String language;
    @SerializedName("ExcludeCountry")
    private String excludeCountry;
    @SerializedName("Gender")
    private String gender;
    @SerializedName("GenderYN")
    private String genderYN; // Y : 성별 제한, N : 성별 제한 없음.

    @SerializedName("ShoppingTalkYN")
    private String shoppingTalkYN;

    @SerializedName("ActionMale")
    private String actionMale; // 남성 유저에게는 이 값이 쓰임
    @SerializedName("IconImageMale")
    private String iconImageMale;

    public BannerDataItem() {

    }

    public String getDisplayTarget() {
        return displayTarget;
    }

    public int getSeqNo() {
        // A null or empty SeqNo gives 0. Any other text goes to Integer.parseInt, so a non-numeric
        // value such as "A1" throws NumberFormatException.
        return !TextUtils.isEmpty(seqNo) ? Integer.parseInt(seqNo) : 0;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getAction() {
        return action;
    }

    public String getActionMale() {
        return actionMale;
    }

    public String getActionWithGender(String gender) {
        // The male action is returned only when all four conditions hold: the display target is
        // "QP" in any case, GenderYN is "Y", the caller passes "M", and ActionMale is non-empty.
        // For example, a female user or an empty ActionMale falls back to Action.
        if ("QP".equalsIgnoreCase(displayTarget) && isGenderYN() && "M".equalsIgnoreCase(gender) && !TextUtils.isEmpty(actionMale)) {
            return actionMale;
        } else {
            return action;
        }
    }

    public String getIconImage() {
        return iconImage;
    }

    public String getIconImageMale() {
        return iconImageMale;
    }

    public String getIconImageWithGender(String gender) {
        // Uses the same four-part test as getActionWithGender, applied to the icon. IconImageMale
        // is returned only for target "QP", GenderYN "Y", gender "M" and a non-empty male icon.
        if ("QP".equalsIgnoreCase(displayTarget) && isGenderYN() && "M".equalsIgnoreCase(gender) && !TextUtils.isEmpty(iconImageMale)) {
            return iconImageMale;
        } else {
            return iconImage;
        }
    }

    public int getSecondPriority() {
        // Scales the priority into blocks of 1000, which becomes the base for the random part
        // below.
        int priorityPart = getPriority() * 1000; // make sure the priority is big enough.
        // Math.random() is in [0,1), so the cast adds 0 up to priorityPart+998 to the base.
        // Priority 2 gives 2000..4998 and priority 0 gives 0..998. Each call draws a new value.
        return (int) (Math.random() * (priorityPart + 999)) + priorityPart;
    }

    public String getBrandGroup() {
        return brandGroup;
    }

    public String getEtc1() {
        return etc1;
    }

    public String getEtc2() {
        return etc2;
    }

    public String getEtc3() {
        return etc3;
    }

    public String getEtc4() {
        return etc4;
    }

    public String getEtc5() {
        return etc5;
    }

    public String getEtc6() {
        return etc6;
    }

    public String getEtc7() {
        return etc7;
    }

    public String getEtc8() {
        return etc8;
    }

    public String getEtc9() {
        return etc9;
    }

    public String getEtc10() {
        return etc10;
    }

    public String getEtc12() {
        return etc12;
    }

    public String getEtc13() {
        return etc13;
    }

    public String getEtc14() {
        return etc14;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public String getExcludeCountry() {
        return excludeCountry;
    }

    private boolean hasTarget(String filter) {
        // With the "ALL" filter, any non-empty Country qualifies, whatever countries it lists.
        if ("ALL".equalsIgnoreCase(filter)) {
            return !TextUtils.isEmpty(country);
        } else {
            // Country is split only on '|' and compared case-sensitively. So "KR|JP" matches "JP"
            // but not "jp", and "KR,JP" stays one token that matches neither.
            return !TextUtils.isEmpty(country) && Arrays.asList(country.split("\\|")).contains(filter);
        }
    }

    public boolean matches(String filter, String language) {
        // The caller's language is the receiver here, so it must be non-null. A null stored
        // Language just fails the check.
        return language.equalsIgnoreCase(this.language) && hasTarget(filter);
    }

    /**
     * @param filter  Country
     */
    public boolean matches(String filter) {
        return hasTarget(filter);
    }

    public boolean isEnglish() {
        return "EN".equalsIgnoreCase(this.language);
    }

    public String getGenderYN() {
        return this.genderYN;
    }

    public boolean isGenderYN() {
        return "Y".equalsIgnoreCase(this.genderYN);
    }

    /**
     * @return 현재 배너 Country 조건(ALL, multiple IOS code)이 와서 특정 IOS Code와 비교.
     */
    @Override
    public boolean matchesCountry(String countryCode) {
        // A null or empty Country never matches.
        if (!TextUtils.isEmpty(this.country)) {
            // An "ALL" request matches only banners whose whole Country value is "ALL", not
            // banners that list specific codes.
            if ("ALL".equalsIgnoreCase(countryCode)) {
                return "ALL".equalsIgnoreCase(this.country);

            } else {
                // IOS 코드 ','로 구별되어 떨어져 있음.
                String[] temps = this.country.replaceAll("\\|", ",").split(",");
                // Both '|' and ',' act as separators, and the comparison ignores case. "KR|jp,US"
                // yields KR, jp and US, so "JP" matches. countryCode must be non-null at this
                // point.
                for (String temp : temps) {
                    if (countryCode.equalsIgnoreCase(temp)) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * @return 현재 배너 제외 Country 조건(ALL, multiple IOS code)이 와서 특정 IOS Code와 비교.
     */
    @Override
    public boolean matchesExcludeCountry(String countryCode) {
        // Follows the same rules as matchesCountry but checks ExcludeCountry: an empty list never
        // matches, and "ALL" matches only an "ALL" list.
        if (!TextUtils.isEmpty(this.excludeCountry)) {
            if ("ALL".equalsIgnoreCase(countryCode)) {
                return "ALL".equalsIgnoreCase(this.excludeCountry);

            } else {
                // IOS 코드 ','로 구별되어 떨어져 있음.
                this.excludeCountry = this.excludeCountry.replaceAll("\\|", ",");

                // The field was just rewritten with '|' turned into ','. After the first such
                // call, getExcludeCountry returns the comma form, and later calls find no '|' to
                // replace.
                String[] temps = this.excludeCountry.split(",");
                for (String temp : temps) {
                    if (countryCode.equalsIgnoreCase(temp)) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean matchesLanguage(String languageCode) {
        // Compares ignoring case. languageCode must be non-null, while a null stored Language
        // gives false.
        return languageCode.equalsIgnoreCase(language);
    }

    /**
     * 아래와 같은 값이 API에서 내렸을 때 처리 기준.
     * @return gender 파라미터값으로 API에서 체크하지 않고, 클라이언트에서 보이는 값과 비교
     *  판단기준 : ALL 일시 모두, MALE은 MALE만, FEMALE은 MALE 빼고 다.
     */
    @Override
    public boolean matchesGender(String genderCode) {
        // gender ALL(모든 성별), MALE(남자), FEMALE(여자)
        if ("ALL".equalsIgnoreCase(gender)) {
            // A banner marked "ALL" shows to every user, whatever genderCode is, including null.
            return true;
            // 내가 남자이면 Male 광고는 봐야한다.
        } else if ("M".equalsIgnoreCase(genderCode)) {
            // For "M", only banners marked "MALE" match.
            return "MALE".equalsIgnoreCase(this.gender);
        } else {
            // Any other code, null included, matches only banners marked "FEMALE". So "F" and "X"
            // both see FEMALE and ALL banners but not MALE ones.
            return "FEMALE".equalsIgnoreCase(this.gender);
        }
    }

    @Override
    public int getPriority() {
        return QMathUtils.parseInt(priority);
    }

    @Override
    public int getSecondaryPriority() {
        int priorityPart = getPriority() * 1000; // make sure the priority is big enough.
        // Uses the same formula as getSecondPriority. For priority 3 the result lies in
        // 3000..5998, drawn afresh on every call.
        return (int) (Math.random() * (priorityPart + 999)) + priorityPart;
    }

    @Override
    public boolean canShow() {
        // Has no extra condition: every item reports itself as showable.
        return true;
    }
}
