/*
 * Shows a category filter dialog and hands data fetching and searching to a subclass through two
 * abstract callbacks. bindData creates the CategoryFilterAdapter on first use. When the user picks
 * a category, the adapter calls requestCategoryList, which forwards to requestFilterCategory; the
 * subclass then supplies the child list through setCategoryList, which also hides the loading
 * view. The search, reset and close buttons share one listener that ignores taps while the loading
 * view is shown. Dismissing the dialog clears the category choice held in the bound
 * SearchFilterData.
 */
package net.sytador.common.shopping.search;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.search.adapter.CategoryFilterAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.CommLoadingView;

public abstract class CategoryFilterDialog extends Dialog {

    private Context mContext;
    private ImageView mCloseBtn, mBackBtn;
    private ImageButton mReset;
    private Button mSearch;
    private RecyclerView mRecyclerView;
    private CategoryFilterAdapter mAdapter;
    private CommLoadingView mLoadingView;
    private LinearLayoutManager mLayoutMatager;

    private SearchFilterData mFilterData;
    /**
     * Set when reset is tapped and cleared by the next category tap; while true, the search button
     * shows the reset label.
     */
    private boolean isRefresh = false;

    public CategoryFilterDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        // requestWindowFeature must run before setContentView, or Android throws; the window setup
        // therefore comes before the layout is inflated.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.activity_search_filter);

        mCloseBtn = (ImageView) findViewById(R.id.btn_close);
        mBackBtn = (ImageView) findViewById(R.id.btn_back);
        // This dialog has only one level, so the back button is hidden.
        mBackBtn.setVisibility(View.GONE);

        TextView title = (TextView) findViewById(R.id.filter_title);
        title.setText(mContext.getResources().getText(R.string.filter_category));

        mLoadingView = (CommLoadingView) findViewById(R.id.loading_layout);
        mSearch = (Button) findViewById(R.id.btn_search);
        mReset = (ImageButton) findViewById(R.id.btn_reset);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLayoutMatager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutMatager);
        // Without an item animator, updates from notifyDataSetChanged and updateData appear at
        // once instead of animating.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.addItemDecoration(new CategoryFilterItemDecoration());

        int padding = dpToPx(10);
        mRecyclerView.setPadding(padding, 0, padding, 0);

        mSearch.setOnClickListener(onClickListener);
        mReset.setOnClickListener(onClickListener);
        mCloseBtn.setOnClickListener(onClickListener);
    }

    /**
     * Subclass fetches the children of the given category and must pass them back through
     * setCategoryList.
     */
    public abstract void requestFilterCategory(final int type);

    public abstract void clickSearchBtn(SearchFilterData.SearchFilterInfo searchFilterInfo);

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps are dropped while the loading view is shown, so no search or reset can start
            // during a pending category request.
            if (!mLoadingView.isShown()) {

                if (view == mSearch) {
                    // mAdapter is only created inside bindData after mFilterData is set, so a
                    // non-null adapter means mFilterData is usable here.
                    if (mAdapter != null) {
                        clickSearchBtn(mFilterData.getSearchInfo());
                    }

                } else if (view == mReset) {
                    if (mAdapter != null) {
                        isRefresh = true;
                        mAdapter.setAllCategory();
                        mSearch.setText(R.string.filter_init_search);
                    }

                } else if (view == mCloseBtn) {
                    dismiss();
                }
            }
        }
    };

    public void bindData(SearchFilterData data) {
        if (data != null) {
            mFilterData = data;

            if (mAdapter == null) {
                mAdapter = new CategoryFilterAdapter(mContext) {

                    @Override
                    public void setScrollTop(final int position) {
                        if (mLayoutMatager != null) {
                            // Posting defers the scroll to a later pass on the UI thread, after
                            // the adapter's current update, and leaves the row 50 pixels below the
                            // top.
                            mRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mLayoutMatager.scrollToPositionWithOffset(position, 50);
                                }
                            });
                        }
                    }

                    @Override
                    protected void requestCategoryList(int category) {
                        requestFilterCategory(category);
                    }

                    @Override
                    public void clickCategoryItem() {
                        if (isRefresh) {
                            mSearch.setText(R.string.filter_search);
                            isRefresh = false;
                        }
                    }
                };
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.setData(mFilterData);
            } else {
                mAdapter.setData(mFilterData);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Always hides the loading view, even when the adapter is missing or the list is empty, so a
     * failed request still unlocks the buttons.
     */
    public void setCategoryList(List<CategorySearchResult> categoryList) {
        showDialogLoading(false);

        if (mAdapter != null) {
            mAdapter.updateData(categoryList);
        }
    }

    private void setResetDialog() {

        // The adapter check ensures mFilterData was set by bindData before its search info is
        // touched.
        if (mAdapter != null) {
            mFilterData.getSearchInfo().setCategoryReset();
        }
    }

    @Override
    public void dismiss() {
        // Every dismissal, including the close button and an outside tap, clears the category
        // selection after the window closes.
        super.dismiss();
        setResetDialog();
    }

    public void showDialogLoading(boolean loading) {
        if (loading) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.setAnimateLogo();
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
        if (mAdapter != null) {
            // The adapter is told the loading state as well, alongside the loading overlay.
            mAdapter.setLoading(loading);
        }
    }

    private int dpToPx(int dps) {
        return AppUtils.dipToPx(mContext, dps);
    }
}
