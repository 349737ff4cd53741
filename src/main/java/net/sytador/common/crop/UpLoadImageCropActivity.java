/*
 * Takes a picked image, rotates it by its EXIF orientation, saves the rotated copy as
 * "originTemp.jpg" and shows it with a crop frame covering the whole image. On "COMPLETION" the
 * framed region is decoded straight from that rotated copy, so the frame's coordinates match the
 * file's pixels. A background thread then resizes the region, writes it to "<tag>cropTemp.jpg",
 * registers that URI under the tag in UpLoadImageDataHelper and finishes. Work on the view goes
 * through a Handler on the main thread, while decoding waits and file writing run on plain
 * threads. finish() deletes the rotated copy and clears the view.
 */
package net.sytador.common.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.camera.util.UpLoadImageDataHelper;
import net.sytador.common.camera.view.CameraDetailView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.views.CommLoadingDialog;

public class UpLoadImageCropActivity extends EventBusActivity {

    /**
     * Created during construction, so it posts to the main thread; background jobs use it to reach
     * the views.
     */
    private final Handler handler = new Handler();
    private CropImageView mCropImage;
    /**
     * Set only by Cropper once exactly one highlight view exists; while it is null, save shows a
     * failure alert instead of cropping.
     */
    private HighlightView mCropView;
    private CommLoadingDialog mLoadingDialog;
    /**
     * isSavedImageFile reports true only when this is non-empty; onSaveClicked resets it to empty.
     */
    private String savedFilePath;
    /**
     * After setPickedImage, points at the rotated temp copy, which the region decoder reads and
     * finish() deletes.
     */
    private Uri mImageCaptureUri;
    /**
     * Output file for the crop; it is deleted and nulled before each save so that save writes it
     * afresh.
     */
    private Uri mImageCroppedUri;
    private CameraDetailView mBottomLayout;
    /**
     * Read from the "Tag" extra; it prefixes the crop file name and is the key under which the
     * result URI is stored.
     */
    private String mTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image_crop);

        if (getIntent().getData() != null) {
            mImageCaptureUri = getIntent().getData();
        }

        mTag = getIntent().getStringExtra("Tag");

        mBottomLayout = (CameraDetailView) findViewById(com.m18.mobile.android.R.id.bottom_layout);
        mBottomLayout.initUpLoadImageCrop();
        mBottomLayout.setCameraDetailBottomListener(new CameraDetailView.CameraDetailBottomViewListener() {
            @Override
            public void onClickView(String key) {

                switch (key) {
                    case "COMPLETION":
                        // Taps are ignored while the loading dialog is up, so only one save runs
                        // at a time.
                        if (!mLoadingDialog.isShowing()) {
                            if (mImageCroppedUri != null) {
                                ImageUtils.deleteTempImageFile(mImageCroppedUri);
                                mImageCroppedUri = null;
                            }
                            onSaveClicked();
                        }
                        break;
                    case "CANCEl":
                        onBackPressed();
                        break;
                }
            }
        });

        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleText = findViewById(com.m18.mobile.android.R.id.title_text);
        titleText.setText(UpLoadImageDataHelper.getInstance(this).getHeaderViewTitle());

        mCropImage = findViewById(R.id.crop_image);
        // Bitmaps the view lets go of are recycled at once to free memory.
        mCropImage.setRecycler(new ImageViewTouchBase.Recycler() {
            @Override
            public void recycle(Bitmap b) {
                b.recycle();
                System.gc();
            }
        });

        mLoadingDialog = new CommLoadingDialog(this);

        setPickedImage();

        changeStatusBarColor(Color.BLACK);
    }

    private void setPickedImage() {

        mImageCaptureUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), "originTemp.jpg"));

        File imageFile = new File(mImageCaptureUri.getPath());
        try {
            // Uses the intent's data when present; otherwise it decodes the temp file itself.
            Uri selectedImageUri = mImageCaptureUri;
            Intent intent = getIntent();
            if (intent != null && intent.getData() != null) {
                selectedImageUri = intent.getData();
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes with a sample size from ImageUtils to limit memory, and decodes pixels
            // rather than bounds only.
            options.inSampleSize = ImageUtils.calculateBitmapSampleSize(this, selectedImageUri);
            options.inJustDecodeBounds = false;

            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImageUri), null, options);

            // If the image can't be decoded, no crop frame is created, so a later save shows the
            // failure alert.
            if (bitmap == null) {
                return;
            }

            String filePath = ImageUtils.getRealPathFromURI(getApplicationContext(), selectedImageUri);
            // The orientation is read from the resolved file path, and the bitmap is turned by the
            // degrees ImageUtils derives from it.
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int angle = ImageUtils.exifOrientationToDegrees(orientation);

            bitmap = ImageUtils.rotate(bitmap, angle);

            // Writes the rotated bitmap at JPEG quality 100, so the file later read for cropping
            // has the same pixels and coordinates as the image on screen.
            FileOutputStream fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            startCrop(bitmap);
        } catch (Exception e) {
            // Any failure while loading, rotating or saving closes the screen.
            e.printStackTrace();
            finish();
        }
    }

    public boolean isSavedImageFile() {
        return !TextUtils.isEmpty(savedFilePath);
    }

    private void startCrop(final Bitmap bitmap) {
        if (isFinishing()) {
            return;
        }
        // The image is set on the main thread; the worker then waits on the latch until center()
        // has run there, so the crop frame is built against the centered view.
        mCropImage.setImageRotateBitmapResetBase(bitmap, true);
        startBackgroundJob(new Runnable() {
            public void run() {
                final CountDownLatch latch = new CountDownLatch(1);
                handler.post(new Runnable() {
                    public void run() {
                        mCropImage.center();
                        latch.countDown();
                    }
                });
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // Interruption becomes an unchecked exception on the worker thread.
                    throw new RuntimeException(e);
                }
                new Cropper().crop(bitmap);
            }
        });
    }

    /**
     * Starts a new thread for each job, with no pooling or cancellation.
     */
    public static void startBackgroundJob(Runnable job) {
        Thread thread = new Thread(job);
        thread.start();
    }

    private void onSaveClicked() {
        if (null == mCropView) {
            AppUtils.showAlertStyle1(this, getApplicationContext().getString(R.string.upload_fail_msg));
            return;
        }

        // The bottom bar stays disabled until the save fails, when onSaveOutputFailed enables it
        // again.
        mBottomLayout.setClickable(false);
        mLoadingDialog.show();
        // The frame's own width and height are passed as the size limit for the decoded region.
        Rect dirtyRect = mCropView.getCropRect();
        int width = dirtyRect.width();
        int height = dirtyRect.height();
        final Bitmap croppedImage;
        try {
            // A rectangle outside the image raises IllegalArgumentException, and the screen
            // closes.
            croppedImage = decodeRegionCrop(dirtyRect, width, height);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            finish();
            return;
        }

        savedFilePath = "";
        saveImage(croppedImage);
    }

    private void saveImage(final Bitmap croppedImage) {
        // Null comes back when decoding hit an IOException or ran out of memory; the screen then
        // closes without a result.
        if (croppedImage != null) {
            final Bitmap b = croppedImage;
            startBackgroundJob(new Runnable() {
                public void run() {
                    saveOutput(b);
                }
            });
        } else {
            finish();
        }
    }

    private Bitmap decodeRegionCrop(Rect rect, int maxWidth, int maxHeight) {
        Bitmap result = null;
        InputStream is = null;
        BitmapRegionDecoder decoder = null;
        try {
            if (mImageCroppedUri == null) {
                mImageCroppedUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), mTag + "cropTemp.jpg"));
            }
            is = getContentResolver().openInputStream(mImageCaptureUri);
            decoder = BitmapRegionDecoder.newInstance(is, false);
            final int width = decoder.getWidth();
            final int height = decoder.getHeight();
            try {
                // When the region exceeds the limits, it is scaled per axis: a 2000x1000 region
                // with limits 1000x500 scales by 0.5 on both axes to 1000x500.
                result = decoder.decodeRegion(rect, new BitmapFactory.Options());
                if (null != result && (rect.width() > maxWidth || rect.height() > maxHeight)) {
                    Matrix matrix = new Matrix();
                    matrix.postScale((float) maxWidth / rect.width(), (float) maxHeight / rect.height());
                    result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                }
            } catch (IllegalArgumentException e) {
                // Rethrow with some extra information
                throw new IllegalArgumentException("Rectangle " + rect + " is outside of the image ("
                        + width + "," + height + ")", e);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including errors.
            ImageUtils.closeSilently(is);
        }
        return result;
    }

    private void saveOutput(Bitmap croppedImage) {
        if (mImageCroppedUri == null) {
            mImageCroppedUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), mTag + "cropTemp.jpg"));
        }

        try {
            File imageFile = new File(mImageCroppedUri.getPath());
            FileOutputStream fos = new FileOutputStream(imageFile);
            // The crop is run through ImageUtils.resize with 1440 before being compressed at
            // quality 100.
            final Bitmap b = ImageUtils.resize(croppedImage, 1440.0F);
            b.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
            fos.close();

            // Only once the file exists is the URI registered under the tag and finish posted to
            // the main thread.
            if (imageFile.exists()) {
                UpLoadImageDataHelper.getInstance(this).putCropImageMap(mTag, mImageCroppedUri);
                mLoadingDialog.dismiss();
                handler.post(new Runnable() {
                    public void run() {
                        finish();
                    }
                });
            }

            // Posted after finish, so the resized bitmap is recycled only after finishing has been
            // queued.
            handler.post(new Runnable() {
                public void run() {
                    b.recycle();
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A write failure re-enables the screen on the main thread so the user can try again.
            onSaveOutputFailed();
        } catch (IOException e) {
            e.printStackTrace();
            onSaveOutputFailed();
        }
    }

    private void onSaveOutputFailed() {
        handler.post(new Runnable() {
            public void run() {
                mLoadingDialog.dismiss();
                mBottomLayout.setClickable(true);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();

        // Deletes the rotated temp copy that setPickedImage made, not the picked source image.
        if (mImageCaptureUri != null) {
            ImageUtils.deleteTempImageFile(mImageCaptureUri);
        }

        mCropImage.clear();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void recodeReferer(boolean isZeroResults) {
    }

    private class Cropper {

        // Adds a highlight view covering the whole image
        private void makeDefault(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            HighlightView hv = new HighlightView(mCropImage);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            Rect imageRect = new Rect(0, 0, width, height);
            RectF cropRect = new RectF(0, 0, width, height);
            hv.setup(mCropImage.getUnrotatedMatrix(), imageRect, cropRect, false, 0xFF);
            mCropImage.add(hv);
        }

        public void crop(final Bitmap bitmap) {

            // Runs on the main thread, after the center() call that startCrop waited for.
            handler.post(new Runnable() {
                public void run() {
                    makeDefault(bitmap);
                    mCropImage.invalidate();
                    // The frame is adopted only when it is the sole highlight view; it then takes
                    // focus and the view's bitmap scale, otherwise mCropView keeps its old value.
                    if (mCropImage.highlightViews.size() == 1) {
                        mCropView = mCropImage.highlightViews.get(0);
                        mCropView.setFocus(true);
                        mCropView.setBitmapScale(mCropImage.getBitmapScale());
                    }
                }
            });
        }
    }
}
