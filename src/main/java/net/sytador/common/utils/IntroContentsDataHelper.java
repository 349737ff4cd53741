/*
 * Loads the intro banner contents on a worker thread. When the received contents version differs
 * from the stored one and is not "0", it clears the old intro images and pass time, then requests
 * one image download per map key. After that it stores the new version and the raw JSON.
 * Subclasses supply onContentsLoadFinish, which runs after the listener has handled the result and
 * also when the request throws. The Context given to the constructor is used for every manager
 * lookup.
 */
package net.sytador.common.utils;

import android.content.Context;

import java.util.Set;

import net.sytador.common.jsonentity.IntroImageItem;
import net.sytador.common.shopping.ContentsIntroDataMap;
import net.sytador.common.utils.database.IntroDataManager;
import net.sytador.common.utils.managers.IntroImageManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.utils.BannerResolutionHelper;

public abstract class IntroContentsDataHelper {

    private Context mContext;

    /**
     * Called from the load callback, or from the worker thread when the request throws, so
     * implementations must not assume the main thread.
     */
    public abstract void onContentsLoadFinish();

    public IntroContentsDataHelper(Context context) {
        mContext = context;
    }

    /**
     * 컨텐츠 데이터를 읽어오기 위해 쓰레드를 생성하고
     * ContentsManager Class의 getContentsDeserializeObject 메소드를 호출한다.
     *
     * 컨텐츠 데이터의 버전을 체크하고
     * 최신이 아닐 경우 이미지 파일을 다운로드한다.
     */
    public void loadIntroContents() {
        new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    // The thread itself is passed as the first argument, with
                    // "ContentsIntroBanner3" and "Contents.json" naming what to load and
                    // ContentsIntroDataMap as the target type.
                    ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsIntroBanner3", "Contents.json", ContentsIntroDataMap.class,
                    new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isFile, int responseCode, ContentsLoadData responseObject, T contents) {
                            if (contents != null && responseObject != null) {
                                ContentsIntroDataMap contentsIntroDataMap = (ContentsIntroDataMap)contents;
                                String introCurrentContentsVersion = IntroDataManager.getInstance(mContext).getContentsVersion();
                                String introReceiveContentsVersion = responseObject.getContentsVersion();
                                String contentsString = responseObject.getRawString();

                                // A received version of "0" never replaces the stored contents,
                                // and an equal version, compared ignoring case, skips all
                                // downloading.
                                if(!introCurrentContentsVersion.equalsIgnoreCase(introReceiveContentsVersion) && !"0".equalsIgnoreCase(introReceiveContentsVersion)) {
                                    IntroImageManager.getInstance(mContext).deleteIntroContents();
                                    IntroImageManager.getInstance(mContext).clearPassTime();

                                    if(contentsIntroDataMap.size() > 0) {
                                        Set<String> introKey = contentsIntroDataMap.keySet();
                                        for (String key : introKey) {
                                            downloadContents(contentsIntroDataMap.get(key), key);
                                        }
                                    }
                                    // The version and raw string are saved only after the
                                    // downloads are requested, so if this block throws earlier the
                                    // old version stays stored and the next load tries again.
                                    IntroDataManager.getInstance(mContext).saveContentsVersion(introReceiveContentsVersion);
                                    IntroDataManager.getInstance(mContext).saveContentsString(contentsString);
                                }
                            }
                            // Runs even when the contents or the response are null, so callers
                            // always get a finish signal when the listener is invoked.
                            onContentsLoadFinish();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    onContentsLoadFinish();
                }
            }
        }.start();
    }

    /**
     * 컨텐츠 이미지를 다운로드한다.
     */
    public void downloadContents(IntroImageItem imageItem, String keyName) {

        // A null item is skipped silently; otherwise the image URL is adjusted by
        // BannerResolutionHelper and stored under keyName.
        IntroImageManager introImageManager = IntroImageManager.getInstance(mContext);

        if(imageItem != null) {
            BannerResolutionHelper resolutionHelper = new BannerResolutionHelper(mContext, imageItem.getImgUrl());
            introImageManager.downloadIntroImage(resolutionHelper.getUrlWithResolution(), keyName);
        }
    }

    /**
     * 현재 시간과 비교하여 만료되지 않았는지 확인한다.
     * @param startDateTime String
     * @return boolean
     */
    private boolean compareExpireDate(String startDateTime) {
        // Returns true while the current time is at or before the parsed time, and false once it
        // has passed.
        boolean compareValue = true;
        long expireDate = QDateUtil.getMSTime(startDateTime);
        if(System.currentTimeMillis() > expireDate) {
            compareValue = false;
        }
        return compareValue;
    }
}
