package net.sytador.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes image files of the downloaded contents off the main thread and hands the bitmaps to
 * onResultDelivery on the main thread. By default the first bitmap goes into the ImageView given
 * to the constructor; subclasses override onResultDelivery to use the bitmaps themselves.
 */
public class LocalImageTask {
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private ImageView mImageView;

    public LocalImageTask() {
    }

    public LocalImageTask(ImageView imageView) {
        mImageView = imageView;
    }

    /**
     * Loads one file into the constructor's ImageView.
     */
    public void display(String path) {
        getBitmaps(path);
    }

    /**
     * The bitmaps come back in the order of the paths. A file that is missing or cannot be
     * decoded gives null at its place.
     */
    public void getBitmaps(final String... paths) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap[] bitmaps = new Bitmap[paths.length];
                for (int i = 0; i < paths.length; i++) {
                    try {
                        bitmaps[i] = BitmapFactory.decodeFile(paths[i]);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResultDelivery(bitmaps);
                    }
                });
            }
        });
    }

    public void onResultDelivery(Bitmap[] bitmaps) {
        if (mImageView != null && bitmaps.length > 0 && bitmaps[0] != null) {
            mImageView.setImageBitmap(bitmaps[0]);
        }
    }
}
