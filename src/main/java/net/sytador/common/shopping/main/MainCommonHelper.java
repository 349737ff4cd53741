/*
 * Loads deal category contents through ContentsManager and publishes the resulting DataList to
 * registered Observers. loadCTGContents asks for "Contents.json" in "ContentsDealCTG2",
 * deserialized as a DataList. Only a version different from the last published one, carrying a
 * non-empty list, is handled. On that path the callback records the contents directory, tells the
 * optional listener, notifies observers with the list and then stores the version. Exceptions
 * thrown while making the request are printed and not rethrown.
 */
package net.sytador.common.shopping.main;

import android.content.Context;

import java.util.Observable;

import net.sytador.common.jsonentity.DataList;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class MainCommonHelper extends Observable {

    private String contentsVersion = "";

    private Context mContext;

    private String mLocalFilePath;

    public MainCommonHelper(Context context) {
        this.mContext = context;
    }

    public void loadCTGContents(CommonHelperListener.OnCTGContentsComplete listener) {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsDealCTG2", "Contents.json", DataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean result, int resultCode, ContentsLoadData loadData, T object) {
                    // A version equal to the last published one is ignored, so repeated callbacks
                    // for the same contents notify nobody.
                    if (!loadData.getContentsVersion().equals(contentsVersion)) {
                        DataList dataList = (DataList) object;
                        if (dataList != null && dataList.size() > 0) {
                            mLocalFilePath = loadData.getContentsDir();
                            if(listener != null) {
                                listener.onCompleteLoadContents();
                            }

                            // java.util.Observable notifies observers only after setChanged, so
                            // without this call notifyObservers would do nothing.
                            setChanged();
                            notifyObservers(dataList);
                            // Stored only after a non-empty list is published. A null or empty
                            // result leaves the old version in place, so the same version can
                            // still be published later.
                            contentsVersion = loadData.getContentsVersion();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until a load has published data; after that it holds the directory of the last
     * published contents.
     */
    public String getLocalFilePath() {
        return mLocalFilePath;
    }

}
