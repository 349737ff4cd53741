/*
 * Builds the category strip and breadcrumb title for the shopping search screen, with a popup that
 * lists the same categories. Either loadGroupCategory, which shows the large categories of one
 * group from the "ContentsMainCategory3" contents, or setDisplayCategorySearchResult, which shows
 * categories from a search result, refills underCategoryList. Each then calls
 * initCategoryListView, which rebuilds the strip and ends by calling initPopupCategory to refresh
 * the popup from the same list. categoryList and imagePath, set in the contents callback, are what
 * findGdlcImage and the icon loader read. Every button calls back into
 * ShoppingSearchCategoryActivity by casting getContext(), so the view must live in that activity.
 */
package net.sytador.common.views;

import net.sytador.common.jsonentity.CategorySearchResult;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.jsonentity.qstyle.ContentsMainCategoryDataList;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.activities.ShoppingSearchCategoryActivity;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.utils.AppUtils;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class SearchCategoryMenuHeader extends RelativeLayout {
    private TextView mTitleTextView;
    private CategoryPopup mPopupCategory;
    private ImageView mPopupCategoryBtn;
    private LinearLayout mCategoryLinear;
    private RelativeLayout mCategoryHeaderRelative;
    /**
     * Every group from the last contents load; refilled in the loadGroupCategory callback and
     * searched by findGdlcImage for icon file names.
     */
    private ContentsMainCategoryDataList categoryList = new ContentsMainCategoryDataList();
    /**
     * Categories now shown in the strip and the popup. Click handlers pass this list together with
     * an index to moveDownCategory, so its order must match the order of the strip items.
     */
    private ArrayList<CategorySearchResult> underCategoryList = new ArrayList<>();
    /**
     * Created on the first initCategoryListView call and reused after that. It is re-added to the
     * cleared strip on each rebuild, so its click handler is set only once.
     */
    private ImageButton categoryUpBtn;
    /**
     * Contents directory from the last contents load, used as the prefix of each icon path. It
     * stays null until a callback passes the group check.
     */
    private String imagePath;

    public SearchCategoryMenuHeader(Context context) {
        super(context);

        init();
    }

    public SearchCategoryMenuHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_search_category_header, this, true);

        mCategoryHeaderRelative = (RelativeLayout)findViewById(R.id.category_header_relative);
        mTitleTextView = (TextView)findViewById(R.id.title_textview);
        mCategoryLinear = (LinearLayout)findViewById(R.id.category_under_linear);
        mPopupCategoryBtn = (ImageView) findViewById(R.id.category_under_popup_image);

        // With -1 and "-99" the callback's guard is false, so this request leaves the strip empty
        // and hidden until a later call fills it.
        loadGroupCategory(-1, "-99");
    }

    /**
     * Rebuilds the breadcrumb title from scratch. Empty history entries are skipped, and a gray
     * bullet image goes only between names that are shown. For example, {"A", "", "B"} with
     * "shoes" gives "A  •  B  •  shoes", the last bullet orange and "shoes" in bold orange. If
     * every entry is empty, the search text stands alone with no bullet.
     */
    public void setHistory(String searchInput, String[] categoryNameHistory) {
        mTitleTextView.setText("");

        for (int i = 0; i < categoryNameHistory.length; i++) {
            if (!TextUtils.isEmpty(categoryNameHistory[i])) {
                if (!TextUtils.isEmpty(mTitleTextView.getText())) {
                    SpannableStringBuilder sp = new SpannableStringBuilder(">");
                    // The ">" character only reserves one position for the ImageSpan, which draws
                    // the bullet in its place.
                    sp.setSpan(new ImageSpan(getContext(), R.drawable.qstyle_keyword_history_bullet_ssgray, ImageSpan.ALIGN_BASELINE), 0, ">".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    mTitleTextView.append(sp);
                    mTitleTextView.append("  ");
                }
                mTitleTextView.append(categoryNameHistory[i]);
                mTitleTextView.append("  ");
            }
        }

        if (!TextUtils.isEmpty(searchInput)) {
            if (!TextUtils.isEmpty(mTitleTextView.getText())) {
                SpannableStringBuilder sp = new SpannableStringBuilder(">");
                sp.setSpan(new ImageSpan(getContext(), R.drawable.qstyle_keyword_history_bullet_ssorange, ImageSpan.ALIGN_BASELINE), 0, ">".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTitleTextView.append(sp);
                mTitleTextView.append("  ");
            }
            SpannableStringBuilder sp = new SpannableStringBuilder(searchInput);
            String countColor = "#ff7e00";
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(countColor)), 0, searchInput.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, searchInput.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTitleTextView.append(sp);
        }

    }
    /**
     * Requests the main category contents, and the work happens in the listener. A groupNo of "-1"
     * only stores the list and imagePath without touching the strip. Any other value picks the
     * matching group and shows its large categories.
     */
    public void loadGroupCategory(final int cameFromType, final String groupNo) {
        try {
            String contentsName = "ContentsMainCategory3";
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json", ContentsMainCategoryDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    // Skips everything for the (-1, "-99") pair that init passes, so that load
                    // changes neither categoryList nor imagePath.
                    if(cameFromType != -1 || !groupNo.equals("-99")) {
                        imagePath = loadedData.getContentsDir();
                        ContentsMainCategoryDataList parsingDataList = (ContentsMainCategoryDataList) parsingObject;
                        // The list is cleared before the null check, so an empty or null result
                        // leaves no groups and the strip stays as it was.
                        categoryList.clear();
                        if (parsingDataList != null && parsingDataList.size() > 0) {
                            categoryList.addAll(parsingDataList);
                            if (!groupNo.equals("-1")) {
                                // Starting at 0 means that when no group matches groupNo, the
                                // first group is shown.
                                int groupIndex = 0;
                                for (int i = 0; i < categoryList.size(); i++) {
                                    int grGdInfo;
                                    // A group's number comes from grGdInfo parsed as an int when
                                    // it is non-empty, or from grNumber otherwise. For example,
                                    // grGdInfo "" with grNumber 12 matches groupNo "12".
                                    if (!TextUtils.isEmpty(categoryList.get(i)
                                            .getGrGdInfo()))
                                        grGdInfo = Integer.parseInt(categoryList.get(i)
                                                .getGrGdInfo());
                                    else
                                        grGdInfo = categoryList.get(i)
                                                .getGrNumber();
                                    if (grGdInfo == Integer.parseInt(groupNo)) {
                                        groupIndex = i;
                                        break;
                                    }
                                }
                                setDisplayLargeCategorySearchResult(cameFromType, categoryList.get(groupIndex).getGdlcList(), groupIndex);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one entry per large category, in the same order as gdlcList. initCategoryListView
     * looks up each icon by category code, preferring the same group.
     */
    public void setDisplayLargeCategorySearchResult(int cameFromType, List<ContentsMainCategoryDataList.GdlcData> gdlcList, int groupIndex) {
        underCategoryList.clear();
        for(ContentsMainCategoryDataList.GdlcData category : gdlcList) {
            CategorySearchResult data = new CategorySearchResult();
            data.setCategoryCode(category.getGdlcCode());
            // The shown name is looked up in the "CategoryMultiLang" cache by large-category code,
            // with the contents name passed along.
            data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", category.getGdlcCode(), category.getGdlcName()));
            underCategoryList.add(data);
        }
        if(mCategoryHeaderRelative.getVisibility() != View.VISIBLE) {
            mCategoryHeaderRelative.setVisibility(View.VISIBLE);
        }
        // Empty search input means every code that starts with "1" becomes an icon button, and
        // groupIndex tells findGdlcImage which group to search first.
        initCategoryListView(cameFromType, groupIndex, "", "");
    }

    /**
     * Converts search-result categories into strip items with counts. A null category code, or an
     * empty code or name, returns at once: items added so far stay in underCategoryList, but the
     * strip and title are not refreshed.
     */
    public void setDisplayCategorySearchResult(int cameFromType, List<CategorySearchResult> categorySearchResult, String searchInput, String searchHistory, String gdscCode) {

        int sum = 0;
        // A non-empty gdscCode marks a small-category search, which keeps the total out of the
        // title.
        boolean isSmallCategory = !TextUtils.isEmpty(gdscCode) ? true : false;
        underCategoryList.clear();
        for(CategorySearchResult categoryResult : categorySearchResult) {
            CategorySearchResult data = new CategorySearchResult();
            if (categoryResult.getCategoryCode() == null) {
                return;
            }
            // A code that splits into exactly two comma-separated parts ends the loop, and the
            // entries gathered before it are still shown. Otherwise only the part before the first
            // comma is stored, while the name lookup uses the full code.
            String[] temp = categoryResult.getCategoryCode().split(",");
            if(temp.length == 2) {
                break;
            }
            data.setCategoryCode(temp[0]);
            if (TextUtils.isEmpty(categoryResult.getCategoryCode()) || TextUtils.isEmpty(categoryResult.getCategoryName())) {
                return;
            }
            data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", categoryResult.getCategoryCode(), categoryResult.getCategoryName()));
            data.setResultCount(categoryResult.getResultCount());
            // The total is an int sum of each entry's count, for example 1200 + 34 = 1234.
            sum += categoryResult.getResultCount();
            underCategoryList.add(data);
        }
        if (TextUtils.isEmpty(searchInput) && !isSmallCategory) {
            // Appended to whatever setHistory left in the title, using grouping separators. With
            // the default locale's separator, 1234 becomes "(1,234)".
            mTitleTextView.append(String.format("(%,d)", sum));
        }
        mCategoryHeaderRelative.setVisibility(View.VISIBLE);
        // Always group 0 here, so findGdlcImage starts from the first group whenever an icon is
        // needed.
        initCategoryListView(cameFromType, 0, searchInput, searchHistory);
    }

    /**
     * Clears the strip and rebuilds it in this order: optional group back button, the up button,
     * one item per category, an optional all-categories button, and an end spacer. With
     * cameFromType 0, the up button and popup button are active only when the history stack has
     * more than one entry, or one entry whose searchType is not "GC". Otherwise, more than one
     * entry activates them, and a single entry gives either the group back button or the web-back
     * up button, depending on whether the first category code starts with "1".
     */
    private void initCategoryListView(int cameFromType, int groupIndex, String searchInput, String searchHistory) {
        mCategoryLinear.removeAllViews();

        if (categoryUpBtn == null) {
            categoryUpBtn = new ImageButton(getContext());
            categoryUpBtn.setPadding(5, 0, 0, 0);
            categoryUpBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ShoppingSearchCategoryActivity) getContext()).backAction();
                }
            });
        }
        categoryUpBtn.setVisibility(View.VISIBLE);
        mPopupCategoryBtn.setVisibility(VISIBLE);
        ImageButton backGroundView = null;
        // The activity's category history decides whether going up is possible.
        ShoppingSearchCategoryActivity.CategoryStack historyStack = ((ShoppingSearchCategoryActivity)getContext()).getHistoryStack();
        if(cameFromType == 0) {
            if(historyStack.size() > 1 || (!historyStack.isEmpty() && !historyStack.peek().searchType.equals("GC"))) {
                categoryUpBtn.setBackgroundResource(R.drawable.comm_btn_category_up_activate);
            }
            else {
                categoryUpBtn.setVisibility(GONE);
                mPopupCategoryBtn.setVisibility(GONE);
            }
        }
        else {
            if(historyStack.size() > 1) {
                categoryUpBtn.setBackgroundResource(R.drawable.comm_btn_category_up_activate);
            } else {
                // Reads the first element of underCategoryList, so this branch needs at least one
                // category.
                if(underCategoryList.get(0).getCategoryCode().startsWith("1")) {
                    categoryUpBtn.setVisibility(GONE);
                    mPopupCategoryBtn.setVisibility(GONE);
                    // group-level back button that closes the search screen
                    backGroundView = new ImageButton(getContext());
                    // Added to the strip before categoryUpBtn, so it becomes child 0, the child
                    // that removeCategoryChild keeps.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.leftMargin = 7;
                    params.rightMargin = 7;
                    backGroundView.setLayoutParams(params);
                    backGroundView.setBackgroundColor(Color.TRANSPARENT);
                    backGroundView.setImageResource(R.drawable.comm_btn_category_group_web_back);
                    backGroundView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shopping_home_icon_selector));
                    backGroundView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ShoppingSearchCategoryActivity) getContext()).finish();
                        }
                    });
                    backGroundView.setTag(R.drawable.comm_btn_category_group_web_back);
                    mCategoryLinear.addView(backGroundView);
                }
                else {
                    categoryUpBtn.setBackgroundResource(R.drawable.comm_btn_category_web_back);
                }
            }
        }

        // Added even when GONE, so child indexes stay the same for removeCategoryChild.
        mCategoryLinear.addView(categoryUpBtn);
        for (int i = 0; i < underCategoryList.size(); i++) {
            // Only large-category codes (leading "1") get icon buttons, and only while there is no
            // search input. Every other case becomes a text item with its result count.
            if (TextUtils.isEmpty(searchInput) && underCategoryList.get(i).getCategoryCode().startsWith("1")) {
                final Button categoryButton = new Button(getContext());
                // Each icon button is a fixed 70dp wide; AppUtils.dipToPx converts this to pixels
                // for the current screen.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dipToPx(getContext(), 70), LinearLayout.LayoutParams.MATCH_PARENT);
				params.leftMargin = 7;
				params.rightMargin = 7;
				categoryButton.setLayoutParams(params);
				categoryButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				categoryButton.setBackgroundColor(Color.TRANSPARENT);
				// This setGravity replaces the BOTTOM | CENTER_HORIZONTAL set two lines above, and
				// setBackgroundDrawable below likewise replaces the transparent color.
				categoryButton.setGravity(Gravity.CENTER);
				categoryButton.setTextSize(10);
				categoryButton.setPadding(0, 0, 0, 0);
				categoryButton.setCompoundDrawablePadding(0);
				categoryButton.setTextColor(Color.GRAY);
				categoryButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shopping_btn_search_category_icon));
                final String categoryName = underCategoryList.get(i).getCategoryName();
                // The icon is looked up by category code, in the given group first; with no
                // match the button shows no icon.
                String categoryImage = findGdlcImage(groupIndex, underCategoryList.get(i).getCategoryCode());
                categoryButton.setText(categoryName);
				// The whole LocalImageTask statement depends on this if, so a null image name
				// starts no load and leaves the button with text only.
				if (categoryImage != null)
				new LocalImageTask(null) {
					@Override
					public void onResultDelivery(final Bitmap[] bitmaps) {
						((Activity)SearchCategoryMenuHeader.this.getContext()).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Bitmap bit = bitmaps[0];
								// On screens with density 1 or lower, the icon is scaled to a
								// fixed 60x40 pixels before it becomes the top compound drawable.
								if(SearchCategoryMenuHeader.this.getContext().getResources().getDisplayMetrics().density <= 1) {
									bit = Bitmap.createScaledBitmap(bit, 60, 40, true);
								}
								Drawable drawable = new BitmapDrawable(SearchCategoryMenuHeader.this.getResources(), bit);
								categoryButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
							}
						});
					}
				}.getBitmaps(imagePath + categoryImage);
                // Copied into a final local so each click handler keeps its own position in
                // underCategoryList.
                final int index = i;
                categoryButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ShoppingSearchCategoryActivity)getContext()).moveDownCategory(underCategoryList, index);
                    }
                });
                mCategoryLinear.addView(categoryButton);
            } else {
                final TextView categoryText = new TextView(getContext());
                categoryText.setTextColor(getResources().getColorStateList(R.drawable.text_search_category));
                categoryText.setGravity(Gravity.CENTER);
                int padding = 7;
                categoryText.setPadding(padding, 0, padding, 0);
                final String categoryName = underCategoryList.get(i).getCategoryName();
                // The count gets the same grouping format as the title total and goes on a second
                // line under the bold name.
                String categoryCount = String.format("(%,d)", underCategoryList.get(i).getResultCount());
                SpannableStringBuilder sp = new SpannableStringBuilder(categoryName);
                sp.setSpan(new StyleSpan(Typeface.BOLD), 0, categoryName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                categoryText.append(sp);
                categoryText.append(" \n" + categoryCount);
                final int index = i;
                categoryText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ShoppingSearchCategoryActivity)getContext()).moveDownCategory(underCategoryList, index);
                    }
                });
                mCategoryLinear.addView(categoryText);
            }

        }
        // isShown is also false when an ancestor is hidden or the view is detached. Without a
        // group back button, that case adds a button that opens CategoryActivity.
        if(!categoryUpBtn.isShown() && backGroundView == null) {
            ImageButton categoryButton = new ImageButton(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.leftMargin = 7;
            params.rightMargin = 7;
            categoryButton.setLayoutParams(params);
            categoryButton.setBackgroundColor(Color.TRANSPARENT);
            categoryButton.setImageResource(R.drawable.shopping_ca_img_allcategory);
            categoryButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shopping_home_icon_selector));
            categoryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), CategoryActivity.class);
                    getContext().startActivity(intent);
                }
            });

            mCategoryLinear.addView(categoryButton);

        }
        View endView = new View(getContext());
        // A fixed-width empty view from the category_end_empty dimension ends the strip after the
        // last item.
        endView.setLayoutParams(new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.category_end_empty), LayoutParams.MATCH_PARENT));
        mCategoryLinear.addView(endView);
        mCategoryLinear.requestChildFocus(null, categoryUpBtn);
        // The popup is refreshed last, so it gets the final underCategoryList and the title text
        // as it is now.
        initPopupCategory(searchInput, searchHistory);
    }

    /**
     * The popup instance is created once. Its item clicks and in-result searches go to the
     * activity, and its item positions index the same underCategoryList as the strip.
     */
    private void initPopupCategory(String searchInput, String searchHistory) {
        if (mPopupCategory == null) {
            mPopupCategory = new CategoryPopup(getContext()) {
                @Override
                public void onItemClickAction(int position) {
                    ((ShoppingSearchCategoryActivity)SearchCategoryMenuHeader.this.getContext()).moveDownCategory(SearchCategoryMenuHeader.this.underCategoryList, position);
                }

                @Override
                public void onSearchAction(String searchText) {
                    ((ShoppingSearchCategoryActivity)SearchCategoryMenuHeader.this.getContext()).innerSearch(searchText);
                }
            };
        }

        mPopupCategory.setTitleText(getContext().getResources().getString(R.string.search_in_result_popup));
        // The title's CharSequence is passed with its spans, so the popup receives the breadcrumb
        // bullets and colors.
        mPopupCategory.initDatas(searchInput, underCategoryList, searchHistory, mTitleTextView.getText());
        // Makes the popup button clickable again after removeCategoryChild(false) disabled it.
        mPopupCategoryBtn.setClickable(true);
        mPopupCategoryBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPopupCategory.isShowing()) {
                    mPopupCategory.dismiss();
                } else {
                    mPopupCategoryBtn.setImageResource(R.drawable.qstyle_shopping_home_category_popup_close_btn);
                    // The x offset puts the popup's right edge 10dp inside the header's right
                    // edge. For example, a 1080px header, a 600px popup and 10dp = 30px give x =
                    // 450.
                    mPopupCategory.showAsDropDown(mCategoryHeaderRelative, mCategoryHeaderRelative.getWidth() - mPopupCategory.getWidth() - AppUtils.dipToPx(getContext(), 10), 0);
                }
            }
        });
        // The close icon set when opening is swapped back to the "more" icon on every dismissal,
        // whether it comes from the toggle or from closePopupCategory.
        mPopupCategory.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mPopupCategoryBtn.setImageResource(R.drawable.qstyle_shopping_home_category_popup_more_btn);
            }
        });
    }

    /**
     * Does nothing when no popup exists or it is not showing. Otherwise the popup's search field
     * is reset as well.
     */
    public void closePopupCategory() {
        if (mPopupCategory != null && mPopupCategory.isShowing()) {
            mPopupCategory.dismiss();
            mPopupCategory.initSearchEditTextView();
        }
    }

    /**
     * Keeps only child 0, which is the up button or, when added, the group back button, and
     * removes every category item and the trailing views.
     */
    public void removeCategoryChild(boolean isPopupClickable) {
        if (mCategoryLinear.getChildCount() > 1)
            mCategoryLinear.removeViews(1, mCategoryLinear.getChildCount() - 1);
        if (!isPopupClickable)
            mPopupCategoryBtn.setClickable(false);
    }

    /**
     * Returns the image file name of the first large category whose code equals code, or null if
     * there is none.
     */
    private String findGdlcImage(int groupIndex, String code) {
        // The g = -1 pass checks groupIndex first, then every group is scanned in order, including
        // groupIndex again. For example, with groupIndex 2 and the code found only in group 0, the
        // result is group 0's image.
        for (int g = -1; g < categoryList.size(); g++) {
            int k = g < 0 ? groupIndex : g;
            // Skips an out-of-range groupIndex, such as -1, so only the full scan runs.
            if (k < 0 || k >= categoryList.size()) continue;
            for (ContentsMainCategoryDataList.GdlcData gdlc : categoryList.get(k).getGdlcList()) {
                if (code.equals(gdlc.getGdlcCode())) return gdlc.getGdlcImage();
            }
        }
        return null;
    }

}
