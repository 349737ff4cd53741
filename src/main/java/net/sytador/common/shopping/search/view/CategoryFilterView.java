/*
 * Shows a category refinement panel made of a clickable breadcrumb title and a paged grid of
 * sub-categories with result counts, ten per page. sortCategoryResult copies and localizes the
 * incoming results, sorts them, records the selected code, then calls setList for the pages and
 * setTitle for the breadcrumb. Taps on the title, on pages and on items are passed to the hosting
 * context when it implements SearchFilter, and item taps fall back to Searches. mSelectedGdscCode
 * is set before setList, because setOneCategoryText compares each item against it while pages are
 * created.
 */
package net.sytador.common.shopping.search.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.search.SearchFilter;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;
import net.sytador.common.views.ViewPagerAdapter;

/**
 * 카테고리 필터 클래스
 */
public class CategoryFilterView extends FrameLayout {

    private TextView mTitle;
    private GalleryNavigator mCategoryNavi;
    private LoopViewPager mCategoryPage;

    /**
     * Last page position reported to the host; it starts at 0, so landing on page 0 is never
     * reported.
     */
    private int viewPosition;

    /**
     * The list reference last processed, compared by identity to skip repeated work.
     */
    private List<CategorySearchResult> mCurrentData;
    /**
     * Category code whose item is drawn in the highlight colour.
     */
    private String mSelectedGdscCode;

    public CategoryFilterView(Context context) {
        super(context);
        init();
    }

    public CategoryFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The layout is inflated into this FrameLayout with attachToRoot true before the child
     * lookups, which depend on it.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_keyword_category, this, true);
        mTitle = (TextView) findViewById(R.id.title);
        mCategoryPage = (LoopViewPager) findViewById(R.id.viewpager);
        mCategoryNavi = (GalleryNavigator) findViewById(R.id.navi);
    }

    /**
     * Does nothing when given the same list object as last time, including not rebuilding the
     * title. Each result is copied into a new object, so the caller's list and items are not
     * changed.
     */
    public void sortCategoryResult(SearchInfo searchInfo, List<CategorySearchResult> categoryResult, String selectedGdscCode) {
        if (mCurrentData == null || mCurrentData != categoryResult) {
            mCurrentData = categoryResult;
            List<CategorySearchResult> list = new ArrayList<CategorySearchResult>();
            for (CategorySearchResult result : categoryResult) {
                CategorySearchResult categorySearchResult = new CategorySearchResult();
                // Only the part before the first comma becomes the copied code. For example,
                // "1,2,3" gives "1"; a code of exactly two parts, such as "100,200", ends the loop.
                String[] temp = result.getCategoryCode().split(",");
                if (temp.length == 2) {
                    break;
                }
                categorySearchResult.setCategoryCode(temp[0]);

                String categoryCode = result.getCategoryCode();
                String categoryName = result.getCategoryName();
                // Entries with an empty code or name are skipped. The multi-language lookup below
                // uses the full code, while the stored code is only its first comma part.
                if (TextUtils.isEmpty(categoryCode) || TextUtils.isEmpty(categoryName)) {
                    continue;
                }
                // The localized name comes from the "CategoryMultiLang" group, keyed by the full
                // code, with the original name also passed in.
                String categoryMultiLang = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", categoryCode, categoryName);
                categorySearchResult.setCategoryName(categoryMultiLang);

                categorySearchResult.setResultCount(result.getResultCount());
                list.add(categorySearchResult);
            }

            // Set before setList so that the newly created pages highlight against the new
            // selection.
            mSelectedGdscCode = selectedGdscCode;
            // Collections.sort uses CategorySearchResult's natural ordering.
            Collections.sort(list);
            // The cast holds because list was created as an ArrayList above.
            setList((ArrayList<CategorySearchResult>) list);
            setTitle(searchInfo.getCategoryName(), searchInfo.getCategoryCode());
        }
    }

    /**
     * Indexes 1 to 3 of both arrays are the category levels; index 0 is not read. depth is the
     * deepest level in a filled prefix, and any other pattern leaves it at 0, so no part is
     * coloured. For example, names {_, "A", "B", ""} give depth 2 and a title of all > A > B with
     * B coloured.
     */
    private void setTitle(String[] categoryNames, String[] categoryCodes) {
        if (categoryNames == null) {
            return;
        }

        String category1 = categoryNames[1];
        String category2 = categoryNames[2];
        String category3 = categoryNames[3];

        String gdlcCode = categoryCodes[1];
        String gdmcCode = categoryCodes[2];

        int depth = 0;
        if (!TextUtils.isEmpty(category1) && !TextUtils.isEmpty(category2) && !TextUtils.isEmpty(category3)) {
            depth = 3;
        }
        if (!TextUtils.isEmpty(category1) && !TextUtils.isEmpty(category2) && TextUtils.isEmpty(category3)) {
            depth = 2;
        }
        if (!TextUtils.isEmpty(category1) && TextUtils.isEmpty(category2) && TextUtils.isEmpty(category3)) {
            depth = 1;
        }

        // Default highlight colour, replaced when the QB nation type is targeted.
        String colorStr = "#fe3f47";
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            colorStr = "#7240d5";
        }

        // An empty updateDrawState stops the default link underline and colour, so only the
        // ForegroundColorSpan added below colours the text.
        ClickableSpan includeSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Tapping the "all" prefix resets the category entirely; the level-1 and level-2
                // spans instead remove their own code.
                if (getContext() instanceof SearchFilter) {
                    ((SearchFilter) getContext()).onResetCategory();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
            }
        };
        ClickableSpan lcSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (getContext() instanceof SearchFilter) {
                    ((SearchFilter) getContext()).onRemoveCategory(gdlcCode);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
            }
        };
        ClickableSpan mcSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (getContext() instanceof SearchFilter) {
                    ((SearchFilter) getContext()).onRemoveCategory(gdmcCode);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
            }
        };

        // Full-width spaces surround the ">" separator, and the whole "all >" prefix is one
        // clickable span.
        SpannableStringBuilder builderInclude = new SpannableStringBuilder(getContext().getString(R.string.side_category_all) + "　>　");
        builderInclude.setSpan(includeSpan, 0, builderInclude.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Cleared first so that repeated calls do not append onto an older breadcrumb.
        mTitle.setText("");
        // The "all" prefix appears only when level 1 is set. Level 3 is never shown in the title
        // and only affects depth.
        if (!TextUtils.isEmpty(category1)) {
            SpannableStringBuilder builder1 = null;
            mTitle.append(builderInclude);
            if (!TextUtils.isEmpty(category2)) {
                builder1 = new SpannableStringBuilder(category1 + "　>　");
            } else {
                builder1 = new SpannableStringBuilder(category1);
            }
            builder1.setSpan(lcSpan, 0, builder1.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (depth == 1) {
                builder1.setSpan(new ForegroundColorSpan(Color.parseColor(colorStr)), 0, builder1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTitle.append(builder1);
        }
        if (!TextUtils.isEmpty(category2)) {
            SpannableStringBuilder builder2 = new SpannableStringBuilder(category2);
            builder2.setSpan(mcSpan, 0, builder2.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (depth == 2) {
                builder2.setSpan(new ForegroundColorSpan(Color.parseColor(colorStr)), 0, builder2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTitle.append(builder2);
        }

        // LinkMovementMethod is required for ClickableSpan taps to reach onClick; an empty title
        // is hidden instead.
        if (TextUtils.isEmpty(mTitle.getText())) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setClickable(true);
            mTitle.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * A null or empty list is ignored, leaving the previous pages in place. Otherwise a new
     * adapter replaces the old one.
     */
    public void setList(ArrayList<CategorySearchResult> list) {
        if (list != null && list.size() > 0) {
            CategoryAdapter adapter = new CategoryAdapter(getContext(), list);
            mCategoryPage.setAdapter(adapter);
            mCategoryPage.setPageNavigation(mCategoryNavi);

            mCategoryPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The host is told only when the page actually changes, through
                    // syncCategoryFilterView, so it can keep its other views aligned.
                    if (viewPosition != position) {
                        viewPosition = position;
                        if (getContext() instanceof SearchFilter) {
                            ((SearchFilter) getContext()).syncCategoryFilterView(position);
                        }
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });

            // The navigator is shown only with more than one page, that is, more than ten items.
            if (adapter.getCount() > 1) {
                mCategoryNavi.setVisibility(View.VISIBLE);
            } else {
                mCategoryNavi.setVisibility(View.GONE);
            }

            // Under ten items the height fits ceil(n/2) rows of 34 dp plus 14 dp; for example, 5
            // items give 3 rows, which is 116 dp. Ten or more items use 184 dp, which is five rows
            // at the same sizes.
            if (list.size() < 10) {
                int rowCount = (int) Math.ceil(list.size() / 2f);
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), rowCount * 34 + 14));
                mCategoryPage.setLayoutParams(lParams);
            } else {
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 184));
                mCategoryPage.setLayoutParams(lParams);
            }
        }
    }

    /**
     * Moving the pager fires onPageSelected, which reports to the host only if the position
     * differs from viewPosition.
     */
    public void setCategoryPage(int position) {
        mCategoryPage.setCurrentItem(position);
    }

    /**
     * The name is a single ellipsized line, 34 dp high with weight 1, and the count follows in
     * gray. The count uses grouping, so 12345 shows as " 12,345" with the locale's separator. The
     * whole container is the click target.
     */
    private void setOneCategoryText(LinearLayout textContainer, final CategorySearchResult result) {
        if (result != null) {
            int fontGrayColorCode = Color.parseColor("#b5b5b5");

            TextView nameView = new TextView(getContext());
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dipToPx(getContext(), 34));
            lParams.weight = 1;
            nameView.setLayoutParams(lParams);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            nameView.setGravity(Gravity.CENTER_VERTICAL);
            nameView.setSingleLine();
            nameView.setEllipsize(TextUtils.TruncateAt.END);

            TextView countView = new TextView(getContext());
            LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lParams2.gravity = Gravity.CENTER_VERTICAL;
            countView.setLayoutParams(lParams2);
            countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            countView.setGravity(Gravity.CENTER_VERTICAL);

            String colorStr = "#000000";
            if (result.getCategoryCode().equals(mSelectedGdscCode)) {
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    colorStr = "#7240d5";
                } else {
                    colorStr = "#fe3f47";
                }
            }

            nameView.setText(result.getCategoryName());
            countView.setText(String.format(" %,d", result.getResultCount()));

            nameView.setTextColor(Color.parseColor(colorStr));
            countView.setTextColor(fontGrayColorCode);

            textContainer.addView(nameView);
            textContainer.addView(countView);

            textContainer.setOnClickListener(view -> {
                onCategoryClick(result.getCategoryCode(), result.getCategoryName(), result.getOriginalCategoryName());
            });
        }
    }

    /**
     * SearchFilter is preferred; Searches is used only when the context is not a SearchFilter, and
     * with neither the tap does nothing.
     */
    private void onCategoryClick(String categoryCode, String categoryName, String originalCategoryName) {
        if (getContext() instanceof SearchFilter) {
            ((SearchFilter) getContext()).onChangeCategory(categoryCode, categoryName);
        } else if (getContext() instanceof Searches) {
            ((Searches) getContext()).moveDownCategory(categoryCode, categoryName, originalCategoryName);
        }
    }

    /**
     * ViewPager Adapter
     */
    protected class CategoryAdapter extends ViewPagerAdapter<CategorySearchResult> {

        /**
         * Held as a float so that size / 10 below is float division.
         */
        float size;
        private List<CategorySearchResult> data;

        public CategoryAdapter(Context context, List<CategorySearchResult> data) {
            super(context, data);
            this.data = data;
            size = data.size();
        }

        @Override
        public int getCount() {
            // Pages are the item count divided by ten, rounded up; for example, 23 items give 2.3,
            // which becomes 3 pages.
            return (int) Math.ceil(size / 10);
        }

        /**
         * Page p covers indexes p*10 to p*10+9, so the last page may be partly filled. Even slots
         * go to textContainer1 and odd slots to textContainer2; for example, page 1 puts 10, 12
         * and 14 in the first container.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getInflater().inflate(R.layout.view_keyword_category_sub, null, false);
            LinearLayout textContainer1 = (LinearLayout) view.findViewById(R.id.textContainer1);
            LinearLayout textContainer2 = (LinearLayout) view.findViewById(R.id.textContainer2);

            for (int j = 0; j < 10; j++) {
                int index = position * 10 + j;
                if (data.size() > index) {
                    LinearLayout itemContainer = new LinearLayout(getContext());
                    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lParams.gravity = Gravity.CENTER_VERTICAL;
                    lParams.weight = 1;
                    itemContainer.setLayoutParams(lParams);
                    itemContainer.setPadding(AppUtils.dipToPx(getContext(), 10), 0, AppUtils.dipToPx(getContext(), 10), 0);
                    setOneCategoryText(itemContainer, data.get(index));
                    if (j % 2 == 0) {
                        textContainer1.addView(itemContainer);
                    } else {
                        textContainer2.addView(itemContainer);
                    }
                }
            }
            // The inflated view is added to the pager and returned as the page key.
            container.addView(view);
            return view;
        }
    }
}
