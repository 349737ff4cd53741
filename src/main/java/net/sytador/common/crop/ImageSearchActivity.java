/*
 * Lets the user pick an image with the camera or from the gallery and passes it, with the incoming
 * imagePV extra, to ImageCropActivity, closing itself afterwards. Each pick is gated by a runtime
 * permission check. mRequestPermission records which permission is pending, so a return from the
 * settings screen resumes the right action. When AppUtils.isQStylePackage is true, the embedded
 * SearchImageHistoryView is reloaded on every resume. Its upload callbacks drive a loading dialog
 * and end by opening a web search page in ShoppingWebActivity.
 */
package net.sytador.common.crop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.search.ImageUploadListener;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.permission.PermissionConstants;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.qlibrary.utils.UriHelper;

public class ImageSearchActivity extends EventBusActivity implements View.OnClickListener {
    private SearchImageHistoryView mImageHistoryView;

    /**
     * Camera output target, recomputed on every button click; being static, it is shared by all
     * instances of this activity.
     */
    private static Uri mImageCaptureUri;
    private Button mBtnUploadCamera;
    private Button mBtnUploadGallery;
    private ImageButton mBtnClose;

    private CommLoadingDialog mLoadingDialog;

    /**
     * Passed through unchanged to ImageCropActivity; stays null when the launching intent has no
     * imagePV extra.
     */
    private String mImagePV;

    /**
     * Permission most recently requested from the user. It is cleared on each system answer and
     * read when returning with REQ_CODE_REQUEST_SETTING.
     */
    private String mRequestPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_search);
        if (getIntent() != null) {
            mImagePV = getIntent().getStringExtra("imagePV");
        }

        mImageHistoryView = findViewById(R.id.image_history);
        mBtnClose = findViewById(R.id.imagesearch_close_btn);
        mBtnUploadCamera = findViewById(R.id.camera_btn);
        mBtnUploadGallery = findViewById(R.id.upload_image_btn);

        mBtnClose.setOnClickListener(this);
        mBtnUploadCamera.setOnClickListener(this);
        mBtnUploadGallery.setOnClickListener(this);

        mLoadingDialog = new CommLoadingDialog(this);
        // Only in this mode does the history strip report uploads here. Start shows the dialog,
        // completion replaces this screen with the web search page, and failure dismisses the
        // dialog and shows an alert.
        if (AppUtils.isQStylePackage(getApplicationContext())) {
            mImageHistoryView.setImageUploadListener(new ImageUploadListener() {
                @Override
                public void onStart() {
                    mLoadingDialog.show();
                }

                @Override
                public void onComplete(String imagePath) {
                    mLoadingDialog.dismiss();
                    startQStyleSearchActivity(imagePath);
                }

                @Override
                public void onFail() {
                    mLoadingDialog.dismiss();
                    AppUtils.showAlertStyle1(ImageSearchActivity.this, getApplicationContext().getString(R.string.upload_fail_msg));
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded on every resume rather than once in onCreate, so the strip shows the history as
        // stored when the screen returns.
        if (AppUtils.isQStylePackage(getApplicationContext())) {
            mImageHistoryView.loadImageHistory();
        }
    }

    private void startQStyleSearchActivity(String imagePath) {
        // The uploaded image path goes in the si query parameter; finish() afterwards drops this
        // picker from the back stack.
        UriHelper baseUri = new UriHelper(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Qstyle/QstyleImageSearch.aspx");
        baseUri.addParameter("si", imagePath, true);

        Intent intent = new Intent(this, ShoppingWebActivity.class);
        intent.putExtra("url", baseUri.getUri().toString());
        startActivity(intent);
        finish();
    }

    //***** camera upload *****//
    @Override
    public void onClick(View v) {
        // Runs before the branch for all three buttons, including close, so the temp target is
        // resolved and deleteTempImageFile is called on every click.
        mImageCaptureUri = ImageUtils.getImageFileUri(this, "originTemp.jpg");
        ImageUtils.deleteTempImageFile(mImageCaptureUri);
        if (v == mBtnClose) { // 닫기
            finish();

        } else if (v == mBtnUploadCamera) { // 카메라 업로드

            doTakePhotoAction();

        } else if (v == mBtnUploadGallery) { // 갤러리 업로드

            doTakeAlbumAction();
        }
    }

    // 카메라 촬영 후 이미지 가저오기
    private void doTakePhotoAction() {
        // A granted permission goes straight to the camera. Otherwise the request is remembered
        // and the action continues from onRequestPermissionsResult.
        boolean isCameraOk = PermissionUtils.permissionCheck(this, Manifest.permission.CAMERA);
        if (isCameraOk) {
            doCameraAction();
        } else {
            mRequestPermission = Manifest.permission.CAMERA;
            PermissionUtils.requestPermission(this, PermissionConstants.REQUEST_CAMERA_CODE, Manifest.permission.CAMERA);
        }
    }

    private void doCameraAction() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the capture is written to mImageCaptureUri, so the returned intent
            // may carry no data URI.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, ImageUtils.PICK_FROM_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 갤러리에서 이미지 가저오기
    private void doTakeAlbumAction() {
        // The gallery is gated on WRITE_EXTERNAL_STORAGE, and a grant continues in
        // doGalleryAction.
        boolean isExternalStorageOk = PermissionUtils.permissionCheck(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (isExternalStorageOk) {
            doGalleryAction();
        } else {
            mRequestPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            PermissionUtils.requestPermission(this, PermissionConstants.REQUEST_STORAGE_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void doGalleryAction() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, ImageUtils.PICK_FROM_ALBUM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Cleared on every system answer, granted or not; only a granted result continues to the
        // matching action.
        mRequestPermission = null;
        switch (requestCode) {
            case PermissionConstants.REQUEST_CAMERA_CODE:
                if (PermissionUtils.verifyPermssions(grantResults)) {
                    doCameraAction();
                }
                break;

            case PermissionConstants.REQUEST_STORAGE_CODE:
                if (PermissionUtils.verifyPermssions(grantResults)) {
                    doGalleryAction();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ImageUtils.PICK_FROM_CAMERA:
            case ImageUtils.PICK_FROM_ALBUM: {
                // A cancelled pick or capture leaves this screen open so the user can try again.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                // Camera and gallery results both go to the crop screen. The data URI is attached
                // only when the result carries one, as a gallery pick does.
                Intent intent = new Intent(ImageSearchActivity.this, ImageCropActivity.class);
                intent.putExtra("imagePV", mImagePV);

                if (data != null && data.getData() != null) {
                    intent.setData(data.getData());
                }
                startActivity(intent);
                finish();
                break;
            }

            // returning from the permission settings screen
            case PermissionConstants.REQ_CODE_REQUEST_SETTING:
                // Resumes only when a permission was pending and has now been granted in settings.
                if (TextUtils.isEmpty(mRequestPermission) || !PermissionUtils.permissionCheck(ImageSearchActivity.this, mRequestPermission)) {
                    return;
                }

                // Any pending permission other than storage is treated as the camera.
                if (mRequestPermission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    doGalleryAction();
                } else {
                    doCameraAction();
                }

                // Cleared so that a later return from settings does not repeat the action.
                mRequestPermission = null;
                break;
        }
    }

    @Override
    public void recodeReferer(boolean isReferer) {
        // imageSearch Activity 는 referer 값을 넘기지 않음.
    }

}
