/*
 * A header bar that inflates its layout and finds a title, two left buttons and two right buttons.
 * setButtonType shows at most one button on each side. The home button returns to
 * ShoppingMainActivity, and the getters expose the inner views so callers can set text and
 * listeners themselves.
 */
package net.sytador.common.shopping.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.activities.ShoppingMainActivity;

public class HeaderNavigationView extends RelativeLayout {

    public enum LeftButtonTypes {
        Back, Home, None
    }

    ;

    public enum RightButtonTypes {
        ListType, Login, None
    }

    ;
    private TextView mTitleTextView;

    private Button mRListTypeButton;
    private Button mRLoginButton;

    private ImageButton mLBackButton;
    private Button mHomeButton;

    /**
     * Built on the application context, so a tap on home from this instance takes the NEW_TASK
     * branch below.
     */
    public HeaderNavigationView() {
        super(CommApplication.sAppContext);
        init();
    }

    public HeaderNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Each side shows at most one button. None falls to the default branch and hides both buttons
     * on that side.
     */
    public void setButtonType(LeftButtonTypes lType, RightButtonTypes rType) {
        switch (lType) {
            case Back:
                mLBackButton.setVisibility(View.VISIBLE);
                mHomeButton.setVisibility(View.GONE);
                break;
            case Home:
                mLBackButton.setVisibility(View.GONE);
                mHomeButton.setVisibility(View.VISIBLE);
                break;
            default:
                mLBackButton.setVisibility(View.GONE);
                mHomeButton.setVisibility(View.GONE);
                break;
        }

        switch (rType) {
            case ListType:
                mRListTypeButton.setVisibility(View.VISIBLE);
                mRLoginButton.setVisibility(View.GONE);
                break;
            case Login:
                mRListTypeButton.setVisibility(View.GONE);
                mRLoginButton.setVisibility(View.VISIBLE);
                break;
            default:
                mRListTypeButton.setVisibility(View.GONE);
                mRLoginButton.setVisibility(View.GONE);
                break;

        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_header_layout, this, true);

        mTitleTextView = (TextView) findViewById(R.id.title_textview);
        mRListTypeButton = (Button) findViewById(R.id.right_button1);
        mRLoginButton = (Button) findViewById(R.id.right_button2);

        mLBackButton = (ImageButton) findViewById(R.id.left_button1);
        mHomeButton = (Button) findViewById(R.id.left_button2);

        mHomeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(getContext(), ShoppingMainActivity.class);
                // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing main
                // activity and delivers the intent to it instead of creating a new one.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Android requires NEW_TASK when an activity is started from a context that is not
                // an Activity.
                if (!(getContext() instanceof Activity)) {
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                getContext().startActivity(mainIntent);
            }
        });

    }

    /**
     * The getters return the raw views, so callers that change them bypass setButtonType's
     * visibility rules.
     */
    @Deprecated
    public Button getRListTypeButton() {
        return mRListTypeButton;
    }

    @Deprecated
    public Button getRLoginButton() {
        return mRLoginButton;
    }

    @Deprecated
    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    @Deprecated
    public ImageButton getLBackButton() {
        return mLBackButton;
    }

    @Deprecated
    public Button getLSideMenuButton() {
        return mHomeButton;
    }
}
