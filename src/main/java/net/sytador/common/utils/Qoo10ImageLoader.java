/*
 * Wraps the Universal Image Loader singleton so that every load and display entry point first
 * rewrites protocol-relative URIs through getAvailableUri before handing off to the superclass.
 * Callers get the single instance from getInstance and must call init with a configuration before
 * loading, as the base loader requires. Two extra displayImage overloads take a Context and an
 * adult flag. When the flag is set and the stored login adult value is not "Y", they show a
 * placeholder resource instead of fetching the image.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import net.sytador.common.utils.managers.PreferenceLoginManager;

public class Qoo10ImageLoader extends ImageLoader {
    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed loader, not a partly initialised one.
     */
    private static volatile Qoo10ImageLoader instance = null;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating a loader.
     */
    public static Qoo10ImageLoader getInstance() {
        if (instance == null) {
            synchronized (Qoo10ImageLoader.class) {
                if (instance == null) {
                    instance = new Qoo10ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way to obtain a loader and a single instance is shared.
     */
    private Qoo10ImageLoader() {
        super();
    }

    /**
     * Synchronized so concurrent init calls run one at a time; the configuration is passed through
     * unchanged.
     */
    @Override
    public synchronized void init(ImageLoaderConfiguration configuration) {
        super.init(configuration);
    }

    /**
     * This and every override through displayImage(ImageAware, options, listener) changes only the
     * uri argument; all other parameters reach the superclass as given.
     */
    @Override
    public void loadImage(String uri, ImageLoadingListener listener) {
        super.loadImage(getAvailableUri(uri), listener);
    }
    
    @Override
    public void loadImage(String uri, ImageSize targetImageSize, ImageLoadingListener listener) {
        super.loadImage(getAvailableUri(uri), targetImageSize, listener);
    }

    @Override
    public void loadImage(String uri, ImageSize targetImageSize, DisplayImageOptions options, ImageLoadingListener listener) {
        super.loadImage(getAvailableUri(uri), targetImageSize, options, listener);
    }

    @Override
    public void loadImage(String uri, ImageSize targetImageSize, DisplayImageOptions options, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        super.loadImage(getAvailableUri(uri), targetImageSize, options, listener, progressListener);
    }
    
    @Override
    public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
        super.loadImage(getAvailableUri(uri), options, listener);
    }

    @Override
    public void displayImage(String uri, final ImageAware imageAware) {
        super.displayImage(getAvailableUri(uri), imageAware);
    }

    @Override
    public void displayImage(String uri, ImageAware imageAware, ImageLoadingListener listener) {
        super.displayImage(getAvailableUri(uri), imageAware, listener);
    }

    @Override
    public void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        super.displayImage(getAvailableUri(uri), imageAware, options, listener, progressListener);
    }

    @Override
    public void displayImage(String uri, ImageView imageView) {
        super.displayImage(getAvailableUri(uri), imageView);
    }

    @Override
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        super.displayImage(getAvailableUri(uri), imageView, options);
    }

    @Override
    public void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
        super.displayImage(getAvailableUri(uri), imageView, listener);
    }

    @Override
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        super.displayImage(getAvailableUri(uri), imageView, options, listener);
    }

    @Override
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        super.displayImage(getAvailableUri(uri), imageView, options, listener, progressListener);
    }

    @Override
    public void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options) {
        super.displayImage(getAvailableUri(uri), imageAware, options);
    }

    @Override
    public void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options, ImageLoadingListener listener) {
        super.displayImage(getAvailableUri(uri), imageAware, options, listener);
    }

    /**
     * The placeholder is chosen only when isAdult is true and the stored value is anything but
     * "Y", including null. For example, a stored "N" with isAdult true sets the adult resource and
     * never fetches uri. isAdult false always loads normally.
     */
    public void displayImage(Context context, String uri, ImageView imageView, DisplayImageOptions options, boolean isAdult) {
        if (!"Y".equals(PreferenceLoginManager.getInstance(context).getLastLoginAdultValue()) && isAdult) {
            imageView.setImageResource(ImageUtils.getAdultImageResource(context));
        } else {
            super.displayImage(getAvailableUri(uri), imageView, options);
        }
    }

    /**
     * Same gate as the overload above. On the placeholder path the listener is never called,
     * because no load is started.
     */
    public void displayImage(Context context, String uri, ImageView imageView, DisplayImageOptions options, boolean isAdult, ImageLoadingListener listener) {
        if (!"Y".equals(PreferenceLoginManager.getInstance(context).getLastLoginAdultValue()) && isAdult) {
            imageView.setImageResource(ImageUtils.getAdultImageResource(context));
        } else {
            super.displayImage(getAvailableUri(uri), imageView, options, listener);
        }
    }

    private String getAvailableUri(String uri) {
        if (!TextUtils.isEmpty(uri) && uri.startsWith("//")) {
            return "http:" + uri;
        }
        return uri;
    }
}
