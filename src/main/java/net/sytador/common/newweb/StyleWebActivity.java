/*
 * Hosts one shop page in a WebView and connects it to native UI: a header bar, a bottom navigation
 * bar, a right-side drawer of recently viewed goods, a category popup and a sliding product-option
 * panel. onCreate reads the "url" extra, builds the icon map and widgets, then configures the
 * WebView and loads the page. The page drives the header and option panel through the overridden
 * callbacks. Native code asks the page for values by running scripts tagged with integer codes,
 * and the answers come back through returnResult and returnResultForBool, which switch on those
 * codes. A parent instance and a child instance registered in CommApplication share option
 * handling: getCurrentActivity picks the child's OptionView when the child shows a goods-detail
 * page, and a child on such a page sends its option scripts through the parent's executor.
 */
package net.sytador.common.newweb;

import net.sytador.common.jsonentity.CategorySearchResult;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;

import com.google.gson.Gson;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.alipay.Alipay;
import net.sytador.common.alipay.ProductInfo;
import net.sytador.common.facebook.FacebookLogin;
import net.sytador.common.jsonentity.common.ProductCategoryInfo;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.qstyle.activitys.SearchCategoryActivity;
import net.sytador.common.qstyle.activitys.SearchKeywordActivity;
import net.sytador.common.qstyle.activitys.StyleMainActivity;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.QDrawerLayout;
import net.sytador.common.qstyle.views.TodaysListView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.WebErrorReport;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.views.CategoryPopup;
import net.sytador.common.views.CommWebTitleView;
import net.sytador.common.views.MiniOptionControlButton;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.views.OptionView;
import net.sytador.common.views.option.SlidingDrawer;
import net.sytador.common.web.CommQWebViewUtils;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.web.QooWebChromeClient;

/**
 * One instance per loaded page. pushPage, startWebActivity and startGoodsDetailView open pages by
 * launching a new instance with the target in the "url" extra.
 */
public class StyleWebActivity extends CommWebBaseActivity {

    private QDrawerLayout mDrawerLayout;
    private CommWebTitleView mTopView;
    private BottomNavigationView mBottomNavigation;
    private NetworkErrorView mErrorView;
    private TodaysListView mRightSideMenu;
    /**
     * Set only in onPageFinishedForUi, so it stays null until the first page finishes.
     * webActivityBack treats null as an empty string.
     */
    private String mCurrentUrl;
    /**
     * Built by setNextListViewType. It maps each list type to the type that follows it in the
     * cycle the right list-type button steps through.
     */
    private HashMap<String, String> mRightListTypeMap;
    /**
     * Filled by initIcons with exactly three entries. getListViewTypeIconResID returns an icon
     * only while the map still has that size.
     */
    private HashMap<String, Integer> mRightListTypeButtonIconMap;
    private CategoryPopup mCategoryPopup;

    private SlidingDrawer mOptionDrawer;
    private Button mOptionDrawerHandle;
    private OptionView mOptionView;
    private MiniOptionControlButton mMiniOptionBtn;

    /**
     * Parsed from the page's answer to code 102. It stays null until that answer arrives, and the
     * category popup fills its rows only when it is non-null.
     */
    private ProductCategoryInfo categoryInfo;
    /**
     * Created on the first facebookLogin call and reused after that. pageFinishedLogOut logs out
     * only if it was ever created.
     */
    private FacebookLogin fbLogin;

    /**
     * OptionView calls these methods to run option and inventory scripts on the page. A child on a
     * goods-detail page is given its parent's instance, so those scripts run on the parent's
     * WebView.
     */
    private OptionView.JavascriptExecutor jsExecutorForOption = new OptionView.JavascriptExecutor() {
        @Override
        public void sendSelInventoryData(String detailOptionData, String inventorySeqNo, String prevPriceInfo, String outbuondPrice, String addPrice) {
            // The five arguments are inserted into the call as raw script text, not quoted, so
            // callers must pass values that are already valid script literals or expressions.
            String javascriptFunction = String.format("javascript:Common.Inventory.GetInventoryData(%s, %s, %s, %s, %s)", detailOptionData, inventorySeqNo, prevPriceInfo, outbuondPrice, addPrice);
            executeJavascriptFunction(javascriptFunction);
        }

        @Override
        public void checkQty(int num) {
            // The answer comes back under code 96 and reaches returnResult, which passes it to
            // setQtyCurrentCount on the current OptionView.
            executeJavascriptForReturnValue(96, String.format("Common.Qty.CheckQty(%d)", num));
        }

        @Override
        public void checkOption(String checkCount) {
            // Code 93 is answered in returnResultForBool, which forwards the boolean to the
            // OptionView's check listener on the UI thread.
            executeJavascriptForReturnBool(93, String.format("Common.Inventory.CheckOption(%s)", checkCount));
        }

        @Override
        public void checkInventory(String inventorySeqNo) {
            // Shares code 93 with checkOption, so one listener receives the answer to either
            // check.
            executeJavascriptForReturnBool(93, String.format("Common.Inventory.CheckInventory(%s)", inventorySeqNo));
        }

        @Override
        public void addMultiOption(String trimQty, String couponChk, String paramInvanSeqNo, String invenInfoName, String invenInfoValue, String invenInfoText,
                                   String invenInfoPrice, String selInfoName, String selInfoValue, String selInfoPrice, String selInfoText, String selNoT, String selNameT, String selValueT) {
            // The fourteen arguments are inserted as raw script text. A true answer under code 94
            // resets the option view, shows a confirmation toast and fetches fresh data with code
            // 95.
            executeJavascriptForReturnBool(94, String.format("AddMultiOption(%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s)", trimQty, couponChk, paramInvanSeqNo, invenInfoName, invenInfoValue, invenInfoText, invenInfoPrice, selInfoName, selInfoValue, selInfoPrice, selInfoText, selNoT, selNameT, selValueT));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qstyle_activity_webactivity);

        mLoadUrl = getIntent().getStringExtra("url");
        // With no URL the activity finishes before any widget is looked up, so every view field
        // stays null.
        if (TextUtils.isEmpty(mLoadUrl)) {
            finish();
        } else {
            // Creates the cookie sync manager for the application context before the WebView is
            // set up.
            CookieSyncManager.createInstance(getApplicationContext());

            // initWidgets must run before initWebSettings, because initWebSettings reads
            // mTopView's progress bar and starts the load whose callbacks use the widgets.
            initIcons();
            initWidgets();
            initWebSettings();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume. The callback ignores its result string and re-reads the list from
        // TodayViewDataManager, which it assumes the holder call has refreshed.
        CommWebviewHoler.getTodaysViewGoodsList(getApplicationContext(), new CommWebviewHoler.DataReceivedListener() {
            @Override
            public void onReceived(String result) {
                TodayGoodsData list = TodayViewDataManager.getInstance(getApplicationContext()).getItemList();
                // Guards against the callback arriving when the side menu was never set up, for
                // example after onCreate finished early.
                if (mRightSideMenu != null)
                    mRightSideMenu.setData(list);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: an open goods drawer is closed first, then an
        // expanded option drawer is collapsed, and only after that does the page navigate back.
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        } else if (mOptionView.isShow && mOptionDrawer.isExpanded()) {
            mOptionDrawer.closeDrawer();
        } else {
            // Hides the option panel before leaving so its flag and the drawer lock mode are reset
            // even when the activity stays open after a WebView back step.
            if (mOptionView.isShow) {
                hideOptionView();
            }
            webActivityBack();
        }
    }

    private void initIcons() {
        // These keys match the list types that setNextListViewType cycles through by default.
        mRightListTypeButtonIconMap = new HashMap<String, Integer>();
        mRightListTypeButtonIconMap.put("list", R.drawable.qstyle_navi_viewtype_l);
        mRightListTypeButtonIconMap.put("gallery", R.drawable.qstyle_navi_viewtype_g);
        mRightListTypeButtonIconMap.put("qplay", R.drawable.qstyle_navi_viewtype_b);
    }

    private void initWebSettings() {
        // The request headers come from getWebHeaderInfoData and are handed to the base class
        // along with the WebView.
        setWebView((WebView) findViewById(R.id.webview), getWebHeaderInfoData(getApplicationContext()));

        // Replaces page alerts with a native dialog. The dialog is attached to the registered
        // child activity when there is one, otherwise to this activity.
        QooWebChromeClient chromeClient = new QooWebChromeClient(this) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Context context = StyleWebActivity.this;
                if (CommApplication.getChildActivity() != null)
                    context = CommApplication.getChildActivity();

                new AlertDialog.Builder(context).setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // confirm() releases the page's blocked alert call.
                                        // Because the dialog cannot be cancelled, the OK button is
                                        // the only way to release it.
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
                // Returning true tells the WebView the alert was handled, so it does not show its
                // own.
                return true;
            }
        };
        chromeClient.setProgressBar(mTopView.getHeaderProgress());
        setWebChromeClient(chromeClient);

        setCustomUserAgent(AppUtils.getCustomUserAgent(getApplicationContext()));
        // Loads with history cleared, so back navigation cannot return past the first page of this
        // activity.
        webviewLoadUrlWithClearHistory(mLoadUrl);
    }


    private void initWidgets() {
        mDrawerLayout = (QDrawerLayout) findViewById(R.id.drawer_layout);
        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        // Seeds the side menu with cached data at creation. onResume and syncTodaysView refresh it
        // later.
        mRightSideMenu.setData(TodayViewDataManager.getInstance(getApplicationContext()).getItemList());
        mRightSideMenu.setDrawerLayout(mDrawerLayout);

        findViewById(R.id.todaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });

        mErrorView = (NetworkErrorView) findViewById(R.id.errorView);
        mTopView = (CommWebTitleView) findViewById(R.id.header_layout);
        mBottomNavigation = (BottomNavigationView) findViewById(R.id.bottomNavigation);
        // Back uses the same path as the hardware back key. Forward has no action here.
        mBottomNavigation.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                webActivityBack();
            }

            @Override
            public void goFoward() {
            }

            @Override
            public void moveScroll() {
                webviewMoveToScrollTop();
            }
        });

        mErrorView.setRefreshButtonCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying reloads the activity's starting URL, not the page that failed, and then
                // hides the error view.
                webviewLoadUrl(mLoadUrl);
                mErrorView.setVisibility(View.GONE);
            }
        });

        mTopView.getTitleMiniShopButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMiniShopTitle();
            }
        });

        mTopView.getTitleTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMiniShopTitle();
            }
        });

        mTopView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP together with SINGLE_TOP returns to an existing main activity,
                // dropping the activities above it instead of stacking a new one.
                Intent mainIntent = new Intent(getApplicationContext(), StyleMainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mainIntent);
            }
        });

        mTopView.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRightButton();
            }
        });

        mTopView.getRightListTypeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In review mode the button swaps two pairs. With review type "feedback" it sets
                // list type "list" and review type "review"; with "review" it sets "gallery" and
                // "feedback". The icon then shows the new current type.
                if (!TextUtils.isEmpty(getReviewCurrentListViewType())) {
                    if (getReviewCurrentListViewType().equals("feedback")) {
                        setCurrentListViewType("list");
                        setReviewCurrentListViewType("review");
                    } else if (getReviewCurrentListViewType().equals("review")) {
                        setCurrentListViewType("gallery");
                        setReviewCurrentListViewType("feedback");
                    }
                    mTopView.getRightListTypeButton().setBackgroundResource(getListViewTypeIconResID(getCurrentListViewType()));
                } else {
                    // Outside review mode the type moves one step along the map, and the icon
                    // shows the step after that. For example, with the default map and current
                    // "list", the type becomes "gallery" and the icon is the "qplay" one.
                    setCurrentListViewType(mRightListTypeMap.get(getCurrentListViewType()));
                    mTopView.getRightListTypeButton().setBackgroundResource(getListViewTypeIconResID(mRightListTypeMap.get(getCurrentListViewType())));
                }

                // The stored page function is run after the native state changes, so the page can
                // switch its own layout to match.
                executeJavascriptFunction(getExecuteFunctionJsForRightListChange());
            }
        });

        mTopView.getRightMiniShopButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRightSeeTodayButton();
            }
        });

        mTopView.getRightCartSelectButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored selection and its icon first, then calls the base handler so it
                // sees the new state.
                if (mTopView.isCartSelected()) {
                    mTopView.getRightCartSelectButton().setBackgroundResource(R.drawable.shopping_cart_all_off);
                    mTopView.setCartSelected(false);
                } else {
                    mTopView.getRightCartSelectButton().setBackgroundResource(R.drawable.shopping_cart_all_on);
                    mTopView.setCartSelected(true);
                }
                onClickRightCartSelectButton();
            }
        });

        mTopView.setOnRightCategoryButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built once and reused. Its item handler reads categoryInfo when an
                // item is clicked, so it always uses the latest category answer.
                if (mCategoryPopup == null) {
                    mCategoryPopup = new CategoryPopup(getApplicationContext()) {
                        @Override
                        public void onItemClickAction(int position) {
                            // The first row (position 0) is the group. Only group codes 1 to 6 and
                            // 10 open a list; any other code returns without doing anything. For
                            // example, group code "3" gives position 2, and "10" becomes 7 and
                            // then 6.
                            Integer[] contentsGroupNumberList = {1, 2, 3, 4, 5, 6, 10};
                            List<Integer> groupNumbers = Arrays.asList(contentsGroupNumberList);
                            int groupPosition = -1;
                            // Rows other than the group keep groupPosition at -1 and pass straight
                            // to the category list screen.
                            if (position == 0) {
                                groupPosition = Integer.parseInt(categoryInfo.getGroup_cd());
                                if (!groupNumbers.contains(groupPosition)) {
                                    return;
                                }

                                // group 10 takes slot 7, then the group code becomes a zero-based position
                                if (groupPosition == 10) {
                                    groupPosition = 7;
                                }
                                groupPosition -= 1;
                            }
                            Intent goodsListIntent = new Intent(getApplicationContext(), SearchCategoryActivity.class);
                            goodsListIntent.putExtra("type", 1);
                            goodsListIntent.putExtra("title", mCategoryPopup.getSubTitleText());
                            // Codes and names are taken for the clicked row, using the same
                            // positions that setCategoryList added.
                            goodsListIntent.putExtra("codes", categoryInfo.getCategoryCodes(position));
                            goodsListIntent.putExtra("names", categoryInfo.getCategoryNames(position));
                            goodsListIntent.putExtra("searchStr", "");
                            goodsListIntent.putExtra("groupPosition", groupPosition);
                            startActivity(goodsListIntent);
                        }

                        @Override
                        public void onSearchAction(String searchString) {
                            // An empty search string is ignored, so no keyword screen opens.
                            if (!TextUtils.isEmpty(searchString)) {
                                Intent goodsListIntent = new Intent(getApplicationContext(), SearchKeywordActivity.class);
                                goodsListIntent.putExtra("keyword", searchString);
                                startActivity(goodsListIntent);
                            }
                        }
                    };
                }

                // Places the popup under the header, with its right edge 10dp in from the header's
                // right edge and 10dp below it.
                mCategoryPopup.showAsDropDown(mTopView, mTopView.getWidth() - mCategoryPopup.getWidth() - AppUtils.dipToPx(getApplicationContext(), 10f), AppUtils.dipToPx(getApplicationContext(), 10f));

                mCategoryPopup.invisibleHistoryText();
                mCategoryPopup.setTitleText(getString(R.string.shopping_category_info));
                mCategoryPopup.setMidTitleText(getString(R.string.shopping_see_other_category));

                // Before code 102 has been answered, the popup opens with only its titles and no
                // category rows.
                if (categoryInfo != null)
                    setCategoryList();
            }
        });


        mOptionDrawer = (SlidingDrawer) findViewById(R.id.optionSlidingDrawer);
        mOptionDrawerHandle = (Button) mOptionDrawer.findViewById(R.id.handle);
        mOptionDrawer.setOnDrawerStateListener(new SlidingDrawer.OnDrawerStateListener() {
            @Override
            public void onDrawerOpened() {
                // Opening the drawer requests fresh option data under code 95, which returnResult
                // applies to the quantity view of this activity and of a goods-detail child.
                executeJavascriptForReturnValue(95, "Common.GetInitData()");
                mOptionDrawerHandle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_op_bullet_close, 0);
                // The bottom bar is moved with 0f when the drawer opens and back with 1f when it
                // closes.
                mBottomNavigation.smoothSlideTop(0f);
                findViewById(R.id.todaysView).setVisibility(View.GONE);
            }

            @Override
            public void onDrawerClosed() {
                mOptionView.hideKeyboard();
                mOptionDrawerHandle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_op_bullet_open, 0);
                mBottomNavigation.smoothSlideTop(1f);
                // The goods button returns after the drawer closes, except on goods-detail pages,
                // where it stays hidden.
                if (!CommQWebViewUtils.isGoodsDetailsWebView(mLoadUrl)) {
                    findViewById(R.id.todaysView).setVisibility(View.VISIBLE);
                }

                // hideOptionView only clears the flag when the drawer is expanded. The drawer and
                // mini button are then hidden here, once the close animation has ended.
                if (!mOptionView.isShow) {
                    mOptionDrawer.setVisibility(View.GONE);
                    mMiniOptionBtn.setVisibility(View.GONE);
                }
            }
        });
        mOptionView = (OptionView) findViewById(R.id.optionView);
        mMiniOptionBtn = (MiniOptionControlButton) findViewById(R.id.miniOptionButton);
        mMiniOptionBtn.setButtonClickListener(new MiniOptionControlButton.ButtonClickListener() {
            @Override
            public void detailButtonClick() {
                startGoodsDetailView();
            }

            @Override
            public void topButtonClick() {
                // If the page has no Common.GoTop the expression evaluates to "moveTop", and
                // returnResult code 101 then scrolls the WebView natively.
                String javascriptFunction = "( window.Common && window.Common.GoTop ? Common.GoTop() : 'moveTop' )";
                executeJavascriptForReturnValue(101, javascriptFunction);
            }
        });
        // A child showing goods details uses the parent's executor, so option scripts act on the
        // parent page, and its mini "detail" button is hidden. The cast assumes the parent is also
        // a StyleWebActivity.
        if (existsParent() && CommQWebViewUtils.isGoodsDetailsWebView(mLoadUrl)) {
            StyleWebActivity parent = (StyleWebActivity) getParentActivity();
            // Reads the parent's private field, which Java allows here because both are the same
            // class.
            mOptionView.setJavascriptExecutor(parent.jsExecutorForOption);

            View btn = mMiniOptionBtn.findViewById(R.id.mini_detail_btn);
            btn.setVisibility(View.GONE);

        } else {
            mOptionView.setJavascriptExecutor(jsExecutorForOption);

        }
    }

    /**
     * Removes the query string before matching. For example, "…/List.aspx?p=2" becomes
     * "…/List.aspx". If the part before "?" is empty, the full string is kept.
     */
    private void setTodaysViewVisibility(String currentUrl) {
        if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("?")) {
            String[] array = currentUrl.trim().split("[?]");
            if (!TextUtils.isEmpty(array[0])) {
                currentUrl = array[0];
            }
        }
        String[] visibleUrlArray = getResources().getStringArray(R.array.items_todaysview_url);
        // The defaults are a locked drawer and a hidden button. Any case-insensitive substring
        // match against the resource list unlocks the drawer and shows the button, and the first
        // match ends the loop.
        mDrawerLayout.setDrawerLockMode(QDrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        findViewById(R.id.todaysView).setVisibility(View.GONE);
        for (String item : visibleUrlArray) {
            if (currentUrl.toLowerCase().indexOf(item.toLowerCase()) > -1) {
                mDrawerLayout.setDrawerLockMode(QDrawerLayout.LOCK_MODE_UNLOCKED);
                findViewById(R.id.todaysView).setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    public SlidingDrawer getOptionDrawer() {
        return mOptionDrawer;
    }

    private void startGoodsDetailView() {
        // The goods code comes from the value stored under code 100. The URL always uses http and
        // the site host from AppInitializer.
        String rootUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Goods/GoodsDetailOriginal.aspx?gd_no=" + mOptionView.getOptionViewDataManager().getCurrentPageGoodsCode();
        Intent goodsDetailIntent = new Intent(getApplicationContext(), StyleWebActivity.class);
        goodsDetailIntent.putExtra("url", rootUrl);
        startActivity(goodsDetailIntent);
    }

    private void setCategoryList() {
        // Adds four rows in fixed order (group, then the first, second and third category levels).
        // onItemClickAction treats position 0 as the group row.
        ArrayList<CategorySearchResult> categoryList = new ArrayList<CategorySearchResult>();

        // Each label is looked up in the "CategoryMultiLang" cache by code, with the server-sent
        // name passed along with it.
        String groupName = getCategoryMultiLang(categoryInfo.getGroup_cd(), categoryInfo.getGroup_nm());
        String fistCategory = getCategoryMultiLang(categoryInfo.getGdlc_cd(), categoryInfo.getGdlc_nm());
        String secondCategory = getCategoryMultiLang(categoryInfo.getGdmc_cd(), categoryInfo.getGdmc_nm());
        String thirdCategory = getCategoryMultiLang(categoryInfo.getGdsc_cd(), categoryInfo.getGdsc_nm());

        categoryList.add(new CategorySearchResult(groupName, categoryInfo.getGroup_cd()));
        categoryList.add(new CategorySearchResult(fistCategory, categoryInfo.getGdlc_cd()));
        categoryList.add(new CategorySearchResult(secondCategory, categoryInfo.getGdmc_cd()));
        categoryList.add(new CategorySearchResult(thirdCategory, categoryInfo.getGdsc_cd()));

        mCategoryPopup.initDatas("", categoryList, null, "");
    }

    private String getCategoryMultiLang(String code, String name) {
        return ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", code, name);
    }

    private int getListViewTypeIconResID(String listType) {
        // Returns 0 when the map is missing, does not hold exactly three entries, or has no entry
        // for the type. For example, "qplay" gives the viewtype_b drawable.
        // setBackgroundResource(0) removes the button's background.
        return (mRightListTypeButtonIconMap != null && mRightListTypeButtonIconMap.size() == 3) && (mRightListTypeButtonIconMap.get(listType) != null) ? mRightListTypeButtonIconMap.get(listType) : 0;
    }


    @Override
    public void facebookLogin() {
        // One FacebookLogin instance is reused across calls. On success the user fields are sent
        // to the page through the base class.
        if (fbLogin == null) {
            fbLogin = new FacebookLogin(this, new FacebookLogin.LoginCompleteListener() {
                @Override
                public void onLoginComplete(String userId, final String userEmail, String userName, String userGender) {
                    sendFacebookLoginInfoToWeb(userId, userEmail, userName, userGender);
                }
            });
        }
        fbLogin.login();
    }

    @Override
    public void openPopup(String url, String windowName, String windowOpt) {
    }

    @Override
    public void pushPage(String targetUrl) {
        // Each pushed URL opens in a new instance of this activity, not in the current WebView.
        Intent webIntent = new Intent(getApplicationContext(), StyleWebActivity.class);
        webIntent.putExtra("url", targetUrl);
        startActivity(webIntent);
    }


    @Override
    public void showOptionView() {
        // isShow is read by onBackPressed, by the drawer close callback and by returnResult code
        // 97 to decide what to show or hide.
        mOptionView.isShow = true;
        // Calls the page's InitFocus when it exists, otherwise blurs the focused element so no
        // page input keeps focus under the panel.
        executeJavascriptFunction("javascript: (Common.InitFocus ? Common.InitFocus() : document.activeElement.blur())");
        mOptionDrawer.setVisibility(View.VISIBLE);
        mMiniOptionBtn.setVisibility(View.VISIBLE);
        // Locks the goods drawer closed while the option panel is visible. hideOptionView unlocks
        // it again.
        mDrawerLayout.setDrawerLockMode(QDrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void hideOptionView() {
        mOptionView.isShow = false;
        // When the drawer is expanded, hiding the views is left to onDrawerClosed, which sees
        // isShow set to false.
        if (mOptionDrawer.isExpanded()) {
            mOptionDrawer.closeDrawer();
        } else {
            mOptionDrawer.setVisibility(View.GONE);
            mMiniOptionBtn.setVisibility(View.GONE);
        }
        mDrawerLayout.setDrawerLockMode(QDrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void getInventoryInfo(String jsonResultString) {
        // Inventory data goes to the goods-detail child's panel when there is one, and is ignored
        // until that panel has received its option data.
        OptionView optionView = getCurrentActivity().mOptionView;
        if (optionView.getOptionViewDataManager().getOptionViewData() != null) {
            optionView.getOptionViewDataManager().setNextOptionInventoryData(jsonResultString);
            optionView.setNextOneDetailOptionList();
        }
    }

    @Override
    public void showTodaysViewList() {
        mDrawerLayout.openDrawer(Gravity.END);
    }

    @Override
    public void hideTodaysViewList() {
        mDrawerLayout.closeDrawer(Gravity.END);
    }

    @Override
    public void initTitle(String text, float size, boolean isTextwidth) {
        mTopView.getTitleTextView().setText(text);
        mTopView.getTitleTextView().setTextSize(size);
        mTopView.getTitleTextView().setGravity(Gravity.CENTER);
    }

    @Override
    public void initTitle(String text) {
        // On goods-detail pages the title goes into the mini-shop button, the category button is
        // shown and the other right-side buttons are hidden. Other pages use the plain title text.
        if (isGoodsDetailWebURL(webviewGetUrl())) {
            mTopView.getTitleTextView().setText("");
            mTopView.getTitleMiniShopButton().setText("");
            mTopView.getTitleTextView().setVisibility(View.GONE);
            mTopView.getTitleMiniShopButton().setVisibility(View.VISIBLE);
            mTopView.getTitleMiniShopButton().setText(text);
            mTopView.getRightMiniShopButton().setVisibility(View.INVISIBLE);

            mTopView.setCategoryButtonVisiblity(View.VISIBLE);
            mTopView.getRightButton().setVisibility(View.GONE);
            mTopView.getRightListTypeButton().setVisibility(View.GONE);
            mTopView.getRightCartSelectButton().setVisibility(View.GONE);

        } else {
            mTopView.getTitleMiniShopButton().setVisibility(View.GONE);
            mTopView.getRightMiniShopButton().setVisibility(View.GONE);

            mTopView.getTitleTextView().setText(text);
            // A title longer than 22 characters uses 14sp, anything else (including null or empty)
            // uses 18sp. For example, a 30-character title is drawn at 14sp.
            if (!TextUtils.isEmpty(text) && text.length() > 22) {
                mTopView.getTitleTextView().setTextSize(14f);
                mTopView.getTitleTextView().setGravity(Gravity.CENTER);
            } else {
                mTopView.getTitleTextView().setTextSize(18f);
                mTopView.getTitleTextView().setGravity(Gravity.CENTER);
            }
        }
    }

    @Override
    public void initTitle(String text, boolean isTextWidth) {
        mTopView.getTitleTextView().setText(text);
        mTopView.getTitleTextView().setGravity(Gravity.CENTER);
    }

    @Override
    public void showTitle(boolean isShow) {
        if (isShow) {
            mTopView.getTitleTextView().setVisibility(View.VISIBLE);
        } else {
            mTopView.getTitleTextView().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initLeftButton(String btnTitle, String executeFunction) {
        // Stores the page script for the left button through the base class and makes the button
        // visible.
        setExecuteFunctionJsForLeft(executeFunction);
        mTopView.getLeftButton().setVisibility(View.VISIBLE);
    }

    @Override
    public void showLeftButton(boolean isShow) {
        if (isShow) {
            mTopView.getLeftButton().setVisibility(View.VISIBLE);
        } else {
            mTopView.getLeftButton().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initRightButton(String btnTitle, String executeFunction) {
        // The title arrives URL-encoded and is decoded first, so "%20" and "+" both become spaces.
        String text = URLDecoder.decode(btnTitle);
        setButtonTextWithMultiLineCheck(mTopView.getRightButton(), text);
        setExecuteFunctionJsForRight(executeFunction);
    }

    @Override
    public void showRightButton(boolean isShow) {
        if (isShow) {
            mTopView.getRightButton().setVisibility(View.VISIBLE);
        } else {
            mTopView.getRightButton().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void procOpenerFunc(String function, String isClose, String param1, String param2, String param3) {
        // Accepts only a dotted identifier path such as "opener.Page.refresh". Anything with
        // parentheses, spaces or quotes, and a null name, returns without running anything.
        if (function == null || !function.matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*")) {
            return;
        }
        // Each parameter is turned into text with String.valueOf (so null becomes "null") and then
        // into a quoted script string by Gson. For example, a"b becomes "a\"b".
        String openerFunctionScript = String.format("javascript:%s(%s, %s, %s);", function, new Gson().toJson(String.valueOf(param1)), new Gson().toJson(String.valueOf(param2)), new Gson().toJson(String.valueOf(param3)));

        // With a parent, the call runs on the parent's page, and this activity closes when isClose
        // equals "Y" in any case.
        if (existsParent()) {
            executeJavascriptFunctionParent(openerFunctionScript);

            if (isClose.equalsIgnoreCase("Y"))
                finish();
        } else {
            // Without a parent, a non-cancellable dialog explains the error, and OK starts this
            // activity with CLEAR_TOP and SINGLE_TOP.
            new AlertDialog.Builder(this).setCancelable(false)
                    .setMessage(R.string.parent_webview_call_error_text)
                    .setPositiveButton(R.string.ok_text
                            , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent mainIntent = new Intent(StyleWebActivity.this, StyleWebActivity.class);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(mainIntent);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void addCartCnt(int count) {
        addCartCount(count);
    }

    @Override
    public void resetCartCnt(int count) {
        resetCartCount(count);
    }

    @Override
    public void setListViewChangeButton(String viewType, String function) {
        // Clearing the review type makes the list-type button's click handler use the map rather
        // than the review toggle.
        setReviewCurrentListViewType("");
        setExecuteFunctionJsForRightListChange(function);
        setNextListViewType(viewType);
        // The icon shows the type after the current one. For example, "list|gallery" maps each
        // type to the other, sets the current type to list and shows the gallery icon.
        mTopView.getRightListTypeButton().setBackgroundResource(getListViewTypeIconResID(mRightListTypeMap.get(getCurrentListViewType())));
        // The list-type button takes the right button's slot, so the right button is made
        // invisible.
        mTopView.getRightButton().setVisibility(View.INVISIBLE);
        mTopView.getRightListTypeButton().setVisibility(View.VISIBLE);
    }

    @Override
    public void showListViewChangeButton(boolean isShow) {
        if (isShow) {
            mTopView.getRightListTypeButton().setVisibility(View.VISIBLE);
            mTopView.getRightCartSelectButton().setVisibility(View.GONE);
        } else {
            mTopView.getRightListTypeButton().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setReviewListChangeButton(String viewType, String function) {
        setReviewCurrentListViewType(viewType);
        setExecuteFunctionJsForRightListChange(function);
        String nextListType = "";
        // "review" shows the list icon and "feedback" shows the gallery icon. Any other type
        // leaves nextListType empty, which gives icon 0 and no background.
        if (getReviewCurrentListViewType().equals("review")) {
            nextListType = "list";
        } else if (getReviewCurrentListViewType().equals("feedback")) {
            nextListType = "gallery";
        }
        mTopView.getRightListTypeButton().setBackgroundResource(getListViewTypeIconResID(nextListType));
        mTopView.getRightButton().setVisibility(View.INVISIBLE);
        mTopView.getRightListTypeButton().setVisibility(View.VISIBLE);
    }

    @Override
    public void showReviewListChangeButton(boolean isShow) {
        if (isShow) {
            mTopView.getRightListTypeButton().setVisibility(View.VISIBLE);
        } else {
            mTopView.getRightListTypeButton().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void sendProductInfoToAlipay(String out_trade_no, String subject, String body, String total_fee, String notify_url, String return_url) {
        // The order fields are passed unchanged to ProductInfo, and the payment result is sent
        // back to the page through sendAlipayResult.
        ProductInfo productInfo = new ProductInfo(out_trade_no, subject, body, total_fee, notify_url, return_url);
        Alipay alipay = new Alipay(this, new Alipay.PaymentCompleteListener() {
            @Override
            public void onComplete(String resultStatus, String memo, String result) {
                sendAlipayResult(resultStatus, memo, result);
            }
        });
        alipay.initProgress(productInfo);
    }

    @Override
    public void showSelectAllButton(boolean isShow, String function) {
        // Stores the page function that onClickRightCartSelectButton runs, and swaps the right
        // slot to the cart-select button.
        setExecuteFunctionJsForRightCartSelect(function);
        mTopView.getRightButton().setVisibility(View.INVISIBLE);
        mTopView.getRightCartSelectButton().setVisibility(View.VISIBLE);
        mTopView.getRightListTypeButton().setVisibility(View.GONE);

        // Re-applies the stored selection to the icon, so a selection made earlier on the title
        // view survives a new call.
        if (mTopView.isCartSelected()) {
            mTopView.setCartSelected(true);
            mTopView.getRightCartSelectButton().setBackgroundResource(R.drawable.shopping_cart_all_on);
        } else {
            mTopView.setCartSelected(false);
            mTopView.getRightCartSelectButton().setBackgroundResource(R.drawable.shopping_cart_all_off);
        }
    }

    @Override
    public void closePopupWebView() {
        finish();
    }

    @Override
    public void openerControl(String functionScript, String openerFunciton) {
        openerFunciton.replace("self.close();", "");
        // The pattern matches any script containing "self", any single character, then "close";
        // the "()" in the pattern is an empty group, not literal brackets.
        if (functionScript.matches(".*self.close().*")) {
            finish();
        }
    }

    @Override
    public void readyDocument() {
        // Asks goods-detail pages for their category JSON, which returnResult code 102 stores in
        // categoryInfo.
        if (isGoodsDetailWebURL(mLoadUrl)) {
            executeJavascriptForReturnValue(102, "Common.Basic.GetCategory()");
        }
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Hides the progress bar, replaces the page with a blank one and shows the error view,
        // whose retry button reloads mLoadUrl.
        if (mTopView.getHeaderProgress().isShown()) {
            mTopView.getHeaderProgress().setVisibility(View.GONE);
        }
        if (mErrorView != null) {
            webviewLoadWhitePage();
            mErrorView.setVisibility(View.VISIBLE);
        }

        // Reporting errors are caught and printed, so a logging failure does not interrupt the
        // error display.
        try {
            Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : " + description, WebErrorReport.getDetailMsg(getApplicationContext(), errorCode, description, failingUrl), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout() {
    }

    @Override
    public void close() {
    }

    @Override
    public void returnResultForBool(int resultCode, final boolean result) {
        // The target panel is chosen when the call is made. Codes 92 and 93 forward the boolean to
        // the check listener, and code 94 acts only on true. All UI work is posted to the UI
        // thread.
        final OptionView optionView = getCurrentActivity().mOptionView;
        switch (resultCode) {
            case 92:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (optionView.getOptionCheckListener() != null)
                            optionView.getOptionCheckListener().checkResult(result);
                    }
                });
                break;
            case 93:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (optionView.getOptionCheckListener() != null) {
                            optionView.getOptionCheckListener().checkResult(result);
                        }
                    }
                });
                break;
            case 94:
                // A false answer to AddMultiOption leaves the panel unchanged.
                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            optionView.resetView();
                            optionView.showConfirmToast();
                            // Uses code 95 again, so the quantity views refresh from fresh page
                            // data after a successful add.
                            executeJavascriptForReturnValue(95, "Common.GetInitData()");
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void returnResult(int resultCode, final String result) {
        // Codes 97, 95 and 96 post their work to the UI thread and skip empty results. Codes 100,
        // 99, 98, 102 and 103 run on the calling thread.
        final OptionView optionView = getCurrentActivity().mOptionView;
        switch (resultCode) {
            case 97:
                if (!TextUtils.isEmpty(result)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The option view is built from the data only on its first drawing.
                            // Later answers only re-show the panel if it is still flagged as
                            // shown.
                            if (optionView.isFirstDrawing) {
                                optionView.getOptionViewDataManager().setOptionViewData(result);
                                optionView.setOptionView();
                            }
                            if (optionView.isShow)
                                showOptionView();
                        }
                    });
                }
                break;
            case 95:
                if (!TextUtils.isEmpty(result)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StyleWebActivity activity = StyleWebActivity.this;

                            // Always updates this activity's panel, and also the child's panel
                            // when the child shows a goods-detail page, so both quantity views
                            // match.
                            activity.mOptionView.getOptionViewDataManager().setQtySelectedOptionData(result);
                            activity.mOptionView.setQtyView();

                            StyleWebActivity subActivity = (StyleWebActivity) CommApplication.getChildActivity();
                            if (subActivity != null && CommQWebViewUtils.isGoodsDetailsWebView(subActivity.mCurrentUrl)) {
                                subActivity.mOptionView.getOptionViewDataManager().setQtySelectedOptionData(result);
                                subActivity.mOptionView.setQtyView();
                            }
                        }
                    });
                }
                break;
            case 96:
                if (!TextUtils.isEmpty(result)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            optionView.setQtyCurrentCount(result);
                        }
                    });
                }
                break;
            case 100: {
                // The goods code is added to the recently viewed list and kept as the current
                // page's code, which startGoodsDetailView uses. This case uses this activity's
                // panel, not getCurrentActivity.
                TodayViewDataManager.getInstance(getApplicationContext()).addGoodsCode(result);
                mOptionView.getOptionViewDataManager().setCurrentPageGoodsCode(result);
                break;
            }
            case 101: {
                // Only the literal "moveTop" triggers the native scroll. Any other answer means
                // the page's own GoTop ran.
                if (!TextUtils.isEmpty(result) && result.equals("moveTop")) {
                    webviewMoveToScrollTop();
                }
                break;
            }
            case 99: {
                try {
                    // Expects "width,height", for example "360,1200", which sets the size to 360
                    // by 1200. Bad or missing parts hide the WebView instead.
                    String[] results = result.split(",");
                    int windowWidth = Integer.parseInt(results[0]);
                    int newHeight = Integer.parseInt(results[1]);
                    setWebViewSize(windowWidth, newHeight);

                } catch (Exception e) {
                    e.printStackTrace();
                    findViewById(R.id.webview).setVisibility(View.GONE);
                }
                break;
            }
            case 98: {
                if (!TextUtils.isEmpty(result)) {
                    TodayViewDataManager.getInstance(getApplicationContext()).putData(result);
                }
                break;
            }
            case 102:
                Gson gson = new Gson();
                // If the JSON is empty or has no group code, the category button is hidden. An
                // earlier value in categoryInfo is replaced either way.
                categoryInfo = gson.fromJson(result, ProductCategoryInfo.class);

                if (categoryInfo == null || TextUtils.isEmpty(categoryInfo.getGroup_cd()))
                    mTopView.setCategoryButtonVisiblity(View.GONE);
                break;
            case 103: {
                // Stores the Base64 form of the raw result only when a login key exists; otherwise
                // the result is dropped.
                String keyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
                if (!TextUtils.isEmpty(keyValue)) {
                    byte[] encodeByte = Base64.encode(result.getBytes(), Base64.DEFAULT);
                    String loginInfo = new String(encodeByte);
                    PreferenceLoginManager.getInstance(getApplicationContext()).setLoginInfoValue(loginInfo, true);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void openPopupWebView(String url, String isMobileGo, String showTopMenuYn) {
        // A host containing the literal in the check loads in this WebView. Any other host opens a
        // new instance and stops loading here. A malformed URL is only logged.
        try {
            URL u = new URL(url);
            if (u.getHost().toLowerCase().contains("qq.com")) {
                webviewStopLoading();
                webviewLoadUrl(url);
            } else {
                startWebActivity(url);
                webviewStopLoading();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pageFinishedLogOut(String url) {
        // Matches the logout path in lower case anywhere in the URL; each "." in the pattern
        // matches any character. On a match it logs out the Facebook session if one exists, clears
        // the cart count and stored login values, and closes.
        String s = url.toLowerCase();
        String compUrl = "/gmkt.inc/Mobile/Login/Logout.aspx";
        compUrl = compUrl.toLowerCase();

        if (s.matches(".*" + compUrl + ".*")) {
            if (fbLogin != null) {
                fbLogin.logout();
            }

            resetCartCount(0);
            setLoginKeyValue("", false);
            PreferenceLoginManager.getInstance(getApplicationContext()).setLoginInfoValue("", false);

            finish();
        }
    }

    @Override
    public void goodsDetailWebUrl(String newUrl, boolean isFinal) {
        // A final URL replaces the current page, and any other URL opens in a new instance.
        if (isFinal)
            webviewLoadUrl(newUrl);
        else
            startWebActivity(newUrl);
    }

    @Override
    public String getIframeId() {
        return null;
    }

    @Override
    public void openTab(String url, String windowName) {

    }

    @Override
    public void isGoodsDetailsWebView(boolean isGoodsDetailsWebView) {
        // On a goods-detail page the progress bar is hidden. A child whose panel has not been
        // drawn asks the parent's page for option data under code 97, which returnResult applies
        // to the panel chosen by getCurrentActivity.
        if (isGoodsDetailsWebView) {
            mTopView.getHeaderProgress().setVisibility(View.GONE);
            if (existsParent() && mOptionView.isFirstDrawing)
                evaluateJavascriptForReturnValueForParent(97, "( window.Common ? Common.GetInitData() : null )");
        }
    }

    @Override
    public void isGoodsUrl(boolean isGoodsDetailsUrl) {
        if (isGoodsDetailsUrl) {
            // Reads the hidden gd_no field through jQuery and returns it under code 100. The first
            // drawing also requests the option data under code 97.
            executeJavascriptForReturnValue(100, "$('#gd_no').val();");
            if (mOptionView.isFirstDrawing)
                executeJavascriptForReturnValue(97, "( window.Common ? Common.GetInitData() : null )");
        }
    }

    @Override
    public void syncTodaysView(String goodsCode) {
        // Refreshes the side menu the same way onResume does. The goodsCode argument is not used
        // here.
        CommWebviewHoler.getTodaysViewGoodsList(getApplicationContext(), new CommWebviewHoler.DataReceivedListener() {
            @Override
            public void onReceived(String result) {
                TodayGoodsData list = TodayViewDataManager.getInstance(getApplicationContext()).getItemList();
                if (mRightSideMenu != null)
                    mRightSideMenu.setData(list);
            }
        });
    }

    @Override
    public void startWebBrowserWithLogin(String url) {
        // With a stored login key the URL is opened through the mobile API login; otherwise the
        // external browser is opened directly.
        String keyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
        if (keyValue != null && !keyValue.equals("")) {
            requestMobileAPIForKeyValueLogin(url);
        } else {
            goMobileWebBrowserApp(url);
        }
    }

    @Override
    protected void refreshRootUrl() {
        // Clears history and resets the stored JS functions before reloading, so back navigation
        // and old button scripts do not carry over to the new load.
        webviewClearHistory();
        initJsExecuteFunctions();

        webviewLoadUrl(mLoadUrl);
    }

    @Override
    protected void shouldOverrideUrlLoadingForUi(WebView view, String url) {
        QLog.i("StyleWebActivity", "shouldOverrideUrlLoadingForUi : " + url);
        // Hides the category button, right button and goods button when navigation starts.
        // onPageFinishedForUi decides again whether the goods button is shown.
        mTopView.setCategoryButtonVisiblity(View.GONE);
        mTopView.getRightButton().setVisibility(View.GONE);
        findViewById(R.id.todaysView).setVisibility(View.GONE);
    }

    @Override
    protected void onPageStartedForUi(WebView view, String url, Bitmap favicon) {
        // The progress bar shows and the header buttons stay disabled from page start until
        // onPageFinishedForUi enables them again.
        mTopView.getHeaderProgress().setVisibility(View.VISIBLE);
        QLog.i("ShoppingWebActivity", "onPageStartedForUi : " + url);
        findViewById(R.id.todaysView).setVisibility(View.GONE);

        if (mTopView != null)
            mTopView.disableButtons();
    }

    @Override
    protected void onPageFinishedForUi(WebView view, String url) {
        QLog.i("ShoppingWebActivity", "onPageFinishedForUi : " + url);
        mTopView.getHeaderProgress().setVisibility(View.GONE);
        // The URL is recorded only when a page finishes, so back handling and child checks see the
        // last finished page.
        mCurrentUrl = url;
        setTodaysViewVisibility(url);

        if (mTopView != null)
            mTopView.enableButtons();
    }

    protected void goMobileWebBrowserApp(String url) {
        // Hands the URL to any app that can view it. NEW_TASK starts it in its own task.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void setNextListViewType(String listType) {
        mRightListTypeMap = new HashMap<String, String>();
        // A list such as "a|b|c" becomes the cycle a→b, b→c, c→a (the modulo wraps the last entry
        // to the first), and the current type is set to the first entry.
        if (listType.contains("|")) {
            String[] listTypes = listType.split("\\|");
            for (int i = 0; i < listTypes.length; i++) {
                mRightListTypeMap.put(listTypes[i], listTypes[(i + 1) % listTypes.length]);
            }
            setCurrentListViewType(listTypes[0]);
        } else {
            // A single type uses the fixed cycle gallery→qplay→list→gallery, and the current type
            // is set to the given value.
            mRightListTypeMap.put("gallery", "qplay");
            mRightListTypeMap.put("list", "gallery");
            mRightListTypeMap.put("qplay", "list");
            setCurrentListViewType(listType);
        }
    }

    private void webActivityBack() {
        // While the error view is showing, back always closes the activity.
        if (mErrorView.isShown()) {
            finish();
        } else {
            if (mCurrentUrl == null) {
                mCurrentUrl = "";
            }

            // Order-completion and my-page URLs close the activity instead of stepping back
            // through WebView history.
            if (mCurrentUrl.contains("FinalOrder.aspx")
                    || mCurrentUrl.contains("/My/Default.aspx")) {
                finish();
            } else {
                if (webviewCanGoBack()) {
                    webviewGoBack();
                } else {
                    finish();
                }
            }
        }
    }

    private StyleWebActivity getCurrentActivity() {
        // Returns the registered child only when it exists and shows a goods-detail page;
        // otherwise returns this activity. The cast assumes any registered child is a
        // StyleWebActivity.
        StyleWebActivity currentActivity = (StyleWebActivity) CommApplication.getChildActivity();

        if (currentActivity == null
                || !CommQWebViewUtils.isGoodsDetailsWebView(currentActivity.mCurrentUrl)) {
            currentActivity = StyleWebActivity.this;
        }

        return currentActivity;
    }

    private void startWebActivity(String url) {
        // Each URL opened this way gets a new instance, which loads it in onCreate.
        Intent intent = new Intent(getApplicationContext(), StyleWebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
