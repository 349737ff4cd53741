/*
 * Runs the search entry screen. It reads an optional keyword, hint and ad link from the launching
 * intent, fills the input box, and below it lists recent searches from preferences and up to five
 * recommended keywords loaded for the current language. Setup is posted to run one medium
 * animation time after onCreate, so the view and adapter fields stay null until init and
 * initListView have run. Each non-blank edit sends an autocomplete request, and the showRecommend
 * flag drops replies that arrive after the box was cleared. Submitting a keyword from the
 * keyboard, the search button or an adapter row saves it to history, hides the keyboard and opens
 * the web results page before finishing; an empty submit opens the ad link instead when one is
 * set.
 */
package net.sytador.common.shopping.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.crop.ImageCropActivity;
import net.sytador.common.jsonentity.KeywordData;
import net.sytador.common.jsonentity.KeywordSearchDataList;
import net.sytador.common.shopping.ContentsLanguageMap;
import net.sytador.common.shopping.search.adapter.SearchAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.SearchDecoration;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.header.KeywordAdDataHelper;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.utils.PreferenceUtils;
import net.sytador.qlibrary.utils.UriHelper;

public class SearchActivity extends EventBusActivity {
    private EditText mSearchEdit;
    private ImageButton mSearchEditDelBtn;
    private ImageButton mGoSearchButton;

    private RecyclerView mSearchRecyclerView;
    private SearchAdapter mRecyclerAdapter;

    private String mKeyword;
    private String mHint;
    private String mAdLink;

    /**
     * Trimmed text of the latest non-blank edit; autocomplete replies use it to find and measure
     * the matched part of each suggestion.
     */
    private String mSearchKeyword;
    /**
     * Raw comma-joined history string from preferences; showRecommandListView treats it as having
     * history only when it is not blank after trimming.
     */
    private String mSearchWords;

    private ArrayList<KeywordData> mKeywordHistoryList = new ArrayList<>();
    private ArrayList<KeywordData> mTrendList = new ArrayList<>();
    /**
     * Start offsets of the typed keyword inside each shown suggestion, passed to the adapter with
     * the keyword length; -1 marks a suggestion without a match.
     */
    private ArrayList<Integer> searchResultLocList;

    private String imagePV;

    private KeywordAdDataHelper mDataHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transition is set before the layout is shown so that the screen fades in over a held
        // previous screen; finish turns the exit animation off again.
        overridePendingTransition(R.anim.fragment_fade_in, R.anim.hold);
        super.onCreate(null);
        setContentView(R.layout.activity_qstl_search);

        mKeyword = getIntent().getStringExtra("keyword");
        mHint = getIntent().getStringExtra("hint");
        mAdLink = getIntent().getStringExtra("adLink");
        imagePV = getIntent().getStringExtra("imagePV");

        // The delay matches the fade-in length, so the views are looked up and the list filled
        // once the entry animation is done.
        new Handler().postDelayed(() -> {
            /** 데이터 초기화 **/
            init();

            initListView();
        }, this.getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }

    /**
     * 검색 데이터 초기화
     */
    private void init() {
        mSearchEdit = (EditText) findViewById(R.id.search_input_edit);
        mSearchEdit.requestFocus();

        // Only the IME search action starts a search; returning false leaves the keyboard's own
        // handling in place.
        mSearchEdit.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                actionSearch();
            }
            return false;
        });
        /*
         * 키워드가 있으면 키워드를 넣어주고(최우선), 없으면 힌트를 설정하고, 힌트도 없으면 광고 키워드로 힌트와 링크를 설정
         */
        mSearchEdit.setHint("");
        // Worked example: keyword "bag" fills the box with the cursor after the third character;
        // no keyword but hint "shoes" shows that hint; with neither, the ad banner loaded later
        // supplies both the hint and the link used by an empty submit.
        if (!TextUtils.isEmpty(mKeyword)) {
            mSearchEdit.setText(mKeyword);
            mSearchEdit.setSelection(mKeyword.length());
        } else {
            if (!TextUtils.isEmpty(mHint)) {
                mSearchEdit.setHint(mHint);
            } else {
                if (mDataHelper == null)
                    mDataHelper = new KeywordAdDataHelper(this);
                // The banner arrives in a callback, so mAdLink can still be empty if the user
                // submits before it lands; a title or link that is empty leaves the hint blank.
                mDataHelper.loadKeywordContents(banner -> {
                    if (banner != null) {
                        String title = banner.getTitle();
                        String link = banner.getLink();
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(link)) {
                            mSearchEdit.setHint(title);
                            mAdLink = link;
                        }
                    }
                });
            }
        }
        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(mSearchEdit, 0);

        // The watcher is attached after the initial setText, so a preset keyword does not trigger
        // an autocomplete request; the delete button's first state is therefore set by hand just
        // below.
        mSearchEdit.addTextChangedListener(mSearchTextWatcher);

        mSearchEditDelBtn = (ImageButton) findViewById(R.id.search_delete_button);
        if (!TextUtils.isEmpty(mSearchEdit.getText())) {
            mSearchEditDelBtn.setVisibility(View.VISIBLE);
        } else {
            mSearchEditDelBtn.setVisibility(View.GONE);
        }
        mGoSearchButton = (ImageButton) findViewById(R.id.search_button);
        mGoSearchButton.setOnClickListener(view -> actionSearch());

        mSearchRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mSearchRecyclerView.setLayoutManager(linearLayoutManager);
        mSearchRecyclerView.setHasFixedSize(false);
        mSearchRecyclerView.addItemDecoration(new SearchDecoration(AppUtils.dipToPx(getApplicationContext(), 23)));

        mRecyclerAdapter = new SearchAdapter(SearchActivity.this) {
            @Override
            public void searchKeyword(String keyword) {
                // Rows chosen in the list are saved to history like typed searches, since false is
                // passed for isNoChangeKeywords.
                goSearch(keyword, false);
            }

            @Override
            public void deleteHistory() {
                // Both the stored string and the in-memory list are cleared so that later
                // filtering of history in autocomplete replies sees no old entries.
                PreferenceManager.getInstance(getApplicationContext()).clearSearchKeyword();
                mKeywordHistoryList.clear();
            }
        };

        mSearchRecyclerView.setAdapter(mRecyclerAdapter);
        mSearchRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // The keyboard is hidden on the first touch of the list; returning false keeps the
                // event with the list so scrolling and row clicks still work.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);

                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        mSearchEditDelBtn.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(mSearchEdit.getText().toString())) {
                mSearchEdit.setText("");
            }
        });

        Button cancelBtn = (Button) findViewById(R.id.search_cancel_button);
        cancelBtn.setOnClickListener(view -> {
            // This reuses the keyboard manager fetched during init.
            keyboard.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
            SearchActivity.this.finish();
        });
    }

    /**
     * Chooses between a text search and the ad link: text that is non-empty after trimming goes to
     * goSearch, while empty text opens mAdLink only if one was set and otherwise does nothing.
     */
    private void actionSearch() {
        PreferenceUtils.getInstance(ShoppingMainActivity.mainContext).setSpeechPopup(true);

        String keyword = mSearchEdit.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            if (!TextUtils.isEmpty(mAdLink)) {
                AppUtils.startActivityWithUrl(SearchActivity.this, mAdLink);
                SearchActivity.this.finish();
            }
        } else {
            goSearch(keyword, false);
        }
    }

    /**
     * 저장된 최근 검색어를 불러와 처리하기
     */
    private void initListView() {
        // Clearing first keeps a repeated call from adding the stored words twice.
        mKeywordHistoryList.clear();

        mSearchWords = PreferenceManager.getInstance(getApplicationContext()).getSearchKeyword();

        ArrayList<String> historyList = new ArrayList<>();
        // Entries are stored oldest first, separated by commas; after the reverse below the newest
        // comes first, so "a,b,c" is shown as c, b, a.
        Collections.addAll(historyList, mSearchWords.split(","));

        for (String word : historyList) {
            mKeywordHistoryList.add(new KeywordData(word, word));
        }

        Collections.reverse(mKeywordHistoryList);

        // Recommended words are loaded only after history is ready, because their callback calls
        // showRecommandListView, which reads both lists.
        loadRecommandWordList();
    }

    private void loadRecommandWordList() {
        try {
            String contentsInfoName = "ContentsRecommandSearchKeywordInfo2";
            // The contents name depends on the two package checks; the file name is the same for
            // both.
            if (!AppUtils.isM18Package(CommApplication.sAppContext) && AppUtils.isQStylePackage(CommApplication.sAppContext))
                contentsInfoName = "ContentsFashionRecommandSearchKeywordInfo";

            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsInfoName, "Contents_RecommendKeyword.json", ContentsLanguageMap.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isSuccess, int resultType, ContentsLoadData localVersion, T data) {
                    ContentsLanguageMap keyMaps = (ContentsLanguageMap) data;
                    if (keyMaps != null) {
                        String langCode = LanguageDataHelper.getInstance().getLangCodeForWeb();
                        Type type = new TypeToken<ArrayList<KeywordData>>() {
                        }.getType();
                        // The contents map holds one JSON element per language code; it is parsed
                        // into keywords and cut to five for display.
                        ArrayList<KeywordData> arrayList = new Gson().fromJson(keyMaps.getContentsElement(langCode), type);
                        if (arrayList != null && arrayList.size() > 0) {
                            mTrendList = getDisplayList(arrayList);
                        }
                    }
                    // Called on both success and failure, so history is still shown when
                    // recommended words fail to load.
                    showRecommandListView();
                }
            });
        } catch (Exception ex) {
            // A thrown exception also falls back to history only, with mTrendList left as it was.
            showRecommandListView();
            ex.printStackTrace();
        }
    }

    /**
     * Returns a new list of at most five items, keeping the original order: seven items give the
     * first five, three give all three.
     */
    private ArrayList<KeywordData> getDisplayList(ArrayList<KeywordData> originList) {
        ArrayList<KeywordData> displayList = new ArrayList<>();

        if (originList.size() >= 5)
            displayList.addAll(originList.subList(0, 5));
        else
            displayList.addAll(originList);

        return displayList;
    }

    protected void showRecommandListView() {
        final boolean hasKeywordHistoryList = mSearchWords.trim().length() > 0;
        boolean hasSearchTrendList = mTrendList != null && mTrendList.size() > 0;

        // When there is neither history nor recommended words, the adapter is not touched and
        // keeps whatever it last showed.
        if (hasKeywordHistoryList && hasSearchTrendList) {
            mRecyclerAdapter.setDisplayData(getDisplayList(mKeywordHistoryList), getDisplayList(mTrendList));
        } else if (hasKeywordHistoryList) {
            mRecyclerAdapter.setDisplayData(getDisplayList(mKeywordHistoryList), null);
        } else if (hasSearchTrendList) {
            mRecyclerAdapter.setDisplayData(null, getDisplayList(mTrendList));
        }
    }

    /**
     * 키워드 검색 화면 이동
     *
     * @param keyword            키워드
     * @param isNoChangeKeywords 키워드 히스토리 변경 안함
     */
    public void goSearch(String keyword, Boolean isNoChangeKeywords) {
        // A keyword that is blank after trimming is ignored; otherwise the trimmed form is both
        // saved and searched, so "  bag " is stored and sent as "bag".
        if (!TextUtils.isEmpty(keyword.trim())) {
            if (!isNoChangeKeywords) {
                /** 검색어 기록 추가 */
                PreferenceManager.getInstance(getApplicationContext()).setSearchKeyword(keyword.trim());
            }

            moveToGoodsListPage(keyword.trim());
        }
    }

    /**
     * The keyboard is hidden before the web page opens so that it does not stay up over the next
     * screen.
     */
    private void moveToGoodsListPage(String keyword) {
        final InputMethodManager keyboard = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);

        sendResult(keyword);
    }

    /**
     * 검색 결과 웹 페이지로 이동
     */
    private void sendResult(String keyword) {
        // The keyword is sent as the k parameter of the site's search page URL; the screen then
        // finishes, so going back does not return here.
        UriHelper helper = new UriHelper(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Qstyle/QstyleSearch.aspx");
        helper.addParameter("k", keyword, true);
        AppUtils.startActivityWithUrl(SearchActivity.this, helper.getUri().toString());
        finish();
    }

    // 자동완성 키워드용 입력창 변경 감지 리스너
    TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The delete button follows any text, even spaces, while autocomplete below only runs
            // for text that is non-blank after trimming.
            if (!TextUtils.isEmpty(s)) {
                mSearchEditDelBtn.setVisibility(View.VISIBLE);
            } else {
                mSearchEditDelBtn.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(s.toString().trim())) {
                // Cleared before the request is sent so the reply for this text is not dropped; a
                // blank box sets it again and shows the recommendation list.
                showRecommend = false;
                mSearchKeyword = s.toString().trim();
                requestAcKeywordSearchList(mSearchKeyword);
            } else {
                showRecommend = true;
                showRecommandListView();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * Shared between the watcher and the async Volley reply; while true, autocomplete replies are
     * ignored.
     */
    private boolean showRecommend = true;

    /**
     * 자동완성 api 호출
     *
     * @param key 검색 키워드
     */
    private void requestAcKeywordSearchList(final String key) {
        // A request is sent on each non-blank change; earlier requests are not cancelled, so
        // replies can arrive out of order.
        final String url = VolleyRequestHelper.getOpenAPIFullUrl("GetQstyle20AppACKeywordSearch_560");

        CommJsonObject json = new CommJsonObject();
        json.insert("keyword", key);

        GsonRequest keywordListRequest = VolleyRequestHelper.getInstance().createGsonRequest(KeywordSearchDataList.class, url, json, new GsonResponseListener<KeywordSearchDataList>(getApplicationContext()) {
            @Override
            public void onResult(KeywordSearchDataList response) {
                if (showRecommend) {
                    /** 입력창이 비어 추천 목록을 보여주는 중에는 응답을 무시한다. */
                    return;
                }
                // Replies flagged with a notice are skipped and leave the list as it was.
                if (!response.isExistNotice()) {
                    ArrayList<String> keywordList = new ArrayList<>();

                    // For the QB nation, history entries containing the typed text come first,
                    // then server keywords, with duplicates removed; other nations show only the
                    // server keywords.
                    if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                        if (!TextUtils.isEmpty(mSearchWords)) {
                            keywordList.addAll(getSearchHistoryResultList(mSearchKeyword, mKeywordHistoryList));
                        }
                        if (response.getKeywordList() != null) {
                            keywordList.addAll(response.getKeywordList());
                        }
                        if (keywordList.size() > 0) {
                            showSearchResultListView(getDeduplicatedList(keywordList));
                        } else if (keywordList.size() == 0) {
                            hideSearchResultListView();
                        }
                    } else {
                        if (response.getKeywordList() != null) {
                            keywordList.addAll(response.getKeywordList());
                        }
                        if (keywordList.size() > 0) {
                            showSearchResultListView(keywordList);
                        } else if (keywordList.size() == 0) {
                            hideSearchResultListView();
                        }
                    }
                }
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                // Any network error for an autocomplete request opens the shared network error
                // dialog.
                showNetworkErrorDialog(SearchActivity.this);
            }
        });

        // Tagging with the activity lets onDestroy cancel all requests still pending from this
        // screen.
        keywordListRequest.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(keywordListRequest);
    }

    protected void showSearchResultListView(ArrayList<String> keywordList) {
        searchResultLocList = new ArrayList<>();
        // Offsets are computed again from the final list, replacing any set while filtering
        // history.
        searchResultLocList.addAll(getSearchHistoryResultPositionList(mSearchKeyword, keywordList));

        // The keyword length lets the adapter mark the matched part: for "bag" at offset 4 in "red
        // bag", characters 4 to 6 are marked.
        if (mRecyclerAdapter != null)
            mRecyclerAdapter.setResultData(keywordList, searchResultLocList, mSearchKeyword.length());
    }

    protected void hideSearchResultListView() {
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.setNoSearchResultData();
        }
    }

    private ArrayList<String> getDeduplicatedList(ArrayList<String> list) {
        ArrayList<String> deduplicatedList = new ArrayList<>();

        // Duplicates are dropped through a HashSet, so the order of the result follows the set's
        // iteration rather than the input: history entries may no longer come first.
        HashSet uniqueList = new HashSet<>(list);
        for (Object keywordObject : uniqueList)
            deduplicatedList.add((String) keywordObject);

        return deduplicatedList;
    }

    private ArrayList<String> getSearchHistoryResultList(String keyword, ArrayList<KeywordData> keywordDatas) {
        ArrayList<String> historyIdxList = new ArrayList<>();
        searchResultLocList = new ArrayList<>();
        // Escaping keeps characters of the keyword from acting as regex syntax, while indexOf
        // below uses the unescaped keyword to find the plain-text position.
        String searchKeyword = AppUtils.escapeKeyword(keyword);

        for (KeywordData data : keywordDatas) {
            // The keyword is escaped before being placed in the regex. Each match records where
            // the keyword starts in the entry.
            if (data.getKeyword().matches(".*" + searchKeyword + ".*")) {
                historyIdxList.add(data.getKeyword());
                searchResultLocList.add(data.getKeyword().indexOf(keyword));
            }
        }
        return historyIdxList;
    }

    /**
     * Worked example: keyword "bag" with ["red bag", "shoes"] gives [4, -1]; empty entries add
     * nothing, so the result is shorter than the input by their count.
     */
    private ArrayList<Integer> getSearchHistoryResultPositionList(String keyword, ArrayList<String> keywordDatas) {
        ArrayList<Integer> locationList = new ArrayList<>();

        String searchKeyword = AppUtils.escapeKeyword(keyword);

        for (String data : keywordDatas) {
            if (!TextUtils.isEmpty(data)) {
                if (data.matches(".*" + searchKeyword + ".*")) {
                    locationList.add(data.indexOf(keyword));
                } else {
                    locationList.add(-1);
                }
            }
        }
        return locationList;
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops late autocomplete replies from updating the list of a destroyed
        // screen.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // For request code 12 the returned data Uri and an optional searchHistory bundle
                // are forwarded to ImageCropActivity, along with imagePV when the launching intent
                // gave one, and this screen closes.
                case 12:
                    Intent intent = new Intent(getApplicationContext(), ImageCropActivity.class);

                    if (data.getData() != null) {
                        intent.setData(data.getData());
                    }
                    if (data.getExtras() != null && data.getExtras().getParcelable("searchHistory") != null) {
                        intent.putExtra("searchHistory", (Bundle) data.getExtras().getParcelable("searchHistory"));
                    }

                    if (!TextUtils.isEmpty(imagePV)) {
                        intent.putExtra("imagePV", imagePV);
                    }

                    startActivity(intent);
                    SearchActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the zero-length transition replaces the default close
        // animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void recodeReferer(boolean isBeforeInit) {
        // The referer for this screen is recorded as an empty cid and rid pair in preferences.
        String lastcid = "";
        String lastrid = "";

        PreferenceManager.getInstance(getApplicationContext()).setTrackingData(lastcid, lastrid);
    }
}
