/*
 * Shows a ranked best-seller goods list with a horizontally scrolling row of gender and category
 * icons above it, a side drawer of recently viewed goods, and a header button that cycles among
 * three list layouts. On creation it reads the gender and goods code from the intent, builds the
 * header rows, then asks ContentsManager for the category menu and for the goods list of group
 * "0". Each load callback either fills the icon row or refills wholeItemList, and the goods
 * callback then calls initByListMode, which attaches the adapter for the current layout and
 * refreshes it. wholeItemList is the one list shared by all three adapters, with best-value
 * entries first and padded to an even count; bestValueSize and selectedRanking carry that layout
 * into adapter setup and the scroll position. Tapping an icon reloads the list for its group and
 * gender, and tapping a goods row opens StyleWebActivity on a goods page URL.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.jsonentity.qstyle.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.qstyle.ContentsBestSellerSideMenuDataList;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.adapter.bestseller.BestSellersListArrayAdapter;
import net.sytador.common.qstyle.adapter.bestseller.BestSellersListSlidePagerAdapter;
import net.sytador.common.qstyle.adapter.bestseller.BestSellersListTwoArrayAdapter;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.HeaderNavigationView;
import net.sytador.common.qstyle.views.QDrawerLayout;
import net.sytador.common.qstyle.views.TodaysListView;
import net.sytador.common.shopping.views.IconView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.UnInterceptableListView;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsUtils;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class BestSellerActivity extends EventBusActivity implements AdapterView.OnItemClickListener {

    /**
     * The three list layouts; doRightMenu cycles oneList to twoList to qPlayList and back to
     * oneList, and initByListMode picks the adapter and the header button image for each value.
     */
    private enum ListType {
        oneList, twoList, qPlayList
    }

    private HeaderNavigationView mHeaderNavigationView;
    private BottomNavigationView mBottomView;
    private UnInterceptableListView mItemListView;
    private LayoutInflater mInflater;
    private HorizontalScrollView categoryScrollView;
    private CommLoadingView mLoadingView;
    private LinearLayout mCategoryLayout;
    /**
     * Inflated without a parent and added to the list as its first header row, so list positions
     * of goods rows are shifted by the header rows.
     */
    private View headerCategoryView;
    /**
     * Second header row of the list; its best_value_header child is hidden whenever bestValueSize
     * is 0.
     */
    private View bestValueView;
    private RelativeLayout bestValueHeader;
    private ImageView gradationLeft, gradationRight;

    // drawerlayout
    private TodaysListView mRightSideMenu;
    private QDrawerLayout mDrawerLayout;

    /**
     * Starts as twoList, so the first screen uses the two-column adapter.
     */
    private ListType mCurrentListMode = ListType.twoList;

    private BestSellersListArrayAdapter oneItemAdapter;
    private BestSellersListTwoArrayAdapter twoItemAdapter;
    private BestSellersListSlidePagerAdapter qPlayAdapter;
    /**
     * Shared by reference with every adapter created in initByListMode; loads clear and refill it
     * in place instead of replacing it, so adapters built once still see new data after
     * notifyDataSetChanged.
     */
    public ArrayList<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData> wholeItemList = new ArrayList<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData>();

    String selectedGenderType;
    /**
     * Goods code from the intent; it is matched against the loaded list to set selectedRanking,
     * handed to each adapter when that adapter is first built, and cleared by unselectedItem.
     */
    String selectedGoodsCode;
    /**
     * Index in wholeItemList of the selected goods; 0 doubles as "no selection", so refreshList
     * never scrolls for it.
     */
    int selectedRanking;

    /**
     * Keeps onResume from clearing the selection on the first resume that directly follows
     * onCreate.
     */
    private boolean mIsFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qstyle_activity_best_seller);

        // Either extra may be absent and then is null; init falls back to the stored login gender
        // when the gender is null.
        selectedGenderType = getIntent().getStringExtra("genderType");
        selectedGoodsCode = getIntent().getStringExtra("goodsCode");
        init();
    }

    private void init() {
        mInflater = getLayoutInflater();

        mLoadingView = (CommLoadingView) findViewById(R.id.loadingLayout);
        mLoadingView.setVisibility(View.VISIBLE);

        headerCategoryView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.qstyle_view_best_seller_header, null, false);

        bestValueView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.qstyle_item_best_seller_value_header, null, false);
        bestValueHeader = (RelativeLayout) bestValueView.findViewById(R.id.best_value_header);

        // Gender key used for loading and for marking the selected gender icon; "A" maps to "",
        // the key of the all icon, so "A" and an explicit "" behave alike, while "F" or "M" pass
        // through unchanged.
        String currentGenderTab = "";
        if(selectedGenderType!= null){
            currentGenderTab = selectedGenderType;
            if(currentGenderTab.equals("A")){
                currentGenderTab = "";
            }
        } else {
            currentGenderTab = PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginGenderValue();
        }

        mItemListView = (UnInterceptableListView) findViewById(R.id.item_listview);
        mItemListView.setOnItemClickListener(this);

        // initHeaderView must run before initByListMode, which sets the header's right button
        // image, and initListTypeView adds both header rows before any adapter is attached.
        initHeaderView();
        initBottomView();
        initCategoryLayout();
        initListTypeView();

        // Attaches the current layout's adapter to the still empty list at once; both load
        // callbacks later refill the data, and the goods callback calls this again.
        initByListMode();

        // Group "0" is the group number tagged on every gender icon, so the first list matches the
        // gender icon that starts selected.
        loadCategoryListForBestSellers(currentGenderTab);
        loadBestSellersGoodsList("0", currentGenderTab);

        initSideMenu();
    }

    private void initSideMenu() {
        mDrawerLayout = (QDrawerLayout) findViewById(R.id.drawer_layout);
        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        // Seeds the drawer from the stored recent-goods list; onResume refreshes it again after
        // fetching.
        mRightSideMenu.setData(TodayViewDataManager.getInstance(getApplicationContext()).getItemList());
        mRightSideMenu.setDrawerLayout(mDrawerLayout);

        findViewById(R.id.floatingTodaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // On every resume after the first, a selection that came from the intent is cleared and
        // the list is redrawn, so the highlight and scroll-to-selection apply only to the first
        // display.
        if (!mIsFirst && !TextUtils.isEmpty(selectedGoodsCode)) {
            unselectedItem();

            refreshList();
        }

        // The callback ignores the received string and rereads TodayViewDataManager, then pushes
        // that list into the drawer when the drawer view exists.
        CommWebviewHoler.getTodaysViewGoodsList(getApplicationContext(), new CommWebviewHoler.DataReceivedListener() {
            @Override
            public void onReceived(String data) {
                TodayGoodsData item = TodayViewDataManager.getInstance(getApplicationContext()).getItemList();
                if (mRightSideMenu != null) {
                    mRightSideMenu.setData(item);
                }
            }
        });

        mIsFirst = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initCategoryLayout() {
        categoryScrollView = (HorizontalScrollView) headerCategoryView.findViewById(R.id.category_btn_scroll_layout);
        mCategoryLayout = (LinearLayout) headerCategoryView.findViewById(R.id.category_btn_layout);
        gradationLeft = (ImageView) headerCategoryView.findViewById(R.id.gradation_left);
        gradationRight = (ImageView) headerCategoryView.findViewById(R.id.gradation_right);

        // Shows or hides the edge gradations from the scroll position read at touch time, before
        // this event's scroll is applied, and returns false so the scroll view still handles the
        // touch itself.
        categoryScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int x = categoryScrollView.getScrollX();
                int totalWidth = mCategoryLayout.getWidth();
                int scrollViewWidth = categoryScrollView.getWidth();

                // Values are pixels; with a 1000px icon row in a 400px scroll view, the left
                // gradation hides below x 70 and the right one hides above x 520 (1000 - 400 -
                // 80).
                if (x < 70) {
                    gradationLeft.setVisibility(View.GONE);
                } else {
                    gradationLeft.setVisibility(View.VISIBLE);
                }

                if (x > totalWidth - scrollViewWidth - 80) {
                    gradationRight.setVisibility(View.GONE);
                } else {
                    gradationRight.setVisibility(View.VISIBLE);
                }

                return false;
            }
        });
    }

    /**
     * Requests the category menu content; the callback hides the loading view whether or not data
     * came back, and an exception thrown while making the request is only printed.
     */
    public void loadCategoryListForBestSellers( final String currentGenderTab) {
        try {
            String contentsName = "ContentsBestSellerSideMenu";

            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json", ContentsBestSellerSideMenuDataList.class, new OnContentsManagerListener() {
                @SuppressWarnings("unchecked")
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    ContentsBestSellerSideMenuDataList parsingDataList = (ContentsBestSellerSideMenuDataList) parsingObject;
                    // A null or empty menu leaves the icon row as it was.
                    if (parsingDataList != null && parsingDataList.size() > 0) {

                        setCategoryIconList(parsingDataList, currentGenderTab, loadedData.getContentsDir());
                    }

                    if(mLoadingView != null){
                        mLoadingView.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCategoryIconList(final ContentsBestSellerSideMenuDataList parsingDataList, final String currentGenderTab, final String localFilePath) {
        // Builds the icon views in doInBackground and replaces the row's children in onPostExecute
        // on the main thread.
        AsyncTask<Void, Void, ArrayList<View>> iconTask = new AsyncTask<Void, Void, ArrayList<View>>() {
            @Override
            protected ArrayList<View> doInBackground(Void... params) {
                ArrayList<View> iconList = new ArrayList<View>();
                iconList.add(getGenderCategoryIcon(R.string.bestseller_all, currentGenderTab));
                // The women and men icons are added only when the application's package name
                // differs from this one value; the all icon is always first.
                if(!getApplicationContext().getPackageName().equals("com.m18.mobile.android")) {
                    iconList.add(getGenderCategoryIcon(R.string.bestseller_women, currentGenderTab));
                    iconList.add(getGenderCategoryIcon(R.string.bestseller_men, currentGenderTab));
                }

                // Starts at index 1, so the first entry of the menu data never becomes an icon.
                for (int i = 1; i < parsingDataList.size(); i++) {
                    iconList.add(getCategoryIcon(getApplicationContext(), parsingDataList.get(i), localFilePath));
                }

                return iconList;
            }

            @Override
            protected void onPostExecute(ArrayList<View> result) {
                // Clearing first keeps a repeated load from stacking a second set of icons.
                mCategoryLayout.removeAllViews();

                if (result != null && result.size() > 0) {
                    for (View icon : result) {
                        mCategoryLayout.addView(icon);
                    }

                }
            }
        };

        iconTask.execute();
    }

    /**
     * Tags the icon with the item's Action as group number and an empty gender, so a tap loads
     * that group's file with no gender filter; icon and title widths are both set to
     * category_btn_width, making the icon square.
     */
    private View getCategoryIcon(Context context, ContentsBestSellerSideMenuDataList.ContentsBestSellerSideMenuData item, String localFilePath) {
        IconView categoryIcon = new IconView(getApplicationContext());
        if (item.IconImage != null) {
            categoryIcon.setIconImage(localFilePath, item.IconImage, item.IconImage2, item.IconImage3);
        }
        categoryIcon.setMultiTitle("BestsellerMultiLang", String.valueOf(item.SeqNo), item.Title);
        categoryIcon.setTag(R.id.best_seller_group_no_id, item.Action);
        categoryIcon.setTag(R.id.best_seller_group_gender_id, "");
        categoryIcon.setOnClickListener(mCategoryClickListener);

        categoryIcon.getmIcon().setLayoutParams(new RelativeLayout.LayoutParams(getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.category_btn_width),
                getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.category_btn_width)));

        RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams)categoryIcon.getmTitle().getLayoutParams();
        titleLp.width = getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.category_btn_width);
        categoryIcon.getmTitle().setLayoutParams(titleLp);

        return categoryIcon;
    }

    /**
     * Gender icons all carry group "0" and a gender of "", "M" or "F" for the all, men and women
     * titles; any other title id keeps gender "" and gets no image.
     */
    private View getGenderCategoryIcon(int titleId, String currentGenderTab) {
        String gender = "";

        IconView genderIcon = new IconView(getApplicationContext());
        if (titleId == R.string.bestseller_all) { // all
            gender = "";
            genderIcon.setIconImage(R.drawable.qstyle_best_seller_icon_all, R.drawable.qstyle_best_seller_icon_all_h, R.drawable.qstyle_best_seller_icon_all_over);
        } else if (titleId == R.string.bestseller_men) { // male
            gender = "M";
            genderIcon.setIconImage(R.drawable.qstyle_best_seller_icon_men, R.drawable.qstyle_best_seller_icon_men_h, R.drawable.qstyle_best_seller_icon_men_over);
        } else if (titleId == R.string.bestseller_women) { // female
            gender = "F";
            genderIcon.setIconImage(R.drawable.qstyle_best_seller_icon_women, R.drawable.qstyle_best_seller_icon_women_h, R.drawable.qstyle_best_seller_icon_women_over);
        }
        genderIcon.setOnClickListener(mCategoryClickListener);

        // The icon starts selected when the trimmed key equals its gender, for example " F "
        // selects the women icon and "" selects the all icon; category icons never start selected.
        if(currentGenderTab.trim().equals(gender)){
            genderIcon.getmIcon().setSelected(true);
        }

        genderIcon.setTag(R.id.best_seller_group_no_id, "0");
        genderIcon.setTag(R.id.best_seller_group_gender_id, gender);

        genderIcon.getmTitle().setText(getApplicationContext().getResources().getString(titleId));

        genderIcon.getmIcon().setLayoutParams(new RelativeLayout.LayoutParams(getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.category_btn_width),
                getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.category_btn_width)));

        RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams)genderIcon.getmTitle().getLayoutParams();
        titleLp.width = getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.category_btn_width);
        genderIcon.getmTitle().setLayoutParams(titleLp);

        return genderIcon;
    }

    /**
     * Shared by every icon in the row; it reads the group and gender tags of the tapped icon, so
     * both tags must be set on each icon.
     */
    View.OnClickListener mCategoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the selection before loading so the new list neither highlights nor scrolls
            // to the previous goods.
            unselectedItem();
            loadBestSellersGoodsList((String) v.getTag(R.id.best_seller_group_no_id), (String) v.getTag(R.id.best_seller_group_gender_id));

            // Jumps to the top at once, while the new list arrives later through the load
            // callback.
            mItemListView.setSelectionFromTop(0, 0);
            int size = mCategoryLayout.getChildCount();
            // Deselects every icon, then selects only the tapped one; a child that is not an
            // IconView throws a ClassCastException, which is printed and leaves the rest of the
            // loop undone.
            try {
                for (int i = 0; i < size; i++) {
                    IconView icon = (IconView) mCategoryLayout.getChildAt(i);
                    icon.getmIcon().setSelected(false);
                }
                ((IconView) v).getmIcon().setSelected(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Resets the selection in the activity and in every adapter built so far by passing "";
     * adapters not yet built keep the code they will be built with.
     */
    private void unselectedItem() {
        selectedGoodsCode = "";
        selectedRanking = 0;

        if (oneItemAdapter != null) {
            oneItemAdapter.setSelectedGdNo("");
        }
        if (twoItemAdapter != null) {
            twoItemAdapter.setSelectedGdNo("");
        }
        if (qPlayAdapter != null) {
            qPlayAdapter.setSelectedGdNo("");
        }
    }

    private void initListTypeView() {
        // Header order fixes the row layout: the category row is position 0 and the best-value row
        // is position 1, so goods rows start at position 2.
        mItemListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        mItemListView.setFastScrollEnabled(true);
        mItemListView.addHeaderView(headerCategoryView);
        mItemListView.addHeaderView(bestValueView);
        // With pauseOnScroll false and pauseOnFling true, image loading pauses only while the list
        // is flinging; the wrapped scroll listener does nothing.
        mItemListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        }));

        int sdkVersion = Build.VERSION.SDK_INT;
        // Adds a blank footer row 50dp tall, converted to pixels for the device, at the end of the
        // list.
        View emptyFooter = new View(getApplicationContext());
        emptyFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getApplicationContext(), 50)));
        mItemListView.addFooterView(emptyFooter);

    }

    private void initHeaderView() {
        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderNavigationView.setTitleTextView(getResources().getString(R.string.tab_best_sellers));
        mHeaderNavigationView.setOnButtonClickListener(new HeaderNavigationView.HeaderButtonClickListener() {
            @Override
            public void titleClick() {
            }

            @Override
            public void doRightMenu() {
                // Advances to the next layout in the cycle; initByListMode then swaps the adapter
                // and button image.
                if (mCurrentListMode == ListType.oneList) {
                    mCurrentListMode = ListType.twoList;
                } else if (mCurrentListMode == ListType.twoList) {
                    mCurrentListMode = ListType.qPlayList;
                } else if (mCurrentListMode == ListType.qPlayList) {
                    mCurrentListMode = ListType.oneList;
                }
                initByListMode();
            }

        });
    }

    /**
     * The bottom bar's scroll button jumps to the top of the list and its back button finishes the
     * activity; the forward button does nothing.
     */
    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {

            @Override
            public void moveScroll() {
                mItemListView.setSelectionFromTop(0, 0);
            }

            @Override
            public void goFoward() {
            }

            @Override
            public void goBack() {
                finish();
            }

        });
    }

    /**
     * Loads "Contents_<group>.json" with a gender filter, for example group "0" gives
     * "Contents_0.json"; a request exception is only printed and the list keeps its old data.
     */
    private void loadBestSellersGoodsList(final String currentGroupNO, final String currentGenderTab) {
        try {
            String groupNo = "Contents_" + currentGroupNO + ".json";

            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList", groupNo, currentGenderTab, ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;
                    // On a null result the list is left unchanged, yet initByListMode still runs
                    // below so the views are redrawn.
                    if (parsingDataList != null ) {
                        wholeItemList.clear();

                        // Best-value goods are read from the same contents directory and placed
                        // ahead of the regular goods.
                        ContentsBestSellerGoodsList bvList = getContentsBestValue(currentGroupNO, currentGenderTab, loadedData.getContentsDir());
                        if (bvList != null && bvList.size() > 0) {
                            bestValueSize = bvList.size();
                            wholeItemList.addAll(bvList);
                            // Pads an odd best-value count with one empty entry, for example 3
                            // entries become 4 and bestValueSize is 4, so the block always holds
                            // an even count.
                            if (bestValueSize % 2 != 0) {
                                bestValueSize++;
                                wholeItemList.add(new ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData());
                            }
                        } else {
                            bestValueSize = 0;
                        }

                        wholeItemList.addAll(parsingDataList);


                        // Linear search where the first match wins; the index counts best-value
                        // entries and padding, since they sit in the same list.
                        if (!TextUtils.isEmpty(selectedGoodsCode)) {
                            for (int i = 0; i < wholeItemList.size(); i++) {
                                if (selectedGoodsCode.equals(wholeItemList.get(i).getGdNo())) {
                                    selectedRanking = i;
                                    break;
                                }
                            }
                        }

                    }

                    initByListMode();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the path localFilePath + "Contents_" + group, then "_" + gender only when the gender
     * is not empty, then "_bv.json", for example "Contents_0_F_bv.json" or "Contents_0_bv.json",
     * and parses it with Gson.
     */
    private ContentsBestSellerGoodsList getContentsBestValue(String currentGroupNO, String currentGenderTab, String localFilePath) {
        ContentsBestSellerGoodsList parsingBestValue = null;

        StringBuilder fileName = new StringBuilder();
        fileName.append(localFilePath);
        fileName.append("Contents_");
        fileName.append(currentGroupNO);

        if (!TextUtils.isEmpty(currentGenderTab)) {
            fileName.append("_");
            fileName.append(currentGenderTab);
        }

        fileName.append("_bv.json");

        if (!TextUtils.isEmpty(fileName.toString())) {
            try {
                String rawString = ContentsUtils.readContentsFile(getApplicationContext(), fileName.toString());
                Gson gson = new Gson();
                parsingBestValue = gson.fromJson(rawString, ContentsBestSellerGoodsList.class);
            } catch (JsonSyntaxException je) {
                je.printStackTrace();
                // A file that is not valid JSON resets the stored local version of the goods-list
                // content to "0" and the method returns null.
                ContentsManager.getInstance().setLocalVersion("ContentsBestSellerGoodsList", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return parsingBestValue;
    }

    /**
     * Number of leading best-value entries in wholeItemList including padding; each adapter
     * receives it, and 0 hides the best-value header.
     */
    int bestValueSize = 0;

    /**
     * Each adapter is built only once, with wholeItemList and the goods code of that moment, then
     * reused; bestValueSize is pushed to it on every call, and the method runs after each mode
     * change and each load.
     */
    protected void initByListMode() {
        if (mCurrentListMode == ListType.oneList) {
            mHeaderNavigationView.getmRightButton().setImageResource(R.drawable.qstyle_navi_viewtype_g);

            if (oneItemAdapter == null) {
                oneItemAdapter = new BestSellersListArrayAdapter(getApplicationContext(), wholeItemList, R.layout.qstyle_item_best_seller_list_one, selectedGoodsCode);
            }

            mItemListView.setAdapter(oneItemAdapter);
            oneItemAdapter.setBestValueSize(bestValueSize);
        } else if (mCurrentListMode == ListType.twoList) {
            mHeaderNavigationView.getmRightButton().setImageResource(R.drawable.qstyle_navi_viewtype_b);

            if (twoItemAdapter == null) {
                // The two-column adapter reports a goods number, and this override builds the same
                // goods page URL as onItemClick from it.
                twoItemAdapter = new BestSellersListTwoArrayAdapter(getApplicationContext(), wholeItemList, selectedGoodsCode) {
                    @Override
                    public void goGoodsInfo(String gdNo) {
                        final String WEB_PROTOCOL = "http";
                        final String WEB_TYPE = "Goods";
                        final String WEB_PHONE_DIR_NAME = "gmkt.inc/Mobile";

                        final String webServerUrl = WEB_PROTOCOL + "://" + AppInitializer.sApplicationInfo.getSiteUrl();
                        // Yields webServerUrl + "/" + WEB_PHONE_DIR_NAME +
                        // "/Goods/Goods.aspx?goodscode=" + gdNo, with the site host taken from the
                        // application info.
                        final String openUrl = String.format("%s/%s/%s/%s.aspx?goodscode=%s", webServerUrl, WEB_PHONE_DIR_NAME, WEB_TYPE, WEB_TYPE, gdNo);

                        startWebViewActivity(openUrl);
                    }
                };
            }
            mItemListView.setAdapter(twoItemAdapter);
            twoItemAdapter.setBestValueSize(bestValueSize);

        } else if (mCurrentListMode == ListType.qPlayList) {
            mHeaderNavigationView.getmRightButton().setImageResource(R.drawable.qstyle_navi_viewtype_l);

            if (qPlayAdapter == null) {
                // The slide adapter hands over a complete URL, which is opened as is.
                qPlayAdapter = new BestSellersListSlidePagerAdapter(getApplicationContext(), wholeItemList, selectedGoodsCode) {
                    @Override
                    public void goGoodsInfo(String openUrl) {
                        startWebViewActivity(openUrl);
                    }
                };
            }

            // Above HONEYCOMB, API 12 and later, a new swing-in animation wrapper around the same
            // adapter is attached on every call; older platforms get the adapter directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(qPlayAdapter);
                swingBottomInAnimationAdapter.setAbsListView(mItemListView);
                mItemListView.setAdapter(swingBottomInAnimationAdapter);
            } else {
                mItemListView.setAdapter(qPlayAdapter);
            }
            // The count goes to the wrapped adapter itself, not to the animation wrapper.
            qPlayAdapter.setBestValueSize(bestValueSize);
        }

        if (bestValueSize == 0) {
            bestValueHeader.setVisibility(View.GONE);
        } else {
            bestValueHeader.setVisibility(View.VISIBLE);
        }

        refreshList();
    }

    /**
     * Relies on the current mode's adapter already existing; initByListMode builds it before
     * calling here, and onResume only calls here after init has run initByListMode.
     */
    private void refreshList() {
        if (mCurrentListMode == ListType.oneList) {
            oneItemAdapter.notifyDataSetChanged();
            if (selectedRanking > 0) {
                // Offset by one row, so ranking 5 becomes list position 6.
                mItemListView.setSelectionFromTop(selectedRanking + 1, 0);
            }
        } else if (mCurrentListMode == ListType.twoList) {
            twoItemAdapter.notifyDataSetChanged();
            if (selectedRanking > 0) {
                // Two goods share a row, so ranking 5 becomes row 2 plus one, position 3.
                mItemListView.setSelectionFromTop((selectedRanking / 2) + 1, 0);
            }
        } else if (mCurrentListMode == ListType.qPlayList) {
            qPlayAdapter.notifyDataSetChanged();
            if (selectedRanking > 0) {
                // Offset by two rows, so ranking 5 becomes list position 7.
                mItemListView.setSelectionFromTop(selectedRanking + 2, 0);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData item = (ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData) parent.getAdapter().getItem(position);
        // header and footer rows have no goods item
        if (item == null) {
            return;
        }

        final String WEB_PROTOCOL = "http";
        final String WEB_TYPE = "Goods";
        final String WEB_PHONE_DIR_NAME = "gmkt.inc/Mobile";

        final String webServerUrl = WEB_PROTOCOL + "://" + AppInitializer.sApplicationInfo.getSiteUrl();
        // Builds the same goods page URL as the two-column adapter, from the tapped item's goods
        // number.
        final String openUrl = String.format("%s/%s/%s/%s.aspx?goodscode=%s", webServerUrl, WEB_PHONE_DIR_NAME, WEB_TYPE, WEB_TYPE, item.getGdNo());

        startWebViewActivity(openUrl);
    }

    /**
     * Every goods tap path ends here, passing the URL to StyleWebActivity in the "url" extra.
     */
    public void startWebViewActivity(String openUrl) {
        Intent webIntent = new Intent(this, StyleWebActivity.class);
        webIntent.putExtra("url", openUrl);
        startActivity(webIntent);
    }

    /**
     * The setTrackingData flag is ignored here.
     */
    @Override
    public void recodeReferer(boolean setTrackingData) {
        // The style screens record no referer.
    }
}
