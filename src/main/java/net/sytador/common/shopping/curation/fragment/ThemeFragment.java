/*
 * Shows themes in a vertical list whose loading, current category and earlier tracking data are
 * kept by ThemeRecyclerAdapter, while this fragment supplies the views and forwards events.
 * Pull-to-refresh and the error retry both ask the adapter to reload its current category, and the
 * adapter reports network failures back so the error view can be shown. A category returned by
 * another activity under REQUEST_CODE_CATEGORY is handed to the adapter. Keyboard input goes
 * through a hidden EditText whose text is copied into a target field. Category, sort, search and
 * recommend requests from ContentsControllable do nothing here.
 */
package net.sytador.common.shopping.curation.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;

import net.sytador.common.R;
import net.sytador.common.shopping.activities.ShoppingTalkActivity;
import net.sytador.common.shopping.curation.ContentsControllable;
import net.sytador.common.shopping.curation.adapter.ThemeRecyclerAdapter;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersDecoration;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.views.SwipeLayoutView;

/**
 * Theme 프레그먼트
 */
public class ThemeFragment extends Fragment implements ContentsControllable {
    public final static String CALL_SCHEME = "qoo10://shoppingtalk?tab=theme";

    /**
     * onActivityResult checks this request code before it reads the "index" extra.
     */
    public static final int REQUEST_CODE_CATEGORY = 10;

    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private ThemeRecyclerAdapter mThemeRecyclerAdapter;
    private NetworkErrorView mErrorView;
    private SwipeLayoutView mRefreshView;
    /**
     * Summed vertical scroll used for the top button. scrollTop resets it to 0.
     */
    private int mScrollPointer = 0;
    private EditText fake;
    private TextWatcher mFakeWatcher;
    private StickyRecyclerHeadersDecoration headersDecor;

    /**
     * Set to the target field's text after every change in the hidden field.
     */
    String keyword = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_layout_recyclerview, container, false);
        fake = (EditText) rootView.findViewById(R.id.fake);
        mRecyclerView = (RecyclerView) rootView.findViewById(com.m18.mobile.android.R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(mLayoutManager);

        mRefreshView = (SwipeLayoutView) rootView.findViewById(com.m18.mobile.android.R.id.swipe_refresh_layout);
        mErrorView = (NetworkErrorView) rootView.findViewById(R.id.errorView);
        // Retry hides the error view and reloads the adapter's current category. Any exception
        // from the adapter is caught and printed, so the click does not crash the fragment.
        mErrorView.setRefreshButtonCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorView.setVisibility(View.GONE);
                if (mThemeRecyclerAdapter != null) {
                    try {
                        mThemeRecyclerAdapter.refreshThemeList(mThemeRecyclerAdapter.getmCurrentCategory());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        mRefreshView.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        // Pull-to-refresh is switched off below API 14.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mRefreshView.setEnabled(false);
        }
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mThemeRecyclerAdapter != null) {
                    try {
                        mThemeRecyclerAdapter.refreshThemeList(mThemeRecyclerAdapter.getmCurrentCategory());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The spinner is stopped 500ms after the pull, whatever the reload does.
                mRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshView.setRefreshing(false);
                    }
                }, 500);
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This anonymous adapter subclass sends scroll requests, keyboard requests and network
        // errors back into this fragment. The error view is shown only if it exists.
        mThemeRecyclerAdapter = new ThemeRecyclerAdapter(getActivity(), mRefreshView) {
            @Override
            public void scrollToPosition(int position) {
                if (mRecyclerView != null)
                    mRecyclerView.scrollToPosition(position);
            }

            @Override
            public void showKeyboard(EditText target, TextView.OnEditorActionListener listener) {
                ThemeFragment.this.showKeyboard(target, listener);
            }

            @Override
            public void hideKeyboard() {
                ThemeFragment.this.hideKeyboard();
            }

            @Override
            public void onNetworkError(VolleyError error) {
                if (mErrorView != null) {
                    mErrorView.setVisibility(View.VISIBLE);
                }
            }
        };
        mThemeRecyclerAdapter.setLayoutManager(mLayoutManager);

        // Sticky headers are built only on API 14 and above. Below that, headersDecor stays null
        // and that null is passed to setDecorationView and addItemDecoration.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            headersDecor = new StickyRecyclerHeadersDecoration(mThemeRecyclerAdapter);

            StickyRecyclerHeadersTouchListener touchListener =
                    new StickyRecyclerHeadersTouchListener(mRecyclerView, headersDecor);
            mThemeRecyclerAdapter.setTouchListener(touchListener);

            mRecyclerView.addOnItemTouchListener(touchListener);

        }

        mThemeRecyclerAdapter.setDecorationView(getHeadersDecor());
        mThemeRecyclerAdapter.setFakeEditText(fake);
        mRecyclerView.addItemDecoration(headersDecor);
        mRecyclerView.setAdapter(mThemeRecyclerAdapter);


        // Top button logic: it is hidden at the bottom of the list, shown once the summed scroll
        // reaches one view height, and hidden below that.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mScrollPointer += dy;
                if (mRecyclerView.computeVerticalScrollOffset() + mRecyclerView.computeVerticalScrollExtent() >= mRecyclerView.computeVerticalScrollRange()) { /* bottom of list */
                    ((ShoppingTalkActivity) getActivity()).hideTopButton();
                } else if (mScrollPointer >= mRecyclerView.getHeight()) {
                    ((ShoppingTalkActivity) getActivity()).showTopButton();
                } else if (mScrollPointer < mRecyclerView.getHeight()) {
                    ((ShoppingTalkActivity) getActivity()).hideTopButton();
                }
            }
        });
    }

    public StickyRecyclerHeadersDecoration getHeadersDecor(){
        return headersDecor;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible, the adapter reads the earlier tracking data before
        // setTrackingData replaces it.
        if (!hidden) {
            if (mThemeRecyclerAdapter != null)
                mThemeRecyclerAdapter.setBeforeTrackingData();
        }
        setTrackingData(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTrackingData(isHidden());
    }

    /**
     * While the fragment is visible, stores this screen's code with the adapter's current
     * category. Exceptions from the adapter are caught and printed.
     */
    private void setTrackingData(boolean isHidden) {
        if (!isHidden && mThemeRecyclerAdapter != null) {
            try {
                PreferenceManager.getInstance(getActivity()).setTrackingData("2361", mThemeRecyclerAdapter.getmCurrentCategory());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void changeCategory(int category) {
        //do nothing
    }

    @Override
    public void scrollTop() {
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
            mRecyclerView.scrollBy(0, -Integer.MAX_VALUE);
            // Resetting the sum keeps the top button logic in step with the jump to the top.
            mScrollPointer = 0;
        }
    }

    @Override
    public void reloadByCondition(String condition) {
        //do nothing
    }

    @Override
    public void requestSetShoppingBoardListRecommendCnt(int arcMem, boolean isRecommend, String boardType, String boardSubType) {
        //do nothing
    }

    @Override
    public void searchKeyword(String etResult) {
        //do nothing
    }

    @Override
    public void decorationViewUpdate() {
    }

    /**
     * Typing goes into the hidden fake field. The earlier watcher is removed, so only the latest
     * target receives text. Each change copies the text into the target, puts its cursor at the
     * end, redraws the list and stores the text in keyword. The passed listener handles the IME
     * search action.
     */
    @Override
    public void showKeyboard(final EditText target, TextView.OnEditorActionListener listener) {
        fake.requestFocus();
        fake.setFocusable(true);
        fake.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        if (mFakeWatcher != null) {
            fake.removeTextChangedListener(mFakeWatcher);
        }
        mFakeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                target.setText(s);
                target.setSelection(target.length());
                mRecyclerView.invalidate();
            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = target.getText().toString();
            }
        };
        fake.addTextChangedListener(mFakeWatcher);
        fake.setOnEditorActionListener(listener);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(fake, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fake.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Only REQUEST_CODE_CATEGORY with RESULT_OK is handled. The "index" extra is passed to the
     * adapter as a string, and any other code or result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CATEGORY) {
            if (resultCode == Activity.RESULT_OK) {
                String category = data.getStringExtra("index");
                mThemeRecyclerAdapter.setCategory(category);
            }
        }
    }
}
