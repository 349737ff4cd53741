/*
 * Reloads the inherited web view's root URL each time the activity receives a new intent.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Intent;

public class StyleCartActivity extends StyleWebViewActivity {

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        reLoadRootUrl();
    }
}
