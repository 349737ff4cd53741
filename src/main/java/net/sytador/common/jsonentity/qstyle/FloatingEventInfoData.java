/*
 * Gson fills one flat object of event fields straight from JSON keys. Every value, including the
 * hide-hour count and the start and end dates, is held as an unparsed string that callers must
 * convert themselves.
 */
package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

public class FloatingEventInfoData {


    private static final long serialVersionUID = -3443478126809519894L;

    @SerializedName("event_url")
    private String eventUrl;
    @SerializedName("event_banner_image_url")
    private String eventBannerImageUrl;
    /**
     * Text even though it reads as a count. A non-numeric value only fails when a caller parses
     * it.
     */
    @SerializedName("event_close_hide_hour")
    private String eventCloseHideHour;
    @SerializedName("event_start_date")
    private String eventStartDate;
    @SerializedName("event_end_date")
    private String eventEndDate;
    @SerializedName("event_type")
    private String eventType;

    public String getEventUrl() {
        return eventUrl;
    }

    public String getEventBannerImageUrl() {
        return eventBannerImageUrl;
    }

    public String getEventCloseHideHour() {
        return eventCloseHideHour;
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
}
