/*
 * Shows the categories of one group in a CategorySubView, once the category contents have been
 * loaded and deserialized. load starts the request, and the listener hands the result to show.
 * show picks the group whose key matches the requested number and falls back to the first group.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * Loads the category contents and shows the categories of one group in a CategorySubView. The
 * group is found by its group goods info number, or else by its group number; an unknown number
 * shows the first group.
 */
class GroupCategoryLoader {

    private final CategorySubView mCategorySubView;

    GroupCategoryLoader(Context context) {
        mCategorySubView = new CategorySubView(context);
    }

    View getView() {
        return mCategorySubView;
    }

    /**
     * The view stays empty until the listener calls back. If the request throws, the exception is
     * only printed.
     */
    void load(final String groupNo) {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this,
                    "ContentsMainCategory3", "Contents.json", ContentsMainCategoryDataList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isNetworkDisconnected, int requestCode,
                                                         ContentsLoadData contentsLoadData, T resultObject) {
                            // The result is cast to the type that was requested above.
                            show(groupNo, (ContentsMainCategoryDataList) resultObject);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void show(String groupNo, ContentsMainCategoryDataList dataList) {
        // A missing or empty list leaves the view as it is.
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        int index = 0;
        for (int i = 0; i < dataList.size(); i++) {
            ContentsMainCategoryDataList.GroupData group = dataList.get(i);
            // The key is the group goods info when it is non-empty, else the group number as text;
            // a group with empty info and number 12 matches "12". A null groupNo matches no group.
            String number = !TextUtils.isEmpty(group.getGrGdInfo()) ? group.getGrGdInfo() : String.valueOf(group.getGrNumber());
            if (number.equals(groupNo)) {
                index = i;
                break;
            }
        }
        // With no match, index is still 0, so the first group is shown.
        ContentsMainCategoryDataList.GroupData group = dataList.get(index);
        mCategorySubView.setCategoryResultForGroup(group.getDummyCategoryList(), group.getGdlcList());
    }
}
