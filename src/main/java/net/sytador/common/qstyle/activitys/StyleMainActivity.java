/*
 * Runs the home screen of the style shop. It hosts a web home fragment and a category list
 * fragment in two containers, and containerControl switches between them so only one is visible.
 * Start-up goes through init, which first applies any scheme extra and may open a pushed URL. It
 * then calls doFirst to bind the views, attach both fragments, build the drawers and send one
 * network request. The response to that request updates the stored cart count, may show an update
 * dialog and refreshes the intro image. Top-bar buttons, bottom tabs, new intents and scheme links
 * all use the same helpers, which start other activities or switch and refresh the containers.
 */
package net.sytador.common.qstyle.activitys;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;

import com.google.gson.Gson;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.jsonentity.qstyle.PushNotificationInfoData;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.fragment.MainFragment;
import net.sytador.common.qstyle.fragment.QstyleAllListFragment;
import net.sytador.common.qstyle.views.HomeBottomNavigationView;
import net.sytador.common.qstyle.views.HomeNavigationView;
import net.sytador.common.qstyle.views.KeywordSearchView;
import net.sytador.common.qstyle.views.QDrawerLayout;
import net.sytador.common.qstyle.views.SideMenuView;
import net.sytador.common.qstyle.views.TodaysListView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.StyleSchemeController;
import net.sytador.common.utils.dialog.QstyleAlertDialogHelper;
import net.sytador.common.utils.dialog.QstyleDialogConfiguration;
import net.sytador.common.utils.managers.IntroImageManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.qlibrary.Log.QLog;
import de.greenrobot.event.EventBus;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class StyleMainActivity extends CommMainBaseActivity implements View.OnClickListener {
    /**
     * Set to the activity in onCreate, so it refers to the most recently created instance of this
     * screen.
     */
    public static Context con;
    public static final String TAG = "MainActivity";
    public static final String MAIN_ACTIVITY_CLASS_FULL_NAME = "net.sytador.common.qstyle.activitys.StyleMainActivity";

    private MainFragment mMainWebFragment;
    private QstyleAllListFragment mMainListFragment;

    private HomeNavigationView navigationView;
    private KeywordSearchView mKeywordSearchView;
    private HomeBottomNavigationView mBottomNavigationView;
    /**
     * Maps a bottom tab tag to an action by comparing it with localized tab titles from resources,
     * so tags must equal those strings exactly; an unmatched tag does nothing.
     */
    private HomeBottomNavigationView.OnTabClickListener mBottomTabListener = new HomeBottomNavigationView.OnTabClickListener() {
        @Override
        public void onClick(String tag) {
            if (tag.equals(getResources().getString(R.string.style_home_tab_menu_menu))) {
                mDrawerLayout.openDrawer(Gravity.START);

            } else if (tag.equals(getResources().getString(R.string.style_home_tab_menu_today))) {
                startMenuActivity(TodaySaleActivity.class);

            } else if (tag.equals(getResources().getString(R.string.style_home_tab_menu_lucky))) {
                // The lucky and stamp tabs build a plain-HTTP page address on the site host taken
                // from the application info.
                String path = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Qchance/Main.aspx";
                startWebActivity(path);

            } else if (tag.equals(getResources().getString(R.string.style_home_tab_menu_stamp))) {
                String path = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Event/Funzone.aspx";
                startWebActivity(path);

            } else if (tag.equals(getResources().getString(R.string.style_home_tab_menu_talk))) {
                // The talk board address and board number depend on the build package name; for
                // any other package the URL stays empty and the web activity is still started with
                // that empty string.
                String url = "";
                String currentPackageName = getPackageName();
                if (currentPackageName.equals("net.sytador.qstyle.sg")) {
                    url = "http://event.sg.shop.example/gmkt.inc.event/Board/StyleTalk.aspx?board_no=";
                    url += "120";
                } else if (currentPackageName.equals("net.sytador.qstyle.jp")) {
                    url = "http://event.jp.shop.example/gmkt.inc.event/Board/StyleTalk.aspx?board_no=";
                    url += "150";
                } else if (currentPackageName.equals("com.m18.mobile.android")) {
                    url = "http://event.cn.shop.example/gmkt.inc.event/Board/StyleTalk.aspx?board_no=";
                    url += "31";
                }
                startWebActivity(url);
            }
        }
    };
    private SideMenuView mSideMenuView;
    private TodaysListView mRightSideMenu;
    private QDrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qstyle_activity_main);

        con = StyleMainActivity.this;
        init();
    }

    private void init() {
        // The scheme extra is handled before any view is bound, so a scheme that starts an
        // activity or opens a URL acts at once; both fragments are still null here, so a Home move
        // only switches containers.
        doSchemeAction(getIntent());

        Bundle bundle = getIntent().getExtras();
        // With a pushed URL the page opens first and doFirst runs 500 ms later on the main thread;
        // until then the views, fragments and drawer fields it assigns are still null.
        if (bundle != null && bundle.containsKey("pushUrl")) {
            String url = bundle.getString("pushUrl");
            QLog.d(TAG, url);

            if (!TextUtils.isEmpty(url))
                startWebActivity(url);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doFirst();
                }
            }, 500);
        } else {
            doFirst();
        }
    }

    /**
     * Order matters: the fragments exist before containerControl, which clears list data through
     * mMainListFragment, and the request goes out last, after the screen is built.
     */
    private void doFirst() {
        initViews();
        initMainWebFragment();
        initMainListFragment();

        // For this one package the web container is shown and the list is hidden and emptied;
        // other packages keep whatever visibilities the containers already have.
        if (getPackageName().equals("com.m18.mobile.android")) {
            containerControl(1);
        }

        initSideMenu();

        requestAppVersioAndCartCount();
    }

    private void initViews() {
        navigationView = (HomeNavigationView) findViewById(R.id.topNavigation);
        mKeywordSearchView = (KeywordSearchView) findViewById(R.id.keywordSearch);
        mBottomNavigationView = (HomeBottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomNavigationView.setOnTabClickListener(mBottomTabListener);

        // Every top-bar button shares this activity as its listener, and onClick tells them apart
        // by reference.
        navigationView.getmQboxButton().setOnClickListener(this);
        navigationView.getmLogoButton().setOnClickListener(this);
        navigationView.getmCategoryButton().setOnClickListener(this);
        navigationView.getmCartButton().setOnClickListener(this);
        navigationView.getmSearchButton().setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            mDrawerLayout.openDrawer(Gravity.START);
        }

        return false;
    }

    private void initSideMenu() {
        mDrawerLayout = (QDrawerLayout) findViewById(R.id.drawer_layout);
        mSideMenuView = (SideMenuView) findViewById(R.id.sideMenu);
        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        mSideMenuView.setDrawerLayout(mDrawerLayout);
        mRightSideMenu.setDrawerLayout(mDrawerLayout);
        // The right drawer is filled once here from TodayViewDataManager's current item list;
        // onResume refreshes it on later resumes.
        mRightSideMenu.setData(TodayViewDataManager.getInstance(getApplicationContext()).getItemList());
        // The floating button opens the right-hand (END) drawer.
        findViewById(R.id.floatingTodaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });
    }

    private boolean isFirstResume = true;
    @Override
    protected void onResume() {
        // Returning to this screen closes an open keyword search overlay before the base resume
        // runs.
        if(mKeywordSearchView != null && mKeywordSearchView.getVisibility() == View.VISIBLE)
            mKeywordSearchView.disappearSearchLayout(null);

        super.onResume();
        // The first resume is skipped because initSideMenu has just loaded the list. Later resumes
        // refetch it and read the result from TodayViewDataManager, not from the callback
        // argument.
        if (!isFirstResume) {
            CommWebviewHoler.getTodaysViewGoodsList(getApplicationContext(), new CommWebviewHoler.DataReceivedListener() {
                @Override
                public void onReceived(String data) {
                    TodayGoodsData item = TodayViewDataManager.getInstance(getApplicationContext()).getItemList();
                    if (mRightSideMenu != null) {
                        mRightSideMenu.setData(item);
                    }
                }
            });
        }
        isFirstResume = false;
    }

    /**
     * Acts only when the "scheme_info_param" extra exists; the _execute override handles the move
     * type and the URL independently, so one scheme can both switch screens and open a page.
     */
    private void doSchemeAction(Intent intent) {
        String schemeData = intent.getStringExtra("scheme_info_param");
        if (schemeData != null) {
            StyleSchemeController controller = new StyleSchemeController() {
                @Override
                public void _execute(String moveType, String moveUrl) {
                    if (TextUtils.isEmpty(moveType) == false) {
                        // Move types compare case-insensitively. Home shows the list container,
                        // reloads the web home and loads category "0" in the list; Category and
                        // Qbox start their activities; any other type does nothing.
                        if (moveType.equalsIgnoreCase("Home")) {
                            containerControl(2);
                            if(mMainWebFragment != null) {
                                mMainWebFragment.refreshContent();
                                mMainWebFragment.callJavascriptPageInitWithRefreshContents();
                            }
                            if(mMainListFragment != null) {
                                mMainListFragment.loadContentByCategory("0");
                            }
                        } else if (moveType.equalsIgnoreCase("Category")) {
                            startMenuActivity(CategoryActivity.class);
                        } else if (moveType.equalsIgnoreCase("Qbox")) {
                            startMenuActivity(QboxActivity.class);
                        }
                    }

                    if (TextUtils.isEmpty(moveUrl) == false) {
                        startWebActivity(moveUrl);
                    }

                }
            };
            controller.init(schemeData);
        }
    }

    /**
     * Starts the given activity with a plain explicit intent, with no extras or flags.
     */
    public <T> void startMenuActivity(Class<T> classType) {
        Intent intent = new Intent(this, classType);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The web view is torn down and the reference cleared before the base teardown runs.
        if (mMainWebFragment != null) {
            mMainWebFragment.destroyWebview();
            mMainWebFragment = null;
        }
        // Cancels every queued request tagged with this activity, which matches the tag set in
        // requestAppVersioAndCartCount, so their listeners are not called after destroy.
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
        mKeywordSearchView.onDestory();
        super.onDestroy();
    }

    private void initMainWebFragment() {
        // The fragment is created only once per activity instance and retained across
        // configuration changes; a category tab change inside it switches to the list container
        // and loads that category.
        if (mMainWebFragment == null) {
            mMainWebFragment = new MainFragment();
            mMainWebFragment.setRetainInstance(true);
            mMainWebFragment.setOnCategoryTabChangeListener(new MainFragment.OnCategoryTabChangeListener() {
                @Override
                public void tabChange(String category) {
                    containerControl(2);
                    if(mMainListFragment != null)
                        mMainListFragment.loadContentByCategory(category);
                }
            });
        }

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container1, mMainWebFragment);
        // commitAllowingStateLoss lets the commit go through even when it runs after the state was
        // saved, as can happen with the 500 ms delayed doFirst.
        ft.commitAllowingStateLoss();
        QLog.d(TAG, "initWebFragment");
    }

    private void initMainListFragment() {
        if(mMainListFragment == null) {
            mMainListFragment = new QstyleAllListFragment();
            mMainListFragment.setRetainInstance(true);
        }

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container2, mMainListFragment);
        ft.commitAllowingStateLoss();
        QLog.d(TAG, "initListFragment");
    }

    /**
     * 1 shows the web container, hides the list and clears the list's data; 2 shows the list and
     * hides the web container; any other number changes nothing.
     */
    private void containerControl(int containerNumber) {
        switch (containerNumber) {
            case 1:
                findViewById(R.id.container2).setVisibility(View.GONE);
                findViewById(R.id.container1).setVisibility(View.VISIBLE);
                if(mMainListFragment != null)
                    mMainListFragment.setListDataNull();
                break;

            case 2:
                findViewById(R.id.container2).setVisibility(View.VISIBLE);
                findViewById(R.id.container1).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The Qbox and category buttons open their activities, the cart button opens the cart and
        // the search button shows the search view.
        if (v == navigationView.getmQboxButton()) {
            startMenuActivity(QboxActivity.class);

        } else if (v == navigationView.getmLogoButton()) {
            // The logo returns to the web container and reloads the web home.
            containerControl(1);
            if(mMainWebFragment != null) {
                mMainWebFragment.refreshContent();
                mMainWebFragment.callJavascriptPageInitWithRefreshContents();
            }

        } else if (v == navigationView.getmCategoryButton()) {
            startMenuActivity(CategoryActivity.class);

        } else if (v == navigationView.getmCartButton()) {
            startCartActivity();

        } else if (v == navigationView.getmSearchButton()) {
            startSearchView();
        }
    }

    private void startSearchView() {
        mKeywordSearchView.startSearchView();
    }

    private void startWebActivity(String url) {
        Intent webIntent = new Intent(this, StyleWebActivity.class);
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    private void startCartActivity() {
        // The cart page always uses HTTPS on the site host; REORDER_TO_FRONT brings an existing
        // cart activity forward instead of stacking a new one.
        String rootUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx";

        Intent cartIntent = new Intent(this, StyleCartActivity.class);
        cartIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        cartIntent.putExtra("url", rootUrl);
        startActivity(cartIntent);
    }

    private void requestAppVersioAndCartCount() {
        // Most body fields are fixed placeholders ("0", "", "N", "Y"); only the app code and the
        // stored login key vary. The response goes to the listener field, and a network failure
        // shows the error dialog.
        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetPushNotificationInfo4");
        PreferenceLoginManager manager = PreferenceLoginManager.getInstance(getApplicationContext());

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("MsgSeqNo", "0");
        jObject.insert("SeqNo", "0");
        jObject.insert("device_token", "");
        jObject.insert("device_token_change", "N");
        jObject.insert("os_type", "");
        jObject.insert("login_id", "");
        jObject.insert("enc_cust_no", "");
        jObject.insert("device_code", "");
        jObject.insert("already_chk", "Y");
        jObject.insert("adv_id", "");
        jObject.insert("platform", "");
        jObject.insert("timestamp", "");
        jObject.insert("app_id", "");
        jObject.insert("app_code", AppInitializer.sApplicationInfo.getSytadorAppCode());
        jObject.insert("key_value", manager.getLoginKeyValue());


        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, listener, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError volleyError) {
                showNetworkErrorDialog(StyleMainActivity.this);
            }
        });
        // Tagging with the activity lets onDestroy cancel this request.
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * The field is initialised when the activity is constructed, so it is already set when doFirst
     * sends the request.
     */
    private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Gson gson = new Gson();
            PushNotificationInfoData data = gson.fromJson(response.toString(), PushNotificationInfoData.class);
            // The cart count arrives as a string: "12" stores 12, and null or "" stores 0. A
            // non-numeric value such as "abc" also stores 0, because cartCount keeps its starting
            // value when the parse error is swallowed.
            if (data.getDatas().getCartCount() != null && !data.getDatas().getCartCount().equals("")) {
                int cartCount = 0;
                try {

                    cartCount = Integer.valueOf(data.getDatas().getCartCount());
                } catch (NumberFormatException e) {
                }
                PreferenceManager.getInstance(getApplicationContext()).setCurrentCartCount(cartCount);
            } else {
                PreferenceManager.getInstance(getApplicationContext()).setCurrentCartCount(0);
            }

            // Failures from the version check are caught and printed, so the intro image step
            // below still runs.
            try {
                checkAppVersion(data.getDatas().getAppVersion());

            } catch (Exception e) {
                e.printStackTrace();
            }

            downloadIntroImage(data.getDatas().getIntroImage());
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        containerControl(1);
        if(mMainWebFragment != null) {
            mMainWebFragment.refreshContent();
            mMainWebFragment.callJavascriptPageInitWithRefreshContents();
        }
        doSchemeAction(intent);
    }

    /**
     * A currency change reloads the web home, as the shopping home reloads its contents.
     */
    @Override
    public void notifyChangePriceDisplay() {
        if (mMainWebFragment != null)
            mMainWebFragment.refreshContent();
    }

    /**
     * The request code onActivityResult checks for. On RESULT_OK the "index" extra is used as the
     * category and the list container is shown; other codes or results are ignored.
     */
    public static final int REQUEST_CODE_CATEGORY = 10;
    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        if(requestCode == REQUEST_CODE_CATEGORY) {
            if (result == RESULT_OK) {
                containerControl(2);
                String category = data.getStringExtra("index");
                mMainListFragment.loadContentByCategory(category);
            }
        }
    }

    /**
     * Downloads the intro image for the first ship-to nation when the received URL differs from
     * the saved one, or when it matches but the manager has no content for that nation. Example:
     * saved "a", received "a", with content present, fetches nothing; received "b" downloads.
     * Download errors are printed, not rethrown.
     */
    private void downloadIntroImage(String path) {
        String introImgUrl = path;

        String savedIntroImgUrl = PreferenceManager.getInstance(getApplicationContext()).getIntroImageUrl();
        IntroImageManager manager = IntroImageManager.getInstance(getApplicationContext());
        String shipTo = AppUtils.getFirstShipToNation(getApplicationContext());

        if (savedIntroImgUrl.equals(introImgUrl)) {
            if (!manager.hasContents(shipTo)) {
                try {
                    manager.downloadIntroImage(introImgUrl, shipTo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                manager.downloadIntroImage(introImgUrl, shipTo);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The latest version is stored before parsing, so it is saved even if parsing throws. Versions
     * compare as integers after removing dots: "1.2.3" becomes 123 and "1.2.4" becomes 124, so a
     * client at 1.2.3 sees the dialog. A non-numeric version throws NumberFormatException to the
     * caller.
     */
    private void checkAppVersion(String strLastAppVersion) throws Exception {

        PreferenceManager.getInstance(getApplicationContext()).setLatestVersion(strLastAppVersion);

        PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
        String strClientAppVersion = info.versionName;

        int lastAppVersion = Integer.valueOf(strLastAppVersion.replace(".", ""));
        int clientAppVersion = Integer.valueOf(strClientAppVersion.replace(".", ""));

        if (clientAppVersion < lastAppVersion) {  // 최신 앱 아닐때 업그레이드 팝업 노출

            // The dialog cannot be cancelled; its left button opens the store page for this
            // package, and its right button has no listener.
            QstyleDialogConfiguration config = new QstyleDialogConfiguration();
            config.con = this;
            config.title = 0;
            config.message = R.string.home_version_release_new_version;
            config.leftButtonTitle = R.string.home_version_go_update;
            config.rightButtonTitle = R.string.home_version_no_update;
            config.leftButtonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    AppUtils.movePlayStoreForQShoppingAppDownload(getApplicationContext(), getApplicationContext().getPackageName());
                }
            };
            config.rightButtonListener = null;
            config.cancelable = false;

            QstyleAlertDialogHelper.showQstyleDialog(config);
        }


    }

    @Override
    public void onBackPressed() {
        // Back closes both drawers if either is open, otherwise hides a visible search view, and
        // only then asks whether to quit.
        if(mDrawerLayout.isDrawerOpen(Gravity.START) || mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.START);
            mDrawerLayout.closeDrawer(Gravity.END);
        } else if(mKeywordSearchView.isShown()) {
            mKeywordSearchView.disappearSearchLayout(null);
        } else {
            showExitDialog();
        }
    }

    private void showExitDialog() {
        // Exit confirmation that cannot be cancelled; the left button finishes the activity and
        // then ends the process, and the right button has no listener.
        QstyleDialogConfiguration config = new QstyleDialogConfiguration();
        config.con = this;
        config.title = 0;
        config.message = R.string.style_quit_message;
        config.leftButtonTitle = R.string.main_quit_ok;
        config.rightButtonTitle = R.string.main_quit_cancel;
        config.leftButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
                requestKillProcess(getApplicationContext());
            }
        };
        config.rightButtonListener = null;
        config.cancelable = false;

        QstyleAlertDialogHelper.showQstyleDialog(config);
    }

    private void requestKillProcess(Context context) {
        // Below FROYO only this package's background processes are killed; otherwise the task
        // moves to the back, the activity finishes and the app's own process is killed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(getPackageName());

        } else {
            moveTaskToBack(true);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(getPackageName());
        }
    }
}
