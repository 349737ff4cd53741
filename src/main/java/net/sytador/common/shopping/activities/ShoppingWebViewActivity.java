/*
 * Shows a shopping web page inside a WebView controller, together with a title bar, a bottom
 * navigation bar, a right-hand "today's view" drawer and a product option panel that talks to the
 * page through JavaScript. The page URL comes from the "url" intent extra and is loaded with its
 * history cleared. Each later URL change decides whether the side drawer is offered. Picking an
 * image runs showSelectImageDialog, then the camera or album, then onActivityResult, which writes
 * a temp JPEG, uploads it and reports the result to a page callback. onPause schedules a delayed
 * WebView pause on a static handler that every instance shares, and onResume cancels it.
 */
package net.sytador.common.shopping.activities;

import net.sytador.common.jsonentity.CategorySearchResult;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.common.ProductCategoryInfo;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.views.BottomNavigationView;
import net.sytador.common.shopping.views.TodaysListView;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.views.CategoryPopup;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.common.views.CommWebTitleView;
import net.sytador.common.views.MiniOptionControlButton;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.views.OptionView;
import net.sytador.common.views.option.SlidingDrawer;
import net.sytador.common.web.CommQWebViewUtils;
import net.sytador.common.web.CommWebViewController;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

@Deprecated
public class ShoppingWebViewActivity extends EventBusActivity {
    /**
     * Static, so one handler serves every instance. It is created once, when the class is loaded,
     * and receives the delayed pause messages posted by stopRunningWebviewTimer.
     */
    public static Handler sWebViewTimerHandler = null;
    static {
        if (sWebViewTimerHandler == null) {
            sWebViewTimerHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Only WEBVIEW_TIMER_PAUSE messages carrying a WebView are handled; any other
                    // message is ignored.
                    if (msg.what == WEBVIEW_TIMER_PAUSE) {
                        if (msg.obj != null && msg.obj instanceof WebView) {
                            try {
                                // WebView.onPause is called by reflection and then pauseTimers,
                                // which pauses the JavaScript timers of all WebViews in the
                                // process, not just this one. Any exception is swallowed, so a
                                // failed pause leaves the page running.
                                Method pauseTimersMethod = android.webkit.WebView.class.getMethod("onPause");
                                pauseTimersMethod.invoke((WebView) msg.obj, (Object[]) null);
                                ((WebView) msg.obj).pauseTimers();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            };
        }
    }

    /**
     * Request code for a popup WebView started for a result; onActivityResult uses it to run the
     * opener script that the popup sends back.
     */
    public static final int INTENT_START_POPUP_WEBVIEW = 0x01;
    public static final int WEBVIEW_TIMER_PAUSE = 0x1869F;
    /**
     * Intent extra key holding the JavaScript that a finished popup asks this page to execute.
     */
    public static final String INTENT_MESSAGE_OPENER_FUNCTION_SCRIPT = "openerScript";

    /**
     * Request codes for the two image sources offered by showSelectImageDialog, matched in
     * onActivityResult.
     */
    private static final int PICK_FROM_CAMERA = 10;
    private static final int PICK_FROM_ALBUM = 11;

    /**
     * Static and saved in onSaveInstanceState, so the camera output target survives the activity
     * being recreated while the camera app is in front. It always points at the single temp file
     * from getReviewTempImageFile.
     */
    private static Uri mImageCaptureUri;
    private String mLoadUrl;

    private DrawerLayout mDrawerLayout;
    private BottomNavigationView mBottomView;
    private CommWebViewController mWebController;
    private NetworkErrorView mErrorView;
    private CommWebTitleView mTopView;
    private BroadcastReceiver closeActivityReceiver;

    /**
     * Taken from CommApplication once, in onCreate; used to send option and opener JavaScript to
     * the page that opened this one.
     */
    private Activity parentActivity;
    private CategoryPopup mCategoryPopup;
    /**
     * Filled by webDocumentReadyForCategory from page JSON and read by the category popup; it
     * stays null until the page reports its category.
     */
    private ProductCategoryInfo categoryInfo;

    private TodaysListView mRightSideMenu;
    private SlidingDrawer mOptionDrawer;
    private Button mOptionDrawerHandle;
    private OptionView mOptionView;
    private MiniOptionControlButton mMiniOptionBtn;

    /**
     * Removes this activity from CommApplication's stack and adds it again when it is reused for a
     * new intent. The page itself is not reloaded.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CommApplication.removeStack(this);
        CommApplication.addStack(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shopping_activity_webviewactivity);

        CommApplication.addStack(this);
        parentActivity = CommApplication.getParentActivity();

        // Restores the camera target after recreation, so a photo taken before the process was
        // killed can still be uploaded.
        if (savedInstanceState != null) {
            mImageCaptureUri = savedInstanceState.getParcelable("mImageCaptureUri");
        }

        mLoadUrl = getIntent().getStringExtra("url");

        // Without a URL there is nothing to show, so the activity closes before any view is set
        // up. Because of this, onDestroy must tolerate a null mWebController.
        if (mLoadUrl == null || TextUtils.isEmpty(mLoadUrl)) {
            finish();
            return;
        }

        // Must run before onResume, which calls CookieSyncManager.getInstance; getInstance fails
        // if createInstance was never called.
        CookieSyncManager.createInstance(getApplicationContext());

        initSideMenu();

        init();

        // Runs after init because the option drawer listeners use mWebController and mBottomView,
        // which init assigns.
        initGoodsDetail();
    }

    private void initSideMenu() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // A transparent scrim keeps the page visible behind the open drawer.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);

        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        // Starts the drawer with the cached list; onResume then asks for fresh data and replaces
        // it.
        mRightSideMenu.setData(TodayViewDataManager.getInstance(getApplicationContext()).getItemList());
        mRightSideMenu.setDrawerLayout(mDrawerLayout);
        findViewById(R.id.todaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });

    }

    @Override
    public void onEvent(QshoppingEventObj event) {
        super.onEvent(event);
    }

    private void setTodaysView() {
        setTodaysViewVisibility(mLoadUrl);
    }

    private void init() {
        mTopView = (CommWebTitleView) findViewById(R.id.header_layout);
        mWebController = (CommWebViewController) findViewById(R.id.webview_controller_layout);
        // The title view is attached before initWebView, so the controller can update the title
        // from its first page load.
        mWebController.setTopTitleView(mTopView);
        mWebController.initWebView(null);

        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {

            @Override
            public void moveScroll() {
                if (mWebController.getWebview() != null) {
                    mWebController.getWebview().scrollTo(0, 0);
                }
            }

            @Override
            public void goBack() {
                webBack();
            }

            @Override
            public void refresh() {
                if (mWebController.getWebview() != null) {
                    mWebController.getWebview().reload();
                }

                // A reload restarts the page, so option selections shown in the panel are reset
                // and the panel hidden to stay in step with it.
                if (mOptionView.isShow) {
                    mOptionView.resetView();
                    hideOptionView();
                }
            }
        });

        // History is cleared, so back navigation never returns to pages loaded before this root
        // URL.
        loadRootViewWebURL(mLoadUrl);

        mErrorView = (NetworkErrorView) findViewById(R.id.errorView);
        mWebController.setErrorView(mErrorView);
        // Each URL change re-checks whether the today's-view drawer should be available on the new
        // page.
        mWebController.setOnUrlChangedListener(new CommWebViewController.UrlChangedListerner() {
            @Override
            public void onUrlChanged(String url) {
                setTodaysViewVisibility(url);
            }
        });

        setTodaysView();

        initTopTitleView();

        mErrorView.setRefreshButtonCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the original intent URL, not the page that failed, and then hides the
                // error view.
                mWebController.loadUrl(mLoadUrl);
                mErrorView.setVisibility(View.GONE);
            }
        });
    }

    private void initGoodsDetail() {
        mOptionDrawer = (SlidingDrawer) findViewById(R.id.optionSlidingDrawer);
        mOptionDrawerHandle = (Button) mOptionDrawer.findViewById(R.id.handle);
        mOptionDrawer.setOnDrawerStateListener(new SlidingDrawer.OnDrawerStateListener() {

            @Override
            public void onDrawerOpened() {
                // Opening the drawer asks the page for its initial option data. The request code
                // and return names tell the controller how to route the answer.
                mWebController.excuteJavascriptForReturnValue(CommWebViewController.GET_QTY_SELECTED_OPTION_INIT_DATA, "Common.GetInitData()", "sytador_return_option", "returnResult");
                mOptionDrawerHandle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_op_bullet_close, 0);
                // The bottom bar slides one way when the drawer opens (0) and back when it closes
                // (1).
                mBottomView.smoothSlideTop(0);
            }

            @Override
            public void onDrawerClosed() {
                mOptionView.hideKeyboard();
                mOptionDrawerHandle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_op_bullet_open, 0);
                mBottomView.smoothSlideTop(1);

                // The drawer and mini button disappear only after the panel has been logically
                // hidden (isShow false). This lets hideOptionView close an expanded drawer first
                // and have this listener finish the hiding.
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
            public void topButtonClick() {
                // Uses the page's Common.GoTop when it exists. Otherwise the expression just
                // evaluates to the string 'moveTop', and the controller receives that under
                // MOVE_PAGE_TOP.
                String executeFunc = "( window.Common && window.Common.GoTop ? Common.GoTop() : 'moveTop' )";
                mWebController.excuteJavascriptForReturnValue(CommWebViewController.MOVE_PAGE_TOP, executeFunc);
            }

            @Override
            public void detailButtonClick() {
                startGoodsDetailView();
            }
        });

        // On a goods detail page opened from a parent, option JavaScript goes to the parent's page
        // instead of this one. The detail button is then hidden, because the detail is already on
        // screen.
        if (parentActivity != null && CommQWebViewUtils.isGoodsDetailsWebView(mLoadUrl)) {
            mOptionView.setJavascriptExecutor(((ShoppingWebViewActivity)parentActivity).jsExecutorForOption);
            mMiniOptionBtn.findViewById(R.id.mini_detail_btn).setVisibility(View.GONE);
        } else {
            mOptionView.setJavascriptExecutor(jsExecutorForOption);
        }
    }

    private void startGoodsDetailView() {
        // Builds an http address on the configured site URL, with the goods code of the page
        // currently shown in the option panel, and opens it in ShoppingWebActivity.
        String rootUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Goods/GoodsDetailOriginal.aspx?gd_no=" + mOptionView.getOptionViewDataManager().getCurrentPageGoodsCode();
        Intent cartIntent = new Intent(getApplicationContext(), ShoppingWebActivity.class);
        cartIntent.putExtra("url", rootUrl);

        startActivity(cartIntent);
    }
    
    /**
     * Each method turns an option panel action into a JavaScript call on this page. String
     * arguments are inserted into the script verbatim, without quoting, so each must already be a
     * valid JavaScript expression; a string value, for example, needs its own quotes.
     */
    private OptionView.JavascriptExecutor jsExecutorForOption = new OptionView.JavascriptExecutor() {
        @Override
        public void sendSelInventoryData(String selIdx, String selInventoryIdx, String selQty, String selNoT, String firstSelValueT) {
            mWebController.executeJavascriptFunction( String.format("javascript:Common.Inventory.GetInventoryData(%s, %s, %s, %s, %s)",
                    selIdx, selInventoryIdx, selQty, selNoT, firstSelValueT) );
        }

        @Override
        public void checkQty(int quantity) {
            // The quantity is formatted with %d, so it is always a plain integer literal. For 3
            // the script is Common.Qty.CheckQty(3).
            mWebController.excuteJavascriptForReturnValue(CommWebViewController.GET_CHECK_QTY, String.format("Common.Qty.CheckQty(%d)", quantity), "sytador_return_option", "returnResult");
        }

        @Override
        public void checkOption(String str) {
            // Boolean-returning checks pass "returnResultForBool", while quantity checks pass
            // "returnResult", to select how the controller reads the answer.
            mWebController.excuteJavascriptForReturnValue(CommWebViewController.GET_CHECK_OPTION, String.format("Common.Option.CheckOption(%s)", str), "sytador_return_option", "returnResultForBool");
        }

        @Override
        public void checkInventory(String str) {
            mWebController.excuteJavascriptForReturnValue(CommWebViewController.GET_CHECK_INVENTORY, String.format("Common.Inventory.CheckInventory(%s)", str), "sytador_return_option", "returnResultForBool");
        }

        @Override
        public void addMultiOption(
                String qty, String couponNo, String invenSeqNo, String invenInfoName, String invenInfoValue
                , String invenInfoText, String invenInfoPrice, String selInfoName, String selInfoValue, String selInfoPrice
                , String selInfoText, String selNoT, String selNameT, String selValueT) {
            // Fourteen arguments fill fourteen %s slots, in the same order as the parameter list;
            // adding a parameter needs a matching slot.
            mWebController.excuteJavascriptForReturnValue(CommWebViewController.GET_ADD_MULTI_OPTION
                    , String.format("AddMultiOption(%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s)", qty, couponNo, invenSeqNo, invenInfoName, invenInfoValue, invenInfoText, invenInfoPrice, selInfoName, selInfoValue, selInfoPrice, selInfoText, selNoT, selNameT, selValueT)
                    , "sytador_return_option", "returnResultForBool");
        }
    };

    private void initTopTitleView() {
        mTopView.getTitleMiniShopButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mWebController.onMiniShopTitleClick(v);
            }
        });
        mTopView.getTitleTextView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mWebController.onMiniShopTitleClick(v);
            }
        });
        mTopView.getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // SINGLE_TOP with CLEAR_TOP returns to an existing main activity and closes
                // everything above it, instead of stacking a new copy.
                Intent mainIntent = new Intent(getApplicationContext(), ShoppingMainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
            }
        });
        mTopView.getRightButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mWebController.onRightButtonClick(v);
            }
        });
        mTopView.getRightListTypeButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mWebController.onRightListChangeButtonClick(v);
            }
        });
        mTopView.getRightMiniShopButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mWebController.onRightSeeTodayButtonClick(v);
            }
        });
        mTopView.getRightCartSelectButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mWebController.onRightCartSelectButtonClick(v);
            }
        });

        mTopView.setOnRightCategoryButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is built once, on the first click, and reused afterwards. Only its
                // titles and list are refreshed on each showing.
                if (mCategoryPopup == null) {
                    mCategoryPopup = new CategoryPopup(getApplicationContext()) {
                        @Override
                        public void onItemClickAction(int position) {
                            // Position 0 is the group entry (see setCategoryList). Only group
                            // codes 1 to 6 and 10 are accepted, and code 10 is renumbered to 7.
                            // For example, code 3 gives groupPosition 2, code 10 gives 6, and code
                            // 8 returns without opening anything.
                            Integer[] inContentsGroupNumberList = {1, 2, 3, 4, 5, 6, 10};
                            List<Integer> integers = Arrays.asList(inContentsGroupNumberList);
                            // For positions other than 0, groupPosition stays -1 in the extras.
                            int groupPosition = -1;
                            if (position == 0) {
                                int group_cd = Integer.parseInt(categoryInfo.getGroup_cd());
                                if (!integers.contains(group_cd)) {
                                    return;
                                }else {
                                    if (group_cd == 10) {
                                        group_cd = 7;
                                    }
                                    groupPosition = group_cd -1;
                                }
                            }

                            Intent goodsListIntent = new Intent(getApplicationContext(), ShoppingSearchCategoryActivity.class);
                            goodsListIntent.putExtra("type", 1);
                            goodsListIntent.putExtra("title", mCategoryPopup.getSubTitleText());
                            goodsListIntent.putExtra("codes", categoryInfo.getCategoryCodes(position));
                            goodsListIntent.putExtra("names", categoryInfo.getCategoryNames(position));
                            // Category browsing starts with an empty search string; the list is
                            // chosen by codes and names for the clicked position.
                            goodsListIntent.putExtra("searchStr", "");
                            goodsListIntent.putExtra("groupPosition", groupPosition);
                            startActivity(goodsListIntent);
                        }

                        @Override
                        public void onSearchAction(String keyword) {
                            // Empty keywords are ignored, so no search screen opens.
                            if (!TextUtils.isEmpty(keyword)) {
                                Intent goodsListIntent = new Intent(getApplicationContext(), ShoppingSearchKeywordActivity.class);
                                goodsListIntent.putExtra("keyword", keyword);
                                startActivity(goodsListIntent);
                            }
                        }
                    };
                }

                // Right-aligns the popup under the header with a 10 dip margin on both axes. For a
                // 1080 px header, a 600 px popup and a 30 px margin, the x offset is 1080 - 600 -
                // 30 = 450.
                mCategoryPopup.showAsDropDown(mTopView, mTopView.getWidth()-mCategoryPopup.getWidth()-(AppUtils.dipToPx(getApplicationContext(), 10)), AppUtils.dipToPx(getApplicationContext(), 10));
                mCategoryPopup.invisibleHistoryText();
                mCategoryPopup.setTitleText(getString(R.string.shopping_category_info));
                mCategoryPopup.setMidTitleText(getString(R.string.shopping_see_other_category));
                // Until the page has reported its category, the popup opens without a category
                // list.
                if (categoryInfo != null) {
                    setCategoryList();
                }
            }
        });

        // The header starts with its progress shown and its right button invisible; the controller
        // is left to change them once loading proceeds.
        mTopView.getHeaderProgress().setVisibility(View.VISIBLE);
        mTopView.getRightButton().setVisibility(View.INVISIBLE);
    }

    private void loadRootViewWebURL(String webURL) {
        mWebController.loadUrlWithClearHistory(webURL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && resultCode == Activity.RESULT_OK) {
            if (requestCode == INTENT_START_POPUP_WEBVIEW) {
                //작업끝나고 부모창으로 넘기는 함수 처리
                if (data != null) {
                    // Runs the script a finished popup returned, but only when it is non-empty.
                    String openerSrcript = data.getStringExtra(INTENT_MESSAGE_OPENER_FUNCTION_SCRIPT);
                    if (openerSrcript != null && !openerSrcript.equals(""))
                        mWebController.executeJavascriptFunction(openerSrcript);

                }
            } else {
                switch (requestCode) {
                // The camera app has already written to mImageCaptureUri through EXTRA_OUTPUT, so
                // this case only falls through to the upload below.
                case PICK_FROM_CAMERA:
                    break;
                case PICK_FROM_ALBUM:
                    // Album images are copied into the same temp file that the camera uses, so the
                    // upload step below handles both sources alike.
                    mImageCaptureUri = Uri.fromFile(getReviewTempImageFile());
                    File bitmapFile = new File(mImageCaptureUri.getPath());

                    try {
                        bitmapFile.createNewFile();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decodes at a quarter of the width and height, one sixteenth of the
                        // pixels. A 4000x3000 photo becomes 1000x750 before rotation and upload.
                        options.inSampleSize = 4;
                        Bitmap bitmap = BitmapFactory.decodeFile(getRealPathFromURI(data.getData()), options);
                        // An undecodable image stops here, leaving an empty temp file and starting
                        // no upload.
                        if ( bitmap == null ) return;

                        // The EXIF orientation is read from the original file, because the decoded
                        // bitmap carries none. Rotating the pixels keeps the picture upright after
                        // the JPEG is re-encoded without that tag.
                        ExifInterface exif = new ExifInterface(getRealPathFromURI(data.getData()));
                        int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        int exifDegree = exifOrientationToDegrees(exifOrientation);

                        bitmap = rotate(bitmap, exifDegree);


                        FileOutputStream fos = new FileOutputStream(bitmapFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        fos.flush();
                        fos.close();

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                // Unknown request codes return before the upload step.
                default:
                    return;
                }

                // camera and album results both upload the temp image file
                File imageFile = new File(mImageCaptureUri.getPath());
                // Upload is skipped when the camera was cancelled or the album copy failed to
                // produce a file.
                if (imageFile.exists()) {
                    requestMobileAPIForImageUpload(imageFile);

                }
            }

        }
    }

    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        // Asks the media provider for the file path column of the picked image. The result is null
        // when there is no cursor, no such column or no row.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index < 0 || !cursor.moveToFirst()) {
            return null;
        }
        return cursor.getString(column_index);
    }

    private void requestMobileAPIForImageUpload(File imageFile) {
        // Upload happens only if the page has supplied upload parameters to the controller;
        // otherwise the image is left in the temp file.
        if (mWebController.mStrReviewImageUploadParams != null) {
            final CommLoadingDialog loading = new CommLoadingDialog(this);
            loading.show();
            // Backslashes in the page-supplied parameters are replaced with %5c, their
            // percent-encoded form, before being appended as the query string.
            String imageServerURL = "http://encoding.image-upload.example/GMKT.INC.FileUpload/Upload.aspx?" + mWebController.mStrReviewImageUploadParams.replaceAll("\\\\", "%5c");

            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();

            try {
                params.put("attachFile", imageFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            client.post(imageServerURL, params,  new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String response) {
                    if (response != null) {
                        HashMap<String, String> hmReturn = parsingReviewImageUploadResult(response);
                        // Calls the page's callback, whose name comes from the controller, with
                        // the result and path from the response and the upload ID. A key missing
                        // from the response passes the text null.
                        mWebController.getWebview().loadUrl(String.format("javascript:%s('%s', '%s', '%s');", mWebController.mStrReviewImageUploadCallback, hmReturn.get("result"), hmReturn.get("path"), mWebController.mStrReviewImageUploadID));

                        // The temp image is deleted only after a successful, non-null response; on
                        // failure it stays until the next selection replaces it.
                        File bitmapFile = new File(mImageCaptureUri.getPath());
                        if (bitmapFile.exists()) {
                            bitmapFile.delete();
                        }
                    }
                    // The loading dialog is dismissed on both success and failure, so it cannot
                    // stay on screen after the request ends.
                    loading.dismiss();
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    loading.dismiss();
                }
            });
        }
    }

    /**
     * Parses a comma-separated list of key:value pairs. "result:0,path:a/b.jpg" gives {result=0,
     * path=a/b.jpg}. Any item without exactly one colon is dropped, so a value that itself
     * contains a colon is lost. Null input gives an empty map.
     */
    HashMap<String, String> parsingReviewImageUploadResult(String strReturn) {
        HashMap<String, String> hmReturn = new HashMap<String, String>();

        if (strReturn != null) {
            String[] arrStrItemList = strReturn.split(",");

            for (String string : arrStrItemList) {
                if (string != null) {
                    String[] arrStrItem = string.split(":");
                    if (arrStrItem != null && arrStrItem.length == 2) {
                        hmReturn.put(arrStrItem[0], arrStrItem[1]);
                    }
                }
            }
        }

        return hmReturn;
    }

    /**
     * Always returns the same fixed file name, so only one temp image exists at a time and each
     * new selection overwrites the last one.
     */
    private File getReviewTempImageFile() {
        String imgDirName = "/Qoo10";
        String dirPath = Environment.getExternalStorageDirectory().toString() + "/" + imgDirName;

        File saveDir = new File(dirPath);

        // Creates the folder and an empty .nomedia file in it, which tells the Android media
        // scanner not to index the temp images.
        if (!saveDir.exists()) {
            saveDir.mkdir();
        }

        String nomediaFilePath = dirPath + "/.nomedia";
        File nomediaFile = new File(nomediaFilePath);
        if (!nomediaFile.exists()) {
            try {
                nomediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String filePath = dirPath + "/tempReview.jpg";
        return new File(filePath);
    }

    /**
     * Runs the script in the page of the activity that opened this one. When there is no parent, a
     * dialog that cannot be cancelled sends the user back to the main screen. A parent of another
     * type gets nothing.
     */
    public void excuteOpenerJavascript(String executeJs) {
        if (parentActivity != null) {
            if (parentActivity instanceof ShoppingWebViewActivity) {
                ((ShoppingWebViewActivity)parentActivity).mWebController.executeJavascriptFunction(executeJs);
            }
        } else {
            new AlertDialog.Builder(this)
            .setCancelable(false)
            .setMessage(R.string.parent_webview_call_error_text)
            .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent mainIntent = new Intent(ShoppingWebViewActivity.this, ShoppingMainActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                }
            }).show();
        }
    }

    public void closeAndActionWithURL(String url) {
        // Replaces the current page and clears its history.
        loadRootViewWebURL(url);
    }

    public void moveQStyleThemeSlotMenu(String slotNo) {
        //현재 공통 activity에서는 해당 기능 동작 안함. override해서 사용할것
    }

    public void showSelectImageDialog() {
        // Deletes any earlier temp image first, so the upload step's existence check only sees a
        // file produced by this selection.
        mImageCaptureUri = Uri.fromFile(getReviewTempImageFile());

        File bitmapFile = new File(mImageCaptureUri.getPath());
        if (bitmapFile.exists()) {
            bitmapFile.delete();
        }


        List<String> selectItemsList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.items_upload_image)));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.shopping_upload_image_select_list_row, R.id.select_item_textview, selectItemsList);

        new AlertDialog.Builder(this).
        setTitle(R.string.upload_image_title).setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positions follow the order of the items_upload_image array: 0 opens the
                // camera and 1 the album; any other position does nothing.
                switch (which) {
                case 0:
                    doTakePhotoAction();
                    break;
                case 1:
                    doTakeAlbumAction();
                    break;
                }
            }
        }).create().show();
    }

    /**
     * 카메라에서 사진촬영
     */
    public void doTakePhotoAction()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The camera writes its full-size picture straight to the temp file, so onActivityResult
        // does not process it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    /**
     * 앨범에서 이미지 가져오기
     */
    public void doTakeAlbumAction()
    {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // The result's data URI is later resolved to a file path by getRealPathFromURI.
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(intent, PICK_FROM_ALBUM);
    }

    @Override
    public void onResume() {
        CookieSyncManager.getInstance().startSync();
        // Runs before super.onResume and cancels any pause still pending from the last onPause, so
        // returning within five seconds keeps the page running.
        startRunningWebviewTimer();

        super.onResume();

        // Refreshes the side drawer on every resume, because items viewed on other screens may
        // have changed the list.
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

    @Override
    public void onPause() {
        super.onPause();
        CookieSyncManager.getInstance().stopSync();
        // Pausing is only scheduled after a delay; startRunningWebviewTimer cancels it if the user
        // comes back first.
        stopRunningWebviewTimer();
    }

    @Override
    protected void onDestroy() {
        // The receiver field is only unregistered when it was set.
        if (closeActivityReceiver != null) {
            unregisterReceiver(closeActivityReceiver);
        }
        // The stack entry is removed by the current top index, not by this instance, and any
        // failure is only logged.
        int currentActivityStackIndex = CommApplication.getCurrentActivityStackIndex();
        try {
            CommApplication.removeStack(currentActivityStackIndex);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Null-checked because onCreate can finish before init assigns the controller.
        if (mWebController != null && mWebController.mWebview != null) {
            mWebController.destroyWebview();
            mWebController.volleyRequestCancel();
        }
        super.onDestroy();
    }

    private void stopRunningWebviewTimer() {
        // No pause is scheduled when the controller asks to keep its timers or
        // keepRunningWebviewTimer allows the current URL to keep running.
        if (mWebController != null && !mWebController.keepWebviewTimer && mWebController.mWebview != null
                && !keepRunningWebviewTimer(mWebController.mWebview.getUrl())) {

            Message timerMsg = new Message();
            timerMsg.what = ShoppingWebViewActivity.WEBVIEW_TIMER_PAUSE;
            timerMsg.obj = mWebController.mWebview;

            if (ShoppingWebViewActivity.sWebViewTimerHandler != null) {
                // The pause takes effect 5000 ms later, through the shared static handler.
                ShoppingWebViewActivity.sWebViewTimerHandler.sendMessageDelayed(timerMsg, 5000);

            }
        }
    }

    private void startRunningWebviewTimer() {
        if (ShoppingWebViewActivity.sWebViewTimerHandler != null) {
            // Removes every pending pause message on the shared handler, including those posted
            // for other instances' WebViews.
            ShoppingWebViewActivity.sWebViewTimerHandler.removeMessages(ShoppingWebViewActivity.WEBVIEW_TIMER_PAUSE);
        }
        if (mWebController != null && mWebController.mWebview != null) {
            try {
                // Mirrors the pause: WebView.onResume is called by reflection, then resumeTimers
                // restarts the JavaScript timers for all WebViews.
                Method onResumeMethod = android.webkit.WebView.class.getMethod("onResume");
                onResumeMethod.invoke(mWebController.mWebview, (Object[]) null);
                mWebController.mWebview.resumeTimers();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true to keep timers running. Empty or malformed URLs give false. URLs whose host
     * contains the site cookie domain give true only when they contain "__keeprunning". All other
     * hosts give true.
     */
    private boolean keepRunningWebviewTimer(String url) {
        boolean result = true;// 웹뷰에 현재 page가 있다는 전제 하게 idle상태시 WebviewTimer를 관할한다.

        if (!TextUtils.isEmpty(url)) {
            try {
                URL urlObj = new URL(url);
                String host = urlObj.getHost();
                String curruentSiteDomain = AppInitializer.sApplicationInfo.getSiteCookieDomain();
                if (host.contains(curruentSiteDomain)) {
                    if (url.contains("__keeprunning"))
                        result = true;
                    else
                        result = false;
                }
            } catch (MalformedURLException e) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when set; onCreate then restores it from the same key.
        if (mImageCaptureUri != null) {
            outState.putParcelable("mImageCaptureUri", mImageCaptureUri);
        }
    }

    private void webBack() {
        // Screens opened from a scheme link close on back instead of walking the web history.
        if (getIntent().getBooleanExtra("fromScheme", false)) {
            finish();
        } else if (mWebController.getWebview() != null) {
            // While the error view is shown, back closes the screen instead of going back to the
            // failed page.
            if (mErrorView.isShown()) {
                finish();
                return;
            }
            String url = mWebController.getCurrentUrlForBack();
            if (url == null) url = "";
            // Order-completion and my-page URLs close the screen, so back never returns into the
            // checkout pages behind them.
            if (url.contains("FinalOrder.aspx") || url.contains("/My/Default.aspx")) {
                finish();
            } else {
                if (mWebController.getWebview().canGoBack()) {
                    mWebController.getWebview().goBack();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost layer first: the side drawer, then the expanded option drawer.
        // Only then does it hide the panel and navigate back, or navigate back directly.
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        } else if (mOptionView.isShow && mOptionDrawer.isExpanded()) {
            mOptionDrawer.closeDrawer();
        } else if (mOptionView.isShow) {
            hideOptionView();
            webBack();
        } else  {
            webBack();
        }
    }

    /**
     * Starts hidden and locked closed, and unlocks only when the URL contains, ignoring case, one
     * of the entries in items_todaysview_url.
     */
    private void setTodaysViewVisibility(String url) {
        String[] visibleUrlArray = getResources().getStringArray(R.array.items_todaysview_url);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        findViewById(R.id.todaysView).setVisibility(View.GONE);

        for (String item : visibleUrlArray) {
            if (url.toLowerCase().indexOf(item.toLowerCase()) > -1) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                findViewById(R.id.todaysView).setVisibility(View.VISIBLE);
                break;
            }
        }
    }



    /**
     * Rotates about the centre. When a new bitmap is produced the original is recycled, so callers
     * must use the returned bitmap. On OutOfMemoryError or 0 degrees the input is returned
     * unchanged.
     */
    private Bitmap rotate(Bitmap bitmap, int degree) {
        if (degree != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);

            try {
                Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                if (bitmap != converted) {
                    bitmap.recycle();
                    bitmap = converted;
                }
            } catch(OutOfMemoryError ex) {
                // 메모리가 부족하여 회전을 시키지 못할 경우 그냥 원본을 반환합니다.
            }
        }
        return bitmap;
    }

    /**
     * Only the three pure rotation tags map to an angle; every other orientation value, including
     * the flipped ones, gives 0.
     */
    private int exifOrientationToDegrees(int exifOrientation) {
        if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    protected void reLoadRootUrl() {
        mWebController.loadUrl(mLoadUrl);
    }

    public CommWebViewController getWebController() {
        return mWebController;
    }

    public SlidingDrawer getOptionDrawer() {
        return mOptionDrawer;
    }

    public OptionView getOptionView() {
        return mOptionView;
    }

    public MiniOptionControlButton getMiniOptionBtn() {
        return mMiniOptionBtn;
    }

    public void showTodaysViewList() {
        if (mDrawerLayout != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDrawerLayout.openDrawer(Gravity.END);
                }
            });

        }
    }

    public void hideTodaysViewList() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(Gravity.END);
        }
    }

    /**
     * Removes focus from page fields, preferring the page's Common.InitFocus when it exists. While
     * the panel is open the today's-view button is hidden and the drawer is locked.
     */
    public void showOptionView() {
        mOptionView.isShow = true;
        mWebController.executeJavascriptFunction("javascript: (Common.InitFocus ? Common.InitFocus() : document.activeElement.blur())");
        mOptionDrawer.setVisibility(View.VISIBLE);
        mMiniOptionBtn.setVisibility(View.VISIBLE);
        findViewById(R.id.todaysView).setVisibility(View.GONE);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void hideOptionView() {
        // isShow is cleared before closeDrawer, so the drawer's close listener also hides the
        // drawer and mini button.
        mOptionView.isShow = false;

        if (mOptionDrawer.isExpanded()) {
            mOptionDrawer.closeDrawer();
        } else {
            mOptionDrawer.setVisibility(View.GONE);
            mMiniOptionBtn.setVisibility(View.GONE);
        }

        findViewById(R.id.todaysView).setVisibility(View.VISIBLE);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Called with the page's category JSON. Null JSON or a missing group code hides the category
     * button.
     */
    public void webDocumentReadyForCategory(String jsonStr) {
        Gson gson = new Gson();
        categoryInfo = gson.fromJson(jsonStr, ProductCategoryInfo.class);

        if (categoryInfo == null || TextUtils.isEmpty(categoryInfo.getGroup_cd())) {
            mTopView.setCategoryButtonVisiblity(View.GONE);
        }
    }

    /**
     * Builds four entries in fixed order: group, then large, middle and small category. Index 0
     * being the group is what onItemClickAction relies on.
     */
    private void setCategoryList() {
        ArrayList<CategorySearchResult> categoryList = new ArrayList<CategorySearchResult>();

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

    /**
     * Looks up a localized category name by code in the multi-language cache, with the
     * page-supplied name as the default.
     */
    public String getCategoryMultiLang(String idx, String defaultStr) {
        ContentsMultiLangCacheHelper contentsCacheHelper = ContentsMultiLangCacheHelper.INSTANCE;
        return  contentsCacheHelper.getMultiLangTextByCode("CategoryMultiLang", idx, defaultStr);
    }

    /**
     * Fetches the list again and replaces the side drawer's data from TodayViewDataManager once
     * the fetch reports back.
     */
    public void setTodaysViewSideMenuData() {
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

    @Override
    public void recodeReferer(boolean setTrackingData) {
    }
}
