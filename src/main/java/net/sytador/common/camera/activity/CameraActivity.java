/*
 * Hosts a tabbed camera and gallery screen configured by JSON in the launching intent, and returns
 * upload results to the caller as a result intent. onCreate parses that JSON into module data and
 * copies the selection count and size limits into static fields and the image helper. initViews
 * then wires the tab menu, which swaps fragments through showFragment. Images come back through
 * onActivityResult into uploadImages. Videos are copied to a cache file, transcoded and passed to
 * uploadVideo, or the source file is uploaded if transcoding fails. Each successful path
 * serializes a result list with Gson, sets RESULT_OK with the callback function name and JSON, and
 * finishes.
 */
package net.sytador.common.camera.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.camera.data.CallbackData;
import net.sytador.common.camera.data.CameraIntentData;
import net.sytador.common.camera.data.CameraModuleData;
import net.sytador.common.camera.data.Constants;
import net.sytador.common.camera.data.LinkThumbData;
import net.sytador.common.camera.data.VideoFormatStrategy;
import net.sytador.common.camera.fragment.CameraFragment;
import net.sytador.common.camera.fragment.PhotoGalleryFragment;
import net.sytador.common.camera.fragment.VideoGalleryFragment;
import net.sytador.common.camera.util.UpLoadImageDataHelper;
import net.sytador.common.camera.view.TabMenuView;
import net.sytador.common.camera.view.UploadProgressDialog;
import net.sytador.common.camera.view.VideoProgressDialog;
import net.sytador.common.jsonentity.FileUploadResult;
import net.sytador.common.jsonentity.FileUploadResultListData;
import net.sytador.common.jsonentity.LinkUploadResultData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.FileCopyTask;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.FileUploadTaskManager;
import net.sytador.common.utils.permission.PermissionConstants;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.qlibrary.utils.FileUploadResultMap;
import net.ypresto.androidtranscoder.MediaTranscoder;

import org.apache.http.Header;

public class CameraActivity extends FragmentActivity {
    private TabMenuView mTabMenuView;
    private FragmentManager mFragmentManager;
    private TextView mTitleTextView;
    /**
     * Holds the running MediaTranscoder task so the encoding dialog's cancel listener can cancel
     * it; it is reset to null at the start of every encodingVideoFile run.
     */
    private Future mFuture;
    /**
     * Set by the encoding dialog's cancel listener and read when the file copy finishes, so a
     * cancel during the copy stops transcoding from starting; volatile makes the write visible to
     * whichever thread runs onFinished.
     */
    private volatile boolean mVideoCanceled;

    /**
     * Parsed in onCreate; if it is null there, initViews is never called and the screen stays as
     * the bare layout.
     */
    private CameraModuleData mModuleData;

    private UploadProgressDialog mImageProgressDialog;
    private VideoProgressDialog mVideoProgressDialog;

    /**
     * Used both to read the launch JSON and to write the result JSON, so caller and callee share
     * one key.
     */
    public static final String JSON_DATA = "jsonData";
    public static final String JSON_DATA_KEY = "jsonData";
    /**
     * Result extra carrying the function name taken from the image, video or link CallbackData
     * that produced the result.
     */
    public static final String CALL_BACK_KEY = "callBack";
    /**
     * Boolean launch extra that decides which JSON shape onCreate parses.
     */
    public static final String FUNCTION_TYPE_KEY = "function";

    /*카메라 파일 사이즈 제한*/
    public static long IMAGE_FILE_SIZE_LIMIT = 0;
    /**
     * Both size limits are static and overwritten on each onCreate; in uploadVideo a value of 0
     * disables the video size check.
     */
    public static long VIDEO_FILE_SIZE_LIMIT = 0;

    /**
     * Static, so the value from the most recent onCreate stays visible to other classes after this
     * activity ends.
     */
    public static int MAX_SELECT_COUNT = 5;
    /**
     * Static, read and cleared by the REQUEST_CODE_VIDEO_SELECT branch of onActivityResult when the result intent
     * has no data.
     */
    public static Uri VIDEO_CONTENTS_URI;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context is passed to super.attachBaseContext, so resources in this activity
        // resolve through it; it must be applied before super runs.
        Context newContext = LanguageContextWrapper.wrap(newBase);
        super.attachBaseContext(newContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera);
        // Runs before the JSON is parsed, so the tracking call is made even when module data turns
        // out to be null.
        writePV();

        String jsonData = getIntent().getStringExtra(JSON_DATA);
        // When true the JSON is a CameraIntentData converted through the CameraModuleData
        // constructor; otherwise the JSON is deserialized directly as CameraModuleData, and Gson
        // returns null for a null string.
        if (getIntent().getBooleanExtra(FUNCTION_TYPE_KEY, false)) {
            CameraIntentData intentData = new Gson().fromJson(jsonData, CameraIntentData.class);
            mModuleData = new CameraModuleData(intentData);
        } else {
            mModuleData = new Gson().fromJson(jsonData, CameraModuleData.class);
        }

        if (mModuleData != null) {
            // A positive count is taken as is, for example 10 gives 10; zero or a negative count
            // resets to 5, so a previous screen's value does not carry over.
            int max = mModuleData.getMaxSelectCnt();
            if (max > 0) {
                MAX_SELECT_COUNT = max;
            } else{
                MAX_SELECT_COUNT = 5;
            }

            // 사진 / 동영상 파일 제한
            IMAGE_FILE_SIZE_LIMIT = mModuleData.getImageCallbackData().getFileSize();
            VIDEO_FILE_SIZE_LIMIT = mModuleData.getVideoCallbackData().getFileSize();

            // 파일 사이즈 제한 내 사진만 업로드, 모듈에 따라 제한 사이즈 동적으로 변경
            UpLoadImageDataHelper.getInstance(CameraActivity.this).setImageFileSizeLimit(IMAGE_FILE_SIZE_LIMIT);

            // Called only after the limits and the helper are set up, and only with non-null
            // module data, because initViews reads the module data directly.
            initViews();
        }
    }

    /**
     * Reads the stored tracking string as comma-separated values. Element 0 becomes ubtyKey and
     * element 1 becomes ifpgKey, and any empty part stays "". For example, "a,b" gives "a" and
     * "b", "a" gives "a" and "", and ",b" gives "" and "b".
     */
    private void writePV() {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(getApplicationContext());
        String[] trackingData = preferenceManager.getTrackingData().split(",");
        String ubtyKey = "";
        String ifpgKey = "";
        if (!TextUtils.isEmpty(trackingData[0])) {
            ubtyKey = trackingData[0];
        }
        // The length check is needed because a string with no comma splits into a single element.
        if (trackingData.length > 1 && !TextUtils.isEmpty(trackingData[1])) {
            ifpgKey = trackingData[1];
        }

        WriteAccessLogger.requestTrackingAPI(this, "2380", "", ubtyKey, ifpgKey, "");
    }

    /**
     * The cancel button finishes without calling setResult, so the caller receives the default
     * canceled result.
     */
    private void initViews() {
        ((Button) findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitleTextView = findViewById(R.id.title_text);
        String pageTitle = mModuleData.getPageTitle();
        // Falls back to the built-in title when the module data gives none. The same title is
        // passed to the helper for its permission alert.
        if (TextUtils.isEmpty(pageTitle)) {
            pageTitle = getString(R.string.sell_your_item_title);
        }
        // for camera permission alert title
        UpLoadImageDataHelper.getInstance(CameraActivity.this).setHeaderViewTitle(pageTitle);
        mTitleTextView.setText(pageTitle);

        mTabMenuView = findViewById(R.id.bottom_layout);
        // The tab menu supplies the fragment for each tab, and showFragment does the swapping.
        mTabMenuView.setTabMenuClickListener(new TabMenuView.TabMenuClickListener() {
            @Override
            public void onClick(Fragment fragment) {
                showFragment(fragment);
            }
        });
        if (mModuleData != null) {
            mTabMenuView.init(mModuleData);
        }
        // Selects the initial tab from module data after the menu has been initialized with that
        // data.
        setCurrentTab(mModuleData.getTabType());

        changeStatusBarColor();
    }

    public void setCurrentTab(String tabType) {
        if (mTabMenuView != null) {
            mTabMenuView.setCurrentTab(tabType);
        }
    }

    /**
     * Only acts when the target is hidden, not yet added, or not visible, so tapping the current
     * tab does nothing. commitAllowingStateLoss lets the swap run even after state has been saved,
     * but such a transaction is not restored with the saved state.
     */
    public void showFragment(Fragment displayFragment) {

        if (displayFragment == null) {
            return;
        }

        if (displayFragment.isHidden() || !displayFragment.isAdded() || !displayFragment.isVisible()) {
            int container = R.id.fragment_container;

            // Camera fragments go in their own container, and every other fragment shares the
            // general one.
            if (displayFragment instanceof CameraFragment) {
                container = R.id.fragment_container_camera;
            }

            if (mFragmentManager == null) {
                mFragmentManager = getSupportFragmentManager();
            }

            FragmentTransaction ft = mFragmentManager.beginTransaction();

            if (mFragmentManager.getFragments() != null) {
                List<Fragment> fragments = mFragmentManager.getFragments();

                // Every fragment is hidden, including the target; the show or add below in the
                // same transaction makes only the target visible.
                for (Fragment fragment : fragments) {
                    ft.hide(fragment);
                }

                if (!fragments.contains(displayFragment)) {
                    ft.add(container, displayFragment);
                } else {
                    ft.show(displayFragment);
                }
                ft.commitAllowingStateLoss();
            } else {
                ft.add(container, displayFragment);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Delegates to the tab menu, which opens the gallery tab at the given item position.
     */
    public void showGalleryFragment(int position) {
        if (mTabMenuView != null) {
            mTabMenuView.showGalleryFragment(position);
        }
    }

    /**
     * Only runs on Lollipop and later. In the QStyle case, M and later get the light-status-bar
     * flag so icons draw dark on the light color. Older versions use a black color instead,
     * because that flag and getColor with a theme need API 23.
     */
    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            if (AppUtils.isQStylePackage(getApplicationContext())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.setStatusBarColor(getResources().getColor(R.color.qstl_status_bar, null));
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    window.setStatusBarColor(getResources().getColor(R.color.qstl_status_bar_black));
                }
            } else {
                window.setStatusBarColor(getResources().getColor(R.color.status_bar));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // ActivityForResult Process
        if (requestCode == Constants.REQUEST_CODE_CAMERA_PHOTO) {
            // 업로드
            if (resultCode == Constants.RESULT_CODE_IMAGE_FILE_UPLOAD) {
                // For these result codes the returned intent is read without a null check, so the
                // caller must always supply one.
                ArrayList<String> uploadDatas = data.getStringArrayListExtra("uploadList");
                uploadImages(uploadDatas);
                // CameraAlbum 클릭 시 FromCamera 프로세스
            } else if (resultCode == Constants.RESULT_CODE_FINISH_PHOTO_GALLERY) {
                // Missing position defaults to the first gallery item.
                int position = data.getIntExtra("Position", 0);
                showGalleryFragment(position);
            } else if (resultCode == Constants.RESULT_CODE_FINISH_MODULE) {
                finish();
            }
        } else if (requestCode == Constants.REQUEST_CODE_VIDEO_SELECT) {
            // The video path is resolved in order: the "videoUri" extra, then the intent's data
            // URI, then the static VIDEO_CONTENTS_URI. That static value is cleared after use so a
            // stale URI is not reused.
            if (resultCode == RESULT_OK) {
                String filePath = data != null ? data.getStringExtra("videoUri") : null;
                if (TextUtils.isEmpty(filePath)) {
                    // data != null : 외부 앱 연동 Intent , null : 카메라 , 갤러리에서 진입
                    if (data != null && data.getData() != null) {
                        filePath = ImageUtils.getRealPathFromURI(getApplicationContext(), data.getData());
                    } else {
                        filePath = ImageUtils.getRealPathFromURI(getApplicationContext(), VIDEO_CONTENTS_URI);
                        VIDEO_CONTENTS_URI = null;
                    }
                }
                // If no path could be resolved, nothing happens and no message is shown. A path to
                // a file that does not exist is also ignored silently below.
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }
                File videoFile = new File(filePath);
                if (videoFile.exists()) {
                    encodingVideoFile(videoFile);
                }
            }
            // 사용자가 카메라,갤러리 권한을 비허용하고 설정 창에서 권한을 On 하고 나왓을시
        } else if (requestCode == PermissionConstants.REQ_CODE_REQUEST_SETTING
                && PermissionUtils.permissionCheck(getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // After returning from settings with storage permission now granted, the visible
            // gallery fragment reloads so it can list media it could not read before.
            Fragment fragment = getVisibleFragment();
            if (fragment instanceof PhotoGalleryFragment) {
                ((PhotoGalleryFragment) fragment).loadData();
            } else if (fragment instanceof VideoGalleryFragment) {
                ((VideoGalleryFragment) fragment).loadData();
            }
        }
    }

    /**
     * Returns the first visible fragment in the manager's list order, or null when none is
     * visible.
     */
    private Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * 지원 가능한 _videoFiles(확장자) 판별
     */
    public void encodingVideoFile(final File videoFile) {

        // Unsupported files skip all copying and encoding and only show the alert in the else
        // branch.
        boolean isSupport = FileUploadTaskManager.isSupportVideoFile(videoFile);
        if (isSupport) {

            // The dialog is created once and reused for later videos, so the size limit is applied
            // only at creation.
            if (mVideoProgressDialog == null) {
                mVideoProgressDialog = new VideoProgressDialog(CameraActivity.this);
                mVideoProgressDialog.setUploadLimitSize(VIDEO_FILE_SIZE_LIMIT);
            }

            // The source is first copied to cachePath, and the transcoder writes to
            // encodingCachePath. Leftovers from an earlier run are removed first so stale output
            // cannot be uploaded.
            File cachePath = ImageUtils.getReviewTempImageFile(
                    getApplicationContext(), "videoTemp.mp4");
            final File encodingCachePath = ImageUtils.getReviewTempImageFile(
                    getApplicationContext(), "videoEncodingTemp.mp4");

            if (cachePath.exists()) {
                cachePath.delete();
            }

            if (encodingCachePath.delete()) {
                encodingCachePath.delete();
            }

            // Resetting the future and the cancel flag keeps a previous run's cancel from blocking
            // this one.
            mFuture = null;
            mVideoCanceled = false;
            mVideoProgressDialog.show(VideoProgressDialog.TYPE_ENCODING);
            mVideoProgressDialog.setCancelListener(new VideoProgressDialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    // If the cancel comes during the copy, mFuture is still null, so only the flag
                    // is set and no toast appears; onFinished then sees the flag. If it comes
                    // during transcoding, the future is cancelled and the toast is shown.
                    mVideoCanceled = true;
                    mVideoProgressDialog.dismiss();
                    if (mFuture != null) {
                        mFuture.cancel(true);
                        showToastAtCenter(R.string.cancel_video_upload);
                    }
                }
            });

            final MediaTranscoder.Listener all = new MediaTranscoder.Listener() {
                @Override
                public void onTranscodeProgress(double progress) {
                    if (mVideoProgressDialog != null) {
                        // Converts the 0 to 1 fraction to a percent rounded up; for example 0.423
                        // becomes 42.3 and then 43.
                        int prog = (int) Math.ceil(progress * 100);
                        mVideoProgressDialog.setProgress(prog);
                    }
                }

                @Override
                public void onTranscodeCompleted() {
                    // The encoded output is uploaded with isEncoding true, and only the copy is
                    // deleted here. The encoded file is left for uploadVideo, which deletes it if
                    // it exceeds the size limit.
                    uploadVideo(encodingCachePath, true);
                    if (cachePath.exists()) {
                        cachePath.delete();
                    }
                }

                @Override
                public void onTranscodeCanceled() {

                    if (mVideoProgressDialog != null) {
                        mVideoProgressDialog.dismiss();
                    }
                    if (cachePath.exists()) {
                        cachePath.delete();
                    }

                    if (encodingCachePath.exists()) {
                        encodingCachePath.delete();
                    }
                }

                @Override
                public void onTranscodeFailed(Exception exception) {
                    // When transcoding fails, the untouched source file is uploaded unencoded and
                    // both temp files are removed.
                    uploadVideo(videoFile, false);
                    if (cachePath.exists()) {
                        cachePath.delete();
                    }

                    if (encodingCachePath.exists()) {
                        encodingCachePath.delete();
                    }
                }
            };

            // Transcoding reads from the copy rather than the source file.
            new FileCopyTask(videoFile, cachePath) {
                @Override
                public void onFinished() {
                    // A cancel pressed while copying is honored here: the copy is deleted and
                    // transcoding never starts.
                    if (mVideoCanceled) {
                        if (cachePath.exists()) {
                            cachePath.delete();
                        }
                        return;
                    }
                    if (mModuleData != null) {

                        // The output format is chosen from the video size requested in the
                        // module's video callback data.
                        VideoFormatStrategy videoFormatStrategy = VideoFormatStrategy.getVideoFormatStrategy(
                                mModuleData.getVideoCallbackData().getVideoSize());
                        try {
                            // The returned future is stored so the cancel listener set above can
                            // stop the transcode.
                            mFuture = MediaTranscoder.getInstance()
                                    .transcodeVideo(cachePath.getAbsolutePath(),
                                            encodingCachePath.getAbsolutePath(),
                                            videoFormatStrategy, all);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailed() {
                    // A failed copy only shows a toast.
                    showToastAtCenter(R.string.encode_fail);
                }
            }.start();
        } else {
            // The alert has only a dismiss button, and the activity stays open.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.upload_file_unsupported);
            builder.setNegativeButton(getString(R.string.ok_text), null);
            builder.create().show();
        }
    }

    /**
     * 비디오 업로드
     */
    private void uploadVideo(final File videoFile, final boolean isEncoding) {
        if (videoFile == null) {
            return;
        }
        if (videoFile.exists()) {

            // A limit of 0 means unlimited. With a limit of 10000000 and a 12000000-byte file, the
            // upload is refused and a toast shown. An encoded temp file is deleted then, but the
            // user's source file (isEncoding false) is left alone.
            if (VIDEO_FILE_SIZE_LIMIT != 0 && VIDEO_FILE_SIZE_LIMIT < videoFile.length()) {
                if (mVideoProgressDialog != null) {
                    mVideoProgressDialog.dismiss();
                }
                showToastAtCenter(R.string.can_not_upload_file_size_limit);
                if (isEncoding) {
                    videoFile.delete();
                }
                return;
            }

            FileUploadTaskManager _taskManager = FileUploadTaskManager.getInstance(getApplication());
            CallbackData videoCallbackData = mModuleData.getVideoCallbackData();
            // The encoded flag is written onto the module's shared video callback data, which is
            // then sent with the request.
            videoCallbackData.setVideoEncoded(isEncoding);

            // The returned client is kept so the uploading dialog's cancel listener can cancel its
            // requests.
            final AsyncHttpClient client = _taskManager.requestUploadVideoFileFixedParams(
                    videoCallbackData, videoFile, new AsyncHttpResponseHandler() {

                        @Override
                        public void onProgress(int bytesWritten, int totalSize) {
                            // 비디오 용
                            if (mVideoProgressDialog != null) {
                                mVideoProgressDialog.setProgress(bytesWritten, totalSize);
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // 비디오 용
                            if (statusCode == 200 && responseBody != null && responseBody.length > 0) {
                                String responseContent = new String(responseBody);
                                FileUploadResultMap resultMap = new FileUploadResultMap(responseContent);
                                if (resultMap.get("result").equals("OK")) {
                                    final FileUploadResult resultData = new FileUploadResult();
                                    resultData.setConvFileSize(resultMap.get("conv_file_size"));
                                    resultData.setConvHeight(resultMap.get("conv_height"));
                                    resultData.setConvWidth(resultMap.get("conv_width"));
                                    resultData.setId(resultMap.get("id"));
                                    resultData.setLogNo(resultMap.get("log_no"));
                                    resultData.setPath(resultMap.get("path"));
                                    resultData.setResult(resultMap.get("result"));
                                    resultData.setSrcFileFullPath(resultMap.get("src_file_full_path"));
                                    resultData.setSrcFileName(resultMap.get("src_file_name"));
                                    resultData.setThumbnailPath(resultMap.get("thumbnail_path"));
                                    resultData.setVideoDuration(resultMap.get("video_duration"));
                                    resultData.setVc_no(resultMap.get("vc_no"));

                                    // A single video upload always reports a request count and
                                    // success count of "1".
                                    final ArrayList<FileUploadResult> uploadResults = new ArrayList<>();
                                    uploadResults.add(resultData);

                                    final FileUploadResultListData jsonData = new FileUploadResultListData();

                                    jsonData.setUpload_request_count("1");
                                    jsonData.setUpload_success_count("1");
                                    jsonData.setUpload_result_list(uploadResults);

                                    // Waits 1500 ms before dismissing the dialog, setting the
                                    // result and finishing.
                                    new android.os.Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mVideoProgressDialog != null) {
                                                mVideoProgressDialog.dismiss();
                                            }
                                            String callBackData = new Gson().toJson(jsonData);

                                            if (mModuleData != null) {
                                                Intent resultData = new Intent();
                                                resultData.putExtra(CALL_BACK_KEY, mModuleData.getVideoCallbackData().getFunction());
                                                resultData.putExtra(JSON_DATA, callBackData);
                                                setResult(RESULT_OK, resultData);
                                                finish();
                                            }
                                        }
                                    }, 1500);
                                } else {
                                    if (mVideoProgressDialog != null) {
                                        mVideoProgressDialog.dismiss();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            super.onFailure(statusCode, headers, responseBody, error);
                            if (mVideoProgressDialog != null) {
                                mVideoProgressDialog.dismiss();
                            }
                            showToastAtCenter(R.string.upload_fail_msg);
                        }
                    });

            // Switches the reused dialog to uploading mode and replaces the encoding cancel
            // listener, so cancel now aborts HTTP requests instead of the transcode.
            if (mVideoProgressDialog != null) {
                mVideoProgressDialog.show(VideoProgressDialog.TYPE_UPLOADING);
                mVideoProgressDialog.setCancelListener(new VideoProgressDialog.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        mVideoProgressDialog.dismiss();
                        if (client != null) {
                            // Cancels the requests that the client associates with the application
                            // context; true allows in-flight requests to be interrupted.
                            client.cancelRequests(getApplicationContext(), true);
                            showToastAtCenter(R.string.cancel_video_upload);
                        }
                    }
                });
            }
        }
    }

    /**
     * 여러장의 이미지 업로드
     */
    public void uploadImages(final ArrayList<String> uploadDatas) {
        // A null or empty list does nothing: no dialog, no result.
        if (uploadDatas == null || uploadDatas.size() <= 0) {
            return;
        }

        FileUploadTaskManager taskManager = FileUploadTaskManager.getInstance(getApplication());

        if (mImageProgressDialog == null) {
            // The dialog is created once, and its cancel action calls the task manager's
            // cancelAll.
            mImageProgressDialog = new UploadProgressDialog(CameraActivity.this, taskManager::cancelAll);
        }

        mImageProgressDialog.show();
        mImageProgressDialog.update(uploadDatas.size(), 0);

        // Only results whose "result" is "OK", in any case, are collected. Other items still count
        // toward the request count but not the success count.
        final ArrayList<FileUploadResult> resultArr = new ArrayList<>();

        FileUploadTaskManager.FilesUploadListener listener = new FileUploadTaskManager.FilesUploadListener() {
            @Override
            public void onResult(int totalMax, int currentPos, HashMap result) {
                // A null result shows a failure toast and adds nothing. For example, 3 files with
                // 2 OK results end with a request count of "3" and a success count of "2".
                if (result != null) {
                    String resultCode = (String) result.get("result");
                    if ("OK".equalsIgnoreCase(resultCode)) {
                        FileUploadResult resultData = new FileUploadResult();
                        resultData.setConvFileSize((String) result.get("conv_file_size"));
                        resultData.setConvHeight((String) result.get("conv_height"));
                        resultData.setConvWidth((String) result.get("conv_width"));
                        resultData.setId((String) result.get("id"));
                        resultData.setLogNo((String) result.get("log_no"));
                        resultData.setPath((String) result.get("path"));
                        resultData.setResult((String) result.get("result"));
                        resultData.setSrcFileFullPath((String) result.get("src_file_full_path"));
                        resultData.setSrcFileName((String) result.get("src_file_name"));
                        resultArr.add(resultData);
                    }
                } else {
                    showToastAtCenter(R.string.failed_to_upload_image);
                }

                // Progress is updated after every item, whether it succeeded or not.
                mImageProgressDialog.update(totalMax, currentPos);
            }

            @Override
            public void onComplete() {
                // The dismiss is posted to the looper of the thread that runs onComplete.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mImageProgressDialog != null) {
                            mImageProgressDialog.dismiss();
                        }
                    }
                });

                FileUploadResultListData jsonData = new FileUploadResultListData();

                ArrayList<FileUploadResult> uploadedResults = resultArr;

                // Counts are sent as strings: requested is the input list size, and succeeded is
                // the number of collected results.
                String requestCount = String.valueOf(uploadDatas.size());
                String successCount = String.valueOf(uploadedResults.size());

                jsonData.setUpload_request_count(requestCount);
                jsonData.setUpload_success_count(successCount);
                jsonData.setUpload_result_list(uploadedResults);

                String callBackData = new Gson().toJson(jsonData);

                if (mModuleData != null) {
                    Intent resultData = new Intent();
                    resultData.putExtra(CALL_BACK_KEY, mModuleData.getImageCallbackData().getFunction());
                    resultData.putExtra(JSON_DATA, callBackData);
                    setResult(RESULT_OK, resultData);
                    finish();
                }
            }

            @Override
            public void onCancel() {
                if (mImageProgressDialog != null) {
                    mImageProgressDialog.dismiss();
                }
            }
        };

        taskManager.requestUploadImagesFixedParams(mModuleData.getImageCallbackData(), uploadDatas, listener);
    }

    /**
     * No upload happens for links: the thumbnail fields are copied into the result JSON and
     * returned straight away with the link callback's function name.
     */
    public void upLoadLinkData(LinkThumbData thumbData) {

        LinkUploadResultData jsonData = new LinkUploadResultData();

        jsonData.setLink_url(thumbData.getThumbUrl());
        jsonData.setLink_thumb(thumbData.getThumbImageUrl());
        jsonData.setLink_title(thumbData.getThumbTitle());
        jsonData.setLink_domain(thumbData.getThumbDomain());

        String callBackData = new Gson().toJson(jsonData);

        Intent resultData = new Intent();
        resultData.putExtra(CALL_BACK_KEY, mModuleData.getLinkCallbackData().getFunction());
        resultData.putExtra(JSON_DATA, callBackData);
        setResult(RESULT_OK, resultData);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Uses the application context, so the toast still shows after this activity finishes.
     */
    private void showToastAtCenter(int messageId) {
        Toast toast = Toast.makeText(CommApplication.sAppContext, messageId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void showToastAtCenter(String message) {
        Toast toast = Toast.makeText(CommApplication.sAppContext, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Every way of closing, including result paths and the cancel button, clears the helper's crop
     * and check maps, which persist across screens through getInstance.
     */
    @Override
    public void finish() {
        UpLoadImageDataHelper.getInstance(CameraActivity.this).clearCropImageMap(CameraActivity.this);
        UpLoadImageDataHelper.getInstance(CameraActivity.this).clearCheckImageMap();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the gallery's static content list so the next screen loads it again.
        PhotoGalleryFragment.sContentsList = null;
        super.onDestroy();
    }
}
