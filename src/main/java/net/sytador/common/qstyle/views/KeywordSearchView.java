/*
 * Slide-in search panel with a text field, a search button, a close button and a
 * KeywordHistoryListView of suggestions. Opening the panel, touching the field or typing refreshes
 * the suggestions through showKeywordHistoryPopup. The IME search action, the search button and a
 * tapped suggestion all go through goSearch. goSearch saves the word, slides the panel out and
 * only then starts SearchKeywordActivity. onDestory cancels pending suggestion requests.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.qstyle.activitys.SearchKeywordActivity;

public class KeywordSearchView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageButton mCloseButton;
    private EditText mSearchEdit;
    private KeywordHistoryListView mKeywordListView;
    private RelativeLayout mRootLayout;
    private ImageButton mGoSearchButton;

    private Handler showListHandler = new Handler();

    public KeywordSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {

        LayoutInflater layoutInflator =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view (attach true), so the findViewById calls below search the
        // inflated children. The layout must contain a KeywordHistoryListView with id
        // keyword_history.
        layoutInflator.inflate(R.layout.qstyle_view_home_search, this, true);

        mRootLayout = (RelativeLayout) findViewById(R.id.searchLayout);
        mCloseButton = (ImageButton) findViewById(R.id.btnClose);
        mSearchEdit = (EditText) findViewById(R.id.editSearch);
        mGoSearchButton = (ImageButton) findViewById(R.id.btnSearch);
        mKeywordListView = (KeywordHistoryListView) findViewById(R.id.keyword_history);

        initSearchView();

        mRootLayout.setOnClickListener(this);
        mKeywordListView.setOnItemClickListener(this);
        mCloseButton.setOnClickListener(this);
    }

    public KeywordHistoryListView getmKeywordListView() {
        return mKeywordListView;
    }

    public EditText getmSearchEdit() {
        return mSearchEdit;
    }

    public ImageButton getmCloseButton() {
        return mCloseButton;
    }

    public ImageButton getmGoSearchButton() {
        return mGoSearchButton;
    }

    /**
     * Handles only the close button and the root layout; the search button has its own listener in
     * initSearchView.
     */
    @Override
    public void onClick(View v) {
        if (v == mCloseButton) {
            disappearSearchLayout(null);
        } else if (v == mRootLayout) {
            hideKeywordListView();
        }
    }

    public void startSearchView() {
        Animation outAni = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_in);
        startAnimation(outAni);
        setVisibility(VISIBLE);

        // Clearing the field fires mSearchTextWatcher, which already calls showKeywordHistoryPopup
        // with an empty keyword.
        if (!TextUtils.isEmpty(mSearchEdit.getText().toString())) {
            mSearchEdit.setText("");
        }
        mSearchEdit.requestFocus();

        // After 500 ms the list is shown for the current text and the soft keyboard is requested,
        // giving the slide-in time to run.
        showListHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeywordHistoryPopup(mSearchEdit.getText().toString());
                InputMethodManager imm = (InputMethodManager)
                        getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mSearchEdit, 0);
            }
        }, 500);
    }

    /**
     * listener may be null. The view becomes GONE as soon as the animation starts. The callback
     * runs from onAnimationEnd, so anything it starts follows the slide-out.
     */
    public void disappearSearchLayout(final ActionListener listener) {
        hideKeywordListView();
        Animation outAni = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_out);
        outAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.actionAfterAnimationFinished();
                }
            }
        });

        startAnimation(outAni);
        setVisibility(GONE);
    }

    /**
     * When the list is already hidden, this only hides the keyboard.
     */
    public void hideKeywordListView() {
        InputMethodManager imm = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);

        if (mKeywordListView.getVisibility() == VISIBLE) {
            mKeywordListView.setVisibility(GONE);
        }
    }

    /**
     * Lowercases the keyword for every caller, so the list always filters with lowercase text.
     */
    private void showKeywordHistoryPopup(String keyword) {
        mKeywordListView.setVisibility(View.VISIBLE);
        mKeywordListView.initListView(keyword.toLowerCase());
    }

    private void initSearchView() {

        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes every editor action, but only IME_ACTION_SEARCH starts a
                // search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    goSearch(v.getText().toString().trim());
                }
                return true;
            }
        });

        mSearchEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Rebuilds the list only when it is hidden. Returning false lets the EditText
                // still handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mKeywordListView.getVisibility() != VISIBLE) {
                        showKeywordHistoryPopup(mSearchEdit.getText().toString());
                    }
                    mSearchEdit.requestFocus();
                }

                return false;
            }
        });

        mSearchEdit.addTextChangedListener(mSearchTextWatcher);

        mGoSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSearch(mSearchEdit.getText().toString().trim());

            }
        });

        // Touching the list hides the keyboard. Returning false keeps scrolling and item clicks
        // working.
        mKeywordListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager)
                            getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
                }

                return false;
            }
        });
    }

    TextWatcher mSearchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit, including setText, so each change rebuilds the list and may send
            // a new server request on WiFi.
            showKeywordHistoryPopup(s.toString().trim());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Blank or whitespace-only words are ignored. The word is saved and sent as the "keyword"
     * extra exactly as received. The activity starts only at the end of the slide-out animation.
     */
    public void goSearch(final String searchWord) {

        if (!TextUtils.isEmpty(searchWord.trim())) {
            mKeywordListView.saveSearchHistory(searchWord);

            disappearSearchLayout(new ActionListener() {
                @Override
                public void actionAfterAnimationFinished() {
                    Intent resultIntent = new Intent(getContext(), SearchKeywordActivity.class);
                    resultIntent.putExtra("keyword", searchWord);
                    getContext().startActivity(resultIntent);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Expects each row view to be a TextView; its displayed text becomes the search word.
        String searchInput = ((TextView) view).getText().toString();
        goSearch(searchInput);
    }

    public void onDestory() {
        mKeywordListView.onDestroy();
    }

    /**
     * Callback that runs once the slide-out animation of disappearSearchLayout ends.
     */
    public interface ActionListener {
        public void actionAfterAnimationFinished();
    }
}
