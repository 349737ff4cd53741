/*
 * Web activity that ends the related-login flow. Whichever saveLoginKeyValue overload the page
 * calls, the superclass handles it first, and then the app returns to IntroBannerActivity with
 * isAppFinish set. finish() also sends a nextUrl extra to the intro as appIntentUrl, so when
 * nextUrl is present a second intent follows the first.
 */
package net.sytador.common.newweb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import net.sytador.common.activitys.IntroBannerActivity;

public class RelatedLoginActivity extends ShoppingWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void saveLoginKeyValue(String keyValue) {
        super.saveLoginKeyValue(keyValue);

        startMainActivity();
    }

    @Override
    public void saveLoginKeyValue(String loginKey, boolean isBIMember) {
        super.saveLoginKeyValue(loginKey, isBIMember);

        startMainActivity();
    }

    @Override
    public void saveLoginKeyValue(String loginKey, boolean isBIMember, String userName) {
        super.saveLoginKeyValue(loginKey, isBIMember, userName);

        startMainActivity();
    }

    /**
     * Ends in finish(), so the nextUrl handling below also runs on this path.
     */
    private void startMainActivity() {
        Intent intent = new Intent(this, IntroBannerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isAppFinish", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        // With no nextUrl, or an empty one, the activity closes without starting anything.
        String nextUrl = getIntent().getStringExtra("nextUrl");
        if (!TextUtils.isEmpty(nextUrl)) {
            Intent intent = new Intent(this, IntroBannerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("isAppFinish", true);
            intent.putExtra("appIntentUrl", nextUrl);
            startActivity(intent);
        }
        super.finish();
    }
}
