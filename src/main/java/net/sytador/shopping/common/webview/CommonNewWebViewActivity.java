/*
 * Hosts a screen built on a paged view: a subclass passes root views to addRootView, and the
 * adapter shows them followed by one shared CommonNewWebViewController page, or only that
 * controller when no root views are given. The navigation methods move the pager by index and load
 * URLs into the shared controller, which is reset to about:blank when it is left, and back presses
 * are routed by the current page index. It also runs a review-image flow: a dialog picks camera or
 * album, onActivityResult takes the image through an optional copy and rotate step, then a crop,
 * then a multipart upload, and the parsed reply goes to a JavaScript callback in the visible web
 * view. Cart counts and tab moves go to a parent CommonMainActivity when there is one; otherwise
 * cart counts are broadcast. onCreate must run before addRootView, because both the pager and the
 * controller are created there.
 */
package net.sytador.shopping.common.webview;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;

import gmkt.inc.android.common.GMKT_AsyncTask;
import gmkt.inc.android.common.GMKT_AsyncTaskEventListener;
import gmkt.inc.android.common.network.http.GMKT_HTTPResponseMessage;
import gmkt.inc.android.common.ui.GMKT_NoTitleActivity;
import gmkt.inc.android.common.util.GMKT_Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import net.sytador.shopping.common.CommonMainActivity;
import net.sytador.shopping.common.PopupWebViewNewActivity;
import net.sytador.shopping.common.R;
import net.sytador.shopping.util.ContentsManager;
import net.sytador.shopping.util.ResourceUtils;
import net.sytador.shopping.util.Utils;

public class CommonNewWebViewActivity extends GMKT_NoTitleActivity {
    /**
     * Request codes for startActivityForResult; they differ from INTENT_START_POPUP_WEBVIEW (1),
     * so the switch in onActivityResult can tell every result apart.
     */
    private static final int PICK_FROM_CAMERA = 10;
    private static final int PICK_FROM_ALBUM = 11;
    private static final int CROP_FROM_CAMERA = 12;

    public static final int INTENT_START_POPUP_WEBVIEW = 1;
    public static final String XML_ROOT_NODE_NAME = "LoginByKeyValueResult";
    /**
     * Static target of the whole image flow: showSelectImageDialog and the album branch point it
     * at the fixed temp file, the crop writes back into it, and the upload callback deletes the
     * file it names.
     */
    private static Uri mImageCaptureUri;

    /**
     * Set to true when loadNextPageWebURL skips a page at index 1 that is not a web view
     * controller.
     */
    public static boolean sDirectMovePage = false;
    /**
     * Kept in step with mTouchDisableView: while this is true the overlay is VISIBLE, otherwise
     * GONE.
     */
    private boolean mIsLeftMenuExpanded = false;

    public SwipeSwitchViewPager mPager;
    public View[] mRootViews;
    public View mRootView;

    protected CommonNewWebViewController mCommonWebViewController;
    protected boolean mIsEventPopup = false;
    View mTouchDisableView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview2);

        mTouchDisableView = findViewById(R.id.disable_view);

        mPager = (SwipeSwitchViewPager) findViewById(R.id.pager);
        // With swiping off, pages change only through the setCurrentItem calls in this class.
        mPager.setSwipe(false);
        // Page transitions take 300 ms, using the reflected scroller installed below.
        setPagerMoveSpeed(mPager, 300);

        // The shared controller must exist before addRootView, onRestoreInstanceState or any
        // navigation method uses it.
        mCommonWebViewController = new CommonNewWebViewController(this);
        // Creates the CookieSyncManager singleton that onResume and onPause later fetch with
        // getInstance.
        CookieSyncManager.createInstance(this);
    }

    /**
     * Swaps ViewPager's private mScroller field, through reflection, for a FixedSpeedScroller with
     * an accelerate interpolator and the given duration. If the field is missing or can't be set,
     * the exception is printed and the pager keeps its default scroller.
     */
    private void setPagerMoveSpeed(ViewPager pager, int duration) {
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Interpolator interpolator = new AccelerateInterpolator();
            FixedSpeedScroller scroller = new FixedSpeedScroller(pager.getContext(), interpolator);
            scroller.setFixedDuration(duration);
            mScroller.set(pager, scroller);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Last URL passed to loadNextPageWebURL; it is saved with the instance state and reloaded into
     * the shared controller when the activity is recreated.
     */
    private String currentURL;

    @Override
    protected void onResume() {
        super.onResume();
        CommonMainActivity.sIsAppBackground = false;

        CookieSyncManager.getInstance().startSync();
        GMKT_Log.i("CommonNewWebViewActivity.onResume() : " + currentURL);
    }

    @Override
    protected void onPause() {
        super.onPause();

        CookieSyncManager.getInstance().stopSync();
        GMKT_Log.i("CommonNewWebViewActivity.onPause()");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        GMKT_Log.i("CommonNewWebViewActivity.onSaveInstanceState() : " + currentURL);

        // A null or empty URL is not stored, so a later restore reads null and reloads nothing.
        if (!TextUtils.isEmpty(currentURL)) {
            outState.putString("currentURL", currentURL);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        currentURL = savedInstanceState.getString("currentURL");
        GMKT_Log.i("CommonNewWebViewActivity.onRestoreInstanceState() : " + currentURL);

        if (!TextUtils.isEmpty(currentURL)) {
            // History is cleared so that back can't return to pages from before the activity was
            // recreated.
            mCommonWebViewController.loadUrlWithClearHistory(currentURL);
        }
    }

    /**
     * A null array puts the controller in popup mode with a one-page adapter; otherwise the array
     * must hold at least one view, because index 0 becomes mRootView.
     */
    protected void addRootView(View[] views) {
        mRootViews = views;
        if (mRootViews == null) {
            mCommonWebViewController.setIsPopupActivity(true);
        } else {
            mCommonWebViewController.setIsPopupActivity(false);
            mRootView = mRootViews[0];
        }

        // The adapter's page count is views.length + 1; two root views, for example, give pages 0
        // and 1 plus the shared controller at page 2.
        mPager.setAdapter(new WebViewPagerAdapter(this, views));
    }

    public void loadRootViewWebURL(String webURL) {
        // When leaving a later page, the shared controller is blanked first, then the pager jumps
        // to page 0 using the last stored animation flag.
        if (mPager.getCurrentItem() != 0) {
            mCommonWebViewController.loadUrlWithClearHistory("about:blank");
            mPager.setCurrentItem(0, isPageMoveAnimation);
        }
        // The URL loads only when the first root view is itself a controller; otherwise only the
        // page change happens.
        if (mRootView instanceof CommonNewWebViewController) {
            ((CommonNewWebViewController) mRootView).loadUrlWithClearHistory(webURL);
        }
    }

    public void loadNextPageWebURL(String webURL, boolean animationMove) {
        currentURL = webURL;
        // Any URL containing "goodscode" is at least nine characters long, so substring can't go
        // negative; for "...goodscode=123456789" the saved value is "123456789".
        if (webURL.matches(".*goodscode.*")) {
            ResourceUtils.saveTodaysViewCode(getApplicationContext(), webURL.substring(webURL.length() - 9));
        }

        // Expects mRootViews to be non-null. From page 0, when there are two or more root views
        // and root view 1 is not a controller, page 1 is skipped: with root views [controller,
        // menu] the pager moves straight from 0 to 2, the shared controller.
        int nextItemIndex = mPager.getCurrentItem() + 1;

        if (nextItemIndex == 1) {
            if (mRootViews.length > 1) {
                if (!(mRootViews[nextItemIndex] instanceof CommonNewWebViewController)) {
                    nextItemIndex = nextItemIndex + 1;
                    sDirectMovePage = true;
                }
            }
        }
        GMKT_Log.d("loadNextPageWebURL index : " + nextItemIndex + "mRootViews.length : " + mRootViews.length);
        // Valid pages are 0..mRootViews.length; past the last page nothing moves, though
        // currentURL and the saved code have already been updated.
        if (nextItemIndex < mRootViews.length + 1) {
            // The flag is kept so that backPrevPage and loadRootViewWebURL reuse the same
            // animation choice.
            isPageMoveAnimation = animationMove;
            mPager.setCurrentItem(nextItemIndex, isPageMoveAnimation);
            // The URL always goes into the shared controller, whichever page index was chosen.
            mCommonWebViewController.loadUrlWithClearHistory(webURL);
        }
    }

    /**
     * Blanks the shared controller, steps one page back with the stored animation flag, then
     * resets the flag to true for the next move.
     */
    public void backPrevPage() {
        mCommonWebViewController.loadUrlWithClearHistory("about:blank");
        mPager.setCurrentItem(mPager.getCurrentItem() - 1, isPageMoveAnimation);
        isPageMoveAnimation = true;
    }

    /**
     * Like backPrevPage but jumps to page 0 with the caller's animation choice, again resetting
     * the stored flag to true.
     */
    public void backFirstPage(boolean animationMove) {
        mCommonWebViewController.loadUrlWithClearHistory("about:blank");
        mPager.setCurrentItem(0, animationMove);
        isPageMoveAnimation = true;
    }

    public static final String INTENT_MESSAGE_OPEN_POPUP_URL = "openUrl";

    /**
     * The popup's result comes back to onActivityResult under INTENT_START_POPUP_WEBVIEW and may
     * carry a script to run here.
     */
    public void popupActivity(String openUrl) {
        Intent intent = new Intent(this, PopupWebViewNewActivity.class);
        intent.putExtra(INTENT_MESSAGE_OPEN_POPUP_URL, openUrl);
        startActivityForResult(intent, INTENT_START_POPUP_WEBVIEW);
    }

    public static final String INTENT_MESSAGE_OPENER_FUNCTION_SCRIPT = "openerScript";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; a cancelled popup, camera, album or crop leaves everything
        // unchanged.
        if(resultCode == RESULT_OK && resultCode == RESULT_OK)  {
            switch(requestCode){
                case INTENT_START_POPUP_WEBVIEW:
                    GMKT_Log.i("onActivityResult : INTENT_START_POPUP_WEBVIEW");
                    if(data != null) {
                        String openerSrcript = data.getStringExtra(INTENT_MESSAGE_OPENER_FUNCTION_SCRIPT);
                        if(openerSrcript != null && !openerSrcript.equals("")) {
                            // Routes the popup's script by page: page 0 goes to the first root
                            // view if it is a controller; page 1 goes to root view 1 when there
                            // are two root views, or to the shared controller when there is one
                            // (page 1 is then the controller page); page 2 goes to the shared
                            // controller. Any other case runs nothing.
                            if(mPager.getCurrentItem() == 0) {
                                if(mRootView instanceof CommonNewWebViewController) {
                                    ((CommonNewWebViewController)mRootView).executeJavascriptFunction(openerSrcript);
                                }
                            } else if(mPager.getCurrentItem() == 1) {
                                if(mRootViews.length == 2) {
                                    View checkView = mRootViews[mPager.getCurrentItem()];
                                    if(checkView instanceof CommonNewWebViewController) {
                                        ((CommonNewWebViewController)checkView).executeJavascriptFunction(openerSrcript);
                                    }
                                } else if(mRootViews.length ==1) {
                                    mCommonWebViewController.executeJavascriptFunction(openerSrcript);
                                }
                            } else if(mPager.getCurrentItem() == 2){
                                mCommonWebViewController.executeJavascriptFunction(openerSrcript);
                            }
                        }
                    }
                    break;
                case PICK_FROM_CAMERA:
                case PICK_FROM_ALBUM:
                    // The camera writes straight to mImageCaptureUri; an album image is copied there first.
                    if (requestCode == PICK_FROM_ALBUM) {
                        // The album image is copied into the same temp file the camera uses, so
                        // the crop and upload steps below work from one path.
                        mImageCaptureUri = Uri.fromFile(getReviewTempImageFile());

                        File bitmapFile = new File(mImageCaptureUri.getPath());
                        try {
                            bitmapFile.createNewFile();

                            Bitmap bitmap;
                            BitmapFactory.Options options;

                            int exifOrientation;
                            int exifDegree;

                            options = new BitmapFactory.Options();
                            // decode at a quarter of the original width and height
                            options.inSampleSize = 4;
                            // The album content URI is resolved to a file path through MediaStore;
                            // if no bitmap can be decoded, the method returns and no crop starts.
                            bitmap = BitmapFactory.decodeFile(getRealPathFromURI(data.getData()), options);
                            if (bitmap == null)
                                return;

                            // The EXIF orientation is read from the original file (normal when the
                            // tag is absent) and turned into an angle by ResourceUtils, which is
                            // then applied to the bitmap.
                            exifOrientation = new ExifInterface(getRealPathFromURI(data.getData()))
                                    .getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                            ExifInterface.ORIENTATION_NORMAL);
                            exifDegree = ResourceUtils.exifOrientationToDegrees(exifOrientation);

                            bitmap = ResourceUtils.rotate(bitmap, exifDegree);

                            FileOutputStream out = new FileOutputStream(bitmapFile);
                            // Writes the rotated bitmap as a quality-90 JPEG over the temp file.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            out.flush();
                            out.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Asks for a 1:1 crop whose output goes back to the same URI, so the cropped
                    // image replaces the temp file and returns as CROP_FROM_CAMERA.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(mImageCaptureUri, "image/*");

                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("scale", true);
                    intent.putExtra("output", mImageCaptureUri);
                    startActivityForResult(intent, CROP_FROM_CAMERA);
                    break;
                case CROP_FROM_CAMERA:{

                    // Uploads only when the cropped file exists.
                    final File f = new File(mImageCaptureUri.getPath());
                    if(f.exists()) {
                        requestMobileAPIForImageUpload(f) ;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Reads the DATA column for the URI through an activity-managed cursor; returns null when
     * there is no cursor, no such column or no row, and otherwise the first row's path.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String [] proj={MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery( contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index < 0 || !cursor.moveToFirst()) {
            return null;
        }
        return cursor.getString(column_index);
    }

    /**
     * Builds the folder path from external storage plus a slash and imgDirName, which begins with
     * a slash itself, so the path holds a double slash. mkdir creates only that last folder level.
     */
    private File getReviewTempImageFile() {
        final String imgDirName = "/Qoo10";
        String dirPath = Environment.getExternalStorageDirectory().toString() + "/" + imgDirName;
        File saveDir = new File(dirPath);
        if (!saveDir.exists()){
            saveDir.mkdir();
        }

        // A .nomedia file keeps the media scanner from indexing the temp images in this folder.
        String nomediaFilePath = dirPath + "/.nomedia";
        File nomediaFile = new File(nomediaFilePath);
        if (!nomediaFile.exists()) {
            try {
                nomediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Every call returns the same file without creating it, so only one temp image exists at a
        // time.
        String filePath =  dirPath + "/tempReview.jpg";
        return new File(filePath);
    }
    public void requestMobileAPIForImageUpload(File imageFile){
        // The controller's mStrReviewImageUploadParams string is appended as-is as the query
        // string of the upload URL.
        final String imageServerURL = "http://files.example/FileUpload/Upload.aspx?" + mCommonWebViewController.mStrReviewImageUploadParams;

        HashMap<String, String> hmActionParam = new HashMap<String, String>();
        HashMap<String, File> hmFileParam = new HashMap<String, File>();
        // The image is sent as the "attachFile" part; no other form fields are sent.
        hmFileParam.put("attachFile", imageFile);

        GMKT_AsyncTask aynctask = new GMKT_AsyncTask(this, Utils.getCustomUserAgent(this));
        aynctask.showProgressLoading(true);
        aynctask.setOnAsyncTaskEventListener(new GMKT_AsyncTaskEventListener() {
            @Override
            public void onPreAsyncTaskExecute() {
            }

            @Override
            public void onPostAsyncTaskExecute(boolean isSuccess, ArrayList<HashMap<String, String>> resultProductList) {
                // Only the "data" value of the last result map is used, because each loop pass
                // overwrites returnString.
                String returnString = "";
                if(resultProductList != null) {
                    for(HashMap<String, String> map: resultProductList) {
                        returnString = map.get("data");
                    }

                    // With an empty result list, returnString stays "" and parses to an empty map,
                    // so the callback receives the text null for all three values.
                    if(returnString != null) {
                        HashMap<String, String> hmReturn = parsingReviewImageUploadResult(returnString);
                        GMKT_Log.i(hmReturn.get("result") + hmReturn.get("path"));
                        CommonNewWebViewController webviewController;
                        // The callback goes to the visible page's root view when that is a
                        // controller; on the last page the index equals mRootViews.length, so the
                        // shared controller is used.
                        if(mRootViews != null && mRootViews.length > mPager.getCurrentItem()
                                && mRootViews[mPager.getCurrentItem()] instanceof CommonNewWebViewController) {
                            webviewController = (CommonNewWebViewController) mRootViews[mPager.getCurrentItem()];
                        } else {
                            webviewController = mCommonWebViewController;
                        }

                        // Builds a call such as javascript:cb('OK', '/a.jpg', '7'), escaping each
                        // value so none can close the single-quoted literals.
                        webviewController.getWebview().loadUrl(String.format("javascript:%s('%s', '%s', '%s');", webviewController.mStrReviewImageUploadCallback, escapeJavascriptString(hmReturn.get("result")), escapeJavascriptString(hmReturn.get("path")), escapeJavascriptString(hmReturn.get("id"))));
                        // The temp image is removed once its result has been handed to the page.
                        File bitmapFile = new File(mImageCaptureUri.getPath());
                        if(bitmapFile.exists()){
                            bitmapFile.delete();
                        }
                    }
                }
            }

            @Override
            public void onPostAsyncTaskExecuteXMLString(boolean isSuccess, GMKT_HTTPResponseMessage hResult) {
            }

            @Override
            public void onPostAsyncTaskExecuteMultiData(boolean isSuccess, HashMap<String, ArrayList<HashMap<String, String>>> hashMapResultMultiDataList) {
            }

            @Override
            public void onAsyncTaskCancelled() {
            }
        });
        GMKT_Log.i("requestMobileAPIForImageUpload : " + imageServerURL);
        aynctask.requestServerJSonWithoutXML(imageServerURL, "", hmFileParam, hmActionParam);
    }

    private static String escapeJavascriptString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '.' || c == '/' || c == '_' || c == '-') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Parses a reply of comma-separated key:value items; "result:OK,path:/a.jpg,id:7" gives
     * result=OK, path=/a.jpg, id=7. A later item with the same key overwrites an earlier one, and
     * null input gives an empty map.
     */
    HashMap<String, String> parsingReviewImageUploadResult(String strReturn) {
        HashMap<String, String> hmReturn = new HashMap<String, String>();

        if(strReturn != null) {
            String[] arrStrItemList = strReturn.split(",");

            for(String string: arrStrItemList) {
                if(string != null) {
                    String[] arrStrItem = string.split(":");
                    if(arrStrItem != null && arrStrItem.length == 2) {
                        hmReturn.put(arrStrItem[0], arrStrItem[1]);
                    }
                }
            }
            return hmReturn;
        }
        return hmReturn;
    }

    /**
     * Points the shared URI at the temp file and deletes any leftover image before the user picks
     * a source. Choice 0 starts the camera and 1 the album, following the order of the
     * items_upload_image array; any other index does nothing.
     */
    public void showSelectImageDialog() {
        mImageCaptureUri = Uri.fromFile(getReviewTempImageFile());

        GMKT_Log.i("____________mImageCaptureUri : " + mImageCaptureUri.toString());
        File bitmapFile = new File(mImageCaptureUri.getPath());
        if(bitmapFile.exists()){
            bitmapFile.delete();
        }


        ArrayList<String> selectItemsList = new ArrayList<String>(Arrays.asList(this.getResources().getStringArray(R.array.items_upload_image)));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.upload_image_select_list_row, R.id.select_item_textview, selectItemsList);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.upload_image_title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch(which) {
                            case 0:
                                doTakePhotoAction();
                                break;
                            case 1:
                                doTakeAlbumAction();
                                break;
                        }
                    }
                });

        AlertDialog selectDialog = builder.create();
        selectDialog.show();
    }

    /**
     * 카메라에서 사진촬영
     */
    public void doTakePhotoAction() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera saves the full-size photo straight to the temp URI, which is why the
        // PICK_FROM_CAMERA branch needs no copy step.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    /**
     * 앨범에서 이미지 가져오기
     */
    public void doTakeAlbumAction() {
        // The chosen image's content URI comes back in the result's data and is resolved in
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(intent, PICK_FROM_ALBUM);
    }

    /**
     * Flips the menu flag and shows or hides the touch-blocking overlay to match.
     */
    public void toggleLeftMenuExpandedState() {
        mIsLeftMenuExpanded = !mIsLeftMenuExpanded;
        if(mIsLeftMenuExpanded)
            mTouchDisableView.setVisibility(View.VISIBLE);
        else
            mTouchDisableView.setVisibility(View.GONE);
    }

    public boolean isLeftMenuExpanded() {
        return mIsLeftMenuExpanded;
    }

    /**
     * Sets the flag explicitly and updates the overlay the same way as the toggle.
     */
    public void setIsLeftMenuExpanded(boolean mIsLeftMenuExpanded) {
        this.mIsLeftMenuExpanded = mIsLeftMenuExpanded;
        if(mIsLeftMenuExpanded)
            mTouchDisableView.setVisibility(View.VISIBLE);
        else
            mTouchDisableView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // While the screen is shown as an event popup, every back press records the value 1
        // through ResourceUtils before navigating.
        if (mIsEventPopup) {
            ResourceUtils.setEventPopupDoNotShowAgainMills(getApplicationContext(), 1);
        }

        int currentItemIndex = mPager.getCurrentItem();
        // In popup mode (no root views), back handling is left entirely to the shared controller.
        if(mRootViews == null) {
            mCommonWebViewController.onBackButtonClick(mPager);
        } else {
            // With fewer than two root views, page 1 is the shared controller's page, so that
            // controller handles back.
            if (currentItemIndex == 1) {
                GMKT_Log.d("onBackPressed currentItemIndex : " + currentItemIndex);
                if(mRootViews.length < 2) {
                    mCommonWebViewController.onBackButtonClick(mPager);
                    GMKT_Log.d("onBackPressed mRootViews.length " + mRootViews.length);
                } else {
                    // With two or more root views, page 1 acts only under a CommonMainActivity
                    // parent: it closes an open left menu first, otherwise goes back in a
                    // controller view or returns a page.
                    if(getParent() != null && getParent() instanceof CommonMainActivity) {
                        CommonMainActivity mainActivity = ((CommonMainActivity) getParent());

                        if (mainActivity.isExpanded) {
                            mainActivity.leftSlideMenu();
                        } else {
                            View checkView = mRootViews[currentItemIndex];
                            if(checkView instanceof CommonNewWebViewController) {
                                ((CommonNewWebViewController) checkView).onBackButtonClick(mPager);
                            } else {
                                backPrevPage();
                            }
                        }
                    }
                }

            } else if (currentItemIndex == 2) {
                // Page 2 is handled only when there are exactly two root views, which makes it the
                // shared controller's page; other page indexes above 1 are not handled here.
                if(mRootViews.length == 2)
                    mCommonWebViewController.onBackButtonClick(mPager);

            } else if (currentItemIndex == 0) {
                // On page 0, back moves through web history first and asks about quitting only
                // when there is no history left or the view is not a controller.
                View checkView = mRootViews[currentItemIndex];
                if (checkView instanceof CommonNewWebViewController) {
                    WebView webview = ((CommonNewWebViewController) checkView).getWebview();
                    if (webview.canGoBack()) {
                        webview.goBack();
                    } else {
                        showDialogAppFinish();
                    }
                } else
                    showDialogAppFinish();
            }
        }
    }

    /**
     * Animation flag for pager moves: loadNextPageWebURL stores the caller's choice, and each back
     * move resets it to true.
     */
    boolean isPageMoveAnimation = true;

    /**
     * Adapts the root views plus the shared controller into pager pages; the controller is always
     * the last page.
     */
    private class WebViewPagerAdapter extends PagerAdapter {

        private View[] rootViews;

        /**
         * The total page count: root views plus one, or just 1 when there are no root views.
         */
        private int pageCount = 1;

        public WebViewPagerAdapter(Context context, View[] rootViews) {
            this.rootViews = rootViews;
            if (rootViews == null) {
                pageCount = 1;
            } else {
                pageCount = rootViews.length + 1;
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(View pager, int position) {
            View v = null;
            // With a single page the controller is shown as-is; as the last of several pages it
            // shows its back button and hides its menu button.
            if (pageCount == 1) {
                v = mCommonWebViewController;
            } else if (position == pageCount - 1) {
                mCommonWebViewController.mLeftButton.setVisibility(View.VISIBLE);
                mCommonWebViewController.mLeftButton.setVisibility(View.VISIBLE);
                mCommonWebViewController.mLeftMenuButton.setVisibility(View.GONE);
                v = mCommonWebViewController;
            } else {
                v = rootViews[position];
            }
            ((ViewPager) pager).addView(v, 0);
            return v;
        }

        @Override
        public void destroyItem(View pager, int position, Object view) {
            ((ViewPager) pager).removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    /**
     * Under a CommonMainActivity whose left menu is open, the back press only closes the menu;
     * otherwise a confirmation dialog appears where OK ends the process and Cancel just dismisses
     * it.
     */
    private void showDialogAppFinish() {
        if (getParent() != null && getParent() instanceof CommonMainActivity) {
            CommonMainActivity mainActivity = (CommonMainActivity) getParent();

            if (mainActivity.isExpanded) {
                mainActivity.leftSlideMenu();
            } else {
                new AlertDialog.Builder(this).setMessage(R.string.quit_message).setPositiveButton(R.string.ok_text,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                requestKillProcess(getApplicationContext());
                            }
                        }).setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        } else {
            new AlertDialog.Builder(this).setMessage(R.string.quit_message).setPositiveButton(R.string.ok_text,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            requestKillProcess(getApplicationContext());
                        }
                    }).setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Clears the content update time and marks the app as not running before leaving, so the next
     * launch starts from that state.
     */
    public void requestKillProcess(Context context) {
        ContentsManager.clearContentsUpdateTime(getApplicationContext());
        ResourceUtils.setAppRunningState(getApplicationContext(), false);

        // Build.VERSION.SDK is a string parsed to an int; below FROYO only restartPackage is
        // called, otherwise the task is moved back, the activity finished and the process killed.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
            ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(getPackageName());
        } else {
            moveTaskToBack(true);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            ActivityManager am = (android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(getPackageName());
        }
    }

    /**
     * Forwards the tab index and URL to a CommonMainActivity parent; without one, the call is
     * ignored.
     */
    public void moveTabWithUrl(int index, String loadURL) {
        if (getParent() != null && getParent() instanceof CommonMainActivity) {
            CommonMainActivity mainActivity = (CommonMainActivity) getParent();
            mainActivity.moveTabWithUrl(index, loadURL);
        }
    }

    public void moveQStyleThemeSlotMenu(String slotNo) {
    }

    /**
     * A CommonMainActivity parent gets the count directly; otherwise it is broadcast with
     * ADD_CART_ACTION.
     */
    public void addCartCount(int cartCount) {
        if (getParent() != null && getParent() instanceof CommonMainActivity) {
            CommonMainActivity mainActivity = (CommonMainActivity) getParent();
            mainActivity.addCartCount(cartCount);

        } else {
            sendAddCartCountBroadcast(cartCount);
        }
    }

    public void resetCartCount(int cartCount) {
        if (getParent() != null && getParent() instanceof CommonMainActivity) {
            CommonMainActivity mainActivity = (CommonMainActivity) getParent();
            mainActivity.resetCartCount(cartCount);
        } else {
            sendResetCartCountBroadcast(cartCount);
        }
    }

    /**
     * Loads the URL into the first root view, first returning to page 0 and blanking the shared
     * controller when needed.
     */
    public void closeAndActionWithURL(String url) {
        loadRootViewWebURL(url);
    }

    /**
     * Broadcasts with the application context; receivers of the action read the count from the
     * "cart_count" extra, as with the reset broadcast below.
     */
    private void sendAddCartCountBroadcast(int cartCount) {
        Intent intent = new Intent("net.sytador.shopping.util.ADD_CART_ACTION");
        intent.putExtra("cart_count", cartCount);
        getApplicationContext().sendBroadcast(intent);
    }

    private void sendResetCartCountBroadcast(int cartCount) {
        Intent intent = new Intent("net.sytador.shopping.util.RESET_CART_ACTION");
        intent.putExtra("cart_count", cartCount);
        getApplicationContext().sendBroadcast(intent);
    }
}
