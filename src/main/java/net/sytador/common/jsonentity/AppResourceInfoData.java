package net.sytador.common.jsonentity;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.qlibrary.ContentsAppResource;

/**
 * 앱 리소스 정보 (ContentsAppInfo/Contents.json)
 * Site, API and currency settings of the service nation. The contents file fills it; until the
 * contents are installed the per-nation defaults of init(nation) are used. The developer test
 * settings in DefaultDataManager replace the open-API and web-site addresses while they are set.
 */
public class AppResourceInfoData extends ContentsAppResource {

    @SerializedName("appName")
    private String appName; //앱 디렉토리 이름
    @SerializedName("appNo")
    private String appNo;
    @SerializedName("apiKey")
    private String apiKey;  // APP API KEY(Sytador.Base)
    @SerializedName("testApiKey")
    private String testApiKey; // 테스트 서버용 APP API KEY
    @SerializedName("facebookAppID")
    private String facebookAppID; // 페이스북 앱 ID
    @SerializedName("contentsSiteCode")
    private String contentsSiteCode; // PC웹과 App서버간의 컨텐츠 연동을 위한 코드
    @SerializedName("sytadorAppCode")
    private String sytadorAppCode; //GMKT.SYTADOR 의 App ID TOKEN(Sytador.Base)
    @SerializedName("affiliateCd")
    private String affiliateCd;
    @SerializedName("jaehuId")
    private String jaehuId;
    @SerializedName("pushServiceType")
    private String pushServiceType; //PUSH 서비스 TYPE
    @SerializedName("deviceType")
    private String deviceType;
    @SerializedName("logMode")
    private String logMode;
    @SerializedName("checkJavascriptConsole")
    private boolean checkJavascriptConsole;

    @SerializedName("openApiUrl")
    private String openApiUrl; //OPEN API URL
    @SerializedName("flierApiUrl")
    private String flierApiUrl;
    @SerializedName("webSiteUrl")
    private String webSiteUrl; // 서비스 URL (scheme 포함)
    @SerializedName("siteUrl")
    private String siteUrl; // 서비스 호스트 (scheme 제외)
    @SerializedName("siteSSLUri")
    private String siteSSLUri;
    @SerializedName("loginUrl")
    private String loginUrl;
    @SerializedName("siteCookieDomain")
    private String siteCookieDomain; //서비스 도메인
    @SerializedName("siteDomains")
    private HashMap<String, String> siteDomains; // 국가별 사이트 도메인 (sg, id, my, cn, m18, hk, com, qb, in)
    @SerializedName("tracePathDomainList")
    private List<String> tracePathDomainList;
    @SerializedName("tracePathErrorTypes")
    private List<Integer> tracePathErrorTypes; // TracePath 를 실행할 웹 오류 코드

    @SerializedName("itemPagePattern")
    private List<String> itemPagePattern;
    @SerializedName("itemDetailPagePattern")
    private List<String> itemDetailPagePattern;
    @SerializedName("minishopPagePattern")
    private List<String> minishopPagePattern;
    @SerializedName("popupPagePattern")
    private List<String> popupPagePattern;
    @SerializedName("orderFinishPagePattern")
    private List<String> orderFinishPagePattern;
    @SerializedName("domainChangeExceptionPattern")
    private List<String> domainChangeExceptionPattern;

    @SerializedName("defaultGeoLatitude")
    private String defaultGeoLatitude;
    @SerializedName("defaultGeoLongitude")
    private String defaultGeoLongitude;

    @SerializedName("priceCurrency")
    private String priceCurrency; // 상품 가격 통화
    @SerializedName("currency")
    private String currency; // 기준 통화 기호
    @SerializedName("currencyCode")
    private String currencyCode; // 기준 통화 코드
    @SerializedName("currencyPositivePattern")
    private String currencyPositivePattern;
    @SerializedName("currencyNegativePattern")
    private String currencyNegativePattern;
    @SerializedName("currencyDecimalPoint")
    private String currencyDecimalPoint;
    @SerializedName("currencyViewPoint")
    private String currencyViewPoint;
    @SerializedName("currencyGroupSeperator")
    private String currencyGroupSeperator;
    @SerializedName("currencyDecimalSeperator")
    private String currencyDecimalSeperator;

    @SerializedName("exchangeCurrency")
    private String exchangeCurrency;
    @SerializedName("exchangeCurrencyCode")
    private String exchangeCurrencyCode;
    @SerializedName("exchangeCurrencyPositivePattern")
    private String exchangeCurrencyPositivePattern;
    @SerializedName("exchangeCurrencyNegativePattern")
    private String exchangeCurrencyNegativePattern;
    @SerializedName("exchangeCurrencyDecimalPoint")
    private String exchangeCurrencyDecimalPoint;
    @SerializedName("exchangeCurrencyViewPoint")
    private String exchangeCurrencyViewPoint;
    @SerializedName("exchangeCurrencyGroupSeperator")
    private String exchangeCurrencyGroupSeperator;
    @SerializedName("exchangeCurrencyDecimalSeperator")
    private String exchangeCurrencyDecimalSeperator;

    @SerializedName("qcoCurrency")
    private String qcoCurrency;
    @SerializedName("qcoCurrencyCode")
    protected String qcoCurrencyCode;
    @SerializedName("qcoCurrencyPositivePattern")
    private String qcoCurrencyPositivePattern;
    @SerializedName("qcoCurrencyNegativePattern")
    private String qcoCurrencyNegativePattern;
    @SerializedName("qcoCurrencyDecimalPoint")
    private String qcoCurrencyDecimalPoint;
    @SerializedName("qcoCurrencyViewPoint")
    private String qcoCurrencyViewPoint;
    @SerializedName("qcoCurrencyGroupSeperator")
    private String qcoCurrencyGroupSeperator;
    @SerializedName("qcoCurrencyDecimalSeperator")
    private String qcoCurrencyDecimalSeperator;

    /**
     * The affiliate code the current web page reported; not part of the contents.
     */
    private String currentJaehuId;

    /**
     * The class the contents file of the nation is read into. It carries the nation's defaults
     * for values the file leaves out.
     */
    public static Class<? extends AppResourceInfoData> get(ServiceNationType nationType) {
        if (nationType == ServiceNationType.QB) {
            return QBAppResourceInfoData.class;
        }
        return AppResourceInfoData.class;
    }

    /**
     * The defaults used until the contents are installed: the nation's class defaults and the
     * open-API address the last installed contents gave for this nation (kept in the nation's
     * preferences), if any.
     */
    public static AppResourceInfoData init(ServiceNationType nationType) {
        AppResourceInfoData info = nationType == ServiceNationType.QB ? new QBAppResourceInfoData() : new AppResourceInfoData();
        if (CommApplication.sAppContext != null) {
            info.openApiUrl = PreferenceManager.getInstance(CommApplication.sAppContext).getString(PreferenceManager.Constants.OPEN_API_URL);
        }
        return info;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppNo() {
        return appNo;
    }

    /**
     * The test key while the developer setting selects "test", otherwise the real key.
     */
    public String getApiKey() {
        if ("test".equalsIgnoreCase(DefaultDataManager.getInstance(CommApplication.sAppContext).getDevApiKey())) {
            return testApiKey;
        }
        return apiKey;
    }

    public String getRealApiKey() {
        return apiKey;
    }

    public String getTestApiKey() {
        return testApiKey;
    }

    public String getFacebookAppID() {
        return facebookAppID;
    }

    public String getContentsSiteCode() {
        return contentsSiteCode;
    }

    public String getSytadorAppCode() {
        return sytadorAppCode;
    }

    public String getAffiliateCd() {
        return affiliateCd;
    }

    /**
     * The affiliate code reported by the current page wins over the one of the contents.
     */
    public String getJaehuId() {
        return TextUtils.isEmpty(currentJaehuId) ? jaehuId : currentJaehuId;
    }

    public void setCurrentJaehuId(String currentJaehuId) {
        this.currentJaehuId = currentJaehuId;
    }

    public String getPushServiceType() {
        return pushServiceType;
    }

    /**
     * An empty value is replaced by "Android" and stored, so the field holds it after the first
     * read.
     */
    public String getDeviceType() {
        if (TextUtils.isEmpty(deviceType)) {
            deviceType = "Android";
        }
        return deviceType;
    }

    public String getLogMode() {
        return logMode;
    }

    public boolean isCheckJavascriptConsole() {
        return checkJavascriptConsole;
    }

    /**
     * A non-empty test API saved in the developer settings overrides openApiUrl, and clearing it
     * brings back the contents value.
     */
    public String getOpenApiUrl() {
        String testApi = DefaultDataManager.getInstance(CommApplication.sAppContext).getCurrentTestApi();
        return TextUtils.isEmpty(testApi) ? openApiUrl : testApi;
    }

    public String getFlierApiUrl() {
        return flierApiUrl;
    }

    /**
     * Same override rule as getOpenApiUrl, with the saved test URL.
     */
    public String getWebSiteUrl() {
        String testUrl = DefaultDataManager.getInstance(CommApplication.sAppContext).getCurrentTestUrl();
        return TextUtils.isEmpty(testUrl) ? webSiteUrl : testUrl;
    }

    /**
     * The site host without scheme; callers put the scheme in front. With a test URL saved it is
     * the host (and port) of that URL.
     */
    public String getSiteUrl() {
        String testUrl = DefaultDataManager.getInstance(CommApplication.sAppContext).getCurrentTestUrl();
        return TextUtils.isEmpty(testUrl) ? siteUrl : Uri.parse(testUrl).getEncodedAuthority();
    }

    public String getSiteSSLUri() {
        return siteSSLUri;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getSiteCookieDomain() {
        return siteCookieDomain;
    }

    public HashMap<String, String> getSiteDomains() {
        return siteDomains;
    }

    public List<String> getTracePathDomainList() {
        return tracePathDomainList;
    }

    /**
     * Whether a web error of this code is traced (TracePath) rather than only reported.
     */
    public boolean hasType(int errorCode) {
        return tracePathErrorTypes != null && tracePathErrorTypes.contains(errorCode);
    }

    public List<String> getItemPagePattern() {
        return itemPagePattern;
    }

    public List<String> getItemDetailPagePattern() {
        return itemDetailPagePattern;
    }

    public List<String> getMinishopPagePattern() {
        return minishopPagePattern;
    }

    public List<String> getPopupPagePattern() {
        return popupPagePattern;
    }

    public List<String> getOrderFinishPagePattern() {
        return orderFinishPagePattern;
    }

    public List<String> getDomainChangeExceptionPattern() {
        return domainChangeExceptionPattern;
    }

    public String getDefaultGeoLatitude() {
        return defaultGeoLatitude;
    }

    public String getDefaultGeoLongitude() {
        return defaultGeoLongitude;
    }

    public String getPriceCurrency() {
        return priceCurrency;
    }

    public void setPriceCurrency(String priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCurrencyPositivePattern() {
        return currencyPositivePattern;
    }

    public void setCurrencyPositivePattern(String currencyPositivePattern) {
        this.currencyPositivePattern = currencyPositivePattern;
    }

    public String getCurrencyNegativePattern() {
        return currencyNegativePattern;
    }

    public void setCurrencyNegativePattern(String currencyNegativePattern) {
        this.currencyNegativePattern = currencyNegativePattern;
    }

    public String getCurrencyDecimalPoint() {
        return currencyDecimalPoint;
    }

    public void setCurrencyDecimalPoint(String currencyDecimalPoint) {
        this.currencyDecimalPoint = currencyDecimalPoint;
    }

    public String getCurrencyViewPoint() {
        return currencyViewPoint;
    }

    public void setCurrencyViewPoint(String currencyViewPoint) {
        this.currencyViewPoint = currencyViewPoint;
    }

    public String getCurrencyGroupSeperator() {
        return currencyGroupSeperator;
    }

    public void setCurrencyGroupSeperator(String currencyGroupSeperator) {
        this.currencyGroupSeperator = currencyGroupSeperator;
    }

    public String getCurrencyDecimalSeperator() {
        return currencyDecimalSeperator;
    }

    public void setCurrencyDecimalSeperator(String currencyDecimalSeperator) {
        this.currencyDecimalSeperator = currencyDecimalSeperator;
    }

    public String getExchangeCurrency() {
        return exchangeCurrency;
    }

    public void setExchangeCurrency(String exchangeCurrency) {
        this.exchangeCurrency = exchangeCurrency;
    }

    public String getExchangeCurrencyCode() {
        return exchangeCurrencyCode;
    }

    public void setExchangeCurrencyPositivePattern(String exchangeCurrencyPositivePattern) {
        this.exchangeCurrencyPositivePattern = exchangeCurrencyPositivePattern;
    }

    public void setExchangeCurrencyNegativePattern(String exchangeCurrencyNegativePattern) {
        this.exchangeCurrencyNegativePattern = exchangeCurrencyNegativePattern;
    }

    public void setExchangeCurrencyDecimalPoint(String exchangeCurrencyDecimalPoint) {
        this.exchangeCurrencyDecimalPoint = exchangeCurrencyDecimalPoint;
    }

    public void setExchangeCurrencyViewPoint(String exchangeCurrencyViewPoint) {
        this.exchangeCurrencyViewPoint = exchangeCurrencyViewPoint;
    }

    public void setExchangeCurrencyGroupSeperator(String exchangeCurrencyGroupSeperator) {
        this.exchangeCurrencyGroupSeperator = exchangeCurrencyGroupSeperator;
    }

    public void setExchangeCurrencyDecimalSeperator(String exchangeCurrencyDecimalSeperator) {
        this.exchangeCurrencyDecimalSeperator = exchangeCurrencyDecimalSeperator;
    }

    public String getQCOCurrencyCode() {
        return qcoCurrencyCode;
    }

    public void setQCOCurrency(String qcoCurrency) {
        this.qcoCurrency = qcoCurrency;
    }

    public void setQCOCurrencyPositivePattern(String qcoCurrencyPositivePattern) {
        this.qcoCurrencyPositivePattern = qcoCurrencyPositivePattern;
    }

    public void setQCOCurrencyNegativePattern(String qcoCurrencyNegativePattern) {
        this.qcoCurrencyNegativePattern = qcoCurrencyNegativePattern;
    }

    public void setQCOCurrencyDecimalPoint(String qcoCurrencyDecimalPoint) {
        this.qcoCurrencyDecimalPoint = qcoCurrencyDecimalPoint;
    }

    public void setQCOCurrencyViewPoint(String qcoCurrencyViewPoint) {
        this.qcoCurrencyViewPoint = qcoCurrencyViewPoint;
    }

    public void setQCOCurrencyGroupSeperator(String qcoCurrencyGroupSeperator) {
        this.qcoCurrencyGroupSeperator = qcoCurrencyGroupSeperator;
    }

    public void setQCOCurrencyDecimalSeperator(String qcoCurrencyDecimalSeperator) {
        this.qcoCurrencyDecimalSeperator = qcoCurrencyDecimalSeperator;
    }

    /**
     * QB prices are kept in the QCO currency; its code is the one the currency contents use
     * ("QCO").
     */
    public static class QBAppResourceInfoData extends AppResourceInfoData {
        public QBAppResourceInfoData() {
            qcoCurrencyCode = "QCO";
        }
    }
}
