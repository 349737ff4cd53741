/*
 * Drives a list header with two stacked layouts: a state layout with a filter title, a sort arrow
 * and a search button, and a search layout with an edit field and a cancel button. The header's
 * child views do not receive the taps themselves; the sticky-header touch listener reports each
 * header tap to onHeaderClick, which compares the tap's x against the children's hit rectangles.
 * isSearchActivate records which layout is in front. Sorting, searching and keyboard display are
 * left to the subclass's abstract methods. setFakeEditText has to be called before
 * setEditTextKeyword or a search tap, because fakeEdit is updated alongside mSearchEt.
 */
package net.sytador.common.shopping.curation.holder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.R;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public abstract class ThemeSearchViewHolder extends MainBaseRecyclerViewAdapter implements DataBindable {

    public static final int VIEW_TYPE = 18;

    private RelativeLayout mStateLayout;

    private RelativeLayout mSearchLayout;

    private ImageButton mSearchCancelBtn;

    private EditText mSearchEt;

    private EditText fakeEdit;

    private TextView mFilterTitle;

    private ImageView mArrangeBtn;

    private ImageView mSearchBtn;

    /**
     * Reused on every tap and filled by getHitRect, so hit-testing allocates no new rectangles.
     */
    private Rect mSearchRect = new Rect();
    private Rect mArrangeRect = new Rect();
    private Rect mCancelRect = new Rect();
    private Rect mSearchEtRect = new Rect();

    private Context mContext;

    /**
     * Index into the sort dialog's choices: 0 most popular, 1 most viewed, 2 most recent, matching
     * the P, V and R codes in bindOrderType.
     */
    private int mSelectedFiler = 0;

    private boolean isSearchActivate = false;

    private String mKeyword = "";

    /**
     * The keyword last set from outside through setEditTextKeyword; cancelling a search puts this
     * text back instead of whatever was typed.
     */
    private String mSaveKeyword = "";

    public ThemeSearchViewHolder(final Context context, View itemView, StickyRecyclerHeadersTouchListener recyclerHeadersTouchListener) {
        super(itemView);

        mStateLayout = itemView.findViewById(R.id.layout_state);

        mSearchLayout = itemView.findViewById(R.id.layout_search);
        mSearchCancelBtn = itemView.findViewById(R.id.btn_cancel);
        mSearchEt = itemView.findViewById(R.id.et_search);
        mFilterTitle = itemView.findViewById(R.id.titleText);
        mArrangeBtn = itemView.findViewById(R.id.iconArrow);
        mSearchBtn = itemView.findViewById(R.id.btn_search);

        mContext = context;
        recyclerHeadersTouchListener.setOnHeaderClickListener(mHeaderClickListener);
    }

    /**
     * type must be non-null; any code other than P, V or R leaves the previous selection in place.
     */
    public void bindOrderType(String type) {
        if (type.equals("P")) {
            mSelectedFiler = 0;
        } else if (type.equals("V")) {
            mSelectedFiler = 1;
        } else if (type.equals("R")) {
            mSelectedFiler = 2;
        }
    }

    @Override
    public void bindData(Object data) {
        // An Integer becomes a count title, e.g. 1500 shows "1,500 " followed by the theme string;
        // any other value must be a String, which becomes the title and the current keyword.
        if (data instanceof Integer) {
            String countData = String.format("%,d", ((Integer) data).intValue());
            mFilterTitle.setText(countData + " " + mContext.getResources().getString(R.string.theme));
        } else {
            mKeyword = (String) data;
            mFilterTitle.setText(mKeyword);
        }
    }

    private StickyRecyclerHeadersTouchListener.OnHeaderClickListener mHeaderClickListener = new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
        @Override
        public void onHeaderClick(RecyclerView recyclerView, View header, int position, long headerId, final MotionEvent event) {
            // Only the tap's x is used; y is fixed at half of itemView's bottom, so a hit depends
            // on which child spans that column at that height.
            int x = (int) event.getX();
            int y = itemView.getBottom() / 2;

            if (!isSearchActivate) {
                mSearchBtn.getHitRect(mSearchRect);
                mArrangeBtn.getHitRect(mArrangeRect);
                if (mSearchRect.contains(x, y)) {
                    // The cursor moves to the end of both edit fields before the search layout
                    // comes to the front.
                    mSearchEt.setSelection(mSearchEt.length());
                    fakeEdit.setSelection(fakeEdit.length());
                    isSearchActivate = true;
                    mSearchLayout.bringToFront();

                } else if (mArrangeRect.contains(x, y)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select");
                    final CharSequence[] choiceList = {mContext.getResources().getString(R.string.most_popular),
                            mContext.getResources().getString(R.string.most_viewed),
                            mContext.getResources().getString(R.string.most_recent)
                    };
                    // The dialog opens on the current choice, and the chosen index is stored;
                    // sortList receives the displayed label, not a P, V or R code.
                    builder.setSingleChoiceItems(choiceList, mSelectedFiler, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mSelectedFiler = which;
                            sortList(choiceList[which].toString());
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            } else {
                mSearchCancelBtn.getHitRect(mCancelRect);
                mSearchEt.getHitRect(mSearchEtRect);

                // Cancel restores mSaveKeyword to both fields, hides the keyboard and brings the
                // state layout back to the front.
                if (mCancelRect.contains(x, y)) {
                    mSearchEt.setText(mSaveKeyword);
                    fakeEdit.setText(mSaveKeyword);
                    isSearchActivate = false;
                    hideKeyboard();
                    mStateLayout.bringToFront();
                } else if (mSearchEtRect.contains(x, y)) {
                    mSearchEt.requestFocus();

                    // A tap released on the right compound drawable clears the text.
                    if (event.getAction() == MotionEvent.ACTION_UP
                            && x <= (mSearchEt.getLeft() + mSearchEt.getWidth())
                            && x >= (mSearchEt.getLeft() + mSearchEt.getWidth()
                            - mSearchEt.getCompoundDrawables()[2].getBounds().width())) {

                        mSearchEt.setText("");
                        fakeEdit.setText("");
                    }
                    // The keyboard opens on any tap inside the field, including one that just
                    // cleared it, with mSearchActionListener handling its search key.
                    showKeyboard(mSearchEt, mSearchActionListener);
                }
            }
            // Called after every header tap, whichever branch ran, so that layout reordering and
            // text changes are redrawn.
            recyclerView.invalidate();
        }
    };


    public void setFakeEditText(EditText fakeEdit) {
        this.fakeEdit = fakeEdit;
    }

    /**
     * Writes the same keyword into both fields with the cursor at the end, and records it as the
     * text that cancel later restores.
     */
    public void setEditTextKeyword(String keywordSearch) {
        mSearchEt.setText(keywordSearch);
        mSearchEt.setSelection(mSearchEt.length());
        mSaveKeyword = keywordSearch;
        fakeEdit.setText(keywordSearch);
    }


    /**
     * Only the search action is consumed; any other action returns false and is left to default
     * handling. For example, typing "shoes" calls keywordSearch("shoes"), sets the title to
     * "shoes" and empties the field, while isSearchActivate and mSaveKeyword stay unchanged.
     */
    private TextView.OnEditorActionListener mSearchActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean _bResult = false;
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    mKeyword = mSearchEt.getText().toString();

                    keywordSearch(mKeyword);
                    mFilterTitle.setText(mKeyword);
                    mSearchEt.setText("");
                    _bResult = true;
                    break;
            }
            return _bResult;
        }
    };


    /**
     * Receives the chosen dialog label as shown on screen, not an index or an order code.
     */
    public abstract void sortList(String type);

    public abstract void keywordSearch(String keyword);

    public abstract void showKeyboard(EditText keyboard, TextView.OnEditorActionListener actionListener);

    public abstract void hideKeyboard();
}
