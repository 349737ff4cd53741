package net.sytador.common.shopping.curation;

import android.widget.EditText;
import android.widget.TextView;

/**
 * Implemented by the content fragments of the Shopping Talk screen so the screen and the list
 * adapters can drive the current tab: scrolling, category and order changes, keyword search, the
 * keyboard, the sticky header and recommending a post.
 */
public interface ContentsControllable {
    void scrollTop();

    void changeCategory(int category);

    void reloadByCondition(String condition);

    void showKeyboard(EditText target, TextView.OnEditorActionListener onEditorActionListener);

    void hideKeyboard();

    void searchKeyword(String keywords);

    void decorationViewUpdate();

    void requestSetShoppingBoardListRecommendCnt(int itemPos, boolean flag, String regId, String postNo);
}
