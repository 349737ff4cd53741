/*
 * Shows or loads an image given as a base path, `local`, plus a `remote` part. When remote has a
 * host, the image is fetched through the shared image loader singleton; otherwise it is read from
 * local storage. display puts the result into an ImageView, while loadImage hands a Bitmap, or a
 * signal to show a placeholder, to an ImageListener. An empty remote does nothing in every method.
 */
package net.sytador.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.qlibrary.utils.UriHelper;

public class ContentImage {
    /**
     * display image
     */
    public void display(ImageView imageView, String local, String remote) {
        // This overload uses the app-wide display options. A local file is used only when local is
        // non-empty, and the two parts are joined directly: local "/data/img/" with remote "a.png"
        // gives "/data/img/a.png".
        if (!TextUtils.isEmpty(remote)) {
            if (isUrlPath(remote)) {
                Qoo10ImageLoader.getInstance().displayImage(remote, imageView, CommApplication.getUniversalDisplayImageOptions());

            } else if (!TextUtils.isEmpty(local)) {
                LocalImageTask mLocalImageTask = new LocalImageTask(imageView);
                mLocalImageTask.display(local + remote);
            }
        }
    }

    /**
     * display image
     */
    public void display(ImageView imageView, String local, String remote, DisplayImageOptions options) {
        if (!TextUtils.isEmpty(remote)) {
            if (isUrlPath(remote)) {
                Qoo10ImageLoader.getInstance().displayImage(remote, imageView, options);
            } else if (!TextUtils.isEmpty(local)) {
                LocalImageTask mLocalImageTask = new LocalImageTask(imageView);
                mLocalImageTask.display(local + remote);
            }
        }
    }

    /**
     * Returns true when the path has a host, i.e. is a remote url.
     */
    private boolean isUrlPath(String path) {
        UriHelper mUriHelper = new UriHelper(path);
        return !TextUtils.isEmpty(mUriHelper.getHost());
    }

    /**
     * Load image
     */
    public void loadImage(String local, String remote, final ImageListener imageListener) {
        // For a remote path, loading start, failure and cancellation all call setLoadingImage, and
        // only completion calls getBitmap. For a local path, the file read is local + remote +
        // ".dat", a suffix the display methods do not add, and local is not checked for emptiness
        // here.
        if (!TextUtils.isEmpty(remote)) {
            if (isUrlPath(remote)) {
                Qoo10ImageLoader.getInstance().loadImage(remote, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String uri, View view) {
                        if (imageListener != null) {
                            imageListener.setLoadingImage();
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (imageListener != null) {
                            imageListener.setLoadingImage();
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (imageListener != null) {
                            imageListener.getBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if (imageListener != null) {
                            imageListener.setLoadingImage();
                        }
                    }
                });
            } else {
                if (imageListener != null) {
                    // BitmapFactory.decodeFile returns null when the file is missing or cannot be
                    // decoded, so getBitmap may receive null.
                    Bitmap bitmap = BitmapFactory.decodeFile(local + remote + ".dat");
                    imageListener.getBitmap(bitmap);
                }
            }
        }
    }

    /**
     * setLoadingImage can be called more than once for one load, for example on start and then on
     * failure.
     */
    public interface ImageListener {
        void setLoadingImage();

        void getBitmap(Bitmap bitmap);
    }

}
