/*
 * Builds its whole layout in code: a white title bar holding a back button, a menu button, a
 * one-line title and a spinner, and below it a WebView with scripts, DOM storage and an extended
 * user agent. Each of the four mode setters re-runs updateButtons, so button visibility follows
 * the latest flags whatever order they are set in. The WebView's clients feed back into this view:
 * the chrome client writes page titles into the title bar unless a fixed title was set, and the
 * view client shows the spinner while loading and finishes a history-clearing reload.
 */
package net.sytador.shopping.common.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gmkt.inc.android.common.util.GMKT_Log;
import gmkt.inc.android.common.util.GMKT_Utils;

import net.sytador.shopping.common.CommonMainActivity;
import net.sytador.shopping.util.Utils;

/**
 * Hybrid 화면의 WebView와 그 위의 Title bar(뒤로가기 버튼, 왼쪽 메뉴 버튼, 제목)를 묶은 View.
 *
 * - Root WebView (setIsSubWebView(false)) : 탭의 첫 화면, 왼쪽 메뉴 버튼을 보여줄 수 있다.
 * - Sub WebView (기본) : CommonNewWebViewActivity의 다음 페이지, 뒤로가기 버튼이 보인다.
 * - Popup / Fragment WebView : PopupWebViewNewActivity, QBox의 CommonNewWebViewFragment 안에서 사용.
 *
 * 뒤로가기는 WebView history가 있으면 history를, 없으면 화면(페이지/팝업/Fragment)을 닫는다.
 */
public class CommonNewWebViewController extends RelativeLayout {

    /**
     * Height of the title bar, converted to pixels in init; both buttons are square at this size
     * and the spinner is half of it.
     */
    private static final int TITLE_BAR_HEIGHT_DIP = 48;

    /** 탭의 첫 화면 URL (refreshRootUrl에서 다시 읽음) */
    public String mRootWebUrl;

    /** 리뷰 이미지 업로드 : 업로드 파라미터, 업로드 후 웹페이지에 결과를 넘겨줄 javascript 함수 이름 */
    public String mStrReviewImageUploadCallback;
    public String mStrReviewImageUploadParams;

    /** Title bar 버튼 : 뒤로가기, 왼쪽 메뉴 */
    public ImageButton mLeftButton;
    public ImageButton mLeftMenuButton;

    private TextView mTitleTextView;
    private ProgressBar mProgressBar;
    private WebView mWebview;

    private boolean mIsSubWebView = true;
    private boolean mIsShowLeftMemuButton = false;
    private boolean mIsPopupActivity = false;
    private boolean mIsFragmentWebView = false;
    private CommonNewWebViewFragment mParentFragment;

    /** 제목을 네이티브에서 지정하면 (Q-Style 테마) 웹페이지 제목으로 바꾸지 않는다 */
    private boolean mIsFixedTitle = false;

    /** 루트 URL 재로딩 후 history를 지우기 위한 플래그 */
    private boolean mIsRootUrlReload = false;

    public CommonNewWebViewController(Context context) {
        super(context);
        init(context);
    }

    public CommonNewWebViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Title bar
        LinearLayout titleBar = new LinearLayout(context);
        // A generated id is needed because the WebView's layout rule below refers to the title bar
        // by id.
        titleBar.setId(View.generateViewId());
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(Color.WHITE);
        int titleBarHeight = GMKT_Utils.dipToPx(context, TITLE_BAR_HEIGHT_DIP);

        mLeftButton = new ImageButton(context);
        mLeftButton.setImageResource(android.R.drawable.ic_media_previous);
        mLeftButton.setBackgroundColor(Color.TRANSPARENT);
        mLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host pager is looked up at click time, so it is null unless this view sits
                // in a CommonNewWebViewActivity.
                onBackButtonClick(getHostPager());
            }
        });
        titleBar.addView(mLeftButton, new LinearLayout.LayoutParams(titleBarHeight, titleBarHeight));

        mLeftMenuButton = new ImageButton(context);
        mLeftMenuButton.setImageResource(android.R.drawable.ic_menu_sort_by_size);
        mLeftMenuButton.setBackgroundColor(Color.TRANSPARENT);
        mLeftMenuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftMenuButtonClick(v);
            }
        });
        titleBar.addView(mLeftMenuButton, new LinearLayout.LayoutParams(titleBarHeight, titleBarHeight));

        mTitleTextView = new TextView(context);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleTextView.setTextColor(Color.BLACK);
        mTitleTextView.setSingleLine(true);
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleTextView.setGravity(Gravity.CENTER);
        // Zero width with weight 1 makes the title take all the width left between the buttons and
        // the spinner.
        titleBar.addView(mTitleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        // INVISIBLE rather than GONE keeps the spinner's space, so the title does not move when
        // loading starts or stops.
        mProgressBar.setVisibility(View.INVISIBLE);
        int progressSize = titleBarHeight / 2;
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(progressSize, progressSize);
        // For example, a 96 px bar gives a 48 px square spinner with a 24 px right margin.
        progressParams.rightMargin = progressSize / 2;
        titleBar.addView(mProgressBar, progressParams);

        addView(titleBar, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleBarHeight));

        // WebView
        mWebview = new WebView(context);
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        String customUserAgent = Utils.getCustomUserAgent(context);
        if (!TextUtils.isEmpty(customUserAgent)) {
            // The app's part is appended after the default agent with a space; when it is empty
            // the default agent is left unchanged.
            webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + customUserAgent);
        }
        mWebview.setWebViewClient(new CommonNewWebViewClient());
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An empty title from a page leaves the previous title in place.
                if (!mIsFixedTitle && !TextUtils.isEmpty(title)) {
                    mTitleTextView.setText(title);
                }
            }
        });
        RelativeLayout.LayoutParams webviewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webviewParams.addRule(RelativeLayout.BELOW, titleBar.getId());
        addView(mWebview, webviewParams);

        // With the default flags (sub view, not popup, not fragment) this shows the back button
        // and hides the menu button.
        updateButtons();
    }

    public WebView getWebview() {
        return mWebview;
    }

    public void loadUrl(String webURL) {
        GMKT_Log.d("CommonNewWebViewController loadUrl : " + webURL);
        mWebview.loadUrl(webURL);
    }

    /**
     * URL을 읽고, 읽기가 끝나면 그 전의 history를 지운다 (뒤로가기로 이전 페이지로 가지 않도록)
     */
    public void loadUrlWithClearHistory(String webURL) {
        // The flag is raised before loading so that onPageFinished clears history again once the
        // new page is in; clearing only now would still leave the current page as a back entry
        // after the new one loads.
        mIsRootUrlReload = true;
        mWebview.clearHistory();
        loadUrl(webURL);
    }

    /**
     * 탭의 첫 화면을 처음부터 다시 읽는다
     */
    public void refreshRootUrl() {
        // Does nothing while no root address has been set.
        if (!TextUtils.isEmpty(mRootWebUrl)) {
            loadUrlWithClearHistory(mRootWebUrl);
        }
    }

    /**
     * 웹페이지의 javascript 실행, eg) "javascript:func('a');"
     */
    public void executeJavascriptFunction(String executeJs) {
        GMKT_Log.d("executeJavascriptFunction(" + executeJs + ")");
        // The string is loaded as given, so it must already start with "javascript:"; nothing is
        // added and no value comes back.
        mWebview.loadUrl(executeJs);
    }

    /**
     * Facebook 로그인 사용자 정보를 웹페이지(회원 처리 함수)에 넘겨준다
     */
    public void sendFacebookUserInfo(String userId, String userName, String userEmail, String userGender) {
        // Every value is escaped before it is placed in single quotes; the page function receives
        // them in the order id, email, name, gender.
        executeJavascriptFunction("javascript:if (openPopupFBMemberProc) openPopupFBMemberProc('" + escapeJsString(userId) + "','"
                + escapeJsString(userEmail) + "','" + escapeJsString(userName) + "','" + escapeJsString(userGender) + "')");
    }

    /**
     * 뒤로가기 : WebView history → Fragment 닫기 → 팝업 닫기 → 이전 페이지 순서로 처리
     * 
     * @param pager 페이지를 가진 ViewPager (CommonNewWebViewActivity.mPager), 없으면 null
     */
    public void onBackButtonClick(SwipeSwitchViewPager pager) {
        // Only the first matching case runs, so page history always comes first; when none
        // matches, e.g. a root page at pager index 0 with no history, the click does nothing.
        if (mWebview.canGoBack()) {
            mWebview.goBack();
        } else if (mIsFragmentWebView && mParentFragment != null) {
            mParentFragment.backPrevPage();
        } else if (mIsPopupActivity && getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        } else if (pager != null && pager.getCurrentItem() > 0 && getContext() instanceof CommonNewWebViewActivity) {
            ((CommonNewWebViewActivity) getContext()).backPrevPage();
        }
    }

    /**
     * 왼쪽 메뉴 버튼 : 메인 화면(CommonMainActivity)의 왼쪽 Slide 메뉴를 열고 닫는다
     */
    public void onLeftMenuButtonClick(View sender) {
        // getParent is non-null only when this activity is embedded in a parent activity; in any
        // other case the click has no effect.
        if (getContext() instanceof Activity) {
            Activity parentActivity = ((Activity) getContext()).getParent();
            if (parentActivity instanceof CommonMainActivity) {
                ((CommonMainActivity) parentActivity).leftSlideMenu();
            }
        }
    }

    /**
     * Q-Style 테마 제목 : 웹페이지 제목 대신 이 제목을 보여준다
     */
    public void setQStyleTitle(String title) {
        // The flag is never cleared here, so page titles stay ignored for the rest of this view's
        // life.
        mIsFixedTitle = true;
        mTitleTextView.setText(title);
    }

    public void setIsSubWebView(boolean isSubWebView) {
        mIsSubWebView = isSubWebView;
        updateButtons();
    }

    public void setIsShowLeftMemuButton(boolean isShowLeftMemuButton) {
        mIsShowLeftMemuButton = isShowLeftMemuButton;
        updateButtons();
    }

    public void setIsPopupActivity(boolean isPopupActivity) {
        mIsPopupActivity = isPopupActivity;
        updateButtons();
    }

    public void setIsFragmentWebView(boolean isFragmentWebView) {
        mIsFragmentWebView = isFragmentWebView;
        updateButtons();
    }

    public void setParentFragment(CommonNewWebViewFragment parentFragment) {
        // Only consulted by onBackButtonClick when the fragment flag is also set.
        mParentFragment = parentFragment;
    }

    /**
     * 뒤로가기 버튼 : Sub / Popup / Fragment WebView, 왼쪽 메뉴 버튼 : Root WebView 이고 setIsShowLeftMemuButton(true)
     */
    private void updateButtons() {
        // Root means none of the three flags marks a sub, popup or fragment view; e.g.
        // setIsSubWebView(false) alone with the menu flag true shows only the menu button, and
        // setting the popup or fragment flag brings the back button back and hides the menu
        // button.
        boolean isRoot = !mIsSubWebView && !mIsPopupActivity && !mIsFragmentWebView;
        mLeftButton.setVisibility(isRoot ? View.GONE : View.VISIBLE);
        mLeftMenuButton.setVisibility(isRoot && mIsShowLeftMemuButton ? View.VISIBLE : View.GONE);
    }

    private SwipeSwitchViewPager getHostPager() {
        if (getContext() instanceof CommonNewWebViewActivity) {
            return ((CommonNewWebViewActivity) getContext()).mPager;
        }
        return null;
    }

    // 자바스크립트 문자열 리터럴 안에 넣을 값을 이스케이프한다
    private static String escapeJsString(String value) {
        // A null value becomes an empty string in the script rather than the text null.
        if (value == null) {
            return "";
        }
        // Backslashes are doubled first, since escaping quotes first would have the backslashes
        // just added doubled too; e.g. it's becomes it\'s in the script text.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    private class CommonNewWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.INVISIBLE);
            // The flag is cleared after the first finished page, so later pages keep their history
            // normally.
            if (mIsRootUrlReload) {
                mWebview.clearHistory();
                mIsRootUrlReload = false;
            }
        }
    }
}
