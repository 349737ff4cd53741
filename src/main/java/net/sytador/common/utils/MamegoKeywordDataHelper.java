/*
 * Keeps a process-wide keyword list and flags search keyword entries that match it. setKeyWordList
 * copies the keyword strings out of a MamegoKeywordList, and setIsMamego and isMamego compare
 * against that copy, so until a list is set every entry reads false.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.jsonentity.KeywordData;
import net.sytador.common.jsonentity.MamegoKeyword;
import net.sytador.common.jsonentity.MamegoKeywordList;

public class MamegoKeywordDataHelper {

    private static MamegoKeywordDataHelper sInstance = null;

    private Context mContext;

    // マメ商品Keyword情報
    private List<String> mKeywordList;


    private MamegoKeywordDataHelper(Context context) {
        mContext = context;
        mKeywordList = new ArrayList<>();
    }


    /**
     * The first caller's context is kept for the life of the process; contexts passed on later
     * calls are ignored.
     */
    public static MamegoKeywordDataHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MamegoKeywordDataHelper(context);
        }
        return sInstance;
    }


    /**
     * Keywordをセット。
     * リスト形[MamegoKeywordList.MamegoKeyword]
     * @param mamegoKeywordList
     */
    public void setKeyWordList(MamegoKeywordList mamegoKeywordList) {
        // A null list or null contents sets the keywords to null rather than empty, which isMamego
        // treats the same as having none.
        if(mamegoKeywordList == null || mamegoKeywordList.getList() == null) {
            mKeywordList = null;
            return;
        }

        this.mKeywordList = new ArrayList<>();
        for(MamegoKeyword keyWord : mamegoKeywordList.getList()) {
            this.mKeywordList.add(keyWord.getKeyword());
        }
    }


    /**
     * Overwrites the flag of every entry, so an entry flagged earlier is reset to false once its
     * original keyword is no longer listed.
     */
    public void setIsMamego(List<KeywordData> dataList) {
        for(KeywordData data : dataList) {
            if(isMamego(data.getOriginalKeyword())) {
                data.setIsMamego(true);
            } else {
                data.setIsMamego(false);
            }
        }
    }


    public boolean isMamego(String keyword) {
        // Keywordリストが無い or Keywordリストのカウントが0　の場合
        if(mKeywordList == null || mKeywordList.size() <= 0) {
            return false;
        }

        // 入力の検索キーワードがnull又は空文字の場合
        if(TextUtils.isEmpty(keyword)) {
            return false;
        }

        // The match is whole-string but case-insensitive: with "Bag" listed, "bag" matches and
        // "bags" does not.
        for(String _keyword : mKeywordList) {
            if(_keyword.equalsIgnoreCase(keyword)) {
                return true;
            }
        }

        return false;
    }

}
