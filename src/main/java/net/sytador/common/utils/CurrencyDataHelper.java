/*
 * Loads three currency content files through ContentsManager callbacks, one step after another:
 * the currency title list (Contents.json), the currency configs (CurrencyConfig.json) and the
 * exchange rates (ContentsExchangeCurrency.json). Each step starts the next from inside its
 * callback. The last step ends in createMap, which builds per-currency lookup maps and writes the
 * selected rates to preferences. A single shared instance holds this state and starts loading when
 * it is built; which currency fields, rate formulas and default-currency resets apply depends on
 * the ServiceNationType in effect. Callers either read the cached results or pass listeners to be
 * told when loading finishes or when the selected currency has to be reset.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.CurrencyConfig;
import net.sytador.common.jsonentity.ExchangeList;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class CurrencyDataHelper {
    /**
     * Shared instance handed out by getInstance and newInstance; clearInstance nulls it, so the
     * next getInstance builds a new helper and loads everything again.
     */
    private static CurrencyDataHelper sInstance;
    /**
     * Static, so the change listener outlives any one instance and is shared across instances;
     * createMap notifies it only after it had to reset the selected currency.
     */
    private static CurrencyChangeListener mListener;

    /**
     * Notified only by the no-argument loadCurrencyContents, after a new title-list version has
     * been accepted.
     */
    private ContentsLoadListener mContentsLoadListener;
    /**
     * Raw text of the last accepted Contents.json, replaced together with version and
     * mCurrencyTitleList.
     */
    private String mContentsRawString;

    public String getContentsRawString() {
        return mContentsRawString;
    }

    /**
     * Set from CurrencyConfig.json in loadCurrencyConfig; while it is still null,
     * getCurrencyConfigList fills it with a built-in table.
     */
    private CurrencyConfig[] mCurrencyConfigList;
    /**
     * Currency items whose titles key all three maps; for M18, ID and MY it can be an empty list
     * made by the load callbacks.
     */
    private GroupDataList mCurrencyTitleList;
    /**
     * Rate rows matched by exchange code in createMap and getExchangeRateForQuubeItem; stays null
     * until a non-empty list arrives.
     */
    private ExchangeList mExchangeList;
    /**
     * Content version of the last accepted title list; an incoming list with the same version is
     * skipped, and it starts empty so the first non-empty list is always accepted.
     */
    private String version = "";
    /**
     * Keyed by currency title; first is the rate from the price currency to the title, second is
     * the title's value in the price currency, and both default to 1 when no row matches.
     */
    private HashMap<String, Pair<Float, Float>> currencyMap = new HashMap<>();
    /**
     * Title to item unit code, rebuilt with currencyMap.
     */
    private HashMap<String, String> currencyCodeMap = new HashMap<>();
    /**
     * Title to item currency position, rebuilt with currencyMap.
     */
    private HashMap<String, String> currencyPositionMap = new HashMap<>();

    /**
     * Config found for the code QCO in the last loaded config array, with the hub variant
     * preferred when the current nation rules call for it; null if none matched.
     */
    private CurrencyConfig mQcoCurrencyConfig;

    public CurrencyConfig getQcoConfig() {
        return mQcoCurrencyConfig;
    }

    /**
     * Does the same as setListener: both write the static listener that every instance shares.
     */
    public void setCurrencyChangeListener(CurrencyChangeListener listener) {
        mListener = listener;
    }

    public void setContentsLoadListener(ContentsLoadListener listener) {
        mContentsLoadListener = listener;
    }

    public void setListener(CurrencyChangeListener listener) {
        mListener = listener;
    }

    public CurrencyChangeListener getListener() {
        return mListener;
    }

    /**
     * Loading starts here, so simply getting the instance sets off the whole content chain.
     */
    private CurrencyDataHelper() {
        loadCurrencyContents();
    }

    /**
     * Loading is started before the listener is stored; because mListener is static, the value
     * passed from newInstance is already in place.
     */
    private CurrencyDataHelper(CurrencyChangeListener listener) {
        loadCurrencyContents();
        mListener = listener;
    }

    /**
     * Double-checked lock: the null test outside the lock skips locking once an instance exists,
     * and the one inside stops two threads from each building one.
     */
    public static CurrencyDataHelper getInstance() {
        if (sInstance == null) {
            synchronized (CurrencyDataHelper.class) {
                if (sInstance == null) {
                    sInstance = new CurrencyDataHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Always builds a new instance and replaces the shared one, keeping the static change
     * listener, so all content is requested again.
     */
    public static CurrencyDataHelper newInstance() {
        synchronized (CurrencyDataHelper.class) {
            sInstance = new CurrencyDataHelper(mListener);
        }
        return sInstance;
    }

    /**
     * Drops the shared instance without touching the static listener.
     */
    public static void clearInstance() {
        sInstance = null;
    }

    /**
     * Picks a config by currency code, preferring the code's hub variant (code plus "-HUB") in
     * some cases. configList must not be null, because it is iterated directly. Returns null for
     * an empty code or when nothing matches.
     */
    public CurrencyConfig getCurrencyConfig(CurrencyConfig[] configList, String currencyCode) {
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            if (!TextUtils.isEmpty(currencyCode)) {
                // QB always tries the hub variant first, e.g. "SGD" matches "SGD-HUB" before it
                // can match "SGD".
                for (CurrencyConfig config : configList) {
                    if (!TextUtils.isEmpty(currencyCode) && (currencyCode + "-HUB").equals(config.getCurrencyCode())) {
                        return config;
                    }
                }
                // Plain code match, reached only when no hub variant exists.
                for (CurrencyConfig config : configList) {
                    if (currencyCode.equals(config.getCurrencyCode())) {
                        return config;
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(currencyCode)) {
                // Outside QB, the hub variant is preferred only for a code that differs from the
                // home currency of one of the listed nations in effect. In an SG build, "IDR"
                // looks up "IDR-HUB" first, while "SGD" goes straight to the plain match.
                boolean isHub = false;
                if (ServiceNationType.containsTargetNation(ServiceNationType.SG) && !currencyCode.equals("SGD")) {
                    isHub = true;
                }
                if (ServiceNationType.containsTargetNation(ServiceNationType.US) && !currencyCode.equals("USD")) {
                    isHub = true;
                }
                if (ServiceNationType.containsTargetNation(ServiceNationType.ID) && !currencyCode.equals("IDR")) {
                    isHub = true;
                }
                if (ServiceNationType.containsTargetNation(ServiceNationType.MY) && !currencyCode.equals("MYR")) {
                    isHub = true;
                }
                if (ServiceNationType.containsTargetNation(ServiceNationType.CN) && !currencyCode.equals("CNY")) {
                    isHub = true;
                }
                if (ServiceNationType.containsTargetNation(ServiceNationType.HK) && !currencyCode.equals("HKD")) {
                    isHub = true;
                }
                if (ServiceNationType.containsTargetNation(ServiceNationType.M18) && !currencyCode.equals("CNY")) {
                    isHub = true;
                }

                if (isHub) {
                    for (CurrencyConfig config : configList) {
                        if (!TextUtils.isEmpty(currencyCode) && (currencyCode + "-HUB").equals(config.getCurrencyCode())) {
                            return config;
                        }
                    }
                }
            } else {
                return null;
            }
            // Fallback and plain case: exact code match, reached with a non-empty code whether or
            // not the hub search ran.
            for (CurrencyConfig config : configList) {
                if (currencyCode.equals(config.getCurrencyCode())) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Starts the chain: title list, then the config and exchange loads started from the callback,
     * and those lead on to createMap.
     */
    private void loadCurrencyContents() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsCurrency3", "Contents.json",
                    GroupDataList.class, new OnContentsManagerListener() {

                        @Override
                        public <T> void onContentsLoaded(boolean loaded, int requestId, ContentsLoadData loadData, T deserializedObj) {

                            if (loaded) {
                                // A version already accepted is ignored, so re-delivering the same
                                // content does not rebuild the maps or notify listeners again.
                                if (!loadData.getContentsVersion().equals(version)) {
                                    GroupDataList tempList = (GroupDataList) deserializedObj;

                                    // An empty or null list is rejected and leaves the earlier
                                    // list, version and raw string in place.
                                    if (tempList != null && tempList.size() > 0) {
                                        version = loadData.getContentsVersion();
                                        mContentsRawString = loadData.getRawString();
                                        mCurrencyTitleList = tempList;

                                        // Config is requested before exchange rates;
                                        // saveCurrencyUnitCode and createMap both read application
                                        // info that this chain updates.
                                        loadCurrencyConfig();
                                        loadExchangeContents();

                                        if (mContentsLoadListener != null) {
                                            mContentsLoadListener.onContentsLoaded();
                                        }
                                        // Broadcast for subscribers that do not register a
                                        // ContentsLoadListener.
                                        EventBusPostHelper.postEvent("currency_contents_loaded", null);
                                    }
                                }
                            }
                            // For M18, ID and MY the title list is made non-null and the config
                            // and exchange files are requested on every callback, even a failed
                            // one; when a new version was just accepted above, this requests both
                            // files a second time.
                            if (ServiceNationType.containsTargetNation(ServiceNationType.M18, ServiceNationType.ID, ServiceNationType.MY)) {
                                if (mCurrencyTitleList == null) {
                                    mCurrencyTitleList = new GroupDataList();
                                }
                                loadCurrencyConfig();
                                loadExchangeContents();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant used by getContents. The parameter shadows the static change listener of the same
     * name, so every mListener inside refers to the finish listener.
     */
    private void loadCurrencyContents(final ContentsLoadFinishedListener mListener) {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsCurrency3", "Contents.json",
                    GroupDataList.class, new OnContentsManagerListener() {

                        @Override
                        public <T> void onContentsLoaded(boolean loaded, int requestId, ContentsLoadData loadData, T deserializedObj) {

                            // Only a successful load with a new version goes on to the next step;
                            // an unchanged version or a failed load takes the else branch.
                            if (loaded && !loadData.getContentsVersion().equals(version)) {
                                GroupDataList tempList = (GroupDataList) deserializedObj;

                                if (tempList != null && tempList.size() > 0) {
                                    version = loadData.getContentsVersion();
                                    mContentsRawString = loadData.getRawString();
                                    mCurrencyTitleList = tempList;

                                    loadCurrencyConfig();
                                    loadExchangeContents(mListener);
                                }
                            } else {
                                // Reports the current title list right away, which can be null if
                                // nothing has loaded yet. A loaded new version with an empty list
                                // reaches neither this call nor the exchange step, so the listener
                                // is not called in that case.
                                if (mListener != null) {
                                    mListener.onContentsLoaded(mCurrencyTitleList);
                                }
                            }
                            // Same forced reload as in the other loader for M18, ID and MY; these
                            // calls use the listener-free exchange loader, so they do not notify
                            // the finish listener.
                            if (ServiceNationType.containsTargetNation(ServiceNationType.M18, ServiceNationType.ID, ServiceNationType.MY)) {
                                if (mCurrencyTitleList == null) {
                                    mCurrencyTitleList = new GroupDataList();
                                }
                                loadCurrencyConfig();
                                loadExchangeContents();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the config array, then copies the matching configs into application info and resolves
     * the QCO config. An empty or failed load keeps the earlier array.
     */
    private void loadCurrencyConfig() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsCurrency3", "CurrencyConfig.json",
                    CurrencyConfig[].class, new OnContentsManagerListener() {

                        @Override
                        public <T> void onContentsLoaded(boolean loaded, int requestId, ContentsLoadData loadData, T deserializedObj) {

                            if (loaded) {
                                CurrencyConfig[] configList = (CurrencyConfig[]) deserializedObj;

                                // Order matters only for the fields: saveCurrencyUnitCode reads
                                // the codes from application info, while initQcoCurrencyConfig
                                // uses the code QCO.
                                if (configList != null && configList.length > 0) {
                                    mCurrencyConfigList = configList;
                                    saveCurrencyUnitCode(mCurrencyConfigList);
                                    initQcoCurrencyConfig(mCurrencyConfigList);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same hub rules as every other lookup, so in a non-QB build QCO resolves to
     * "QCO-HUB" if that config exists.
     */
    private void initQcoCurrencyConfig(CurrencyConfig[] configList) {
        mQcoCurrencyConfig = getCurrencyConfig(configList, "QCO");
    }

    /**
     * Copies symbol, positive and negative patterns, decimal point, view point and both separators
     * from a matched config into application info, for the currency codes each nation type uses.
     */
    private void saveCurrencyUnitCode(CurrencyConfig[] configList) {
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            // QB keeps two currency sets: the QCO currency and the exchange (display) currency;
            // each is updated only if its code has a config.
            CurrencyConfig tempConfig = getCurrencyConfig(configList, AppInitializer.sApplicationInfo.getQCOCurrencyCode());
            if (tempConfig != null) {
            AppInitializer.sApplicationInfo.setQCOCurrency(tempConfig.getCurrencySymbol());
            AppInitializer.sApplicationInfo.setQCOCurrencyPositivePattern(tempConfig.getPositivePattern());
            AppInitializer.sApplicationInfo.setQCOCurrencyNegativePattern(tempConfig.getNegativePattern());
            AppInitializer.sApplicationInfo.setQCOCurrencyDecimalPoint(tempConfig.getDecimalPoint());
            AppInitializer.sApplicationInfo.setQCOCurrencyViewPoint(tempConfig.getViewPoint());
            AppInitializer.sApplicationInfo.setQCOCurrencyGroupSeperator(tempConfig.getGroupSeperator());
            AppInitializer.sApplicationInfo.setQCOCurrencyDecimalSeperator(tempConfig.getDecimalSeperator());
            }

            // The same config variable is reused; a missing exchange config leaves the exchange
            // fields as they were, even when the QCO fields were updated.
            tempConfig = getCurrencyConfig(configList, AppInitializer.sApplicationInfo.getExchangeCurrencyCode());

            if (tempConfig != null) {
            AppInitializer.sApplicationInfo.setExchangeCurrency(tempConfig.getCurrencySymbol());
            AppInitializer.sApplicationInfo.setExchangeCurrencyPositivePattern(tempConfig.getPositivePattern());
            AppInitializer.sApplicationInfo.setExchangeCurrencyNegativePattern(tempConfig.getNegativePattern());
            AppInitializer.sApplicationInfo.setExchangeCurrencyDecimalPoint(tempConfig.getDecimalPoint());
            AppInitializer.sApplicationInfo.setExchangeCurrencyViewPoint(tempConfig.getViewPoint());
            AppInitializer.sApplicationInfo.setExchangeCurrencyGroupSeperator(tempConfig.getGroupSeperator());
            AppInitializer.sApplicationInfo.setExchangeCurrencyDecimalSeperator(tempConfig.getDecimalSeperator());
            }
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.M18, ServiceNationType.ID, ServiceNationType.MY)) {
            // nothing is saved for these nations
        } else {
            // Other nations keep a single currency set, keyed by getCurrencyCode.
            CurrencyConfig tempConfig = getCurrencyConfig(configList, AppInitializer.sApplicationInfo.getCurrencyCode());

            if (tempConfig != null) {
            AppInitializer.sApplicationInfo.setCurrency(tempConfig.getCurrencySymbol());
            AppInitializer.sApplicationInfo.setCurrencyPositivePattern(tempConfig.getPositivePattern());
            AppInitializer.sApplicationInfo.setCurrencyNegativePattern(tempConfig.getNegativePattern());
            AppInitializer.sApplicationInfo.setCurrencyDecimalPoint(tempConfig.getDecimalPoint());
            AppInitializer.sApplicationInfo.setCurrencyViewPoint(tempConfig.getViewPoint());
            AppInitializer.sApplicationInfo.setCurrencyGroupSeperator(tempConfig.getGroupSeperator());
            AppInitializer.sApplicationInfo.setCurrencyDecimalSeperator(tempConfig.getDecimalSeperator());
            }
        }
    }

    /**
     * Can be null before the first accepted load, or an empty list in M18, ID and MY builds.
     */
    public GroupDataList getCurrencyList() {
        return mCurrencyTitleList;
    }

    /**
     * Replaces the exchange list and rebuilds the maps only when the loaded list is non-empty;
     * otherwise the earlier rates and maps remain.
     */
    private void loadExchangeContents() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsCurrency3", "ContentsExchangeCurrency.json",
                    ExchangeList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean loaded, int requestId, ContentsLoadData loadData, T deserializedObj) {
                            if (loaded) {
                                ExchangeList tempList = (ExchangeList) deserializedObj;

                                if (tempList != null && tempList.size() > 0) {
                                    mExchangeList = tempList;
                                    createMap();
                                }
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the listener-free version, except the finish listener is called after every callback,
     * whether or not the exchange load worked, with the current title list.
     */
    private void loadExchangeContents(final ContentsLoadFinishedListener mListener) {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsCurrency3", "ContentsExchangeCurrency.json",
                    ExchangeList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean loaded, int requestId, ContentsLoadData loadData, T deserializedObj) {
                            if (loaded) {
                                ExchangeList tempList = (ExchangeList) deserializedObj;

                                if (tempList != null && tempList.size() > 0) {
                                    mExchangeList = tempList;
                                    createMap();
                                }
                            }

                            if (mListener != null) {
                                mListener.onContentsLoaded(mCurrencyTitleList);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds all three maps from mCurrencyTitleList and mExchangeList, resets the selected
     * currency if the map lacks it, stores the selected rates in preferences and may notify the
     * change listener. mExchangeList must be set before this runs.
     */
    public void createMap() {
        // Clearing first means a currency dropped from the title list does not keep an old entry.
        currencyMap.clear();
        currencyCodeMap.clear();
        currencyPositionMap.clear();
        Context context = CommApplication.sAppContext;

        // QB rates use BigDecimal with the price currency from application info; other nations use
        // float math against USD, or SGD in SG builds.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            String priceCurrency = AppInitializer.sApplicationInfo.getPriceCurrency();
            Pair<Float, Float> pair = null;
            // In QB, a null title list skips everything, so maps stay empty and no preference is
            // written.
            if (mCurrencyTitleList != null) {
                // Read again after the default-currency resets below, so the rates stored
                // afterwards belong to the code then in effect.
                String exchangeCurrencyCode = AppInitializer.sApplicationInfo.getExchangeCurrencyCode();
                float priceToQCOExchangeRateValue = 1f;
                float qcoToPriceExchangeRateValue = 1f;

                for (GroupDataList.GroupDataItem item : mCurrencyTitleList) {
                    float exchangeRate = 1f;
                    float exchangeUnit = 1f;
                    // Two codes per title: "PRICE_TITLE" gives the rate and "TITLE_PRICE" gives
                    // the unit value. With price currency USD and title SGD these are "USD_SGD"
                    // and "SGD_USD".
                    String exchangeRateCode = String.format("%s_%s", priceCurrency, item.getTitle());
                    String exchangeUnitCode = String.format("%s_%s", item.getTitle(), priceCurrency);
                    String qcoToPriceCode = String.format("QCO_%s", priceCurrency);
                    String priceToQCOCode = String.format("%s_QCO", priceCurrency);

                    for (ExchangeList.ExchangeItem exchangeItem : mExchangeList) {
                        if (exchangeUnitCode.equals(exchangeItem.getExchangecode())) {
                            // Unit value is rate divided by source unit, rounded to 7 significant
                            // digits by DECIMAL32; a row with rate 0.74 and source unit 1 gives
                            // 0.74. This matching is case-sensitive, unlike the QCO matching
                            // below.
                            exchangeUnit = new BigDecimal(exchangeItem.getExchangeRateToString()).divide(new BigDecimal(exchangeItem.getSourceUnitToString()), MathContext.DECIMAL32)
                                    .floatValue();
                        } else if (exchangeRateCode.equals(exchangeItem.getExchangecode())) {
                            // Rate is multiplied by the target unit, e.g. rate 1.35 with target
                            // unit 1 gives 1.35.
                            exchangeRate = new BigDecimal(exchangeItem.getExchangeRateToString()).multiply(new BigDecimal(exchangeItem.getTargetUnitToString())).floatValue();
                        }

                        // price currency -> QCO
                        if (priceToQCOCode.equalsIgnoreCase(exchangeItem.getExchangecode())) {
                            // These QCO rates do not depend on the title, so each title pass finds
                            // the same values; they stay 1 when no row matches.
                            priceToQCOExchangeRateValue = new BigDecimal(exchangeItem.getExchangeRateToString()).divide(new BigDecimal(exchangeItem.getSourceUnitToString()), MathContext.DECIMAL32)
                                    .floatValue();

                        } else if (qcoToPriceCode.equalsIgnoreCase(exchangeItem.getExchangecode())) {
                            qcoToPriceExchangeRateValue = new BigDecimal(exchangeItem.getExchangeRateToString()).multiply(new BigDecimal(exchangeItem.getTargetUnitToString())).floatValue();
                        }
                    }
                    // Titles with no matching rows keep the pair (1, 1).
                    pair = Pair.create(exchangeRate, exchangeUnit);
                    currencyMap.put(item.getTitle(), pair);
                    currencyCodeMap.put(item.getTitle(), item.getUnitCode());
                    currencyPositionMap.put(item.getTitle(), item.getCurrencyPosition());
                }

                // Runs only once per first language setup; it may change the exchange currency
                // before the check below.
                setDefaultCurrencyByLanguage();

                // If the selected exchange currency has no map entry, it is reset to the default
                // and the web view is told.
                boolean isChangeCurrency = !currencyMap.containsKey(AppInitializer.sApplicationInfo.getExchangeCurrencyCode());

                if (isChangeCurrency) {
                    CommApplicationUtils.setDefaultCurrency(context);
                    CommWebViewHolder.executeChangeCurrencyQube(AppInitializer.sApplicationInfo.getExchangeCurrencyCode());
                }

                exchangeCurrencyCode = AppInitializer.sApplicationInfo.getExchangeCurrencyCode();
                float exchangeRateValue = 1f;
                float exchangeUnitValue = 1f;

                // Defaults of 1 are stored when the selected code is still not in the map after
                // the reset.
                if (currencyMap.get(exchangeCurrencyCode) != null) {
                    Pair<Float, Float> tempPair = currencyMap.get(exchangeCurrencyCode);
                    exchangeRateValue = tempPair.first;
                    exchangeUnitValue = tempPair.second;
                }

                // These four strings are the selected rate, its unit value and both QCO conversion
                // rates, in that order.
                PreferenceManager.getInstance(context).putString("currencyExchangeRateString", String.valueOf(exchangeRateValue));
                PreferenceManager.getInstance(context).putString("currencyExchangeRateToUSDString", String.valueOf(exchangeUnitValue));
                PreferenceManager.getInstance(context).putString("currencyExchangeRateUSDToQCOString", String.valueOf(priceToQCOExchangeRateValue));
                PreferenceManager.getInstance(context).putString("currencyExchangeRateQCOToUSDString", String.valueOf(qcoToPriceExchangeRateValue));

                // Fires only when a reset happened, after the new rates have been written.
                if (isChangeCurrency && mListener != null) {
                    mListener.onCurrencyChanged();
                }
            }
        } else {
            // Unlike the QB branch, the title list is not null-checked here; in M18, ID and MY
            // builds the load callbacks create an empty list before calling the exchange step.
            for (GroupDataList.GroupDataItem item : mCurrencyTitleList) {
                float exchangeRate = 1f;
                float exchangeUnit = 1f;

                // Price currency is the same for every title, USD unless the SG nation is in
                // effect.
                String priceCurrency = "USD";

                if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                    priceCurrency = "SGD";
                }

                String exchangeRateCode = String.format("%s_%s", priceCurrency, item.getTitle());
                String exchangeUnitCode = String.format("%s_%s", item.getTitle(), priceCurrency);
                for (ExchangeList.ExchangeItem exchangeItem : mExchangeList) {
                    if (exchangeUnitCode.equals(exchangeItem.getExchangecode())) {
                        // Plain float division and multiplication, with no rounding context,
                        // unlike the QB branch.
                        exchangeUnit = exchangeItem.getExchangeRate() / exchangeItem.getSourceUnit();
                    } else if (exchangeRateCode.equals(exchangeItem.getExchangecode())) {
                        exchangeRate = exchangeItem.getExchangeRate() * exchangeItem.getTargetUnit();
                    }
                }
                Pair<Float, Float> pair = Pair.create(exchangeRate, exchangeUnit);
                currencyMap.put(item.getTitle(), pair);
                currencyCodeMap.put(item.getTitle(), item.getUnitCode());
                currencyPositionMap.put(item.getTitle(), item.getCurrencyPosition());
            }

            // Checks the single currency code; an empty title list leaves the map empty, so this
            // is then true.
            boolean isChangeCurrency = !currencyMap.containsKey(AppInitializer.sApplicationInfo.getCurrencyCode());

            // M18, ID and MY never have the default reset here, yet the listener below is still
            // notified when the code is missing.
            if (isChangeCurrency && !ServiceNationType.containsTargetNation(ServiceNationType.M18, ServiceNationType.ID, ServiceNationType.MY)) {
                CommApplicationUtils.setDefaultCurrency(context);
                CommWebViewHolder.executeChangeCurrency(AppInitializer.sApplicationInfo.getCurrencyCode());
            }

            float exchangeRateValue = 1f;
            float exchangeUnitValue = 1f;

            // Only US and SG builds look up real rates; every other nation stores 1 for both
            // values.
            if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG)) {
                String cur = AppInitializer.sApplicationInfo.getCurrencyCode();
                Pair<Float, Float> tempPair = currencyMap.get(cur);
                if (tempPair != null) {
                    exchangeRateValue = tempPair.first;
                    exchangeUnitValue = tempPair.second;
                }
            }

            // Same first two keys as QB, holding the rate from and the unit value to the price
            // currency used above.
            PreferenceManager.getInstance(context).putString("currencyExchangeRateString", String.valueOf(exchangeRateValue));
            PreferenceManager.getInstance(context).putString("currencyExchangeRateToUSDString", String.valueOf(exchangeUnitValue));

            // Notified after the preferences are written, including in M18, ID and MY builds where
            // no reset took place.
            if (isChangeCurrency && mListener != null) {
                mListener.onCurrencyChanged();
            }
        }
    }

    /**
     * Returns rate times target unit for the first row whose code is "FROM_TO", matched without
     * regard to case; ("QCO", "USD") looks for "QCO_USD".
     */
    public float getExchangeRateForQuubeItem(String tempCurrencyCode, String tempPriceCurrency) {
        String priceCurrency;
        if (mExchangeList != null && mExchangeList.size() > 0) {
            priceCurrency = String.format("%s_%s", tempCurrencyCode, tempPriceCurrency);

            for (ExchangeList.ExchangeItem exchangeItem : mExchangeList) {
                if (priceCurrency.equalsIgnoreCase(exchangeItem.getExchangecode())) {
                    return exchangeItem.getExchangeRate() * exchangeItem.getTargetUnit();
                }
            }
        }
        // 0 means no rate list or no matching row; it is not a valid rate, so callers must check
        // for it.
        return 0f;
    }

    /**
     * Static so it can run without an instance; it acts only until the first-language flag is
     * recorded.
     */
    public static void setDefaultCurrencyByLanguage() {
        // The flag is recorded right after the reset, so later createMap runs skip this block.
        if (PreferenceManager.getInstance(CommApplication.sAppContext).isFirstSetLanguage()) {
            CommApplicationUtils.setDefaultCurrency(CommApplication.sAppContext);
            PreferenceManager.getInstance(CommApplication.sAppContext).appFirstSettedLanguage();
            CommWebViewHolder.executeChangeCurrencyQube(AppInitializer.sApplicationInfo.getExchangeCurrencyCode());
        }
    }

    /**
     * Answers at once from the cached title list when it has items; otherwise it loads, and the
     * listener may then be called with null. The listener must be non-null on the cached path.
     */
    public void getContents(ContentsLoadFinishedListener mListener) {
        if (mCurrencyTitleList != null && mCurrencyTitleList.size() > 0) {
            mListener.onContentsLoaded(mCurrencyTitleList);
        } else {
            loadCurrencyContents(mListener);
        }
    }

    /**
     * Returns the loaded config array, or, before any config load has succeeded, a built-in table
     * that is cached in the same field; a later successful loadCurrencyConfig replaces it.
     */
    public CurrencyConfig[] getCurrencyConfigList() {
        if (mCurrencyConfigList == null) {
            List<CurrencyConfig> tempCurrencyConfigList = new ArrayList<>();

            tempCurrencyConfigList.add(new CurrencyConfig("SGD", "S$", "$n", "-$n", "2", "2", ",", "."));
            tempCurrencyConfigList.add(new CurrencyConfig("SGD-HUB", "S$", "$n", "-$n", "2", "2", ",", "."));
            tempCurrencyConfigList.add(new CurrencyConfig("JPY", "円", "n$", "-n$", "0", "0", ",", ""));
            tempCurrencyConfigList.add(new CurrencyConfig("MYR", "RM", "$ n", "-$ n", "2", "2", ",", ""));
            tempCurrencyConfigList.add(new CurrencyConfig("IDR", "", "$n", "-$n", "0", "-2", ".", ""));
            tempCurrencyConfigList.add(new CurrencyConfig("IDR-HUB", "Rp", "$n", "-$n", "0", "-2", ".", ""));
            tempCurrencyConfigList.add(new CurrencyConfig("KRW", "원", "n$", "-n$", "0", "-1", ",", ""));
            tempCurrencyConfigList.add(new CurrencyConfig("USD", "US$", "$n", "-$n", "2", "2", ",", "."));
            tempCurrencyConfigList.add(new CurrencyConfig("CNY", "元", "n$", "-n$", "2", "2", ",", "."));
            tempCurrencyConfigList.add(new CurrencyConfig("HKD", "HK$", "$n", "-$n", "2", "2", ",", "."));
            tempCurrencyConfigList.add(new CurrencyConfig("PHP", "P", "$n", "-$n", "2", "0", ",", "."));

            tempCurrencyConfigList.add(new CurrencyConfig("ETH", "ETH", "n$", "-n$", "5", "5", ",", "."));
            tempCurrencyConfigList.add(new CurrencyConfig("QCO", "∯", "$n", "-$n", "2", "2", ",", "."));
            tempCurrencyConfigList.add(new CurrencyConfig("THB", "฿", "$n", "-$n", "2", "2", ",", "."));
            tempCurrencyConfigList.add(new CurrencyConfig("GBP", "£", "$n", "-$n", "2", "2", ",", "."));
            tempCurrencyConfigList.add(new CurrencyConfig("RUB", "₽", "n$", "-n$", "2", "2", " ", ","));
            tempCurrencyConfigList.add(new CurrencyConfig("EUR", "€", "$ n", "-$ n", "2", "2", ".", ","));
            tempCurrencyConfigList.add(new CurrencyConfig("VND", "₫", "n$", "-n$", "0", "-2", ".", ""));
            tempCurrencyConfigList.add(new CurrencyConfig("AUD", "AU$", "$n", "-$n", "2", "2", ",", "."));
            tempCurrencyConfigList.add(new CurrencyConfig("INR", "₹", "$n", "-$n", "2", "2", ",", "."));
            tempCurrencyConfigList.add(new CurrencyConfig("TWD", "NT$", "$n", "-$n", "0", "0", ",", ""));

            // Cached so repeated calls return the same array until a real load replaces it.
            mCurrencyConfigList = tempCurrencyConfigList.toArray(new CurrencyConfig[tempCurrencyConfigList.size()]);
        }
        return mCurrencyConfigList;
    }

    /**
     * Gets the title list from getContents, either cached or after a load attempt; the list may be
     * null.
     */
    public interface ContentsLoadFinishedListener {
        void onContentsLoaded(GroupDataList titleList);
    }

    /**
     * Called without arguments after a new title list has been accepted by the no-argument loader.
     */
    public interface ContentsLoadListener {
        void onContentsLoaded();
    }

    /**
     * Raised from createMap only when the selected currency code was missing from the rebuilt map.
     */
    public interface CurrencyChangeListener {
        void onCurrencyChanged();
    }

    /**
     * Returns the live map, not a copy; createMap clears and refills it in place, so readers see
     * changes at once.
     */
    public HashMap<String, Pair<Float, Float>> getCurrencyMap() {
        return currencyMap;
    }

    public HashMap<String, String> getCurrencyCodeMap() {
        return currencyCodeMap;
    }

    public HashMap<String, String> getCurrencyPositionMap() {
        return currencyPositionMap;
    }
}
