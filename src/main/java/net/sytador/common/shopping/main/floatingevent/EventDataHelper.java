/*
 * Decides which floating event to show and hands the choice to Observers as a DisplayEventData.
 * loadEventInfo loads gender-specific contents through ContentsManager, keeps the contents version
 * and parses the current language's element into events. Running guide events are saved as the
 * contents popup data, and the running non-guide events go on to showEvent. showEvent checks the
 * stored API popup first, then the stored contents popup, then that list, and notifies observers
 * each time a candidate qualifies. Saved events and their delay values live in PreferenceManager
 * and outlast each call.
 */
package net.sytador.common.shopping.main.floatingevent;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import net.sytador.common.shopping.ContentsLanguageMap;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

class EventDataHelper extends Observable {
    /**
     * Events whose event_type equals this are guides; every other type, null included, goes to the
     * coin list.
     */
    private static final String GUIDE_TYPE = "GUIDE";
    /**
     * Empty until the first load callback with a non-null response.
     */
    private String contentsVersion = "";

    /**
     * showEvent may replace this with a new instance, so a reference kept from before can go
     * stale.
     */
    DisplayEventData mDisplayData;

    private Context mContext;

    EventDataHelper(Context context) {
        this.mContext = context;
        mDisplayData = new DisplayEventData();
    }

    void loadEventInfo() {
        try {
            String login_gender = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();

            // The listener only parses and displays; when the response object is null it does
            // neither, and observers hear nothing from this load.
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsEventInfo3", "Contents.json", login_gender, ContentsLanguageMap.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean result, int responseCode, ContentsLoadData contentsLoadData, T responseObject) {

                    ContentsLanguageMap contentsLanguageMap = (ContentsLanguageMap) responseObject;
                    if (contentsLanguageMap != null) {

                        contentsVersion = contentsLoadData.getContentsVersion();

                        String language = LanguageDataHelper.getInstance().getLangCodeForWeb();
                        Gson gson = new Gson();
                        // Reads the element for the web language code as a JSON array of events.
                        List<FloatingEventInfoData> list = gson.fromJson(contentsLanguageMap.getContentsElement(language), new TypeToken<List<FloatingEventInfoData>>() {
                        }.getType());

                        showEvent(getNowCoinList(list));
                    }
                }
            });

        } catch (Exception e) {
            // Exceptions that reach here are printed, and loadEventInfo returns normally.
            e.printStackTrace();
        }
    }

    public String getContentsVersion() {
        return contentsVersion;
    }

    void showEvent(List<FloatingEventInfoData> contentsList) {

        // The stored API event is checked first, and its result type decides which of the later
        // steps run.
        int checkType = showEventPopup(PreferenceManager.getInstance(mContext).getMainPopupApiData(), true);

        // A guide result from the first check skips the stored contents popup; any other result,
        // coin or none, lets it run.
        if (checkType != DisplayEventData.TYPE_API_GUIDE && checkType != DisplayEventData.TYPE_CONTENTS_GUIDE)
            showEventPopup(PreferenceManager.getInstance(mContext).getMainPopupContentsData(), false);

        // When the API event is a coin, the contents list is not published.
        if (checkType != DisplayEventData.TYPE_API_COIN) {
            if (contentsList != null && contentsList.size() > 0) {
                mDisplayData.setDisplayEventData(DisplayEventData.TYPE_CONTENTS_COIN, contentsList);
            } else {    // 이전 컨텐츠 데이터가 있을 수도 있어서 초기화.
                mDisplayData = new DisplayEventData();
            }

            // Observers are notified even when the list was empty, and then receive a TYPE_NONE
            // object.
            setChanged();
            notifyObservers(mDisplayData);
        }
    }

    /**
     * Empty or null dates give false. flag true parses with the seven-digit fractional-second
     * pattern, and false uses QDateUtil.getMSTime.
     */
    boolean isEventTime(String sStartDate, String sEndDate, boolean flag) {
        if (TextUtils.isEmpty(sStartDate) || TextUtils.isEmpty(sEndDate)) {
            return false;
        }

        final long startDate;
        final long endDate;
        if (flag) {
            startDate = QDateUtil.getMSTime2("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS", sStartDate);
            endDate = QDateUtil.getMSTime2("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS", sEndDate);
        } else {
            startDate = QDateUtil.getMSTime(sStartDate);
            endDate = QDateUtil.getMSTime(sEndDate);
        }
        long now = System.currentTimeMillis();

        // Both ends count; e.g. start 1000 ms and end 2000 ms: a now of 2000 is inside, 2001 is
        // not.
        if (now >= startDate && now <= endDate) {
            return true;
        }

        return false;
    }

    /**
     * Keeps only running events and sorts them into guides and others. Only the first running
     * guide is saved, through initEvent with flag false. Returns null for null or empty input, but
     * an empty list when nothing is running.
     */
    private List<FloatingEventInfoData> getNowCoinList(List<FloatingEventInfoData> list) {
        if (list != null && list.size() != 0) {
            List<FloatingEventInfoData> coinList = new ArrayList<>();
            List<FloatingEventInfoData> guideList = new ArrayList<>();
            for (FloatingEventInfoData eventData : list) {
                if (eventData != null && isEventTime(eventData.getEventStartDate(), eventData.getEventEndDate(), false)) {
                    if (GUIDE_TYPE.equals(eventData.getEventType())) {
                        guideList.add(eventData);
                    } else {
                        coinList.add(eventData);
                    }
                }
            }

            if (guideList.size() > 0) {
                initEvent(guideList.get(0), false);
            }

            return coinList;
        }

        return null;
    }

    /**
     * Saves nowData as the API data when flag is true, else as the contents data. If a saved event
     * exists whose non-empty URL differs from the new one, the matching delay preference is first
     * set to 0.
     */
    void initEvent(FloatingEventInfoData nowData, boolean flag) {
        Gson gson = new Gson();
        String json = gson.toJson(nowData);
        FloatingEventInfoData oldData;

        if (flag) {
            oldData = new Gson().fromJson(PreferenceManager.getInstance(mContext).getMainPopupApiData(), FloatingEventInfoData.class); // 이전 데이터
        } else {
            oldData = new Gson().fromJson(PreferenceManager.getInstance(mContext).getMainPopupContentsData(), FloatingEventInfoData.class); // 이전 데이터
        }

        if (oldData != null && nowData != null) {
            String oldUrl = oldData.getEventUrl();
            String nowUrl = nowData.getEventUrl();

            if (!TextUtils.isEmpty(oldUrl) && !oldUrl.equals(nowUrl)) {
                if (flag) {
                    PreferenceManager.getInstance(mContext).setMainPopupDelayHourAPI(0);
                } else {
                    PreferenceManager.getInstance(mContext).setMainPopupDelayHourContents(0);
                }
            }
        }

        if (!TextUtils.isEmpty(json)) {
            if (flag) {
                PreferenceManager.getInstance(mContext).setMainPopupApiData(json);
            } else {
                PreferenceManager.getInstance(mContext).setMainPopupContentsData(json);
            }
        }
    }

    /**
     * Parses sData as one stored event. It notifies observers only if the event has a URL, lies
     * within its dates and the current time is past the matching delay. Returns the type it
     * published, or TYPE_NONE.
     */
    int showEventPopup(String sData, boolean flag) {
        int dataType = DisplayEventData.TYPE_NONE;

        FloatingEventInfoData eventData = new Gson().fromJson(sData, FloatingEventInfoData.class);

        if (eventData == null) {
            return dataType;
        }

        if (TextUtils.isEmpty(eventData.getEventUrl()))
            return dataType;

        // flag selects both the date format and which delay preference is compared, true for API
        // and false for contents.
        if (isEventTime(eventData.getEventStartDate(), eventData.getEventEndDate(), flag)
                && System.currentTimeMillis() > (flag ? PreferenceManager.getInstance(mContext).getMainPopupDelayHourAPI() : PreferenceManager.getInstance(mContext).getMainPopupDelayHourContents())) {
            String type = eventData.getEventType(); // GUIDE
            if (!TextUtils.isEmpty(type) && type.equals(GUIDE_TYPE)) {
                // E.g. a running guide read with flag true yields TYPE_API_GUIDE (14), and with
                // flag false TYPE_CONTENTS_GUIDE (13).
                dataType = flag ? DisplayEventData.TYPE_API_GUIDE : DisplayEventData.TYPE_CONTENTS_GUIDE;
                mDisplayData.setDisplayEventData(dataType, eventData);
            } else {
                dataType = DisplayEventData.TYPE_API_COIN;
                mDisplayData.setDisplayEventData(dataType, eventData);
            }

            setChanged();
            notifyObservers(mDisplayData);
        }

        return dataType;
    }

}
