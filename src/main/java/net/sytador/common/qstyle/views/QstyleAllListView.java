/*
 * A ListView that shows the style content list. Construction adds a banner header, a category bar
 * header and a footer, and pauses image loading while the list flings. The banner and the list
 * data both arrive asynchronously through ContentsManager callbacks. setCategory is what starts a
 * list load: it stores the category and requests the list contents. The callback then picks the
 * category's items, sorts them by slot priority and installs a new adapter, adding daily-deal rows
 * only for category "0". contentsVersion is shared with the banner callback so that a version
 * already shown is not parsed again.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.sytador.common.jsonentity.common.BannerDataList;
import net.sytador.common.jsonentity.common.SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult;
import net.sytador.common.jsonentity.qstyle.QstyleAllDataList;
import net.sytador.common.jsonentity.qstyle.QstyleAllDataList.QstyleData;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.adapter.QstyleAllListAdapter;
import net.sytador.common.qstyle.views.CategoryBar.ItemClickListener;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.utils.AppUtils;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.ui.AutoResizableImageView;

/**
 * QStyle DataList View
 */
public class QstyleAllListView extends ListView {
    /**
     * Stays null until setCategory runs; the list callback calls equals and Integer.parseInt on
     * it, so loadQstyleAllList must only start after it is set.
     */
    private CategoryBar mCategoryBar;
    private QstyleAllListAdapter mAdapter;
    private String mCategory = null;
    private AutoResizableImageView mBanner;
    /**
     * Version of the banner contents last shown; the banner callback parses again only when a
     * different version arrives.
     */
    String contentsVersion = "";

    public QstyleAllListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QstyleAllListView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Header order sets screen order: the banner sits above the category bar, and the footer
        // comes after the list rows.
        initBannerView();
        initHeaderView();
        addFooterView(new QstyleListFooterView(getContext()));

        // The arguments keep loading while the user drags and pause it only during a fling.
        setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
    }

    private void initBannerView() {
        RelativeLayout Layout = new RelativeLayout(getContext());
        mBanner = new AutoResizableImageView(getContext());
        mBanner.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        Layout.addView(mBanner);
        addHeaderView(Layout);

        loadContentsBanner();
    }

    private void loadContentsBanner() {
        try {
            // getContentsDirPath delivers the banner asynchronously to the listener below; any
            // exception from starting the request is printed and the banner stays as it is.
            ContentsManager.getInstance().getContentsDirPath(this, "ContentsBanner", "ContentsMainBanner.json",
                    new OnContentsManagerListener() {

                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            // Comparing versions means repeated deliveries of contents already
                            // shown do not re-parse or redraw the banner.
                            if (!loadedData.getContentsVersion().equals(contentsVersion)) {
                                BannerDataList parsingDataList = AppUtils.getParsingContents(getContext(), BannerDataList.class, loadedData.getContentsPath(), "ContentsBanner");

                                // A null or empty parse hides the banner and leaves
                                // contentsVersion unchanged, so a later delivery of the same
                                // version is parsed again.
                                if (parsingDataList != null && parsingDataList.size() > 0) {
                                    setMainBanner(parsingDataList, loadedData.getContentsDir());
                                    contentsVersion = loadedData.getContentsVersion();
                                } else {
                                    mBanner.setVisibility(GONE);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMainBanner(final BannerDataList parsingDataList, String localFilePath) {
        mBanner.setVisibility(View.VISIBLE);
        // Only the first banner entry is used, for both image and click; its file path is the
        // directory and icon name joined as is, with no separator added.
        new LocalImageTask(mBanner).display(localFilePath + parsingDataList.get(0).getIconImage());
        mBanner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent webIntent = new Intent(getContext(), StyleWebActivity.class);
                // The click opens StyleWebActivity with the first entry's action passed as the
                // "url" extra.
                webIntent.putExtra("url", parsingDataList.get(0).getAction());
                getContext().startActivity(webIntent);
            }
        });
    }

    private void initHeaderView() {
        // The null check keeps the bar from being created or added as a header more than once.
        if (mCategoryBar == null) {
            mCategoryBar = new CategoryBar(getContext());
            mCategoryBar.setItemClickListener(new ItemClickListener() {

                @Override
                public void onClick(String category) {
                    // A tap on a category goes through setCategory, so it both highlights the
                    // button and reloads the list.
                    setCategory(category);
                }
            });
            addHeaderView(mCategoryBar);
        }
    }

    public void setCategory(String category) {
        mCategoryBar.selectButton(category);

        // an empty category falls back to "0" (all categories)
        if (TextUtils.isEmpty(category)) {
            // "0" is the value that later selects the switch's default branch and turns on
            // daily-deal rows.
            mCategory = "0";
        } else {
            mCategory = category;
        }
        try {
            loadQstyleAllList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdapter(ArrayList<QstyleData> qstyleAllList, ArrayList<GoodsSytadorSearchAPIResult> dailyDealList) {
        mAdapter = new QstyleAllListAdapter(getContext(), qstyleAllList, dailyDealList);
        // The swing-in animation wrapper is used only above HONEYCOMB (API 11); older devices get
        // the plain adapter. A new adapter is created on every load.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mAdapter);
            swingBottomInAnimationAdapter.setAbsListView(this);
            setAdapter(swingBottomInAnimationAdapter);
        } else {
            setAdapter(mAdapter);
        }
    }

    private ArrayList<GoodsSytadorSearchAPIResult> getDailyDealList(ArrayList<GoodsSytadorSearchAPIResult> result) {
        ArrayList<GoodsSytadorSearchAPIResult> tempList = new ArrayList<GoodsSytadorSearchAPIResult>();
        int size = result.size();
        // QStyle 리스트 6개 Row 리스트 로딩
        if (size > 18) {
            // Worked sizes: 25 items keep 18, 14 keep 12 (a multiple of 6), 5 keep 3, and 2 keep
            // none, returning an empty list.
            tempList.addAll(result.subList(0, 18));
        } else if (size / 6 > 0) {
            tempList.addAll(result.subList(0, size - (size % 6)));
        } else if (size >= 3) {
            tempList.addAll(result.subList(0, size - (size % 3)));
        }

        return tempList;
    }

    /**
     * QStyle 전체 카테고리 리스트 로딩
     */
    private void loadQstyleAllList() throws Exception {
        String contentsName = "ContentsQStyleList";
        ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json",
                QstyleAllDataList.class, new OnContentsManagerListener() {
                    @Override
                    public <T> void onContentsLoaded(boolean isLastVersionContents,
                                                     int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                        // If parsingObject is null, nothing changes and the list keeps its
                        // previous adapter and visibility.
                        QstyleAllDataList parsingDataList = (QstyleAllDataList) parsingObject;
                        if (parsingDataList != null) {
                            ArrayList<QstyleData> tempList = getQstyleListByCategory(parsingDataList);

							/*
							 * slotPriority 값에 따라 정렬
							 */
                            Collections.sort(tempList, new Comparator<QstyleData>() {
                                // Sorts ascending by slot priority; Collections.sort is stable, so
                                // items with equal priority keep their category order from
                                // getQstyleListByCategory.
                                @Override
                                public int compare(QstyleData lhs, QstyleData rhs) {
                                    return lhs.getSlotPriority() < rhs.getSlotPriority() ? -1
                                            : lhs.getSlotPriority() == rhs.getSlotPriority() ? 0 : 1;
                                }
                            });

                            ArrayList<GoodsSytadorSearchAPIResult> dailyDealList = null;

                            // Daily deals are added only for category "0" with more than 2
                            // entries; otherwise the adapter receives null.
                            if (mCategory.equals("0")) {
                                if (parsingDataList.getDailyDealList() != null && parsingDataList.getDailyDealList().size() > 2) {
                                    dailyDealList = getDailyDealList(parsingDataList.getDailyDealList());
                                }
                            }

                            setAdapter(tempList, dailyDealList);
                            // The list is made visible and given its background only after data
                            // has arrived.
                            setVisibility(View.VISIBLE);
                            setBackgroundColor(Color.parseColor("#e5e6e7"));
                        }
                    }
                });
    }

    /**
     * qStyleCategory 1, 2, 3, 4
     */
    private ArrayList<QstyleAllDataList.QstyleData> getQstyleListByCategory(QstyleAllDataList parsingDataList) {
        ArrayList<QstyleAllDataList.QstyleData> qstyleAllList = new ArrayList<QstyleData>();
        boolean isOtherCategory = false;

        // Integer.parseInt throws NumberFormatException for a non-numeric category. Cases 1 to 4
        // fall through on purpose: when the chosen category's data is null, isOtherCategory skips
        // the later cases and control ends in default. For example, "2" with null category 2 data
        // lists every category that is present.
        switch (Integer.parseInt(mCategory)) {
            case 1:
                if (parsingDataList.getqStyleList().getqStyleCateoryData1() != null) {
                    qstyleAllList.addAll(getIndexingListData(parsingDataList.getqStyleList().getqStyleCateoryData1().getqStyleData(), "1"));
                    break;
                }
                // Set only when the chosen category is missing, so each later case is skipped on
                // the way down to default.
                isOtherCategory = true;
            case 2:
                if (!isOtherCategory && parsingDataList.getqStyleList().getqStyleCateoryData2() != null) {
                    qstyleAllList.addAll(getIndexingListData(parsingDataList.getqStyleList().getqStyleCateoryData2().getqStyleData(), "2"));
                    break;
                }
                isOtherCategory = true;
            case 3:
                if (!isOtherCategory && parsingDataList.getqStyleList().getqStyleCateoryData3() != null) {
                    qstyleAllList.addAll(getIndexingListData(parsingDataList.getqStyleList().getqStyleCateoryData3().getqStyleData(), "3"));
                    break;
                }
                isOtherCategory = true;
            case 4:
                if (!isOtherCategory && parsingDataList.getqStyleList().getqStyleCateoryData4() != null) {
                    qstyleAllList.addAll(getIndexingListData(parsingDataList.getqStyleList().getqStyleCateoryData4().getqStyleData(), "4"));
                    break;
                }
            default:
                // Reached for "0", for any number outside 1 to 4, or after a missing category; it
                // appends every non-null category in order 1 to 4.
                if (parsingDataList.getqStyleList().getqStyleCateoryData1() != null) {
                    qstyleAllList.addAll(getIndexingListData(parsingDataList.getqStyleList().getqStyleCateoryData1().getqStyleData(), "1"));
                }
                if (parsingDataList.getqStyleList().getqStyleCateoryData2() != null) {
                    qstyleAllList.addAll(getIndexingListData(parsingDataList.getqStyleList().getqStyleCateoryData2().getqStyleData(), "2"));
                }
                if (parsingDataList.getqStyleList().getqStyleCateoryData3() != null) {
                    qstyleAllList.addAll(getIndexingListData(parsingDataList.getqStyleList().getqStyleCateoryData3().getqStyleData(), "3"));
                }
                if (parsingDataList.getqStyleList().getqStyleCateoryData4() != null) {
                    qstyleAllList.addAll(getIndexingListData(parsingDataList.getqStyleList().getqStyleCateoryData4().getqStyleData(), "4"));
                }
        }

        return qstyleAllList;
    }

    private ArrayList<QstyleAllDataList.QstyleData> getIndexingListData(ArrayList<QstyleAllDataList.QstyleData> list, String index) {
        // Tags each item in place with its category number and returns the same list object rather
        // than a copy.
        for (QstyleData data : list) {
            data.setCategoryIndex(index);
        }

        return list;
    }
}
