/*
 * Builds the horizontal best-seller category strip from a downloaded contents file and reports
 * taps as a group number plus gender. Construction starts the load. The contents callback checks
 * the version and hands a non-empty list to an AsyncTask that creates one IconView per entry. On
 * the main thread the task then fills the strip, selects the tab matching groupCode and scrolls to
 * it. Taps restyle the strip, pass the choice to CategoryChangedListner and let the attached
 * BestSellerHeaderNameView show or hide its gender row. Edge gradients are toggled from the scroll
 * offset on touch.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.ContentsBestSellerSideMenuDataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class BestSellerHeaderView extends RelativeLayout {

    private CategoryChangedListner mListener;

    private BestSellerHeaderNameView mNameView;

    /**
     * Gender sent along with each category tap; kept in step with the name view by
     * setCurrentGender.
     */
    private String mCurrentGender = "";

    //group
    private HorizontalScrollView mCategoryScrollView;
    private LinearLayout mCategoryLayout;
    /**
     * Group code of the tab to select after icons load; "0", empty or an unmatched code selects
     * the first tab.
     */
    private String groupCode = "0";
    /**
     * Pixel width of one icon, written by getCategoryIcon and read when computing the initial
     * scroll offset.
     */
    private int iconViewWidth = 0;
    private ImageView mGradationLeft;
    private ImageView mGradationRight;

    //other
    private String categoryVersion = "";

    public BestSellerHeaderView(Context context) {
        super(context);
        init();
    }

    public BestSellerHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The listener is forwarded only to a name view that is already attached, so call setNameView
     * first or the name view's gender taps report to no one.
     */
    public void setCategoryChangedListener(CategoryChangedListner listener) {
        mListener = listener;
        if (mNameView != null) {
            mNameView.setCategoryChangedListener(listener);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_best_seller_header, this, true);

        mCategoryScrollView = (HorizontalScrollView)findViewById(R.id.category_btn_scroll_layout);
        mCategoryLayout = (LinearLayout)findViewById(R.id.category_btn_layout);

        mGradationLeft = (ImageView)findViewById(R.id.gradation_left);
        mGradationRight = (ImageView)findViewById(R.id.gradation_right);

        // Reads the scroll offset on each touch event. The left fade hides within 70 px of the
        // start. The right fade hides once x exceeds content width minus viewport width minus 80:
        // content of 1000 px in a 400 px viewport hides it past x = 520. Returning false lets the
        // scroll view still handle the gesture.
        mCategoryScrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int x = mCategoryScrollView.getScrollX();
                int totalWidth = mCategoryLayout.getWidth();
                int scrollViewWidth = mCategoryScrollView.getWidth();

                if (x < 70) {
                    mGradationLeft.setVisibility(View.GONE);
                } else {
                    mGradationLeft.setVisibility(View.VISIBLE);
                }

                if (x > totalWidth - scrollViewWidth - 80) {
                    mGradationRight.setVisibility(View.GONE);
                } else {
                    mGradationRight.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        // Runs from the constructor, so the listener and name view are not yet attached when
        // loading begins; they are only read later, on taps.
        loadCategoryListForBestSellers();
    }

    /**
     * 베스트셀러 카테고리 리스트 ContentsList 에서 참조
     */
    public void loadCategoryListForBestSellers() {
        // Exceptions from the contents manager are printed and swallowed, leaving the strip empty.
        try {
            String contentsName = "ContentsBestSellerSideMenu2";
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json", ContentsBestSellerSideMenuDataList.class, new OnContentsManagerListener() {
                @SuppressWarnings("unchecked")
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents,
                                                 int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    // The callback may fire more than once. Only a version different from the last
                    // drawn one, with a non-empty list, rebuilds the strip. The version is stored
                    // only when a rebuild starts.
                    if(!loadedData.getContentsVersion().equals(categoryVersion)) {
                        @SuppressWarnings("unchecked")
                        ContentsBestSellerSideMenuDataList parsingDataList = (ContentsBestSellerSideMenuDataList) parsingObject;
                        if(parsingDataList != null && parsingDataList.size() > 0) {
                            setCategoryIconList(parsingDataList, loadedData.getContentsDir());
                            categoryVersion = loadedData.getContentsVersion();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCategoryIconList(final ContentsBestSellerSideMenuDataList parsingDataList, final String localFilePath) {
        AsyncTask<Void, Void, ArrayList<View>> iconTask = new AsyncTask<Void, Void, ArrayList<View>>() {

            // Index of the tab to highlight; set to 0 unless a group tag matches groupCode.
            int selectPos;

            @Override
            protected ArrayList<View> doInBackground(Void... params) {
                // Creates the icon views in the background; they are attached to the strip only in
                // onPostExecute.
                ArrayList<View> iconList = new ArrayList<View>();
                for (int i = 0; i < parsingDataList.size(); i++) {
                    iconList.add(getCategoryIcon(parsingDataList.get(i), localFilePath));
                }

                return iconList;
            }

            @Override
            protected void onPostExecute(ArrayList<View> result) {

                // Clearing first keeps a newer version from being appended after the previous
                // icons.
                mCategoryLayout.removeAllViews();

                if(result != null && result.size() > 0  ) {
                    for(View icon : result) {
                        mCategoryLayout.addView(icon);
                    }
                }

                selectPos = 0;

                // Compares groupCode with each icon's group tag; if several match, the last one
                // wins.
                if (!TextUtils.isEmpty(groupCode) && !groupCode.equals("0")) {
                    for (int i = 0; i < result.size(); i++) {
                        if (groupCode.equals(result.get(i).getTag(R.id.best_seller_group_no_id))) {
                            selectPos = i;
                        }
                    }
                }

                // The chosen tab gets the selected state, a bold title, its underline and a light
                // gray background, the same styling mCategoryClickListener applies on tap.
                mCategoryLayout.getChildAt(selectPos).setSelected(true);

                TextView tx = (TextView)mCategoryLayout.getChildAt(selectPos).findViewById(R.id.shopping_home_group_title);
                tx.setSelected(true);
                tx.setTypeface(null, Typeface.BOLD);

                mCategoryLayout.getChildAt(selectPos).findViewById(R.id.shopping_home_group_line).setVisibility(View.VISIBLE);

                mCategoryLayout.getChildAt(selectPos).setBackgroundColor(Color.parseColor("#f5f5f5"));

                // Scrolls so one icon stays visible left of the selection. With icons 130 px wide
                // and selectPos 3, scrollX = 130*3 - 130 = 260. Posting defers the scroll until
                // the new children are laid out.
                final int scrollX = iconViewWidth * selectPos - iconViewWidth;

                mCategoryScrollView.post(new Runnable() {
                    public void run() {
                        mCategoryScrollView.smoothScrollTo(scrollX, 0);
                    }
                });
            }
        };

        iconTask.execute();
    }

    private  OnClickListener mCategoryClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // The listener is called before the restyle, with the tapped icon's group tag and the
            // current gender.
            if (mListener != null) {
                mListener.onChanged((String)v.getTag(R.id.best_seller_group_no_id), mCurrentGender);
            }

            int count = mCategoryLayout.getChildCount();

            try {
                // The first child counts as the "all" tab, the only one that lets the name view
                // show its gender row. Any exception here, including one from an unattached name
                // view, is printed and the restyle below is skipped.
                mNameView.setCurrentTabName(v, v == mCategoryLayout.getChildAt(0));

                // Every icon is reset to unselected white before the tapped one is highlighted, so
                // only the tapped tab ends up selected.
                for (int start = 0; start < count; start++) {
                    IconView icon = (IconView)mCategoryLayout.getChildAt(start);
                    icon.setBackgroundColor(Color.WHITE);
                    icon.getmIcon().setSelected(false);
                    TextView categoryText = icon.getmTitle();

                    categoryText.setSelected(false);
                    categoryText.setTypeface(Typeface.DEFAULT);
                    icon.getmSelectedLine().setVisibility(View.INVISIBLE);
                }

                ((IconView)v).getmIcon().setSelected(true);
                ((IconView)v).getmTitle().setSelected(true);
                ((IconView)v).getmTitle().setTypeface(null, Typeface.BOLD);

                v.setBackgroundColor(Color.parseColor("#f5f5f5"));

                ((IconView)v).getmSelectedLine().setVisibility(View.VISIBLE);

            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Also records the icon width in iconViewWidth as a side effect. Each icon is tagged with its
     * group number (item.Action), an empty gender and its localized title.
     */
    private View getCategoryIcon(ContentsBestSellerSideMenuDataList.ContentsBestSellerSideMenuData item, String localFilePath) {

        int width = AppUtils.dipToPx(getContext(), 65f);
        iconViewWidth = width;

        IconView categoryIcon = new IconView(getContext());
        if (item.IconImage != null)
            categoryIcon.setIconImage(localFilePath, item.IconImage3, item.IconImage3, item.IconImage3);

        categoryIcon.setTag(R.id.best_seller_group_no_id, item.Action);
        categoryIcon.setTag(R.id.best_seller_group_gender_id, "");
        categoryIcon.setTag(R.id.best_seller_group_title,
                getMultiTitle("BestsellerMultiLang", String.valueOf(item.SeqNo), item.Title));
        categoryIcon.setBackgroundColor(Color.WHITE);

        categoryIcon.setOnClickListener(mCategoryClickListener);

        categoryIcon.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));

        // The icon image is a square of category_btn_width centered horizontally; the title sits
        // below it at the full icon width, limited to one line.
        LayoutParams rlImage = new LayoutParams(
                getContext().getResources().getDimensionPixelOffset(R.dimen.category_btn_width),
                getContext().getResources().getDimensionPixelOffset(R.dimen.category_btn_width));

        rlImage.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        categoryIcon.getmIcon().setLayoutParams(rlImage);

		categoryIcon.setMultiTitle("BestsellerMultiLang", String.valueOf(item.SeqNo), item.Title);

        LayoutParams p = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.BELOW, R.id.shopping_home_group_icon);
        categoryIcon.getmTitle().setLayoutParams(p);
        categoryIcon.getmTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.bestseller_category_text_size));
        categoryIcon.getmTitle().setTextColor(getResources().getColor(R.color.bestseller_category_text_color));
        categoryIcon.getmTitle().setMaxLines(1);
        categoryIcon.setRootPadding();
        categoryIcon.getmSelectedLine().setVisibility(View.INVISIBLE);

        return categoryIcon;
    }

    /**
     * Looks up the title in the localized text cache by contents name and sequence number, passing
     * orgTitle along as the original title.
     */
    public String getMultiTitle(String contentsName, String multiIndex, String orgTitle) {
        return ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode(contentsName, multiIndex, orgTitle);
    }

    public void setNameView(BestSellerHeaderNameView view) {
        mNameView = view;
    }

    /**
     * Forwards the gender to the name view; when a specific group (not "0") is active, the gender
     * row is also hidden.
     */
    public void setCurrentGender(String currentGender) {
        mCurrentGender = currentGender;
        if (mNameView != null) {
            mNameView.setCurrentGender(currentGender);
            if (!groupCode.equals("0")) {
                mNameView.setCurrentTabName(null, false);
            }
        }
    }

    /**
     * Read only when icons are next drawn, so it affects selection only if set before
     * onPostExecute runs; it does not restyle a strip that is already built.
     */
    public void setGdGroup(String groupCode) {
        this.groupCode = groupCode;
    }

    public interface CategoryChangedListner {
        void onChanged(String groupNo, String gender);
    }
}
