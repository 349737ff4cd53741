/*
 * Loads the home brand zone from downloaded contents. loadContents asks ContentsManager for the
 * ContentsBrandZoneInfo directory and parses its Contents.json into a DataList. It then trims the
 * list and builds a HomeBrandZonePagerAdapter, which also receives the local directory, choosing a
 * full or half session height. The constructor starts the load, and getContentsView returns the
 * MainSessionView itself, which is hidden when the parsed list is null or empty.
 */
package net.sytador.common.shopping.fragment;

import android.content.Context;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.jsonentity.shopping.DataList;
import net.sytador.common.shopping.adapter.HomeBrandZonePagerAdapter;
import net.sytador.common.shopping.views.MainSessionView;
import net.sytador.common.utils.AppUtils;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class HomeBrandZone implements HomeContents {
    private Context mContext;
    private MainSessionView mMainSession;
    /**
     * Version of the last contents applied; the listener skips any callback that carries the same
     * version.
     */
    private String contentsVersion = "";

    public HomeBrandZone(Context con) {
        this.mContext = con;
        init();
    }

    public void init() {
        mMainSession = new MainSessionView(mContext);
        loadContents();
    }

    @Override
    public void loadContents() {
        try {
            ContentsManager.getInstance().getContentsDirPath(this, "ContentsBrandZoneInfo", "Contents.json", new OnContentsManagerListener() {
                @SuppressWarnings("unchecked")
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    if (!loadedData.getContentsVersion().equals(contentsVersion)) {
                        DataList parsingDataList = AppUtils.getParsingContents(mContext, DataList.class, loadedData.getContentsPath(), "ContentsBrandZoneInfo");

                        if (parsingDataList != null && parsingDataList.size() > 0) {
                            setBrandZone(parsingDataList, loadedData.getContentsDir());

                        } else {
                            mMainSession.setVisibility(View.GONE);
                        }
                        // Recorded even for an empty list, so the same version is not parsed
                        // again.
                        contentsVersion = loadedData.getContentsVersion();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setBrandZone(DataList parsingDataList, String localFilePath) {
        mMainSession.setVisibility(View.VISIBLE);

        int brandZoneSize = 6;
        DataList tempList = getBrandZoneList(parsingDataList);

        // Holds a dimension resource id, not a pixel value.
        int sessionViewHeight = R.dimen.home_brand_total_height;
        // Three or fewer items use the half-height dimension: 3 items give half height, while 4
        // give full height.
        if (tempList.size() <= (brandZoneSize / 2)) {
            sessionViewHeight = R.dimen.home_brand_total_height_half;
        }

        HomeBrandZonePagerAdapter adapter = new HomeBrandZonePagerAdapter(mContext, tempList, brandZoneSize, localFilePath);
        mMainSession.initMainSessionView(R.string.menu_brand_zone, "", adapter, sessionViewHeight);
    }

    @Override
    public View getContentsView() {
        return mMainSession;
    }

    @Override
    public void refreshContentsIndex() {
        // Skips the refresh while the session is hidden after an empty load.
        if (mMainSession != null && mMainSession.getVisibility() == View.VISIBLE) {
            mMainSession.refreshIndex();
        }
    }

    /**
     * Trims the same way as the category brand zone: with over six items and a remainder below
     * four, only whole pages are kept. For example, 8 items keep 6, and 11 items keep all 11.
     */
    private DataList getBrandZoneList(DataList list) {
        int brandZoneSize = list.size();
        DataList tempList;

        if (brandZoneSize > 6 && (brandZoneSize % 6) < 4) {
            tempList = new DataList();
            tempList.addAll(list.subList(0, (brandZoneSize - (brandZoneSize % 6))));
        } else {
            tempList = list;
        }
        return tempList;
    }
}
