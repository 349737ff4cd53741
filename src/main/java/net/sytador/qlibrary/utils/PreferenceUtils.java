package net.sytador.qlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 라이브러리 공용 설정 저장
 * <p>
 * Voice search overlay state and the stored push message list, kept in one preference file of
 * the library.
 */
public class PreferenceUtils {

    private static final String PREF_NAME = "QLibraryPreference";

    private static final String SPEECH_ON_OFF = "speech_on_off";
    private static final String SPEECH_POPUP = "speech_popup";
    private static final String SPEECH_XY_POSITION = "speech_xy_position";
    private static final String PUSH_DATA = "push_data";

    private static PreferenceUtils sInstance;

    private final SharedPreferences mPref;

    private PreferenceUtils(Context context) {
        mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferenceUtils(context);
        }
        return sInstance;
    }

    /**
     * 음성 검색 플로팅 버튼 사용 여부, 기본값 false
     */
    public void setSpeechOnOff(boolean onOff) {
        mPref.edit().putBoolean(SPEECH_ON_OFF, onOff).apply();
    }

    public boolean getSpeechOnOff() {
        return mPref.getBoolean(SPEECH_ON_OFF, false);
    }

    /**
     * 음성 검색 팝업이 닫혀 있는지 여부, 기본값 false
     */
    public void setSpeechPopup(boolean closed) {
        mPref.edit().putBoolean(SPEECH_POPUP, closed).apply();
    }

    public boolean getSpeechPopup() {
        return mPref.getBoolean(SPEECH_POPUP, false);
    }

    /**
     * "x,y" 형식의 플로팅 버튼 위치. 저장된 값이 없으면 ""
     */
    public void setSpeechXYPosition(String xy) {
        mPref.edit().putString(SPEECH_XY_POSITION, xy).apply();
    }

    public String getSpeechXYPosition() {
        return mPref.getString(SPEECH_XY_POSITION, "");
    }

    /**
     * PushUtils 가 이어 붙여 저장하는 푸시 메시지 문자열. 저장된 값이 없으면 ""
     */
    public String getPushData() {
        return mPref.getString(PUSH_DATA, "");
    }

    public void setPushData(String pushData) {
        // commit, because PushUtils may write from a worker thread and read again at once.
        mPref.edit().putString(PUSH_DATA, pushData).commit();
    }
}
