/*
 * Builds a horizontally scrolling row of shipping-nation tabs for search results and keeps one tab
 * marked as selected. bindData clears the row and picks a minimum tab width. It then adds one tab
 * per result with a positive count through addTabInfo, or a single all-items tab when there are no
 * results. Next it calls changeCurrentTabState to highlight the bound nation and visibleArrow to
 * set the edge gradients. addTabInfo adds each tab's measured width to addTabWidth, which
 * visibleArrow compares with the screen width; tapping a tab reports its code to the listener and
 * re-highlights locally.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.NationHashMap;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;

public class GlobalTabHolder extends ViewHolder {
    /**
     * Category code of the tab built when there are no results; addTabInfo skips the nation-name
     * lookup for this code.
     */
    private static final String ALL_ITEMS = "ALL_ITEMS";
    /**
     * Stands in on both sides of the selection match when the bound nation code or a tab tag is
     * empty, so an empty code selects an untagged or empty-tagged tab.
     */
    private static final String ALL = "All";

    /**
     * Minimum tab width in dp, converted to pixels only when three or more results are bound.
     */
    private int DEFAULT_TAB_WIDTH = 80;

    private HorizontalScrollView scrollView;
    private LinearLayout tabLayout;

    private SearchListener mListener;
    /**
     * Minimum width in pixels given to every tab; changeCurrentTabState also uses it as the
     * spacing of tabs when it computes the scroll target.
     */
    private int mTabWidth;
    /**
     * Sum of the measured widths of the tabs added so far; bindData resets it to 0 before adding
     * tabs from a non-empty list.
     */
    private int addTabWidth = 0;

    private ImageView leftImage;
    private ImageView rightImage;

    private NationHashMap nationMap;

    public static GlobalTabHolder newInstance(ViewGroup parent, int viewType, SearchListener listener) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_tab_global, parent, false);
        v.setTag(viewType);
        return new GlobalTabHolder(v, listener);
    }

    private GlobalTabHolder(View itemView, SearchListener listener) {
        super(itemView);

        this.mListener = listener;

        scrollView = (HorizontalScrollView) itemView.findViewById(R.id.tab_scroll_layout);
        tabLayout = (LinearLayout) itemView.findViewById(R.id.tab_inner_layout);

        leftImage = (ImageView) itemView.findViewById(com.m18.mobile.android.R.id.gradation_left);
        rightImage = (ImageView) itemView.findViewById(com.m18.mobile.android.R.id.gradation_right);

        // Updates the edge gradients from the scroll offset on each touch. The left one hides
        // within 70 px of the start, and the right one hides within 60 px of the end. For example,
        // with a 1200 px row in a 720 px view the maximum offset is 480, so the right gradient
        // hides once scrollX passes 420. Returning false lets the scroll view still handle the
        // touch.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int scrollX = scrollView.getScrollX();
                int tabMaxWidth = tabLayout.getWidth();
                int scrollMaxWidth = scrollView.getWidth();
                if (scrollX < 70) {
                    leftImage.setVisibility(View.GONE);
                } else {
                    leftImage.setVisibility(View.VISIBLE);
                }
                if (scrollX > tabMaxWidth - scrollMaxWidth - 60) {
                    rightImage.setVisibility(View.GONE);
                } else {
                    rightImage.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        nationMap = NationHashMap.getInstance();
    }

    public void bindData(List<CategorySearchResult> tabList, String nationCode, int totalCount) {
        tabLayout.removeAllViews();

        // Set to false only when the list has one or two entries; in that case visibleArrow hides
        // both gradients.
        boolean isDoubleTab = true;
        //1. result search
        if (tabList != null && tabList.size() > 0) {
            if (tabList.size() > 2) {
                //세개이상인경우
                mTabWidth = AppUtils.dipToPx(itemView.getContext(), DEFAULT_TAB_WIDTH);
            } else {
                //2개 이하인 경우
                mTabWidth = itemView.getContext().getResources().getDisplayMetrics().widthPixels / 2;
                isDoubleTab = false;
            }
            addTabWidth = 0;
            // Both gradients are shown first; visibleArrow at the end of bindData decides their
            // final state.
            leftImage.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.VISIBLE);

            for (CategorySearchResult categoryResultForServiceNation : tabList) {
                if (categoryResultForServiceNation == null) {
                    continue;
                }

                // Results that are null or have a count of zero or less get no tab.
                if (categoryResultForServiceNation.getResultCount() <= 0) {
                    continue;
                }

                addTabInfo(categoryResultForServiceNation);
            }
        } else {
            //결과가 없으면 전체 탭 하나만 추가
            CategorySearchResult categoryResultForServiceNation = new CategorySearchResult();
            categoryResultForServiceNation.setCategoryCode(ALL_ITEMS);
            categoryResultForServiceNation.setCategoryName(itemView.getContext().getString(R.string.search_all_items));
            // The all-items tab shows the caller's totalCount.
            categoryResultForServiceNation.setResultCount(totalCount);
            addTabInfo(categoryResultForServiceNation);
        }
        // Runs after all tabs are added, because selection walks the row's children.
        changeCurrentTabState(nationCode);
        visibleArrow(isDoubleTab);
    }

    /**
     * Shows gradients only when the combined tab width exceeds the screen width and three or more
     * results were bound; otherwise both are hidden. The right gradient keeps its current state
     * while the row or the scroll view still has width 0, because the end offset cannot be
     * computed before layout.
     */
    private void visibleArrow(boolean isMoreTwo) {
        if (addTabWidth > itemView.getContext().getResources().getDisplayMetrics().widthPixels && isMoreTwo) {
            if (scrollView.getScrollX() < 70) {
                leftImage.setVisibility(View.GONE);
            } else {
                leftImage.setVisibility(View.VISIBLE);
            }
            if (tabLayout.getWidth() == 0 || scrollView.getWidth() == 0) {
                return;
            }
            if (scrollView.getScrollX() > tabLayout.getWidth() - scrollView.getWidth() - 60) {
                rightImage.setVisibility(View.GONE);
            } else {
                rightImage.setVisibility(View.VISIBLE);
            }
        } else {
            leftImage.setVisibility(View.GONE);
            rightImage.setVisibility(View.GONE);
        }
    }

    public void addTabInfo(CategorySearchResult categoryResultForServiceNation) {

        String title = "";
        //country (alpabat)
        String categoryCode = categoryResultForServiceNation.getCategoryCode();
        // categoryCode must be non-null here. For real categories the nation map supplies the
        // display name; if that is empty, the result's own category name is used.
        if (!categoryCode.equals(ALL_ITEMS)) {
            String multiTitle = nationMap.get(categoryCode);
            title = multiTitle;
        }

        if (TextUtils.isEmpty(title)) {
            title = categoryResultForServiceNation.getCategoryName();
        }
        //현재 서비스 국가와 같은 탭은 국내로 표시
        String currentNationCode = DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext()).name();
        // A service nation of M18 is compared as CN, so a CN tab is shown with the domestic label.
        if (ServiceNationType.M18.name().equals(currentNationCode)) {
            currentNationCode = ServiceNationType.CN.name();
        }
        if (currentNationCode.equals(categoryCode)) {
            title = getContext().getString(R.string.shipping_domestic);
        }

        int productCount = categoryResultForServiceNation.getResultCount();

        View tab = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_keyword_sub_tab, null, false);
        tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        tab.setMinimumWidth(mTabWidth);

        TextView tabTitle = (TextView) tab.findViewById(R.id.tab_title);
        TextView tabCount = (TextView) tab.findViewById(R.id.tab_count);
        tabTitle.setText(title);
        // The count is formatted with grouping separators inside parentheses, e.g. 12345 becomes
        // "(12,345)" in an English locale. The spans from index 1 to length - 1 colour and bold
        // only the number, not the parentheses.
        String sTotalCount = String.format("(%,d)", productCount);
        SpannableStringBuilder ssb = new SpannableStringBuilder(sTotalCount);
        ssb.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.shopping_theme_color_red)),
                1, sTotalCount.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD),
                1, sTotalCount.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tabCount.setText(ssb);
        // The click handler and changeCurrentTabState read this category code back as the nation
        // code.
        tab.setTag(categoryResultForServiceNation.getCategoryCode());

        tab.setOnClickListener((View v) -> {
            if (mListener != null && v.getTag() != null) {
                String countryCode = (String) v.getTag();

                mListener.onChangeGlobalShippingNation(countryCode);

                changeCurrentTabState(countryCode);
            }
        });

        // measure(0, 0) passes UNSPECIFIED specs, so the tab reports its natural width before it
        // is attached; that width is added to addTabWidth.
        tab.measure(0, 0);
        addTabWidth += tab.getMeasuredWidth();

        tabLayout.addView(tab);
    }

    public void changeCurrentTabState(String nationCode) {
        int idx = 0;
        boolean isNationChange = false;
        if (tabLayout.getChildCount() > 0) {
            if (TextUtils.isEmpty(nationCode)) {
                //all
                nationCode = ALL;
            }

            // A tab whose tag matches nationCode, ignoring case, gets a visible select bar and a
            // bold title; every other tab gets a normal title and a hidden bar. If several tabs
            // match, idx comes from the last one.
            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                View tab = tabLayout.getChildAt(i);
                String tabCode;

                if (tab.getTag() == null || TextUtils.isEmpty((String) tab.getTag())) {
                    tabCode = ALL;
                } else {
                    tabCode = (String) tab.getTag();
                }

                if (nationCode.equalsIgnoreCase(tabCode)) {
                    isNationChange = true;
                    idx = (i * mTabWidth);
                    tab.findViewById(R.id.img_selectbar).setVisibility(View.VISIBLE);
                    TextView tabTitle = tab.findViewById(R.id.tab_title);
                    tabTitle.setTypeface(null, Typeface.BOLD);
                } else {
                    TextView tabTitle = tab.findViewById(R.id.tab_title);
                    tabTitle.setTypeface(null, Typeface.NORMAL);
                    tab.findViewById(R.id.img_selectbar).setVisibility(View.INVISIBLE);
                }
            }

            // With no match, the first tab is highlighted and idx is set to mTabWidth, which makes
            // pos 0 so no scroll happens.
            if (!isNationChange) {
                tabLayout.getChildAt(0).findViewById(R.id.img_selectbar).setVisibility(View.VISIBLE);
                TextView tabTitle = tabLayout.getChildAt(0).findViewById(R.id.tab_title);
                tabTitle.setTypeface(null, Typeface.BOLD);
                idx = mTabWidth;
            }
        }
        // The target leaves one tab width of room on the left. For example, a match at index 3
        // with mTabWidth 240 gives idx 720 and pos 480. A match at index 0 or 1, or an empty row,
        // gives pos 0 or less, and the row does not scroll.
        final int pos = idx - mTabWidth;
        // Posted so the scroll runs after the newly added tabs are laid out.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (pos > 0) {
                    scrollView.smoothScrollTo(pos, 0);
                }
            }
        });
    }

    /**
     * Reads the default display's width in pixels through WindowManager metrics.
     */
    protected int getDispWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowmanager.getDefaultDisplay();
        defaultDisplay.getMetrics(dm);
        return dm.widthPixels;
    }
}
