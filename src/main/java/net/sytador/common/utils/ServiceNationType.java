/*
 * Lists the service nations and maps between nation codes, URLs and the stored current nation. get
 * turns a code into a constant, falling back to SG. containsTargetNation compares the stored
 * nation either with the nation of a URL or with given constants. getTargetNation finds a URL's
 * nation by matching its host or path against the site domain map, and canChangeNation limits
 * which nations can be chosen.
 */
package net.sytador.common.utils;

import android.content.Context;

import java.util.HashMap;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.qlibrary.utils.UriChecker;

public enum ServiceNationType {
    SG, US,ID, MY, M18, CN, HK, QB, IN, JP;

    /**
     * The match is exact and case-sensitive: "JP" gives JP, while "jp", null or an unknown code
     * all give SG.
     */
    public static ServiceNationType get(String str) {
        ServiceNationType nationType = SG;
        if (SG.toString().equals(str)) {
            nationType = SG;
        } else if (ID.toString().equals(str)) {
            nationType = ID;
        } else if (MY.toString().equals(str)) {
            nationType = MY;
        } else if (CN.toString().equals(str)) {
            nationType = CN;
        } else if (HK.toString().equals(str)) {
            nationType = HK;
        } else if (M18.toString().equals(str)) {
            nationType = M18;
        } else if (US.toString().equals(str)) {
            nationType = US;
        } else if (QB.toString().equals(str)) {
            nationType = QB;
        } else if (IN.toString().equals(str)) {
            nationType = IN;
        } else if (JP.toString().equals(str)) {
            nationType = JP;
        }

        return nationType;
    }


    // 파라미터로 넘어온 URL 의 호스트로 판별한 국가와 현재 서비스 국가 비교
    public static boolean containsTargetNation(String targetURL) {
        // The stored nation is compared with the nation derived from the URL, so a URL with no
        // host or no domain match counts as the current nation and gives true.
        ServiceNationType serviceNationTypeFromPref = DefaultDataManager.getInstance(CommApplication.sAppContext).getServiceNationType();
        ServiceNationType serviceNationTypeFromURL = getTargetNation(CommApplication.sAppContext, targetURL);

        return serviceNationTypeFromURL == serviceNationTypeFromPref ? true : false;
    }

    // 파라미터로 입력된 국가명과의 비교
    public static boolean containsTargetNation(ServiceNationType... targetNation) {
        ServiceNationType serviceNationTypeFromPrefs = DefaultDataManager.getInstance(CommApplication.sAppContext).getServiceNationType();

        boolean flag = false;

        // True when any argument equals the stored nation; with no arguments the result is false.
        for(ServiceNationType nationType : targetNation) {
            if(nationType == serviceNationTypeFromPrefs) {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * URL 의 호스트(또는 경로)를 국가별 사이트 도메인과 비교하여 국가를 판별
     * 판별되지 않으면 현재 서비스 국가를 반환
     */
    public static ServiceNationType getTargetNation(Context context, String url) {

        // A URL with no host yields the current nation. Otherwise the domains are tried in order
        // and the first match wins; QB and IN are matched on the path instead of the host.
        UriChecker uriChecker = new UriChecker(url);
        if (!uriChecker.hasHost()) {
            return DefaultDataManager.getInstance(context).getServiceNationType(context);
        }

        HashMap<String, String> siteDomainMap = AppInitializer.sApplicationInfo.getSiteDomains();

        if (uriChecker.hasTargetHost(siteDomainMap.get("sg"))) {
            return SG;
        } else if (uriChecker.hasTargetHost(siteDomainMap.get("id"))) {
            return ID;
        } else if (uriChecker.hasTargetHost(siteDomainMap.get("my"))) {
            return MY;
        } else if (uriChecker.hasTargetHost(siteDomainMap.get("cn"))) {
            // The "cn" and "m18" domains resolve to whichever of CN and M18 is the current nation,
            // and to the domain's own nation otherwise.
            ServiceNationType serviceNationType = DefaultDataManager.getInstance(context).getServiceNationType(context);
            return (serviceNationType == M18) ? M18 : CN;
        } else if (uriChecker.hasTargetHost(siteDomainMap.get("m18"))) {
            ServiceNationType serviceNationType = DefaultDataManager.getInstance(context).getServiceNationType(context);
            return (serviceNationType == CN) ? CN : M18;
        } else if (uriChecker.hasTargetHost(siteDomainMap.get("hk"))) {
            return HK;
        } else if (uriChecker.hasTargetHost(siteDomainMap.get("com"))) {
            return US;
        } else if (uriChecker.hasTargetPath(siteDomainMap.get("qb"))) {
            return QB;
        } else if (uriChecker.hasTargetPath(siteDomainMap.get("in"))) {
            return IN;
        }
        return DefaultDataManager.getInstance(context).getServiceNationType(context);
    }

    public static boolean canChangeNation(Context context, String nationCd) {
        // Only a fixed package name or a package for which isQStylePackage is true may change
        // nation.
        if (!(context.getPackageName().equals("net.sytador.shopping.sg") || AppUtils.isQStylePackage(CommApplication.sAppContext))) {
            return false;
        }
        // M18 and QB can never be chosen. Because get falls back to SG, an unknown code such as
        // "XX" passes this check as SG.
        if (ServiceNationType.get(nationCd) == M18 || ServiceNationType.get(nationCd) == QB) {
            return false;
        }

        return true;
    }

}
