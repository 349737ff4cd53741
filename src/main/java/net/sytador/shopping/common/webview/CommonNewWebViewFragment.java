/*
 * Hosts one web page inside a fragment and lets that page push further pages, open a popup
 * activity, update the cart count and upload a review photo. Each instance reads its URL from its
 * arguments in onCreate and binds the inflated CommonNewWebViewController in onCreateView. It
 * loads the URL only in onActivityCreated, after mContext is set. Next pages are new instances
 * that replace the main fragment container and go onto the back stack. Photo upload is a chain of
 * activity results sharing the static mImageCaptureUri: camera and album results each feed a crop
 * intent, and only the crop result is uploaded, with the server reply handed to a JavaScript
 * callback in the page.
 */
package net.sytador.shopping.common.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;

import gmkt.inc.android.common.GMKT_AsyncTask;
import gmkt.inc.android.common.GMKT_AsyncTaskEventListener;
import gmkt.inc.android.common.network.http.GMKT_HTTPResponseMessage;
import gmkt.inc.android.common.util.GMKT_Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import net.sytador.shopping.common.CommonMainActivity;
import net.sytador.shopping.common.PopupWebViewNewActivity;
import net.sytador.shopping.common.QBoxActivity;
import net.sytador.shopping.common.R;
import net.sytador.shopping.util.ResourceUtils;
import net.sytador.shopping.util.Utils;

public class CommonNewWebViewFragment extends Fragment {
  
    public static final String XML_ROOT_NODE_NAME = "LoginByKeyValueResult";
  
    /**
     * Intent extra key carrying the URL that popupActivity hands to PopupWebViewNewActivity.
     */
    public static final String INTENT_MESSAGE_OPEN_POPUP_URL = "openUrl";
    /**
     * Extra key read from the popup's result; a non-empty value is run as JavaScript in this page.
     */
    public static final String INTENT_MESSAGE_OPENER_FUNCTION_SCRIPT = "openerScript";
    /**
     * Request code for the popup, matched in onActivityResult to run the returned opener script.
     */
    public static final int INTENT_START_POPUP_WEBVIEW = 1;

    /**
     * Request codes for the photo flow; camera and album results both lead to a crop request, and
     * only the crop result starts the upload.
     */
    private static final int PICK_FROM_CAMERA = 10;
    private static final int PICK_FROM_ALBUM = 11;
    private static final int CROP_FROM_CAMERA = 12;

    /**
     * Open state of the left menu, kept in step with the visibility of mTouchDisableView.
     */
    private boolean mIsLeftMenuExpanded = false;

    public static boolean sDirectMovePage = false;

    protected CommonNewWebViewController mCommonWebViewController;
    protected Context mContext;

    protected boolean mIsEventPopup = false;
    private String mLoadUrl;
    /**
     * Static, so every instance shares one capture target across the camera, album and crop round
     * trips; set by showSelectImageDialog and the album branch, then read by the crop and upload
     * steps.
     */
    private static Uri mImageCaptureUri;

    /**
     * Overlay shown while the left menu is expanded and hidden when it collapses.
     */
    View mTouchDisableView;
    
    boolean isPageMoveAnimation = true;
    
    /**
     * Stores the URL in the arguments under "url", where onCreate reads it back.
     */
    public static Fragment newInstance(String url) {
        CommonNewWebViewFragment f = new CommonNewWebViewFragment();
        
        Bundle args = new Bundle();
        args.putString("url", url);
        f.setArguments(args);

        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Falls back to an empty string when the fragment has no arguments, e.g. one built with
        // the plain constructor.
        mLoadUrl = getArguments() != null ? getArguments().getString("url") : "";
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.common_webview_for_fragment, container, false);

        // The controller is bound here so it exists before onActivityCreated loads the URL; it is
        // told it lives in a fragment and which fragment to call back.
        mCommonWebViewController = (CommonNewWebViewController) v.findViewById(R.id.webview_controller_layout);
        mCommonWebViewController.setIsFragmentWebView(true);
        mCommonWebViewController.setParentFragment(this);

        mTouchDisableView = v.findViewById(R.id.disable_view);
        
        return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // mContext is set only here, so popupActivity, the upload, the image dialog and the cart
        // methods need the fragment attached first.
        mContext = getActivity();
        
        // Created before the first load and before onResume calls getInstance on it.
        CookieSyncManager.createInstance(mContext);

        loadRootViewWebURL(mLoadUrl); 
    }

    public void onResume() {
        // Marks the app as in the foreground and starts cookie syncing, which onPause stops again.
        CommonMainActivity.sIsAppBackground = false;
        CookieSyncManager.getInstance().startSync();
        
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        CookieSyncManager.getInstance().stopSync();
    }

    public void loadRootViewWebURL(String webURL) {
        mCommonWebViewController.loadUrlWithClearHistory(webURL);
    }

    public void loadNextPageWebURL(String webURL, boolean animationMove) {
        GMKT_Log.d("loadNextPageWebURL webURL : " + webURL);
        
        // Each next page is a new fragment; its back stack name is the class name followed by the
        // full URL.
        Fragment fragment = CommonNewWebViewFragment.newInstance(webURL);
        pushFragment(fragment, "CommonNewWebViewFragment" + webURL, animationMove);
    }

    /**
     * Requires the host activity to be a QBoxActivity, since the cast fails otherwise.
     */
    public void backPrevPage() {
        ((QBoxActivity)getActivity()).onSuperBackPressed();
    }

    public void backFirstPage(boolean animationMove) {
        ((QBoxActivity)getActivity()).onSuperBackPressed();
    }

    public void popupActivity(String openUrl) {
        Intent intent = new Intent(mContext, PopupWebViewNewActivity.class);
        intent.putExtra(INTENT_MESSAGE_OPEN_POPUP_URL, openUrl);
        // The result returns to onActivityResult under INTENT_START_POPUP_WEBVIEW.
        startActivityForResult(intent, INTENT_START_POPUP_WEBVIEW);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK end here, so the switch below only sees RESULT_OK.
        if(resultCode != Activity.RESULT_OK) return;

        switch (resultCode) {
        case Activity.RESULT_OK: {
            // Camera result: doTakePhotoAction had the photo written to mImageCaptureUri, so that
            // URI goes to the system crop action, which writes a square 1:1 image back to the same
            // URI.
            if (requestCode == PICK_FROM_CAMERA) {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(mImageCaptureUri, "image/*");

                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("scale", true);
                intent.putExtra("output", mImageCaptureUri);
                startActivityForResult(intent, CROP_FROM_CAMERA);
            } else if (requestCode == CROP_FROM_CAMERA) {
                // 크랍된 이미지를 업로드합니다.
                File file = new File(mImageCaptureUri.getPath());
                // Uploads only if the crop left a file; a missing file ends the flow with no
                // message.
                if (file.exists()) {
                    requestMobileAPIForImageUpload(file);
                }
            } else if (requestCode == PICK_FROM_ALBUM) {
                // Album result: the picked image is first copied into the temp file, so the crop
                // below reads and writes a file at mImageCaptureUri.
                mImageCaptureUri = Uri.fromFile(getReviewTempImageFile());
                File saveFile = new File(mImageCaptureUri.getPath());

                try {
                    saveFile.createNewFile();

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at a quarter of the width and height, e.g. a 4000x3000 photo becomes
                    // 1000x750.
                    options.inSampleSize = 4;

                    Bitmap bitmap = BitmapFactory.decodeFile(getRealPathFromURI(data.getData()), options);
                    // Stops without cropping when the path can't be decoded, for example when
                    // getRealPathFromURI returned null.
                    if (bitmap == null) {
                        return;
                    }
                    
                    // The EXIF orientation of the source is applied by rotating the pixels,
                    // because Bitmap.compress writes no EXIF into the copy.
                    ExifInterface exif = new ExifInterface(getRealPathFromURI(data.getData()));
                    int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            
                    int exifDegree = ResourceUtils.exifOrientationToDegrees(exifOrientation);
                    bitmap = ResourceUtils.rotate(bitmap, exifDegree);

                    // Save Bitmap
                    FileOutputStream out = new FileOutputStream(saveFile);
                    // Re-encodes as JPEG at quality 90 over the temp file.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Reached whether or not the try block threw; the crop result returns as
                // CROP_FROM_CAMERA and so leads to the upload.
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(mImageCaptureUri, "image/*");

                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("scale", true);
                intent.putExtra("output", mImageCaptureUri);
                startActivityForResult(intent, CROP_FROM_CAMERA);
            } else if (requestCode == INTENT_START_POPUP_WEBVIEW) {
                GMKT_Log.i("onActivityResult : INTENT_START_POPUP_WEBVIEW");
    
                // A popup may return no intent; only a non-null, non-empty opener script is run in
                // this page.
                if (data != null) {
                    String openerSrcript = data.getStringExtra(INTENT_MESSAGE_OPENER_FUNCTION_SCRIPT);
                    
                    if(openerSrcript != null && !openerSrcript.equals("")) {
                        mCommonWebViewController.executeJavascriptFunction(openerSrcript);
                    }
                }
            }
        }
            break;
        }
    }

    
    /**
     * Resolves a content URI to a file path from the MediaStore DATA column of the first row,
     * returning null when there is no cursor, no such column or no row; mContext must be an
     * Activity for managedQuery.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = ((Activity)mContext).managedQuery(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (columnIndex < 0 || !cursor.moveToFirst()) {
            return null;
        }
        return cursor.getString(columnIndex);
    }
    
    /**
     * Builds the temp image path in a folder under external storage, creating that folder with
     * mkdir, which makes one level, and a .nomedia marker so media scanners skip it; the image
     * file itself is not created here.
     */
    private File getReviewTempImageFile() {
        String imgDirName = "/Qoo10";
        String dirPath = Environment.getExternalStorageDirectory().toString() + "/" + imgDirName;
        
        File saveDir = new File(dirPath);
        
        if (!saveDir.exists()) {
            saveDir.mkdir();
        }

        String nomediaFilePath = dirPath + "/.nomedia";
        File nomediaFile = new File(nomediaFilePath);
        
        if(!nomediaFile.exists()) {
            try {
                nomediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        // The same path on every call, so each new photo replaces the last one.
        String filePath = dirPath + "/" + "tempReview.jpg";
        File imgFile = new File(filePath);
        return imgFile;
    }

    public void requestMobileAPIForImageUpload(File imageFile) {
        // The controller's mStrReviewImageUploadParams is appended as-is as the query string.
        String imageServerURL = "http://upload.images.example/FileUpload/Upload.aspx?" +  mCommonWebViewController.mStrReviewImageUploadParams;
        HashMap<String, String> hmActionParam = new HashMap<String, String>();
        HashMap<String, File> hmFileParam = new HashMap<String, File>();
        // The image is posted as a file part named attachFile, with an empty map of other
        // parameters.
        hmFileParam.put("attachFile", imageFile);

        GMKT_AsyncTask aynctask = new GMKT_AsyncTask(mContext, Utils.getCustomUserAgent(mContext));
        aynctask.showProgressLoading(true);
        aynctask.setOnAsyncTaskEventListener(new GMKT_AsyncTaskEventListener() {
            @Override
            public void onPreAsyncTaskExecute() {

            }

            @Override
            public void onPostAsyncTaskExecute(boolean isSuccess, ArrayList<HashMap<String, String>> resultDataList) {
                String returnString = "";

                // Only the last map's "data" value is kept. An empty list leaves "", which parses
                // to an empty map, so the callback receives the string 'null' for result, path and
                // id.
                if (resultDataList != null) {
                    for (HashMap<String, String> map : resultDataList) {
                        returnString = map.get("data");
                    }

                    if (returnString != null) {
                        HashMap<String, String> hmReturn = parsingReviewImageUploadResult(returnString);
                        GMKT_Log.i(hmReturn.get("result") + hmReturn.get("path"));
                        // Calls the page function named by mStrReviewImageUploadCallback with
                        // result, path and id as quoted string arguments, each escaped so it
                        // cannot end its quotes.
                        mCommonWebViewController.getWebview().loadUrl(String.format("javascript:%s('%s', '%s', '%s');", mCommonWebViewController.mStrReviewImageUploadCallback,
                                escapeJavascriptString(hmReturn.get("result")), escapeJavascriptString(hmReturn.get("path")), escapeJavascriptString(hmReturn.get("id"))));
                        
                        // The temp image is deleted only after a non-null reply has been passed to
                        // the page.
                        File file = new File(mImageCaptureUri.getPath());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }

            @Override
            public void onPostAsyncTaskExecuteXMLString(boolean isSuccess, GMKT_HTTPResponseMessage responseMessage) {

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
        // Null becomes the text null, which the caller places inside quotes.
        if (value == null) return "null";

        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '/' || c == '.' || c == '_' || c == '-') {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                // Pads to four hex digits because toHexString drops leading zeros, e.g. 0x27 gives
                // "27"; a char never needs more than four.
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    HashMap<String, String> parsingReviewImageUploadResult(String strReturn) {
        HashMap<String, String> hmReturn = new HashMap<String, String>();
        
        // KEY:VALUE,KEY:VALUE,... 형식의 결과를 파싱합니다.
        if(strReturn == null) return hmReturn;
        
        // Items split on ',' and then on ':' must give exactly two parts, so "a:b:c" is dropped,
        // and a repeated key keeps its last value.
        String[] arrStrItemList = strReturn.split(",");
        
        for(String string : arrStrItemList) {
            if(string != null) {
                String[] arrStrItem = string.split(":");
                
                if(arrStrItem != null && arrStrItem.length == 2) {
                    hmReturn.put(arrStrItem[0], arrStrItem[1]);
                }
            }
        }
        
        return hmReturn;
    }

    public void showSelectImageDialog() {
        // Resets the shared capture URI and deletes any leftover temp image before the choice is
        // shown, so the crop check on file existence only sees a new image.
        mImageCaptureUri = Uri.fromFile(getReviewTempImageFile());

        GMKT_Log.i("____________mImageCaptureUri : " + mImageCaptureUri.toString());

        File file = new File(mImageCaptureUri.getPath());
        if(file.exists()) {
            file.delete();
        }

        ArrayList<String> selectItemsList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.items_upload_image)));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.upload_image_select_list_row, R.id.select_item_textview, selectItemsList);

        new AlertDialog.Builder(mContext).setTitle(R.string.upload_image_title).setAdapter(adapter, 
              new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                      // Row index follows R.array.items_upload_image: 0 opens the camera, 1 the
                      // gallery, and any other index does nothing.
                      switch (which) {
                          case 0: {
                              doTakePhotoAction();
                          } break;
                          case 1: {
                              doTakeAlbumAction();
                          } break;
                      }
                }
        }).create().show();
    }

    public void doTakePhotoAction() // 카메라 촬영 후 이미지 가져오기
    {
        // EXTRA_OUTPUT makes the camera write to mImageCaptureUri, which is why the camera branch
        // reads the URI instead of the returned intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    public void doTakeAlbumAction() // 앨범에서 이미지 가져오기
    {
        // The picked image's content URI comes back as the result intent's data, read by the album
        // branch.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(intent, PICK_FROM_ALBUM);
    }
    
    /**
     * Flips the flag and shows or hides the overlay to match; mTouchDisableView must already be
     * bound by onCreateView.
     */
    public void toggleLeftMenuExpandedState() {
        mIsLeftMenuExpanded = !mIsLeftMenuExpanded;
        
        if(mIsLeftMenuExpanded) {
            mTouchDisableView.setVisibility(View.VISIBLE);
        }
        else {
            mTouchDisableView .setVisibility(View.GONE);
        }
    }
    
    public boolean isLeftMenuExpanded() {
        return mIsLeftMenuExpanded;
    }

    /**
     * Sets the state explicitly instead of flipping it, with the same overlay update.
     */
    public void setIsLeftMenuExpanded(boolean mIsLeftMenuExpanded) {
        this.mIsLeftMenuExpanded = mIsLeftMenuExpanded;
        
        if(mIsLeftMenuExpanded) {
            mTouchDisableView.setVisibility(View.VISIBLE);
        }
        else {
            mTouchDisableView .setVisibility(View.GONE);
        }
    }
    
    public void onBackPressed() {
        getActivity().onBackPressed();
    }
    
    /**
     * Both act on the WebView's own history, not on the fragment back stack.
     */
    public void goBack() {
        WebView webview = mCommonWebViewController.getWebview();
        webview.goBack();
    }
    
    public boolean canGoBack() {
        WebView webview = mCommonWebViewController.getWebview();
        return webview.canGoBack();
    }

    public void moveTabWithUrl(int index, String loadURL) {
        // Acts only when this activity has a parent that is a CommonMainActivity; otherwise
        // nothing happens.
        Activity activity = (Activity) mContext;
        
        if(activity.getParent() != null && activity.getParent() instanceof CommonMainActivity) {
            CommonMainActivity mainActivity = (CommonMainActivity) activity.getParent();
            mainActivity.moveTabWithUrl(index, loadURL);
        }
    }
    
    public void addCartCount(int count) {
        Activity activity = (Activity) mContext;
        
        // With a CommonMainActivity parent the count goes straight to it; otherwise it goes out as
        // a broadcast.
        if(activity.getParent() != null && activity.getParent() instanceof CommonMainActivity) {
            CommonMainActivity mainActivity = (CommonMainActivity) activity.getParent();
            mainActivity.addCartCount(count);
        }
        else {
            sendAddCartCountBroadcast(count);
        }
    }
    
    public void resetCartCount(int count) {
        Activity activity = (Activity) mContext;
        
        if(activity.getParent() != null && activity.getParent() instanceof CommonMainActivity) {
            CommonMainActivity mainActivity = (CommonMainActivity) activity.getParent();
            mainActivity.resetCartCount(count);
        }
        else {
            sendResetCartCountBroadcast(count);
        }
    }
    
    public void moveQStyleThemeSlotMenu(String slotNo) {
    }

    /**
     * Loads the URL as a new root page in this fragment's own WebView.
     */
    public void closeAndActionWithURL(String url) {
        loadRootViewWebURL(url);
    }
    
    
    private void sendAddCartCountBroadcast(int count) {
        // A receiver must match this action string and read the count from the cart_count extra.
        Intent intent = new Intent("net.sytador.shopping.util.ADD_CART_ACTION");
        intent.putExtra("cart_count", count);
        mContext.sendBroadcast(intent);
    }

    private void sendResetCartCountBroadcast(int count) {
        Intent intent = new Intent("net.sytador.shopping.util.RESET_CART_ACTION");
        intent.putExtra("cart_count", count);
        mContext.sendBroadcast(intent);
    }
    
    /**
     * Replaces the content of qbox_main_fragment_layout and records it on the back stack under
     * fragmentID, so Back restores the previous page; the four animations are enter, exit, pop
     * enter and pop exit.
     */
    void pushFragment(Fragment fragment, String fragmentID, boolean moveAnimation) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        
        if (moveAnimation) {
            ft.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
        }

        ft.replace(R.id.qbox_main_fragment_layout, fragment);
        ft.addToBackStack(fragmentID);

        // The commit runs later on the main thread, and committing after the activity has saved
        // its state throws IllegalStateException.
        ft.commit();
    }
}
