/*
 * Hosts the main style screen as a pull-to-refresh WebView that shows locally stored HTML content
 * obtained through ContentsManager, and bridges page JavaScript to native screens.
 * onActivityCreated binds the views, configures the WebView once in webSettings and then calls
 * loadMainContent, which reloads the page when the content version changes or a refresh is forced.
 * Each finished page load schedules an initPage call that carries login data, and redefines the
 * page's popup functions so they route back through the sytador bridge. The WebView, the content
 * version, the current category and the saved pull view are shared between these callbacks.
 * destroyWebview releases the WebView and the ContentsManager registration.
 */
package net.sytador.common.qstyle.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.qstyle.QstyleAllDataList;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.activitys.BestSellerActivity;
import net.sytador.common.qstyle.activitys.M18StyleHomeActivity;
import net.sytador.common.qstyle.activitys.QstyleAllListActivity;
import net.sytador.common.qstyle.activitys.SearchCategoryActivity;
import net.sytador.common.qstyle.activitys.SearchKeywordActivity;
import net.sytador.common.qstyle.activitys.StyleHomeActivity;
import net.sytador.common.qstyle.activitys.StyleMainActivity;
import net.sytador.common.qstyle.views.RefreshView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.LogoutManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.shopping.main.floatingevent.FloatingEventView;
import net.sytador.common.views.ptr.library.PullToRefreshBase;
import net.sytador.common.views.ptr.library.PullToRefreshWebView;
import net.sytador.common.web.CommQWebViewUtils;
import net.sytador.common.web.CommWebChromeClient;
import net.sytador.common.web.StyleMainJavaScriptBridge;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * 메인 화면
 */
public class MainFragment extends Fragment {

    /**
     * Log tag used for the user agent and sign-out log lines.
     */
    private final String TAG="StyleMainFragment";

    /**
     * These values match the step numbers passed as literals to callJavascriptPageInit: 1 after a
     * page load or resume, 2 after logout or a login change.
     */
    private final int STEP_NONE = 0;
    private final int REFRESH_LOGIN_INFOMATION = 1;
    private final int REFRESH_LOGIN_INFOMATION_WITH_CONTENTS = 2;

    /**
     * Taken from mPullRefreshWebView in webSettings. It is null before that and again after
     * destroyWebview, which is why webSettings checks it before configuring.
     */
    private WebView mWebView;
    /**
     * Kept so that onActivityCreated can look up child views after onCreateView has returned.
     */
    private View mRootView;

    /**웹뷰 컨텐츠 버젼*/
    private int mContentVersion = 0;

    /**웹뷰 객체*/
    PullToRefreshWebView mPullRefreshWebView;

    /**웹뷰 갱신 객체*/
    private PullToRefreshBase<WebView> pullToRefreshView;

    /**백그라운드 시작 시간 */
    private long activityPauseTime = 0;

    /**
     * Shown in onPageStarted, then hidden at setup, after 2 s, on page finish and on pause.
     */
    private CommLoadingView loadingView;

    /**이벤트백 데이터*/
    private FloatingEventView mFloatingEventView;
    /**refresh바*/
    private RefreshView refreshView;

    /**
     * Set by the page through setQstyleMainCategory and sent as the "index" extra when a detail
     * screen opens. It starts at "0", the same value the bridge uses for the "all" category.
     */
    private String mCurrentCategory = "0";

    /**카테고리 탭 변경 이벤트 리스너*/
    private OnCategoryTabChangeListener mCategoryTabChangeListener;
    
    /**
     * The root is stored in mRootView because the views are looked up later, in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.qstyle_fragment_main, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading view's logo is replaced with the style-specific animation symbol, and the
        // view starts hidden until a page load begins.
        loadingView = (CommLoadingView) mRootView.findViewById(R.id.loadingLayout);
        ((ImageView) loadingView.findViewById(R.id.loadingLogo)).setImageResource(R.drawable.qstyle_loading_ani_symbol);
        loadingView.setVisibility(View.GONE);

        mPullRefreshWebView = (PullToRefreshWebView)mRootView.findViewById(R.id.pull_refresh_webview);

        mFloatingEventView = (FloatingEventView)mRootView.findViewById(R.id.floatingEventView);
        refreshView = (RefreshView)mRootView.findViewById(R.id.refreshView);

        // Event info is loaded once here, then again in refreshContent, in forceRefreshContent,
        // and in onResume after a long pause.
        mFloatingEventView.loadEventInfo();

        // 웹뷰 Refresh
        mPullRefreshWebView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<WebView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<WebView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // Only the REFRESHING state starts a forced reload. The pull view is saved so that
                // onPageFinished can end its spinner and clear it.
                if ( state == PullToRefreshBase.State.REFRESHING ) {
                    loadMainContent(true);
                    pullToRefreshView = refreshView;
                }
            }
        });

        // webSettings must run before loadMainContent, because the content callback calls
        // mWebView.loadUrl and mWebView is only assigned in webSettings.
        webSettings();
        // 컨텐츠 로드
        loadMainContent(false);
    }

    /**
     * 웹뷰 컨텐츠 로드
     */
    private void loadMainContent(final boolean isForceLoad) {
        // Exceptions thrown while the requests are issued are printed and swallowed, so a failed
        // lookup leaves the current page unchanged.
        try {
            // ContentsManager resolves the stored "ContentsQStyleHome" package and reports its
            // file path and version to the callback. The fragment is passed so the registration
            // can later be removed in destroyWebview.
            ContentsManager.getInstance().getContentsDirPath(this, "ContentsQStyleHome", "qstylehome.html", new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {

                    // 컨텐츠 패스
                    ContentsLoadData data = loadedData;
                    int newVer = 0;
                    // The version string must be a decimal integer; parseInt throws
                    // NumberFormatException otherwise.
                    newVer = Integer.parseInt(data.getContentsVersion());

                    // 강제 로드 일경우에는 버젼 비교를 하지 않고 무조건 로드함
                    if(isForceLoad) {
                        // 컨텐츠 로드
                        mWebView.loadUrl("file:///" + data.getContentsPath() + "?" + System.currentTimeMillis());
                        // The version is recorded so that the next non-forced load compares
                        // against it. A forced load does not show the refresh bar.
                        mContentVersion = newVer;
                    } else {
                        // For example, mContentVersion starts at 0, so the first call with version
                        // 3 loads the page and stores 3. A later non-forced call that again
                        // reports 3 takes the else branch. The timestamp query makes each file URL
                        // differ, so the WebView fetches it anew.
                        if (mContentVersion != newVer) {
                            // 컨텐츠 로드
                            mWebView.loadUrl("file:///" + data.getContentsPath() + "?" + System.currentTimeMillis());
                            mContentVersion = newVer;

                            // After a new version is loaded, the refresh bar appears 2 s later.
                            showRefreshView(2000);
                        } else {
                            // When the version is unchanged, the refresh bar is shown at once
                            // instead.
                            showRefreshView(0);
                        }
                    }
                }
            });

            // 목록 컨텐츠 요청 (결과는 사용하지 않음)
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsQStyleList", "Contents.json", QstyleAllDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to a Handler bound to the calling thread's Looper. After delay ms it shows
     * refreshView, and a tap on it hides the bar and calls forceRefreshContent. That path loads
     * with isForceLoad true, so it does not show the bar again by itself.
     */
    private void showRefreshView(int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //업데이트 되었을경우 UpdateView를 표시한다.
                refreshView.show(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshView.setVisibility(View.GONE);
                        forceRefreshContent();
                    }
                });
            }
        }, delay);
    }

    /**
     * 웹뷰 설정
     */
    private void webSettings(){

        // Configuration runs only while mWebView is null, so repeated calls do nothing until
        // destroyWebview clears it.
        if(mWebView==null){
            mWebView = mPullRefreshWebView.getRefreshableView();
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            mWebView.setBackgroundResource(R.drawable.qstyle_bg_page_loading);
            mWebView.setVerticalScrollbarOverlay(true); // 좌우 스크롤 되는 화면에서도 스크롤바가 나오게 함
            mWebView.setVerticalFadingEdgeEnabled(false);
            mWebView.setHorizontalScrollbarOverlay(true);
            mWebView.setHorizontalFadingEdgeEnabled(false);
            mWebView.setVerticalScrollBarEnabled(true); // 세로 스크롤
            mWebView.setHorizontalScrollBarEnabled(false); // 가로 스크롤

            // JavaScript must be enabled for the initPage calls, the popup overrides and the
            // sytador bridge.
            mWebView.getSettings().setJavaScriptEnabled(true);
            // Together with overview mode, the page's viewport width is honored and the content is
            // zoomed out to fit the screen width.
            mWebView.getSettings().setUseWideViewPort(true);        //웹뷰가 wiewport를 추종하도록 처리.
            mWebView.getSettings().setLoadWithOverviewMode(true);

            // CommWebChromeClient is given the host activity.
            mWebView.setWebChromeClient(new CommWebChromeClient(getActivity()));
            mWebView.setWebViewClient(new WebViewClient(){
                // Any URL accepted by containHttpOrHttpsOrSytador is consumed here by returning
                // true, whether or not one of the three sytador cases matches. All other URLs fall
                // through to the default handling.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    if (CommQWebViewUtils.containHttpOrHttpsOrSytador(url)) {
                        // 팝업 웹 화면 연결의 경우  (ex.sytador://open/http://link.me)
                        // ex. 팝업 일 경우 [...open/{OPEN_URL}]  , 부모윈도우 [...open/?{CLOSE_URL}]
                        if(CommQWebViewUtils.isOpenPopupWebView(url)) {
                            view.stopLoading();
                            String openUrl = url.replace("sytador://open/", "");
                            startWebActivity(openUrl);
                            // 부모윈도우 JS 컨트롤
                        } else if(CommQWebViewUtils.isOpenerControl(url)) {
                            view.stopLoading();
                            String openerFunctionScript = url.replace("sytador://javascript:opener.", "javascript:").replace("self.close();", "");
                            // A back request from the popup becomes native back navigation instead
                            // of running as script.
                            if(openerFunctionScript.equals("javascript:history.go(-1)")) {
                                mWebView.goBack();
                            } else if(mWebView != null) {
                                mWebView.loadUrl(openerFunctionScript);
                            }
                            // 팝업 웹 닫힘 처리
                        } else if(CommQWebViewUtils.isClosePopupWebView(url)) {
                            // A close request only stops the load; nothing else happens here.
                            view.stopLoading();
                        }
                        return true;
                    } else {
                        return  super.shouldOverrideUrlLoading(view, url);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                    super.onPageFinished(view, url);

                    // 로그인 정보 체크 및 Html initPage()호출
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // initPage runs 500 ms after the page finishes, with step 1 and the
                            // current login data.
                            callJavascriptPageInit(1);
                        }
                    }, 500);

                    // A new page discards earlier script definitions, so the popup overrides are
                    // reinstalled after every finished load.
                    setPopupWebViewJavaScript(mWebView);
                    loadingView.setVisibility(View.GONE);
                    // This ends the spinner of a pull-started refresh. The reference is then
                    // cleared so later page finishes do not complete it again.
                    if (pullToRefreshView != null) {
                        pullToRefreshView.onRefreshComplete();
                        pullToRefreshView = null;
                    }

                    view.invalidate();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    // The indicator is hidden after 2 s even if the page has not finished;
                    // onPageFinished may hide it sooner.
                    loadingView.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                        }
                    }, 2000);
                }
            });

            // The bridge is exposed to page scripts as window.sytador, the same name the popup
            // overrides call. Android runs JavascriptInterface methods on a WebView background
            // thread, not the UI thread.
            mWebView.addJavascriptInterface(new StyleMainJavaScriptBridge(){

                /***
                 * 모두 보기 화면 호출
                 */
                @Override
                @android.webkit.JavascriptInterface
                public void showMainQstyleAll(final String category){
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // For one specific package name, a separate QstyleAllListActivity
                            // opens with the category. Otherwise the host's tab listener, if one
                            // is set, is told on the UI thread to switch tabs.
                            if (getActivity().getPackageName().equals("com.m18.mobile.android")) {
                                Intent allIntent = new Intent(getActivity(), QstyleAllListActivity.class);
                                allIntent.putExtra("category", category);
                                startActivity(allIntent);
                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mCategoryTabChangeListener!=null)
                                            mCategoryTabChangeListener.tabChange(category);
                                    }
                                });
                            }
                        }
                    });
                }

                /***
                 * 메인 모두보기 화면 호출 (category "0")
                 */
                @Override
                @android.webkit.JavascriptInterface
                public void showMainQstyleAll(){
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Same routing as the one-argument overload, but with the fixed
                            // category "0".
                            if (getActivity().getPackageName().equals("com.m18.mobile.android")) {
                                Intent allIntent = new Intent(getActivity(), QstyleAllListActivity.class);
                                allIntent.putExtra("category", "0");
                                startActivity(allIntent);
                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mCategoryTabChangeListener!=null)
                                            mCategoryTabChangeListener.tabChange("0");
                                    }
                                });
                            }
                        }
                    });
                }

                /***
                 * Qstyle 배너 클릭시 Qstyle 상세 화면 호출
                 */
                @Override
                @android.webkit.JavascriptInterface
                public void showMainQstyle(String slotNo, String title,
                                           String text, String imgUri, String qstyleType, String goodsCode){
                    // The static list state of QstyleAllListActivity is reset before a detail
                    // screen opens.
                    QstyleAllListActivity.sFocusItemList = null;
                    QstyleAllListActivity.sHtmlSize = null;

                    Intent intent;
                    // The package name selects which detail activity class is used.
                    if(getActivity().getPackageName().equals("com.m18.mobile.android"))
                        intent = new Intent(getActivity(), M18StyleHomeActivity.class);
                    else
                        intent = new Intent(getActivity(), StyleHomeActivity.class);

                    // The slot number is parsed leniently: "12" gives 12, while null or "abc"
                    // gives 0.
                    intent.putExtra("slot_no", getIntegerFromString(slotNo));  //qstyle 배너 Number
                    intent.putExtra("gd_no", goodsCode);
                    intent.putExtra("bannerUrl", imgUri);        //배너이미지
                    intent.putExtra("title", title);             //표시할 title
                    intent.putExtra("subTitle", text);           //표시할 subTitle
                    intent.putExtra("styleType", qstyleType);
                    intent.putExtra("index", mCurrentCategory);  //template category 값
                    // The request is started on the host activity, so the REQUEST_CODE_CATEGORY
                    // result goes to the activity's onActivityResult rather than to this fragment.
                    getActivity().startActivityForResult(intent, StyleMainActivity.REQUEST_CODE_CATEGORY);
                }

                /***
                 * weekly bestseller 화면 호출
                 */
                @Override
                @android.webkit.JavascriptInterface
                public void showMainBestSeller(String slotNo, String genderType, String goodsCode, String rangking){
                    // slotNo is not passed on; only the goods code, gender type and ranking reach
                    // BestSellerActivity.
                    Intent intent = new Intent(getActivity(), BestSellerActivity.class);
                    intent.putExtra("goodsCode", goodsCode);
                    intent.putExtra("genderType", genderType);
                    intent.putExtra("ranking", rangking);
                    startActivity(intent);
                }

                /***
                 *  검색 시작
                 */
                @Override
                @android.webkit.JavascriptInterface
                public void search(String keyword){
                    Intent intent = new Intent(getActivity(), SearchKeywordActivity.class);
                    intent.putExtra("keyword", keyword);
                    startActivity(intent);
                }

                /**
                 * 자바스크립트 브릿지로 팝업 웹 화면 실행
                 */
                @Override
                @android.webkit.JavascriptInterface
                public void openPopupWebActivity(String url){
                    // 예외처리
                    if(url != null && !"".equals(url)) {
                        // Null or empty URLs are ignored.
                        startWebActivity(url);
                    }
                }

                /**
                 * 자바스크립트에서 현재 로그인 정보를 반환 한다.
                 *
                 * @return String 로그인 정보 JSON
                 */
                @Override
                @android.webkit.JavascriptInterface
                public String getUserInfo() {
                    // Step 0 marks a plain query from the page, as opposed to the 1 and 2 sent
                    // with initPage.
                    String json = getLoginInfoJson(0).toString();
                    return json;
                }

                /**
                 * 카테고리 화면을 호출한다.
                 */
                @Override
                @android.webkit.JavascriptInterface
                public void category(String gc, String lc, String mc, String sc) {

                    Intent intent = new Intent(getActivity(), SearchCategoryActivity.class);
                    // An empty or null gc gives -1. A non-empty non-numeric gc makes parseInt
                    // throw. mc and sc are not forwarded.
                    intent.putExtra("groupPosition", !TextUtils.isEmpty(gc) ? Integer.parseInt(gc) : -1);   // html 에서 넘겨받은 category코드로 그룹 선택된 화면을 보여준다.
                    intent.putExtra("title", "");
                    intent.putExtra("gdlcCode", lc);
                    startActivity(intent);
                }

                /**
                 * 로그 아웃 처리
                 */
                @Override
                @android.webkit.JavascriptInterface
                public void signOut(){
                    QLog.i(TAG, "signOut");
                    // Logout runs on the UI thread. When it completes, the listener sends
                    // initPage(2), which also scrolls the page to the top.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogoutManager manager = new LogoutManager(getActivity());
                            manager.setOnLogoutListener(new LogoutManager.LogoutListener() {
                                @Override
                                public void logout() {
                                    callJavascriptPageInit(2);
                                }
                            });
                            manager.logout(true);
                        }
                    });
                }

                /**
                 * Qstyle Main Category 변경시 호출
                 *
                 * @param category 선택된 template category 값
                 */
                @Override
                @JavascriptInterface
                public void setQstyleMainCategory(String category) {
                    // The value is only stored; showMainQstyle later reads it as the "index"
                    // extra.
                    mCurrentCategory = category;
                }

            }, "sytador");

            // The user agent is set last, once the WebView is configured.
            setCustomUserAgent(mWebView, AppInitializer.sApplicationInfo.getAppName());
        }
    }


    /**
     * 웹뷰 변경 UserAgent
     *
     * @param wv
     * @param appName
     */
    private void setCustomUserAgent(WebView wv, String appName){
        // The custom agent from AppUtils is appended to the WebView's default agent, separated by
        // a space.
        WebSettings webSettings = wv.getSettings();
        StringBuffer userAgent = new StringBuffer(webSettings.getUserAgentString());
        userAgent.append(" " + AppUtils.getCustomUserAgent(getActivity()));
        QLog.i(TAG, "WebView UserAgent : " + userAgent.toString());
        webSettings.setUserAgentString(userAgent.toString());
    }


    /**
     *  Webview Acitity 실행
     *
     * @param openUrl
     */
    protected void startWebActivity(String openUrl){
        // The target URL is passed in the "url" extra.
        Intent webIntent = new Intent(getActivity(), StyleWebActivity.class);
        webIntent.putExtra("url",openUrl);
        startActivity(webIntent);
    }

    /**
     * Builds "javascript:initPage(...)" with the login object's string form as the argument, then
     * loads it into the current page. Step 1 comes from page finish and onResume; step 2 comes
     * from logout and callJavascriptPageInitWithRefreshContents.
     */
    private void callJavascriptPageInit(int step) {
        // Javascript 호출로 로그인 정보를 넘겨줌
        String callUrl = String.format("javascript:initPage(%s)", getLoginInfoJson(step).toString());

        //step 2일경우만 맨 위로 Scroll이 이동한다.
        if(step == 2) {
            // Only for step 2, the scroll to the top is posted to the UI thread before the script
            // loads.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.scrollTo(0, 0);
                }
            });
        }

        mWebView.loadUrl(callUrl);
    }

    /**
     * When a user is logged in, the stored gender, email and name are sent. Otherwise the
     * last-login gender is sent with an empty email and name. step, appCode and appVersion are
     * always added, with step as a string.
     */
    private CommJsonObject getLoginInfoJson(int step) {

        LoginInfoData loginInfo = PreferenceLoginManager.getInstance(getActivity()).getLoginInfoValue();
        CommJsonObject sendInfo = new CommJsonObject();
        if (loginInfo != null) {
            sendInfo.insert("gender", loginInfo.getGender());
            sendInfo.insert("email", loginInfo.getUserEmail());
            sendInfo.insert("name", loginInfo.getUserName());
        } else {
            sendInfo.insert("gender", PreferenceLoginManager.getInstance(getActivity()).getLastLoginGenderValue());
            sendInfo.insert("email", "");
            sendInfo.insert("name", "");
        }
        sendInfo.insert("step", String.valueOf(step));
        sendInfo.insert("appCode", AppInitializer.sApplicationInfo.getSytadorAppCode());
        sendInfo.insert("appVersion", AppUtils.getApplicationVersion());

        return sendInfo;
    }

    /**
     * 현재 화면을 참조하는 WebView를 파기한다.
     */
    public void destroyWebview() {

        // The child views are removed, then the WebView is destroyed and the field nulled, so a
        // later webSettings call would build it again.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }

        // This removes the registration made by passing this fragment to the ContentsManager
        // requests.
        ContentsManager.getInstance().unRegisterCallbackObj(this);

    }

    /**
     * 팝업 웹 화면에서 javascript 를 태우기 위한 javascript ( 재정의 함수 )
     */
    private void setPopupWebViewJavaScript(WebView mWebview){
        // Both functions keep their signatures but ignore every argument except url and forward it
        // to openPopupWebActivity on the bridge. The two definitions are concatenated and sent as
        // one javascript: URL.
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:window.open = function(url, name, opt){ window.sytador.openPopupWebActivity(url); };");
        builder.append("javascript:Util.openPopup = function(url, width, height, name, left, top){ window.sytador.openPopupWebActivity(url); };");
        mWebview.loadUrl(builder.toString());
    }

    /*** String 타입을 Integer 타입 전환 함수 */
    private int getIntegerFromString(String arg){
        // Returns 0 when the text is null or not a decimal integer, since parseInt throws
        // NumberFormatException in both cases.
        int some = 0;
        try {
            some = Integer.parseInt(arg);
        } catch (NumberFormatException e) {
        }
        return some;
    }

    /**
     * 컨텐츠 갱신 후 맨 위로 Scroll
     */
    public void refreshContent() {
        // A non-forced load reloads the page only if the version changed, but it still shows the
        // refresh bar as loadMainContent decides.
        loadMainContent(false);
        mFloatingEventView.loadEventInfo();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.scrollTo(0, 0);
            }
        });
    }

    /**
     * refresh바 클릭시 컨텐츠 강제 갱신
     */
    private void forceRefreshContent() {
        // A forced load ignores the stored version and does not schedule the refresh bar.
        loadMainContent(true);
        mFloatingEventView.loadEventInfo();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.scrollTo(0, 0);
            }
        });
    }
    /**
     * 로그인 상태 변경 처리 후 초기화 호출
     */
    public void callJavascriptPageInitWithRefreshContents() {
        // Step 2 also makes callJavascriptPageInit scroll the page to the top.
        callJavascriptPageInit(2);
    }

    @Override
    public void onResume() {
        super.onResume();

        // initPage(1) is sent on every resume so the page sees login changes made while the
        // fragment was hidden.
        callJavascriptPageInit(1);

        // 백그라운드에서 1시간 이상 지났으면 maincontent 리프레시 한다.
        long nowTime = System.currentTimeMillis();
        // For example, a pause at T followed by a resume at T+61 min gives 3,660,000 ms, which is
        // more than 3,600,000, so content and events reload. activityPauseTime is 0 until the
        // first pause, so the first resume skips this.
        if (activityPauseTime > 0 && nowTime - activityPauseTime > 60 * 60 * 1000) {
            loadMainContent(false);
            mFloatingEventView.loadEventInfo();
        }

    }

    @Override
    public void onPause() {
        // The loading view is hidden, and the pause time is recorded for the one-hour check in
        // onResume.
        loadingView.setVisibility(View.GONE);
        activityPauseTime = System.currentTimeMillis();
        super.onPause();
    }

    /**
     * Implemented by the host. It receives the category string the page asked to show, "0" for
     * all.
     */
    public interface OnCategoryTabChangeListener {
        void tabChange(String category);
    }

    /**
     * Storing null disables tab changes; the bridge checks for null before calling.
     */
    public void setOnCategoryTabChangeListener(OnCategoryTabChangeListener listener) {
        mCategoryTabChangeListener = listener;
    }
}
