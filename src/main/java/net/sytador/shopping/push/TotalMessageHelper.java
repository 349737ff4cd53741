/*
 * Turns one push payload in JSON into a status-bar notification and an on-screen alert.
 * newInstance stores the context and the raw message, and run stores the raw text through
 * ResourceUtils and parses it with Gson into PushMessageInfo. It posts a notification that opens
 * PushTempActivity with the raw JSON. It then shows either a toast or PushAlarmDialogActivity,
 * depending on whether the screen is on and which activity is on top.
 */
package net.sytador.shopping.push;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import net.sytador.shopping.common.PushAlarmDialogActivity;
import net.sytador.shopping.common.PushTempActivity;
import net.sytador.shopping.common.R;
import net.sytador.shopping.common.data.PushMessageInfo;
import net.sytador.shopping.util.ResourceUtils;
import net.sytador.shopping.util.Utils;

public class TotalMessageHelper {

    private static final String TAG = "GDMMessageReceiver";

    String message;
    Context context;

    private TotalMessageHelper(Context context, String message) {
        this.message = message;
        this.context = context;
    }

    public static TotalMessageHelper newInstance(Context context, String message) {
        return new TotalMessageHelper(context, message);
    }

    public void run() {
        runPushMessage(message);
    }

    private void runPushMessage(String jsonString) {
        // The raw text is saved before parsing, so even a payload that fails to parse is stored.
        ResourceUtils.setCurrentPushMessage(context, jsonString);
        Gson gson = new Gson();
        PushMessageInfo messageInfo = null;
        try {
            // Malformed JSON is caught and an empty string makes Gson return null; in both cases
            // nothing is shown.
            messageInfo = gson.fromJson(jsonString, PushMessageInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (messageInfo != null) {
            String titleMessage = context.getString(R.string.app_name);
            String bodyMessage = messageInfo.content;
            String actionParam = messageInfo.actionParam;
            Integer seqNumber;
            try {
                // seqNumber is passed to setNotificationInfo; if the conversion throws, 0 is used
                // instead.
                seqNumber = new Integer(messageInfo.seqNumber);
            } catch (Exception e) {
                e.printStackTrace();
                seqNumber = new Integer(0);
            }
            Intent intentForPushActionActivity = new Intent(context, PushTempActivity.class);
            intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intentForPushActionActivity.putExtra("RunPushMessage", jsonString);
            int iconId = R.drawable.push_alert_logo;
            Utils.setNotificationInfo(context, iconId, bodyMessage, titleMessage, bodyMessage, intentForPushActionActivity, seqNumber);
            // With the screen on, the dialog opens only when it is already the top activity;
            // otherwise a long toast at the top of the screen is shown. With the screen off, the
            // dialog always opens.
            if (Utils.isScreenON(context)) {
                boolean isTopRunning = Utils.isTopRunningActivity(context, "PushAlarmDialogActivity");
                if (isTopRunning) {
                    showPushAlertDialogActivity();
                } else {
                    Utils.showCustomToast(context, iconId, titleMessage, bodyMessage, Gravity.TOP, Toast.LENGTH_LONG);
                }
            } else {
                showPushAlertDialogActivity();
            }
        }
    }

    /**
     * NEW_TASK is required because context need not be an Activity; SINGLE_TOP reuses a dialog
     * that is already on top.
     */
    void showPushAlertDialogActivity() {
        Intent intentNew = new Intent(context, PushAlarmDialogActivity.class);
        intentNew.addFlags(Intent.FLAG_FROM_BACKGROUND);
        intentNew.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentNew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentNew);
    }
}
