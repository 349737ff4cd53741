package net.sytador.common.newweb;

import android.os.Bundle;

import net.sytador.common.R;

/**
 * Popup pages (opened with app_header_type=popup or matching the popup page pattern): the shopping
 * web screen, sliding in from the bottom and leaving towards it. Started with the page in "url".
 */
public class PopupWebViewActivity extends ShoppingWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
    }
}
