/*
 * Stacks a title, a LoopViewPager and a GalleryNavigator vertically. initViewPagerAdapter gives
 * the adapter to the pager, links the pager to the navigator, and shows the dots only for more
 * than one page. setResizeViewPager stores a ratio and asks for layout. onMeasure then derives the
 * pager's height from the width offered before measuring the children.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;

/**
 * A titled row of pages in the search results (brands, specials, stores): the title, a looping
 * pager and, with more than one page, the page dots.
 */
public class SearchViewPagerView extends LinearLayout {

    private TextView mTitleText;
    private LoopViewPager mViewPager;
    private GalleryNavigator mNavigator;
    /** Width / height of the pager; 0 lets the pages decide the height. */
    private float mResizeRatio = 0f;

    public SearchViewPagerView(Context context) {
        super(context);
        init();
    }

    public SearchViewPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // The view sets its own layout params to full width and wrapped height; a parent adding it
        // with other params replaces them.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int padding = dipToPx(10);

        mTitleText = new TextView(getContext());
        mTitleText.setTextColor(Color.parseColor("#222222"));
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // The title gets 10dp of padding on the top and sides and half of that below.
        mTitleText.setPadding(padding, padding, padding, padding / 2);
        addView(mTitleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mViewPager = new LoopViewPager(getContext());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mNavigator = new GalleryNavigator(getContext());
        // The dots are 12dp high and centred, with half the padding above them and the full
        // padding below.
        LayoutParams navigatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dipToPx(12));
        navigatorParams.gravity = Gravity.CENTER_HORIZONTAL;
        navigatorParams.topMargin = padding / 2;
        navigatorParams.bottomMargin = padding;
        addView(mNavigator, navigatorParams);
        mNavigator.setVisibility(GONE);
    }

    public void setTitleText(String title) {
        mTitleText.setText(title);
    }

    public void initViewPagerAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        // The navigator is linked after the adapter is set, so it works from the new adapter.
        mViewPager.setPageNavigation(mNavigator);
        // A null adapter or a single page hides the dots.
        mNavigator.setVisibility(adapter != null && adapter.getCount() > 1 ? VISIBLE : GONE);
    }

    /**
     * The pager takes its width divided by ratio as height; 2 makes it half as high as wide.
     */
    public void setResizeViewPager(float ratio) {
        mResizeRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mResizeRatio > 0) {
            // For example, a width of 1080 with 20px of padding on each side gives 1040, and ratio
            // 2 then gives a pager height of 520.
            int pagerWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            LayoutParams params = (LayoutParams) mViewPager.getLayoutParams();
            int height = (int) (pagerWidth / mResizeRatio);
            // The height is written only when it differs from the current one.
            if (params.height != height) {
                params.height = height;
            }
        }
        // Runs after the pager's height is set, so the children are measured with it in this same
        // pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dipToPx(int dp) {
        // Converts dp to pixels for the display and drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
