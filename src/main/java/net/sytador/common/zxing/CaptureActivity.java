/*
 * onCreate builds the preview and viewfinder layout and limits the reader to QR codes. onResume
 * creates a camera manager and a decode thread; the camera opens once a surface exists and the
 * camera permission is granted. Each requestNextFrame asks the camera for one preview frame, which
 * goes to the decode thread. That thread reports success or failure back on the main thread, and a
 * failure asks for the next frame, so only one frame is in flight at a time. onPause drops pending
 * results, stops the thread and closes the camera.
 */
package net.sytador.common.zxing;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.zxing.camera.CameraManager;

/**
 * The QR scan screen: the back camera's preview with a scan frame over it. Preview frames are
 * decoded one after another on a background thread until a QR code is read. A code holding a
 * link ("scheme://...") is opened through the app's URL router and the screen closes; any other
 * text is shown, and scanning goes on after it is confirmed.
 */
public final class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();

    /**
     * Matched in onRequestPermissionsResult to tell this request apart from others.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 100;

    /**
     * MESSAGE_DECODE goes to the decode thread carrying the frame bytes, with width in arg1 and
     * height in arg2. The other two messages come back to the main thread.
     */
    private static final int MESSAGE_DECODE = 1;
    private static final int MESSAGE_DECODE_SUCCEEDED = 2;
    private static final int MESSAGE_DECODE_FAILED = 3;

    private CameraManager cameraManager;
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    /**
     * hasSurface outlives a pause while the surface stays alive. isShowingResult blocks frame
     * requests while a text result is on screen.
     */
    private boolean hasSurface;
    private boolean isShowingResult;

    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * One reader serves every frame. Its hints are set once in onCreate, and after that it is used
     * only on the decode thread.
     */
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    /** Decoding results come back to the main thread here. */
    private final Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == MESSAGE_DECODE_SUCCEEDED) {
                handleDecode((Result) message.obj);
            } else if (message.what == MESSAGE_DECODE_FAILED) {
                // A frame with no code just asks for the next one, keeping the loop going.
                requestNextFrame();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the screen on while scanning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        FrameLayout root = new FrameLayout(this);
        surfaceView = new SurfaceView(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        viewfinderView = new ViewfinderView(this);
        // Added after the SurfaceView, so the viewfinder is drawn over the preview.
        root.addView(viewfinderView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only QR codes are looked for in each frame.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        multiFormatReader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new manager is made on each resume because onPause closes the driver of the old one.
        cameraManager = new CameraManager(getApplication());
        viewfinderView.setCameraManager(cameraManager);
        // Cleared so frame requests are allowed again after a resume.
        isShowingResult = false;

        // A new thread is needed on each resume because onPause quits the previous one.
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == MESSAGE_DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // Paused but not stopped: the surface still exists, so surfaceCreated will not come.
            initCamera(surfaceHolder);
        } else {
            // surfaceCreated will call initCamera once the surface exists.
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // Drops results the decode thread has posted but not yet delivered, so none is handled
        // after the pause.
        resultHandler.removeCallbacksAndMessages(null);
        if (decodeThread != null) {
            // Quitting the looper drops queued frames. Clearing the handler makes requestNextFrame
            // and the permission path do nothing until the next resume.
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        if (cameraManager != null) {
            // Releases the camera so that other apps can use it while the screen is paused.
            cameraManager.closeDriver();
        }
        if (!hasSurface) {
            // With no surface yet, the screen stops listening for one; the next onResume adds the
            // callback again.
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a second surfaceCreated starting the camera twice.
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
        // The next onResume will then wait for surfaceCreated instead of opening the camera at
        // once.
        hasSurface = false;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // An open camera means the preview and frame loop are already running.
        if (cameraManager.isOpen()) {
            return;
        }
        if (!PermissionUtils.permissionCheck(this, Manifest.permission.CAMERA)) {
            // The camera is opened once the permission is granted.
            PermissionUtils.requestPermission(this, REQUEST_CAMERA_PERMISSION, Manifest.permission.CAMERA);
            return;
        }
        try {
            // The order matters: the camera is opened on the surface, the preview started,
            // autofocus started, and only then is the first frame requested.
            cameraManager.openDriver(surfaceHolder);
            cameraManager.startPreview();
            cameraManager.startAutoFocus();
            requestNextFrame();
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            // Either failure ends in the same dialog, whose OK and cancel both use FinishListener.
            displayFrameworkBugMessageAndExit();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            displayFrameworkBugMessageAndExit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        if (PermissionUtils.verifyPermssions(grantResults)) {
            // The camera is opened here only while resumed with a surface. decodeHandler is
            // non-null only between onResume and onPause; otherwise surfaceCreated or the next
            // resume opens it.
            if (hasSurface && cameraManager != null && decodeHandler != null) {
                initCamera(surfaceView.getHolder());
            }
        } else {
            // Without the camera there is nothing to scan with.
            finish();
        }
    }

    private void requestNextFrame() {
        // All three must hold: the decode thread runs, a camera manager exists, and no result
        // dialog is showing. Each call asks for exactly one frame.
        if (decodeHandler != null && cameraManager != null && !isShowingResult) {
            cameraManager.requestPreviewFrame(decodeHandler, MESSAGE_DECODE);
        }
    }

    /**
     * Runs on the decode thread.
     */
    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        // A null source counts as a failed frame and leads to the next request.
        LuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // No code in this frame.
            } finally {
                // Resetting after every attempt keeps one frame's reader state from carrying into
                // the next.
                multiFormatReader.reset();
            }
        }
        if (rawResult != null) {
            // The Result travels to the main thread as the message's obj.
            resultHandler.obtainMessage(MESSAGE_DECODE_SUCCEEDED, rawResult).sendToTarget();
        } else {
            resultHandler.sendEmptyMessage(MESSAGE_DECODE_FAILED);
        }
    }

    /**
     * A code was read.
     */
    void handleDecode(Result rawResult) {
        String text = rawResult.getText();
        // A result without text is treated like a failed frame.
        if (text == null) {
            requestNextFrame();
            return;
        }
        if (text.contains("://")) {
            AppUtils.startActivityWithUrl(this, text);
            finish();
            return;
        }
        // Set before the dialog shows, so that any requestNextFrame call is ignored until the
        // dialog is dismissed.
        isShowingResult = true;
        new AlertDialog.Builder(this)
                .setMessage(text)
                .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on OK and on any other dismissal, such as back, so scanning always
                        // resumes after the dialog.
                        isShowingResult = false;
                        requestNextFrame();
                    }
                })
                .show();
    }

    private void displayFrameworkBugMessageAndExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        // The same listener class handles both the OK button and cancelling the dialog.
        builder.setPositiveButton(R.string.ok_text, new FinishListener(this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }

    /**
     * Shades the screen outside the scan frame and draws the frame's border.
     */
    private static final class ViewfinderView extends View {
        private final Paint maskPaint = new Paint();
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private CameraManager cameraManager;

        ViewfinderView(Context context) {
            super(context);
            // 0x60000000 is black with an alpha of 0x60 out of 0xFF, so the preview stays partly
            // visible under the shade.
            maskPaint.setColor(0x60000000);
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            // The frame border is 4px wide.
            framePaint.setStrokeWidth(4f);
        }

        void setCameraManager(CameraManager cameraManager) {
            this.cameraManager = cameraManager;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Nothing is drawn until onResume sets a camera manager.
            if (cameraManager == null) {
                return;
            }
            Rect frame = cameraManager.getFramingRect();
            int width = getWidth();
            int height = getHeight();
            // Four rectangles shade around the frame: a full-width band above it, strips to its
            // left and right at the frame's height, and a full-width band below it.
            canvas.drawRect(0, 0, width, frame.top, maskPaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
            canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
            canvas.drawRect(0, frame.bottom, width, height, maskPaint);
            canvas.drawRect(frame, framePaint);
        }
    }
}
