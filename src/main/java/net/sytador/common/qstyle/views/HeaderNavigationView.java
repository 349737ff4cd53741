/*
 * A header bar with a title, a back button and a right button. Title and right button taps go to
 * the HeaderButtonClickListener and do nothing when none is set; the back button handles itself by
 * returning to the main activity. The getters hand out the right button and title so hosts can
 * change them.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.qstyle.activitys.StyleMainActivity;

public class HeaderNavigationView extends RelativeLayout implements View.OnClickListener {

    public interface HeaderButtonClickListener {
        public void titleClick();

        public void doRightMenu();
    }

    private TextView mTitleTextView;

    private ImageButton mBackButton, mRightButton;

    private HeaderButtonClickListener mListener;

    public HeaderNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Can be set at any time; a null listener turns title and right button taps into no-ops.
     */
    public void setOnButtonClickListener(HeaderButtonClickListener listener) {
        mListener = listener;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.qstyle_header_layout, this, true);

        mTitleTextView = (TextView) findViewById(R.id.title_textview);
        mRightButton = (ImageButton) findViewById(R.id.right_button);
        mBackButton = (ImageButton) findViewById(R.id.back_button);

        mTitleTextView.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);

    }

    public void setTitleTextView(String title) {
        mTitleTextView.setText(title);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields found in init.
        if( v == mTitleTextView ) {
            titleClick();
        } else if( v == mBackButton ) {
            goBack();
        } else if( v == mRightButton ) {
            doRightMenu();
        }
    }

    private void titleClick() {
        if( mListener != null ) {
            mListener.titleClick();
        }
    }

    private void doRightMenu() {
        if( mListener != null ) {
            mListener.doRightMenu();
        }

    }

    private void goBack() {
        // Back does not finish the current screen here; CLEAR_TOP with SINGLE_TOP clears the
        // activities above an existing StyleMainActivity and delivers the intent to it instead of
        // making a new one.
        Intent mainIntent = new Intent(getContext(), StyleMainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getContext().startActivity(mainIntent);
    }

    public ImageButton getmRightButton() {
        return mRightButton;
    }

    public TextView getmTitleTextView() {
        return mTitleTextView;
    }

}
