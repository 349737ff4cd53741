/*
 * Displays a single image URI in a zoomable view and handles the retry, upload and crop buttons of
 * the bottom bar. The URI comes from setInitializeData or from the "TempUri" argument read in
 * onCreate. Once the shared UpLoadImageDataHelper holds a cropped copy under "CROP", onResume
 * swaps that copy in. The checkbox state gates UPLOAD and drives the bar's image count. onDestroy
 * asks the helper to remove the "CAMERA" and "CROP" temporary files.
 */
package net.sytador.common.camera.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.camera.data.Constants;
import net.sytador.common.camera.util.UpLoadImageDataHelper;
import net.sytador.common.camera.view.CameraDetailView;
import net.sytador.common.camera.view.UpLoadToastView;
import net.sytador.common.crop.UpLoadImageCropActivity;
import net.sytador.common.utils.Qoo10ImageLoader;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows one captured or cropped image. UPLOAD returns RESULT_CODE_IMAGE_FILE_UPLOAD with a
 * one-element "uploadList" of paths.
 */
public class PreviewFragment extends Fragment {

    private static final String TAG = PreviewFragment.class.getSimpleName();

    private ImageView mPreImageView;

    /**
     * Package-private; the image currently shown, and the one uploaded or cropped.
     */
    Uri mImageCaptureUri;
    private CameraDetailView bottomLayout;
    /**
     * Starts true in onCreateView; UPLOAD is refused while it is false.
     */
    private boolean isCheck;

    private UpLoadToastView mToast;

    /**
     * A "TempUri" argument read later in onCreate overwrites this value.
     */
    public void setInitializeData(Uri imageCaptureUri) {
        mImageCaptureUri = imageCaptureUri;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mImageCaptureUri = Uri.parse(getArguments().getString("TempUri"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_preview, container, false);
        mPreImageView = (ImageView) layout.findViewById(R.id.preview);

        bottomLayout = layout.findViewById(com.m18.mobile.android.R.id.bottom_layout);
        bottomLayout.initPreviewFragment(); //기능 셋팅
        bottomLayout.setCameraDetailBottomListener(new CameraDetailView.CameraDetailBottomViewListener() {
            @Override
            public void onClickView(String tag) {
                if (tag.equals("RETRY")) {   // 재시도
                    // Finishes the host activity without setting a result.
                    getActivity().finish();
                } else if (tag.equals("UPLOAD")) {   // 업로드
                    if (isCheck && mImageCaptureUri != null) {
                        // 해당 이미지 사이즈가 제한 이내면 업로드 통과
                        // 제한을 넘으면 알림창 띄워줌
                        if (UpLoadImageDataHelper.getInstance(getContext()).checkImageSizeLimit(mImageCaptureUri)) {
                            ArrayList<String> uploadList = new ArrayList<>();
                            // getPath drops the scheme, so a file URI yields a plain path.
                            uploadList.add(mImageCaptureUri.getPath());

                            Intent intent = new Intent();
                            intent.putExtra("uploadList", uploadList);
                            getActivity().setResult(Constants.RESULT_CODE_IMAGE_FILE_UPLOAD, intent);
                            getActivity().finish();
                        } else {
                            showFileSizeLimitToast();
                        }
                    } else{
                        showNoSelectedItemToast();
                    }
                } else if (tag.equals("CROP")) {     // 자르기
                    if (mImageCaptureUri != null) {
                        Intent intent = new Intent(getActivity(), UpLoadImageCropActivity.class);
                        intent.putExtra("Tag", "CROP");
                        intent.setData(mImageCaptureUri);
                        // Started from the activity, so the crop result reaches the activity's
                        // onActivityResult; onResume picks up the stored crop afterwards.
                        getActivity().startActivityForResult(intent, Constants.REQUEST_CODE_IMAGE_CROP);
                    }
                }
            }
        });

        CheckBox checkBox = layout.findViewById(R.id.viewCheckBox);
        // Checked by default, so the bar starts with a count of 1; setChecked runs before the
        // listener is attached and so does not call it.
        isCheck = true;
        bottomLayout.setImageCount(1);
        checkBox.setChecked(isCheck);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isCheck = b;
                // Unchecking reports 0 images to the bar.
                bottomLayout.setImageCount(isCheck ? 1 : 0);
            }
        });
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showPreView();
    }

    private void showPreView(){
        // The second imageScaleType call replaces the first, so decoding subsamples by powers of
        // two; RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, and memory caching is off.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .considerExifParams(true)
                .build();

        if(mImageCaptureUri != null) {
            // Zoom stays disabled until the bitmap has loaded, then onLoadingComplete enables it,
            // up to 5x.
            final PhotoViewAttacher attacher = new PhotoViewAttacher(mPreImageView, false);
            attacher.setMaximumScale(5.0f);
            Qoo10ImageLoader.getInstance().displayImage(mImageCaptureUri.toString(), mPreImageView, displayImageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    attacher.setZoomable(true);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // After a crop, the stored crop URI replaces the capture URI and the preview is redrawn
        // with it.
        if(UpLoadImageDataHelper.getInstance(getContext()).isCropImageUri("CROP")){
            mImageCaptureUri = UpLoadImageDataHelper.getInstance(getContext()).getCropImageUri("CROP");
        }
        showPreView();

        // Clears the shared loader's whole memory and disk caches, not only this image's entries.
        Qoo10ImageLoader.getInstance().clearMemoryCache();
        Qoo10ImageLoader.getInstance().clearDiskCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The temporary files are removed only when the fragment is destroyed.
        UpLoadImageDataHelper.getInstance(getContext()).removeTempFile("CAMERA");
        UpLoadImageDataHelper.getInstance(getContext()).removeTempFile("CROP");

        clearBitmap();
    }

    private void clearBitmap() {
        if (mPreImageView != null) {
            // Releases the bitmap the view holds.
            mPreImageView.setImageBitmap(null);
        }
    }

    private void showNoSelectedItemToast(){
        // The toast view is created once and reused.
        if(mToast == null){
            mToast = new UpLoadToastView(getContext());
        }

        String toastMsg = getString(R.string.no_selected_photo_text);
        mToast.makeToast(toastMsg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Same dialog as the gallery's: one OK button that only dismisses it.
     */
    private void showFileSizeLimitToast() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.upload_file_size_limit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }
}
