/*
 * Settings screen that hosts a shared settings view between a header and bottom navigation bars.
 * Both the header's back button and the bottom bar's back action close the screen, and the bottom
 * bar's scroll action moves the settings list to the top. Repeated taps on the cache-clear text
 * switch on developer mode and reveal a hidden menu.
 */
package net.sytador.common.shopping.activities;

import android.os.Bundle;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.shopping.views.BottomNavigationView;
import net.sytador.common.shopping.views.HeaderNavigationView;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.views.CommSettingView;

public class ShoppingSettingActivity extends EventBusActivity {

    // display
    private HeaderNavigationView mHeaderNavigationView;
    private BottomNavigationView mBottomView;
    private CommSettingView mSettingView;

    /**
     * Counts taps on the cache-clear text; it returns to zero after each time it unlocks the
     * hidden menu.
     */
    int cacheClearTextClickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_qbox_setting);

        mSettingView = (CommSettingView) findViewById(R.id.settingView);

        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderNavigationView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.None);
        mHeaderNavigationView.getTitleTextView().setText(R.string.setting_title);
        mHeaderNavigationView.getLBackButton().setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initBottomView();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void refresh() {
            }

            @Override
            public void moveScroll() {
                mSettingView.setSelectionFromTop();
            }

            @Override
            public void goBack() {
                finish();
            }
        });
    }

    /**
     * The count must go above 10, so the eleventh tap turns developer mode on and shows the hidden
     * menu, and the next eleven taps do it again.
     */
    public void onCacheClearTextClick(View sender) {
        cacheClearTextClickCount++;
        if (cacheClearTextClickCount > 10) {
            DefaultDataManager.getInstance(getApplicationContext()).setDeveloperMode(true);
            mSettingView.showHiddenMenu();
            cacheClearTextClickCount = 0;
        }
    }

    @Override
    protected void onDestroy() {
        // The settings view is released before the activity's own teardown runs.
        mSettingView.onDestroyView();
        super.onDestroy();
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {
    }
}
