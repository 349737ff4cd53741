/*
 * Shows a two-column grid of categories and hands the chosen one back to the caller as a
 * SearchInfo result. The grid is filled from one of two sources, picked by
 * AppUtils.isQStylePackage, and both sources end in CategoryAdapter.setData. The adapter reports
 * taps through SelectListener, which stores the localized selection in mCurrentSearch or clears it
 * when given null. Pressing search returns that selection with the adapter's current keyword under
 * the "searchHistory" extra, but only when both codes are present. Otherwise an alert is shown,
 * and cancel returns RESULT_CANCELED.
 */
package net.sytador.common.crop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.jsonentity.FashionCategoryContents;
import net.sytador.common.jsonentity.FashionCategoryContentsList;
import net.sytador.common.shopping.categorymap.QStyleCategoryDataHelper;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class SelectCategoryActivity extends EventBusActivity implements View.OnClickListener {

    /**
     * Holds the current selection, or null before any selection, after a cleared selection and
     * after a result has been returned.
     */
    private SearchInfo mCurrentSearch;
    private Button mCancelBtn;
    private Button mSearchBtn;

    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category);
        init();
        if (AppUtils.isQStylePackage(this)) {
            loadCategory();
        } else {
            loadContentsGroupCategory4();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {

        // Turns off the window animation; finish() likewise passes 0,0 to
        // overridePendingTransition, so the screen neither animates in nor out.
        getWindow().setWindowAnimations(0);

        mCancelBtn = findViewById(R.id.cancel_btn);
        mCancelBtn.setOnClickListener(this);
        mSearchBtn = findViewById(R.id.search_btn);
        mSearchBtn.setOnClickListener(this);

        // The adapter calls this on each selection change; a null argument clears the selection,
        // which makes canImageSearch return false.
        SelectListener selectListener = new SelectListener() {
            @Override
            public void onSelected(ContentsMainCategoryDataList.GdlcData data) {
                if (data != null) {
                    setSelectedInfo(data);
                } else {
                    mCurrentSearch = null;
                }
            }
        };

        mRecyclerView = findViewById(R.id.category_recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter is created once here, and both loaders later refill it by casting
        // getAdapter() back to CategoryAdapter.
        mRecyclerView.setAdapter(new CategoryAdapter(selectListener, layoutManager));
        // Hide the soft keyboard when the list is touched
        mRecyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Context context = v.getContext();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            // Returning false leaves the touch unconsumed, so the list still scrolls and its items
            // still get taps after the keyboard is hidden.
            return false;
        });

    }

    public void loadContentsGroupCategory4() {
        try {

            // Requests content "ContentsMainCategory5" from "Contents.json" deserialized as
            // ContentsMainCategoryDataList; a null or empty result leaves the adapter untouched.
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsMainCategory5", "Contents.json",
                    ContentsMainCategoryDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isUpdated, int responseCode, ContentsLoadData getContentsData, T contentsObject) {
                    ContentsMainCategoryDataList categoryList = (ContentsMainCategoryDataList) contentsObject;
                    if (categoryList != null && categoryList.size() > 0) {
                        CategoryAdapter categoryAdapter = (CategoryAdapter) mRecyclerView.getAdapter();
                        categoryAdapter.setData(categoryList);
                    }
                }

            });
        } catch (Exception e) {
            // An exception while starting the request is only printed, so the grid stays empty.
            e.printStackTrace();
        }
    }

    private void loadCategory() {
        final QStyleCategoryDataHelper dataHelper = QStyleCategoryDataHelper.getInstance();
        // Cached data is shown at once, then a load still runs and onLoaded replaces it, so the
        // grid may be filled twice.
        if (dataHelper.isCached()) {
            updateCategoryData(dataHelper.getCategoryAll());
        }
        dataHelper.loadCategoryData(this, new QStyleCategoryDataHelper.CategoryLoadListener() {
            @Override
            public void onLoaded() {
                updateCategoryData(dataHelper.getCategoryAll());
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Reshapes the category list into the same GroupData/GdlcData form the contents path produces;
     * each GdlcData carries its group's code and name as well, so a group with 3 large categories
     * yields one GroupData holding 3 GdlcData.
     */
    private void updateCategoryData(FashionCategoryContentsList categoryList) {

        if (categoryList == null) {
            return;
        }

        ArrayList<ContentsMainCategoryDataList.GroupData> newDataList = new ArrayList<>();
        for (FashionCategoryContents contents : categoryList) {

            ArrayList<ContentsMainCategoryDataList.GdlcData> gdlcList = new ArrayList<>();
            for (FashionCategoryContents.Category category : contents.largeCategoryList) {
                ContentsMainCategoryDataList.GdlcData gdlcData = new ContentsMainCategoryDataList.GdlcData(
                        contents.groupCategoryCode, contents.groupCategoryName, category.categoryCode, category.categoryName);
                gdlcList.add(gdlcData);
            }

            ContentsMainCategoryDataList.GroupData groupData = new ContentsMainCategoryDataList.GroupData(
                    contents.groupCategoryCode, contents.groupCategoryName, gdlcList);
            newDataList.add(groupData);
        }

        if (mRecyclerView.getAdapter() != null) {
            CategoryAdapter categoryAdapter = (CategoryAdapter) mRecyclerView.getAdapter();
            categoryAdapter.setData(newDataList);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == mCancelBtn) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v == mSearchBtn) {
            // Search needs a complete selection; without one the user is told to select a category
            // and the screen stays open.
            if (canImageSearch()) {
                startImageSearch();
            } else {
                AppUtils.showAlertStyle1(this, getApplicationContext().getString(R.string.category_select_msg));
            }
        }
    }

    /**
     * True only when a selection exists and both its group code and its category code are
     * non-empty; group "A" with an empty category code gives false.
     */
    public boolean canImageSearch() {
        boolean result = false;
        if (mCurrentSearch != null) {
            String groupCode = mCurrentSearch.getGroupCode();
            String gdlcCode = mCurrentSearch.getGdlcCode();
            if (!TextUtils.isEmpty(groupCode) && !TextUtils.isEmpty(gdlcCode)) {
                result = true;
            }
        }
        return result;
    }

    private void setSelectedInfo(ContentsMainCategoryDataList.GdlcData data) {

        if (data != null) {

            // Both names are looked up under "CategoryMultiLang" by code, with the entry's own
            // name passed alongside the code.
            String groupName = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", data.getGrNumber(), data.getGrName());
            String gdlcName = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", data.getGdlcCode(), data.getGdlcName());

            // The group number and category code stored here are the two values canImageSearch
            // checks.
            SearchInfo searchInfo = new SearchInfo(data.getGrNumber(), groupName);
            searchInfo.setCategoryCode(data.getGdlcCode(), gdlcName);
            mCurrentSearch = searchInfo;
        }
    }

    private void startImageSearch() {

        // Stays empty when the list has no adapter.
        String keyword = "";
        if (mRecyclerView.getAdapter() != null) {
            CategoryAdapter categoryAdapter = (CategoryAdapter) mRecyclerView.getAdapter();
            keyword = categoryAdapter.getCurrentKeyword();
        }

        mCurrentSearch.setSearchInput(keyword);
        // The launching intent is reused as the result, so any extras the caller sent come back
        // along with "searchHistory".
        Intent intent = getIntent();
        intent.putExtra("searchHistory", mCurrentSearch);
        setResult(RESULT_OK, intent);
        // Cleared so that nothing is left selected once the result has been set.
        mCurrentSearch = null;
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Suppresses the exit transition for every way this screen closes.
        overridePendingTransition(0, 0);
    }

    @Override
    public void recodeReferer(boolean isZeroResults) {
    }

    /**
     * Link from the adapter to the activity; null means no category is selected.
     */
    public interface SelectListener {
        void onSelected(ContentsMainCategoryDataList.GdlcData data);
    }

}
