/*
 * Binds a list of MainKeyCornersData to a horizontally scrolling grid of icon slots, each with a
 * button, title, loading image and new badge. bindData first sizes the slots from the screen
 * width, then setButtonList chooses which slot views are used and inflates extra two-slot columns
 * for items past the eighth. setButtonData then fills those slots with title, icon, action tag and
 * a time-boxed badge, and setIndicator sets up the scroll indicator. Four parallel lists share one
 * index per slot, and setButtonList must rebuild them before setButtonData reads them. A tap on a
 * filled slot's button or title opens the action stored in its tag.
 */
package net.sytador.common.shopping.main.holders;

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

/**
 * The holder is the click listener for every slot button and title, so onClick only has to read
 * the tag of whichever view was tapped.
 */
public class TopMenuHolder extends MainBaseRecyclerViewAdapter<List<MainKeyCornersData>> implements View.OnClickListener {
    /**
     * Number of fixed slots found in the item view; it also decides when extra columns are
     * inflated and when 4.5 item widths fit the screen instead of 4.
     */
    public static final int MAX_PAGE_COUNT = 8;

    private List<MainKeyCornersData> menuList;
    private int menuListSize = 0;
    /**
     * How many item widths fit across the screen: 4.5 with more than eight items, else 4; both the
     * slot width and the indicator math divide by it.
     */
    private float widthRatio;
    private float pxDeviceWidth;

    /**
     * Estimated maximum horizontal scroll offset in pixels, used as the 100% point of the
     * indicator; the scroll listener raises it if the real offset goes further.
     */
    private float scrollWidth;
    /**
     * Count of two-slot columns inflated into mExpandLayout for items beyond the eighth.
     */
    private int addedLineCount;

    /**
     * Icon options: ic_loading shows while loading and on failure, and the view is reset first so
     * a recycled slot drops its previous icon.
     */
    private DisplayImageOptions mPlaceHolderOption = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.ic_loading)
            .showImageOnFail(R.drawable.ic_loading)
            .build();
    /**
     * Parallel lists: index i in buttonList, mTopTextList, mLoadingTextList and mNewBadgeList all
     * belong to the same slot, which shows menu item i.
     */
    private ArrayList<ImageView> buttonList = new ArrayList<>();
    private ArrayList<TextView> mTopTextList = new ArrayList<>();
    private ArrayList<ImageView> mLoadingTextList = new ArrayList<>();
    private ArrayList<ImageView> mNewBadgeList = new ArrayList<>();
    /**
     * Scratch list holding only the two slot containers of the column currently being inflated.
     */
    private ArrayList<RelativeLayout> mAddedItemLayoutList = new ArrayList<>();
    private ArrayList<RelativeLayout> mItemLayoutList = new ArrayList<>();

    private HorizontalScrollView mScrollView;
    private LinearLayout mRootLayout;
    private LinearLayout mExpandLayout;
    private LinearLayout mSecondLayout;
    private ScrollNavigationView mNavigationView;
    /**
     * Slot width in dp, truncated to an int before dipToPx converts it.
     */
    private int dipOneItemWidth;

    public TopMenuHolder(View view) {
        super(view);
        // The eight fixed slot containers, resized by setLayoutParam on each bind.
        mItemLayoutList.add(view.findViewById(R.id.top_button_layout0));
        mItemLayoutList.add(view.findViewById(R.id.top_button_layout1));
        mItemLayoutList.add(view.findViewById(R.id.top_button_layout2));
        mItemLayoutList.add(view.findViewById(R.id.top_button_layout3));
        mItemLayoutList.add(view.findViewById(R.id.top_button_layout4));
        mItemLayoutList.add(view.findViewById(R.id.top_button_layout5));
        mItemLayoutList.add(view.findViewById(R.id.top_button_layout6));
        mItemLayoutList.add(view.findViewById(R.id.top_button_layout7));
        mScrollView = view.findViewById(R.id.main_top_menu_view);
        // Registered on the view tree observer, so it fires for scrolls anywhere in the tree but
        // reads only this scroll view's offset; mNavigationView is null-checked because it is
        // looked up after this listener is added.
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            float x = mScrollView.getScrollX();
            if (x > 0) {
                // Raising scrollWidth to the largest offset seen keeps the rate at most 100 and
                // avoids dividing by zero while scrollWidth is still 0.
                if (x > scrollWidth) {
                    scrollWidth = x;
                }
                if (mNavigationView != null)
                    mNavigationView.setPositionRate((x / scrollWidth) * 100f);
            } else {
                if (mNavigationView != null)
                    mNavigationView.setPositionRate(0f);
            }
        });
        mRootLayout = view.findViewById(R.id.main_top_menu_root_layout);
        mExpandLayout = view.findViewById(R.id.main_top_menu_expand_layout);
        mSecondLayout = view.findViewById(R.id.second_layout);
        mNavigationView = view.findViewById(R.id.main_top_menu_navigation);
    }

    @Override
    public void bindData(List<MainKeyCornersData> data) {
        menuList = data;
        // Null data is treated as an empty list.
        menuListSize = menuList != null ? menuList.size() : 0;
        widthRatio = menuListSize > MAX_PAGE_COUNT ? (float) 4.5 : 4;
        // setLayoutParam must run before setButtonList, because the added columns read
        // dipOneItemWidth. Empty data still sets up the eight slots so their loading placeholders
        // show, but skips setButtonData and setIndicator.
        if (menuListSize != 0) {
            setLayoutParam();
            setButtonList();
            setButtonData();
            setIndicator();
        } else {
            setLayoutParam();
            setButtonList();
            mNavigationView.setVisibility(View.GONE);
        }
    }

    private void setLayoutParam() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        pxDeviceWidth = dm.widthPixels;
        // Example: a 1080 px screen at density 3 is 360 dp; with ratio 4.5 each slot is 80 dp
        // wide, with 4 it is 90 dp; height is always 100 dp.
        float dpDeviceWidth = pxDeviceWidth / dm.density;
        dipOneItemWidth = (int) (dpDeviceWidth / widthRatio);
        for (RelativeLayout aMItemLayoutList : mItemLayoutList) {
            RelativeLayout layout = aMItemLayoutList;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dipToPx(getContext(), dipOneItemWidth), AppUtils.dipToPx(getContext(), 100f));
            layout.setLayoutParams(params);
        }
    }

    private void setButtonList() {
        // Null, empty or more than four items use all eight fixed slots with the second layout
        // shown; one to four items use only slots 0 to 3.
        if (menuList == null || menuListSize <= 0 || menuListSize > MAX_PAGE_COUNT / 2) {
            mSecondLayout.setVisibility(View.VISIBLE);

            // Slots are listed as 0,4,1,5,2,6,3,7, so consecutive items alternate between slot n
            // and slot n+4 and fill pair by pair, the same way the added two-slot columns do.
            buttonList.clear();
            buttonList.add((ImageView) itemView.findViewById(R.id.top_button0));
            buttonList.add((ImageView) itemView.findViewById(R.id.top_button4));
            buttonList.add((ImageView) itemView.findViewById(R.id.top_button1));
            buttonList.add((ImageView) itemView.findViewById(R.id.top_button5));
            buttonList.add((ImageView) itemView.findViewById(R.id.top_button2));
            buttonList.add((ImageView) itemView.findViewById(R.id.top_button6));
            buttonList.add((ImageView) itemView.findViewById(R.id.top_button3));
            buttonList.add((ImageView) itemView.findViewById(R.id.top_button7));

            mTopTextList.clear();
            mTopTextList.add((TextView) itemView.findViewById(R.id.top_text0));
            mTopTextList.add((TextView) itemView.findViewById(R.id.top_text4));
            mTopTextList.add((TextView) itemView.findViewById(R.id.top_text1));
            mTopTextList.add((TextView) itemView.findViewById(R.id.top_text5));
            mTopTextList.add((TextView) itemView.findViewById(R.id.top_text2));
            mTopTextList.add((TextView) itemView.findViewById(R.id.top_text6));
            mTopTextList.add((TextView) itemView.findViewById(R.id.top_text3));
            mTopTextList.add((TextView) itemView.findViewById(R.id.top_text7));

            mLoadingTextList.clear();
            mLoadingTextList.add((ImageView) itemView.findViewById(R.id.top_loading_text0));
            mLoadingTextList.add((ImageView) itemView.findViewById(R.id.top_loading_text4));
            mLoadingTextList.add((ImageView) itemView.findViewById(R.id.top_loading_text1));
            mLoadingTextList.add((ImageView) itemView.findViewById(R.id.top_loading_text5));
            mLoadingTextList.add((ImageView) itemView.findViewById(R.id.top_loading_text2));
            mLoadingTextList.add((ImageView) itemView.findViewById(R.id.top_loading_text6));
            mLoadingTextList.add((ImageView) itemView.findViewById(R.id.top_loading_text3));
            mLoadingTextList.add((ImageView) itemView.findViewById(R.id.top_loading_text7));


            mNewBadgeList.clear();
            mNewBadgeList.add((ImageView) itemView.findViewById(R.id.top_new0));
            mNewBadgeList.add((ImageView) itemView.findViewById(R.id.top_new4));
            mNewBadgeList.add((ImageView) itemView.findViewById(R.id.top_new1));
            mNewBadgeList.add((ImageView) itemView.findViewById(R.id.top_new5));
            mNewBadgeList.add((ImageView) itemView.findViewById(R.id.top_new2));
            mNewBadgeList.add((ImageView) itemView.findViewById(R.id.top_new6));
            mNewBadgeList.add((ImageView) itemView.findViewById(R.id.top_new3));
            mNewBadgeList.add((ImageView) itemView.findViewById(R.id.top_new7));


            // each added line holds two items; round up for an odd remainder
            if (menuListSize > MAX_PAGE_COUNT) {
                // Example: 11 items leave 3 extra; 3/2 is 1, plus 1 for the remainder, giving 2
                // columns and 12 slots, of which the twelfth stays hidden.
                addedLineCount = (menuListSize - MAX_PAGE_COUNT) / 2;
                if ((menuListSize - MAX_PAGE_COUNT) % 2 != 0) {
                    addedLineCount += 1;
                }
            } else {
                addedLineCount = 0;
            }
            final int changeLineCount = addedLineCount;

            // Removes columns inflated by an earlier bind, keeping only the first child, so
            // rebinding a recycled holder does not stack extra columns.
            int currCount = mExpandLayout.getChildCount();
            if (currCount > 1) {
                int removeCount = currCount - 1;
                mExpandLayout.removeViews(1, removeCount);
            }
            if (changeLineCount > 0) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (int i = 0; i < addedLineCount; i++) {
                    // Inflated without a parent; setAddedButtonList gives the slot containers
                    // explicit LayoutParams and appends this column's two slots to the parallel
                    // lists.
                    View view = inflater.inflate(R.layout.view_main_top_menu_item_added, null);
                    setAddedButtonList(view);
                    mExpandLayout.addView(view);
                }
                mExpandLayout.requestLayout();
            }
        } else {
            // With one to four items the second layout is hidden and the lists hold four slots in
            // plain order.
            mSecondLayout.setVisibility(View.GONE);

            buttonList.clear();
            buttonList.add((ImageView) itemView.findViewById(R.id.top_button0));
            buttonList.add((ImageView) itemView.findViewById(R.id.top_button1));
            buttonList.add((ImageView) itemView.findViewById(R.id.top_button2));
            buttonList.add((ImageView) itemView.findViewById(R.id.top_button3));

            mTopTextList.clear();
            mTopTextList.add((TextView) itemView.findViewById(R.id.top_text0));
            mTopTextList.add((TextView) itemView.findViewById(R.id.top_text1));
            mTopTextList.add((TextView) itemView.findViewById(R.id.top_text2));
            mTopTextList.add((TextView) itemView.findViewById(R.id.top_text3));

            mLoadingTextList.clear();
            mLoadingTextList.add((ImageView) itemView.findViewById(R.id.top_loading_text0));
            mLoadingTextList.add((ImageView) itemView.findViewById(R.id.top_loading_text1));
            mLoadingTextList.add((ImageView) itemView.findViewById(R.id.top_loading_text2));
            mLoadingTextList.add((ImageView) itemView.findViewById(R.id.top_loading_text3));

            mNewBadgeList.clear();
            mNewBadgeList.add((ImageView) itemView.findViewById(R.id.top_new0));
            mNewBadgeList.add((ImageView) itemView.findViewById(R.id.top_new1));
            mNewBadgeList.add((ImageView) itemView.findViewById(R.id.top_new2));
            mNewBadgeList.add((ImageView) itemView.findViewById(R.id.top_new3));
        }

        // With no data every listed button shows the loading drawable and ignores taps; otherwise
        // buttons start GONE and only setButtonData reveals used slots, so surplus slots stay
        // hidden.
        for (ImageView aButtonList : buttonList) {
            if (menuListSize == 0) {
                ImageView button = aButtonList;
                button.setVisibility(View.VISIBLE);
                button.setImageResource(R.drawable.ic_loading);
                button.setOnClickListener(null);
            } else {
                ImageView button = aButtonList;
                button.setVisibility(View.GONE);
                button.setOnClickListener(this);
            }
        }
        for (TextView aMTopTextList : mTopTextList) {
            TextView title = aMTopTextList;
            title.setVisibility(View.GONE);
            title.setOnClickListener(this);
        }
        // Loading images stay visible until setButtonData hides them, which never happens for
        // empty data.
        for (ImageView aMLoadingTextList : mLoadingTextList) {
            ImageView loadingText = aMLoadingTextList;
            loadingText.setVisibility(View.VISIBLE);
        }

        // Badges are reset to INVISIBLE so one shown in a previous bind does not carry over.
        for (ImageView aMNewBadgeList : mNewBadgeList) {
            ImageView newBadge = aMNewBadgeList;
            newBadge.setVisibility(View.INVISIBLE);
        }
    }

    private void setAddedButtonList(View itemView) {
        // Cleared on each call, so it holds only this column's containers.
        mAddedItemLayoutList.clear();
        mAddedItemLayoutList.add((RelativeLayout) itemView.findViewById(R.id.top_button_layout0));
        mAddedItemLayoutList.add((RelativeLayout) itemView.findViewById(R.id.top_button_layout1));

        for (RelativeLayout aMAddedItemLayoutList : mAddedItemLayoutList) {
            RelativeLayout layout = aMAddedItemLayoutList;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dipToPx(getContext(), dipOneItemWidth), AppUtils.dipToPx(getContext(), 100f));
            layout.setLayoutParams(params);
        }

        // Appended after the eight fixed slots, so the k-th added column (from 0) supplies indexes
        // 8+2k and 9+2k.
        buttonList.add((ImageView) itemView.findViewById(R.id.top_button0));
        buttonList.add((ImageView) itemView.findViewById(R.id.top_button1));

        mTopTextList.add((TextView) itemView.findViewById(R.id.top_text0));
        mTopTextList.add((TextView) itemView.findViewById(R.id.top_text1));

        mLoadingTextList.add((ImageView) itemView.findViewById(R.id.top_loading_text0));
        mLoadingTextList.add((ImageView) itemView.findViewById(R.id.top_loading_text1));

        mNewBadgeList.add((ImageView) itemView.findViewById(R.id.top_new0));
        mNewBadgeList.add((ImageView) itemView.findViewById(R.id.top_new1));
    }

    /**
     * Requires setButtonList to have built at least menuListSize slots: 4 for up to four items, 8
     * for five to eight, and 8 plus two per added column above that, so every get(i) stays in
     * range.
     */
    public void setButtonData() {
        // All loading images are hidden, including those of slots left unused.
        for (ImageView aMLoadingTextList : mLoadingTextList) {
            aMLoadingTextList.setVisibility(View.GONE);
        }

        for (int i = 0; i < menuListSize; i++) {
            ImageView button = buttonList.get(i);
            TextView title = mTopTextList.get(i);
            ImageView newBadge = mNewBadgeList.get(i);
            // An item without an action keeps its slot INVISIBLE: it takes up space but shows
            // nothing and receives no taps.
            if (menuList.get(i).getAction() == null) {
                button.setVisibility(View.INVISIBLE);
                title.setVisibility(View.INVISIBLE);
                newBadge.setVisibility(View.INVISIBLE);
            } else {
                MainKeyCornersData data = menuList.get(i);

                button.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                // Button and title carry the same action tag, so a tap on either opens the same
                // link in onClick.
                button.setTag(data.getAction());
                title.setTag(data.getAction());
                title.setText(data.getTitle());

                // The badge turns visible only when both dates are present and the current time
                // lies between start and end, inclusive at both ends.
                if (!TextUtils.isEmpty(data.getNewBadgeStartDate()) && !TextUtils.isEmpty(data.getNewBadgeEndDate())) {
                    long newStartTime = QDateUtil.getMSTime(data.getNewBadgeStartDate());
                    long newEndTime = QDateUtil.getMSTime(data.getNewBadgeEndDate());
                    long now = System.currentTimeMillis();

                    if (newStartTime <= now && newEndTime >= now) {
                        newBadge.setVisibility(View.VISIBLE);
                    }
                }

                Qoo10ImageLoader.getInstance().displayImage(data.getIconImage(), button, mPlaceHolderOption);
            }
        }
    }

    private void setIndicator() {
        if (menuListSize > MAX_PAGE_COUNT) {
            // handleLength is one slot width in pixels. Example: 1080 px at ratio 4.5 gives 240;
            // with 2 added columns scrollWidth is 2*240 - 120 = 360, the width of 6 columns (1440)
            // minus the 4.5 visible (1080).
            final float handleLength = pxDeviceWidth / widthRatio;
            scrollWidth = addedLineCount * handleLength - handleLength / 2.0f;
            // Grows with the number of added columns and is clamped to 3..9; 2 columns give 6/4.5
            // = 1.33, raised to 3.
            float sizeRatio = (3 * addedLineCount) / widthRatio;
            if (sizeRatio < 3) sizeRatio = 3;
            else if (sizeRatio > 9) sizeRatio = 9;

            mNavigationView.setVisibility(View.VISIBLE);
            mNavigationView.setScaleValue(12, 37);
            mNavigationView.setContentsSize((int) scrollWidth, (int) pxDeviceWidth);
            mNavigationView.setBgLengthByHandle(true, sizeRatio);
            mNavigationView.setPositionRate(0);

            // HorizontalScrollView.fullScroll treats any direction other than FOCUS_RIGHT as a
            // scroll to the left edge, so each bind resets the strip to its start.
            mScrollView.fullScroll(HorizontalScrollView.FOCUS_UP);
        } else {
            mNavigationView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only String tags, set from an item's action in setButtonData, start the web activity;
        // views with any other tag do nothing.
        if (view.getTag() != null && view.getTag() instanceof String) {
            String link = (String) view.getTag();

            startShoppingWebActivity(view.getContext(), link);
        }
    }
}
