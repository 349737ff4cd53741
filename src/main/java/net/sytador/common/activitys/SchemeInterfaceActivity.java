/*
 * Receives a scheme URI in its launching intent, logs it, and, when it is not empty, passes it on
 * as a broadcast extra under INTENT_MESSAGE_SCHEME_INFO_PARAM before closing in the same onCreate.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.ShoppingSchemeBroadCastReciever;
import net.sytador.qlibrary.Log.QLog;

/**
 * Trampoline with no visible screen. It forwards a scheme URI to ShoppingSchemeBroadCastReciever
 * and closes.
 */
public class SchemeInterfaceActivity extends Activity {

    public static final String INTENT_MESSAGE_SCHEME_INFO_PARAM = "scheme_info_param";
    public static final String INTENT_MESSAGE_SCHEME_INFO_PARAM_WEB = "scheme_info_param_web";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            String param = intent.getDataString();

            QLog.i(INTENT_MESSAGE_SCHEME_INFO_PARAM, "param = " + param);

            // A null or empty data string sends nothing; the activity still closes.
            if (!TextUtils.isEmpty(param)) {
                // Explicit broadcast addressed only to ShoppingSchemeBroadCastReciever.
                Intent messageIntent = new Intent(this, ShoppingSchemeBroadCastReciever.class);
                messageIntent.putExtra(INTENT_MESSAGE_SCHEME_INFO_PARAM, param);

                sendBroadcast(messageIntent);
            }
        }

        // Reached on every path, including a null intent, so no screen is ever left open.
        finish();
    }
}
