/*
 * Builds the brand zone section of the home screen. The constructor runs init, which creates the
 * MainSessionView and at once requests the brand zone contents from ContentsManager. The callback
 * parses Contents.json into a DataList only when the reported version differs from the last one
 * handled, so repeated callbacks for the same version do nothing. A non-empty list is trimmed and
 * shown through a pager adapter, while a null or empty one hides the section. refreshContentsIndex
 * acts only while the section is visible.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.adapter.home.HomeBrandZonePagerAdapter;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.MainSessionView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.common.shopping.fragment.HomeContents;

public class HomeBrandZone implements HomeContents {
    private MainSessionView mMainSession;
    private Context mContext = null;
    /**
     * Version of the contents last applied; a callback carrying the same version is skipped.
     */
    private String contentsVersion = "";

    public HomeBrandZone(Context con) {
        this.mContext = con;
        init();
    }

    @Override
    public void init() {
        this.mMainSession = new MainSessionView(this.mContext);
        loadContents();
    }

    @Override
    public void loadContents() {
        try {
            ContentsManager.getInstance().getContentsDirPath(this, "ContentsBrandZoneInfo", "Contents.json", new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    if (!loadedData.getContentsVersion().equals(HomeBrandZone.this.contentsVersion)) {
                        DataList parsingDataList = AppUtils.getParsingContents(HomeBrandZone.this.mContext, DataList.class, loadedData.getContentsPath(), "ContentsBrandZoneInfo");
                        if (parsingDataList == null || parsingDataList.size() <= 0) {
                            // A null or empty list hides the whole section.
                            HomeBrandZone.this.mMainSession.setVisibility(View.GONE);
                        } else {
                            HomeBrandZone.this.setBrandZone(parsingDataList, loadedData.getContentsDir());
                        }
                        // Recorded even when the list was empty, so the same version is not parsed
                        // again on a later callback.
                        HomeBrandZone.this.contentsVersion = loadedData.getContentsVersion();
                    }
                }
            });
        } catch (Exception e) {
            // A failure while requesting contents is only printed; the view stays as init left it.
            e.printStackTrace();
        }
    }

    private void setBrandZone(DataList parsingDataList, String localFilePath) {
        // Shown again because an earlier empty version may have hidden the section.
        this.mMainSession.setVisibility(View.VISIBLE);
        DataList tempList = getBrandZoneList(parsingDataList);
        HomeBrandZonePagerAdapter mAdapter = new HomeBrandZonePagerAdapter(this.mContext, tempList, 6, localFilePath);
        this.mMainSession.initMainSessionView(R.string.menu_brand_zone, "", mAdapter);
    }

    @Override
    public View getContentsView() {
        return this.mMainSession;
    }

    @Override
    public void refreshContentsIndex() {
        // A hidden section is not refreshed.
        if (this.mMainSession != null && this.mMainSession.getVisibility() == View.VISIBLE) {
            this.mMainSession.refreshIndex();
        }
    }

    // Drops a trailing page of fewer than 4 items so pages stay filled by 6.
    private DataList getBrandZoneList(DataList list) {
        int size = list.size();
        // For example, 15 items leave 15 % 6 = 3, so the first 12 are copied. 10 items leave 4 and
        // are kept whole. 5 items are not over 6 and are kept. 12 items leave 0, so all 12 are
        // copied into a new list.
        if (size > 6 && size % 6 < 4) {
            DataList tempList = new DataList();
            tempList.addAll(list.subList(0, size - (size % 6)));
            return tempList;
        }
        return list;
    }
}
