/*
 * Sends a local file as a multipart POST to an upload page on the configured web site, with the
 * upload parameters URL-encoded into the query string. The single-file calls return the
 * AsyncHttpClient and report through the caller's handler. The image batch chains uploads one at a
 * time, each response starting the next, and reports through the held FilesUploadListener. Every
 * client created is kept in mClients so that cancelAll can stop them; the listener and the
 * mCancelled flag hold the state of one batch at a time.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import net.sytador.common.AppInitializer;
import net.sytador.common.camera.data.CallbackData;
import net.sytador.common.camera.data.ParamData;
import net.sytador.common.utils.AppUtils;
import net.sytador.qlibrary.utils.FileUploadResultMap;

import org.apache.http.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Uploads review and camera files to the file upload page of the web site (the host of the app
 * resource info, so the developer test URL setting moves it too). The upload parameters go in the
 * query string, the file as the "attachFile" part; the page answers with "key=value&..." pairs
 * (FileUploadResultMap).
 */
public class FileUploadTaskManager {
    private static final String UPLOAD_PAGE = "/GMKT.INC.FileUpload/Upload.aspx?";
    private static final String FILE_PARAM_NAME = "attachFile";
    /**
     * Applied by setTimeout to each new client: 30 seconds.
     */
    private static final int TIME_OUT_MS = 30 * 1000;
    private static final String[] VIDEO_EXTENSIONS = {"mp4", "m4v", "3gp", "mov"};

    /**
     * Progress of a multi-file upload: onResult once per file in order (result null when that
     * file failed), then onComplete; onCancel instead when cancelAll stops it.
     */
    public interface FilesUploadListener {
        void onResult(int totalMax, int currentPos, HashMap result);

        void onComplete();

        void onCancel();
    }

    private static FileUploadTaskManager sInstance;

    private Context mContext;
    private final List<AsyncHttpClient> mClients = new ArrayList<>();
    private FilesUploadListener mFilesListener;
    private boolean mCancelled;

    private FileUploadTaskManager(Context context) {
        // Keeps the application context when there is one, so that the singleton does not hold an
        // Activity; this context is also the one cancelRequests is called with.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized FileUploadTaskManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FileUploadTaskManager(context);
        }
        return sInstance;
    }

    /**
     * Judged by the file extension, ignoring case.
     */
    public static boolean isSupportVideoFile(File file) {
        if (file == null) {
            return false;
        }
        // Locale.US keeps lowercasing independent of the device language. "CLIP.MOV" becomes
        // "clip.mov" and matches ".mov"; a name that is just "mov", with no dot, does not match.
        String name = file.getName().toLowerCase(Locale.US);
        for (String ext : VIDEO_EXTENSIONS) {
            if (name.endsWith("." + ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The value of key in "key=value&key2=value2" parameters, "" when absent.
     */
    public static String getValueString(String params, String key) {
        if (TextUtils.isEmpty(params) || TextUtils.isEmpty(key)) {
            return "";
        }
        // The first matching pair wins, and values come back as they are, not URL-decoded. For
        // "a=1&b=&c", key "b" gives "" and key "c" gives "" because that pair has no '='; index >
        // 0 also skips pairs that start with '='.
        for (String pair : params.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0 && key.equals(pair.substring(0, index))) {
                return pair.substring(index + 1);
            }
        }
        return "";
    }

    /**
     * params is the query string as the web page gave it.
     */
    public AsyncHttpClient requestUploadFile(String params, File file, AsyncHttpResponseHandler handler) {
        return post(params, file, handler);
    }

    public AsyncHttpClient requestUploadFile(ArrayList<ParamData> params, File file, AsyncHttpResponseHandler handler) {
        // With null params the query is empty, and the URL ends at the page's "?".
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (ParamData param : params) {
                appendParam(query, param.getKey(), param.getValue());
            }
        }
        return post(query.toString(), file, handler);
    }

    /**
     * The video upload parameters come from the camera module's callback data.
     */
    public AsyncHttpClient requestUploadVideoFileFixedParams(CallbackData callbackData, File file, AsyncHttpResponseHandler handler) {
        StringBuilder query = createFixedParams(callbackData, "video");
        appendParam(query, "video_size", callbackData.getVideoSize());
        appendParam(query, "video_compress", callbackData.isVideoEncoded() ? "N" : "Y");
        return post(query.toString(), file, handler);
    }

    /**
     * Uploads the images one after another. A missing file counts as a failed upload.
     */
    public void requestUploadImagesFixedParams(CallbackData callbackData, ArrayList<String> paths, FilesUploadListener listener) {
        // The flag is reset before the first file, so a cancelAll from an earlier batch does not
        // stop this one.
        mFilesListener = listener;
        mCancelled = false;
        uploadNextImage(createFixedParams(callbackData, "image").toString(), paths, 0);
    }

    /**
     * Stops every upload started here; a multi-file upload reports onCancel.
     */
    public void cancelAll() {
        mCancelled = true;
        synchronized (mClients) {
            for (AsyncHttpClient client : mClients) {
                client.cancelRequests(mContext, true);
            }
            mClients.clear();
        }
        if (mFilesListener != null) {
            FilesUploadListener listener = mFilesListener;
            mFilesListener = null;
            listener.onCancel();
        }
    }

    private void uploadNextImage(final String params, final ArrayList<String> paths, final int index) {
        // The listener is read again at each step, so once cancelAll has cleared it the chain
        // stops.
        final FilesUploadListener listener = mFilesListener;
        if (listener == null || mCancelled) {
            return;
        }
        // Null or empty paths complete at once, without any request.
        if (paths == null || index >= paths.size()) {
            mFilesListener = null;
            listener.onComplete();
            return;
        }

        // The next file is posted only from this file's callback, so files go in order with one
        // request in flight. A missing file makes post call onFailure before it returns, so the
        // chain moves on inside this call.
        post(params, new File(paths.get(index)), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                HashMap result = null;
                if (responseBody != null && responseBody.length > 0) {
                    // An empty body gives a null result, the same as a failure.
                    result = new FileUploadResultMap(new String(responseBody));
                }
                next(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                next(null);
            }

            private void next(HashMap result) {
                // Responses that arrive after cancelAll are dropped, so no onResult follows
                // onCancel.
                if (mCancelled) {
                    return;
                }
                // currentPos counts from 1: for three paths the calls are (3,1), (3,2), (3,3),
                // then onComplete.
                listener.onResult(paths.size(), index + 1, result);
                uploadNextImage(params, paths, index + 1);
            }
        });
    }

    /**
     * Pairs go in a fixed order, with the extra callback pairs last; ext is "image" or "video",
     * and the file size is sent as its decimal string.
     */
    private StringBuilder createFixedParams(CallbackData callbackData, String ext) {
        StringBuilder query = new StringBuilder();
        appendParam(query, "ext", ext);
        appendParam(query, "folder", callbackData.getFolder());
        appendParam(query, "basepath", callbackData.getBasePath());
        appendParam(query, "callback", callbackData.getCallback());
        appendParam(query, "width", callbackData.getWidth());
        appendParam(query, "height", callbackData.getHeight());
        appendParam(query, "size", String.valueOf(callbackData.getFileSize()));
        for (ParamData param : callbackData.getExtPrams()) {
            appendParam(query, param.getKey(), param.getValue());
        }
        return query;
    }

    private void appendParam(StringBuilder query, String key, String value) {
        // '&' goes only between pairs, so the URL reads page + "?" + "ext=image&folder=...".
        if (query.length() > 0) {
            query.append('&');
        }
        // Uri.encode escapes '&' and '=' inside keys and values so they cannot split a pair; a
        // null value is sent as "key=".
        query.append(android.net.Uri.encode(key)).append('=').append(android.net.Uri.encode(value != null ? value : ""));
    }

    private AsyncHttpClient post(String params, File file, AsyncHttpResponseHandler handler) {
        final AsyncHttpClient client = new AsyncHttpClient();
        client.setUserAgent(AppUtils.getCustomUserAgent(mContext));
        client.setTimeout(TIME_OUT_MS);

        RequestParams requestParams = new RequestParams();
        try {
            requestParams.put(FILE_PARAM_NAME, file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The failure goes to the caller's handler with status 0 and the exception; the
            // returned client was never listed or posted.
            handler.onFailure(0, null, null, e);
            return client;
        }

        // The host is read on every call, so a changed web site URL applies to the next upload.
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + UPLOAD_PAGE + (params != null ? params : "");
        // The client is listed before posting so that cancelAll can reach it; it stays listed
        // until cancelAll clears the list.
        synchronized (mClients) {
            mClients.add(client);
        }
        client.post(mContext, url, requestParams, handler);
        return client;
    }
}
