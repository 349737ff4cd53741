package net.sytador.common.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import net.sytador.common.zxing.camera.open.CameraFacing;
import net.sytador.common.zxing.camera.open.OpenCamera;

import java.io.IOException;
import java.util.List;

/**
 * Opens the device camera on a preview surface and runs it for the camera screens: the preview
 * turned to the display, autofocus, flash, switching between the back and front camera, taking a
 * picture, and single preview frames for decoding with the part in the scan frame cut out.
 */
public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    /** Largest preview size asked for, by pixel count. */
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    private final Context context;
    private OpenCamera camera;
    private CameraFacing requestedFacing = CameraFacing.BACK;
    private Camera.Size previewSize;
    private int displayOrientation;
    private Rect framingRect;
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Whether the device has a camera facing the given way (0 back, 1 front).
     */
    public boolean hasCamera(int cameraId) {
        int numCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraId) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized OpenCamera getOpenCamera() {
        return camera;
    }

    /**
     * Opens the camera (the back one unless switched) and shows its preview on the holder's
     * surface.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        OpenCamera theCamera = camera;
        if (theCamera == null) {
            theCamera = OpenCamera.open(requestedFacing);
            if (theCamera == null) {
                throw new IOException("Camera.open() failed to return object from driver");
            }
            camera = theCamera;
            configure(theCamera);
        }
        theCamera.getCamera().setPreviewDisplay(holder);
    }

    private void configure(OpenCamera theCamera) {
        Camera cameraObject = theCamera.getCamera();
        displayOrientation = computeDisplayOrientation(theCamera);
        cameraObject.setDisplayOrientation(displayOrientation);

        Camera.Parameters parameters = cameraObject.getParameters();
        previewSize = findBestPreviewSize(parameters);
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        try {
            cameraObject.setParameters(parameters);
        } catch (RuntimeException e) {
            // Some drivers refuse a combination; the camera then keeps its own defaults.
            Log.w(TAG, "Camera rejected parameters", e);
        }
    }

    /**
     * The rotation that shows the camera's image upright on the current display; a front camera
     * is mirrored, so its angle is taken the other way.
     */
    private int computeDisplayOrientation(OpenCamera theCamera) {
        int displayRotation = 0;
        switch (getDisplay().getRotation()) {
            case Surface.ROTATION_90:
                displayRotation = 90;
                break;
            case Surface.ROTATION_180:
                displayRotation = 180;
                break;
            case Surface.ROTATION_270:
                displayRotation = 270;
                break;
        }
        if (theCamera.getFacing() == CameraFacing.FRONT) {
            int result = (theCamera.getOrientation() + displayRotation) % 360;
            return (360 - result) % 360;
        }
        return (theCamera.getOrientation() - displayRotation + 360) % 360;
    }

    private Display getDisplay() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return manager.getDefaultDisplay();
    }

    private Point getScreenResolution() {
        Point screen = new Point();
        getDisplay().getSize(screen);
        return screen;
    }

    /**
     * The supported preview size nearest in shape to the screen (turned like the camera), the
     * largest of those within MAX_PREVIEW_PIXELS.
     */
    private Camera.Size findBestPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return parameters.getPreviewSize();
        }
        Point screen = getScreenResolution();
        boolean rotated = displayOrientation % 180 != 0;
        float screenAspect = rotated
                ? (float) Math.max(screen.x, screen.y) / Math.max(1, Math.min(screen.x, screen.y))
                : (float) screen.x / Math.max(1, screen.y);

        Camera.Size best = null;
        float bestAspectDistortion = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (size.width * size.height > MAX_PREVIEW_PIXELS) {
                continue;
            }
            float aspect = (float) size.width / size.height;
            float distortion = Math.abs(aspect - screenAspect);
            if (best == null || distortion < bestAspectDistortion - 0.01f
                    || (Math.abs(distortion - bestAspectDistortion) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestAspectDistortion = distortion;
            }
        }
        return best != null ? best : parameters.getPreviewSize();
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            if (previewing) {
                stopPreview();
            }
            camera.getCamera().release();
            camera = null;
            previewSize = null;
            framingRect = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.getCamera().startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.getCamera().stopPreview();
            previewing = false;
        }
    }

    public synchronized void startAutoFocus() {
        if (camera != null && previewing) {
            try {
                camera.getCamera().autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                    }
                });
            } catch (RuntimeException e) {
                // Autofocus can fail while the camera is busy; the picture is taken anyway.
                Log.w(TAG, "Unexpected exception while focusing", e);
            }
        }
    }

    /**
     * Turns to the other camera. The open one is closed; the next openDriver opens the other.
     */
    public synchronized void switchCamera() {
        requestedFacing = requestedFacing == CameraFacing.BACK ? CameraFacing.FRONT : CameraFacing.BACK;
        closeDriver();
    }

    public synchronized void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback picture) {
        if (camera != null && previewing) {
            // The preview stops while the picture is taken.
            previewing = false;
            camera.getCamera().takePicture(shutter, null, picture);
        }
    }

    /**
     * "auto", "on" or "off"; a mode the camera does not offer is ignored.
     */
    public synchronized void changeFlashMode(String flashMode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getCamera().getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
            camera.getCamera().setParameters(parameters);
        }
    }

    /**
     * The size, in screen pixels, the preview view must have to show the preview undistorted at
     * the screen's width; null while no camera is open.
     */
    public synchronized Rect getFramingRectInPreviewScreen() {
        if (camera == null || previewSize == null) {
            return null;
        }
        Point screen = getScreenResolution();
        boolean rotated = displayOrientation % 180 != 0;
        int shownWidth = rotated ? previewSize.height : previewSize.width;
        int shownHeight = rotated ? previewSize.width : previewSize.height;
        int height = (int) ((long) screen.x * shownHeight / shownWidth);
        return new Rect(0, 0, screen.x, height);
    }

    /**
     * The scan frame on the screen: a square in the middle, 5/8 of the screen's shorter side.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = getScreenResolution();
            int size = Math.min(screen.x, screen.y) * 5 / 8;
            int left = (screen.x - size) / 2;
            int top = (screen.y - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /**
     * Asks for the next preview frame; it arrives on the handler as message what, with the frame
     * size in arg1 and arg2 and the YUV data as obj.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.getCamera().setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera theCamera) {
                    Camera.Size size = previewSize != null ? previewSize : theCamera.getParameters().getPreviewSize();
                    if (handler != null && size != null) {
                        handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                    }
                }
            });
        }
    }

    /**
     * The middle of a preview frame as a luminance source for decoding: a square 5/8 of the
     * frame's shorter side, the part the scan frame shows. A QR code reads the same at any
     * rotation, so the frame is not turned.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        int size = Math.min(width, height) * 5 / 8;
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        return new PlanarYUVLuminanceSource(data, width, height, left, top, size, size, false);
    }
}
