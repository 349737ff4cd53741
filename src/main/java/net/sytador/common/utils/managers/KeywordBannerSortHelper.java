/*
 * Builds the list of premium search-box keywords to show for the current language and the
 * last-login gender, which defaults to "F". The list is computed once in the constructor: items
 * matching gender and language come first, then, if that gives fewer than 10, items matching
 * gender and the site default language are added. Null or empty input leaves an empty list, and
 * then neither language nor gender is read.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import net.sytador.common.jsonentity.PremiumSearchBoxKeyword;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.DefaultDataManager;

public class KeywordBannerSortHelper<T> {

    private ArrayList<PremiumSearchBoxKeyword> mDataList;
    private ArrayList<PremiumSearchBoxKeyword> mSortedList = new ArrayList<>();
    private String mLanguage;
    private String mGender;

    public KeywordBannerSortHelper(Context context, ArrayList<PremiumSearchBoxKeyword> jsonData) {
        mDataList = jsonData;
        if (mDataList != null && mDataList.size() > 0) {
            mLanguage = DefaultDataManager.getInstance(context).getLanguageType();
            mGender = PreferenceLoginManager.getInstance(context).getLastLoginGenderValue();
            if (TextUtils.isEmpty(mGender)) {
                mGender = "F";
            }
            makeSearchBoxAdSortList();
        }
    }

    private void makeSearchBoxAdSortList() {

        mSortedList = new ArrayList<>();
        initSearchBoxAdDisplayData();
    }

    /**
     * Returns the internal list itself, so changes by the caller affect later calls.
     */
    public ArrayList<PremiumSearchBoxKeyword> getSortedList() {
        return mSortedList;
    }

    /**
     * maxCount must be non-negative. With 15 items and maxCount 10, a new list of the first 10 is
     * returned; otherwise the internal list comes back unchanged.
     */
    public ArrayList<PremiumSearchBoxKeyword> getSortedList(int maxCount) {
        if (mSortedList.size() > maxCount) {
            return new ArrayList<>(mSortedList.subList(0, maxCount));
        }
        return mSortedList;
    }

    /**
     * 키워드 리스트를 2단계로 필터링 한다.
     * 1차: 성별 + 언어 매칭
     * 2차(10개 미만일 경우): 성별 + 사이트 기본 언어 매칭
     */
    private void initSearchBoxAdDisplayData() {
        ArrayList<PremiumSearchBoxKeyword> sortList = new ArrayList<>();
        // Both passes keep the input order, so the result preserves the order of the source list
        // within each pass.
        ArrayList<PremiumSearchBoxKeyword> temp = new ArrayList<>(mDataList);
        for (PremiumSearchBoxKeyword item : temp) {
            if (item.matches(mGender, mLanguage)) {
                sortList.add(item);
            }
        }

        if (sortList.size() > 0) {
            mSortedList.addAll(sortList);
        }

        // 성별 + 언어 매칭 데이터가 10개 미만인 경우 기본 언어 데이터 매칭
        if (mSortedList.size() < 10) {
            ArrayList<PremiumSearchBoxKeyword> sortList2 = new ArrayList<>();
            String defaultLangCode = AppUtils.getSiteDefaultLangCode();
            ArrayList<PremiumSearchBoxKeyword> temp2 = new ArrayList<>(mDataList);
            for (PremiumSearchBoxKeyword item2 : temp2) {
                // Items already added by the first pass are skipped, so nothing appears twice.
                if (!has(item2) && item2.matches2(mGender, defaultLangCode)) {
                    sortList2.add(item2);
                }
            }
            if (sortList2.size() > 0) {
                mSortedList.addAll(sortList2);
            }
        }
    }

    /**
     * Uses the list's contains, so equality follows PremiumSearchBoxKeyword's equals.
     */
    private boolean has(PremiumSearchBoxKeyword searchBoxKeyword) {
        return mSortedList.contains(searchBoxKeyword);
    }
}
