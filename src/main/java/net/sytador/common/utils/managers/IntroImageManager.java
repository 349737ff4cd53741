/*
 * Keeps one splash image per country on local storage and decides when the intro should show
 * again. downloadIntroImage fetches a bitmap with Glide; saveScaledFile may crop it to the
 * screen's proportions, and saveBitmapFile writes it to the country-specific file.
 * getLocalImagePath, getIntroImagePath and hasContents all build their paths through
 * getAllocateRootIntroDirPath, so they point at the same file only while the stored contents
 * nation stays the same. A separate pass time kept by IntroDataManager drives isPassedOneDay;
 * clearPassTime and setIntroPassTimeMs write that value.
 */
package net.sytador.common.utils.managers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.DisplayCutout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.database.IntroDataManager;
import net.sytador.qlibrary.contents.ContentsPreferenceManager;

public class IntroImageManager {

    /**
     * Volatile so that a thread skipping the lock in getInstance sees a fully built instance.
     */
    private static volatile IntroImageManager sInstance;
    private Context mContext;

    private static final String folderName = "IntroImage";
    private static final String introImageName = "splash.png";

    private IntroImageManager(Context context) {
        this.mContext = context;
    }

    /**
     * The first context passed is the one kept; later calls ignore their argument, and
     * saveScaledFile only crops when that kept context is an Activity.
     */
    public static IntroImageManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PreferenceLoginManager.class) {
                if (sInstance == null) {
                    sInstance = new IntroImageManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * For a stored nation of "KR" the folder is "IntroImage/KR"; an empty nation gives just
     * "IntroImage". The internal files directory is used only when getExternalFilesDir returns
     * null, for example when external storage is unavailable.
     */
    public String getAllocateRootIntroDirPath() {
        String installedCountryName = ContentsPreferenceManager.getInstance(mContext).getString("installed_contents_nation", "");
        String datailFolderPath = folderName;

        if (!TextUtils.isEmpty(installedCountryName)) {
            datailFolderPath = String.format("%s/%s", folderName, installedCountryName);
        }

        File rootDir = mContext.getExternalFilesDir(datailFolderPath);
        if (rootDir == null) {
            // This fallback File is not created here; hasContents makes the directory when it
            // finds no image.
            rootDir = new File(mContext.getFilesDir(), datailFolderPath);
        }
        return rootDir.getAbsolutePath();
    }

    public String getLocalImagePath() {
        return getAllocateRootIntroDirPath() + "/" + introImageName;
    }

    public String getLocalImagePath(String countryCode) {
        // For country code "US" this gives ".../US_splash.png"; the no-argument overload gives the
        // plain "splash.png" name.
        return getAllocateRootIntroDirPath() + "/" + countryCode + "_" + introImageName;
    }

    public String getIntroImagePath(String countryCode) {
        return "file://" + getLocalImagePath(countryCode);
    }

    /**
     * Besides answering, this creates the root directory when the image is missing, so a later
     * save can create the file; any exception is printed and reported as false.
     */
    public boolean hasContents(String countryCode) {
        try {
            File file = new File(getLocalImagePath(countryCode));
            if (file.exists()) {
                return true;
            } else {
                File dir = new File(getAllocateRootIntroDirPath());
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public boolean isPassedOneDay() {
        long currTime = System.currentTimeMillis();
        long introTime = getIntroPassedTime();

        long diff = currTime - introTime;
        // One day is 86,400,000 ms, which still fits in an int. A stored pass time of 0 makes the
        // difference huge, so the check is true.
        long diffDay = (1000 * 60 * 60 * 24);

        return diff >= diffDay;
    }

    private long getIntroPassedTime() {
        return IntroDataManager.getInstance(mContext).getIntroPassTime();
    }

    /**
     * submit() loads asynchronously and returns at once; the file is written only from
     * onResourceReady. A failed load writes nothing, and shipTo becomes the country code in the
     * file name.
     */
    public void downloadIntroImage(final String imgUrl, final String shipTo) {
        Glide.with(CommApplication.sAppContext)
                .asBitmap()
                .load(imgUrl)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false in both callbacks lets Glide carry on with its usual
                        // handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (resource != null) {
                            saveScaledFile(resource, shipTo);
                        }
                        return false;
                    }
                })
                .submit();
    }

    /**
     * Only direct children of the current nation's folder are deleted; folders for other nations
     * are left alone.
     */
    public void deleteIntroContents() {

        File rootDir = new File(getAllocateRootIntroDirPath());
        if (rootDir.isDirectory()) {
            for (String child : rootDir.list()) {
                new File(rootDir, child).delete();
            }
        }
    }

    private void saveScaledFile(Bitmap copyBitmap, String shipTo) {
        final Bitmap loadedBitmap = copyBitmap;
        if (mContext != null && (mContext instanceof Activity)) {
            Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            Point displaySize = new Point();
            display.getSize(displaySize);
            // From Android P on, the height of the first cutout rectangle is added to the display
            // height used as the crop target.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (((Activity) mContext).getWindow().getDecorView() != null && ((Activity) mContext).getWindow().getDecorView().getRootWindowInsets() != null) {
                    DisplayCutout displayCutout = ((Activity) mContext).getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                    if (displayCutout != null && displayCutout.getBoundingRects().size() > 0) {
                        Rect rect = displayCutout.getBoundingRects().get(0);
                        displaySize.y += rect.height();
                    }
                }
            }
            // The bitmap is never scaled, only cropped from the top. For a 1080x2340 display and a
            // 1440x3600 image, ratio = 0.75 and the scaled height 2700 exceeds 2340, so the image
            // is cut to 1440x3120. An image that is already short enough is kept as is.
            if (copyBitmap.getWidth() != displaySize.x || copyBitmap.getHeight() != displaySize.y) {
                float ratio = (float) displaySize.x / (float) copyBitmap.getWidth();
                if ((int) (copyBitmap.getHeight() * ratio) > displaySize.y) {
                    int displayHeight = (int) ((float) displaySize.y / ratio);
                    copyBitmap = Bitmap.createBitmap(copyBitmap, 0, 0, copyBitmap.getWidth(), displayHeight);
                }
            }
        }
        saveBitmapFile(copyBitmap, shipTo);
        // Only a cropped copy is recycled; the bitmap handed over by Glide is left for Glide to
        // manage.
        if (copyBitmap != loadedBitmap) {
            copyBitmap.recycle();
        }
    }

    /**
     * The stream overwrites any existing file at the country path and writes JPEG at quality 50.
     * Errors are printed, and the stream is closed in every case.
     */
    private void saveBitmapFile(Bitmap bitmap, String shipTo) {
        File file;
        FileOutputStream out = null;

        try {
            file = new File(getLocalImagePath(shipTo));
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A zero pass time makes isPassedOneDay return true.
     */
    public void clearPassTime() {
        IntroDataManager.getInstance(mContext).setIntroPassTime(0);
    }

    public void setIntroPassTimeMs(long passTimeMs) {
        IntroDataManager.getInstance(mContext).setIntroPassTime(passTimeMs);
    }
}
