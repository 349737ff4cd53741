/*
 * Web screen for the Live10 story page that adds no page-load handling beyond its parent. A new
 * intent reloads the root URL, and a REORDER_TO_FRONT flag on it is remembered. Finishing then
 * brings this task to the front on KitKat and up, when the activity is not its task's root.
 * Language, currency and logout changes replace it with a fresh instance opened at the story
 * Discover page.
 */
package net.sytador.common.shopping.activities;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import net.sytador.common.AppInitializer;
import net.sytador.common.newweb.ShoppingWebActivity;

public class Live10StoryActivity extends ShoppingWebActivity {
    private boolean mIsReordered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void shouldOverrideUrlLoadingForUi(WebView view, String url) {
        super.shouldOverrideUrlLoadingForUi(view, url);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        reLoadRootUrl();
        // Once set, mIsReordered is never cleared for this instance.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0) {
            mIsReordered = true;
        }
    }

    @Override
    public void finish() {
        super.finish();

        // The task returns to the front only for a reordered screen that sits above other
        // activities in its task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isTaskRoot() && mIsReordered) {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            am.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
        }
    }

    @Override
    public void onChangedLanguage() {
        reStartActivity();
    }

    @Override
    public void onChangedCurrency() {
        reStartActivity();
    }

    @Override
    public void onLogout() {
        reStartActivity();
    }

    /**
     * Builds the Discover URL with innertab=Y from the site base, starts a new instance without
     * animation, and finishes this one.
     */
    private void reStartActivity() {
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Live/Story/Discover.aspx?innertab=Y";
        Intent intent = new Intent(this, Live10StoryActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

}
