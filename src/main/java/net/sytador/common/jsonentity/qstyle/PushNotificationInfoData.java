/*
 * Gson unwraps the "d" object into InfoDatas, a mix of app, cart, tab and event banner settings,
 * all stored as strings. Most getters return the stored value unchanged, null included;
 * getCartCount alone substitutes an empty string. InfoDatas is a non-static inner class, so code
 * outside Gson can only construct it through an existing PushNotificationInfoData instance.
 */
package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

public class PushNotificationInfoData {

    @SerializedName("d")
    private InfoDatas datas;

    public InfoDatas getDatas() {
        return datas;
    }

    /**
     * Non-static, so creating one with new requires an enclosing PushNotificationInfoData
     * instance.
     */
    public class InfoDatas {

        @SerializedName("app_version")
        private String appVersion;

        /**
         * Bound to the JSON key "__type", which sits in the same "d" object as the data fields.
         * getType returns it raw.
         */
        @SerializedName("__type")
        private String type;

        @SerializedName("cart_cnt")
        private String cartCount;

        @SerializedName("event_title")
        private String eventTitle;

        @SerializedName("event_desc")
        private String eventDesc;

        @SerializedName("cancel_btn_text")
        private String cancelBtnText;

        @SerializedName("default_landing_url")
        private String defaultLandingUrl;

        /**
         * Kept as text. A caller that needs a numeric index must parse it and handle null when the
         * key is absent.
         */
        @SerializedName("tab_index")
        private String tabIndex;

        @SerializedName("action_parameter")
        private String actionParameter;

        @SerializedName("confirm_btn_text")
        private String confirmBtnText;

        @SerializedName("contents")
        private String contensts;

        @SerializedName("gender")
        private String gender;

        @SerializedName("title")
        private String title;

        @SerializedName("event_banner_image_url")
        private String eventBannerImageUrl;

        @SerializedName("event_start_date")
        private String eventStartDate;

        @SerializedName("event_end_date")
        private String eventEndDate;

        @SerializedName("event_url")
        private String eventUrl;

        @SerializedName("event_close_button_style")
        private String eventCloseButtonStyle;

        /**
         * Text like the other event fields. No getter converts it, so callers parse the hour count
         * and the date strings themselves.
         */
        @SerializedName("event_close_hide_hour")
        private String eventCloseHideHour;



        @SerializedName("IntroImage1")
        private String introImage1;

        @SerializedName("IntroImage2")
        private String introImage2;


        public String getEventTitle() {
            return eventTitle;
        }

        public String getEventDesc() {
            return eventDesc;
        }

        public String getCancelBtnText() {
            return cancelBtnText;
        }


        public String getEventCloseHideHour() {
            return eventCloseHideHour;
        }

        public String getContensts() {
            return contensts;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getEventEndDate() {
            return eventEndDate;
        }

        /**
         * The only getter here with a null fallback: a missing "cart_cnt" gives "". Callers can
         * then call string methods on it safely, but must still treat "" as no count.
         */
        public String getCartCount() {
            return cartCount == null ? "" : cartCount;
        }

        public String getTabIndex() {
            return tabIndex;
        }

        public String getType() {
            return type;
        }


        public String getEventCloseButtonStyle() {
            return eventCloseButtonStyle;
        }

        public String getTitle() {
            return title;
        }

        public String getDefaultLandingUrl() {
            return defaultLandingUrl;
        }

        public String getConfirmBtnText() {
            return confirmBtnText;
        }

        public String getEventStartDate() {
            return eventStartDate;
        }

        public String getEventUrl() {
            return eventUrl;
        }

        public String getGender() {
            return gender;
        }

        public String getEventBannerImageUrl() {
            return eventBannerImageUrl;
        }

        public String getActionParameter() {
            return actionParameter;
        }

        /**
         * Returns the value of the "IntroImage1" key only.
         */
        public String getIntroImage() {
            return introImage1;
        }

    }
}
