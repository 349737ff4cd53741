package net.sytador.qlibrary.contents;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.sytador.qlibrary.Log.QLog;

/**
 * 컨텐츠 관리
 * <p>
 * Contents are named bundles of files (JSON and images) kept per service nation under
 * "files/SytadorContents/&lt;nation&gt;/&lt;contents name&gt;/". They come first from the default
 * contents zip at the root of assets, copied into the configured default contents folder and
 * unpacked: the zip holds one folder per contents and, at its root, the version file
 * (ContentsInitInfoList) giving each one's version.
 * <p>
 * A load request reads the local file at once. Unless disabled, it also checks the contents
 * versions on the server ("GetContentsVersion2" of the configured open API, at most once per
 * {@link #SERVER_VERSION_SYNC_INTERVAL}); a contents whose server version differs from the local
 * one is downloaded (a zip of its files, MD5-checked, 3 tries), installed and delivered again.
 * When the check fails the local files stay in use.
 * <p>
 * File work runs on one worker thread in request order, so loads made before the default zip is
 * installed wait for it. Listeners are called on the main thread, unless their owner has been
 * unregistered.
 */
public class ContentsManager {

    private static final String TAG = "ContentsManager";

    /**
     * 서버 버전 체크 메서드
     */
    private static final String SERVER_VERSION_METHOD = "GetContentsVersion2";
    /**
     * 서버 버전 체크 주기
     */
    private static final long SERVER_VERSION_SYNC_INTERVAL = 10 * 60 * 1000L;
    private static final int DOWNLOAD_RETRY_COUNT = 3;
    private static final int REQUEST_TIMEOUT_MS = 10000;

    private static final String CONTENTS_ROOT_DIR = "SytadorContents";
    private static final String DOWNLOAD_TEMP_DIR = "__download";

    /**
     * true 이면 컨텐츠 오류를 스택과 함께 에러 로그로 남긴다
     */
    public static boolean sShowErrorLog = false;

    /**
     * 기본 컨텐츠 설치 결과
     */
    public interface OnInitializeContentsListener {
        void onInitialized(boolean isSuccess);
    }

    private enum RequestType {
        DESERIALIZE, DIR_PATH, RAW_STRING
    }

    /**
     * One load request, alive until its last callback.
     */
    private static class ContentsRequest {
        Object owner;
        String contentsName;
        String fileName;
        String gender;
        Class<?> parseClass;
        RequestType type;
        OnContentsManagerListener listener;
        volatile boolean cancelled;
    }

    private static ContentsManager sInstance;

    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();

    private ContentsManagerConfiguration mConfig;
    private String mUserAgent = "";
    private String mNation;
    private String mDefaultZipFileName;

    private volatile boolean mEnableServerVersionRequest = true;
    private volatile long mLastServerSyncTime = 0;
    private boolean mServerSyncRunning = false;
    // Server versions from the last successful check, by contents name.
    private volatile Map<String, ContentsInitInfoList.ContentsInitInfo> mServerVersions = new HashMap<>();

    // Requests until their last callback, for unRegisterCallbackObj.
    private final List<ContentsRequest> mPendingRequests = Collections.synchronizedList(new ArrayList<>());
    // Touched on the main thread only.
    private final List<ContentsRequest> mWaitingForServerSync = new ArrayList<>();
    // Touched on the worker thread only.
    private final Map<String, List<ContentsRequest>> mDownloading = new HashMap<>();

    private ContentsManager() {
    }

    public static synchronized ContentsManager getInstance() {
        if (sInstance == null) {
            sInstance = new ContentsManager();
        }
        return sInstance;
    }

    public void init(ContentsManagerConfiguration config, String userAgent) {
        mConfig = config;
        mUserAgent = userAgent == null ? config.userAgent : userAgent;
    }

    //region:::: default contents

    /**
     * 기본 컨텐츠 설치 전 초기화
     *
     * @param nation            서비스 국가 (소문자), 컨텐츠 폴더 이름
     * @param isVersionChanged  앱 버전이 바뀌었으면 true: 설치된 컨텐츠를 지우고 새 앱의 기본 zip 을 설치하게 한다
     */
    public void resetContentsBeforeInitDefaultZip(final String nation, final boolean isVersionChanged) {
        if (!nation.equals(mNation)) {
            // Server versions are per nation: the next load asks the server again.
            mServerVersions = new HashMap<>();
            mLastServerSyncTime = 0;
        }
        mNation = nation;
        mWorker.execute(() -> {
            if (isVersionChanged || !nation.equals(getPreference().getString(ContentsPreferenceManager.INSTALLED_CONTENTS_NATION, ""))) {
                deleteRecursive(getNationDir());
                getPreference().clear();
                ContentsCacheHelper.INSTANCE.clearCache();
                ContentsMultiLangCacheHelper.INSTANCE.clearCache();
            }
        });
    }

    /**
     * assets 의 기본 컨텐츠 zip 설치. 이미 설치되어 있으면 설치하지 않고 성공으로 알린다.
     *
     * @param owner    unRegisterCallbackObj 로 콜백을 끊을 주인
     * @param listener 메인 스레드에서 호출
     */
    public void initializeContentsWithDefaultZip(final String zipFileName, final Object owner, final OnInitializeContentsListener listener) {
        mDefaultZipFileName = zipFileName;
        final ContentsRequest request = new ContentsRequest();
        request.owner = owner;
        mPendingRequests.add(request);

        mWorker.execute(() -> {
            boolean isSuccess = isContestsInstalled() || installDefaultZip(zipFileName);
            mMainHandler.post(() -> {
                mPendingRequests.remove(request);
                if (!request.cancelled && listener != null) {
                    listener.onInitialized(isSuccess);
                }
            });
        });
    }

    /**
     * 현재 서비스 국가의 기본 컨텐츠가 설치되어 있는지
     */
    public boolean isContestsInstalled() {
        if (mConfig == null) {
            return false;
        }
        String nation = getNation();
        return !TextUtils.isEmpty(nation)
                && nation.equals(getPreference().getString(ContentsPreferenceManager.INSTALLED_CONTENTS_NATION, ""));
    }

    /**
     * Worker thread: copies the zip from the assets root into the default contents folder of the
     * files dir, unpacks it beside the nation folder and swaps it in, then records the versions of
     * its version file.
     */
    private boolean installDefaultZip(String zipFileName) {
        if (mConfig == null) {
            return false;
        }
        File zipDir = new File(mConfig.context.getFilesDir(), TextUtils.isEmpty(mConfig.defaultContentsDir) ? CONTENTS_ROOT_DIR : mConfig.defaultContentsDir);
        File zipFile = new File(zipDir, zipFileName);
        File nationDir = getNationDir();
        File tempDir = new File(nationDir.getParentFile(), nationDir.getName() + DOWNLOAD_TEMP_DIR);
        try {
            zipDir.mkdirs();
            try (InputStream is = mConfig.context.getAssets().open(zipFileName);
                 OutputStream os = new FileOutputStream(zipFile)) {
                copy(is, os);
            }

            deleteRecursive(tempDir);
            try (InputStream is = new FileInputStream(zipFile)) {
                unzip(is, tempDir);
            }

            ContentsInitInfoList versions = mGson.fromJson(
                    ContentsUtils.readFile(new File(tempDir, mConfig.contentsVersionFileName)), ContentsInitInfoList.class);

            deleteRecursive(nationDir);
            if (!tempDir.renameTo(nationDir)) {
                throw new IOException("rename failed : " + tempDir);
            }

            ContentsPreferenceManager pref = getPreference();
            if (versions != null) {
                for (ContentsInitInfoList.ContentsInitInfo info : versions) {
                    pref.putString(ContentsPreferenceManager.VERSION_PREFIX + info.getContentsName(), info.getContentsVersion());
                }
            }
            pref.putString(ContentsPreferenceManager.INSTALLED_CONTENTS_NATION, getNation());
            ContentsCacheHelper.INSTANCE.clearCache();
            ContentsMultiLangCacheHelper.INSTANCE.clearCache();
            return true;
        } catch (Exception e) {
            logError("default contents install failed : " + zipFileName, e);
            deleteRecursive(tempDir);
            if (e instanceof IOException && isNoSpaceLeft((IOException) e)) {
                notifyNoSpaceLeft(e.getMessage());
            }
            notifyDownCopyError(e, new ContentsInitInfoList.ContentsInitInfo(zipFileName, ""));
            return false;
        }
    }

    //endregion

    //region:::: load requests

    public void getContentsDeserializeObject(Object owner, String contentsName, String fileName, Class<?> parseClass, OnContentsManagerListener listener) {
        request(owner, contentsName, fileName, "", parseClass, RequestType.DESERIALIZE, listener, true);
    }

    /**
     * 서버 버전 체크 없이 로컬 컨텐츠만 (콜백 1회)
     */
    public void getContentsDeserializeObjectWithoutUpdate(Object owner, String contentsName, String fileName, Class<?> parseClass, OnContentsManagerListener listener) {
        request(owner, contentsName, fileName, "", parseClass, RequestType.DESERIALIZE, listener, false);
    }

    /**
     * 성별 파일 ("Contents_F.json" 처럼 파일 이름 뒤에 "_" + 성별) 이 있으면 그 파일을 읽는다.
     */
    public void getContentsDeserializeObjectWithGender(Object owner, String contentsName, String fileName, String gender, Class<?> parseClass, OnContentsManagerListener listener) {
        request(owner, contentsName, fileName, gender, parseClass, RequestType.DESERIALIZE, listener, true);
    }

    /**
     * 파일을 읽지 않고 경로만 (parsingObject 는 null)
     */
    public void getContentsDirPath(Object owner, String contentsName, String fileName, OnContentsManagerListener listener) {
        request(owner, contentsName, fileName, "", null, RequestType.DIR_PATH, listener, true);
    }

    public void getContentsDirPathWithGender(Object owner, String contentsName, String fileName, String gender, OnContentsManagerListener listener) {
        request(owner, contentsName, fileName, gender, null, RequestType.DIR_PATH, listener, true);
    }

    /**
     * 파일 내용을 문자열로 (ContentsLoadData.getRawString)
     */
    public void getContentsRawString(Object owner, String contentsName, String fileName, OnContentsManagerListener listener) {
        request(owner, contentsName, fileName, "", null, RequestType.RAW_STRING, listener, true);
    }

    /**
     * 주인이 등록한 콜백을 더 이상 호출하지 않는다.
     */
    public void unRegisterCallbackObj(final Object owner) {
        synchronized (mPendingRequests) {
            Iterator<ContentsRequest> iterator = mPendingRequests.iterator();
            while (iterator.hasNext()) {
                ContentsRequest request = iterator.next();
                if (request.owner == owner) {
                    request.cancelled = true;
                    iterator.remove();
                }
            }
        }
        runOnMain(() -> {
            Iterator<ContentsRequest> iterator = mWaitingForServerSync.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().cancelled) {
                    iterator.remove();
                }
            }
        });
    }

    private void request(Object owner, String contentsName, String fileName, String gender, Class<?> parseClass,
                         RequestType type, OnContentsManagerListener listener, boolean withUpdate) {
        final ContentsRequest request = new ContentsRequest();
        request.owner = owner;
        request.contentsName = contentsName;
        request.fileName = fileName;
        request.gender = gender;
        request.parseClass = parseClass;
        request.type = type;
        request.listener = listener;

        mPendingRequests.add(request);
        mWorker.execute(() -> loadLocal(request, withUpdate));
    }

    /**
     * Worker thread: delivers the local contents, then decides whether a server check or a
     * download follows.
     */
    private void loadLocal(final ContentsRequest request, boolean withUpdate) {
        if (!withUpdate || !canRequestServer()) {
            deliver(request, true, 1);
            return;
        }

        final boolean needServerSync = System.currentTimeMillis() - mLastServerSyncTime > SERVER_VERSION_SYNC_INTERVAL;
        ContentsInitInfoList.ContentsInitInfo serverInfo = mServerVersions.get(request.contentsName);
        if (!needServerSync && !isUpdateNeeded(serverInfo)) {
            deliver(request, true, 1);
            return;
        }

        deliver(request, false, 1);
        if (needServerSync) {
            mMainHandler.post(() -> {
                if (!request.cancelled) {
                    mWaitingForServerSync.add(request);
                    requestServerVersion();
                }
            });
        } else {
            download(request, serverInfo);
        }
    }

    /**
     * Worker thread: reads the request's file and posts the callback.
     */
    private void deliver(final ContentsRequest request, final boolean isLast, final int callCount) {
        if (mConfig == null) {
            // Not initialised: nothing is installed, so the listener gets empty data.
            post(request, isLast, callCount, new ContentsLoadData("", "", "", null, isLast), null);
            return;
        }
        File dir = getContentsDir(request.contentsName);
        File file = getGenderFile(dir, request.fileName, request.gender);
        String version = getLocalVersion(request.contentsName);

        Object parsed = null;
        String rawString = null;
        if (request.type != RequestType.DIR_PATH && file.exists()) {
            try {
                String text = ContentsCacheHelper.INSTANCE.getFileText(file, version);
                rawString = text;
                if (request.type == RequestType.RAW_STRING) {
                    parsed = text;
                } else {
                    parsed = mGson.fromJson(text, request.parseClass);
                }
            } catch (JsonSyntaxException e) {
                // A broken file is marked out of date, so the next server check downloads it again.
                logError("contents parse failed : " + file, e);
                setLocalVersion(request.contentsName, "0");
            } catch (Exception e) {
                logError("contents read failed : " + file, e);
            }
        }

        post(request, isLast, callCount,
                new ContentsLoadData(dir.getAbsolutePath() + "/", file.getAbsolutePath(), version, rawString, isLast), parsed);
    }

    private void post(final ContentsRequest request, final boolean isLast, final int callCount,
                      final ContentsLoadData loadData, final Object parsingObject) {
        mMainHandler.post(() -> {
            if (request.cancelled) {
                return;
            }
            if (isLast) {
                mPendingRequests.remove(request);
            }
            request.listener.onContentsLoaded(isLast, callCount, loadData, parsingObject);
        });
    }

    //endregion

    //region:::: server version check and download

    private boolean canRequestServer() {
        return mEnableServerVersionRequest && mConfig != null && mConfig.requestQueue != null
                && !TextUtils.isEmpty(mConfig.openApiUrl);
    }

    /**
     * Main thread. One check at a time; requests arriving meanwhile wait for the same answer.
     */
    private void requestServerVersion() {
        if (mServerSyncRunning) {
            return;
        }
        mServerSyncRunning = true;

        final JSONObject body = new JSONObject();
        try {
            body.put("app_code", nonNull(mConfig.sytadorAppCode));
            body.put("nation", nonNull(getNation()));
        } catch (JSONException e) {
            logError("version request body", e);
        }

        String url = mConfig.openApiUrl + "/" + SERVER_VERSION_METHOD;
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> onServerVersionResult(parseVersionList(response)),
                error -> {
                    logError("server version check failed : " + error, null);
                    onServerVersionResult(null);
                }) {
            @Override
            public byte[] getBody() {
                return body.toString().getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getRequestHeaders();
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The answer is JSON in UTF-8 whatever the content type says.
                return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, 0, 1.0f));
        mConfig.requestQueue.add(request);
    }

    /**
     * Main thread. A null list means the check failed: the waiting requests keep the local files.
     */
    private void onServerVersionResult(ContentsInitInfoList versions) {
        mServerSyncRunning = false;
        // Set after a failure as well, so an unreachable server is not asked on every load.
        mLastServerSyncTime = System.currentTimeMillis();
        if (versions != null) {
            Map<String, ContentsInitInfoList.ContentsInitInfo> serverVersions = new HashMap<>();
            for (ContentsInitInfoList.ContentsInitInfo info : versions) {
                serverVersions.put(info.getContentsName(), info);
            }
            mServerVersions = serverVersions;
        }

        final Map<String, ContentsInitInfoList.ContentsInitInfo> serverVersions = mServerVersions;
        final boolean checked = versions != null;
        for (final ContentsRequest request : new ArrayList<>(mWaitingForServerSync)) {
            mWorker.execute(() -> {
                ContentsInitInfoList.ContentsInitInfo info = serverVersions.get(request.contentsName);
                if (checked && isUpdateNeeded(info)) {
                    download(request, info);
                } else {
                    deliver(request, true, 2);
                }
            });
        }
        mWaitingForServerSync.clear();
    }

    private ContentsInitInfoList parseVersionList(String response) {
        try {
            JsonElement root = new JsonParser().parse(response);
            // The list may come bare or under "d", as a JSON value or as a JSON string.
            if (root.isJsonObject() && root.getAsJsonObject().has("d")) {
                root = root.getAsJsonObject().get("d");
                if (root.isJsonPrimitive()) {
                    root = new JsonParser().parse(root.getAsString());
                }
            }
            return mGson.fromJson(root, ContentsInitInfoList.class);
        } catch (Exception e) {
            logError("server version parse failed", e);
            return null;
        }
    }

    /**
     * A server version that differs from the installed one (and can be downloaded).
     */
    private boolean isUpdateNeeded(ContentsInitInfoList.ContentsInitInfo serverInfo) {
        return serverInfo != null
                && !TextUtils.isEmpty(serverInfo.getContentsVersion())
                && !TextUtils.isEmpty(serverInfo.getDownloadUrl())
                && !serverInfo.getContentsVersion().equals(getLocalVersion(serverInfo.getContentsName()));
    }

    /**
     * Worker thread. Requests for a contents already being downloaded join that download.
     */
    private void download(ContentsRequest request, final ContentsInitInfoList.ContentsInitInfo info) {
        List<ContentsRequest> waiting = mDownloading.get(info.getContentsName());
        if (waiting != null) {
            waiting.add(request);
            return;
        }
        waiting = new ArrayList<>();
        waiting.add(request);
        mDownloading.put(info.getContentsName(), waiting);
        mMainHandler.post(() -> startDownload(info, 1));
    }

    /**
     * Main thread.
     */
    private void startDownload(final ContentsInitInfoList.ContentsInitInfo info, final int tryCount) {
        Request<byte[]> request = new Request<byte[]>(Request.Method.GET, info.getDownloadUrl(),
                error -> mWorker.execute(() -> onDownloadFailed(info, tryCount, new IOException(String.valueOf(error))))) {
            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(byte[] response) {
                mWorker.execute(() -> installDownload(info, tryCount, response));
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getRequestHeaders();
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, 0, 1.0f));
        mConfig.requestQueue.add(request);
    }

    /**
     * Worker thread: checks the zip, unpacks it in place of the contents folder, records the new
     * version and delivers the new files to every waiting request.
     */
    private void installDownload(ContentsInitInfoList.ContentsInitInfo info, int tryCount, byte[] data) {
        File dir = getContentsDir(info.getContentsName());
        File tempDir = new File(dir.getParentFile(), dir.getName() + DOWNLOAD_TEMP_DIR);
        try {
            String checkSum = info.getCheckSum();
            if (!TextUtils.isEmpty(checkSum) && !checkSum.equalsIgnoreCase(md5(data))) {
                throw new SytadorFileCheckSumException("checksum mismatch : " + info.getContentsName() + "_" + info.getContentsVersion());
            }

            deleteRecursive(tempDir);
            unzip(new ByteArrayInputStream(data), tempDir);
            deleteRecursive(dir);
            if (!tempDir.renameTo(dir)) {
                throw new IOException("rename failed : " + tempDir);
            }
            setLocalVersion(info.getContentsName(), info.getContentsVersion());
            ContentsCacheHelper.INSTANCE.clearCache();
            if (ContentsMultiLangCacheHelper.MULTI_LANG_CONTENTS_NAME.equals(info.getContentsName())) {
                ContentsMultiLangCacheHelper.INSTANCE.clearCache();
            }
        } catch (Exception e) {
            deleteRecursive(tempDir);
            if (e instanceof IOException && isNoSpaceLeft((IOException) e)) {
                notifyNoSpaceLeft(e.getMessage());
            }
            onDownloadFailed(info, tryCount, e);
            return;
        }
        finishDownload(info.getContentsName());
    }

    /**
     * Worker thread: tries again up to DOWNLOAD_RETRY_COUNT times, then reports and keeps the
     * local files.
     */
    private void onDownloadFailed(final ContentsInitInfoList.ContentsInitInfo info, final int tryCount, Exception e) {
        if (tryCount < DOWNLOAD_RETRY_COUNT) {
            mMainHandler.post(() -> startDownload(info, tryCount + 1));
            return;
        }
        logError("contents download failed : " + info.getContentsName(), e);
        notifyDownCopyError(e, info);
        finishDownload(info.getContentsName());
    }

    private void finishDownload(String contentsName) {
        List<ContentsRequest> waiting = mDownloading.remove(contentsName);
        if (waiting != null) {
            for (ContentsRequest request : waiting) {
                deliver(request, true, 2);
            }
        }
    }

    private Map<String, String> getRequestHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", nonNull(mUserAgent));
        headers.put("Sytador-Gender", nonNull(mConfig.sytadorGender));
        headers.put("Sytador-Auth", nonNull(mConfig.loginKeyValue));
        headers.put("Sytador-isAdult", nonNull(mConfig.isAdult));
        headers.put("idfa", nonNull(mConfig.idfa));
        headers.put("SytadorCertificationKey", nonNull(mConfig.apiKey));
        return headers;
    }

    //endregion

    //region:::: versions and settings

    /**
     * 로컬 버전 변경. "0" 으로 하면 다음 서버 체크에서 다시 내려받는다.
     */
    public void setLocalVersion(String contentsName, String version) {
        getPreference().putString(ContentsPreferenceManager.VERSION_PREFIX + contentsName, version);
    }

    /**
     * 모든 컨텐츠를 다시 받도록 로컬 버전을 "0" 으로 하고 다음 요청에서 서버 체크
     */
    public void clearContentsVersion() {
        for (String contentsName : getInstalledVersions().keySet()) {
            setLocalVersion(contentsName, "0");
        }
        mLastServerSyncTime = 0;
    }

    /**
     * 설치된 컨텐츠를 모두 지우고 기본 컨텐츠 zip 을 다시 설치
     */
    public void clearAllContents() {
        mWorker.execute(() -> {
            deleteRecursive(getNationDir());
            getPreference().clear();
            ContentsCacheHelper.INSTANCE.clearCache();
            ContentsMultiLangCacheHelper.INSTANCE.clearCache();
            mLastServerSyncTime = 0;
            if (!TextUtils.isEmpty(mDefaultZipFileName)) {
                installDefaultZip(mDefaultZipFileName);
            }
        });
    }

    /**
     * 다국어 컨텐츠를 서버 버전으로 갱신하고 새 버전이면 다국어 캐시를 비운다.
     */
    public void updateMultiLangWithCache() {
        getContentsDirPath(this, ContentsMultiLangCacheHelper.MULTI_LANG_CONTENTS_NAME, "", new OnContentsManagerListener() {
            private String mVersion;

            @Override
            public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                if (mVersion != null && !mVersion.equals(loadedData.getContentsVersion())) {
                    ContentsMultiLangCacheHelper.INSTANCE.clearCache();
                }
                mVersion = loadedData.getContentsVersion();
            }
        });
    }

    public void setEnableServerVersionRequest(boolean enable) {
        mEnableServerVersionRequest = enable;
    }

    /**
     * 다음 요청에서 서버 버전 체크를 하도록 마지막 체크 시각 초기화
     */
    public void initializeServerVersionSyncTime() {
        mLastServerSyncTime = 0;
    }

    /**
     * 개발자 메뉴용 컨텐츠 버전 정보
     */
    public String getContentsVersionInfo() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        StringBuilder sb = new StringBuilder();
        sb.append("Nation -> ").append(nonNull(getNation())).append("\n");
        sb.append("Installed -> ").append(isContestsInstalled()).append("\n");
        sb.append("Server sync -> ").append(mLastServerSyncTime == 0 ? "-" : format.format(new Date(mLastServerSyncTime))).append("\n");
        Map<String, ContentsInitInfoList.ContentsInitInfo> serverVersions = mServerVersions;
        for (Map.Entry<String, String> entry : getInstalledVersions().entrySet()) {
            sb.append(entry.getKey()).append(" -> ").append(entry.getValue());
            ContentsInitInfoList.ContentsInitInfo serverInfo = serverVersions.get(entry.getKey());
            if (serverInfo != null) {
                sb.append(" (server ").append(serverInfo.getContentsVersion()).append(")");
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * 설치된 컨텐츠 파일 (성별 구분 없음). 설치 전이면 null
     */
    File getContentsFile(String contentsName, String fileName) {
        if (mConfig == null) {
            return null;
        }
        return new File(getContentsDir(contentsName), fileName);
    }

    //endregion

    //region:::: files

    private Map<String, String> getInstalledVersions() {
        Map<String, String> versions = new TreeMap<>();
        for (Map.Entry<String, ?> entry : getPreference().getAll().entrySet()) {
            if (entry.getKey().startsWith(ContentsPreferenceManager.VERSION_PREFIX)) {
                versions.put(entry.getKey().substring(ContentsPreferenceManager.VERSION_PREFIX.length()), String.valueOf(entry.getValue()));
            }
        }
        return versions;
    }

    private String getLocalVersion(String contentsName) {
        return getPreference().getString(ContentsPreferenceManager.VERSION_PREFIX + contentsName, "");
    }

    private ContentsPreferenceManager getPreference() {
        return ContentsPreferenceManager.getInstance(mConfig.context);
    }

    private String getNation() {
        if (mNation == null && mConfig != null) {
            mNation = getPreference().getString(ContentsPreferenceManager.INSTALLED_CONTENTS_NATION, "");
        }
        return mNation;
    }

    private File getNationDir() {
        return new File(new File(mConfig.context.getFilesDir(), CONTENTS_ROOT_DIR), nonNull(getNation()));
    }

    private File getContentsDir(String contentsName) {
        return new File(getNationDir(), contentsName);
    }

    /**
     * "Contents.json" with gender "F" gives "Contents_F.json" when that file exists.
     */
    private static File getGenderFile(File dir, String fileName, String gender) {
        if (!TextUtils.isEmpty(gender)) {
            int dot = fileName.lastIndexOf('.');
            String genderName = dot < 0 ? fileName + "_" + gender
                    : fileName.substring(0, dot) + "_" + gender + fileName.substring(dot);
            File genderFile = new File(dir, genderName);
            if (genderFile.exists()) {
                return genderFile;
            }
        }
        return new File(dir, fileName);
    }

    private void unzip(InputStream is, File targetDir) throws IOException {
        String targetPath = targetDir.getCanonicalPath() + File.separator;
        Set<String> written = new HashSet<>();
        try (ZipInputStream zis = new ZipInputStream(is)) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(targetDir, entry.getName());
                // Entries that would land outside the target folder are skipped.
                if (!file.getCanonicalPath().startsWith(targetPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(file)) {
                    int read;
                    while ((read = zis.read(buffer)) > 0) {
                        os.write(buffer, 0, read);
                    }
                }
                written.add(entry.getName());
            }
        }
        if (written.isEmpty()) {
            throw new IOException("empty contents zip");
        }
    }

    private static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = is.read(buffer)) > 0) {
            os.write(buffer, 0, read);
        }
    }

    private static String md5(byte[] data) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    private static boolean isNoSpaceLeft(IOException e) {
        return e.getMessage() != null && (e.getMessage().contains("ENOSPC") || e.getMessage().contains("No space left"));
    }

    //endregion

    private void notifyDownCopyError(final Exception e, final ContentsInitInfoList.ContentsInitInfo info) {
        if (mConfig == null || mConfig.downCopyErrorListener == null) {
            return;
        }
        mMainHandler.post(() -> mConfig.downCopyErrorListener.onFail(e, info));
    }

    private void notifyNoSpaceLeft(final String message) {
        if (mConfig == null || mConfig.downCopyErrorListener == null) {
            return;
        }
        mMainHandler.post(() -> mConfig.downCopyErrorListener.onNoSpaceLeftOnDevice(message));
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    private static void logError(String message, Exception e) {
        if (sShowErrorLog) {
            Log.e(TAG, message, e);
        } else {
            QLog.e(TAG, message + (e == null ? "" : " : " + e));
        }
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
