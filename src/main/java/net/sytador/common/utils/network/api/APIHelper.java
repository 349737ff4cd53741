/*
 * Lazily built shared instance plus an hour-of-day check against the device's current local time.
 */
package net.sytador.common.utils.network.api;

import java.util.Calendar;

public class APIHelper {
    static APIHelper instance;

    public static APIHelper getInstance() {
        if (instance == null) {
            instance = new APIHelper();
        }
        return instance;
    }

    public int GetShoppingAppMainItem; // 앱 메인 아이템

    private int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Compares only the 0–23 hour, so 9 o'clock yesterday and 9 o'clock today count as the same
     * hour.
     */
    public boolean isDifferentHour(int lastHour) {
        return lastHour != getCurrentHour() ? true : false;
    }

}
