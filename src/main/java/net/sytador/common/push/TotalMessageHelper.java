/*
 * Turns one raw push payload string into a system notification or a badge update. A caller gets an
 * instance from newInstance and calls run. The constructor fetches the shared image loader and a
 * push log writer, and run passes the stored message to runPushMessage. That method parses the
 * JSON into the inner MessageData, which reads this instance's context. It may then wake the
 * screen, build the relay intent, and dispatch on the message type to an AppUtils notification
 * builder, an asynchronous image load, or badge storage. The static bitmapHolder keeps the bitmap
 * from the last successful image push.
 */
package net.sytador.common.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.PushRelayActivity;
import net.sytador.common.jsonentity.PushMessageInfo;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LogHelper;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;

/**
 * 푸시 메시지 처리에 관한 객체
 */
public class TotalMessageHelper {
    /**
     * Raw payload given to newInstance; run always processes this stored value rather than taking
     * an argument.
     */
    String message;
    Context context;

    /**
     * Writes to the log file named by FILE_PUSH_LOG_NAME; runPushMessage checks it for null before
     * each write.
     */
    private LogHelper _logHelper;

    private final String PUSH_TYPE_NORMAL = "BS";           // 기본형 (타이틀, 내용)
    private final String PUSH_TYPE_SMALL_IMAGE = "SI";      // 이미지 추가형
    private final String PUSH_TYPE_FULL_IMAGE = "LI";       // 이미지 Full 사용 (기본형 + 이미지)
    private final String PUSH_TYPE_DEFAULT = "DF";          // 기본 (타이틀, 내용)
    private final String PUSH_TYPE_BADGE_COUNT = "BG";      // Badge Count 변경
    /**
     * Option codes arrive joined by pipes in oType and are split into MessageData.optionTypes.
     */
    public static final String OPTION_TYPE_SILENCE = "SC";  // 무음 설정

    public static final String PUSH_TYPE_LOCAL = "local_push";

    /**
     * Shared by every instance: set to the loaded bitmap when an SI or LI load completes and reset
     * to null when that load fails or is cancelled; other push types leave it untouched.
     */
    public static Bitmap bitmapHolder = null;
    /**
     * Obtained from the application in the constructor and used only by the SI and LI branch.
     */
    ImageLoader imageLoader;
    public static final String TAG = "TotalMessageHelper";

    public final static String FILE_PUSH_LOG_NAME = "SytadorPushLog";

    /**
     * PushMessageInfo를 메시지 데이터로 변환한 클래스
     * <p>
     * originData : 원본 데이터 string
     */
    public class MessageData {
        public String originData;
        private PushMessageInfo messageInfo;

        public String pushType;
        public String title;
        public String content;
        public String messageSeqNo;
        public String msgNo;
        public String nationCode;
        public String badgeUrl;
        public String msgType;
        public String subType;
        public String optionType;
        public String[] optionTypes;

        public String backColor;
        public String titleColor;
        public String contentsColor;
        public int iconResourceId;
        public String imgPath;
        public String isScreenOn;
        public int badgeCount;

        public MessageData(String originMessage) {
            originData = originMessage;

            Gson gson = new Gson();
            messageInfo = null;

            // Malformed JSON or a class-change error is printed and swallowed, leaving messageInfo
            // null.
            try {
                messageInfo = gson.fromJson(originMessage, PushMessageInfo.class);

            } catch (JsonSyntaxException | IncompatibleClassChangeError je) {
                je.printStackTrace();
            }

            if (messageInfo != null) {
                // A missing or empty title falls back to the app name string.
                title = TextUtils.isEmpty(messageInfo.title) ? context.getString(R.string.app_name) : messageInfo.title;
                content = messageInfo.content; //본문--사용자가 보는 푸시 메세지명.
                messageSeqNo = messageInfo.seqNumber;                  //전달받은 seq_no
                msgNo = messageInfo.messageNumber;
                backColor = messageInfo.backgroundColor;
                titleColor = messageInfo.titleTextColor;
                contentsColor = messageInfo.contentsTextColor;
                iconResourceId = R.drawable.shopping_icon;
                // Lollipop and later use a separate notification icon resource.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    iconResourceId = R.drawable.shopping_push_icon;
                }

                // Starts from the device's configured push nation and is replaced only when the
                // payload carries its own code; a code that maps to M18 becomes "CN", and any
                // other non-empty code is kept exactly as sent.
                nationCode = DefaultDataManager.getInstance(context).getServiceNationPushType(context).name();
                if (!TextUtils.isEmpty(messageInfo.nationCode)) {
                    ServiceNationType messageNation = ServiceNationType.get(messageInfo.nationCode);
                    // M18 은 "CN" 으로 처리
                    if (messageNation == ServiceNationType.M18)
                        nationCode = "CN";
                    else
                        nationCode = messageInfo.nationCode;
                }
                badgeUrl = messageInfo.actionParam;
                // A missing type defaults to DF, so any successfully parsed payload ends up with a
                // non-null msgType.
                msgType = TextUtils.isEmpty(messageInfo.messageType) ? PUSH_TYPE_DEFAULT : messageInfo.messageType;
                subType = messageInfo.subType;
                optionType = messageInfo.oType;
                // For example "SC|X" becomes {"SC", "X"}; optionTypes stays null when oType is
                // empty.
                if (!TextUtils.isEmpty(messageInfo.oType))
                    optionTypes = optionType.split("\\|");
                imgPath = messageInfo.imageUrl;
                isScreenOn = messageInfo.isScreenOn;
                // An empty badge count becomes -1, which the BG branch treats as a reason to stop
                // without storing or broadcasting.
                badgeCount = TextUtils.isEmpty(messageInfo.badgeCount) ? -1 : QMathUtils.parseInt(messageInfo.badgeCount);
            }

        }
    }

    private TotalMessageHelper(Context context, String message) {
        imageLoader = CommApplication.getUniversalImageLoader();
        this.message = message;
        this.context = context;
        _logHelper = LogHelper.getInstance(this.context, FILE_PUSH_LOG_NAME);
    }

    /**
     * 푸시 메시지를 처리할 인스턴스를 생성함.
     */
    public static TotalMessageHelper newInstance(Context context, String message) {

        return new TotalMessageHelper(context, message);
    }

    public void run() {
        runPushMessage(message);
    }


    /**
     * 푸시 메시지 처리
     *
     * @param receiveMessage 푸시 메시지
     */
    private void runPushMessage(String receiveMessage) {        //Server에서 송신한 내용

        // A null or empty payload is dropped before anything is logged.
        if (TextUtils.isEmpty(receiveMessage))
            return;

        if (_logHelper != null)
            _logHelper.writeLog(true, true, TAG, Log.INFO, "runPushMessage() --> %s", receiveMessage);

        MessageData msgData = new MessageData(receiveMessage);
        // msgType is null only when JSON parsing produced no object.
        if (msgData.msgType == null)
            return;

        // The relay activity receives the sequence number, message number and nation code.
        // NEW_TASK is needed because the context passed in here can be a non-activity context such
        // as a receiver.
        Intent intentForPushActionActivity = new Intent(context, PushRelayActivity.class);
        intentForPushActionActivity.addFlags(Intent.FLAG_FROM_BACKGROUND);
        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intentForPushActionActivity.putExtra("seqNo", msgData.messageSeqNo);
        intentForPushActionActivity.putExtra("msgNo", msgData.msgNo);
        intentForPushActionActivity.putExtra("nationCode", msgData.nationCode);

        // Runs before dispatch so the wake happens immediately, even for image pushes whose
        // notification is posted only after the download ends.
        checkScreenState(msgData);

        if (msgData.msgType.equals(PUSH_TYPE_DEFAULT)) {    // Default 푸시

            AppUtils.setNotificationInfoDefault(context, msgData, intentForPushActionActivity);

        } else if (msgData.msgType.equals(PUSH_TYPE_NORMAL)) {    // Normal 푸시

            AppUtils.setNotificationInfoNormal(context, msgData, intentForPushActionActivity, null);

        } else if (msgData.msgType.equals(PUSH_TYPE_SMALL_IMAGE) || msgData.msgType.equals(PUSH_TYPE_FULL_IMAGE)) { // Big Image / Small Image 푸시

            // The load is asynchronous, so runPushMessage returns before any SI or LI notification
            // exists. A failed or cancelled load falls back to the default notification without an
            // image.
            imageLoader.loadImage(msgData.imgPath, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    bitmapHolder = null;
                    AppUtils.setNotificationInfoDefault(context, msgData, intentForPushActionActivity);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    bitmapHolder = null;
                    AppUtils.setNotificationInfoDefault(context, msgData, intentForPushActionActivity);
                }

                @Override
                public void onLoadingComplete(String imagePath, View view, Bitmap loadedBmp) {
                    bitmapHolder = loadedBmp;
                    // SI with no subType gives a normal notification carrying the bitmap; any
                    // non-empty subType switches to the expandable style.
                    if (msgData.msgType.equals(PUSH_TYPE_SMALL_IMAGE)) {
                        if (TextUtils.isEmpty(msgData.subType))
                            AppUtils.setNotificationInfoNormal(context, msgData, intentForPushActionActivity, loadedBmp);
                        else
                            AppUtils.setNotificationInfoExpandable(context, msgData, intentForPushActionActivity, loadedBmp);
                    } else if (msgData.msgType.equals(PUSH_TYPE_FULL_IMAGE))
                        AppUtils.setNotificationInfoFullImage(context, msgData, intentForPushActionActivity, loadedBmp);
                }
            });

        } else if (msgData.msgType.equals(PUSH_TYPE_BADGE_COUNT)) {    // Badge Count 변경

            // Compared below against the payload's nation to decide whether this badge belongs to
            // the current user's nation.
            ServiceNationType nationType = DefaultDataManager.getInstance(context).getServiceNationType(context);
            int badgeCount = msgData.badgeCount;
            String appBadgeUrl = "";

            // -1 marks a payload with no badge count.
            if (badgeCount == -1) return;

            // The action parameter is expected as two comma-separated parts. "x,url" yields "url",
            // while a value with no comma or with three parts leaves the URL empty.
            if (msgData.badgeUrl != null && msgData.badgeUrl.contains(",")) {
                String[] bReturnData = msgData.badgeUrl.split(",");

                if (bReturnData.length == 2) {
                    appBadgeUrl = bReturnData[1];
                }
            }

            // Badges for another nation are only saved for later and not broadcast. A device whose
            // nation is M18 always takes the else branch, whatever nation the payload names.
            if ((nationType != ServiceNationType.M18) && !nationType.name().equals(msgData.nationCode)) {
                // 사용자 국가 이외의 국가에 대한 BadgeCount 처리
                ServiceNationType nationCode = ServiceNationType.get(msgData.nationCode);
                PreferenceManager.getInstance(context).saveOtherNationBadgeInfo(context, nationCode, appBadgeUrl);

            } else {
                //Badge URL 저장
                PreferenceManager.getInstance(context).setBadgeUrl(appBadgeUrl);
                // Only the current nation's badge count reaches the launcher broadcast, after its
                // URL is saved.
                AppUtils.broadcastBadgeCount(context, badgeCount);
            }
        }
    }

    /** PUSH 가 들어왔을때 screen On 시를 체크하여 화면을 깨운다. */
    private void checkScreenState(MessageData msgData) {

        // Badge-only pushes never wake the screen.
        if (msgData.msgType.equals(PUSH_TYPE_BADGE_COUNT))
            return;

        if (!AppUtils.isScreenON(context)) {
            // Only an explicit "Y", in any letter case, wakes the display, and only while the
            // screen is off.
            if (msgData != null && !TextUtils.isEmpty(msgData.isScreenOn) && msgData.isScreenOn.equalsIgnoreCase("Y")) {    // 화면 켜기

                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

                // ACQUIRE_CAUSES_WAKEUP turns the display on when the lock is acquired; the lock
                // is released at once, so it is not held after this method returns.
                PowerManager.WakeLock mWakelock = powerManager.newWakeLock(
                        PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                        context.getClass().getName());

                if (mWakelock != null) {
                    mWakelock.acquire();        // 켜기
                    mWakelock.release();        // 끄기
                }
            }
        }
    }
}
