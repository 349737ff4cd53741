/*
 * Shows a push message as a dialog that can appear over the lock screen and turn the screen on.
 * The message JSON comes from ResourceUtils on every resume and is parsed into PushMessageInfo to
 * fill the content text and button labels. Confirm hands the raw JSON and its actionParam to
 * PushTempActivity. Cancel, losing window focus, or the screen turning off each close the dialog.
 */
package net.sytador.shopping.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import net.sytador.shopping.common.data.PushMessageInfo;
import net.sytador.shopping.util.ResourceUtils;

/**
 * PushAlarm Dialog Activity 화면이 꺼지면 다이얼로그 종료
 */
public class PushAlarmDialogActivity extends Activity {

    /**
     * Filled by initDialog from the parsed message and read later when confirm is pressed.
     */
    String actionParam = null;
    String pushMessage;

    /**
     * Registered in onCreate and unregistered in onDestroy, so each created instance is registered
     * exactly once.
     */
    BroadcastReceiver sleepBcr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow()
                .addFlags(
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.push_alert_dialog);

        sleepBcr = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("PushAlarmActivity", "sleep");
                finish();
            }
        };
        registerReceiver(sleepBcr, new IntentFilter(Intent.ACTION_SCREEN_OFF));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so the dialog shows whatever message is stored at that moment.
        pushMessage = ResourceUtils.getCurrentPushMessage(getApplicationContext());
        initDialog(pushMessage);
    }

    void initDialog(String pushMessage) {
        Gson gson = new Gson();

        PushMessageInfo pushMessageInfo = null;
        // Malformed JSON is logged and leaves pushMessageInfo null, which makes the dialog finish
        // below.
        try {
            pushMessageInfo = gson.fromJson(pushMessage, PushMessageInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (pushMessageInfo != null) {
            this.getString(R.string.app_name);
            String title = pushMessageInfo.title;
            String content = pushMessageInfo.content;
            // actionParam is the only parsed value kept beyond this method; confirm forwards it as
            // the "ActionParam" extra.
            actionParam = pushMessageInfo.actionParam;
            String confirmButtonText = pushMessageInfo.confirmButtonText;
            String cancelButtonText = pushMessageInfo.cancelButtonText;

            TextView contentTextView = (TextView) findViewById(R.id.push_alert_dialog_content_text_view);
            Button cancelButton = (Button) findViewById(R.id.push_alert_dialog_cancel_button);
            Button confirmButton = (Button) findViewById(R.id.push_alert_dialog_confirm_button);

            contentTextView.setText(content);
            cancelButton.setText(cancelButtonText);
            confirmButton.setText(confirmButtonText);
        } else {
            finish();
        }

    }

    public void onButtonClick(View v) {
        if (v.getId() == R.id.push_alert_dialog_confirm_button) {
            // The same JSON is both stored as the run message and sent as the "RunPushMessage"
            // extra, which PushTempActivity writes back into ResourceUtils.
            ResourceUtils.setRunPushMessage(getApplicationContext(), pushMessage);

            Intent intent = new Intent(this, PushTempActivity.class);
            intent.putExtra("RunPushMessage", pushMessage);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("ActionParam", actionParam);
            startActivity(intent);
        } else if (v.getId() == R.id.push_alert_dialog_cancel_button) {
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("hasFocus", "hasFocus : " + hasFocus);
        // Any loss of focus closes the dialog. When focus is gained, the keep-screen-on flag is
        // cleared, and the show-when-locked and turn-screen-on flags stay set.
        if (!hasFocus) {
            finish();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(sleepBcr);
    }
}
