/*
 * Binds a list of key-corner entries into a horizontally scrolling grid of icon slots, up to two
 * rows deep, inside a recycler view holder. bindData decides how many columns fit on screen and
 * sizes the eight fixed slots. setButtonList then gathers the slot views into parallel lists in
 * column order, inflating extra two-slot columns when there are more than eight entries.
 * setButtonData fills slot i from entry i, and setIndicator sizes the scroll navigation bar, whose
 * position the constructor's scroll listener updates through the shared scrollWidth field. Tapping
 * an icon or title opens that entry's action string.
 */
package net.sytador.common.shopping.main.holdersQB;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.main.data.MainKeyCornersData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.ScrollNavigationView;

public class TopMenuHolder extends MainBaseRecyclerViewAdapter<List<MainKeyCornersData>> implements View.OnClickListener {
    private List<MainKeyCornersData> menuList;
    private int menuListSize = 0;

    /**
     * Shows the loading drawable both while an icon loads and when it fails, so a slot never stays
     * blank.
     */
    private DisplayImageOptions mPlaceHolderOption = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
            .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.ic_loading)
            .showImageOnFail(R.drawable.ic_loading).build();

    /**
     * These four lists run in parallel: index i in each holds the icon, title, loading image and
     * new badge of the slot that shows menu entry i. setButtonData relies on every list being at
     * least menuListSize long.
     */
    private ArrayList<ImageView> buttonList = new ArrayList<>();
    private ArrayList<TextView> mTopTextList = new ArrayList<>();
    private ArrayList<ImageView> mLoadingTextList = new ArrayList<>();
    private ArrayList<ImageView> mNewBadgeList = new ArrayList<>();
    private ArrayList<RelativeLayout> mAddedItemLayoutList = new ArrayList<>();
    private ArrayList<RelativeLayout> mItemLayoutList = new ArrayList<>();

    private float pxDeviceWidth;
    private int dipOneItemWidth;
    /**
     * Number of item columns visible across the screen width. It is 4, or 4.5 when there are more
     * than eight entries, so half a column peeks out and hints that the row scrolls.
     */
    private float widthRatio;
    /**
     * Number of inflated two-slot columns added after the four fixed columns, computed in
     * setButtonList.
     */
    private int addedLineCount;

    private HorizontalScrollView mScrollView;
    private ScrollNavigationView mNavigationView;

    private LinearLayout mRootLayout;        //전체 레이아웃
    private LinearLayout mExpandLayout;      //확장영역 레이아웃 (2줄부터 해당 레이아웃에 addView)
    private LinearLayout mSecondLayout;      //확장시 추가표시, 축소상태 줄임표시

    public static final int MAX_PAGE_COUNT = 8; //기본키코너 최대 8개
    /**
     * Horizontal scroll distance that maps to 100% on the navigation bar. setIndicator sets it,
     * and the scroll listener raises it if the real offset goes further.
     */
    private float scrollWidth;

    public TopMenuHolder(View rootView) {
        super(rootView);

        // Slot containers are kept in id order here only so setLayoutParam can give all eight the
        // same size; the column-order mapping is built separately in setButtonList.
        mItemLayoutList.add(rootView.findViewById(R.id.top_button_layout0));
        mItemLayoutList.add(rootView.findViewById(R.id.top_button_layout1));
        mItemLayoutList.add(rootView.findViewById(R.id.top_button_layout2));
        mItemLayoutList.add(rootView.findViewById(R.id.top_button_layout3));

        mItemLayoutList.add(rootView.findViewById(R.id.top_button_layout4));
        mItemLayoutList.add(rootView.findViewById(R.id.top_button_layout5));
        mItemLayoutList.add(rootView.findViewById(R.id.top_button_layout6));
        mItemLayoutList.add(rootView.findViewById(R.id.top_button_layout7));

        mScrollView = rootView.findViewById(R.id.main_top_menu_view);
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            float currentScrollX = mScrollView.getScrollX();
            if (currentScrollX > 0) {
                // Growing scrollWidth to the largest offset seen keeps the rate at or below 100.
                // It also avoids dividing by zero when setIndicator has not yet set scrollWidth,
                // because the first positive offset becomes the divisor.
                if (currentScrollX > scrollWidth) {
                    scrollWidth = currentScrollX;
                }

                if (mNavigationView != null)
                    mNavigationView.setPositionRate((currentScrollX / scrollWidth) * 100f);
            } else {
                if (mNavigationView != null)
                    mNavigationView.setPositionRate(0);
            }
        });

        mRootLayout = rootView.findViewById(R.id.main_top_menu_root_layout);
        mExpandLayout = rootView.findViewById(R.id.main_top_menu_expand_layout);
        mSecondLayout = rootView.findViewById(R.id.second_layout);
        mNavigationView = rootView.findViewById(R.id.main_top_menu_navigation);
    }

    @Override
    public void bindData(List<MainKeyCornersData> requestItem) {
        menuList = requestItem;

        if (menuList != null) {
            menuListSize = menuList.size();
        } else {
            menuListSize = 0;
        }

        // 4개노출
        widthRatio = 4;

        // Example: 9 entries gives 4.5 columns, while 8 entries stays at 4, since eight fill the
        // four fixed two-row columns exactly.
        if (menuListSize > MAX_PAGE_COUNT) {
            // 4.5개 노출
            widthRatio = 4.5f;
        }

        // 초기세팅 (로딩 이전 상태, menu사이즈가 0일때)
        if (menuListSize == 0) {
            // Null and empty lists both come here; the slots show loading icons with no click
            // handling and no indicator.
            setLayoutParam();
            setButtonList();
            mNavigationView.setVisibility(View.GONE);
            return;
        }

        // Order matters: setLayoutParam sets dipOneItemWidth, which setAddedButtonList reads, and
        // setButtonList sets addedLineCount, which setIndicator reads.
        setLayoutParam();
        setButtonList();
        setButtonData();
        setIndicator();
    }

    private void setLayoutParam() {
        DisplayMetrics displaymetrics = getContext().getResources().getDisplayMetrics();
        pxDeviceWidth = displaymetrics.widthPixels;
        // Example: a 1080 px wide screen at density 3 is 360 dp; at ratio 4.5 each slot is 80 dp
        // wide, at ratio 4 it is 90 dp.
        dipOneItemWidth = (int) ((pxDeviceWidth / displaymetrics.density) / widthRatio);

        for (RelativeLayout relativeLayout : mItemLayoutList) {
            relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.dipToPx(getContext(), dipOneItemWidth), AppUtils.dipToPx(getContext(), 100f)));
        }
    }

    /**
     * 키코너 리스트 설정 (확장영역 추가)
     */
    private void setButtonList() {
        // Empty or null data and lists of more than four take the eight-slot path, so the loading
        // state also shows the second row. Lists of one to four use only slots 0 to 3 with the
        // second row hidden.
        if (menuList == null || menuListSize <= 0 || menuListSize > MAX_PAGE_COUNT / 2) {
            /* open상태일때 리스너 등록, 크기 설정 */
            mSecondLayout.setVisibility(View.VISIBLE);

            // Order 0,4,1,5,… fills column by column, alternating between the first-row id and the
            // second-row id of each fixed column, so entry 0 and entry 1 share the first column.
            buttonList.clear();
            buttonList.add(itemView.findViewById(R.id.top_button0));
            buttonList.add(itemView.findViewById(R.id.top_button4));
            buttonList.add(itemView.findViewById(R.id.top_button1));
            buttonList.add(itemView.findViewById(R.id.top_button5));
            buttonList.add(itemView.findViewById(R.id.top_button2));
            buttonList.add(itemView.findViewById(R.id.top_button6));
            buttonList.add(itemView.findViewById(R.id.top_button3));
            buttonList.add(itemView.findViewById(R.id.top_button7));

            mTopTextList.clear();
            mTopTextList.add(itemView.findViewById(R.id.top_text0));
            mTopTextList.add(itemView.findViewById(R.id.top_text4));
            mTopTextList.add(itemView.findViewById(R.id.top_text1));
            mTopTextList.add(itemView.findViewById(R.id.top_text5));
            mTopTextList.add(itemView.findViewById(R.id.top_text2));
            mTopTextList.add(itemView.findViewById(R.id.top_text6));
            mTopTextList.add(itemView.findViewById(R.id.top_text3));
            mTopTextList.add(itemView.findViewById(R.id.top_text7));

            mLoadingTextList.clear();
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text0));
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text4));
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text1));
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text5));
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text2));
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text6));
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text3));
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text7));

            mNewBadgeList.clear();
            mNewBadgeList.add(itemView.findViewById(R.id.top_new0));
            mNewBadgeList.add(itemView.findViewById(R.id.top_new4));
            mNewBadgeList.add(itemView.findViewById(R.id.top_new1));
            mNewBadgeList.add(itemView.findViewById(R.id.top_new5));
            mNewBadgeList.add(itemView.findViewById(R.id.top_new2));
            mNewBadgeList.add(itemView.findViewById(R.id.top_new6));
            mNewBadgeList.add(itemView.findViewById(R.id.top_new3));
            mNewBadgeList.add(itemView.findViewById(R.id.top_new7));

            if (menuListSize > MAX_PAGE_COUNT) {
                // Rounds up to whole two-slot columns. Example: 11 entries leaves 3 extra, 3 / 2 =
                // 1, remainder 1 adds one more, giving 2 columns.
                addedLineCount = (menuListSize - MAX_PAGE_COUNT) / 2;

                if ((menuListSize - MAX_PAGE_COUNT) % 2 != 0) {
                    addedLineCount++;
                }
            } else {
                addedLineCount = 0;
            }

            int second_child_count = mExpandLayout.getChildCount();
            //기본레이아웃 1 제외 (0번째 index)
            if (second_child_count > 1) {
                // Drops the columns inflated by an earlier bind so rebinding does not pile up
                // extra columns; index 0 is the fixed layout and stays.
                mExpandLayout.removeViews(1, second_child_count - 1);
            }

            if (addedLineCount > 0) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                for (int i = 0; i < addedLineCount; i++) {
                    //layout set
                    View addedItem = inflater.inflate(R.layout.view_main_top_menu_item_added, null);
                    // Must run after the fixed slots were added to the lists, so the new column's
                    // top and bottom slots take the next two indexes, 8 and 9 for the first added
                    // column.
                    setAddedButtonList(addedItem);
                    mExpandLayout.addView(addedItem);
                }

                mExpandLayout.requestLayout();
            }

        } else {
            /* 축소상태일때 리스너 등록 , 크기 설정*/
            mSecondLayout.setVisibility(View.GONE);

            buttonList.clear();
            buttonList.add(itemView.findViewById(R.id.top_button0));
            buttonList.add(itemView.findViewById(R.id.top_button1));
            buttonList.add(itemView.findViewById(R.id.top_button2));
            buttonList.add(itemView.findViewById(R.id.top_button3));

            mTopTextList.clear();
            mTopTextList.add(itemView.findViewById(R.id.top_text0));
            mTopTextList.add(itemView.findViewById(R.id.top_text1));
            mTopTextList.add(itemView.findViewById(R.id.top_text2));
            mTopTextList.add(itemView.findViewById(R.id.top_text3));

            mLoadingTextList.clear();
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text0));
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text1));
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text2));
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text3));

            mNewBadgeList.clear();
            mNewBadgeList.add(itemView.findViewById(R.id.top_new0));
            mNewBadgeList.add(itemView.findViewById(R.id.top_new1));
            mNewBadgeList.add(itemView.findViewById(R.id.top_new2));
            mNewBadgeList.add(itemView.findViewById(R.id.top_new3));

        }

        // With no data, icons show the loading drawable and ignore taps. Otherwise they stay
        // hidden until setButtonData shows the slots that have entries.
        for (ImageView button : buttonList) {
            if (menuListSize == 0) {
                button.setVisibility(View.VISIBLE);
                button.setImageResource(R.drawable.ic_loading);
                button.setOnClickListener(null);
            } else {
                button.setVisibility(View.GONE);
                button.setOnClickListener(this);
            }
        }

        for (TextView text : mTopTextList) {
            text.setVisibility(View.GONE);
            text.setOnClickListener(this);
        }

        // Loading images start visible in every slot; setButtonData hides them only for slots 0 to
        // menuListSize − 1.
        for (ImageView image : mLoadingTextList) {
            image.setVisibility(View.VISIBLE);
        }

        for (ImageView newIcon : mNewBadgeList) {
            newIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void setAddedButtonList(View addedItem) {
        // Holds only the current column's two containers, so clearing here does not affect columns
        // added earlier.
        mAddedItemLayoutList.clear();
        mAddedItemLayoutList.add(addedItem.findViewById(R.id.top_button_layout0));
        mAddedItemLayoutList.add(addedItem.findViewById(R.id.top_button_layout1));

        for (RelativeLayout relativeLayout : mAddedItemLayoutList) {
            relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.dipToPx(getContext(), dipOneItemWidth), AppUtils.dipToPx(getContext(), 100f)));
        }

        buttonList.add(addedItem.findViewById(R.id.top_button0));
        buttonList.add(addedItem.findViewById(R.id.top_button1));

        mTopTextList.add(addedItem.findViewById(R.id.top_text0));
        mTopTextList.add(addedItem.findViewById(R.id.top_text1));

        mLoadingTextList.add(addedItem.findViewById(R.id.top_loading_text0));
        mLoadingTextList.add(addedItem.findViewById(R.id.top_loading_text1));

        mNewBadgeList.add(addedItem.findViewById(R.id.top_new0));
        mNewBadgeList.add(addedItem.findViewById(R.id.top_new1));

    }

    public void setButtonData() {
        // Safe indexing rests on setButtonList: one to four entries get four slots, and more get 8
        // + 2 × addedLineCount slots, which is always at least menuListSize.
        for (int i = 0; i < menuListSize; i++) {
            ImageView button = buttonList.get(i);
            TextView text = mTopTextList.get(i);
            ImageView loadingText = mLoadingTextList.get(i);
            ImageView topNew = mNewBadgeList.get(i);

            loadingText.setVisibility(View.GONE);

            // An entry without an action leaves its slot INVISIBLE rather than GONE, so the grid
            // keeps its spacing.
            if (menuList.get(i).getAction() == null) {
                button.setVisibility(View.INVISIBLE);
                text.setVisibility(View.INVISIBLE);
                topNew.setVisibility(View.INVISIBLE);
            } else {
                MainKeyCornersData singleTableData = menuList.get(i);

                button.setVisibility(View.VISIBLE);
                text.setVisibility(View.VISIBLE);

                // The action stored as the tag is what onClick reads; the icon and title carry the
                // same tag, so either one opens the entry.
                button.setTag(singleTableData.getAction());
                text.setTag(singleTableData.getAction());

                text.setText(singleTableData.getTitle());

                // The badge shows only when both dates are present and the current time falls
                // within them, ends included. Otherwise it keeps the INVISIBLE state set in
                // setButtonList.
                if (!TextUtils.isEmpty(singleTableData.getNewBadgeStartDate()) && !TextUtils.isEmpty(singleTableData.getNewBadgeEndDate())) {
                    long openTime = QDateUtil.getMSTime(singleTableData.getNewBadgeStartDate());
                    long closeTime = QDateUtil.getMSTime(singleTableData.getNewBadgeEndDate());
                    long current = System.currentTimeMillis();
                    if (openTime <= current && closeTime >= current) {
                        topNew.setVisibility(View.VISIBLE);
                    }
                }

                Qoo10ImageLoader.getInstance().displayImage(singleTableData.getIconImage(), button, mPlaceHolderOption);
            }
        }
    }

    private void setIndicator() {
        if (menuListSize > MAX_PAGE_COUNT) {
            // Width in pixels of one column, matching the slot width set in setLayoutParam.
            float pageWidth = pxDeviceWidth / widthRatio;
            // Content spans 4 + addedLineCount columns and 4.5 are visible, so the overflow is
            // (addedLineCount − 0.5) columns. Example: 1080 px at ratio 4.5 gives 240 px per
            // column, and 2 added columns give 480 − 120 = 360 px.
            scrollWidth = (pageWidth * addedLineCount) - (pageWidth / 2.0f);

            // Clamped to the range 3 to 9. Example: 2 added columns give 6 / 4.5 ≈ 1.33, raised to
            // 3; 12 give 36 / 4.5 = 8, which is kept.
            float fillRatio = (float) (addedLineCount * 3) / widthRatio;

            float _fillRatio = fillRatio;
            if (fillRatio < 3)
                _fillRatio = 3;
            else if (fillRatio > 9)
                _fillRatio = 9;

            mNavigationView.setVisibility(View.VISIBLE);
            mNavigationView.setScaleValue(12, 37);
            mNavigationView.setContentsSize((int) scrollWidth, (int) pxDeviceWidth);
            mNavigationView.setBgLengthByHandle(true, _fillRatio);
            // Starts the bar at the left on every bind, since a rebind may change the layout under
            // an earlier scroll position.
            mNavigationView.setPositionRate(0F);

            mScrollView.fullScroll(View.FOCUS_UP);
        } else {
            mNavigationView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only String tags count as actions; slots that setButtonData never tagged, such as
        // loading slots, ignore taps.
        if (v.getTag() == null || !(v.getTag() instanceof String))
            return;

        String linkUrl = (String) v.getTag();
        startShoppingWebActivity(v.getContext(), linkUrl);
    }
}
