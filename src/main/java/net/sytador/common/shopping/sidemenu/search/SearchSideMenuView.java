/*
 * Builds the side menu for the search results screen: it inflates the menu layout, sets up the
 * profile header and a vertical list backed by a SearchSideAdapter, and swallows stray touches.
 * Every public setter forwards its data to whatever adapter the list holds at that moment, so the
 * adapter created in init is the single holder of the menu's state. setData flattens the search
 * response into one category list before handing it over. The casts in the setters require that
 * adapter to be assignable to SideAdapter or SearchSideAdapter, or they throw ClassCastException.
 */
package net.sytador.common.shopping.sidemenu.search;

import android.content.Context;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.shopping.sidemenu.MainProfileView;

/**
 * 검색 결과 화면의 사이드 메뉴를 표시한다.
 */

public class SearchSideMenuView extends LinearLayout {
    private RecyclerView mRecyclerView;

    /**
     * An empty string goes in as the adapter's first argument, and the call is silently dropped
     * while no adapter is attached.
     */
    public void setRefineStateForLastSearch(String filter, String minPrice, String maxPrice, boolean isFullResearch) {
        if (mRecyclerView.getAdapter() != null) {
            ((SideAdapter) mRecyclerView.getAdapter()).setRefineStateForLastSearch("", filter, minPrice, maxPrice, isFullResearch);
        }
    }

    /**
     * The null checks make this a no-op if it runs before the list or its adapter exists.
     */
    public void setRefineListener(RefineView.RefineListener listener) {
        if (mRecyclerView != null) {
            if (mRecyclerView.getAdapter() != null) {
                ((SideAdapter) mRecyclerView.getAdapter()).setRefineListener(listener);
            }
        }
    }

    public void setDealViewListener(RefineView.RefineListener listener) {
        if (mRecyclerView != null) {
            if (mRecyclerView.getAdapter() != null) {
                ((SideAdapter) mRecyclerView.getAdapter()).setDealViewListener(listener);
            }
        }
    }

    public SearchSideMenuView(Context context) {
        super(context);
        init();
    }

    public SearchSideMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_sidemenu_layout, this, true);

        // Returning true consumes every touch that reaches the menu's own background, so it is not
        // passed on to the view beneath the menu.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The profile header is set to show the login state with its first row hidden.
        MainProfileView profileView = (MainProfileView) findViewById(R.id.profileView);
        profileView.setLoginState();
        profileView.hideFirstRowView();

        mRecyclerView = (RecyclerView) findViewById(R.id.search_recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Not fixed-size because replacing the category data can change how many rows the list
        // shows.
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.addItemDecoration(new SideItemDecoration());
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView.setAdapter(new SearchSideAdapter(getContext()));
    }

    /**
     * Merges two sources in order: the first inner list of the category search results, then the
     * expanded category list. For example, results [[a,b],[c]] with expanded list [d] give
     * [a,b,d]. The data argument itself must not be null.
     */
    public void setData(SearchResultData data) {
        List<CategorySearchResult> resultData = new ArrayList<>();
        // Only index 0 of the outer list is used; any later inner lists are ignored.
        if (data.getArrayOfCategorySearchResult() != null && data.getArrayOfCategorySearchResult().size() > 0) {
            List<CategorySearchResult> categoryData = data.getArrayOfCategorySearchResult().get(0);
            if (categoryData != null) {
                resultData.addAll(categoryData);
            }
        }

        if (data.getExpandData() != null) {
            List<CategorySearchResult> dumyData = data.getExpandData().getCategoryList();
            if (dumyData != null) {
                resultData.addAll(dumyData);
            }
        }

        setCategoryData(resultData);
    }

    /**
     * Empty lists are still passed on, so the adapter can clear the previous categories.
     */
    private void setCategoryData(List<CategorySearchResult> resultData) {
        if (mRecyclerView.getAdapter() != null && resultData != null) {
            ((SearchSideAdapter) mRecyclerView.getAdapter()).setCategoryData(resultData);
        }
    }

    public void setTitleText(String[] keywords, String[] categoryNameHistory) {
        if (mRecyclerView.getAdapter() != null) {
            ((SearchSideAdapter) mRecyclerView.getAdapter()).setTitle(keywords, categoryNameHistory);
        }
    }
}
