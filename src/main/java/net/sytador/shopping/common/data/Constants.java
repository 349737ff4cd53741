package net.sytador.shopping.common.data;

/**
 * Values shared by the screens of this app line.
 */
public class Constants {

    /**
     * The sites a test build can choose from; each names the app resource file
     * app_resource_info_&lt;site&gt;.json. "HUB" is the default.
     */
    public static final String[] ARRAY_SITE_CODE = {"HUB", "SG", "US", "ID", "MY", "M18", "CN", "HK", "QB", "IN"};
}
