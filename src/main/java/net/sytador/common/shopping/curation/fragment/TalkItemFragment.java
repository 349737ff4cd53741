/*
 * Shows talk items in a two-column staggered grid and loads them page by page from the
 * GetShoppingTalkItemList API. A single ContentsState holds the category, page, sort code and
 * keyword that every request sends. Category changes, sort changes, searches, pull-to-refresh and
 * the error view's retry button set the page to 1 and call requestAPIForItems, while the endless
 * scroll listener raises the page number first. A response for page 1 replaces the adapter data, a
 * later page appends, and a response whose page no longer matches the current one is dropped.
 * onCreateView must build the views before onActivityCreated creates the adapter and sends the
 * first request.
 */
package net.sytador.common.shopping.curation.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;

import net.sytador.common.R;
import net.sytador.common.shopping.activities.ShoppingTalkActivity;
import net.sytador.common.shopping.curation.ContentsControllable;
import net.sytador.common.shopping.curation.EndlessRecyclerOnScrollListener;
import net.sytador.common.shopping.curation.adapter.TalkItemRecyclerAdapter;
import net.sytador.common.shopping.curation.data.QstyleTalkItemInfo;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersDecoration;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.views.SwipeLayoutView;

/**
 * 아이템 프레그먼트
 */
public class TalkItemFragment extends Fragment implements ContentsControllable {

    public final static String CALL_SCHEME = "qoo10://shoppingtalk?tab=item";

    private RecyclerView mRecyclerView;
    private TalkItemRecyclerAdapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;
    private NetworkErrorView mErrorView;
    private SwipeLayoutView mRefreshView;
    /**
     * Running sum of every vertical scroll delta. The scroll listener compares it with the
     * RecyclerView height to decide whether to show the top button.
     */
    private int mScrollPointer = 0;

    private EndlessRecyclerOnScrollListener mLoadMoreListener;

    private ContentsState mContentsState;
    private EditText fake;
    private TextWatcher mFakeWatcher;
    private StickyRecyclerHeadersDecoration headersDecor;

    /**
     * Adds insets only to LinearLayout children and gives nothing to other item views. With a
     * spacing of 20dp, the left column gets 20dp on the left and 5dp on the right, and the right
     * column gets the mirror image. That leaves 20dp at each screen edge and a 10dp gap between
     * the columns, plus 20dp below every item.
     */
    private class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * The 20 set here is replaced in the constructor by 20dp converted to pixels. This works
         * because the decoration is created in onCreateView, when getActivity() is available.
         */
        private int spacing = 20;

        public GridSpacingItemDecoration() {
            this.spacing = AppUtils.dipToPx(getActivity(), 20);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (view instanceof LinearLayout) {
                // In this two-span layout manager the span index is 0 for the left column and 1
                // for the right.
                int col = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                if (col == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing / 4;
                } else {
                    outRect.left = spacing / 4;
                    outRect.right = spacing;
                }
                // Only the item at adapter position 2 gets a 64dp top inset, and every other item
                // keeps a top of 0.
                if (position == 2) {
                    outRect.top = AppUtils.dipToPx(getActivity(), 64);
                }
                outRect.bottom = spacing;
            }
        }
    }

    /**
     * Query parameters for the item request. reset restores the defaults: category 0, page 1, sort
     * code "P" and an empty keyword.
     */
    private class ContentsState {
        private int category = 0;
        private int pageNo = 1;
        private String arrange = "P";
        private String keyword = "";

        public void reset() {
            category = 0;
            pageNo = 1;
            arrange = "P";
            keyword = "";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so the state already exists when the view callbacks,
        // requestAPIForItems and setTrackingData read it.
        mContentsState = new ContentsState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_layout_recyclerview, container, false);

        fake = (EditText) rootView.findViewById(R.id.fake);
        mRecyclerView = (RecyclerView) rootView.findViewById(com.m18.mobile.android.R.id.recycler_view);
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Lets the layout manager move items between the two columns to close the gaps that items
        // of different heights leave.
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);


        mErrorView = (NetworkErrorView) rootView.findViewById(R.id.errorView);
        // Retry hides the error view and reloads page 1 with the current category, sort code and
        // keyword.
        mErrorView.setRefreshButtonCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorView.setVisibility(View.GONE);
                mContentsState.pageNo = 1;
                requestAPIForItems();
            }
        });

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);


        mRefreshView = (SwipeLayoutView) rootView.findViewById(com.m18.mobile.android.R.id.swipe_refresh_layout);
        mRefreshView.setColorSchemeColors(getResources().getColor(R.color.theme_color));

        // Pull-to-refresh is switched off below API 14. The refresh listener below is still
        // attached.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mRefreshView.setEnabled(false);
        }

        // The page is incremented before the request, so requestAPIForItems sends the next page.
        // The listener waits until the response handler calls readyToLoad before it loads again.
        mLoadMoreListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                mContentsState.pageNo++;
                requestAPIForItems();

                if (!mAdapter.needToLoadMore()) {
                    ((ShoppingTalkActivity) getActivity()).hideTopButton();
                }
            }
        };

        mRecyclerView.addOnScrollListener(mLoadMoreListener);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // At the bottom of the list the top button is always hidden. Otherwise it shows
                // once the summed scroll reaches one view height. For example, with a height of
                // 1000px the button shows after a 1200px scroll and hides again after scrolling
                // back to 800px.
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

        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned off 500ms after the pull, whatever the request does. A
                // successful response also schedules its own stop 1000ms later.
                mContentsState.pageNo = 1;
                requestAPIForItems();

                mRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshView.setRefreshing(false);
                    }
                }, 500);
            }
        });

        // This spacing decoration is added before the sticky header decoration that
        // onActivityCreated adds, so it is applied first.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration());

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter = new TalkItemRecyclerAdapter(getActivity());
        // Passes this fragment as the adapter's ContentsControllable, so the adapter can call back
        // into changeCategory, showKeyboard, searchKeyword and the other methods here.
        mAdapter.setControllable(this);
        // Sticky headers and the hidden EditText are set up only on API 14 and above. Below that,
        // headersDecor stays null and decorationViewUpdate does nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {

            headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);

            StickyRecyclerHeadersTouchListener touchListener =
                    new StickyRecyclerHeadersTouchListener(mRecyclerView, headersDecor);
            mAdapter.setTouchListener(touchListener);

            mRecyclerView.addOnItemTouchListener(touchListener);
            mRecyclerView.addItemDecoration(headersDecor);

            mAdapter.setFakeEditText(fake);
        }
        mRecyclerView.setAdapter(mAdapter);

        // The stored tracking data is read before the first request, because writePV in
        // requestAPIForItems overwrites it.
        setBeforeTrackingData();

        requestAPIForItems();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible, the earlier tracking data is read before
        // setTrackingData overwrites the stored value with this screen's category.
        if (!hidden)
            setBeforeTrackingData();
        setTrackingData(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTrackingData(isHidden());
    }

    private void setTrackingData(boolean isHidden) {
        // The fragment records its screen code and current category only while visible. The null
        // check covers a call made before onCreate has created the state.
        if (!isHidden && mContentsState != null) {
            PreferenceManager.getInstance(getActivity()).setTrackingData("2362", Integer.toString(mContentsState.category));
        }
    }

    @Override
    public void scrollTop() {
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
            // stopScroll halts a running fling first. The very large negative distance scrolls as
            // far up as the list allows, because RecyclerView stops at the top.
            mRecyclerView.scrollBy(0, -Integer.MAX_VALUE);
        }
    }

    /**
     * API call
     */
    private void requestAPIForItems() {
        hideKeyboard();
        // The spinner is started through post, so it runs from the view's message queue after this
        // call returns.
        mRefreshView.post(new Runnable() {
            @Override
            public void run() {
                mRefreshView.setRefreshing(true);
            }
        });

        // Every request, including later pages, logs a page view for the current category and
        // stores it as the latest tracking data.
        writePV(Integer.toString(mContentsState.category));

        String url = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingTalkItemList");
        CommJsonObject json = new CommJsonObject();
        json.insert("ctg", mContentsState.category);
        json.insert("keyword", mContentsState.keyword);
        json.insert("sort_by", mContentsState.arrange);
        json.insert("page_no", mContentsState.pageNo);
        // Captured so the callback can compare it with the page that is current when the response
        // arrives. For example, if page 3 is in flight and the user pulls to refresh, the page
        // becomes 1, the page-3 response fails 3 == 1 and is ignored.
        final int requestPageNo = mContentsState.pageNo;
        json.insert("page_size", "20");

        GsonRequest<QstyleTalkItemInfo> request = VolleyRequestHelper.getInstance().createGsonRequest(QstyleTalkItemInfo.class,
                url, json, new GsonResponseListener<QstyleTalkItemInfo>(getActivity()) {
                    @Override
                    public void onResult(QstyleTalkItemInfo result) {

                        // When the result carries a notice, nothing is bound and the spinner is
                        // not stopped from here.
                        if (result.isExistNotice())
                            return;

                        mRefreshView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshView.setRefreshing(false);
                            }
                        }, 1000);

                        if (mAdapter != null && requestPageNo == mContentsState.pageNo) {
                            // The page number is the one sent with the request, and a response
                            // for a page that is no longer current is ignored. Page 1 replaces the
                            // adapter contents and later pages append. readyToLoad then re-arms
                            // the endless listener for the next page.
                            if (requestPageNo == 1) {
                                mAdapter.bindData(result);
                            } else {
                                mAdapter.addData(result);
                            }

                            if (mLoadMoreListener != null) {
                                mLoadMoreListener.readyToLoad();
                            }
                        }
                    }
                }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                // The error path leaves mContentsState unchanged. The retry button sets the page
                // back to 1 itself.
                if (mRefreshView != null)
                    mRefreshView.setRefreshing(false);

                if (mErrorView != null) {
                    mErrorView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Tagging the request with the activity lets Volley cancel all of that activity's requests
        // together with cancelAll(tag).
        request.setTag(getActivity());
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * Screen code and value that were stored before this fragment last wrote its own tracking
     * data.
     */
    private String mBeforePageNo = "";
    private String mBeforePageValue = "";
    /**
     * The stored string is split on commas. A field that is missing or empty keeps the earlier
     * value. For example, "12,3" gives page no "12" and value "3", and "12" alone leaves the value
     * as it was.
     */
    public void setBeforeTrackingData() {
        String trackingData = PreferenceManager.getInstance(getActivity()).getTrackingData();
        String[] array = trackingData.split(",");
        if (!TextUtils.isEmpty(array[0])) {
            mBeforePageNo = array[0];
        }

        if (array.length > 1 && !TextUtils.isEmpty(array[1])) {
            mBeforePageValue = array[1];
        }
    }

    /**
     * Sends the tracking call and stores the same code and value, so the next
     * setBeforeTrackingData reads this screen.
     */
    private void writePV(String pageValue) {
        WriteAccessLogger.requestTrackingAPI(getActivity(), "2362", pageValue, "", "", "");
        PreferenceManager.getInstance(getActivity()).setTrackingData("2362",  pageValue);
    }

    @Override
    public void changeCategory(int category) {
        // The list scrolls to the top even when the category is unchanged, so picking the current
        // category only scrolls.
        scrollTop();

        if (mContentsState.category == category) {
            return;
        }

        setBeforeTrackingData();

        // When showKeyboard has attached a watcher, clearing the hidden field also clears the
        // mirrored target field and sets the stored keyword to empty.
        fake.setText("");

        mContentsState.category = category;
        mContentsState.pageNo = 1;
        requestAPIForItems();

    }

    @Override
    public void reloadByCondition(String condition) {
        scrollTop();

        // The condition is sent as sort_by. The category and keyword are kept, and only the page
        // goes back to 1.
        mContentsState.arrange = condition;
        mContentsState.pageNo = 1;
        requestAPIForItems();
    }

    @Override
    public void requestSetShoppingBoardListRecommendCnt(int arcMem, boolean isRecommend, String boardType, String boardSubType) {
        //do nothing
    }

    @Override
    public void showKeyboard(final EditText target, TextView.OnEditorActionListener listener) {
        // Typing goes into the hidden fake field. The previous watcher is removed first, so only
        // the newest target receives text. Each change copies the text into the target, moves its
        // cursor to the end and redraws the RecyclerView, and afterTextChanged stores the text as
        // the keyword for the next request. The passed listener handles the IME search action.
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
                mContentsState.keyword = target.getText().toString();
            }
        };
        fake.addTextChangedListener(mFakeWatcher);
        fake.setOnEditorActionListener(listener);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(fake, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void hideKeyboard() {
        // Guards calls such as the one from requestAPIForItems that can arrive before onCreateView
        // has found the fake field.
        if (fake == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fake.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void searchKeyword(String etResult) {
        // Only the keyword and the page change. The category and sort code stay as they were.
        mContentsState.pageNo = 1;
        mContentsState.keyword = etResult;
        requestAPIForItems();
    }

    @Override
    public void decorationViewUpdate() {
        // Invalidates the sticky headers only when onActivityCreated has created the header
        // decoration.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            if (headersDecor != null) {
                headersDecor.invalidateHeaders();
            }
        }
    }
}
