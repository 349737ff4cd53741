/*
 * Shows a camera preview on a SurfaceView with a flash menu, a front/back switch button and a
 * shutter button. Each captured JPEG is written to a temp file and tagged with an EXIF orientation
 * taken from the device tilt, mirrored for the front camera. Its Uri is then stored in
 * UpLoadImageDataHelper and CameraDetailActivity is started. The camera opens through initCamera,
 * either directly from onResume when a surface already exists or later from surfaceCreated. It is
 * released by onPause or on hiding, and hasSurface, isHidden and needInitCamera coordinate these
 * paths.
 */
package net.sytador.common.camera.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.camera.activity.CameraDetailActivity;
import net.sytador.common.camera.data.Constants;
import net.sytador.common.camera.util.UpLoadImageDataHelper;
import net.sytador.common.camera.view.MenuLayout;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.permission.PermissionConstants;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.zxing.FinishListener;
import net.sytador.common.zxing.camera.CameraManager;
import net.sytador.common.zxing.camera.open.OpenCamera;

/**
 * Implements SurfaceHolder.Callback to learn when the preview surface exists, and
 * View.OnClickListener for the switch and shutter buttons.
 */
public class CameraFragment extends Fragment implements SurfaceHolder.Callback ,View.OnClickListener{
    private static final String TAG = CameraFragment.class.getSimpleName();
    /**
     * Sent as the FragmentType extra to CameraDetailActivity; nothing here assigns it, so it stays
     * 0.
     */
    private int RESULT_CAMERA = 0;

    private PhotoCallback photoCallback;
    private ShutterCallback shutterCallback;

    private SurfaceView surfaceView;
    /**
     * True from surfaceCreated, or from a resume that reuses the surface, until surfaceDestroyed;
     * it decides whether onResume opens the camera at once or waits for the callback.
     */
    private boolean hasSurface;
    private MenuLayout flashMenu;
    private ImageButton mFlashAutoBtn;
    private ImageButton mFlashOffBtn;
    private ImageButton mFlashOnBtn;
    /**
     * Last flash mode picked: "auto", "off" or "on". It is empty until the first successful
     * initCamera sets "auto", and the shutter callback reads it.
     */
    private String currentFlashMode;
    private CameraManager cameraManager;
    private ImageButton switchBtn;
    private ImageButton takePhotoBtn;
    private OrientationEventListener orientationEventListener;
    /**
     * EXIF orientation code written by the orientation listener; it is 0 (undefined in EXIF) until
     * the first reading, and onPictureTaken treats 0 as no reading.
     */
    private int degree;
    /**
     * Mirrors onHiddenChanged; while true, neither onResume nor surfaceCreated opens the camera.
     */
    private boolean isHidden = false;
    /**
     * Set when the surface is created while hidden, so the next visible onResume opens the camera
     * even though hasSurface is false.
     */
    boolean needInitCamera = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        surfaceView = (SurfaceView) view.findViewById(R.id.preview_view);
        flashMenu = (MenuLayout)view.findViewById(R.id.flashMenu);
        switchBtn = (ImageButton)view.findViewById(R.id.switchBtn);
        switchBtn.setOnClickListener(this);
        takePhotoBtn = (ImageButton)view.findViewById(R.id.takePhotoBtn);
        takePhotoBtn.setOnClickListener(this);

        // The flash buttons are built here, before any camera exists; a mode is applied only once
        // initCamera runs.
        initFlashMenu(flashMenu);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is set on the whole activity window, and nothing here clears it.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        shutterCallback = new ShutterCallback();
        photoCallback = new PhotoCallback();
        isHidden = false;
        // Created here but enabled only in initCamera and disabled in stopCamera, so readings
        // arrive only while the camera is open.
        orientationEventListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                //target 0~45
                if (orientation <= 45 || orientation >= 315) {
                    // Values are EXIF orientation codes. An unknown reading (-1) and readings
                    // from 315 to 359 also land here.
                    degree = ExifInterface.ORIENTATION_ROTATE_90;
                }

                //target 90
                else if (orientation < 135) {
                    // For example a reading of 100 falls here and stores ROTATE_180 (EXIF code 3).
                    degree = ExifInterface.ORIENTATION_ROTATE_180;
                }

                //target 180
                else if (orientation < 225) {
                    degree = ExifInterface.ORIENTATION_ROTATE_270;
                }

                //target 270
                else if (orientation < 315) {
                    degree = ExifInterface.ORIENTATION_NORMAL;
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        if(!isHidden) {
            // The manager is created once and kept across pauses; the switch button shows only
            // when both a front and a back camera exist.
            if (cameraManager == null) {
                cameraManager = new CameraManager(getActivity().getApplication());
                if(cameraManager.hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT) && cameraManager.hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK)) {
                    switchBtn.setVisibility(View.VISIBLE);
                } else {
                    switchBtn.setVisibility(View.GONE);
                }
            }

            // surfaceview
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            if (hasSurface || needInitCamera) {
                // The activity was paused but not stopped, so the surface still exists. Therefore
                // surfaceCreated() won't be called, so init the camera here.
                needInitCamera = false;
                // In the needInitCamera case the surface was created while hidden, so hasSurface
                // is marked true here before initCamera uses the holder.
                hasSurface = true;
                initCamera(surfaceHolder);
            } else {
                // Install the callback and wait for surfaceCreated() to init the camera.
                surfaceHolder.addCallback(this);
            }
        }
    }

    @Override
    public void onPause() {
        // stopCamera runs before super.onPause and does nothing if the camera was never opened.
        stopCamera();
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        isHidden = hidden;
        // Fragment show and hide do not call onResume or onPause, so showing reruns onResume
        // directly and hiding releases the camera the way onPause would.
        if(!hidden) {
            onResume();
        } else {
            stopCamera();
        }
    }

    private void stopCamera() {
        // Only an open camera is torn down, and the orientation listener is disabled together with
        // it.
        if (cameraManager != null && cameraManager.isOpen()) {
            cameraManager.stopPreview();
            cameraManager.closeDriver();
            orientationEventListener.disable();
            // The callback is removed only when no surface exists; with a live surface, the next
            // onResume calls initCamera directly instead.
            if (!hasSurface) {
                SurfaceHolder surfaceHolder = surfaceView.getHolder();
                surfaceHolder.removeCallback(this);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Skipped when hasSurface is already true, because onResume has then opened the camera
        // itself.
        if (!hasSurface && !isHidden) {
            hasSurface = true;
            initCamera(holder);
        }

        // the camera is opened once the fragment becomes visible again
        if(isHidden) {
            needInitCamera = true;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume then waits for surfaceCreated again instead of opening directly.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void onClick(View v) {
        // Clicks before the first visible onResume has created the manager are ignored.
        if (cameraManager== null) {
            return;
        }

        if (v == switchBtn) {
            // onResume then reopens through initCamera; if the manager still reports the camera
            // open, initCamera only logs and returns.
            cameraManager.switchCamera();
            onResume();
        }else if(v == takePhotoBtn){
            // The shutter callback runs first, and photoCallback later receives the JPEG bytes.
            cameraManager.takePicture(shutterCallback, photoCallback);
        }
    }

    private final class ShutterCallback implements Camera.ShutterCallback {
        @Override
        public void onShutter() {
            if(cameraManager != null) {
                // Autofocus is restarted at the shutter only when the flash mode is "on".
                if("on".equals(currentFlashMode)) {
                    cameraManager.startAutoFocus();
                }
            }
        }
    }

    private final class PhotoCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if(cameraManager != null) {
                OpenCamera openCamera = cameraManager.getOpenCamera();
                if (openCamera != null) {
                    // A value of 0 means the listener never reported, so the camera mount angle
                    // converted by ImageUtils.degreeToOrientation is used instead.
                    if (degree == 0) {
                        degree = ImageUtils.degreeToOrientation(openCamera.getOrientation());
                    }

                    int orientationDegree = ImageUtils.degreeToOrientation(openCamera.getOrientation());
                    // saveTempFile compares degree with orientationDegree to choose the mirroring,
                    // and matches the facing enum name against "front" ignoring case.
                    Uri uri = saveTempFile(data, degree, orientationDegree, openCamera.getFacing().name());
                    if (uri != null) {
                        // The same Uri is stored under the key "CAMERA" and also passed as the
                        // intent data.
                        UpLoadImageDataHelper.getInstance(getContext()).putCropImageMap("CAMERA", uri);

                        Intent intent = new Intent(getActivity(), CameraDetailActivity.class);
                        intent.putExtra("FragmentType", RESULT_CAMERA);
                        intent.setData(uri);
                        // The request goes through the activity, so the result reaches the
                        // activity's onActivityResult and not this fragment's.
                        getActivity().startActivityForResult(intent, Constants.REQUEST_CODE_CAMERA_PHOTO);
                    }
                }
            }
        }
    }
    private View.OnClickListener flashBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View targetView) {
            // Stays "auto" when the clicked view is none of the three buttons.
            String flashMode = "auto";
            if(targetView == mFlashAutoBtn) {
                flashMode = "auto";
            } else if(targetView == mFlashOffBtn) {
                flashMode = "off";
            } else if(targetView == mFlashOnBtn) {
                flashMode = "on";
            }

            setFlashBtn(flashMode);
            cameraManager.changeFlashMode(flashMode);
        }
    };

    private void initFlashMenu(MenuLayout menuLayout) {
        // The initial order auto, off, on matches the order setFlashBtn uses for "auto".
        mFlashAutoBtn = getFlashBtn(R.drawable.btn_flash_auto);

        mFlashOffBtn = getFlashBtn(R.drawable.btn_flash_off);

        mFlashOnBtn = getFlashBtn(R.drawable.btn_flash_on);

        menuLayout.addItem(flashBtnListener, mFlashAutoBtn, mFlashOffBtn, mFlashOnBtn);
    }

    private ImageButton getFlashBtn(int rscId) {
        // Buttons are created in code with a transparent background and then handed to MenuLayout.
        ImageButton imageButton = new ImageButton(getActivity());
        imageButton.setImageResource(rscId);
        imageButton.setBackgroundColor(Color.TRANSPARENT);
        return imageButton;
    }

    private void setFlashBtn(String flashMode) {
        // The chosen mode's button is listed first, and the others follow in the cycle on, auto,
        // off; for example "off" gives off, on, auto. An unknown mode updates only
        // currentFlashMode.
        currentFlashMode = flashMode;
        if("on".equals(flashMode)) {
            flashMenu.setHolderButton(R.drawable.btn_flashon_on);
            flashMenu.addItem(flashBtnListener, mFlashOnBtn, mFlashAutoBtn, mFlashOffBtn);
        } else if("auto".equals(flashMode)) {
            flashMenu.setHolderButton(R.drawable.btn_flashon_auto);
            flashMenu.addItem(flashBtnListener, mFlashAutoBtn, mFlashOffBtn, mFlashOnBtn);
        } else if("off".equals(flashMode)) {
            flashMenu.setHolderButton(R.drawable.btn_flashon_off);
            flashMenu.addItem(flashBtnListener, mFlashOffBtn, mFlashOnBtn, mFlashAutoBtn);
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // The holder comes from onResume or surfaceCreated; null is rejected before anything is
        // opened.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // The early return keeps a late surfaceCreated after onResume from opening the camera
        // twice.
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        // Without the permission, only a request is made and the camera stays closed
        // until initCamera runs again.
        if (!PermissionUtils.permissionCheck(getActivity(), Manifest.permission.CAMERA)) {
            PermissionUtils.requestPermission(this, PermissionConstants.REQUEST_CAMERA_CODE, Manifest.permission.CAMERA);
        } else {
            try {
                // The steps run in order: open the driver on the surface, start the preview, then
                // enable orientation readings and autofocus.
                cameraManager.openDriver(surfaceHolder);
                cameraManager.startPreview();
                orientationEventListener.enable();
                cameraManager.startAutoFocus();
                // Flash is forced to "auto" only while no mode has been chosen; later opens leave
                // the flash mode untouched.
                if(TextUtils.isEmpty(currentFlashMode)) {
                    cameraManager.changeFlashMode("auto");
                    setFlashBtn("auto");
                }
                // When the manager provides a framing rectangle, the SurfaceView is resized to it;
                // otherwise its layout is left as it is.
                Rect box = cameraManager.getFramingRectInPreviewScreen();
                if (box != null) {
                    surfaceView.getLayoutParams().width = box.width();
                    surfaceView.getLayoutParams().height = box.height();
                    surfaceView.requestLayout();
                }
            } catch (IOException ioe) {
                Log.w(TAG, ioe);
                displayFrameworkBugMessageAndExit();
            } catch (RuntimeException e) {
                Log.w(TAG, "Unexpected error initializing camera", e);
                displayFrameworkBugMessageAndExit();
            } catch (Exception e) {
                Log.w(TAG, "Unexpected exception initializing camera", e);
            }
        }
    }


    private void displayFrameworkBugMessageAndExit() {
        // Skipped when the fragment is detached; both the OK button and cancelling finish the
        // activity through FinishListener.
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.app_name));
            builder.setMessage(getString(R.string.msg_camera_framework_bug));
            builder.setPositiveButton(R.string.ok_text, new FinishListener(getActivity()));
            builder.setOnCancelListener(new FinishListener(getActivity()));
            builder.show();
        }
    }

    /**
     * temp save image
     *
     * @param data cameraData
     * @param degree real degree
     * @param orientationDegree orientationDegree
     * @param facing camera facing
     * @return uri
     */
    private Uri saveTempFile(byte[] data, int degree, int orientationDegree, String facing) {
        // Null data returns null, and any failure while writing or tagging also ends in null after
        // printing the trace; the caller then starts nothing.
        if (data != null) {
            // temp image file
            Uri uri = Uri.fromFile(ImageUtils.getReviewTempImageFile(CommApplication.sAppContext, "cameraTemp.jpg"));
            File file = new File(uri.getPath());

            try {
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(data);
                fos.close();

                ExifInterface ei = new ExifInterface(uri.toString().replace("file://", ""));

                // For the back camera the tilt-based code is written unchanged.
                int orientation = degree;
                // front camera images are mirrored
                if("front".equalsIgnoreCase(facing)) {
                    // When the device reading differs from the mount angle, each rotation maps to
                    // its mirrored pair. Codes not listed stay as they are.
                    if(degree != orientationDegree) {
                        // For example degree ROTATE_90 (6) against a different mount code becomes
                        // TRANSVERSE (7).
                        switch (degree) {
                            case ExifInterface.ORIENTATION_NORMAL:
                                orientation = ExifInterface.ORIENTATION_FLIP_HORIZONTAL;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                orientation = ExifInterface.ORIENTATION_FLIP_VERTICAL;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                orientation = ExifInterface.ORIENTATION_TRANSVERSE;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                orientation = ExifInterface.ORIENTATION_TRANSPOSE;
                                break;
                        }
                    } else {
                        // When the reading equals the mount angle, a different pairing is used.
                        switch (orientationDegree) {
                            case ExifInterface.ORIENTATION_NORMAL:
                                orientation = ExifInterface.ORIENTATION_FLIP_VERTICAL;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                orientation = ExifInterface.ORIENTATION_FLIP_HORIZONTAL;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                orientation = ExifInterface.ORIENTATION_TRANSPOSE;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                orientation = ExifInterface.ORIENTATION_TRANSVERSE;
                                break;
                        }
                    }
                }

                // Only the orientation tag is rewritten in the saved JPEG; the pixel data is left
                // as the camera delivered it.
                ei.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
                ei.saveAttributes();

                return uri;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
