/*
 * Decides where an opened push leads, then finishes itself without showing a screen of its own.
 * onCreate reports the open to the push info API and clears the matching notification, then routes
 * by app type. If the main screen is already running and a url is present, it goes straight there.
 * Otherwise it opens the main screen when contents are installed, or the intro screen when they
 * are not, passing the url along. The server report goes through the shared Volley queue, and its
 * result is only logged.
 */
package net.sytador.common.qstyle.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.CommConstants;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.contents.ContentsManager;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 중계 페이지. 액션을 결정하고 이동 하는 역할만 한다.
 */

public class PushRelayActivity extends Activity {
    public static final String TAG = "PushRelayActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //화면 꺼져 있을 경우 화면 켬
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED + WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // 푸시 메세지에서 전달되는 extra 정보들 확인
        Bundle bundle = getIntent().getExtras();
        // Without extras there is nothing to route, so the relay just closes.
        if (bundle != null) {
            String url = bundle.getString("url");
            // seqNo is 0 when missing, which is then sent as "0" and used to clear notification 0.
            int seqNo = bundle.getInt("seqNo");
            String msgNo = bundle.getString("msgNo");

            // msgNo goes to the messageSeqNo parameter (sent as MsgSeqNo) and seqNo goes as text.
            // The request is only queued here, and the routing below does not wait for it.
            requestPushNotificationInfo(msgNo, String.valueOf(seqNo));
            // relay 가 실행되었음을 확인 후 PushMessage 제거
            QstyleUtils.clearNofitication(getApplicationContext(), seqNo);
            if (CommApplicationUtils.getApplicationType(getPackageName()) == CommConstants.AppType.Qshopping) {
                // This path is taken only when ShoppingMainActivity is already running and the url
                // is non-empty; CLEAR_TOP with NEW_TASK brings that screen forward, clearing
                // activities above it, and passes the url as pushUrl.
                if (QstyleUtils.isActivityRunning(this, getPackageName(), ShoppingMainActivity.class.getCanonicalName()) && !TextUtils.isEmpty(url)) {
                    Intent intentForPushActionActivity = new Intent(this, ShoppingMainActivity.class);
                    intentForPushActionActivity.putExtra("pushUrl", url);
                    intentForPushActionActivity.addFlags(Intent.FLAG_FROM_BACKGROUND);
                    intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentForPushActionActivity);
                    finish();

                } else {
                    // 컨텐츠가 설치되었는지 확인
                    if (ContentsManager.getInstance().isContestsInstalled()) { // Setup 헀음
                        Intent intentForPushActionActivity = new Intent(this, ShoppingMainActivity.class);
                        intentForPushActionActivity.putExtra("pushUrl", url);
                        intentForPushActionActivity.addFlags(Intent.FLAG_FROM_BACKGROUND);
                        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentForPushActionActivity);
                    } else { // Setup 해야함 => Intro Activity 화면으로 이동
                        Intent introIntent = new Intent(this, CommIntroActivity.class);
                        introIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        introIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        introIntent.putExtra("pushUrl", url);
                        startActivity(introIntent);
                    }
                    // Activity 종료
                    finish();
                }
            } else {

                // For the style app, this running-main path opens StyleWebActivity with the url
                // under "url", not StyleMainActivity with "pushUrl" as the other paths do.
                if (QstyleUtils.isActivityRunning(this, getPackageName(), StyleMainActivity.class.getCanonicalName()) && !TextUtils.isEmpty(url)) {
                    Intent intentForPushActionActivity = new Intent(this, StyleWebActivity.class);
                    intentForPushActionActivity.putExtra("url", url);
                    intentForPushActionActivity.addFlags(Intent.FLAG_FROM_BACKGROUND);
                    intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentForPushActionActivity);
                    finish();
                } else {
                    // 컨텐츠가 설치되었는지 확인
                    if (ContentsManager.getInstance().isContestsInstalled()) { // Setup 헀음
                        System.out.println("test contents installed");

                        Intent intentForPushActionActivity = new Intent(this, StyleMainActivity.class);
                        intentForPushActionActivity.putExtra("pushUrl", url);
                        intentForPushActionActivity.addFlags(Intent.FLAG_FROM_BACKGROUND);
                        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentForPushActionActivity);
                    } else { // Setup 해야함 => Intro Activity 화면으로 이동
                        System.out.println("test contents not installed");
                        Intent introIntent = new Intent(this, CommIntroActivity.class);
                        introIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        introIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        introIntent.putExtra("pushUrl", url);
                        startActivity(introIntent);
                    }
                    // Activity 종료
                    finish();
                }
            }

        } else {
            finish();
        }
    }

    /**
     * Reports the push open to GetPushNotificationInfo4 without waiting for a reply; the response
     * and any error are only logged.
     */
    private void requestPushNotificationInfo(String messageSeqNo, String seqNo) {
        RequestQueue requestQueue = QstyleVolleyManager.getVolleyRequestQueue();
        String methodName = "GetPushNotificationInfo4";

        // Builds <openApiUrl>/GetPushNotificationInfo4?key=<apiKey> from the application info.
        String apiUrl = String.format("%s/%s?key=%s", AppInitializer.sApplicationInfo.getOpenApiUrl(), methodName, AppInitializer.sApplicationInfo.getApiKey());
        Context context = getApplicationContext();
        String savedKeyValue = PreferenceLoginManager.getInstance(context).getLoginKeyValue();
        String registrationID = DefaultDataManager.getInstance(context).getPushMessageRegKey();

        JSONObject paramObj = new JSONObject();
        try {
            // Only the message numbers, device token, app code and stored login key carry data;
            // the other fields are sent as fixed values.
            paramObj.put("MsgSeqNo", messageSeqNo);
            paramObj.put("SeqNo", seqNo);
            paramObj.put("device_token", registrationID);
            paramObj.put("device_token_change", "N");
            paramObj.put("os_type", "");
            paramObj.put("login_id", "");
            paramObj.put("enc_cust_no", "");
            paramObj.put("device_code", "");
            paramObj.put("already_chk", "Y");
            paramObj.put("adv_id", "");
            paramObj.put("platform", "");
            paramObj.put("timestamp", "");
            paramObj.put("app_id", "");
            paramObj.put("app_code", AppInitializer.sApplicationInfo.getSytadorAppCode());
            paramObj.put("key_value", savedKeyValue);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(apiUrl, paramObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String responseString = response.toString();
                QLog.d(TAG, responseString);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    QLog.e(TAG, error.toString());
                }
            }
        });
        // Tagging the request with this activity lets it be cancelled with cancelAll(this);
        // nothing here cancels it, so it keeps running after the relay finishes.
        request.setTag(this);

        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
