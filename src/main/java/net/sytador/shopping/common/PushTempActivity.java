/*
 * Trampoline that copies the "RunPushMessage" extra into ResourceUtils, starts CommonMainActivity
 * with clear-top and no animation, then finishes. If there are no extras it only finishes.
 */
package net.sytador.shopping.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import gmkt.inc.android.common.ui.GMKT_NoTitleActivity;
import gmkt.inc.android.common.util.GMKT_Log;

import net.sytador.shopping.util.ResourceUtils;

/**
 * Push 메시지를 저장하고 CommonMainActivity 로 이동
 */
public class PushTempActivity extends GMKT_NoTitleActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These flags let this step show over the lock screen, as the dialog that starts it does.
        getWindow()
                .addFlags(
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        GMKT_Log.i("PushTempActivity : CommonMainActivity start");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String runPushMessage = extras.getString("RunPushMessage");
            // The extra may be absent from a non-null bundle, in which case getString yields null
            // and that null is what gets stored.
            ResourceUtils.setRunPushMessage(getApplicationContext(), runPushMessage);

            // CommonMainActivity start
            Intent intent = new Intent(this, CommonMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            finish();
        } else {
            finish();
        }
    }
}
