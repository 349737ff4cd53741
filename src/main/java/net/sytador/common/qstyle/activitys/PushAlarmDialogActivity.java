/*
 * Shows a push notification as a dialog over the lock screen, turning the screen on, with the
 * title, body and two button labels taken from a JSON payload in the launching intent. onCreate or
 * onNewIntent store the payload and its url, seqNo and msgNo extras in fields, and initDialog
 * renders them. Confirm forwards all of them to PushRelayActivity. The dialog closes itself on
 * cancel, when the screen turns off, when the payload can't be parsed, and whenever its window
 * loses focus.
 */
package net.sytador.common.qstyle.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.PushMessageInfo;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.qlibrary.Log.QLog;

/**
 * Push 메세지가 왔을 때 Push Message 를 보여주기 위한 Activity.
 */
public class PushAlarmDialogActivity extends Activity {
    /**
     * Raw JSON text of the push, kept unparsed so it can be passed on as RunPushMessage on
     * confirm.
     */
    String pushMessage;
    BroadcastReceiver sleepBcr;
    String url = "";
    int seqNo = 0;
    String msgNo = "";
    /**
     * Set from the parsed message in initDialog and forwarded as ActionParam; it stays null if no
     * message was parsed.
     */
    String actionParam = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two flags are distinct bits, so adding them gives the same value as OR-ing them.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED + WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.qstyle_push_alert_dialog);

        sleepBcr = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                QLog.d("PushAlarmActivity", "sleep");
                finish();
            }
        };
        // Registered here and unregistered in onDestroy; the two calls must stay paired, or
        // unregisterReceiver throws IllegalArgumentException.
        this.registerReceiver(sleepBcr, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pushMessage = bundle.getString("pushMessage");
            url = bundle.getString("url");
            // getInt returns 0 when seqNo is absent.
            seqNo = bundle.getInt("seqNo");
            msgNo = bundle.getString("msgNo");
        }

        initDialog(pushMessage);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new push that reaches the running dialog replaces the stored fields and redraws it;
        // with no extras, the previous values are kept and drawn again.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            pushMessage = bundle.getString("pushMessage");
            url = bundle.getString("url");
            seqNo = bundle.getInt("seqNo");
            msgNo = bundle.getString("msgNo");
        }
        initDialog(pushMessage);
    }

    void initDialog(String pushMessage) {
        // 텍스트 셋팅
        Gson gson = new Gson();

        PushMessageInfo messageInfo = null;
        try {
            // Gson returns null for null input and throws JsonSyntaxException for malformed JSON;
            // either way messageInfo stays null and the dialog finishes.
            messageInfo = gson.fromJson(pushMessage, PushMessageInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (messageInfo != null) {
            String title = "";
            // A missing or empty title falls back to the app name, while the content and button
            // labels are shown as given.
            if (!TextUtils.isEmpty(messageInfo.title)) {
                title = messageInfo.title;
            } else {
                title = getApplicationContext().getString(R.string.app_name);
            }
            String content = messageInfo.content;
            actionParam = messageInfo.actionParam;

            String confirmButtonText = messageInfo.confirmButtonText;
            String cancelButtonText = messageInfo.cancelButtonText;

            TextView titleTextView = (TextView) findViewById(R.id.push_alert_dialog_title_text_view);
            TextView contentTextView = (TextView) findViewById(R.id.push_alert_dialog_content_text_view);
            Button cancelButton = (Button) findViewById(R.id.push_alert_dialog_cancel_button);
            Button confirmButton = (Button) findViewById(R.id.push_alert_dialog_confirm_button);
            ImageView logoImage = (ImageView) findViewById(R.id.push_alert_icon_image_view);
            // The logo depends on whether the package resolves to the shopping app type.
            if (CommApplicationUtils.getApplicationType(getApplicationContext().getPackageName()) == CommConstants.AppType.Qshopping) {
                logoImage.setBackgroundResource(R.drawable.shopping_push_alert_logo);
            } else {
                logoImage.setBackgroundResource(R.drawable.qstyle_icon_push);
            }

            titleTextView.setText(title);
            contentTextView.setText(content);
            cancelButton.setText(cancelButtonText);
            confirmButton.setText(confirmButtonText);
        } else {
            finish();
        }
    }

    public void onButtonClick(View view) {
        if (view.getId() == R.id.push_alert_dialog_confirm_button) {
            Intent intentForPushActionActivity = new Intent(this, PushRelayActivity.class);
            intentForPushActionActivity.putExtra("RunPushMessage", pushMessage);
            // The dialog does not finish here; onWindowFocusChanged closes it once the relay
            // screen takes focus.
            intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentForPushActionActivity.addFlags(Intent.FLAG_FROM_BACKGROUND);
            intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intentForPushActionActivity.putExtra("url", url);
            intentForPushActionActivity.putExtra("seqNo", seqNo);
            intentForPushActionActivity.putExtra("msgNo", msgNo);
            intentForPushActionActivity.putExtra("ActionParam", actionParam);
            PushAlarmDialogActivity.this.startActivity(intentForPushActionActivity);
        } else if (view.getId() == R.id.push_alert_dialog_cancel_button) {
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        QLog.d("hasFocus", "hasFocus : " + hasFocus);
        // Any loss of focus ends the dialog, for example a system panel or another activity coming
        // on top.
        if (!hasFocus) {
            finish();
        } else {
            // While focused, the keep-screen-on flag is cleared so the window lets the screen
            // sleep normally.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(sleepBcr);
    }

}
