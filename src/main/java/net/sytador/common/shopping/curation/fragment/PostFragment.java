/*
 * Shows a two-column staggered list of posts loaded page by page from a remote search API, with
 * pull-to-refresh, endless scrolling and a retry view when the network fails. A ContentsState
 * object holds the category, page number, sort order and keyword. The controller methods
 * (changeCategory, reloadByCondition, searchKeyword) and the load-more listener change that state
 * and then call requestAPIForItems, which sends it and either replaces or extends the adapter's
 * data. onCreateView finds the views, and onActivityCreated attaches the adapter, decorations and
 * listeners and sends the first request, so both must have run before any request. A fake EditText
 * takes soft-keyboard input and mirrors it into a search field inside the list, and tracking
 * values are written to preferences on each request and whenever the fragment becomes visible.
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
import net.sytador.common.shopping.curation.adapter.PostRecyclerAdapter;
import net.sytador.common.shopping.curation.data.QstyleSearchPostInfo;
import net.sytador.common.shopping.curation.data.StdResult;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersDecoration;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.shopping.curation.view.PostItemView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.views.SwipeLayoutView;

/**
 * Implements ContentsControllable and passes itself to the adapter through setPostControllable, so
 * list items can call back for category, sort, search, keyboard and recommend actions.
 */
public class PostFragment extends Fragment implements ContentsControllable {

    private RecyclerView mRecyclerView;
    public static final String CALL_SCHEME = "qoo10://shoppingtalk?tab=post";
    private NetworkErrorView mErrorView;
    private SwipeLayoutView mRefreshView;

    /**
     * Static and assigned again on each onCreateView; the same instance is given to the
     * RecyclerView and to the load-more listener.
     */
    public static StaggeredGridLayoutManager mLayoutManager;

    private PostRecyclerAdapter mAdapter;
    private EndlessRecyclerOnScrollListener mLoadMoreListener;

    /**
     * EditText from the layout that holds keyboard focus on behalf of list items; showKeyboard
     * wires it to the real target.
     */
    private EditText fake;
    private TextWatcher mFakeWatcher;

    private ContentsState mContentsState;
    private StickyRecyclerHeadersDecoration headersDecor;

    /**
     * mBeforePageValue and mBeforePageNo hold the second and first comma-separated fields of the
     * stored tracking string, filled by setBeforeTrackingData.
     */
    private String mBeforePageValue;
    private String mBeforePageNo;
    /**
     * Running sum of the vertical scroll deltas in pixels, compared with the list height to show
     * or hide the activity's top button.
     */
    private int mScrollPointer = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate rather than onCreateView, so category, page, sort and keyword last
        // for the whole fragment instance even if its view is rebuilt.
        mContentsState = new ContentsState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layout_recyclerview, container, false);

        fake = (EditText) view.findViewById(R.id.fake);

        mRecyclerView = (RecyclerView) view.findViewById(com.m18.mobile.android.R.id.recycler_view);
        // Two vertical spans; GAP_HANDLING_NONE stops the manager from moving items between spans
        // to close gaps.
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        mErrorView = (NetworkErrorView) view.findViewById(R.id.errorView);
        mErrorView.setRefreshButtonCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorView.setVisibility(View.GONE);
                // A retry restarts at page 1, so the response replaces the list through bindData
                // instead of being appended.
                mContentsState.pageNo = 1;
                requestAPIForItems();
            }
        });

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRefreshView = (SwipeLayoutView) view.findViewById(com.m18.mobile.android.R.id.swipe_refresh_layout);
        mRefreshView.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        // Pull-to-refresh is switched off below API 14.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mRefreshView.setEnabled(false);
        }
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mContentsState.pageNo = 1;
                requestAPIForItems();

                // Hides the spinner after 500 ms even if no response has arrived;
                // requestAPIForItems shows it again and onResult clears it after 1000 ms.
                mRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshView.setRefreshing(false);
                    }
                }, 500);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter = new PostRecyclerAdapter(getActivity());
        mAdapter.setPostControllable(this);
        // Sticky headers, their touch listener and the fake-field hookup are set up only above API
        // 13; otherwise headersDecor stays null.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
            mAdapter.setFakeEditText(fake);

            final StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(mRecyclerView, headersDecor);
            mAdapter.setTouchListener(touchListener);
            mRecyclerView.addOnItemTouchListener(touchListener);
            mRecyclerView.addItemDecoration(headersDecor);
        }

        // Added after the header decoration and on every API level, so spacing applies even
        // without sticky headers.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration());

        // Loads more only when the adapter reports more data. pageNo is raised before the request,
        // so the response's captured page number equals the current one and is appended;
        // readyToLoad in onResult lets the listener fire again.
        mLoadMoreListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                if (mAdapter != null && mAdapter.needToLoadMore()) {
                    mContentsState.pageNo++;
                    requestAPIForItems();
                }
            }
        };

        mRecyclerView.addOnScrollListener(mLoadMoreListener);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example with a list 1000 px high: scrolling down 1200 px shows the button, and
                // scrolling back up 300 px (sum 900) hides it. The end-of-content check comes
                // first, so the button is hidden at the bottom whatever the sum.
                mScrollPointer = mScrollPointer + dy;
                if (mRecyclerView.computeVerticalScrollOffset() + mRecyclerView.computeVerticalScrollExtent() >= mRecyclerView.computeVerticalScrollRange()) {
                    ((ShoppingTalkActivity) getActivity()).hideTopButton();
                } else if (mScrollPointer >= mRecyclerView.getHeight()) {
                    ((ShoppingTalkActivity) getActivity()).showTopButton();
                } else if (mScrollPointer < mRecyclerView.getHeight()) {
                    ((ShoppingTalkActivity) getActivity()).hideTopButton();
                }
            }
        });

        // Reads the previous tracking values before the first request overwrites them through
        // writePV.
        setBeforeTrackingData();

        requestAPIForItems();
    }

    /**
     * Hides the keyboard, shows the spinner, records a page view, then posts the current
     * ContentsState with a fixed page size of 20 and the stored login key. The page number is
     * captured at send time so that responses for pages that are no longer current are dropped.
     */
    private void requestAPIForItems() {
        hideKeyboard();
        mRefreshView.post(new Runnable() {
            @Override
            public void run() {
                mRefreshView.setRefreshing(true);
            }
        });

        // Tracking
        writePV(Integer.toString(mContentsState.category));

        String loginKeyValue = PreferenceLoginManager.getInstance(getActivity()).getLoginKeyValue();
        String url = VolleyRequestHelper.getOpenAPIFullUrl("GetSearchShoppingTalkPostList");
        CommJsonObject jsonObject = new CommJsonObject();
        jsonObject.insert("page_no", String.valueOf(mContentsState.pageNo));
        // Captured here because pageNo may change (retry, refresh, new search) before the response
        // arrives.
        final int requestPageNo = mContentsState.pageNo;
        jsonObject.insert("page_size", "20");
        jsonObject.insert("sort_by", mContentsState.arrange);
        jsonObject.insert("keyword", mContentsState.keyword);
        jsonObject.insert("ctg", mContentsState.category);
        jsonObject.insert("enc_cust_no", loginKeyValue);

        GsonRequest gsonRequest = VolleyRequestHelper.getInstance().createGsonRequest(QstyleSearchPostInfo.class, url, jsonObject,
                new GsonResponseListener<QstyleSearchPostInfo>(getActivity()) {
                    @Override
                    public void onResult(QstyleSearchPostInfo postListResult) {
                        mRefreshView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshView.setRefreshing(false);
                            }
                        }, 1000);

                        // A null response or one with a notice leaves both the list and the
                        // load-more listener unchanged.
                        if (postListResult != null && !postListResult.isExistNotice()) {
                            if (mAdapter != null && requestPageNo == mContentsState.pageNo) {
                                // The page number is the one sent with the request, and a response
                                // for a page that is no longer current is ignored. Page 1 replaces
                                // the list and any other page is appended.
                                if (requestPageNo == 1) {
                                    mAdapter.bindData(postListResult);
                                } else {
                                    mAdapter.addData(postListResult);
                                }

                                if (mLoadMoreListener != null) {
                                    mLoadMoreListener.readyToLoad();
                                }
                            }
                        }
                    }
                }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError volleyError) {
                // Unlike onResult, this clears the spinner at once and shows the error view, whose
                // retry button reloads from page 1.
                if (mRefreshView != null) {
                    mRefreshView.setRefreshing(false);
                }
                if (mErrorView != null) {
                    mErrorView.setVisibility(View.VISIBLE);
                }
            }
        });
        // The list request is tagged with the hosting activity, while the recommend request
        // further down is tagged with the fragment itself.
        gsonRequest.setTag(getActivity());
        VolleyRequestHelper.getVolleyRequestQueue().add(gsonRequest);
    }

    /**
     * Splits the stored string on commas; for "12,abc" mBeforePageNo becomes "12" and
     * mBeforePageValue "abc". Empty fields and a missing second field leave the earlier values in
     * place.
     */
    public void setBeforeTrackingData() {
        String beforeData = PreferenceManager.getInstance(getActivity()).getTrackingData();
        String[] beforeArray = beforeData.split(",");

        if (!TextUtils.isEmpty(beforeArray[0])) {
            mBeforePageNo = beforeArray[0];
        }

        if (beforeArray.length > 1) {
            if (!TextUtils.isEmpty(beforeArray[1])) {
                mBeforePageValue = beforeArray[1];
            }
        }
    }

    private void writePV(String data) {
        // Sends the tracking call and then stores the same ID and data, which
        // setBeforeTrackingData reads back later.
        WriteAccessLogger.requestTrackingAPI(getActivity(), "2363", data, "", "", "");
        PreferenceManager.getInstance(getActivity()).setTrackingData("2363", data);
    }

    /**
     * Sends the recommend (flag true) or un-recommend (false) for one post, with postNo parsed to
     * an int, and on success asks the adapter to update the item at itemPos with the returned
     * result code. A network error only stops the spinner; no error view is shown.
     */
    private void requestAPIForRecommend(final int itemPos, final boolean flag, String regId, String postNo) {
        mRefreshView.post(new Runnable() {
            @Override
            public void run() {
                mRefreshView.setRefreshing(true);
            }
        });

        String loginKeyValue = PreferenceLoginManager.getInstance(getActivity()).getLoginKeyValue();
        String url = VolleyRequestHelper.getOpenAPIFullUrl("SetShoppingBoardListRecommendCnt");
        CommJsonObject jsonObject = new CommJsonObject();
        jsonObject.insert("enc_cust_no", loginKeyValue);
        jsonObject.insert("reg_id", regId);
        jsonObject.insert("post_no", QMathUtils.parseInt(postNo));
        jsonObject.insert("flag", flag ? "Y" : "N");

        GsonRequest gsonRequest = VolleyRequestHelper.getInstance().createGsonRequest(StdResult.class, url, jsonObject,
                new GsonResponseListener<StdResult>(getActivity()) {
                    @Override
                    public void onResult(StdResult result) {
                        mRefreshView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshView.setRefreshing(false);
                            }
                        }, 1000);

                        // A response with a notice leaves the item unchanged.
                        if (!result.isExistNotice()) {
                            mAdapter.editDataValueForRecomm(itemPos, result.getResultcode(), flag);
                        }
                    }
                }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError volleyError) {
                mRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshView.setRefreshing(false);
                    }
                }, 1000);
            }
        });
        gsonRequest.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(gsonRequest);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // On becoming visible, the previous tracking values are read before setTrackingData stores
        // the current category over them.
        if (!hidden) {
            setBeforeTrackingData();
        }
        setTrackingData(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Stores the category only while the fragment is visible, the same rule onHiddenChanged
        // follows.
        setTrackingData(isHidden());
    }

    private void setTrackingData(boolean hidden) {
        if (!hidden) {
            if (mContentsState != null) {
                PreferenceManager.getInstance(getActivity()).setTrackingData("2363", Integer.toString(mContentsState.category));
            }
        }
    }

    @Override
    public void changeCategory(int category) {
        // Picking the current category again does nothing and sends no request.
        if (mContentsState.category != category) {
            setBeforeTrackingData();
            // Clearing the fake field fires its watcher, if one is attached, which empties the
            // target and sets keyword to "", so the new category is requested without the old
            // keyword.
            fake.setText("");
            mContentsState.category = category;
            mContentsState.pageNo = 1;
            requestAPIForItems();
        }
    }

    @Override
    public void reloadByCondition(String condition) {
        // Scrolls up first so the reloaded page-1 list is shown from the start; condition is sent
        // as sort_by.
        scrollTop();
        mContentsState.arrange = condition;
        mContentsState.pageNo = 1;

        requestAPIForItems();
    }

    @Override
    public void scrollTop() {
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
            // Scrolls up as far as the content allows; negating Integer.MAX_VALUE does not
            // overflow.
            mRecyclerView.scrollBy(0, -Integer.MAX_VALUE);
        }
    }

    @Override
    public void showKeyboard(final EditText target, TextView.OnEditorActionListener onEditorActionListener) {
        // The hidden fake field receives the real keyboard input, and its text is mirrored into
        // target. Each call replaces the TextWatcher of the call before.
        fake.requestFocus();
        fake.setFocusable(true);
        fake.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Removing the earlier watcher keeps a previously targeted field from still receiving the
        // text.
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
                // Moves the cursor to the end after each mirrored change, and the invalidate
                // redraws the list because the target lives inside it.
                target.setSelection(target.length());
                mRecyclerView.invalidate();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the mirrored text into the state, so the next request sends it as
                // keyword.
                mContentsState.keyword = target.getText().toString();
            }
        };
        fake.addTextChangedListener(mFakeWatcher);
        fake.setOnEditorActionListener(onEditorActionListener);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(fake, InputMethodManager.SHOW_IMPLICIT);

        // Requests a new layout so the list reflects the focus and keyboard change.
        mLayoutManager.requestLayout();
    }

    @Override
    public void hideKeyboard() {
        if (fake != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(fake.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * A new search always restarts at page 1 so the results replace the list.
     */
    @Override
    public void searchKeyword(String keywords) {
        mContentsState.pageNo = 1;
        mContentsState.keyword = keywords;
        requestAPIForItems();
    }

    @Override
    public void decorationViewUpdate() {
        // Uses the same API check as the construction of headersDecor and also checks for null, so
        // it does nothing when sticky headers were never set up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            if (headersDecor != null) {
                headersDecor.invalidateHeaders();
            }
        }
    }

    @Override
    public void requestSetShoppingBoardListRecommendCnt(int itemPos, boolean flag, String regId, String postNo) {
        requestAPIForRecommend(itemPos, flag, regId, postNo);
    }

    /**
     * Spacing of 20 dp converted to pixels in the constructor, which needs the activity, so it is
     * built in onActivityCreated. Only PostItemView children get offsets.
     */
    private class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing = 20;

        public GridSpacingItemDecoration() {
            spacing = AppUtils.dipToPx(getActivity(), spacing);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view);

            if (view instanceof PostItemView) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                int column = params.getSpanIndex();

                // Outer edges get full spacing and inner edges a quarter: if 20 dp is 40 px,
                // column 0 gets left 40 and right 10, column 1 left 10 and right 40, leaving a 20
                // px gap between the columns.
                if (column == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing / 4;
                } else {
                    outRect.left = spacing / 4;
                    outRect.right = spacing;
                }

                // The child at adapter position 2 alone also gets a 64 dp top offset.
                if (position == 2)
                    outRect.top = AppUtils.dipToPx(getActivity(), 64);
            }
        }
    }

    /**
     * Query state sent with every list request; the defaults are category 0, page 1, sort "P" and
     * an empty keyword.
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

}
