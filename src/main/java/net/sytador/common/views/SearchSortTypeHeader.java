/*
 * A header bar that offers three list-layout buttons and a collapsible sort menu for a search
 * screen. It assumes its Context is a ShoppingSearchCategoryActivity, and every click casts to it.
 * Layout clicks go to initByListMode and sort clicks go to changeGroup, each using the clicked
 * button's tag. Both kinds of click then call setViewTypeButtonClose. That method collapses the
 * menu and decides, from the activity's history stack, whether the sort title can be tapped to
 * open the menu at all.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import net.sytador.common.R;
import net.sytador.common.shopping.activities.ShoppingSearchCategoryActivity;
import net.sytador.common.utils.AppUtils;

public class SearchSortTypeHeader extends RelativeLayout {
    private ImageButton mListButton;
    private ImageButton mGalleryButton;
    private ImageButton mPagerButton;

    /**
     * Its visibility is the open or closed state of the sort menu; the title button and
     * setViewTypeButtonClose change it.
     */
    private RelativeLayout mSortRelative;
    private Button mSortTitleButton;
    private Button mSortBestButton;
    private Button mSortNewButton;
    private Button mSortHighButton;
    private Button mSortLowButton;

    public SearchSortTypeHeader(Context context) {
        super(context);
        init();
    }

    public SearchSortTypeHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this. Inflating with attachToRoot true makes the layout's views
     * children of this header, so every findViewById below must run after the inflate.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_sort_type_change, this, true);

        mListButton = (ImageButton) findViewById(R.id.viewtype_list_button);
        mListButton.setImageDrawable(
                AppUtils.getDrawableSelecter(
                        getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_n),
                        getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_h),
                        getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_s)));
        // The listener reads this tag back as a ListType and passes it to the activity, so each
        // button's tag decides which layout it selects.
        mListButton.setTag(ShoppingSearchCategoryActivity.ListType.oneList);
        mListButton.setOnClickListener(mViewTypeChangeClickListener);

        mGalleryButton = (ImageButton) findViewById(R.id.viewtype_gallery_button);
        mGalleryButton.setImageDrawable(
                AppUtils.getDrawableSelecter(
                        getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_n),
                        getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_h),
                        getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_s)));
        mGalleryButton.setTag(ShoppingSearchCategoryActivity.ListType.twoList);
        mGalleryButton.setOnClickListener(mViewTypeChangeClickListener);

        mPagerButton = (ImageButton) findViewById(R.id.viewtype_big_button);
        mPagerButton.setImageDrawable(
                AppUtils.getDrawableSelecter(
                        getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_n),
                        getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_h),
                        getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_s)));
        mPagerButton.setTag(ShoppingSearchCategoryActivity.ListType.qPlayList);
        mPagerButton.setOnClickListener(mViewTypeChangeClickListener);

        mSortRelative = (RelativeLayout) findViewById(R.id.sorttype_relative);
        mSortTitleButton = (Button) findViewById(R.id.sorttype_title_button);
        mSortTitleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than VISIBLE (GONE or INVISIBLE) opens the menu. Opening
                // switches to the layer background and bullet_c icon; closing restores the bar
                // background and bullet_o icon, as setViewTypeButtonClose does.
                if (mSortRelative.getVisibility() != View.VISIBLE) {
                    mSortRelative.setVisibility(View.VISIBLE);
                    mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_layer);
                    mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_c, 0);
                } else {
                    mSortRelative.setVisibility(View.GONE);
                    mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_bar);
                    mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_o, 0);
                }
            }
        });

        mSortBestButton = (Button) findViewById(R.id.sorttype_best_selling_button);
        // mSortOnClickListener casts these tags to String and passes them to changeGroup. The high
        // button sends "4" and the low button sends "3", so the tags do not follow the buttons'
        // order.
        mSortBestButton.setTag("1");
        mSortBestButton.setOnClickListener(mSortOnClickListener);

        mSortNewButton = (Button) findViewById(R.id.sorttype_new_button);
        mSortNewButton.setTag("2");
        mSortNewButton.setOnClickListener(mSortOnClickListener);

        mSortHighButton = (Button) findViewById(R.id.sorttype_high_button);
        mSortHighButton.setTag("4");
        mSortHighButton.setOnClickListener(mSortOnClickListener);

        mSortLowButton = (Button) findViewById(R.id.sorttype_low_button);
        mSortLowButton.setTag("3");
        mSortLowButton.setOnClickListener(mSortOnClickListener);

        // The title starts with the best-selling button's text, the same label that
        // setGroupViewTypeButton later restores.
        mSortTitleButton.setText(mSortBestButton.getText());
    }

    /**
     * Resets only the visible label to best-selling and collapses the menu; changeGroup is not
     * called here.
     */
    public void setGroupViewTypeButton() {
        mSortTitleButton.setText(R.string.sort_bestselling);
        setViewTypeButtonClose();
    }

    /**
     * Collapses the menu and resets the title background. The title becomes tappable only when the
     * activity's history stack is non-null and non-empty and its top entry's searchType is not
     * "GC". In every other case, the title stops responding to taps and loses its arrow icon.
     */
    public void setViewTypeButtonClose() {
        mSortRelative.setVisibility(View.GONE);
        mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_bar);

        ShoppingSearchCategoryActivity.CategoryStack historyStack = ((ShoppingSearchCategoryActivity) getContext()).getHistoryStack();
        if (historyStack == null || historyStack.isEmpty() || historyStack.peek().searchType.equals("GC")) {
            mSortTitleButton.setClickable(false);
            mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            mSortTitleButton.setClickable(true);
            mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_o, 0);
        }
    }

    /**
     * For each of the three known types, exactly one button ends up selected. A null or any other
     * value leaves all three states as they were.
     */
    public void setListTypeButtonState(ShoppingSearchCategoryActivity.ListType viewType) {
        if (viewType == ShoppingSearchCategoryActivity.ListType.oneList) {
            mListButton.setSelected(true);
            mGalleryButton.setSelected(false);
            mPagerButton.setSelected(false);
        } else if (viewType == ShoppingSearchCategoryActivity.ListType.twoList) {
            mListButton.setSelected(false);
            mGalleryButton.setSelected(true);
            mPagerButton.setSelected(false);
        } else if (viewType == ShoppingSearchCategoryActivity.ListType.qPlayList) {
            mListButton.setSelected(false);
            mGalleryButton.setSelected(false);
            mPagerButton.setSelected(true);
        }
    }

    /**
     * Shared by the list, gallery and pager buttons; the tag set in init tells them apart.
     */
    OnClickListener mViewTypeChangeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ((ShoppingSearchCategoryActivity) getContext()).initByListMode((ShoppingSearchCategoryActivity.ListType) v.getTag());
            setViewTypeButtonClose();
        }
    };

    /**
     * Shared by the four sort buttons; each sends its own string tag to the activity.
     */
    OnClickListener mSortOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ((ShoppingSearchCategoryActivity) getContext()).changeGroup((String) v.getTag());
            setViewTypeButtonClose();

            // Runs after the collapse, so the closed title shows the clicked option's label, for
            // example the new button's text after choosing "2".
            mSortTitleButton.setText(((Button) v).getText());
        }
    };
}
