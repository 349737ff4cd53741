package net.sytador.common.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

import net.sytador.common.jsonentity.SideMenuDataList;

/**
 * Holds the ship-to nations of the side-menu contents (the "ship_to_nation" group) for the
 * screens that offer a ship-to choice, and sorts them for display.
 */
public class ShipToDataHelper {
    private static final String SHIP_TO_GROUP_TITLE = "ship_to_nation";
    private static final String ALL = "ALL";
    /**
     * Used when the nation contents name no main ship-to nations; the same list BannerSortHelper
     * falls back to.
     */
    private static final String[] DEFAULT_MAIN_SHIP_TO = {"SG", "ID", "MY", "CN", "KR", "TW", "US", "AU", "NZ", "HK"};

    private static ShipToDataHelper sInstance;

    private ArrayList<SideMenuDataList.SecondDepthData> mShipToList = new ArrayList<>();

    private ShipToDataHelper() {
    }

    public static synchronized ShipToDataHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ShipToDataHelper();
        }
        return sInstance;
    }

    /**
     * The built-in list for a nation, used until the side-menu contents are installed: ALL, the
     * nation itself, then the main ship-to nations. Every call builds a new list.
     */
    public static ArrayList<SideMenuDataList.SecondDepthData> getDefaultList(String nationCd) {
        ArrayList<String> codes = new ArrayList<>();
        if (!TextUtils.isEmpty(nationCd)) {
            codes.add(nationCd.toUpperCase());
        }
        String[] mainShipTo = NationHashMap.getInstance().getMainShipToList();
        for (String code : mainShipTo != null ? mainShipTo : DEFAULT_MAIN_SHIP_TO) {
            if (!codes.contains(code.toUpperCase())) {
                codes.add(code.toUpperCase());
            }
        }

        ArrayList<SideMenuDataList.SecondDepthData> list = new ArrayList<>();
        list.add(new SideMenuDataList.SecondDepthData("0", "", ALL, "Y", "0"));
        for (int i = 0; i < codes.size(); i++) {
            String code = codes.get(i);
            String title = NationHashMap.getInstance().get(code);
            list.add(new SideMenuDataList.SecondDepthData(String.valueOf(i + 1), code, TextUtils.isEmpty(title) ? code : title, "Y", String.valueOf(i + 1)));
        }
        return list;
    }

    public ArrayList<SideMenuDataList.SecondDepthData> getShipToList() {
        return mShipToList;
    }

    /**
     * null is kept as an empty list.
     */
    public void setShipToList(ArrayList<SideMenuDataList.SecondDepthData> shipToList) {
        mShipToList = shipToList != null ? shipToList : new ArrayList<SideMenuDataList.SecondDepthData>();
    }

    /**
     * Takes the "ship_to_nation" group of the side-menu contents; a list without it leaves the
     * held list as it was. A non-empty countryCode puts that nation first (after ALL).
     */
    public void setData(SideMenuDataList sideMenuList, String countryCode) {
        if (sideMenuList == null) {
            return;
        }
        for (SideMenuDataList.SideMenuData data : sideMenuList) {
            if (data != null && SHIP_TO_GROUP_TITLE.equals(data.getTitle())) {
                ArrayList<SideMenuDataList.SecondDepthData> list = data.getSubItemList();
                setShipToList(TextUtils.isEmpty(countryCode) ? list : getSortedShipToList(list, countryCode));
            }
        }
    }

    public ArrayList<SideMenuDataList.SecondDepthData> getSortedShipToList(String shipTo) {
        return getSortedShipToList(mShipToList, shipTo);
    }

    /**
     * A sorted copy: ALL first, then the nation shipTo names, then the rest by nation name
     * (ShipToComparator). The list passed in is left as it was.
     */
    public ArrayList<SideMenuDataList.SecondDepthData> getSortedShipToList(ArrayList<SideMenuDataList.SecondDepthData> list, String shipTo) {
        ArrayList<SideMenuDataList.SecondDepthData> sorted = new ArrayList<>();
        if (list == null) {
            return sorted;
        }
        for (SideMenuDataList.SecondDepthData data : list) {
            if (data != null) {
                sorted.add(data);
            }
        }
        Collections.sort(sorted, new ShipToComparator(shipTo != null ? shipTo : ""));

        if (!TextUtils.isEmpty(shipTo)) {
            for (int i = 0; i < sorted.size(); i++) {
                SideMenuDataList.SecondDepthData data = sorted.get(i);
                if (shipTo.equalsIgnoreCase(data.getNationCode())) {
                    sorted.remove(i);
                    int position = 0;
                    while (position < sorted.size() && isAll(sorted.get(position))) {
                        position++;
                    }
                    sorted.add(position, data);
                    break;
                }
            }
        }
        return sorted;
    }

    /**
     * The sorted list of the nations that have a best-seller ranking, with ALL kept.
     */
    public ArrayList<SideMenuDataList.SecondDepthData> getSortedBestSellerShipToList(String shipTo) {
        ArrayList<SideMenuDataList.SecondDepthData> list = new ArrayList<>();
        for (SideMenuDataList.SecondDepthData data : mShipToList) {
            if (data != null && (isAll(data) || data.isBestSellerNation())) {
                list.add(data);
            }
        }
        return getSortedShipToList(list, shipTo);
    }

    /**
     * True while no held nation has a best-seller ranking.
     */
    public boolean isBestSellerEmpty() {
        for (SideMenuDataList.SecondDepthData data : mShipToList) {
            if (data != null && !isAll(data) && data.isBestSellerNation()) {
                return false;
            }
        }
        return true;
    }

    /**
     * ALL (or an empty code) is always available; a nation only when it has a best-seller
     * ranking.
     */
    public boolean isAvailableShipTo(String shipTo) {
        if (TextUtils.isEmpty(shipTo) || ALL.equalsIgnoreCase(shipTo)) {
            return true;
        }
        for (SideMenuDataList.SecondDepthData data : mShipToList) {
            if (data != null && shipTo.equalsIgnoreCase(data.getNationCode()) && data.isBestSellerNation()) {
                return true;
            }
        }
        return false;
    }

    private boolean isAll(SideMenuDataList.SecondDepthData data) {
        return ALL.equalsIgnoreCase(data.getTitle()) || TextUtils.isEmpty(data.getNationCode()) || ALL.equalsIgnoreCase(data.getNationCode());
    }
}
