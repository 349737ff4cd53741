/*
 * Reads photo and video entries and their thumbnail paths from the Android media store. Each
 * public load method starts a new thread that locks the singleton instance, runs one query method
 * and passes the result to the listener on that worker thread. Loads therefore run one at a time,
 * and callers must move to the UI thread themselves. List loads first build an
 * id-to-thumbnail-path map, then walk the media table newest first and fill one MediaData per row.
 * Single-thumbnail lookups query the thumbnail table by id; on a miss they ask the platform to
 * generate a micro thumbnail and query again.
 */
package net.sytador.common.camera.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sytador.common.camera.data.MediaData;

public class GalleryDataHelper {
    private String TAG = GalleryDataHelper.class.getSimpleName();
    /**
     * Created by the first getInstance call and then kept. The context passed at that first call
     * is the one every later query uses.
     */
    private static GalleryDataHelper sInstance;
    /**
     * These are the external-storage media store tables for images and videos.
     */
    private Uri mContentsPictureUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private Uri mContentsVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    private Context mContext;

    private GalleryDataHelper(Context context) {
        mContext = context;
    }

    /**
     * This is not synchronized. Later calls return the existing instance and ignore their context
     * argument.
     */
    public static GalleryDataHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GalleryDataHelper(context);
        }
        return sInstance;
    }

    public void loadImageList(final ImageLoadedListener listener) {
        new Thread() {
            public void run() {
                // Locking the shared instance serializes this method with the other load methods.
                // A long list query therefore delays any thumbnail lookup started after it.
                synchronized (sInstance) {
                    // With a null listener, nothing is queried.
                    if (listener != null) {
                        ArrayList<MediaData> photoList = getPhotoList();
                        listener.onComplete(photoList);
                    }
                }
            };
        }.start();
    }

    public void loadVideoList(final ImageLoadedListener listener) {
        new Thread() {
            public void run() {
                // Same pattern as loadImageList: one thread per call, serialized on the singleton,
                // with the result delivered on that thread.
                synchronized (sInstance) {
                    if (listener != null) {
                        ArrayList<MediaData> videoList = getVideoList();
                        listener.onComplete(videoList);
                    }
                }
            };
        }.start();
    }

    public void loadPhotoThumbNailUri(final String id, final ThumbNailUriLoadedListener listener) {
        new Thread() {
            public void run() {
                synchronized (sInstance) {
                    if (listener != null) {
                        String photoThumbNailUri = getPhotoThumbNailUri(id);
                        listener.onComplete(photoThumbNailUri);
                    }
                }
            };
        }.start();
    }

    /**
     * Delivers null when no thumbnail row exists even after generation was requested.
     */
    public void loadVideoThumbNailUri(final String id, final ThumbNailUriLoadedListener listener) {
        new Thread() {
            public void run() {
                synchronized (sInstance) {
                    if (listener != null) {
                        String videoThumbNailUri = getVideoThumbNailUri(id);
                        listener.onComplete(videoThumbNailUri);
                    }
                }
            };
        }.start();
    }

    // 사진의 목록을 구해서 로딩한다.
    private ArrayList<MediaData> getPhotoList() {
        ArrayList<MediaData> list = new ArrayList<>();
        // Any exception, including one from building the thumbnail map or a missing column, is
        // printed, and the list built so far is returned, possibly empty.
        try{
            Map<String, String> thumbMap = getPhotoThumbMap();
            Cursor cursor = mContext.getContentResolver().query(mContentsPictureUri, null, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            // This index points at the orientation column. Its value becomes the item's degree,
            // while the thumbnail path comes from thumbMap.
            int imageThumbnailUrlColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
            int imageUrlColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            while (cursor.moveToNext()) {
                String id = cursor.getString(idColumn);
                String degree = cursor.getString(imageThumbnailUrlColumn);
                String url = cursor.getString(imageUrlColumn);

                MediaData data = new MediaData();
                data.setId(id);
                // This is null when the thumbnail table has no row for the id; the gallery then
                // looks the path up per item.
                data.setThumbnailUri(thumbMap.get(id));
                data.setDegree(degree);
                data.setUri(url);

                list.add(data);
            }

            cursor.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    // 동영상의 목록을 구해서 로딩한다.
    private ArrayList<MediaData> getVideoList() {
        ArrayList<MediaData> list = new ArrayList<>();
        try
        {
            Map<String, String> thumbMap = getVideoThumbMap();
            // Rows are sorted by date taken, newest first. All columns are fetched, and three are
            // read by index below.
            Cursor cursor = mContext.getContentResolver().query(mContentsVideoUri, null, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int videoDuration = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            int videoUrlColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

            while (cursor.moveToNext()) {
                String id = cursor.getString(idColumn);
                // The duration is kept as the raw column string and set on the item unchanged.
                String duration = cursor.getString(videoDuration);
                String videoUrl = cursor.getString(videoUrlColumn);

                MediaData data = new MediaData();
                data.setId(id);
                data.setThumbnailUri(thumbMap.get(id));
                data.setDuration(duration);
                data.setUri(videoUrl);

                list.add(data);
            }

            cursor.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return list;
    }

    private String getPhotoThumbNailUri(String id)
    {
        String[] thumbColumns = { MediaStore.Images.Thumbnails.DATA };
        Cursor thumb = mContext.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Images.Thumbnails.IMAGE_ID + "=?" , new String[] {id}, null);
        // A hit returns the DATA path of the first matching row.
        if(thumb != null && thumb.getCount() > 0)
        {
            thumb.moveToFirst();
            String ThumbNailUri = thumb.getString(thumb.getColumnIndex(thumbColumns[0]));
            thumb.close();
            return ThumbNailUri;
        }
        if(thumb != null)
        {
            thumb.close();
        }

        // 썸네일이 없으면 생성을 요청한 뒤 다시 조회한다.
        if(MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), Long.parseLong(id), MediaStore.Images.Thumbnails.MICRO_KIND, null) != null) {
            return getPhotoThumbNailUriRetry(id);
        }

        return null;
    }

    /**
     * Runs the second lookup after generation and returns null if the row is still absent.
     */
    private String getPhotoThumbNailUriRetry(String setImageId) {
        String ThumbNailUri = null;
        String[] thumbColumns = { MediaStore.Images.Thumbnails.DATA };
        Cursor thumb = mContext.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Images.Thumbnails.IMAGE_ID + "=?" , new String[] {setImageId}, null);

        if(thumb != null && thumb.getCount() > 0){
            thumb.moveToFirst();
            ThumbNailUri = thumb.getString(thumb.getColumnIndex(thumbColumns[0]));
            thumb.close();
        }
        return ThumbNailUri;
    }

    // 동영상의 비디오.TUMBNAIL의 경로 생성
    private String getVideoThumbNailUri(String id)
    {
        String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA};
        Cursor thumb = mContext.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=?" , new String[] {id}, null);
        if(thumb != null && thumb.getCount() > 0)
        {
            thumb.moveToFirst();
            String ThumbNailUri = thumb.getString(thumb.getColumnIndex(thumbColumns[0]));
            thumb.close();
            return ThumbNailUri;
        }
        if(thumb != null)
        {
            thumb.close();
        }

        // 썸네일이 없으면 생성을 요청한 뒤 다시 조회한다.
        if(MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(), Long.parseLong(id), MediaStore.Video.Thumbnails.MICRO_KIND, null) != null)
        {
            return getVideoThumbNailUriRetry(id);
        }
        return null;
    }

    private String getVideoThumbNailUriRetry(String videoId) {
        String ThumbNailUri = null;
        String[] thumbColumns = { MediaStore.Video.Thumbnails.DATA };
        Cursor thumb = mContext.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=?" , new String[] {videoId}, null);

        if(thumb != null && thumb.getCount() > 0){
            thumb.moveToFirst();
            ThumbNailUri = thumb.getString(thumb.getColumnIndex(thumbColumns[0]));
            thumb.close();
        }
        return ThumbNailUri;
    }

    // 동영상 ID별 썸네일 경로 맵
    public Map<String, String> getVideoThumbMap()
    {
        // Maps each VIDEO_ID to its thumbnail DATA path across the whole thumbnail table. When one
        // video has several rows, the last row read wins. Exceptions are not caught here but in
        // the caller.
        Map<String, String> thumbNailMap = new HashMap<>();

        Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, null, null, null, null);
        int thumbVideoid = cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.VIDEO_ID);
        int thumbdata = cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA);

        while (cursor.moveToNext()) {

            String thumbVideoId = cursor.getString(thumbVideoid);
            String data = cursor.getString(thumbdata);

            thumbNailMap.put(thumbVideoId, data);
        }

        cursor.close();

        return thumbNailMap;
    }


    // 사진 ID별 썸네일 경로 맵
    public Map<String, String> getPhotoThumbMap()
    {
        // Same mapping for images, keyed by IMAGE_ID. When ids repeat, the last row read wins.
        Map<String, String> thumbNailMap = new HashMap<>();

        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null, null, null, null);
        int thumbImageid = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID);
        int thumbdata = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);

        while (cursor.moveToNext()) {

            String thumbImageId = cursor.getString(thumbImageid);
            String data = cursor.getString(thumbdata);

            thumbNailMap.put(thumbImageId,data);
        }

        cursor.close();

        return thumbNailMap;
    }

    /**
     * Receives a media list on the loading worker thread.
     */
    public interface ImageLoadedListener {
        void onComplete(ArrayList<MediaData> list);
    }

    /**
     * Receives a thumbnail path, or null when none was found, on the worker thread.
     */
    public interface ThumbNailUriLoadedListener {
        void onComplete(String uri);
    }
}
