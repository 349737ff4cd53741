/*
 * Runs a list header that switches between a state layout (title plus search and sort icons) and a
 * search layout, by bringing one of the two overlapping layouts to the front. Taps reach it
 * through the sticky-header touch listener, which calls mHeaderClickListener with the motion
 * event. That listener hit-tests child views and either opens search, shows a sort dialog,
 * restores the saved keyword, or clears the field and shows the keyboard. Keyboard handling,
 * searching and sorting are left to subclasses through four abstract hooks. setFakeEditText must
 * be called before the search or cancel icon is tapped, because both branches use fakeEdit.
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

/**
 * <pre>
 * 스티커 헤더 필터 정렬 및 검색 부분 View Holder 입니다.
 * </pre>
 */
public abstract class ItemSearchViewHolder extends MainBaseRecyclerViewAdapter implements DataBindable {
    public final static int VIEW_TYPE = 18;

    private ImageView mSearchBtn;
    private ImageView mArrangeBtn;
    private TextView mFilterTitle;
    private RelativeLayout mStateLayout;

    private Rect mSearchRect = new Rect();
    private Rect mArrangeRect = new Rect();
    private Rect mCancelRect = new Rect();
    private Rect mSearchEtRect = new Rect();
    /**
     * Index of the checked sort choice: 0 for most_popular, 1 for most_recent. It preselects the
     * dialog item and receives the user's pick.
     */
    private int mSelectedFiler = 0;
    /**
     * True while the search layout is in front; it decides which pair of views a header tap is
     * tested against.
     */
    private boolean isSearchActivate = false;
    private String mKeyword = "";
    /**
     * Keyword written back into both edit texts on cancel; only setEditTextKeyword sets it.
     */
    private String mSaveKeyword = "";

    /**
     * Second edit text kept in step with mSearchEt on open, cancel and clear; it comes from
     * setFakeEditText.
     */
    private EditText fakeEdit;
    private EditText mSearchEt;
    private ImageButton mSearchCancelBtn;
    private RelativeLayout mSearchLayout;

    private Context mContext;

    public ItemSearchViewHolder(Context context, View itemView, StickyRecyclerHeadersTouchListener listener) {
        super(itemView);
        mStateLayout = (RelativeLayout) itemView.findViewById(R.id.layout_state);
        mSearchLayout = (RelativeLayout) itemView.findViewById(R.id.layout_search);
        mSearchCancelBtn = (ImageButton) itemView.findViewById(R.id.btn_cancel);
        mSearchEt = (EditText) itemView.findViewById(R.id.et_search);
        mFilterTitle = (TextView) itemView.findViewById(R.id.titleText);
        mArrangeBtn = (ImageView) itemView.findViewById(R.id.iconArrow);
        mSearchBtn = (ImageView) itemView.findViewById(R.id.btn_search);
        mContext = context;
        // Header taps are delivered to mHeaderClickListener below.
        listener.setOnHeaderClickListener(mHeaderClickListener);
    }

    /**
     * 현재 선택되어져 있는 정렬 순서를 설정합니다.
     *
     * @param orderType "P" for most popular, "N" for most recent
     */
    public void bindOrderType(String orderType) {
        // orderType must be non-null. Any value other than "P" or "N" keeps the previous
        // selection.
        if (orderType.equals("P")) {
            mSelectedFiler = 0;
        } else if ((orderType.equals("N"))){
            mSelectedFiler = 1;
        }
    }

    @Override
    public void bindData(Object data) {
        // An Integer is shown as a grouped count followed by the post_count text, e.g. 12345 gives
        // "12,345 " plus that text in a comma-grouping locale. Anything else must be a String or
        // null, and it becomes both mKeyword and the title.
        if (data instanceof Integer) {
            String totalCount = String.format("%,d", (Integer) data);
            mFilterTitle.setText(totalCount + " " + mContext.getResources().getString(R.string.post_count));
        } else {
            mKeyword = (String) data;
            mFilterTitle.setText(mKeyword);
        }
    }

    private StickyRecyclerHeadersTouchListener.OnHeaderClickListener mHeaderClickListener = new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
        @Override
        public void onHeaderClick(RecyclerView parent, View header, int position, long headerId, MotionEvent event) {
            // Only the tap's x comes from the event; y is fixed at half the item view's bottom
            // coordinate, so the hit tests below mainly compare horizontal position.
            int x = (int) event.getX();
            int y = itemView.getBottom() / 2;

            if (isSearchActivate == false) {
                // Bounds are re-read in parent coordinates on every tap, so layout changes since
                // the last tap are respected.
                mSearchBtn.getHitRect(mSearchRect);
                mArrangeBtn.getHitRect(mArrangeRect);

                if (mSearchRect.contains(x, y)) {
                    // Opening search moves both cursors to the end of their text and raises the
                    // search layout; the keyboard waits until the field itself is tapped.
                    mSearchEt.setSelection(mSearchEt.length());
                    fakeEdit.setSelection(fakeEdit.length());
                    isSearchActivate = true;
                    mSearchLayout.bringToFront();
                } else if (mArrangeRect.contains(x, y)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select");

                    // Order matters: entry 0 is most_popular and entry 1 is most_recent, matching
                    // the indices set in bindOrderType.
                    final CharSequence choiceList[] = { mContext.getResources().getString(R.string.most_popular), mContext.getResources().getString(R.string.most_recent) };

                    builder.setSingleChoiceItems(choiceList, mSelectedFiler, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mSelectedFiler = which;
                            // sortList receives the localized label of the chosen entry, not an
                            // order code.
                            String selectSort = choiceList[which].toString();
                            sortList(selectSort);
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                }
            } else {
                mSearchCancelBtn.getHitRect(mCancelRect);
                mSearchEt.getHitRect(mSearchEtRect);

                if (mCancelRect.contains(x, y)) {
                    // Cancel restores mSaveKeyword into both fields, leaves search mode, hides the
                    // keyboard and raises the state layout again.
                    mSearchEt.setText(mSaveKeyword);
                    fakeEdit.setText(mSaveKeyword);
                    isSearchActivate = false;
                    hideKeyboard();
                    mStateLayout.bringToFront();
                } else if (mSearchEtRect.contains(x, y)) {
                    // Focus is requested for any tap action inside the field; only the clear check
                    // below is limited to ACTION_UP.
                    mSearchEt.requestFocus();

                    // Clear the text when the right compound drawable (delete button) is tapped
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The right compound drawable must exist. The tap counts when header X lies
                        // within its width at the field's right edge, e.g. left 40, width 600 and
                        // a 48 px drawable accept 592 to 640.
                        if (x <= (mSearchEt.getLeft() + mSearchEt.getWidth())
                                && x >= (mSearchEt.getLeft() + mSearchEt.getWidth() - mSearchEt.getCompoundDrawables()[2].getBounds().width())) {
                            mSearchEt.setText("");
                            fakeEdit.setText("");
                        }
                    }
                    // The editor listener is passed on each show, so a search key press always
                    // reaches mSearchActionListener.
                    showKeyboard(mSearchEt, mSearchActionListener);
                }
            }
            // Redraws the RecyclerView so the new layer order and text appear.
            parent.invalidate();
        }
    };

    private TextView.OnEditorActionListener mSearchActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search IME action is handled and consumed by returning true; other actions
            // return false.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Submits the typed text, shows it as the title and empties the field; search mode
                // stays on until cancel is tapped.
                mKeyword = mSearchEt.getText().toString();
                keywordSearch(mKeyword);
                mFilterTitle.setText(mKeyword);
                mSearchEt.setText("");

                return true;
            }
            return false;
        }
    };

    /**
     * Hides the keyboard.
     */
    public abstract void hideKeyboard();

    /**
     * Shows the keyboard for the given edit text.
     *
     * @param editView edit text to receive input
     * @param listener editor action listener to attach
     */
    public abstract void showKeyboard(EditText editView, TextView.OnEditorActionListener listener);

    /**
     * Searches with the given keyword.
     *
     * @param searchText keyword to search
     */
    public abstract void keywordSearch(String searchText);

    /**
     * Sorts the list.
     *
     * @param selectSort selected sort label
     */
    public abstract void sortList(String selectSort);

    public void setFakeEditText(EditText fakeText) {
        fakeEdit = fakeText;
    }

    /**
     * The keyword goes into the field with the cursor at its end and is also kept as the value
     * that cancel restores.
     */
    public void setEditTextKeyword(String keyword) {
        mSearchEt.setText(keyword);
        mSearchEt.setSelection(mSearchEt.length());
        mSaveKeyword = keyword;
    }
}
