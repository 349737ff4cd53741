/*
 * Shows the settings screen: a settings view under a titled header, with a bottom bar whose back
 * button closes the screen and whose scroll button calls setSelectionFromTop on the settings view.
 * Repeated taps on the cache-clear text switch on developer mode. The settings view is released in
 * onDestroy before the base teardown.
 */
package net.sytador.common.qstyle.activitys;

import android.os.Bundle;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.HeaderNavigationView;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.views.CommSettingView;

public class StyleSettingActivity extends EventBusActivity {

    private CommSettingView mSettingView;
    private BottomNavigationView mBottomView;
    private HeaderNavigationView mHeaderNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qstyle_activity_qbox_setting);


        mSettingView = (CommSettingView) findViewById(R.id.settingView);

        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderNavigationView.setTitleTextView(getResources().getString(R.string.setting_title));
        initBottomView();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goFoward() {

            }

            @Override
            public void goBack() {
                StyleSettingActivity.this.finish();
            }

            @Override
            public void moveScroll() {
                mSettingView.setSelectionFromTop();
            }
        });
    }

    /**
     * Counts taps across the activity's life; the eleventh tap enables developer mode and resets
     * the count to 0, so eleven more taps are needed to trigger it again.
     */
    int cacheClearTextClickCount = 0;
    // More than ten taps switch on developer mode and reveal the hidden menu
    public void onCacheClearTextClick(View sender ) {
        cacheClearTextClickCount++;

        if ( cacheClearTextClickCount > 10 ) {
            DefaultDataManager.getInstance( getApplicationContext() ).setDeveloperMode( true );
            mSettingView.showHiddenMenu();
            cacheClearTextClickCount=0;
        }
    }

    @Override
    protected void onDestroy() {
        mSettingView.onDestroyView();
        super.onDestroy();
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {
        // The style screens record no referer.
    }
}
