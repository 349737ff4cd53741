/*
 * Static helpers for picking, storing and preparing images. They resolve fixed temp file names
 * into one subfolder of the app's external files directory, which is seeded with a .nomedia
 * marker, and turn those files into URIs other apps can use. They also recover a readable path or
 * a local copy for content URIs, and transform bitmaps by rotating, resizing, nine-patch drawing
 * and mask compositing. getImageFileUri(Context,String) goes through getReviewTempImageFile, so
 * the folder exists before a URI is handed out, and deleteAllTempImageFile empties that same
 * folder. No mutable state is shared; each method works only on its arguments and the file system.
 */
package net.sytador.common.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.content.FileProvider;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.sytador.common.R;
import net.sytador.common.utils.database.DefaultDataManager;

import org.apache.commons.io.IOUtils;

public class ImageUtils {

    public static final String TAG_CAMERA = "CAMERA";           //카메라에서 촬영
    public static final String TAG_CROP = "CROP";               //이미지 자르기


    /**
     * Integer codes for the camera, album and crop flows; keep them distinct, since nothing here
     * separates them but their values.
     */
    public static final int PICK_FROM_CAMERA = 10;
    public static final int PICK_FROM_ALBUM = 11;
    public static final int PICK_FROM_CROP_CAMERA = 18;
    public static final int PICK_FROM_CROP_ALBUM = 17;

    public static final int PICK_VIDEO_FROM_CAMERA = 15;
    public static final int PICK_VIDEO_FROM_ALBUM = 14;
    public static final int VIDEO_VIEW = 16;


    public static final int ORIGINAL = 0;
    public static final int CROP = 1;
    public static final int SEARCH_IMAGE = 12;
    public static final int SEARCH_REFINE_IMAGE = 13;

    /**
     * Fixed file names resolved by getReviewTempImageFile, so asking again for the same name
     * always gives the same path and overwrites the earlier temp file.
     */
    public static final String UPLOAD_FILE_NAME_CAMERA = "cameraTemp.jpg";

    public static final String IMAGE_NAME_ORIGIN = "originTemp.jpg";        // 선택된 원본 이미지
    public static final String IMAGE_NAME_CROP = "cropTemp.jpg";            // 잘려진 이미지

    public static final String UPLOAD_FILE_NAME_VIDEO = "videoTemp.mp4";
    public static final String UPLOAD_FILE_ENCODING_NAME_VIDEO = "videoEncodingTemp.mp4";


    public static final int RESOLUTION_720 = 720;
    public static final int RESOLUTION_1440 = 1440;

    public static Uri getImageFileUri(Context context,  String fileName) {
        File decodeFile = ImageUtils.getReviewTempImageFile(context, fileName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getString(R.string.provider_authorities),
                                             decodeFile);
        } else {
            return Uri.fromFile(decodeFile);
        }
    }

    /**
     * Same choice of URI as the overload above, but for a File the caller already has, so the temp
     * folder is not created here.
     */
    public static Uri getImageFileUri(Context context,  File photoFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getString(R.string.provider_authorities),
                                             photoFile);
        } else {
            return Uri.fromFile(photoFile);
        }
    }

    /**
     * Only builds the path; the returned File itself is not created, so callers must still write
     * to it.
     */
    public static File getReviewTempImageFile(Context context,  String fileName) {
        String dirPath = context.getExternalFilesDir(null) + "/Qoo10";
        File file = new File(dirPath);
        // mkdir creates only this last level, which works because getExternalFilesDir is expected
        // to exist already.
        if (!file.exists()) {
            file.mkdir();
        }

        // The .nomedia marker keeps the media scanner from indexing temp images in this folder;
        // failing to create it is only logged.
        String path = dirPath + "/.nomedia";
        File nomedia = new File(path);
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String reviewTempFilePath = dirPath  + "/" + fileName;
        return  new File(reviewTempFilePath);
    }

    /**
     * Builds the same path as getReviewTempImageFile but creates neither the folder nor the
     * marker, so it is safe to call just to probe.
     */
    public static Boolean isFileExists(Context context,  String fileName) {
        String dirPath = context.getExternalFilesDir(null) + "/Qoo10"+ "/" + fileName;
        return new File(dirPath).exists();
    }

    /**
     * Swallows every Throwable from close, including errors, so a cleanup in a finally block never
     * replaces the original exception.
     */
    public static void closeSilently(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Throwable t) {
        }
    }

    /**
     * 선택한 사진의 실제 경로를 가져오기 위한 메소드
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) throws SecurityException{
        // result stays null until a cursor row is read, which lets the finally block detect that
        // the query gave nothing.
        String result = null;
        Cursor cursor = null;

        try {
            // 먼저 MediaStore 방식으로 얻을 수 있음.
            String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index;
                // URIs starting with the gallery3d provider prefix are read from DISPLAY_NAME, so
                // for them the result is a file name rather than a full path.
                if(contentUri.toString().startsWith("content://com.google.android.gallery3d")){
                    column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                }else{
                    column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                }
                result = cursor.getString(column_index);
                cursor.close();
            }
        } finally {
            // 실패할 경우 Uri의 경로를 사용
            if(TextUtils.isEmpty(result)){
                // The fallback runs in finally, but it only reaches the caller when no exception
                // was thrown; a SecurityException or a missing column still propagates.
                result = contentUri.getPath();
            }
        }
        return result;
    }

    /**
     * Copies the content into the app's internal files directory under the last path segment of
     * the URI and returns that File, or null when the URI has no segment to use.
     */
    public static File getGooglePhotoPathFromURI(Context context, Uri contentUri) {

        String imageLocalPath = getFileName(contentUri);

        if (!TextUtils.isEmpty(imageLocalPath)) {
            // The File is returned whether or not copy wrote anything, because copy reports
            // failures only by logging them.
            File file = new File(context.getFilesDir() + File.separator + imageLocalPath);
            copy(context, contentUri, file);

            return file;
        }

        return null;
    }

    /**
     * Google doc photo는 로컬에 저장되어있지 않기 때문에, 해당 이미지를 File로 다시만든다.copy() 메서드도 같이 정의해야 한다.
     */
    public static String getFileName(Uri contentUri) {
        // Returns the text after the last '/' of the URI path, for example "c.jpg" for
        // "/a/b/c.jpg"; a path with no slash gives null.
        if (contentUri == null) return null;

        String path = null;
        String result = contentUri.getPath();

        int cut = result.lastIndexOf('/');

        if (cut != -1)
            path = result.substring(cut + 1);

        return path;
    }

    /**
     * Streams the whole resource into output, creating or overwriting it; an IOException is only
     * logged, and a null stream from the resolver leaves output untouched.
     */
    public static void copy(Context context, Uri contentUri, File output) {
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(contentUri);
            if (inputStream == null) {
                return;
            }
            OutputStream outputStream = new FileOutputStream(output);
            IOUtils.copy(inputStream, outputStream);

            inputStream.close();
            outputStream.close();
        }catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Maps the three rotation tags to 90, 180 and 270; every other orientation, including flips,
     * counts as 0.
     */
    public static int exifOrientationToDegrees(int exifOrientation) {
        if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Inverse of exifOrientationToDegrees for exactly 90, 180 and 270; any other value, such as
     * -90 or 360, gives ORIENTATION_UNDEFINED.
     */
    public static int degreeToOrientation(int degree) {
        if(degree ==90) {
            return ExifInterface.ORIENTATION_ROTATE_90;
        } else if(degree ==180) {
            return ExifInterface.ORIENTATION_ROTATE_180;
        } else if(degree ==270) {
            return ExifInterface.ORIENTATION_ROTATE_270;
        }
        return ExifInterface.ORIENTATION_UNDEFINED;
    }

    /**
     * 비트맵을 주어진 각도만큼 회전한다.
     */
    public static Bitmap rotate(Bitmap src, int degree) {

        // A zero angle or a null bitmap returns the same object with no copy made.
        if(degree ==0 || src == null) {
            return src;
        }
        // Matrix 객체 생성
        Matrix matrix = new Matrix();
        // 회전동작 설정
        matrix.setRotate(degree, (float)src.getWidth()/ 2, (float)src.getHeight() /2);
        try {

            // The matrix rotates about the bitmap's centre and createBitmap sizes the result to
            // the rotated bounds, so a 90 degree turn swaps width and height.
            Bitmap tempBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            // The source is recycled only when a new bitmap was produced, so callers must use the
            // returned bitmap and never touch src again after a successful rotation.
            if(src != tempBitmap){
                src.recycle();
                src = tempBitmap;
            }
        } catch (OutOfMemoryError e) {

        }
        // If memory runs out, the error is swallowed and the unrotated source is returned.
        return src;
    }

    /**
     * Scales the longer side down to size and keeps the aspect ratio; for example 2000x1000 with
     * size 720 gives 720x360.
     */
    public static Bitmap resize(Bitmap src, float size) {
        int w = src.getWidth();
        int h = src.getHeight();

        float width, height;
        if (w > h) {
            width = size;
            height = (h * (size / w));

            // When size is at least the longer side, the original dimensions are kept, so this
            // method never upscales, though a scaled copy is still created.
            if (size >= w) {
                width = w;
                height = h;
            }

        } else {
            width = w * (size / h);
            height = size;

            if (size >= h) {
                width = w;
                height = h;
            }
        }

        // Fractional dimensions are truncated by the int casts, so a ratio such as 1000*(720/2001)
        // loses its decimal part.
        return Bitmap.createScaledBitmap(src, (int) width, (int) height, true);
    }

    /**
     * 비트맵 샘플링 스케일값 구하기
     */
    public static int calculateBitmapSampleSize(Activity ctx, Uri fileUri) throws Exception{
        // Returns a power-free integer sample size that compares the image's longer side with the
        // screen's longer side; the stream is read only for bounds.
        int scale = 1;

        InputStream is = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;

        try{
            is = ctx.getContentResolver().openInputStream(fileUri);
            BitmapFactory.decodeStream(is, null, options);

            int width = options.outWidth;
            int height = options.outHeight;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            ctx.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;

            int divideWidth = Math.max(width, height);
            int divideHeight = Math.max(screenWidth, screenHeight);
            // Integer division with a floor of 1; for example a 4000x3000 image on a 1080x1920
            // screen gives 4000/1920 = 2, and any image no larger than the screen gives 1.
            scale = Math.max(1, divideWidth / divideHeight);

        }finally {
            closeSilently(is);
        }

        return scale;
    }

    /**
     * Treats the URI path as a file system path, so it only finds the file when that path names a
     * real file.
     */
    public static void deleteTempImageFile(Uri uri) {
        File file = new File(uri.getPath());
        if (file.exists()) {
            file.delete();
        }
    }
    /**
     * temp 이미지 삭제.
     */
    public static void deleteAllTempImageFile(Context context) {
        // The trailing slash lets each child name be appended directly to build its path.
        String filePath = context.getExternalFilesDir(null)  + "/Qoo10/";
        File dataDir = new File(filePath);
        // list() returns null when the folder is missing or unreadable, which skips the loop; the
        // .nomedia marker is deleted too and is recreated by the next getReviewTempImageFile call.
        String[] children = dataDir.list();
        if(children != null) {
            for (int i = 0; i < children.length; ++i) {
                String fileName = children[i];
                File file = new File(filePath + fileName);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Draws the nine-patch resource stretched into a new w by h ARGB_8888 bitmap, so the
     * stretchable regions grow while the fixed edges keep their size.
     */
    public static Bitmap getNinepatchDrawable(int drawableSrc, int w, int h, Context context) {
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), drawableSrc);
        // The chunk read from the decoded bitmap gives the stretch regions; an empty Rect means no
        // padding is applied.
        NinePatchDrawable ninepatch = new NinePatchDrawable(src, src.getNinePatchChunk(), new Rect(), null);

        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        ninepatch.setBounds(0, 0, w, h);

        ninepatch.draw(canvas);
        return out;
    }

    /**
     * Picks the adult placeholder drawable from the stored service nation type: SG or QB use
     * adult_image_21; MY, CN or M18 use adult_image_20; all others use adult_image_18.
     */
    public static int getAdultImageResource(Context context) {
        ServiceNationType serviceNationType = DefaultDataManager.getInstance(context).getServiceNationType(context);
        if(serviceNationType == ServiceNationType.SG || serviceNationType == ServiceNationType.QB) {
            return R.drawable.adult_image_21;
        } else if (serviceNationType == ServiceNationType.MY || serviceNationType == ServiceNationType.CN || serviceNationType == ServiceNationType.M18) {
            return R.drawable.adult_image_20;
        }
        return R.drawable.adult_image_18;
    }

    /**
     * Returns a w by h copy of src whose alpha comes from the mask's red channel and whose colour
     * comes from src; both inputs are scaled without filtering first.
     */
    public static Bitmap compositeDrawableWithMask(Bitmap src, Bitmap mask, int w, int h) {
        Bitmap originalSrc = Bitmap.createScaledBitmap(src, w, h, false);
        Bitmap originalMask = Bitmap.createScaledBitmap(mask, w, h, false);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        // One row buffer for each bitmap, so memory for the pixel copies grows with the width, not
        // the area.
        int[] srcPx = new int[w]; // ARGB
        int[] maskPx = new int[w]; // R
        int row = 0;
        int ALPHA_BYTE = 0xFF000000;
        int RGB_BYTE = 0x00FFFFFF;
        while (row < h) {
            originalSrc.getPixels(srcPx, 0, w, 0, row, w, 1); //한 줄의 픽셀값 가져오기
            originalMask.getPixels(maskPx, 0, w, 0, row, w, 1); //한 줄의 픽셀값 가져오기

            for(int sw = 0; sw < w; sw++) {
                // Shifting left by 8 moves the mask's red byte into the alpha byte; for example a
                // mask pixel 0xFF804020 gives alpha 0x80, so a src pixel 0xFF112233 becomes
                // 0x80112233.
                srcPx[sw] = (srcPx[sw] & RGB_BYTE) | ((maskPx[sw] << 8) & ALPHA_BYTE); //ALPHA 값 변경
            }
            out.setPixels(srcPx, 0, w, 0, row, w, 1); //픽셀 세팅
            row++;
        }

        return out;
    }
}
