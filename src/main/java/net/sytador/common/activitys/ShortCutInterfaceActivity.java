/*
 * Runs when the app is opened through a launcher shortcut. It starts the intro screen only when
 * the shopping main activity is not already running. It then finishes itself in every case, so it
 * never shows a screen of its own.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageContextWrapper;

public class ShortCutInterfaceActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before anything else uses it, so the activity runs with the
        // wrapper's language settings.
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content is set, so this comes ahead of
        // the rest of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // If the main activity is already running, no intent is sent.
        if (!AppUtils.isBaseActivityRunning(getApplicationContext(), getPackageName(), ShoppingMainActivity.class.getName())) {
            // 메인이 실행 중이 아니면 인트로부터 시작
            Intent introIntent = new Intent(this, CommIntroActivity.class);
            startActivity(introIntent);
        }

        // 메인일때는 아에 이 엑티비티 안만들어지게끔 바로 finish
        this.finish();

    }
}
