/*
 * Shows a list of special banners in one of two modes chosen at construction: the home screen,
 * with a "see all" footer, or the today's-sale screen, without one. Loading is keyed by the
 * last-login gender value. When the path plus version changes, a callback parses the JSON, sorts
 * the items by ascending priority and keeps them in mDataList. Every callback then rebuilds the
 * list adapter from a fresh random selection, even when the version is unchanged. Selection splits
 * the sorted list at priority 10: home takes up to five items from each side, today's sale up to
 * ten from the low side only. Clicks in the list and in the footer both open the web activity.
 */
package net.sytador.common.shopping.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;

import java.util.Collections;
import java.util.Comparator;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.BannerDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.adapter.QspecialListAdapter;
import net.sytador.common.shopping.views.QspecialListView;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class HomeQSpecialBanner implements HomeContents {
    private Context mContext;
    private View mQspecialView;

    /**
     * Fixed at construction; it decides whether a footer exists, which item layout is used and how
     * many items are drawn.
     */
    private UseViewType useViewType;

    private View mFooterView;
    private QspecialListView mQspecialList;
    private Button mQspecialFooterBtn;
    private QspecialListAdapter mAdapter;
    /**
     * Last non-empty sorted list; it is kept when a later parse is empty, although the view is
     * hidden in that case.
     */
    private BannerDataList mDataList;

    /**
     * Holds the contents path concatenated with the version from the last processed callback.
     */
    private String contentsVersion = "";


    public enum UseViewType {
        home, todaysSale
    }

    public HomeQSpecialBanner(Context con, UseViewType useViewType) {
        mContext = con;
        this.useViewType = useViewType;
        init();
    }


    /***********************************************************************************************
     * HomeContent Override
     ***********************************************************************************************/
    @Override
    public void init() {
        mQspecialView = LayoutInflater.from(mContext).inflate(R.layout.shopping_view_contents_qspecial, null, false);
        // Inflating with a null root applies no layout params, so full-width, wrap-height
        // AbsListView params are set explicitly.
        mQspecialView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        mQspecialList = (QspecialListView)mQspecialView.findViewById(R.id.qspecial_list);

        // The footer exists only in home mode; otherwise mFooterView stays null and null is what
        // the adapter receives.
        if (useViewType == UseViewType.home) {
            mFooterView = LayoutInflater.from(mContext).inflate(R.layout.shopping_view_home_qspecial_footer, null, false);
            mQspecialFooterBtn = (Button)mFooterView.findViewById(R.id.btnSeeAll);
            mQspecialFooterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "see all" URL is built from the application's site URL with an http
                    // prefix and a fixed showroom path.
                    String url = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
                    url += "/gmkt.inc/Mobile/Special/Showroom.aspx";

                    popupActivity(url);
                }
            });
        }

        loadContents();
    }

    @Override
    public void loadContents() {
        try {
            String gender = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();

            // The last-login gender value is passed along with the directory and file names when
            // requesting the contents.
            ContentsManager.getInstance().getContentsDirPathWithGender(this,
                                                                       "ContentsQSpecialBanner2",
                                                                       "Contents.json",
                                                                       gender,
                                                                       new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents,
                                                int listenerCallCount,
                                                ContentsLoadData loadedData, T parsingObject) {
                    // Keying on path plus version means a change in either one, such as the same
                    // version under a different path, triggers a reparse.
                    String version = loadedData.getContentsPath() + loadedData.getContentsVersion();
                    if (!version.equals(contentsVersion)) {
                        String contentsPath = loadedData.getContentsPath();
                        BannerDataList parsingDataList = AppUtils.getParsingContents(mContext, BannerDataList.class, contentsPath,
                                                                                                        "ContentsQSpecialBanner");

                        if (parsingDataList != null && parsingDataList.size() > 0) {
                            // Sorts ascending by priority; Collections.sort is stable, so equal
                            // priorities keep their file order. Both random helpers rely on this
                            // ordering to find the split at 10.
                            Collections.sort(parsingDataList, new Comparator<BannerDataList.BannerDataItem>() {
                                @Override
                                public int compare(BannerDataList.BannerDataItem lhs, BannerDataList.BannerDataItem rhs) {
                                    return lhs.getPriority() < rhs.getPriority() ? -1 :
                                            (lhs.getPriority() == rhs.getPriority() ? 0 : 1);
                                }
                            });

                            mDataList = parsingDataList;
                            mQspecialView.setVisibility(View.VISIBLE);

                        } else {
                            mQspecialView.setVisibility(View.GONE);
                        }

                        // Recorded even when the parse was empty, so the same path and version are
                        // not parsed again.
                        contentsVersion = version;
                    }

                    // Runs on every callback, so a repeated callback reshuffles the shown items;
                    // the guard in setQspecialBanner makes it a no-op while mDataList is null or
                    // empty.
                    setQspecialBanner(mDataList);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setQspecialBanner(BannerDataList dataList) {
        if (dataList == null || dataList.size() == 0) {
            return;
        }

        int viewResId = 0;

        if (useViewType == UseViewType.home) {
            viewResId = R.layout.shopping_item_contents_qstyle;
        } else if (useViewType == UseViewType.todaysSale) {
            viewResId = R.layout.shopping_item_contents_todays_qspecial;
        }

        // A new adapter is built on each call, using the footer (null in today's-sale mode) and
        // the randomly selected items; item clicks go to popupActivity.
        mAdapter = new QspecialListAdapter(mContext, mFooterView, viewResId, getRandomAllList(dataList)) {
            @Override
            public void startWebActivity(String url) {
                popupActivity(url);
            }
        };
        mQspecialList.setAdapter(mAdapter);
        mQspecialView.invalidate();
    }


    /***********************************************************************************************
     * HomeContent Override
     ***********************************************************************************************/
    @Override
    public View getContentsView() {
        return mQspecialView;
    }

    /**
     * Returns null until the first non-empty list has been applied.
     */
    public QspecialListAdapter getContentsAdapter() {
        return mAdapter;
    }

    @Override
    public void refreshContentsIndex() {

    }

    private void popupActivity(String openUrl){
        Intent webIntent = new Intent(mContext, ShoppingWebActivity.class);
        webIntent.putExtra("url", openUrl);
        mContext.startActivity(webIntent);
    }


    /**
     * In home mode, up to 5 items are drawn from priorities of 10 or less and up to 5 from those
     * above. For example, 7 low and 2 high items give 5 + 2 = 7. Today's sale draws up to 10 low
     * items only. A null half is skipped, so the result can be empty.
     */
    private BannerDataList getRandomAllList(BannerDataList list) {
        BannerDataList randomList = new BannerDataList();

        BannerDataList underList;
        BannerDataList upperList;

        if (useViewType == UseViewType.home) {
            underList = getRandomListUnder10(list, 5);
            upperList = getRandomListUpper10(list, 5);
            if (underList != null)
                randomList.addAll(underList);

            if (upperList != null)
                randomList.addAll(upperList);

        } else {
            underList = getRandomListUnder10(list, 10);
            if (underList != null)
                randomList.addAll(underList);
        }

        return randomList;
    }

    private BannerDataList getRandomListUnder10(BannerDataList list,int randomSize) {
        BannerDataList temp = new BannerDataList();

        // list is sorted by priority, so items with priority up to 10 form the leading block
        int size = 0;
        for (int i = 0; i < list.size(); i++) {

            if (list.get(i).getPriority() > 10) {
                break;
            }
            size++;
        }

        // Returns null when no item has priority 10 or less; otherwise randomSize is clamped to
        // the block size, so 5 becomes 3 in the example above.
        if (size == 0) {
            temp = null;

        } else {
            if (size < randomSize) {
                randomSize = size;
            }

            // The returned indices are used directly as positions within the leading block of the
            // sorted list.
            int[] randomIndex = QMathUtils.getRandomIndex(size, randomSize);
            for (int i = 0; i < randomSize; i++) {
                temp.add(list.get(randomIndex[i]));
            }
        }

        return temp;
    }

    private BannerDataList getRandomListUpper10(BannerDataList list, int randomSize) {
        BannerDataList temp = new BannerDataList();

        // list is sorted by priority, so items above 10 form one block starting at first
        int size = 0;
        int first = -1;
        for (int i = 0; i < list.size(); i++) {

            if (list.get(i).getPriority() <= 10) {
                // Low-priority items come first in the sorted list, so they are skipped with
                // continue rather than ending the loop.
                continue;
            }

            if (first == -1) {
                first = i;
            }

            size++;
        }

        if (size == 0) {
            temp = null;

        } else {
            if (size < randomSize) {
                randomSize = size;
            }

            int[] randomIndex = QMathUtils.getRandomIndex(size, randomSize);
            for (int i = 0; i < randomSize; i++) {
                temp.add(list.get(randomIndex[i] + first));
            }
        }

        return temp;
    }

}
