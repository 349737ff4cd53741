package net.sytador.common.utils;

/**
 * A banner that BannerSortHelper can rank: matched against the ship-to country, language and
 * gender, then ordered by priority and secondary priority.
 */
public interface BannerSortable {

    boolean matchesCountry(String countryCode);

    boolean matchesLanguage(String languageCode);

    boolean matchesGender(String gender);

    int getPriority();

    int getSecondaryPriority();

    /**
     * A banner without an exclude list excludes no country.
     */
    default boolean matchesExcludeCountry(String countryCode) {
        return false;
    }

    /**
     * A banner without a display condition can always be shown.
     */
    default boolean canShow() {
        return true;
    }
}
