/*
 * Keeps an ordered list of key corner entries, plus an optional app notice object under the
 * PMNoticeInfo key. The notice is exposed through the Noticeable methods, and its presence alone
 * decides isExistNotice. toString flattens the entries into one string: each entry becomes a map
 * rendered with the field names from MainKeyCornersData, and the entries are joined by "#".
 */
package net.sytador.common.shopping.main.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.sytador.common.jsonentity.SytadorShoppingAppInformation;
import net.sytador.common.jsonentity.Noticeable;
import net.sytador.common.shopping.main.MainDatable;

public class MainKeyCornersList extends ArrayList<MainKeyCornersData> implements MainDatable, Noticeable{
    @SerializedName("PMNoticeInfo")
    private SytadorShoppingAppInformation appInformation;

    public static final String spliter = "#";

    /**
     * Presence of the notice object alone decides this; its contents are not inspected.
     */
    @Override
    public boolean isExistNotice() {
        return appInformation != null;
    }

    @Override
    public SytadorShoppingAppInformation getAppInfo() {
        return appInformation;
    }

    /**
     * For two entries the output looks like {priority=1, country=KR, displayYN=Y,
     * ...}#{priority=2, ...}. LinkedHashMap keeps insertion order, so the fields always appear in
     * the sequence below, and null fields print as null.
     */
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        // Iterates a copy of the list rather than the list itself.
        for (MainKeyCornersData data : new ArrayList<>(this)) {
            LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
            map.put(MainKeyCornersData.priorityName, data.getPriority());
            map.put(MainKeyCornersData.countryName, data.getCountry());
            map.put(MainKeyCornersData.displayYNName, data.getDisplayYN());
            map.put(MainKeyCornersData.titleName, data.getTitle());
            map.put(MainKeyCornersData.actionName, data.getAction());
            map.put(MainKeyCornersData.iconImageName, data.getIconImage());
            map.put(MainKeyCornersData.newBadgeStartDateName, data.getNewBadgeStartDate());
            map.put(MainKeyCornersData.newBadgeEndDateName, data.getNewBadgeEndDate());
            strBuilder.append(map.toString());
            strBuilder.append(spliter);
        }
        int endIndex = strBuilder.lastIndexOf(spliter);
        // Each entry appends a trailing "#", so substring up to lastIndexOf drops the final one.
        // On an empty list lastIndexOf returns -1 and substring would throw, so the size check
        // returns the empty builder, "", instead.
        StringBuilder result = this.size() > 0 ? new StringBuilder(strBuilder.substring(0, endIndex)) : strBuilder;
        return result.toString();
    }
}
