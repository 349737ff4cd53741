/*
 * Holds per-app settings read from JSON: keys, IDs, site and API URLs, currency, time zone and
 * push and device types. Three getters check other stores first. The site URL and the open-API URL
 * come from DefaultDataManager's test values when those are non-empty, and the jaehu id comes from
 * a PreferenceManager value; each falls back to the JSON field. Those lookups use
 * CommApplication.sAppContext. getDeviceType writes a default back into the object when the field
 * is empty.
 */
package net.sytador.common.jsonentity.qstyle;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.database.DefaultDataManager;

public class AppResourceInfoData {

    @SerializedName("appName")
    private String appName; //앱 디렉토리 이름
    @SerializedName("apiKey")
    private String apiKey;  // APP API KEY(Sytador.Base)
    @SerializedName("facebookAppID")
    private String facebookAppID; // 페이스북 앱 ID
    @SerializedName("contentsSiteCode")
    private String contentsSiteCode; // PC웹과 App서버간의 컨텐츠 연동을 위한 코드
    @SerializedName("timeZone")
    private String timeZone; // 사이트 타임존
    @SerializedName("sytadorAppCode")
    private String sytadorAppCode; //GMKT.SYTADOR 의 App ID TOKEN(Sytador.Base)
    @SerializedName("currency")
    private String currency; // 기준 통화
    @SerializedName("siteCookieDomain")
    private String siteCookieDomain; //서비스 도메인
    @SerializedName("siteUrl")
    private String siteUrl; //서비스 URL
    @SerializedName("openApiUrl")
    private String openApiUrl; //OPEN API URL
    @SerializedName("jaehuId")
    private String jaehuId;
    @SerializedName("pushServiceType")
    private String pushServiceType; //PUSH 서비스 TYPE

    @SerializedName("blackBerryAppId")
    private String blackBerryAppId;
    @SerializedName("deviceType")
    private String deviceType;

    @SerializedName("jaehuIdForSony")
    private String jaehuIdForSony;
    @SerializedName("trackerAdvId")
    private String trackerAdvId;

    public String getAppName() {
        return appName;
    }

    /**
     * A non-empty test URL from DefaultDataManager overrides siteUrl; an empty or null one returns
     * siteUrl. The manager is queried twice, once for the check and once for the result.
     */
    public String getSiteUrl() {
        return TextUtils.isEmpty(DefaultDataManager.getInstance(CommApplication.sAppContext).getCurrentTestUrl()) ? siteUrl : DefaultDataManager.getInstance(CommApplication.sAppContext).getCurrentTestUrl();
    }

    /**
     * Same rule as getSiteUrl: a non-empty current test API wins over openApiUrl from JSON.
     */
    public String getOpenApiUrl() {
        return TextUtils.isEmpty(DefaultDataManager.getInstance(CommApplication.sAppContext).getCurrentTestApi()) ? openApiUrl : DefaultDataManager.getInstance(CommApplication.sAppContext).getCurrentTestApi();
    }

    /**
     * A non-empty stored value from getJaehuIdForSnoy takes precedence over the JSON jaehuId. The
     * jaehuIdForSony field is not consulted here.
     */
    public String getJaehuId() {
        String sonyId = PreferenceManager.getInstance(CommApplication.sAppContext).getJaehuIdForSnoy();
        return TextUtils.isEmpty(sonyId) ? jaehuId : sonyId;
    }

    public String getTrackerAdvId() {
        return trackerAdvId;
    }

    public String getSytadorAppCode() {
        return sytadorAppCode;
    }

    public String getCurrency() {
        return currency;
    }

    public String getContentsSiteCode() {
        return contentsSiteCode;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getSiteCookieDomain() {
        return siteCookieDomain;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getFacebookAppID() {
        return facebookAppID;
    }

    public String getPushServiceType() {
        return pushServiceType;
    }

    /**
     * Lets code replace the parsed push service type after deserialization.
     */
    public void setPushServiceType(String pushServiceType) {
        this.pushServiceType = pushServiceType;
    }

    /**
     * A null or empty deviceType is replaced by "Android" and stored in the field, so this getter
     * changes the object. Later calls return the stored value until setDeviceType changes it.
     */
    public String getDeviceType() {

        if (TextUtils.isEmpty(deviceType)) {
            deviceType = "Android";
        }
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getBlackBerryAppId() {
        return blackBerryAppId;
    }

    public String getJaehuIdForSony() {
        return jaehuIdForSony;
    }

}
