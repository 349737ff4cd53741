/*
 * Entry activity for VIEW links into the app, routed according to where the app stands. It reads
 * the link, checks whether it has a path beyond the app-indexing prefix, and compares the link's
 * nation with the nation the app is set to. On a nation mismatch it stops the web view and asks
 * the user through MoveNationDialog; otherwise it either hands off to IntroBannerActivity or stays
 * open on the link. Each exit to IntroBannerActivity uses CLEAR_TOP and SINGLE_TOP, and a cold
 * start adds NEW_TASK from the application context.
 */
package net.sytador.common.newweb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.views.MoveNationDialog;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;

public class IndexingWebActivity extends ShoppingWebActivity {

    /**
     * Extra that carries the page IntroBannerActivity should open; RelatedLoginActivity sends the
     * same key as a literal.
     */
    public static final String APP_INTENT_URL            = "appIntentUrl";
    /**
     * Extra that carries the link to open after a related login, sent next to the login URL.
     */
    public static final String APP_INTENT_LOGIN_NEXT_URL = "appIntentNextUrl";

    /**
     * Set only once the nation dialog has been shown; onPause uses it to tell whether that
     * happened.
     */
    private MoveNationDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Worked out before super.onCreate because isLoadUrl also stores the link in mLoadUrl, so
        // the field is already set while the superclass starts.
        boolean isLoadUrl = isLoadUrl(getIntent());
        super.onCreate(savedInstanceState);

        //현재 앱과 지정되어있는 국가가 다를경우
        if (needToChangeNation()) {
            showMoveNationDialog(isLoadUrl);

        } else {
            // No deep path: there is nothing to show here, so control goes to the intro screen and
            // this activity closes.
            if (isLoadUrl == false) {
                //기본 동작
                if (isAppRunning()) {
                    Intent intent = new Intent(this, IntroBannerActivity.class);
                    intent.setFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    // Cold start: the application context and NEW_TASK start the app's task from
                    // scratch.
                    Intent intent = new Intent(getApplicationContext(), IntroBannerActivity.class);
                    intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            } else {
                // Deep path but the app is not running: the intro starts first and gets the link
                // in APP_INTENT_URL. When the app is running, this activity stays open.
                if (isAppRunning() == false) {
                    Intent intent = new Intent(getApplicationContext(), IntroBannerActivity.class);
                    intent.putExtra(APP_INTENT_URL, mLoadUrl);
                    intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Read before super.onNewIntent for the same reason as in onCreate, so mLoadUrl follows
        // the new link.
        boolean isLoadUrl = isLoadUrl(intent);
        super.onNewIntent(intent);
        if (needToChangeNation()) {
            showMoveNationDialog(isLoadUrl);
        } else if (isLoadUrl == false) {
            if (isLoadUrl == false) {
                if (isAppRunning()) {
                    Intent preintent = new Intent(this, IntroBannerActivity.class);
                    preintent.setFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(preintent);
                    finish();
                } else {
                    Intent preintent = new Intent(getApplicationContext(), IntroBannerActivity.class);
                    preintent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                    preintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    preintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    preintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(preintent);
                    finish();
                }
            } else {
                if (isAppRunning() == false) {
                    Intent preintent = new Intent(getApplicationContext(), IntroBannerActivity.class);
                    preintent.putExtra(APP_INTENT_URL, mLoadUrl);
                    preintent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                    preintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    preintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    preintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(preintent);
                    finish();
                }
            }
        }
    }

    /**
     * True when AppUtils reports IntroBannerActivity as running for this package; it decides
     * between bringing the app forward and a cold start.
     */
    private boolean isAppRunning() {
        boolean isRunning = AppUtils.isBaseActivityRunning(IndexingWebActivity.this, getPackageName(), IntroBannerActivity.class.getName());
        return isRunning;
    }

    /**
     * Only a VIEW intent with a non-empty data URL counts, and that URL goes into mLoadUrl even
     * when this returns false.
     */
    private boolean isLoadUrl(Intent intent) {
        String action = intent.getAction();
        String indexingIntentUrl = intent.getDataString();

        if (Intent.ACTION_VIEW.equals(action) && !TextUtils.isEmpty(indexingIntentUrl)) {
            mLoadUrl = indexingIntentUrl;

            UriHelper helper = new UriHelper(indexingIntentUrl);
            String path = helper.getPath();
            // The app-indexing path string is removed, and only more than one remaining character
            // counts as a deep link. For example, a leftover "/" gives false and "/item" gives
            // true.
            path = path.replace(getString(R.string.app_indexing_path), "");
            if (path.length() > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * A switch is needed only when the link's nation differs from the stored one and its host does
     * not match the domain-change exception pattern; a matching host never prompts.
     */
    private boolean needToChangeNation() {
        UriChecker checkUri = new UriChecker(mLoadUrl);

        DefaultDataManager defaultManager = DefaultDataManager.getInstance(getApplicationContext());
        ServiceNationType curType = defaultManager.getServiceNationType(getApplicationContext());
        ServiceNationType indexingUrlType = ServiceNationType.getTargetNation(getApplicationContext(), mLoadUrl);

        if (indexingUrlType != curType && !checkUri.hasTargetPatternHost(AppInitializer.sApplicationInfo.getDomainChangeExceptionPattern())) {
            return true;
        }

        return false;
    }

    private void showMoveNationDialog(final boolean isLoadUrl) {
        // Loading stops before the dialog appears, and every dialog choice then leaves this
        // activity.
        webviewStopLoading();

        ServiceNationType indexingUrlType = ServiceNationType.getTargetNation(getApplicationContext(), mLoadUrl);
        mDialog = new MoveNationDialog(this, indexingUrlType.name()) {
            @Override
            public void onCancel() {
                if (IndexingWebActivity.this.isAppRunning()) {
                    IndexingWebActivity.this.finish();
                } else {
                    //기본 동작
                    Intent intent = new Intent(IndexingWebActivity.this.getApplicationContext(), IntroBannerActivity.class);
                    intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    IndexingWebActivity.this.startActivity(intent);
                    IndexingWebActivity.this.finish();
                }
            }

            @Override
            public void onMove() {
                Intent intent = new Intent(IndexingWebActivity.this, IntroBannerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (isLoadUrl) {
                    intent.putExtra(APP_INTENT_URL, IndexingWebActivity.this.mLoadUrl);
                }
                IndexingWebActivity.this.startActivity(intent);
                IndexingWebActivity.this.finish();
            }

            @Override
            public void requestRelateLogin(String relateLoginUrl) {
                Intent intent = new Intent(IndexingWebActivity.this, IntroBannerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (isLoadUrl) {
                    intent.putExtra(APP_INTENT_URL, relateLoginUrl);
                    intent.putExtra(APP_INTENT_LOGIN_NEXT_URL, IndexingWebActivity.this.mLoadUrl);
                }
                IndexingWebActivity.this.startActivity(intent);
                IndexingWebActivity.this.finish();
            }
        };
        mDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mDialog != null) {
            mDialog.disMiss();
            finish();
        }
    }
}
