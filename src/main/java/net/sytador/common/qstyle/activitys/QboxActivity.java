/*
 * Shows the account hub screen: a header, a bottom navigation bar, a CommQboxView whose buttons
 * open web pages, native screens or other apps, and a sign-in/sign-out button. Login state is
 * re-read from PreferenceLoginManager on every resume and after a logout, stored in isLogin and
 * loginInfo, and pushed to the box view and the title area by refreshUI. The shared click listener
 * handles a few fixed buttons first and only then uses isLogin to choose between member pages and
 * the login page. onCreate binds every view before onResume runs, since refreshUI and the
 * listeners use them without checks.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.HeaderNavigationView;
import net.sytador.common.shopping.views.UserStateView;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.LogoutManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.views.CommQboxView;

public class QboxActivity extends EventBusActivity {

    private CommQboxView mQboxView;
    private Button signButton;
    private UserStateView signInText;

    private HeaderNavigationView mHeaderNavigationView;
    private BottomNavigationView mBottomView;

    /**
     * True when PreferenceLoginManager returned login info on the last refreshUI; it picks the
     * sign button's action and the fallback branch of the item listener.
     */
    private boolean isLogin;
    /**
     * Login info from the last refreshUI, null when signed out; handed to signInText only while
     * signed in.
     */
    private LoginInfoData loginInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qstyle_activity_qbox);

        initHeaderView();
        initBottomView();

        // Binds the box view that the bottom bar's moveScroll callback scrolls, along with the
        // sign button and user state line that refreshUI updates.
        init();
    }

    protected void initHeaderView() {
        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderNavigationView.setTitleTextView(getResources().getString(R.string.tab_qbox));
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void goFoward() {

            }

            @Override
            public void moveScroll() {
                if (mQboxView != null) {
                    mQboxView.moveScrollToTop();
                }
            }
        });
    }

    @Override
    public void onEvent(QshoppingEventObj event) {
        // Only the cart badge change event refreshes the bottom bar badge; any other event name is
        // ignored here.
        if (event.getmEventMethodName().equals("event_action_cart_badge_change")) {
            mBottomView.setBadgeState();
        }
    }

    private void init() {
        mQboxView = (CommQboxView) findViewById(R.id.qboxView);
        mQboxView.setOnClickListener(onQboxItemClickListener);

        signButton = (Button) findViewById(R.id.login_button);
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signed in: sign out, but only when the reported network state is something other
                // than None, so an offline tap does nothing. Signed out: open the login page.
                if (isLogin == true) {
                    // 네트워크에 접속되지 않았으면 체크 한다.
                    if (!AppUtils.getNetworkState(getApplicationContext()).equals("None")) {
                        LogoutManager mLogoutManager = new LogoutManager(QboxActivity.this);
                        // Once logout completes, refreshUI re-reads the stored login, which turns
                        // the button back to sign in and hides the user state line.
                        mLogoutManager.setOnLogoutListener(new LogoutManager.LogoutListener() {

                            @Override
                            public void logout() {
                                refreshUI();
                            }
                        });

                        mLogoutManager.logout(true);
                    }
                } else {
                    onClickIsNotLogin();
                }
            }
        });

        signInText = (UserStateView) findViewById(R.id.qbox_signin_text);

        // A stored version string with non-digit parts, or missing package info, throws here; the
        // error is only logged, so the setting text keeps its layout default visibility.
        try {
            checkAppVersion(PreferenceManager.getInstance(getApplicationContext()).getLatestVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
    }

    private void refreshUI() {
        // Null login info means signed out; any non-null value counts as signed in whatever its
        // contents.
        loginInfo = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        if (loginInfo == null) {
            isLogin = false;
        } else {
            isLogin = true;
        }

        // The box view and the title area are updated from the same flag in one pass.
        mQboxView.changeUiStateByLogin(isLogin);
        setTopTitleStateByLogin();
    }

    private void setTopTitleStateByLogin() {
        // SignIn,SignOut 설정하기
        if (isLogin == true) {
            // Signed in: the button offers sign out and the user state line shows the stored login
            // info; signed out hides that line instead.
            signButton.setText(R.string.sign_out);

            signInText.setVisibility(View.VISIBLE);
            signInText.initUserState(loginInfo);
        } else {
            signInText.setVisibility(View.GONE);
            signButton.setText(R.string.sign_in);
        }
    }

    /**
     * Today's items, settings, the two other-app buttons, Q desk/help and the safe mark act the
     * same whether signed in or not; any other id goes to onClickIsLogin, or to the login page
     * when signed out.
     */
    private View.OnClickListener onQboxItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int buttonId = v.getId();
            // Shop pages use plain http, except the member edit page in onClickIsLogin and the
            // login page in onClickIsNotLogin.
            String siteUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
            String openUrl;
            if (buttonId == R.id.qbox_todays_button) {
                // REORDER_TO_FRONT brings an existing StyleTodayActivity forward instead of
                // stacking a second one.
                openUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/My/ViewToday.aspx";
                Intent toIntent = new Intent(getApplicationContext(), StyleTodayActivity.class);
                toIntent.putExtra("url", openUrl);
                toIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(toIntent);
            } else if (buttonId == R.id.qbox_setting_button) {
                Intent toIntent = new Intent(getApplicationContext(), StyleSettingActivity.class);
                startActivity(toIntent);
            } else if (buttonId == R.id.qbox_other_button1) {
                String otherPackName = "";
                String nowName = getApplicationContext().getPackageName();
                // Maps the running package name to the package of a companion shopping app to
                // launch.
                if (nowName.equals("net.sytador.qstyle.sg")) {
                    otherPackName = "net.sytador.shopping.sg";
                } else if (nowName.equals("net.sytador.qstyle.jp")) {
                    otherPackName = "net.sytador.shopping.jp";
                } else if (nowName.equals("com.m18.mobile.android")) {
                    otherPackName = "net.sytador.shopping.cn.nonepush";
                }
                AppUtils.moveToOtherApplication(getApplicationContext(), otherPackName);
            } else if (buttonId == R.id.qbox_other_button2) {
                AppUtils.moveToOtherApplication(getApplicationContext(), "net.sytador.qpost");
            } else if (buttonId == R.id.qbox_qdesk_button || buttonId == R.id.qbox_help_button) {
                // These buttons carry their page path in the view tag, appended to the http site
                // root.
                openUrl = siteUrl + (String) v.getTag();

                popupActivity(openUrl);
            } else if(buttonId == R.id.safeMark) {
                openUrl = siteUrl + "/gmkt.inc/Mobile/Company/jp/Security.aspx";
                popupActivity(openUrl);
            } else{
                if (isLogin == true) {
                    onClickIsLogin(v, buttonId);
                } else {
                    onClickIsNotLogin();
                }
            }
        }
    };

    /**
     * Every web destination on this screen goes through here and opens the URL in
     * StyleWebActivity.
     */
    public void popupActivity(String url) {
        Intent toIntent = new Intent(getApplicationContext(), StyleWebActivity.class);
        toIntent.putExtra("url", url);
        startActivity(toIntent);
    }

    /**
     * Shows the setting text when the stored latest version is newer than the installed one, and
     * hides it otherwise.
     */
    private void checkAppVersion(String strLastAppVersion) throws Exception {
        final PackageInfo mPackageInfo = getApplicationContext().getPackageManager().getPackageInfo(
                getApplicationContext().getPackageName(), 0);
        String strClientAppVersion = "";
        if (TextUtils.isEmpty(mPackageInfo.versionName) == false) {
            strClientAppVersion = mPackageInfo.versionName;
        }

        // Versions compare as integers after removing dots, e.g. stored "2.1.0" gives 210 and
        // installed "2.0.9" gives 209, so the text shows; an empty string counts as 0, and a
        // non-numeric part throws NumberFormatException to the caller.
        int iLastAppVersion = strLastAppVersion.equals("") ? 0 : Integer.valueOf(strLastAppVersion.replace(".", ""));
        int iClientAppVersion = strClientAppVersion.equals("") ? 0 : Integer.valueOf(strClientAppVersion.replace(".", ""));
        if (iLastAppVersion > iClientAppVersion) {
            mQboxView.getSettingTextView().setVisibility(View.VISIBLE);
        } else {
            mQboxView.getSettingTextView().setVisibility(View.GONE);
        }
    }

    private void onClickIsLogin(View view, int buttonId) {
        Intent toIntent = null;
        String openUrl;
        String siteUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
        // E-ticket opens the native voucher screen; personal info opens the member edit page over
        // https; every other button appends its view tag to the http site root.
        if (buttonId == R.id.qbox_eticket_button) {
            toIntent = new Intent(getApplicationContext(), StyleVoucherActivity.class);
            startActivity(toIntent);
        } else if (buttonId == R.id.qbox_personal_button) {
            siteUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl();
            if (siteUrl.toLowerCase().contains("www")) {
                siteUrl = siteUrl.replace("www", "my");
            }
            openUrl = siteUrl + "/gmkt.inc/Mobile/My/EditMember.aspx";

            popupActivity(openUrl);
        } else {
            openUrl = siteUrl + (String) view.getTag();

            popupActivity(openUrl);
        }
    }

    private void onClickIsNotLogin() {
        String openUrl;
        String siteUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl();
        // Login always goes over https, with the fixed query ReturnUrl=close&noback=Y appended.
        openUrl = siteUrl + "/gmkt.inc/Mobile/Login/Login.aspx" + "?ReturnUrl=close&noback=Y";

        popupActivity(openUrl);
    }

    @Override
    public void onDestroy() {
        // The box view is released before super.onDestroy tears down the activity.
        mQboxView.onDestroyView();
        super.onDestroy();
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {
        // The style screens record no referer.
    }
}
