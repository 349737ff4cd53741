/*
 * Shows recent search keywords as a row of chips that can be swapped for a text field to type a
 * new search. setKeywordHistory rebuilds the row from a list, styling the first keyword as the
 * current search and the others with a remove button, then appends an edit chip that opens the
 * field. Removal and search requests go to the hosting Context, which must implement
 * ButtonClickListener. setOpenEditView switches between the row and the field and shows or hides
 * the soft keyboard to match.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

public class KeywordHistoryView extends RelativeLayout implements View.OnClickListener {

    /**
     * Must be implemented by the Context hosting this view, since the click handlers cast
     * getContext() to this type.
     */
    public interface ButtonClickListener {
        void removeKeyword(String keyword);

        void searchKeyword(String keyword);
    }

    private LinearLayout mHistoryLayout;
    private RelativeLayout mEditLayout;
    private EditText mEditView;
    private ImageView mBtnReset;
    private ImageView mBtnSearch;

    /**
     * The list size from the last setKeywordHistory call, empty entries included;
     * getHistoryTextView reads it, which is why it is set before the chips are built.
     */
    private int keywordSize;

    public KeywordHistoryView(Context context) {
        super(context);
        init();
    }

    public KeywordHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_keyword_history, this, true);
        mHistoryLayout = (LinearLayout) findViewById(com.m18.mobile.android.R.id.history_layout);
        mEditLayout = (RelativeLayout) findViewById(R.id.search_edit_layout);
        mBtnReset = (ImageView) findViewById(R.id.btn_reset);
        mBtnSearch = (ImageView) findViewById(R.id.btn_search);
        mEditView = (EditText) findViewById(com.m18.mobile.android.R.id.search_edit_view);
        mEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    executeSearch();
                }
                // Returning false leaves the action unconsumed, so TextView's default
                // editor-action handling still runs.
                return false;
            }
        });
        mBtnSearch.setOnClickListener(this);
        mBtnReset.setOnClickListener(this);
    }

    /**
     * isLast marks the first keyword of the list: it gets a flat background and no remove button,
     * and shows an arrow only when the list holds more than one entry. Every other keyword gets
     * the search_result_gray_android background and a close button, which hides the keyboard, asks
     * the host to remove the keyword and clears the edit field.
     */
    private View getHistoryTextView(final String text, boolean isLast) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.textview_search_history, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dipToPx(28));
        LinearLayout keywordView = itemView.findViewById(R.id.keyword_view);
        TextView textView = itemView.findViewById(R.id.text_view);
        ImageView btnClose = itemView.findViewById(com.m18.mobile.android.R.id.btn_close);
        ImageView searchArrow = itemView.findViewById(R.id.search_history_arrow);
        if (!isLast) {
            layoutParams.setMargins(0, 0, dipToPx(10), 0);
            itemView.setLayoutParams(layoutParams);

            keywordView.setBackgroundResource(R.drawable.search_result_gray_android);
            keywordView.setPadding(dipToPx(6), 0, 0, 0);

            textView.setTextColor(Color.parseColor("#2c2c2c"));

            searchArrow.setVisibility(GONE);
            btnClose.setVisibility(VISIBLE);
            btnClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showKeyboard(mEditView, false);
                    ((ButtonClickListener) getContext()).removeKeyword(text);
                    mEditView.setText("");
                }
            });

        } else {
            layoutParams.setMargins(dipToPx(10), 0, dipToPx(10), 0);
            itemView.setLayoutParams(layoutParams);

            keywordView.setPadding(0, 0, 0, 0);
            keywordView.setBackgroundColor(Color.parseColor("#f6f6f6"));

            textView.setTextColor(Color.parseColor("#2c2c2c"));
            textView.setPadding(0, 0, 0, 0);

            btnClose.setVisibility(GONE);
            if (keywordSize > 1) {
                searchArrow.setVisibility(VISIBLE);
            } else {
                searchArrow.setVisibility(GONE);
            }

        }
        textView.setText(text);

        return itemView;
    }

    private void setLastEditView() {
        // Inflated without a parent, so the LinearLayout params set below are the ones the row
        // uses.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_history_edit, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dipToPx(28));
        layoutParams.setMargins(0, 0, dipToPx(10), 0);
        itemView.setLayoutParams(layoutParams);

        TextView textView = itemView.findViewById(R.id.text_edit);
        textView.setPadding(dipToPx(10), 0, dipToPx(7), 0);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpenEditView(true);
            }
        });

        // Added at the current child count, so the edit chip always comes after the keywords.
        mHistoryLayout.addView(itemView, mHistoryLayout.getChildCount());
    }

    private int dipToPx(int dp) {
        return AppUtils.dipToPx(getContext(), dp);
    }

    /**
     * A null list leaves the row empty, without even the edit chip. Empty strings are skipped, yet
     * index 0 still counts as the highlighted keyword, so when the first entry is empty no chip is
     * highlighted.
     */
    public void setKeywordHistory(List<String> keywordList) {
        mHistoryLayout.removeAllViews();

        if (keywordList == null) {
            return;
        }

        keywordSize = keywordList.size();
        for (int index = 0; index < keywordSize; index++) {
            String keyword = keywordList.get(index);
            if (!TextUtils.isEmpty(keyword)) {
                boolean isLast = index == 0;
                mHistoryLayout.addView(getHistoryTextView(keyword, isLast));
            }
        }

        setLastEditView();
    }

    /**
     * Focus is requested before showKeyboard because showSoftInput acts on a focused view.
     */
    private void setOpenEditView(boolean isEdit) {
        if (isEdit) {
            mHistoryLayout.setVisibility(GONE);
            mEditLayout.setVisibility(VISIBLE);
            mEditView.requestFocus();
        } else {
            mHistoryLayout.setVisibility(VISIBLE);
            mEditLayout.setVisibility(GONE);
        }
        showKeyboard(mEditView, isEdit);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnSearch) {
            executeSearch();

        } else if (v == mBtnReset) {
            // The reset button first clears any typed text; pressing it again on an empty field
            // closes edit mode.
            String txt = mEditView.getText().toString();
            if (!TextUtils.isEmpty(txt)) {
                mEditView.setText("");
            } else {
                setOpenEditView(false);
            }
        }
    }

    /**
     * The keyboard is hidden even for empty input, but only non-empty text is sent to the host,
     * after which edit mode closes and the field is cleared.
     */
    private void executeSearch() {
        showKeyboard(mEditView, false);
        String txt = mEditView.getText().toString();
        if (!TextUtils.isEmpty(txt)) {
            ((ButtonClickListener) getContext()).searchKeyword(txt);
            setOpenEditView(false);
            mEditView.setText("");
        }
    }

    private void showKeyboard(View view, boolean isShow) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            imm.showSoftInput(view, 0);
        } else {
            // Hiding ignores the view argument and uses this view's window token instead.
            imm.hideSoftInputFromWindow(getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
