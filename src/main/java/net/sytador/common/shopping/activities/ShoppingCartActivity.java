/*
 * Web page activity that reloads its root URL whenever an existing instance receives a new intent.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;

import net.sytador.common.newweb.ShoppingWebActivity;

public class ShoppingCartActivity extends ShoppingWebActivity {

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        reLoadRootUrl();
    }

}
