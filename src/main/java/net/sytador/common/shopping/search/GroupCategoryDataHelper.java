/*
 * Fetches category and best-seller data, either from the Open API through Volley or from
 * downloaded contents files through ContentsManager, and hands each result to a caller-supplied
 * worker runnable. Both network methods build a CommJsonObject with the language code and the
 * adult flag from the last login, and tag the request with this helper so that cancelRequests can
 * drop them. The four ContentsManager methods store the loaded data and the parsed object in a
 * ContentsRunnable from the load callback. If an exception is thrown while a load is being
 * started, they mark the worker as failed instead. Every worker is posted through one main-thread
 * Handler, so its run happens on the UI thread. The best-value method is the exception: it reads
 * its file on the calling thread and returns the parsed list directly.
 */
package net.sytador.common.shopping.search;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.utils.APIRunnable;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ContentsRunnable;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsUtils;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * 그룹별 코드 별 데이터를 조회 후 통신이 끝나면 APIRunnable를 사용하여 결과값 전달.
 *
 */
public class GroupCategoryDataHelper {

    /**
     * Used for the language code, login preferences, response listeners and reading contents
     * files; set once in the constructor.
     */
    private Context mContext;
    /**
     * Bound to the context's main looper, so every worker posted through it runs on the UI thread,
     * whichever thread delivered the network or contents callback.
     */
    private Handler mMainHandler;

    public GroupCategoryDataHelper(Context context) {
        mContext = context;
        mMainHandler = new Handler(context.getMainLooper());
    }

    /************************************************************************************************
     * API실행 / 조회 하고 결과 리턴.
     ************************************************************************************************/
    public void requestGetCategoryTopContents(String groupCd, final APIRunnable worker) {
        String langCode = AppUtils.getLangCode(mContext);
        String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("GetCategoryTopContents");

        CommJsonObject jObject = new CommJsonObject();

        jObject.insert("group_code", groupCd);
        // The three classification codes and the keyword are sent as empty strings, so this
        // request carries only group_code, language, adult flag and app code as real values.
        jObject.insert("gdlc_cd", "");
        jObject.insert("gdmc_cd", "");
        jObject.insert("gdsc_cd", "");
        jObject.insert("lang_cd", langCode);
        jObject.insert("keyword", "");
        // The adult value comes from the last stored login, so results follow that login state
        // rather than anything passed in.
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue());
        jObject.insert("app_code", AppInitializer.sApplicationInfo.getSytadorAppCode());

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(CategoryTopContents.class, openApiURL, jObject, new GsonResponseListener<CategoryTopContents>(mContext) {
            @Override
            public void onResult(CategoryTopContents categoryTopContents) {
                // The result is stored on the worker before it is posted, so run sees the data
                // when it executes on the main thread.
                worker.set(categoryTopContents);
                mMainHandler.post(worker);
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                // Failure reuses the same worker with only the fail flag set, so a worker's run
                // must check that flag before reading a result.
                worker.setIsFail(true);
                mMainHandler.post(worker);
            }
        });
        // Tagging with this helper instance lets cancelRequests remove exactly the requests
        // started by this object from the shared queue.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /************************************************************************************************
     * 토탈 카테고리 리스트 조회하고 결과 리턴
     * Total category call and return
     ************************************************************************************************/
    public void requestContentsMainCategory3(final ContentsRunnable worker) {
        try {
            final String contentsName = "ContentsMainCategory5";
            // The target type passed here is what lets the callback cast parsingObject to
            // ContentsMainCategoryDataList.
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json", ContentsMainCategoryDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    ContentsMainCategoryDataList parsingDataList = (ContentsMainCategoryDataList) parsingObject;
                    worker.set(loadedData, parsingDataList);
                    mMainHandler.post(worker);
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while the load is being started reach here; the worker is
            // then posted as failed, so the caller still gets a callback.
            e.printStackTrace();
            worker.setIsFail(true);
            mMainHandler.post(worker);
        }
    }

    /************************************************************************************************
     *
     * 베스트셀러 가져오기
     * get best seller
     ************************************************************************************************/
    public void requestContentsBestSellerGoodsList(String groupNumber, final ContentsRunnable worker) {
        try {
            // The group number is put into the file name, for example "12" becomes
            // "Contents_12.json".
            final String groupNo = String.format("Contents_%s.json", groupNumber);
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList", groupNo, "", ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;
                    worker.set(loadedData, parsingDataList);
                    mMainHandler.post(worker);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            worker.setIsFail(true);
            mMainHandler.post(worker);
        }
    }

    /************************************************************************************************
     *
     * 컨텐츠 파일에서 best value 읽어오기
     * read best value from contents file
     *
     ************************************************************************************************/
    public ContentsBestSellerGoodsList requestContentsBesetValueGoodsList(String groupNumber, String filePath) {
        // This stays null unless parsing succeeds, so callers must handle a null return.
        ContentsBestSellerGoodsList parsingBestValue = null;

        // The file name is built from the given directory prefix; for example "/files/" and group
        // "3" give "/files/Contents_3_bv.json".
        StringBuilder fileName = new StringBuilder();
        fileName.append(filePath);
        fileName.append("Contents_");
        fileName.append(groupNumber);
        fileName.append("_bv.json");

        if (!TextUtils.isEmpty(fileName.toString())) {
            try {
                // The read and the Gson parse both run on the caller's thread, unlike the other
                // methods, which report through posted workers.
                String rawString = ContentsUtils.readContentsFile(mContext, fileName.toString());
                Gson gson = new Gson();
                parsingBestValue = gson.fromJson(rawString, ContentsBestSellerGoodsList.class);
            } catch (JsonSyntaxException je) {
                // A malformed file is logged, and the method then returns null.
                je.printStackTrace();

                // 파싱 실패 시 로컬 버전을 초기화
                ContentsManager.getInstance().setLocalVersion("ContentsBestSellerGoodsList", "0");
            } catch (Exception e) {
                // Other failures, such as a missing or unreadable file, are only logged and give
                // null without touching the local version.
                e.printStackTrace();
            }
        }
        return parsingBestValue;
    }

    /************************************************************************************************
     *
     * 서버 상품 리스트 가져오기
     * server goodslist fetch
     *
     ************************************************************************************************/
    public void requestAPIGroupList(String groupNumber, final APIRunnable worker) {
        String langCode = AppUtils.getLangCode(mContext);
        String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("SearchItemGroup");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("lang_cd", langCode);
        jObject.insert("group_code", groupNumber);
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue());

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(ContentsBestSellerGoodsList.class, openApiURL, jObject, new GsonResponseListener<ContentsBestSellerGoodsList>(mContext) {
            @Override
            public void onResult(ContentsBestSellerGoodsList sytadorSearchAPIResults) {
                // When the response reports a notice, nothing is set or posted, so the worker is
                // not run for that response.
                if (!sytadorSearchAPIResults.isExistNotice()) {
                    worker.set(sytadorSearchAPIResults);
                    mMainHandler.post(worker);
                }
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                worker.setIsFail(true);
                mMainHandler.post(worker);
            }
        });
        // Tagged like the request above so that cancelRequests removes it as well.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /************************************************************************************************
     *
     * 컨텐츠에 있는 카테고리 컨텐츠의 정보 가져오기
     *
     ************************************************************************************************/
    public void requestContentsGroupCategory4(final ContentsRunnable worker) {
        try {
            // This call is given no target class; the callback parses the file itself from
            // loadedData's contents path and ignores parsingObject.
            ContentsManager.getInstance().getContentsDirPath(this, "ContentsGroupCategory4", "Contents.json", new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean bLastVersionContents, int iListenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    // Parsing happens inside the callback, before the worker is posted, using the
                    // path the contents manager resolved.
                    GroupDataList parsingDataList = AppUtils.getParsingContents(mContext, GroupDataList.class, loadedData.getContentsPath(), "ContentsGroupCategory");
                    worker.set(loadedData, parsingDataList);
                    mMainHandler.post(worker);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            worker.setIsFail(true);
            mMainHandler.post(worker);
        }
    }

    /************************************************************************************************
     *
     * 디폴트 베스트 셀러
     ************************************************************************************************/
    public void requestDefaultBestSeller10(final ContentsRunnable worker) {
        try {
            // This is a fixed file name; it equals requestContentsBestSellerGoodsList called with
            // group number "0", which also yields "Contents_0.json".
            final String groupNo = "Contents_0.json";
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList", groupNo, "", ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;
                    worker.set(loadedData, parsingDataList);
                    mMainHandler.post(worker);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            worker.setIsFail(true);
            mMainHandler.post(worker);
        }
    }

    /**
     * Only Volley requests tagged with this instance are cancelled; loads started through
     * ContentsManager are not touched here, so their workers can still be posted.
     */
    public void cancelRequests() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
    }

}
