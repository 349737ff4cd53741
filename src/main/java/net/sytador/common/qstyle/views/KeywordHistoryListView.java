/*
 * Fills a list with suggestions for a search box. It chooses among four sources: stored history
 * filtered by the typed keyword, that history merged with server suggestions on WiFi, the newest
 * history when nothing is typed, or recommended words from contents when history is empty. Every
 * path ends in showListView, which rebuilds the adapter from the words, the match positions in
 * searchResultLocList and the keyword length. initListView keeps searchWords and searchKeyword for
 * the asynchronous response to reuse.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.KeywordSearchDataList;
import net.sytador.common.qstyle.adapter.KeywordHistoryAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class KeywordHistoryListView extends ListView {

    private ArrayList<String> mKeywordHistoryList = new ArrayList<String>();
    private KeywordHistoryAdapter mAdapter;

    private String searchWords;
    private String searchKeyword;
    /**
     * Holds the start index of the keyword for each displayed word, or -1 where the keyword is
     * absent. Each filtering call replaces it, and the next showListView hands it to the adapter.
     */
    private ArrayList<Integer> searchResultLocList;


    public KeywordHistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initListView(String keyword) {

        searchWords = PreferenceManager.getInstance(getContext()).getSearchKeyword();

        ArrayList<String> historyList = new ArrayList<String>();
        Collections.addAll(historyList, searchWords.split(","));
        Collections.reverse(historyList);

        if (!TextUtils.isEmpty(keyword)) {
            searchKeyword = keyword;
            // Only the exact state string "WiFi" asks the server. Any other state filters local
            // history alone.
            if (AppUtils.getNetworkState(getContext()).equals("WiFi")) {
                requestAcKeywordSearchList(keyword);
            } else {
                showListView(getSearchHistoryResultList(keyword, historyList), 0);
            }
        } else {
            searchKeyword = "";
            if (searchWords.trim().length() > 0) {
                showListView(getDisplayList(historyList), 0);
            } else {
                loadRecommandWordList();
            }
        }
    }

    private void requestAcKeywordSearchList(String keyword) {
        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("ACKeywordSearch");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("keyword", keyword);

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, keywordListener,
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        showNetworkErrorDialog(getContext());
                    }
                });

        // The tag lets onDestroy cancel this request through cancelAll(this).
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    private Response.Listener<JSONObject> keywordListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {

            // If the parsed result or its keyword list is null, nothing is shown and the previous
            // list stays.
            KeywordSearchDataList data = new Gson().fromJson(response.toString(), KeywordSearchDataList.class);
            if (data.getResultList() != null && data.getResultList().getKeywordList() != null) {

                ArrayList<String> searchWordListWifi = new ArrayList<String>();
                if (!TextUtils.isEmpty(searchWords)) {
                    ArrayList<String> historyList = new ArrayList<String>();
                    Collections.addAll(historyList, searchWords.split(","));

                    searchWordListWifi.addAll(getSearchHistoryResultList(searchKeyword, historyList));
                }

                searchWordListWifi.addAll(data.getResultList().getKeywordList());
                searchResultLocList = new ArrayList<Integer>();
                searchResultLocList.addAll(getSearchHistoryResultPositionList(searchKeyword, getDeduplicatedList(searchWordListWifi)));
                showListView(getDeduplicatedList(searchWordListWifi), 0);
            }
        }
    };


    /**
     * Copies the list through a HashSet, so duplicates collapse into one entry. The order then
     * follows the set's iteration, not the input: ["b","a","b"] gives two words in unspecified
     * order.
     */
    private ArrayList<String> getDeduplicatedList(ArrayList<String> list) {
        ArrayList<String> returnList = new ArrayList<String>();

        HashSet<String> hs = new HashSet<String>(list);
        Iterator<String> it = hs.iterator();
        while (it.hasNext()) {
            returnList.add(it.next());
        }

        return returnList;
    }

    /**
     * Keeps the words that contain keyword, in their original order. As a side effect it resets
     * searchResultLocList to matching start positions, in step with the returned list. For keyword
     * "bag", "handbag" is kept with position 4 and "shoes" is dropped.
     */
    private ArrayList<String> getSearchHistoryResultList(String keyword, ArrayList<String> wordList) {
        ArrayList<String> searchResultList = new ArrayList<String>();
        searchResultLocList = new ArrayList<Integer>();
        String s = escapeKeyword(keyword);

        for (String word : wordList) {
            if (word.matches(".*" + s + ".*")) {
                searchResultList.add(word);
                searchResultLocList.add(word.indexOf(keyword));
            }

        }
        return searchResultList;
    }

    /**
     * Unlike getSearchHistoryResultList, keeps every word and records -1 where keyword is absent.
     * The positions therefore line up index by index with wordList.
     */
    private ArrayList<Integer> getSearchHistoryResultPositionList(String keyword, ArrayList<String> wordList) {
        ArrayList<Integer> searchResultPosList = new ArrayList<Integer>();
        String s = escapeKeyword(keyword);
        for (String word : wordList) {
            if (word.matches(".*" + s + ".*")) {
                searchResultPosList.add(word.indexOf(keyword));
            } else {
                searchResultPosList.add(-1);
            }
        }
        return searchResultPosList;
    }

    /**
     * Puts a backslash before each listed regex metacharacter so the keyword matches literally.
     * For example, "c++" becomes c\+\+, and .*c\+\+.* matches "c++ case". The two arrays are
     * applied in pairs by index.
     */
    private String escapeKeyword(String keyword) {
        String[] orgWord = {"[?]", "[$]", "\\(", "\\)", "\\{", "\\}", "[*]", "[+]", "\\^", "[|]", "\\[", "\\]", "[.]"};
        String[] filterWord = {"\\\\?", "\\\\\\$", "\\\\(", "\\\\)", "\\\\{", "\\\\}", "\\\\*", "\\\\+", "\\\\^", "\\\\|", "\\\\[", "\\\\]", "\\\\."};

        for (int i = 0; i < filterWord.length; i++) {
            keyword = keyword.replaceAll(orgWord[i], filterWord[i]);
        }

        return keyword;
    }

    /**
     * listType goes straight to the adapter: the callers here pass 0 for history and search
     * results and 1 for recommended words. The highlight length is 0 when no keyword is set.
     */
    public void showListView(ArrayList<String> keywordList, int listType) {

        mKeywordHistoryList.clear();
        mKeywordHistoryList.addAll(keywordList);

        mAdapter = new KeywordHistoryAdapter(getContext(), R.layout.qstyle_item_keyword_history, mKeywordHistoryList,
                searchResultLocList, TextUtils.isEmpty(searchKeyword) ? 0 : searchKeyword.length(), listType);

        setAdapter(mAdapter);
    }

    private ArrayList<String> getDisplayList(ArrayList<String> data) {
        ArrayList<String> returnList = new ArrayList<String>();

        // Caps the list at its first 10 entries: 15 words give indices 0 to 9, and 4 words are
        // copied whole.
        if (data.size() >= 10) {
            for (int i = 0; i < 10; i++) {
                returnList.add(data.get(i));
            }
            return returnList;
        } else {
            returnList.addAll(data);
            return returnList;
        }
    }

    private void loadRecommandWordList() {

        try {
            String contentsName = "ContentsRecommandSearchKeywordInfo";
            // Loads asynchronously and shows at most 10 words. A null or empty result leaves the
            // list unchanged. The catch covers only exceptions thrown while starting the load.
            ContentsManager.getInstance().getContentsRawString(this, contentsName, "Contents.json", new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    Type collectionType = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    ArrayList<String> data = new Gson().fromJson(loadedData.getRawString(), collectionType);
                    if (data != null && data.size() > 0) {
                        // nextInt(2) + 1 is 1 or 2, so the list is reversed when it is 2, about
                        // half the time. This changes which words make the first 10.
                        if ((new Random().nextInt(2) + 1) % 2 == 0) {
                            Collections.reverse(data);
                        }
                        showListView(getDisplayList(data), 1);
                    }
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void saveSearchHistory(String searchWord) {
        PreferenceManager.getInstance(getContext()).setSearchKeyword(searchWord);
    }

    public void onDestroy() {
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
    }
}
