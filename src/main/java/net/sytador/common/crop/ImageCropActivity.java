/*
 * Lets the user crop a picked or captured photo and uploads the crop to start an image search.
 * setPickedImage decodes the image at a reduced sample size, turns it upright from its EXIF
 * orientation, writes that copy to a temp file and shows it with a centred default crop area. On
 * Search, decodeRegionCrop cuts the chosen rectangle from the temp file, and a background thread
 * resizes it, writes it to a second temp file and posts it over HTTP. The returned image URL then
 * opens a category picker, the search result screen or a web search page; main-thread Handler
 * posts carry each result back to the views.
 */
package net.sytador.common.crop;

import android.app.Activity;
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
import android.widget.Button;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.managers.ImageHistoryManager;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.qlibrary.crypto.CryptDES;
import net.sytador.qlibrary.utils.UriHelper;

public class ImageCropActivity extends EventBusActivity implements View.OnClickListener {
    /**
     * Request code for SelectCategoryActivity, matched again in onActivityResult.
     */
    public static final int SELECT_CATEGORY = 33;
    private CommLoadingDialog mLoadingDialog;
    private CropImageView mCropImage;
    private HighlightView mCropView;
    private Button mBtnCancel;
    private Button mBtnSearch;
    private SearchInfo mCurrentSearch;
    /**
     * Points at the upright copy written by setPickedImage; decodeRegionCrop reads from it and
     * finish deletes it.
     */
    private Uri mImageCaptureUri;
    /**
     * Created on first use by decodeRegionCrop or saveOutput; onClick deletes the old file and
     * clears this so each search writes a new file.
     */
    private Uri mImageCroppedUri;
    /**
     * Created with the activity on the main thread, so everything posted here runs on the UI
     * thread, even from the background jobs.
     */
    private final Handler handler = new Handler();
    /**
     * URL of the uploaded crop; it stays empty until an upload response holds a path.
     */
    private String savedFilePath;
    /**
     * 20 seconds, in milliseconds, passed to the HTTP client as its timeout.
     */
    private final int TIME_OUT_MS = 20 * 1000;
    private String searchFromPV;
    /**
     * Only set when AppUtils.isQStylePackage is true; it is the name that is saved in the image
     * history.
     */
    private String mImageCroppedFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        getWindow().setWindowAnimations(0);

        if (getIntent().getExtras() != null) {
            mCurrentSearch = getIntent().getExtras().getParcelable("searchHistory");
        }

        if (getIntent() != null) {
            searchFromPV = getIntent().getStringExtra("imagePV");
        }

        mBtnCancel = (Button) findViewById(R.id.cancel_btn);
        mBtnSearch = (Button) findViewById(R.id.search_btn);
        mCropImage = (CropImageView) findViewById(R.id.crop_image);
        // Bitmaps that the crop view releases are recycled at once, and a GC is requested, to free
        // their pixel memory early.
        mCropImage.setRecycler(new ImageViewTouchBase.Recycler() {
            @Override
            public void recycle(Bitmap b) {
                b.recycle();
                System.gc();
            }
        });

        mBtnCancel.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        mLoadingDialog = new CommLoadingDialog(this);

        setPickedImage();

        changeStatusBarColor(Color.BLACK);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnCancel) {
            finish();

        }
        else if (v == mBtnSearch) {
            // While the loading dialog is showing, an upload is already running, so repeat taps
            // are ignored.
            if (mLoadingDialog.isShowing()) {
                return;
            }

            if (mImageCroppedUri != null) {
                ImageUtils.deleteTempImageFile(mImageCroppedUri);
            }
            mImageCroppedUri = null;

            onSaveClicked();
        }
    }

    private void setPickedImage() {
        // Without intent data this temp file is both the source and the destination, so the
        // upright copy overwrites the file it was decoded from.
        mImageCaptureUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), "originTemp.jpg"));
        File originTempFile = new File(mImageCaptureUri.getPath());
        try {
            Uri uriImagePath = mImageCaptureUri;
            Intent intent = getIntent();
            if (intent != null) {
                if (intent.getData() != null) {
                    uriImagePath = intent.getData();
                }
            }
            // For this content authority a local file is looked up and used when found; otherwise
            // the content URI is read as is.
            if (uriImagePath.toString().startsWith("content://com.google.android.apps.photos.content")) {
                File googlePhotoFile = ImageUtils.getGooglePhotoPathFromURI(getApplicationContext(), uriImagePath);
                if (googlePhotoFile != null) {
                    uriImagePath = Uri.fromFile(new File(googlePhotoFile.toURI()));
                }
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The sample size comes from ImageUtils; the shown and saved bitmap is this reduced
            // one, not the full-resolution image.
            options.inSampleSize = ImageUtils.calculateBitmapSampleSize(this, uriImagePath);
            options.inJustDecodeBounds = false;

            Bitmap pickedImageBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uriImagePath), null, options);
            // If decoding fails, the activity stays open with no crop area, so mCropView stays
            // null and Search only shows the failure alert.
            if (pickedImageBitmap == null) {
                return;
            }

            String imagePath = ImageUtils.getRealPathFromURI(getApplicationContext(), uriImagePath);
            // When no file path can be resolved, the URI's own path is used so that ExifInterface
            // still gets a path.
            if (TextUtils.isEmpty(imagePath)) {
                imagePath = uriImagePath.getPath();
            }

            ExifInterface exif = new ExifInterface(imagePath);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotation = ImageUtils.exifOrientationToDegrees(exifOrientation);

            // The upright copy is stored so that the region decoder crops the same image that is shown
            Bitmap rotatedBitmap = ImageUtils.rotate(pickedImageBitmap, rotation);
            FileOutputStream fileOutputStream = new FileOutputStream(originTempFile);

            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            // Every exception on the way, from a missing stream to a failed EXIF read or write,
            // ends the activity in the catch below.
            startCrop(rotatedBitmap);
        }
        catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void startCrop(final Bitmap bitmap) {
        // The image can finish decoding after the user has left, so the view is not touched then.
        if (isFinishing()) {
            return;
        }
        mCropImage.setImageRotateBitmapResetBase(bitmap, true);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Wait until the image has been centered on the UI thread before adding the crop area
                final CountDownLatch latch = new CountDownLatch(1);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCropImage.center();
                        latch.countDown();
                    }
                });
                try {
                    latch.await();
                }
                catch (InterruptedException e) {
                    // The interrupt is rethrown on the background thread, so no crop area is
                    // added.
                    throw new RuntimeException(e);
                }
                new Cropper().crop(bitmap);
            }
        };

        startBackgroundJob(runnable);
    }

    private class Cropper {
        /**
         * Builds the initial crop area in bitmap pixel coordinates; a null bitmap adds nothing.
         */
        private void makeDefault(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }

            HighlightView hv = new HighlightView(mCropImage);
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();

            Rect imageRect = new Rect(0, 0, width, height);

            // Default crop area covers 70% of the image, centered
            int cropWidth = (int) (width * 0.7);
            int cropHeight = (int) (height * 0.7);

            // Example: a 1000x800 bitmap gives a 700x560 crop at x 150, y 120, so the rectangle
            // runs from (150,120) to (850,680).
            int x = (width - cropWidth) / 2;
            int y = (height - cropHeight) / 2;

            RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
            hv.setup(mCropImage.getUnrotatedMatrix(), imageRect, cropRect, false, 50);
            mCropImage.add(hv);
        }

        /**
         * Runs on the background thread and posts the work, because the highlight view must be
         * added and drawn on the UI thread.
         */
        public void crop(final Bitmap bitmap) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    makeDefault(bitmap);
                    mCropImage.invalidate();
                    // The crop view is only picked up when exactly one highlight exists, so a
                    // second call that added another one would leave mCropView unchanged.
                    if (mCropImage.highlightViews.size() == 1) {
                        mCropView = mCropImage.highlightViews.get(0);
                        mCropView.setFocus(true);
                        mCropView.setBitmapScale(mCropImage.getBitmapScale());
                    }
                }
            });
        }
    }

    public static void startBackgroundJob(Runnable job) {
        Thread t = new Thread(job);
        t.start();
    }

    /**
     * Runs on the UI thread; the region decode happens here, and only encoding and upload move to
     * a background thread.
     */
    private void onSaveClicked() {
        if (mCropView == null) {
            AppUtils.showAlertStyle1(this, getApplicationContext().getString(R.string.upload_fail_msg));
            return;
        }

        // The button stays disabled and the dialog stays visible until onSaveOutputFailed or an
        // upload callback reverses both.
        mBtnSearch.setClickable(false);
        mLoadingDialog.show();

        Bitmap bitmap;
        Rect r = mCropView.getCropRect();
        int width = r.width();
        int height = r.height();

        try {
            // Width and height are taken from the rectangle itself, so the crop is decoded at its
            // own pixel size.
            bitmap = decodeRegionCrop(r, width, height);
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
            // A rectangle outside the stored image ends the activity instead of uploading a wrong
            // region.
            finish();
            return;
        }

        // Cleared so that isSavedImageFile reports false until this upload's response is parsed.
        savedFilePath = "";

        saveImage(bitmap);
    }

    private void saveImage(Bitmap b) {
        final Bitmap bitmap = b;
        if (bitmap != null) {
            startBackgroundJob(new Runnable() {
                @Override
                public void run() {
                    saveOutput(bitmap);
                }
            });
        }
        else {
            finish();
        }
    }

    /**
     * Returns null on I/O failure or OutOfMemoryError, and throws IllegalArgumentException when
     * the rectangle lies outside the image.
     */
    private Bitmap decodeRegionCrop(Rect rect, int widthTotal, int heightTotal) {
        Bitmap croppedImage = null;
        InputStream is = null;
        try {
            // The same name choice as in saveOutput; whichever runs first fixes the destination
            // for this search.
            if (mImageCroppedUri == null) {
                if (AppUtils.isQStylePackage(getApplicationContext())) {
                    mImageCroppedFileName = getCropFileName();
                    mImageCroppedUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), mImageCroppedFileName));
                }
                else {
                    mImageCroppedUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), "cropTemp.jpg"));
                }
            }

            is = getContentResolver().openInputStream(mImageCaptureUri);
            // The upright temp file holds exactly the bitmap the crop view shows, so the view's
            // rectangle matches the decoder's pixel grid.
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);
            final int width = decoder.getWidth();
            final int height = decoder.getHeight();
            try {
                croppedImage = decoder.decodeRegion(rect, new BitmapFactory.Options());
                // A scale is only applied when a target size is smaller than the rectangle; for
                // example an 800-pixel-wide rectangle with a 400 target scales by 0.5.
                if (croppedImage != null && (rect.width() > widthTotal || rect.height() > heightTotal)) {
                    Matrix matrix = new Matrix();
                    matrix.postScale((float) widthTotal / rect.width(), (float) heightTotal / rect.height());
                    croppedImage = Bitmap.createBitmap(croppedImage, 0, 0, croppedImage.getWidth(), croppedImage.getHeight(), matrix, true);
                }
            }
            catch (IllegalArgumentException e) {
                // Rewraps the error with the rectangle and the image size to make the failing
                // bounds visible in the log.
                throw new IllegalArgumentException("Rectangle " + rect + " is outside of the image ("
                        + width + "," + height + ")", e);
            }

        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        finally {
            ImageUtils.closeSilently(is);
        }
        return croppedImage;
    }

    /**
     * Runs on a background thread, and each UI change it causes is posted through handler.
     */
    private void saveOutput(Bitmap croppedImage) {
        if (mImageCroppedUri == null) {
            if (AppUtils.isQStylePackage(getApplicationContext())) {
                mImageCroppedFileName = getCropFileName();
                mImageCroppedUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), mImageCroppedFileName));
            }
            else {
                mImageCroppedUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), "cropTemp.jpg"));
            }
        }

        try {
            File file = new File(mImageCroppedUri.getPath());
            FileOutputStream fileOutputStream = new FileOutputStream(file);

            final float maxLength = 1440.0F;
            // ImageUtils.resize receives 1440 as the largest length for the uploaded image, and
            // the result is encoded at JPEG quality 100.
            final Bitmap b = ImageUtils.resize(croppedImage, maxLength);
            b.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            if (file.exists()) {
                // The upload is asynchronous; this call returns before the response, and its
                // callbacks reset the button and dialog.
                requestMobileAPIForImageUpload(file);
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Recycling is posted to the UI thread, after the bitmap has been written to
                    // the file.
                    b.recycle();
                }
            });

        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            onSaveOutputFailed();
        }
        catch (IOException e) {
            e.printStackTrace();
            onSaveOutputFailed();
        }
    }

    /**
     * Restores the UI after a failed write, without any alert, so the user can try again.
     */
    private void onSaveOutputFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                mBtnSearch.setClickable(true);
            }
        });
    }

    /**
     * True once an upload response has given an image path, and false again after a cancel in
     * onActivityResult.
     */
    public boolean isSavedImageFile() {
        return !TextUtils.isEmpty(savedFilePath);
    }

    private void requestMobileAPIForImageUpload(File file) {
        // The URL is built from the site address, the upload page and the query string from
        // getImageUploadParams.
        final String domain = AppInitializer.sApplicationInfo.getWebSiteUrl();
        final String uploadPage = "/GMKT.INC.FileUpload/Upload.aspx?";

        String url = domain + uploadPage + getImageUploadParams();
        AsyncHttpClient client = new AsyncHttpClient();

        client.setUserAgent(AppUtils.getCustomUserAgent(getApplicationContext()));
        client.setTimeout(TIME_OUT_MS);
        RequestParams requestParams = new RequestParams();

        try {
            // The cropped JPEG is sent as the multipart field attachFile; if the file cannot be
            // opened, the request is still sent without it.
            requestParams.put("attachFile", file);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        client.post(url, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String responseString) {
                // For a null body, nothing is posted, so the dialog and the disabled button stay
                // as they are.
                if (responseString == null) {
                    return;
                }
                savedFilePath = getImageUrlPath(responseString);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mBtnSearch.setClickable(true);
                        mLoadingDialog.dismiss();
                        // After the upload, the isQStylePackage branch goes straight to the web
                        // search; otherwise a search passed in the intent is reused, or a category
                        // is asked for first.
                        if (AppUtils.isQStylePackage(getApplicationContext())) {
                            startQStyleSearchActivity(null);
                        }
                        else {
                            if (mCurrentSearch == null) {
                                Intent intent = new Intent(getApplicationContext(), SelectCategoryActivity.class);
                                startActivityForResult(intent, SELECT_CATEGORY);
                            }
                            else {
                                startNewSearchActivity(null);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingDialog.dismiss();
                        AppUtils.showAlertStyle1(ImageCropActivity.this, getApplicationContext().getString(R.string.upload_fail_msg));
                        mBtnSearch.setClickable(true);
                    }
                });
            }
        });
    }

    /**
     * The key parameter changes on each call because it encrypts the current time; the nation code
     * is upper-cased from the site settings.
     */
    private String getImageUploadParams() {
        final String encodedDate = getImageParamKey();
        StringBuilder sbParameters = new StringBuilder();
        sbParameters.append("?");
        sbParameters.append("size=4194304&ext=image&folder=image_search_temp&date=daily&basepath=dpthumbnail&callback=");
        sbParameters.append("&").append("width=500&height=500&quality=80&stillimage=&multiImage=&allsizeResize=N");
        sbParameters.append("&").append("remainSrcImage=N&extent=N");
        sbParameters.append("&").append("key=").append(encodedDate);
        sbParameters.append("&").append("id=nQoo10ImgSearchUpload");
        sbParameters.append("&").append("result_flag=STRING&commitYn=N&regId=&upload_channel=MB&effect=");

        String svcNationCd = AppInitializer.sApplicationInfo.getContentsSiteCode().toUpperCase();
        sbParameters.append("&").append("support_image_format=").append("&svc_nation_cd=").append(svcNationCd);
        return sbParameters.toString();
    }

    /**
     * Formats the current time to the second, puts a fixed label and a colon in front and encrypts
     * that with CryptDES; any exception gives an empty key.
     */
    private String getImageParamKey() {
        String result = "";
        try {
            long utcTime = System.currentTimeMillis();
            Date date = new Date(utcTime);
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

            String currentTime = mSimpleDateFormat.format(date);
            StringBuilder builder = new StringBuilder();
            builder.append("Qoo10").append(":").append(currentTime);
            final String stringToEncode = builder.toString();

            final String key = "DES_KEY";
            result = CryptDES.encryptByKey(stringToEncode, key);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes the first comma-separated piece that contains the path marker, strips the marker and
     * puts the fixed image host in front; for example the pieces a:1 and path:/x/y.jpg give the
     * host followed by /x/y.jpg, and no match gives an empty string.
     */
    private String getImageUrlPath(String responseString) {
        if (!TextUtils.isEmpty(responseString)) {
            String[] str = responseString.split(",");
            for (String s : str) {
                if (!TextUtils.isEmpty(s)) {
                    if (s.contains("path:")) {
                        final String dpImageUrl = "http://dp.image-host.example";
                        String subString = s.replace("path:", "");
                        return dpImageUrl + subString;
                    }
                }
            }
        }
        return "";
    }

    /**
     * A search passed in the intent at start takes priority over the one given here, and its image
     * URL is set to the uploaded crop.
     */
    private void startNewSearchActivity(SearchInfo newSearch) {
        mCropImage.clear();
        Intent newIntent = new Intent(getApplicationContext(), ImageSearchResultActivity.class);
        if (mCurrentSearch != null) {
            newSearch = mCurrentSearch;
        }
        newSearch.setImageUrl(savedFilePath);
        newIntent.putExtra("searchHistory", newSearch);
        // The imagePV value from the starting intent is passed on only when it is not empty.
        if (!TextUtils.isEmpty(searchFromPV)) {
            newIntent.putExtra("imagePV", searchFromPV);
        }

        startActivity(newIntent);
        finish();
    }

    private void startQStyleSearchActivity(SearchInfo newSearch) {
        mCropImage.clear();
        // Stores the crop file name in the image history before the web search page opens.
        ImageHistoryManager.getInstance().setHistory(mImageCroppedFileName);

        final String qstyleUrl = "/gmkt.inc/Mobile/Qstyle/QstyleImageSearch.aspx";
        UriHelper helper = new UriHelper(AppInitializer.sApplicationInfo.getWebSiteUrl() + qstyleUrl);
        helper.addParameter("si", savedFilePath, true);

        Intent newIntent = new Intent(this, ShoppingWebActivity.class);
        newIntent.putExtra("url", helper.getUri().toString());

        startActivity(newIntent);
        finish();
    }

    private String getCropFileName() {
        // The name holds the time to the second, such as crop_ followed by fourteen digits and
        // .jpg, so two crops in the same second share a name.
        return "crop_" + QDateUtil.getCurrentTimeWithFormat("yyyyMMddHHmmss") + ".jpg";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancel or a missing result clears the uploaded URL; any other code that is not OK but
        // has data returns with the URL kept.
        if (resultCode != Activity.RESULT_OK || data == null) {
            if (resultCode == Activity.RESULT_CANCELED || data == null) {
                savedFilePath = "";
            }
            return;
        }

        switch (requestCode) {
            case SELECT_CATEGORY: {
                Bundle bundle = data.getExtras();
                SearchInfo newSearch = bundle.getParcelable("searchHistory");
                if (AppUtils.isQStylePackage(getApplicationContext())) {
                    startQStyleSearchActivity(newSearch);
                }
                else {
                    startNewSearchActivity(newSearch);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void recodeReferer(boolean isNew) { }

    @Override
    public void finish() {
        // Removes the upright temp file on every exit; the cropped file is only deleted in onClick
        // before a new search.
        if (mImageCaptureUri != null) {
            ImageUtils.deleteTempImageFile(mImageCaptureUri);
        }
        mCropImage.clear();
        super.finish();
        // Turns off the closing animation, in the same way that onCreate turns off the window
        // animations.
        overridePendingTransition(0, 0);
    }
}
