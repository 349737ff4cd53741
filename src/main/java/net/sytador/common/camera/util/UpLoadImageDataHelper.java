/*
 * Keeps upload state shared across screens in one process-wide instance: a map of crop results, a
 * map of checked images, a header title and a byte limit for image files. Crop entries stand for
 * temp files, so removing one or clearing the map also deletes files through ImageUtils. Checked
 * entries are only map records. The bitmap helpers decode an image in two passes: the first reads
 * only its size, and the second decodes at a power-of-two sample size chosen by
 * calculateInSampleSize.
 */
package net.sytador.common.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import net.sytador.common.utils.ImageUtils;

/*
업로드할 이미지에 관련된 데이터(크롭 이미지, 선택된 이미지 등)를 가지고 있는 클래스
 */
public class UpLoadImageDataHelper {
    private Context mContext;
    private static UpLoadImageDataHelper sInstance;
    private HashMap<String, Uri> mCropImageMap = new HashMap<>();
    private HashMap<String, Uri> mCheckImageMap = new HashMap<>();
    private String headerViewTitle;
    /**
     * Zero, the default, means no limit.
     */
    private long imageFileSizeLimit;

    private UpLoadImageDataHelper(Context context)
    {
        mContext = context;
    }

    public static UpLoadImageDataHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UpLoadImageDataHelper(context);
        }
        return sInstance;
    }

    public void setHeaderViewTitle(String title)
    {
        // A null or empty title is ignored, so the previous title stays.
        if(!TextUtils.isEmpty(title))
        {
            headerViewTitle = title;
        }
    }

    public String getHeaderViewTitle()
    {
        // Never returns null; an unset title comes back as an empty string.
        return !TextUtils.isEmpty(headerViewTitle) ? headerViewTitle : "";
    }

    public void setImageFileSizeLimit(long byteSize)
    {
        imageFileSizeLimit = byteSize;
    }

    public boolean checkImageSizeLimit(Uri uri)
    {
        boolean isSizeLimitOk = false;

        String uriString = uri.toString();

        if(!TextUtils.isEmpty(uriString))
        {
            if(uriString.contains("file://"))
            {
                uriString = uri.getPath();
            }
            File file = new File(uriString);

            // For example, with a limit of 500000 bytes, a 600000-byte file fails and a
            // 400000-byte file passes. File.length returns 0 for a path that does not exist, so
            // such a path passes.
            if(imageFileSizeLimit == 0 || imageFileSizeLimit >= file.length())
            {
                isSizeLimitOk = true;
            }
        }
        return isSizeLimitOk;
    }

    public void putCropImageMap(String key, Uri value)
    {
        if(mCropImageMap != null)
        {
            mCropImageMap.put(key, value);
        }
    }
    public void clearCropImageMap(Context context)
    {
        // The files are deleted before the map is cleared.
        ImageUtils.deleteAllTempImageFile(context);
        mCropImageMap.clear();
    }
    public void removeTempFile(String key)
    {
        if(!TextUtils.isEmpty(key))
        {
            // Only the first matching key is handled. The break right after remove stops the loop
            // before the changed key set is iterated again.
            for(String cropKey : mCropImageMap.keySet())
            {
                if(cropKey.equals(key))
                {
                    Uri uri = mCropImageMap.get(cropKey);
                    ImageUtils.deleteTempImageFile(uri);
                    mCropImageMap.remove(cropKey);
                    break;
                }
            }
        }
    }

    public int getCropImageMapSize()
    {
        if(mCropImageMap != null)
        {
            return mCropImageMap.size();
        }
        return 0;
    }

    public boolean isCropImageUri(String key)
    {
        if(mCropImageMap != null)
        {
            // This linear scan gives the same result as containsKey, and a null key matches
            // nothing.
            for(String cropKey : mCropImageMap.keySet())
            {
                if(cropKey.equals(key))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public Uri getCropImageUri(String key)
    {
        if(mCropImageMap != null)
        {
            return mCropImageMap.get(key);
        }
        return null;
    }

    public HashMap<String, Uri> getCheckImageMap()
    {
        // Returns the helper's own map, so changes a caller makes to it change the stored
        // selection.
        return  (mCheckImageMap != null) ? mCheckImageMap :  null ;
    }

    public int getCheckImageSize()
    {
        if(mCheckImageMap != null)
        {
            return mCheckImageMap.size();
        }
        return 0;
    }

    public boolean isCheckImageUri(String key)
    {
        if(mCheckImageMap != null)
        {
            for(String str : mCheckImageMap.keySet())
            {
                if(str.equals(key))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public void putCheckImageMap(String key, Uri uri)
    {
        if(mCheckImageMap != null)
        {
            mCheckImageMap.put(key, uri);
        }
    }

    public void removeCheckImage(String key)
    {
        if(mCheckImageMap != null)
        {
            mCheckImageMap.remove(key);
        }
    }
    public void clearCheckImageMap()
    {
        if(mCheckImageMap != null)
        {
            mCheckImageMap.clear();
        }
    }

    public Uri getCheckImageUri(String key)
    {
        if(mCheckImageMap != null)
        {
            return mCheckImageMap.get(key);
        }
        return null;
    }

    public Bitmap getCropThumbBitmap(Uri uri, int reqWidth, int reqHeight)
    {
        Bitmap bitmap = null;
        if(uri != null)
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode first fills outWidth and outHeight, which the sample size
            // comes from.
            options.inJustDecodeBounds = true;
            try {
                BitmapFactory.decodeStream(mContext.getContentResolver().openInputStream(uri), null, options);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // The stream from the bounds pass is not reused; the content is opened again for the
            // full decode.
            options.inJustDecodeBounds= false;
            try
            {
                bitmap = BitmapFactory.decodeStream(mContext.getContentResolver().openInputStream(uri), null, options);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Null when the URI is null or when decoding fails.
        return bitmap;
    }
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images already within the requested size keep a sample size of 1.
        if(height > reqHeight || width > reqWidth)
        {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Doubles while both halved sides still exceed the request, so neither decoded side
            // falls below it. For a 4000x3000 image and a 500x500 request, the halves are 2000 and
            // 1500. At sizes 1 and 2 both halves divided by the size exceed 500, so it doubles to
            // 4. At 4, 1500/4 = 375 fails, so the loop stops and the decode is 1000x750.
            while( ((halfHeight/inSampleSize) > reqHeight) && ((halfWidth/inSampleSize) > reqWidth) )
            {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
