/*
 * Builds a row of top-menu tabs from TopMenuData, maps each tab to a content Fragment, and reports
 * each selection through TabMenuClickListener. bindData must run before any selection or
 * getCurrentFragment call. It first picks a layout: fewer than five menus get a fixed row of
 * equal-width tabs, and five or more get a horizontal scroll view with arrow buttons. It then
 * builds the fragment map and the tab map, both keyed by action plus index. A tap or setTabIndex
 * restyles every tab, hands the mapped fragment to the listener and stores mCurrentIndex, which
 * getCurrentFragment and scrollTop read back.
 */
package net.sytador.common.shopping.curation.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.sytador.common.R;
import net.sytador.common.shopping.curation.ContentsControllable;
import net.sytador.common.shopping.curation.data.TopMenuData;
import net.sytador.common.shopping.curation.fragment.PostFragment;
import net.sytador.common.shopping.curation.fragment.TalkItemFragment;
import net.sytador.common.shopping.curation.fragment.ThemeFragment;
import net.sytador.common.shopping.curation.fragment.WebFragment;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageDataHelper;

public class CurationMenuView extends LinearLayout {

    private TabScrollView mScrollView;
    private LinearLayout mScrollLayout;
    private LinearLayout mNoneScrollLayout;
    /**
     * Points at mScrollLayout or mNoneScrollLayout, whichever initLayout chose, and is null until
     * bindData runs; tabs are added to it.
     */
    private LinearLayout mContentsLayout;
    private ImageView mLeftArrow;
    private ImageView mRightArrow;

    private TopMenuData mMenuData;
    /**
     * Both maps are keyed by getIndexKey(action, index). A menu with an empty action gets a tab
     * but no fragment entry, so a lookup for it returns null.
     */
    private Map<String, Fragment> mFragmentMap;
    private Map<String, TextView> mMenuViewMap;
    /**
     * Position in mMenuData of the selected tab; bindData resets it to 0.
     */
    private int mCurrentIndex = 0;

    public CurationMenuView(Context context) {
        super(context);
        init();
    }

    public CurationMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_layout_curation_menu, this);

        mScrollView = (TabScrollView) findViewById(R.id.scrollView);
        mScrollLayout = (LinearLayout) findViewById(R.id.contentsLayout);
        mNoneScrollLayout = (LinearLayout) findViewById(R.id.tabLayout);
        mLeftArrow = (ImageView) findViewById(R.id.leftArrow);
        mRightArrow = (ImageView) findViewById(R.id.rightArrow);

        // This red is also the unselected-tab colour in changeMenuViewState, so unselected tabs
        // blend into the bar.
        int clr = Color.parseColor("#ff4b53");
        mScrollView.setBackgroundColor(clr);
        mScrollLayout.setBackgroundColor(clr);
        mNoneScrollLayout.setBackgroundColor(clr);

        mScrollView.setScrollListener(new TabScrollView.OnScrollListener() {
            @Override
            public void onScroll(int currentPos, int prevPos, int oldState, int state) {
                // Scrollable range: content 900px wide in a 600px scroll view gives 300.
                int maxWidth = mContentsLayout.getWidth() - mScrollView.getWidth();
                int padding = 5;
                // A 5px tolerance. The left arrow hides within 5px of the start, and with the 300
                // range above the right arrow hides once currentPos passes 295.
                if (currentPos < padding) {
                    mLeftArrow.setVisibility(GONE);
                } else {
                    mLeftArrow.setVisibility(VISIBLE);
                }

                if (currentPos > maxWidth - padding) {
                    mRightArrow.setVisibility(GONE);
                } else {
                    mRightArrow.setVisibility(VISIBLE);
                }

            }
        });

        mLeftArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mScrollView.smoothScrollTo(0, 0);
            }
        });

        mRightArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContentsLayout stays null until bindData, so a tap before binding does nothing.
                if (mContentsLayout != null && mScrollView != null) {
                    int maxWidth = mContentsLayout.getWidth() - mScrollView.getWidth();
                    mScrollView.smoothScrollTo(maxWidth, 0);
                }
            }
        });

    }

    /**
     * Selects the menu at this position only when mMenuData.get returns one.
     */
    public void setTabIndex(int index) {
        TopMenuData.TopMenu menuData = mMenuData.get(index);
        if (menuData != null) {
            setTabIndex(menuData);
        }
    }

    /**
     * A null or empty action is ignored, and an action that matches no menu falls back to the
     * first tab.
     */
    public void setTabIndex(String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }

        TopMenuData.TopMenu topMenu = getMenu(action);
        if (topMenu != null) {
            setTabIndex(topMenu);
        } else {
            setTabIndex(0);
        }
    }

    private void setTabIndex(TopMenuData.TopMenu topMenu) {
        // The index is both the new mCurrentIndex and part of the map key, so it must match how
        // initContentsMenu built the keys.
        int index = mMenuData.indexOf(topMenu);
        String key = getIndexKey(topMenu.getAction(), index);

        changeMenuViewState(mMenuViewMap.get(key));
        // Unlike a tap, this path calls the listener directly, so setMenuClickListener must run
        // before selecting by index or action.
        menuClickListener.onClick(mFragmentMap.get(key));

        mCurrentIndex = index;
    }

    private TopMenuData.TopMenu getMenu(String action) {
        TopMenuData.TopMenu topMenu = null;
        // The loop does not stop at a match, so with duplicate actions the last matching menu
        // wins.
        for (TopMenuData.TopMenu menu : mMenuData) {
            if (menu.getAction().equals(action)) {
                topMenu = menu;
            }
        }
        return topMenu;
    }


    private TextView getMenuItemView(final TopMenuData.TopMenu menu) {
        final TextView itemView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(36));

        // Same threshold as initLayout. Below five menus each tab gets weight 1 and shares the row
        // equally; otherwise tabs keep their natural width plus 20dp side padding inside the
        // scroll view.
        if (mMenuData != null && mMenuData.size() < 5) {
            layoutParams.weight = 1;
        } else {
            int padding = AppUtils.dipToPx(getContext(), 20);
            itemView.setPadding(padding, 0, padding, 0);
        }
        itemView.setLayoutParams(layoutParams);

        itemView.setTextColor(Color.WHITE);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        itemView.setGravity(Gravity.CENTER);
        itemView.setLines(1);

        // The label comes from LanguageDataHelper, given the menu's sequence number and title.
        itemView.setText(LanguageDataHelper.getInstance().getContentsMultiLangRes("ShoppingCurationTopMenu", menu.getmSeqNo(), menu.getTitle()));

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing at all, not even the highlight change.
                if (menuClickListener != null) {
                    changeMenuViewState(itemView);
                    mCurrentIndex = mMenuData.indexOf(menu);
                    String key = getIndexKey(menu.getAction(), mMenuData.indexOf(menu));
                    menuClickListener.onClick(mFragmentMap.get(key));
                }
            }
        });

        return itemView;
    }

    private void changeMenuViewState(TextView clickItemView) {
        int selBg = Color.parseColor("#f6444b");
        int disBg = Color.parseColor("#ff4b53");

        // Walks every tab: the given view gets the darker red and bold text, and all others are
        // reset. Passing null or an unknown view therefore clears every highlight.
        Set<String> keys = mMenuViewMap.keySet();
        for (String key : keys) {
            TextView item = mMenuViewMap.get(key);
            if (item != clickItemView) {
                item.setBackgroundColor(disBg);
                item.setTypeface(Typeface.DEFAULT);
            } else {
                clickItemView.setBackgroundColor(selBg);
                clickItemView.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    private void initContentsMenu() {
        if (mMenuData == null) {
            return;
        }

        // Clears old tabs and recreates both maps, so binding again does not duplicate tabs or
        // keep stale fragments.
        mContentsLayout.removeAllViews();

        mFragmentMap = new HashMap<>();
        mMenuViewMap = new HashMap<>();

        if (mMenuData.size() > 0) {
            for (TopMenuData.TopMenu menu : mMenuData) {
                String action = menu.getAction();
                // The index in the key keeps menus with the same action apart.
                String IndexKey = getIndexKey(action, mMenuData.indexOf(menu));

                // Three fixed actions get native fragments, and any other non-empty action becomes
                // a WebFragment for that action. An empty action gets no fragment, so selecting
                // that tab hands null to the listener.
                if (!TextUtils.isEmpty(action)) {
                    if (action.equals("qoo10://shoppingtalk?tab=theme")) {
                        mFragmentMap.put(IndexKey, new ThemeFragment());
                    } else if (action.equals("qoo10://shoppingtalk?tab=post")) {
                        mFragmentMap.put(IndexKey, new PostFragment());
                    } else if (action.equals("qoo10://shoppingtalk?tab=item")) {
                        mFragmentMap.put(IndexKey, new TalkItemFragment());
                    } else {
                        mFragmentMap.put(IndexKey, WebFragment.create(action));
                    }
                }

                if (mContentsLayout != null) {
                    TextView itemView = getMenuItemView(menu);
                    mMenuViewMap.put(IndexKey, itemView);
                    mContentsLayout.addView(itemView);
                }
            }
        }
    }

    /**
     * For example, action "a" at index 2 gives "a?i=2".
     */
    private String getIndexKey(String action, int index) {
        return action + "?i=" + index;
    }


    private int dpToPx(int dp) {
        return AppUtils.dipToPx(getContext(), dp);
    }


    public interface TabMenuClickListener {
        void onClick(Fragment fragment);
    }


    /**
     * Only one listener is held; each setMenuClickListener call replaces it.
     */
    private TabMenuClickListener menuClickListener;

    public void setMenuClickListener(TabMenuClickListener listener) {
        menuClickListener = listener;
    }

    public void bindData(TopMenuData menuData) {
        mMenuData = menuData;
        // initLayout must run first, because it chooses the mContentsLayout that initContentsMenu
        // fills. No tab is selected here; the caller selects one through setTabIndex.
        mCurrentIndex = 0;

        initLayout();
        initContentsMenu();
    }

    private void initLayout() {
        // Null data takes the scrolling branch, and initContentsMenu then returns early without
        // adding tabs.
        if (mMenuData != null && mMenuData.size() < 5) {
            mContentsLayout = mNoneScrollLayout;
            mScrollView.setVisibility(GONE);
            mNoneScrollLayout.setVisibility(VISIBLE);
            mLeftArrow.setVisibility(GONE);
            mRightArrow.setVisibility(GONE);

        } else {
            mContentsLayout = mScrollLayout;
            mScrollView.setVisibility(VISIBLE);
            mNoneScrollLayout.setVisibility(GONE);
            // The scroll starts at its left end, so only the right arrow is shown until onScroll
            // updates both.
            mLeftArrow.setVisibility(GONE);
            mRightArrow.setVisibility(VISIBLE);
        }
    }

    /********************************************************************
     * 연관된 FragmentView scroll top
     ********************************************************************/
    public void scrollTop() {
        // Does nothing when the current fragment is missing or is not ContentsControllable.
        if (getCurrentFragment() != null) {
            getCurrentFragment().scrollTop();
        }
    }

    /********************************************************************
     * 현재 선택된 Menu와 연식된 FragmentView를 return 한다.
     ********************************************************************/
    public ContentsControllable getCurrentFragment() {
        TopMenuData.TopMenu topMenu = mMenuData.get(mCurrentIndex);
        // The key is rebuilt the same way initContentsMenu built it. A missing entry fails the
        // instanceof test and returns null.
        String key = getIndexKey(topMenu.getAction(), mMenuData.indexOf(topMenu));
        if (mFragmentMap.get(key) instanceof ContentsControllable) {
            return (ContentsControllable) mFragmentMap.get(key);
        } else {
            return null;
        }
    }
}
