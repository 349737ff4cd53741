package net.sytador.qlibrary.web;

import java.util.HashMap;
import java.util.Map;

/**
 * What a web controller adds to every page it loads: the language and currency parameters, the
 * affiliate id and the extra request headers.
 */
public class QooWebLoadInfoData {

    private String mLangCode;
    private String mCurrency;
    private String mJaehuId;
    /**
     * Never null, so a loader can pass it to loadUrl as it is.
     */
    private Map<String, String> mHeaderInfo = new HashMap<>();

    public String getLangCode() {
        return mLangCode;
    }

    public void setLangCode(String langCode) {
        mLangCode = langCode;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public String getJaehuId() {
        return mJaehuId;
    }

    public void setJaehuId(String jaehuId) {
        mJaehuId = jaehuId;
    }

    public Map<String, String> getHeaderInfo() {
        return mHeaderInfo;
    }

    /**
     * A null map leaves no extra headers.
     */
    public void setHeaderInfo(Map<String, String> headerInfo) {
        mHeaderInfo = headerInfo != null ? headerInfo : new HashMap<String, String>();
    }
}
