/*
 * Reloads its root URL whenever a new intent reaches this already running screen.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Intent;

public class StyleTodayActivity extends StyleWebViewActivity {

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        reLoadRootUrl();
    }
}
