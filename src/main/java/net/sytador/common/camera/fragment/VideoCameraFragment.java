/*
 * Builds its view in code: a full-screen SurfaceView for the preview and an image button at the
 * bottom centre that starts or stops a MediaRecorder. onResume, surfaceCreated and
 * onRequestPermissionsResult all lead into initCamera. initCamera opens the camera through
 * CameraManager only once a surface exists and both the camera and audio permissions are granted.
 * A non-null mMediaRecorder marks a recording in progress. stopRecording clears it, relocks the
 * camera and, when asked, starts VideoPlayActivity with the clip's path. onPause stops any
 * recording without showing it, then closes the camera.
 */
package net.sytador.common.camera.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;

import net.sytador.common.camera.activity.VideoPlayActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.zxing.camera.CameraManager;
import net.sytador.common.zxing.camera.open.OpenCamera;

/**
 * Video camera tab: the camera preview and a record button. A second tap stops the recording and
 * opens the clip in VideoPlayActivity, started from the activity with REQUEST_CODE_VIDEO_SELECT
 * like a clip picked from the gallery, so sending it goes through the activity's upload.
 */
public class VideoCameraFragment extends Fragment implements SurfaceHolder.Callback {
    private static final String TAG = VideoCameraFragment.class.getSimpleName();
    /**
     * Extra key under which the clip's absolute path is passed to VideoPlayActivity.
     */
    private static final String VIDEO_URI_KEY = "videoUri";
    /**
     * The play activity is started from the hosting activity with this code, so its result arrives
     * in the activity, not in this fragment.
     */
    private static final int REQUEST_CODE_VIDEO = 80;
    /**
     * Both permission requests use this code. A grant reruns initCamera, which then asks for the
     * next permission still missing.
     */
    private static final int REQUEST_CODE_PERMISSION = 101;

    private SurfaceView mSurfaceView;
    private ImageButton mRecordBtn;
    /**
     * True between surfaceCreated and surfaceDestroyed. It decides whether onResume can open the
     * camera at once or must wait for the surface callback.
     */
    private boolean hasSurface;
    private CameraManager mCameraManager;
    private MediaRecorder mMediaRecorder;
    private File mVideoFile;

    public VideoCameraFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(Color.BLACK);
        mSurfaceView = new SurfaceView(getActivity());
        root.addView(mSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mRecordBtn = new ImageButton(getActivity());
        mRecordBtn.setImageResource(android.R.drawable.ic_media_play);
        mRecordBtn.setBackgroundColor(Color.TRANSPARENT);
        // A 72 dp square button, lifted 24 dp from the bottom edge.
        int size = AppUtils.dipToPx(getActivity(), 72f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = AppUtils.dipToPx(getActivity(), 24f);
        root.addView(mRecordBtn, params);
        mRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recorder field is the recording flag: null means idle, so the same button
                // toggles.
                if (mMediaRecorder == null) {
                    startRecording();
                } else {
                    stopRecording(true);
                }
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Created once and kept across pause and resume; onPause only closes its driver.
        if (mCameraManager == null) {
            mCameraManager = new CameraManager(getActivity().getApplication());
        }
        SurfaceHolder holder = mSurfaceView.getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            // With no surface yet, surfaceCreated calls initCamera when the surface appears.
            holder.addCallback(this);
        }
    }

    @Override
    public void onPause() {
        // The recording is stopped before the camera closes, because the recorder holds the
        // unlocked camera. The clip is not shown when leaving.
        stopRecording(false);
        if (mCameraManager != null && mCameraManager.isOpen()) {
            mCameraManager.stopPreview();
            mCameraManager.closeDriver();
        }
        // Once a surface exists, the callback stays registered so surfaceDestroyed can still clear
        // hasSurface. onResume re-adds it only while hasSurface is false.
        if (!hasSurface) {
            mSurfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag makes a repeated creation call open nothing twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void initCamera(SurfaceHolder holder) {
        // An already open camera is left as is, so repeated resumes or permission results do not
        // reopen the driver.
        if (mCameraManager.isOpen()) {
            return;
        }
        // Recording needs the camera and the microphone; the camera opens once both are granted.
        if (!PermissionUtils.permissionCheck(getActivity(), Manifest.permission.CAMERA)) {
            PermissionUtils.requestPermission(this, REQUEST_CODE_PERMISSION, Manifest.permission.CAMERA);
            return;
        }
        if (!PermissionUtils.permissionCheck(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            PermissionUtils.requestPermission(this, REQUEST_CODE_PERMISSION, Manifest.permission.RECORD_AUDIO);
            return;
        }
        try {
            // Opens, starts the preview, then starts autofocus. A failure is only logged, and the
            // fragment stays without a preview.
            mCameraManager.openDriver(holder);
            mCameraManager.startPreview();
            mCameraManager.startAutoFocus();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Goes on only when PermissionUtils.verifyPermssions accepts the results and the surface
        // still exists. Otherwise the camera stays closed until the next onResume.
        if (requestCode == REQUEST_CODE_PERMISSION && PermissionUtils.verifyPermssions(grantResults) && hasSurface) {
            initCamera(mSurfaceView.getHolder());
        }
    }

    private void startRecording() {
        OpenCamera openCamera = mCameraManager != null ? mCameraManager.getOpenCamera() : null;
        if (openCamera == null) {
            return;
        }
        Camera camera = openCamera.getCamera();
        mVideoFile = ImageUtils.getReviewTempImageFile(getActivity(), "videoTemp.mp4");
        MediaRecorder recorder = new MediaRecorder();
        try {
            // The camera must be unlocked before MediaRecorder can use it. stopRecording and the
            // catch below lock it again.
            camera.unlock();
            recorder.setCamera(camera);
            // MediaRecorder's order matters here. The sources come before setProfile, which sets
            // the format and encoders from the high-quality camcorder profile. The output file and
            // preview come before prepare.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
            recorder.setOutputFile(mVideoFile.getAbsolutePath());
            recorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
            // Records the camera's orientation in the file, so players turn the clip instead of
            // the frames being rotated.
            recorder.setOrientationHint(openCamera.getOrientation());
            recorder.prepare();
            recorder.start();
            // Stored only after start succeeds, so a failed start leaves the fragment idle and the
            // button unchanged.
            mMediaRecorder = recorder;
            mRecordBtn.setImageResource(android.R.drawable.ic_media_pause);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Recording could not start", e);
            // On failure the recorder is released and the camera relocked, handing it back to the
            // preview.
            recorder.release();
            camera.lock();
        }
    }

    /**
     * Ends the recording; with showClip the clip is opened for review and sending.
     */
    private void stopRecording(boolean showClip) {
        MediaRecorder recorder = mMediaRecorder;
        if (recorder == null) {
            return;
        }
        // Cleared first, so a later call such as onPause after a tap finds nothing to stop.
        mMediaRecorder = null;
        mRecordBtn.setImageResource(android.R.drawable.ic_media_play);
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any frame was written: there is no clip.
            recorded = false;
        }
        // Released whether or not stop succeeded.
        recorder.release();
        OpenCamera openCamera = mCameraManager.getOpenCamera();
        if (openCamera != null) {
            openCamera.getCamera().lock();
        }
        // Opens the clip only for a tap-driven stop that wrote frames to a file that exists.
        if (showClip && recorded && mVideoFile != null && mVideoFile.exists()) {
            Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
            intent.putExtra(VIDEO_URI_KEY, mVideoFile.getAbsolutePath());
            getActivity().startActivityForResult(intent, REQUEST_CODE_VIDEO);
        }
    }
}
