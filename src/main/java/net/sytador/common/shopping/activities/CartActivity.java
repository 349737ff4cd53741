/*
 * Cart screen built on the shared shopping web activity. A new intent reloads the root URL, and a
 * REORDER_TO_FRONT flag on it is remembered so that finishing later brings this task back to the
 * front (KitKat and up, when not the task root). Once the web view navigates away from the loaded
 * URL, the bottom cart button is rewired to return to that URL. Language, currency and logout
 * changes replace the activity with a fresh cart instance.
 */
package net.sytador.common.shopping.activities;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import net.sytador.common.AppInitializer;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;

import org.apache.http.util.EncodingUtils;

public class CartActivity extends ShoppingWebActivity {
    private boolean mIsReordered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void shouldOverrideUrlLoadingForUi(WebView view, String url) {
        super.shouldOverrideUrlLoadingForUi(view, url);

        // 모바일웹 장바구니로 한번더 이동했을 때 장바구니 버튼 클릭시 동작되는 화면 변경.
        if (!TextUtils.isEmpty(mLoadUrl) && !mLoadUrl.equals(url)) {
            mBottomView.setOnCartButtonClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // For the US or QB nations the cart URL is POSTed with an AppUrl field built
                    // from the app scheme plus "://kcppay". Other nations load it with a plain
                    // GET.
                    if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.QB)) {
                        String postData = "AppUrl=" + AppUtils.getSchemeString(getApplicationContext()) + "://kcppay";
                        webviewPostUrl(mLoadUrl, EncodingUtils.getBytes(postData, "BASE64"));
                    } else {
                        webviewLoadUrl(mLoadUrl);
                    }
                    mBottomView.setOnCartButtonClickListener(null);
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        reLoadRootUrl();
        // mIsReordered is only ever set, never cleared, so it stays true for the rest of this
        // instance.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0) {
            mIsReordered = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mBottomView != null) {
            mBottomView.cartBtnOn();
        }
    }

    @Override
    public void finish() {
        super.finish();

        // The task is brought forward only when the screen was reordered to the front and sits
        // above other activities in its task.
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
     * Builds the cart URL from the site base, starts a new CartActivity with no transition
     * animation, then finishes this one.
     */
    private void reStartActivity() {
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx";
        Intent intent = new Intent(this, CartActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

}
