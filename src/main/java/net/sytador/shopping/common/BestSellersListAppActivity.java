/*
 * Shows a best-seller product list, read from locally stored XML content, as a two-column grid, a
 * one-column list or a paged slide view with name and prices. AsyncTasks parse rows off the UI
 * thread and, in onPostExecute, refill wholeItemList, the one list that every layout adapter
 * wraps; refreshList then shows the view for sCurrentListMode and notifies its adapter. A left
 * slide menu hosted by the parent CommonMainActivity lists categories whose Action is the group
 * key into bestSellerGroupMap. ContentsManager update callbacks reload the menu or the products,
 * and item taps open the product page in the inherited web view.
 */
package net.sytador.shopping.common;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import gmkt.inc.android.common.util.GMKT_Log;

import java.util.ArrayList;
import java.util.HashMap;

import net.sytador.shopping.common.adapter.BestSellerCategoryMenuListAdapter;
import net.sytador.shopping.common.adapter.BestSellersListArrayAdapter;
import net.sytador.shopping.common.adapter.BestSellersListSlidePagerAdapter;
import net.sytador.shopping.common.adapter.BestSellersListTwoArrayAdapter;
import net.sytador.shopping.common.data.BestSellerCategoryData;
import net.sytador.shopping.common.data.BestSellersListAppData;
import net.sytador.shopping.common.webview.CommonNewWebViewActivity;
import net.sytador.shopping.slidemenu.OnLeftSlideMenuEventListener;
import net.sytador.shopping.util.ContentsBestSellerGoodsListType;
import net.sytador.shopping.util.ContentsManager;
import net.sytador.shopping.util.ContentsMultiLangType;
import net.sytador.shopping.util.ContentsType;
import net.sytador.shopping.util.OnContentsMangerEventListener;
import net.sytador.shopping.util.ResourceUtils;
import net.sytador.shopping.util.Utils;

/**
 * Acts as the click listener for both the grid and the list, as the target of the left slide menu
 * callbacks and as the content update listener passed to ContentsManager, so all three event
 * sources land on methods of this one instance.
 */
public class BestSellersListAppActivity extends CommonNewWebViewActivity implements AdapterView.OnItemClickListener, OnLeftSlideMenuEventListener,
        OnContentsMangerEventListener {

    /** ListView Type 코드(한 줄에 두개씩) */
    private final static int TWOLIST = 0;
    /** ListView Type 코드(한 줄에 한개만) */
    private final static int ONELIST = 1;
    /** ListView Type 코드(페이지 형식으로 여러줄 표시) */
    private final static int SLIDELIST = 2;

    /** 딜 부속 화면 ListViewType 코드값 */
    public int sCurrentListMode = TWOLIST;

    /** ListView */
    private GridView gridView;
    /**
     * Only one of gridView, listView and slideFrame is visible at a time; refreshList picks which
     * one from sCurrentListMode.
     */
    private ListView listView;

    /** 2개열 부속화면 관련 변수 */
    private BestSellersListTwoArrayAdapter twoItemAdapter;

    /** 1개열 부속화면 관련 변수 */
    private BestSellersListArrayAdapter oneItemAdapter;

    /** 페이지 형식 부속화면 관련 변수 */
    private FrameLayout slideFrame;
    /**
     * Slide-mode labels under the pager, filled by setSlideImageData from the item at the pager's
     * current position; initSlideView looks them up again each time it runs.
     */
    private TextView gdNameText;
    private TextView retailPriceText;
    private TextView sellPriceText;
    private ViewPager slideImagePager;
    /**
     * Recreated on every switch into SLIDELIST, unlike the one- and two-column adapters, which are
     * built once and kept.
     */
    private BestSellersListSlidePagerAdapter pagerAdapter;

    /**
     * Edge arrows beside the slide pager, switched between two drawable sets by setSlideImageData
     * depending on whether the position is first, last or in between.
     */
    private ImageView mSlideLeftImage;
    private ImageView mSlideRightImage;

    /**
     * Visible from onCreate and from the start of each product load; it is hidden only when a load
     * returns at least one item, so an empty or failed load leaves it showing.
     */
    private LinearLayout mLoadingLayout;

    /**
     * Maps a group number string to a local XML file path. setBestSellerGroup fills it once before
     * the first load, and getBestSellersGoodsList reads its path from here.
     */
    private HashMap<String, String> bestSellerGroupMap;

    /** 베스트셀러 상품 리스트 */
    private ArrayList<BestSellersListAppData> wholeItemList = new ArrayList<BestSellersListAppData>();

    /**
     * Inflated best_seller_layout; every view on the page except the slide menu is found inside
     * it.
     */
    private View mRootView;

    private TextView mTitleTextView = null;

    /* 리스트 모드 변경 버튼 */
    private Button mRightButton;

    /**
     * Shown together with mRightButton only after the first product load that returns items.
     */
    private Button mSlidingMenuButton;

    /** 베스트셀러 타이틀 */
    private TextView mCategoryTextView;

    private ProgressBar mHeaderProgress;

    /**
     * BestSeller 카테고리 리스트
     */
    private ArrayList<BestSellerCategoryData> mBestSellerCategoryList = null;
    /** 좌측 슬라이드 메뉴 View */
    private View mMenuView;

    /** 좌측 슬라이드 메뉴 확장 여부 */
    private boolean mIsLeftMenuExpanded = false;

    /**
     * MenuList 를 그리는 Adapter
     */
    private BestSellerCategoryMenuListAdapter mBestSellerCategoryMenuAdapter = null;
    /** 카테고리 메뉴 오픈 버튼 */
    private Button mLeftSlidingMenuButton = null;

    /** 카테고리 선택 메뉴 리스트뷰 */
    private ListView mLeftMenuListView = null;

    /* ADD TOUCH DISABLE VIEW */
    private View mTouchDisableView;

    /**
     * Group currently shown. It starts at "0", is compared with each category's Action to mark the
     * selected menu row, and only changes in changeGroup.
     */
    private String currentGroupNO = "0";

    /** BestSeller 카테고리 선택 포지션 */
    private int mSelectedPositionForBestSeller = 0;

    /**
     * Handles a category row tap: marks the row, loads the group named by the row's Action, then
     * asks the parent activity to move the slide menu through the same leftSlideMenu call that
     * onCategoryMenuButtonClick uses.
     */
    private AdapterView.OnItemClickListener mOnItemClickListenerForBestSellers = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSelectedPositionForBestSeller = position;
            mBestSellerCategoryMenuAdapter.setSelectRow(mSelectedPositionForBestSeller);
            // The Action value is the group key. changeGroup does nothing if it equals
            // currentGroupNO, so tapping the current category only re-marks the row and moves the
            // menu.
            String groupNo = mBestSellerCategoryList.get(position).getAction();
            String title = mBestSellerCategoryList.get(position).getTitle();
            changeGroup(groupNo, title);

            if (getParent() != null && getParent() instanceof CommonMainActivity) {
                CommonMainActivity mainActivity = (CommonMainActivity) getParent();
                mainActivity.leftSlideMenu();
            }
        }
    };

    /**
     * Time of the last CONTENTS_BEST_SELLER_GOOD_LIST update start, set by
     * onContentsDataUpdateStart. It stays 0 until such an event arrives, which makes the 5000 ms
     * test in refreshContents fail.
     */
    private long mBestSellerContentsUpdateStartMills = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonNewWebViewActivity.sDirectMovePage = false;

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and passed to addRootView, so later view lookups go through
        // mRootView instead of findViewById on the activity.
        mRootView = inflater.inflate(R.layout.best_seller_layout, null, false);
        addRootView(new View[] { mRootView });

        mLoadingLayout = (LinearLayout) mRootView.findViewById(R.id.loading_layout);
        mLoadingLayout.setVisibility(View.VISIBLE);

        mIsLeftMenuExpanded = false;
        mBestSellerCategoryList = new ArrayList<BestSellerCategoryData>();


        // initHeaderView must run first, because initByListMode, changeGroup and the category task
        // started by initLeftSlideMenu all use mRightButton or mCategoryTextView. The list, grid
        // and slide views must also exist before any load finishes, since refreshList touches all
        // three.
        initHeaderView();
        initListView();
        initGridView();
        initSlideView();
        initLeftSlideMenu();

        // Listener on the inherited outer pager. Returning to page 0 resets the mode to two
        // columns and re-binds the slide views; the grid itself appears on the next initByListMode
        // or refreshList call, since neither runs here.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    sCurrentListMode = TWOLIST;
                    initSlideView();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The group map must be filled before the first load, because that load reads its path
        // from the map on a background thread.
        setBestSellerGroup();
        getBestSellersGoodsList(currentGroupNO);

        // best sell 카테고리 컨텐츠
        ContentsManager.INSTANCE.updateContents(getApplicationContext(), ContentsType.CONTENTS_BEST_SELLER_SIDE_MENU, this);
        // multi language 컨텐츠
        ContentsManager.INSTANCE.updateContents(getApplicationContext(), ContentsType.CONTENTS_MULTI_LANG);
        // best sell 그룹별 컨텐츠
        ContentsManager.INSTANCE.updateContents(getApplicationContext(), ContentsType.CONTENTS_BEST_SELLER_GOOD_LIST, this);
    }

    /**
     * 베스트셀러 각그룹별 key값 파일 path setting
     */
    private void setBestSellerGroup() {
        // Nine fixed group keys, each mapped to the local XML path of its product list. A key not
        // listed here yields a null path in getBestSellersGoodsList.
        bestSellerGroupMap = new HashMap<String, String>();
        bestSellerGroupMap.put("0", ContentsManager.getContentsBestSellerXmlFilePath(getApplicationContext(), ContentsBestSellerGoodsListType.CONTENTS_XML_0));
        bestSellerGroupMap.put("1", ContentsManager.getContentsBestSellerXmlFilePath(getApplicationContext(), ContentsBestSellerGoodsListType.CONTENTS_XML_1));
        bestSellerGroupMap.put("2", ContentsManager.getContentsBestSellerXmlFilePath(getApplicationContext(), ContentsBestSellerGoodsListType.CONTENTS_XML_2));
        bestSellerGroupMap.put("3", ContentsManager.getContentsBestSellerXmlFilePath(getApplicationContext(), ContentsBestSellerGoodsListType.CONTENTS_XML_3));
        bestSellerGroupMap.put("4", ContentsManager.getContentsBestSellerXmlFilePath(getApplicationContext(), ContentsBestSellerGoodsListType.CONTENTS_XML_4));
        bestSellerGroupMap.put("5", ContentsManager.getContentsBestSellerXmlFilePath(getApplicationContext(), ContentsBestSellerGoodsListType.CONTENTS_XML_5));
        bestSellerGroupMap.put("10", ContentsManager.getContentsBestSellerXmlFilePath(getApplicationContext(), ContentsBestSellerGoodsListType.CONTENTS_XML_10));
        bestSellerGroupMap.put("100000001", ContentsManager.getContentsBestSellerXmlFilePath(getApplicationContext(),
                ContentsBestSellerGoodsListType.CONTENTS_XML_100000001));
        bestSellerGroupMap
                .put("100000002", ContentsManager.getContentsBestSellerXmlFilePath(getApplicationContext(), ContentsBestSellerGoodsListType
                        .CONTENTS_XML_100000002));
    }

    /**
     * BestSellerCategory 리스트를 가져온다.
     */
    public void getCategoryListForBestSellers() {
        // Reads category rows off the UI thread, then swaps them into mBestSellerCategoryList on
        // the UI thread. Runs at start from initLeftMenuList and again whenever side-menu content
        // is updated.
        AsyncTask<Void, Void, ArrayList<BestSellerCategoryData>> mLocalXml = new AsyncTask<Void, Void, ArrayList<BestSellerCategoryData>>() {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected ArrayList<BestSellerCategoryData> doInBackground(Void... arg0) {
                ArrayList<BestSellerCategoryData> tempList = new ArrayList<BestSellerCategoryData>();
                try {
                    ArrayList<HashMap<String, String>> arrList = ContentsManager.INSTANCE.getSyncronizedXML(ContentsManager
                            .getContentsXmlFilePath(getApplicationContext(), ContentsType.CONTENTS_BEST_SELLER_SIDE_MENU), "DataItem");
                    for (HashMap<String, String> hashMap : arrList) {
                        // Prefers the localized name keyed by SeqNo and falls back to the row's
                        // Title when that name is null or empty.
                        String name = getMultiLangName(hashMap.get("SeqNo"));
                        if (TextUtils.isEmpty(name)) {
                            name = hashMap.get("Title");
                        }
                        tempList.add(new BestSellerCategoryData(hashMap.get("SeqNo"), name, hashMap.get("IconImage"), hashMap.get("Action")));
                    }
                    return tempList;
                } catch (Exception e) {
                    // On any failure the rows parsed so far are still returned, so the menu may
                    // show a partial or empty list.
                    e.printStackTrace();
                }

                return tempList;
            }

            @Override
            protected void onPostExecute(ArrayList<BestSellerCategoryData> result) {
                // Clearing and then calling addAll keeps the same list object, which the menu
                // adapter holds, so notifyDataSetChanged in initLeftSlidingMenuAdapter picks up
                // the new rows.
                mBestSellerCategoryList.clear();
                mBestSellerCategoryList.addAll(result);
                initLeftSlidingMenuAdapter(); // LeftSlidingMenu
            }
        };
        mLocalXml.execute();
    }

    /**
     * Looks up the localized category name for a group number through the multi-language content;
     * an empty result makes the caller use the XML Title.
     */
    private String getMultiLangName(String grNumber) {
        return ContentsManager.INSTANCE.getMultiLangNameByCode(getApplicationContext(), ContentsMultiLangType.MULTI_LANG_BEST_SELLER_XPATH,
                grNumber);
    }

    /**
     * 왼쪽 슬라이드 메뉴 초기화
     */
    private void initLeftSlideMenu() {
        // 왼쪽 슬라이드 메뉴 Init
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated here but only attached when this activity is hosted by a CommonMainActivity;
        // otherwise the menu views exist but are never added to that host.
        mMenuView = inflater.inflate(R.layout.left_slide_menu, null, false);

        if (getParent() != null && getParent() instanceof CommonMainActivity) {
            CommonMainActivity mainActivity = (CommonMainActivity) this.getParent();
            mainActivity.addLeftSlideMenuView(mMenuView);
        }

        // 카테고리 선택 버튼
        mLeftSlidingMenuButton = (Button) mMenuView.findViewById(R.id.left_sliding_menu_button);
        mLeftSlidingMenuButton.setText(R.string.select_category);

        initLeftMenuList();
    }

    /**
     * 카테고리 선택 메뉴 리스트 초기화
     */
    private void initLeftMenuList() {
        // Category loading starts here, after the list view is found, because its onPostExecute
        // binds the adapter to mLeftMenuListView.
        mLeftMenuListView = (ListView) mMenuView.findViewById(R.id.listView);
        getCategoryListForBestSellers();
    }

    /**
     * Runs after each category load. The adapter is created once around mBestSellerCategoryList
     * and only notified afterwards; the item listener is set again each time, which simply
     * replaces it.
     */
    private void initLeftSlidingMenuAdapter() {
        if (null == mBestSellerCategoryMenuAdapter) {
            mBestSellerCategoryMenuAdapter = new BestSellerCategoryMenuListAdapter(this, R.layout.left_menu_todays_deal_row,
                    R.id.title_textview, mBestSellerCategoryList);
            mLeftMenuListView.setAdapter(mBestSellerCategoryMenuAdapter);
        } else {
            mBestSellerCategoryMenuAdapter.notifyDataSetChanged();
        }

        mLeftMenuListView.setOnItemClickListener(mOnItemClickListenerForBestSellers);

        // 현재 그룹의 카테고리를 선택 상태로 설정 (없으면 첫번째 카테고리)
        mSelectedPositionForBestSeller = 0;
        // Marks the row whose Action equals the shown group, or row 0 if none matches. Example:
        // currentGroupNO "2" with actions "0", "1", "2" gives position 2.
        for (int i = 0; i < mBestSellerCategoryList.size(); i++) {
            if (currentGroupNO.equals(mBestSellerCategoryList.get(i).getAction())) {
                mSelectedPositionForBestSeller = i;
                break;
            }
        }
        mBestSellerCategoryMenuAdapter.setSelectRow(mSelectedPositionForBestSeller);
        // Guards the get below, since with an empty category list position 0 would be out of
        // range.
        if (!mBestSellerCategoryList.isEmpty()) {
            mCategoryTextView.setText(mBestSellerCategoryList.get(mSelectedPositionForBestSeller).getTitle());
        }
    }

    /**
     * Starts hidden; refreshList makes it visible in ONELIST mode. Its clicks go to this
     * activity's onItemClick.
     */
    private void initListView() {
        listView = (ListView) mRootView.findViewById(R.id.list_listview);
        listView.setVisibility(View.GONE);
        // Keeps the list from scrolling itself to the bottom when items are added.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        listView.setFastScrollEnabled(true);
        listView.setOnItemClickListener(this);
        int buildVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
    }

    /**
     * GridView의 초기값을 지정한다.
     */
    private void initGridView() {
        // Starts hidden and is made visible by refreshList in TWOLIST mode, the default. It shares
        // onItemClick with the list, since both show wholeItemList by position.
        gridView = (GridView) mRootView.findViewById(R.id.list_gridview);
        gridView.setVisibility(View.GONE);
        gridView.setOnItemClickListener(this);
        int buildVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
    }

    /**
     * 부속화면(슬라이드) 형식의 초기값을 설정한다.
     */
    private void initSlideView() {
        // Looks up the slide-mode views and sets the pager listener. It runs in onCreate and again
        // when the outer pager returns to page 0, so it must stay safe to repeat.
        slideFrame = (FrameLayout) mRootView.findViewById(R.id.list_slide_frame);
        slideImagePager = (ViewPager) mRootView.findViewById(R.id.slide_image_pager);
        gdNameText = (TextView) mRootView.findViewById(R.id.gdname_textview);
        retailPriceText = (TextView) mRootView.findViewById(R.id.retailprice_textview);
        sellPriceText = (TextView) mRootView.findViewById(R.id.sellprice_textview);

        // 판매금액 취소선 넣기
        retailPriceText.setPaintFlags(retailPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        mSlideLeftImage = (ImageView) mRootView.findViewById(R.id.slide_left_image);
        mSlideRightImage = (ImageView) mRootView.findViewById(R.id.slide_right_image);

        // Each page change refreshes the name, prices and arrows for the new position.
        slideImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setSlideImageData(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 화면 상단 목록 관련 버튼들을 초기화시킨다.(카테고리, 오른쪽 상단 버튼)
     */
    private void initHeaderView() {

        mTitleTextView = (TextView) mRootView.findViewById(R.id.title_textview);
        mTitleTextView.setText(this.getResources().getString(R.string.tab_best_sellers));

        /* 제목 Title */
        mCategoryTextView = (TextView) mRootView.findViewById(R.id.category_title_text_view);

        mRightButton = (Button) mRootView.findViewById(R.id.right_button);

        mSlidingMenuButton = (Button) mRootView.findViewById(R.id.category_menu_button);

        mSlidingMenuButton.setTag("LeftSlideMenuButton");

        // 좌측 슬라이드 관련 layout
        mSlidingMenuButton.setVisibility(View.GONE);
        // Both header buttons stay hidden until a product load returns items, so the layout mode
        // cannot be switched before wholeItemList has content.
        mRightButton.setVisibility(View.GONE);

        mTouchDisableView = mRootView.findViewById(R.id.disable_view);

        mHeaderProgress = (ProgressBar) mRootView.findViewById(R.id.header_progress);
        mHeaderProgress.setVisibility(View.GONE);

        // Cycles the layout from TWOLIST to ONELIST to SLIDELIST and back to TWOLIST; the category
        // title is hidden only in slide mode. initByListMode then builds any missing adapter and
        // shows the matching view.
        mRightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sCurrentListMode == ONELIST) {
                    sCurrentListMode = SLIDELIST;
                    mCategoryTextView.setVisibility(View.GONE);

                } else if (sCurrentListMode == TWOLIST) {
                    sCurrentListMode = ONELIST;
                    mCategoryTextView.setVisibility(View.VISIBLE);
                } else if (sCurrentListMode == SLIDELIST) {
                    mCategoryTextView.setVisibility(View.VISIBLE);
                    sCurrentListMode = TWOLIST;
                }
                initByListMode(sCurrentListMode);
            }
        });
    }

    /**
     * 베스트 셀러 부속화면 리스트를 가져오는 부분.
     * 
     * @param groupNO
     *            - 그룹코드 번호
     * */
    private void getBestSellersGoodsList(final String groupNO) {
        // Loads one group's products off the UI thread and refills wholeItemList on the UI thread.
        // Each call runs its own task, and whichever task finishes replaces the list contents in
        // its onPostExecute.
        AsyncTask<Void, Void, ArrayList<BestSellersListAppData>> mLocalXml = new AsyncTask<Void, Void, ArrayList<BestSellersListAppData>>() {
            @Override
            protected void onPreExecute() {
                mLoadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            protected ArrayList<BestSellersListAppData> doInBackground(Void... arg0) {
                ArrayList<BestSellersListAppData> tempList = new ArrayList<BestSellersListAppData>();

                try {
                    // A groupNO missing from bestSellerGroupMap gives a null path here.
                    ArrayList<HashMap<String, String>> arrList = ContentsManager.INSTANCE.getSyncronizedXML(bestSellerGroupMap.get(groupNO),
                            "SytadorSearchAPIResult");
                    for (HashMap<String, String> hashMap : arrList) {

                        // Prices are normalized before the item is built. A missing or non-numeric
                        // field throws, which ends the loop and returns only the rows parsed
                        // before it.
                        BestSellersListAppData bsPrice = setDisplayPrice(Double.parseDouble(hashMap.get("RETAIL_PRICE")), // 판매가
                                Double.parseDouble(hashMap.get("SELL_PRICE")), // 할인가
                                Double.parseDouble(hashMap.get("DISCOUNT_PRICE"))); // 할인금액
                        // GOODS_AVG_POINT is turned into a star count from 0 to 5 here, and the
                        // item keeps the normalized retail and sell prices rather than the raw
                        // ones.
                        tempList.add(new BestSellersListAppData(hashMap.get("GD_NO"), hashMap.get("GD_NM"), bsPrice.getRetailPrice(), bsPrice
                                .getSellPrice(), Double.parseDouble(hashMap.get("DELIVERY_FEE")), hashMap.get("M_S_IMG_URL"),
                                hashMap.get("M2_S_IMG_URL"), hashMap.get("M3_S_IMG_URL"), hashMap.get("LINK_URL"), Integer.parseInt(hashMap
                                        .get("REVIEW_CNT")), setGoodsAvgPointToStarCount(Integer.parseInt(hashMap.get("GOODS_AVG_POINT"))),
                                Integer.parseInt(hashMap.get("SOLD_CNT"))));
                    }
                    return tempList;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return tempList;
            }

            @Override
            protected void onPostExecute(ArrayList<BestSellersListAppData> result) {

                // The list object itself is kept because every layout adapter was built on it;
                // replacing it with a new list would leave the adapters showing stale data.
                wholeItemList.clear();
                wholeItemList.addAll(result);
                GMKT_Log.d("getwholeItemList  complete : size  - " + wholeItemList.size());

                // Runs even for an empty result, so the current layout is shown with no items.
                initByListMode(sCurrentListMode);

                // Only a non-empty result hides the loading layout and reveals the header buttons.
                if (result.size() > 0) {
                    mLoadingLayout.setVisibility(View.GONE);
                    mSlidingMenuButton.setVisibility(View.VISIBLE);
                    mRightButton.setVisibility(View.VISIBLE);
                }
            }
        };
        mLocalXml.execute();
    }

    /**
     * GoodsAvgPoint 값으로 STAR Count를 해주는 메소드
     * 
     * @param goodsAvgPoint
     *            - GoodsAvgPoint 값
     * */
    private int setGoodsAvgPointToStarCount(int goodsAvgPoint) {
        // Buckets the point: 0 or less gives 0, 1 to 10 gives 1, 11 to 20 gives 2, 21 to 50 gives
        // 3, 51 to 99 gives 4, and above 99 gives 5. Example: 35 passes the 10 and 20 checks and
        // stops at 50, giving 3.
        int starCount = 0;

        // goodsAvgPoint 값을 0 ~ 5 사이의 별 개수로 변환한다.
        if (goodsAvgPoint <= 0) {
            starCount = 0;
        } else if (goodsAvgPoint <= 10) {
            starCount = 1;
        } else if (goodsAvgPoint <= 20) {
            starCount = 2;
        } else if (goodsAvgPoint <= 50) {
            starCount = 3;
        } else if (goodsAvgPoint <= 99) {
            starCount = 4;
        } else {
            starCount = 5;
        }

        return starCount;
    }

    /**
     * 베스트셀러 가격 정보 설정
     * 
     * @param retailPrice
     *            - 판매가
     * @param sellPrice
     *            - 할인가
     * @param discountPrice
     *            - 할인금액
     * */
    private BestSellersListAppData setDisplayPrice(double retailPrice, double sellPrice, double discountPrice) {
        // Returns only the two prices, wrapped in a BestSellersListAppData. A retail price of 0
        // means no struck-out price is shown later.
        double RetailPrice = 0d;
        double SellPrice = sellPrice;

        // 할인금액이 있으면 판매가(없으면 할인가)를 원가로 표시하고 할인금액을 뺀 값을 판매금액으로 표시한다.
        if (discountPrice > 0) {
            // With a discount, a zero retail price falls back to sellPrice. Example: retail 100,
            // sell 80, discount 10 gives retail 100 and sell 70; with retail 0 instead it gives
            // retail 80 and sell 70.
            if (retailPrice != 0d) {
                RetailPrice = retailPrice;
            } else {
                RetailPrice = sellPrice;
            }
            SellPrice -= discountPrice;
        } else {
            // Without a discount, the retail price is kept only if it is positive and above the
            // sell price. Example: retail 100, sell 80 gives 100 and 80; retail 80, sell 80 gives
            // 0 and 80.
            if (retailPrice > 0d && retailPrice > sellPrice) {
                RetailPrice = retailPrice;
                SellPrice = sellPrice;
            } else {
                SellPrice = sellPrice;
            }
        }

        // 할인가가 0보다 작으면 전부 0이다.
        if ((sellPrice - discountPrice) < 0d) {
            // The test uses the raw arguments, so if the discount exceeds the sell price both
            // prices are zeroed. Example: sell 5, discount 10 gives 0 and 0, which
            // setSlideImageData shows as sold out.
            RetailPrice = 0d;
            SellPrice = 0d;
        }

        return new BestSellersListAppData(RetailPrice, SellPrice);

    }

    /**
     * 각 시각화 모드에 따른 시각화를 적용시킨다.
     * 
     * @param listMode
     *            - 딜템 부속화면 ListView Type 값
     * */
    protected void initByListMode(int listMode) {
        GMKT_Log.d("contents_best_seller_goods_list initByListMode : " + listMode);
        if (listMode == ONELIST) {
            mRightButton.setBackgroundResource(R.drawable.list_right_slide_btn_selector);
            // The one- and two-column adapters are created on first use and then reused, since
            // they wrap wholeItemList directly.
            if (null == oneItemAdapter) {
                oneItemAdapter = new BestSellersListArrayAdapter(this, R.layout.best_seller_list_one_row, wholeItemList, 0);
                listView.setAdapter(oneItemAdapter);
            }
        } else if (listMode == TWOLIST) {
            GMKT_Log.d("contents_best_seller_goods_list initByListMode : TWOLIST");
            mRightButton.setBackgroundResource(R.drawable.list_right_one_btn_selector);
            if (null == twoItemAdapter) {
                GMKT_Log.d("contents_best_seller_goods_list initByListMode : TWOLIST twoItemAdapter setting");
                twoItemAdapter = new BestSellersListTwoArrayAdapter(this, R.layout.best_seller_list_two_item, wholeItemList);
                gridView.setAdapter(twoItemAdapter);
            }
        } else if (listMode == SLIDELIST) {
            mRightButton.setBackgroundResource(R.drawable.list_right_two_btn_selector);
            GMKT_Log.d("getwholeItemList  complete : slide type change  - " + wholeItemList.size());
            // The pager adapter is rebuilt on every switch into slide mode, and refreshList then
            // resets it to page 0.
            pagerAdapter = new BestSellersListSlidePagerAdapter(this, wholeItemList, 0);
            slideImagePager.setAdapter(pagerAdapter);
        }
        // Both callers pass sCurrentListMode, so the adapter that refreshList notifies was created
        // or kept just above.
        refreshList();
    }

    /**
     * 페이지 View 모드시 화면에 표시되는 내용을 현재 상품 정보로 적용시킨다.
     * 
     * @param position
     *            - 현재 페이지의 상품 포지션
     * */
    private void setSlideImageData(int position) {
        // Does nothing on an empty list. The position must lie within wholeItemList, as it does
        // when it comes from the pager or from refreshList's position 0.
        if (!wholeItemList.isEmpty()) {
            GMKT_Log.d("getwholeItemList  complete : slide set data - " + wholeItemList.get(position).getGdNm());
            gdNameText.setText(wholeItemList.get(position).getGdNm());

            // A retail price of 0 hides the struck-out line; a sell price of 0 shows the sold-out
            // text in place of a price.
            if (wholeItemList.get(position).getRetailPrice() > 0) {
                retailPriceText.setVisibility(View.VISIBLE);
                retailPriceText.setText(Utils.getCurrencyPrice(this, wholeItemList.get(position).getRetailPrice()));
            } else {
                retailPriceText.setVisibility(View.GONE);
                retailPriceText.setText("");
            }

            if (wholeItemList.get(position).getSellPrice() > 0) {
                sellPriceText.setText(Utils.getCurrencyPrice(this, wholeItemList.get(position).getSellPrice()));
            } else {
                sellPriceText.setText(getResources().getString(R.string.goods_sold_out));
            }

            // Position 0 sets only the left arrow to the grey drawable, and the last position sets
            // only the right one; positions in between give both arrows the other drawable set. A
            // one-item list takes the first branch.
            if (position == 0) {
                mSlideLeftImage.setImageResource(R.drawable.time_sale_left_gr_arrow);
            } else if ((position + 1) == wholeItemList.size()) {
                mSlideRightImage.setImageResource(R.drawable.time_sale_right_gr_arrow);
            } else {
                mSlideLeftImage.setImageResource(R.drawable.time_sale_left_bl_arrow);
                mSlideRightImage.setImageResource(R.drawable.time_sale_right_bl_arrow);
            }
        }
    }

    /**
     * 각 어댑터에 데이터를 동기화시킨다.
     */
    private void refreshList() {

        // Shows exactly one of the three views and notifies its adapter; the adapter for the
        // current mode must already exist.
        if (sCurrentListMode == ONELIST) {
            listView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            slideFrame.setVisibility(View.GONE);

            oneItemAdapter.notifyDataSetChanged();
        } else if (sCurrentListMode == TWOLIST) {
            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            slideFrame.setVisibility(View.GONE);

            twoItemAdapter.notifyDataSetChanged();
        } else if (sCurrentListMode == SLIDELIST) {
            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            slideFrame.setVisibility(View.VISIBLE);

            pagerAdapter.notifyDataSetChanged();
            // Slide mode always restarts at the first item without animation, and
            // setSlideImageData(0) fills the labels for that item.
            slideImagePager.setCurrentItem(0, false);
            GMKT_Log.d("getwholeItemList  complete : slide refresh list - " + wholeItemList.size());
            setSlideImageData(0);
        }

    }

    /**
     * Flips the expanded flag and shows the disable view over the content while the menu is
     * expanded.
     */
    @Override
    public void toggleLeftMenuExpandedState() {
        mIsLeftMenuExpanded = !mIsLeftMenuExpanded;
        if (mIsLeftMenuExpanded) {
            mTouchDisableView.setVisibility(View.VISIBLE);
        } else {
            mTouchDisableView.setVisibility(View.GONE);
        }
    }

    /**
     * Reports the flag kept by toggleLeftMenuExpandedState and setIsLeftMenuExpanded.
     */
    @Override
    public boolean isLeftMenuExpanded() {
        return mIsLeftMenuExpanded;
    }

    /**
     * Handles the view the same way as toggleLeftMenuExpandedState, but sets the flag to the given
     * value instead of flipping it.
     */
    @Override
    public void setIsLeftMenuExpanded(boolean flag) {
        mIsLeftMenuExpanded = flag;
        if (mIsLeftMenuExpanded) {
            mTouchDisableView.setVisibility(View.VISIBLE);
        } else {
            mTouchDisableView.setVisibility(View.GONE);
        }
    }

    /**
     * The slide menu animation callbacks need no action in this activity.
     */
    @Override
    public void onLeftSlideMenuShowStarted() {
    }

    @Override
    public void onLeftSlideMenuShowEnded() {
    }

    @Override
    public void onLeftSlideMenuHideStarted() {
    }

    @Override
    public void onLeftSlideMenuHideEnded() {
    }

    /**
     * "카테고리 선택" 버튼 클릭 이벤트. 좌측 SlideMenu를 엽니다.
     * 
     * @param sender
     */
    public void onCategoryMenuButtonClick(View sender) {
        // Works only when the activity is hosted in a CommonMainActivity; otherwise the tap does
        // nothing.
        if (getParent() != null && getParent() instanceof CommonMainActivity) {
            CommonMainActivity rootActivity = (CommonMainActivity) getParent();
            rootActivity.leftSlideMenu();
        }
    }

    /**
     * GridView, ListView의 Item Click Listener.
     * 
     * @param parent
     *            - AdapterView
     * @param view
     *            - 해당 View
     * @param position
     *            - 해당 뷰의 위치
     * @param id
     *            - 해당 뷰의 id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GMKT_Log.i("onItemClick : position - " + position);
        String webServerUrl = "http://" + ResourceUtils.getCurrentWebSiteURL(getApplicationContext());
        // The position indexes wholeItemList, which both the grid and the list display, and the
        // product's GdNo becomes the goodscode query value of the page opened in the inherited web
        // view.
        String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, wholeItemList.get(position).getGdNo());
        super.loadNextPageWebURL(openUrl, true);
    }

    /**
     * 카테고리 항목을 바꾸기 위한 함수.
     * 
     * @param groupNO
     *            - 그룹 코드 번호
     * @param title
     *            - 카테고리 타이틀
     * */
    public void changeGroup(String groupNO, String title) {
        GMKT_Log.i("changeGroup : position - " + groupNO + " , title : " + title + "courrent position : " + currentGroupNO);
        // A tap on the current group is ignored. Otherwise the list is cleared and every existing
        // adapter is notified, so no stale rows show while the new group loads.
        if (!groupNO.equals(currentGroupNO)) {
            currentGroupNO = groupNO;
            if (wholeItemList != null) {
                wholeItemList.clear();
                if (oneItemAdapter != null) oneItemAdapter.notifyDataSetChanged();
                if (twoItemAdapter != null) twoItemAdapter.notifyDataSetChanged();
                if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
            }
            mCategoryTextView.setText(title);
            getBestSellersGoodsList(groupNO);
        }
    }

    /**
     * 베스트셀러의 갱신이 있는 경우 새로고침으로 동기화를 시킨다.
     */
    public void refreshData() {

        // When the outer pager is away from page 0, the web view history is cleared with a blank
        // page and the pager scrolls back to the list.
        if (mPager.getCurrentItem() != 0) {
            // WebView 의 History 를 지우고 첫 페이지로 이동한다
            mCommonWebViewController.loadUrlWithClearHistory("about:blank");

            mPager.setCurrentItem(0, true);
        }
        String groupNO = currentGroupNO;
        // Unlike changeGroup, this reloads the current group even though the key is unchanged, and
        // it shows the loading layout at once.
        mLoadingLayout.setVisibility(View.VISIBLE);
        if (wholeItemList != null) {
            wholeItemList.clear();
            if (oneItemAdapter != null) oneItemAdapter.notifyDataSetChanged();
            if (twoItemAdapter != null) twoItemAdapter.notifyDataSetChanged();
            if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
        }
        getBestSellersGoodsList(groupNO);
    }

    /**
     * Marks the app as not running, then ends the process by API level: below FROYO it calls
     * restartPackage through the given context; otherwise it sends the task to the back, finishes
     * and kills its own process.
     */
    @Override
    public void requestKillProcess(Context context) {

        // 앱 실행 상태를 false로 저장한다
        ResourceUtils.setAppRunningState(getApplicationContext(), false);
        // build version 이 8 미만이면
        if (Integer.parseInt(android.os.Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
            ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            am.restartPackage(getPackageName());
        } else { // 8 이상이면
            moveTaskToBack(true);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            am.restartPackage(getPackageName());
        }
    }

    /**
     * Side-menu updates reload the categories. Product list updates reload silently if they
     * finished within 5000 ms of their start; later ones ask the user first, but only while the
     * outer pager shows page 0, and are dropped otherwise. Example: a start at t and a finish at
     * t+3000 reloads directly; a finish at t+8000 shows the dialog.
     */
    private void refreshContents(ContentsType updateContentsType) {
        GMKT_Log.i("onContentsDataUpdateComplete :  " + updateContentsType + " refreshContents");
        if (updateContentsType == ContentsType.CONTENTS_BEST_SELLER_SIDE_MENU) {
            getCategoryListForBestSellers();
        } else if (updateContentsType == ContentsType.CONTENTS_BEST_SELLER_GOOD_LIST) {

            long nowTime = System.currentTimeMillis();
            if (nowTime - mBestSellerContentsUpdateStartMills < 5000) {
                getBestSellersGoodsList(currentGroupNO);
            } else if (mPager.getCurrentItem() == 0) {
                // The dialog is built on the parent activity; OK reloads the current group and
                // Cancel only dismisses it.
                new AlertDialog.Builder(getParent()).setMessage(R.string.contents_update_complete_refresh_item_list_msg)
                        .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getBestSellersGoodsList(currentGroupNO);
                            }
                        }).setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        }
    }

    @Override
    public void onContentsDataCopyStart() {
    }

    @Override
    public void onContentsDataCopyComplete() {
    }

    @Override
    public void onContentsDataUpdateStart(ContentsType updateContentsType) {
        // Only product list updates are timed, for the 5000 ms check in refreshContents.
        if (updateContentsType == ContentsType.CONTENTS_BEST_SELLER_GOOD_LIST) {
            mBestSellerContentsUpdateStartMills = System.currentTimeMillis();
        }
    }

    @Override
    public void onContentsDataUpdateComplete(final ContentsType updateContentsType, final boolean updated) {
        GMKT_Log.i(updateContentsType.toString() + " / " + updated);

        // Nothing happens when the content did not change. The worker thread only posts back to
        // the UI thread, so refreshContents always touches views on the main thread.
        if (updated) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    BestSellersListAppActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            GMKT_Log.i("onContentsDataUpdateComplete :  " + updateContentsType);
                            refreshContents(updateContentsType);
                        }
                    });
                }
            }).start();
        }
    }
}
