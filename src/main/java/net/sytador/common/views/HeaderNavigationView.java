/*
 * Builds the shopping screen header by inflating one layout into this RelativeLayout and wiring
 * its buttons in init, which both constructors run. Callers then choose which left and right
 * buttons show through setButtonType, set the title, and attach their own listeners for back and
 * title clicks. The search, home and settings buttons start activities themselves, picking an
 * Activity launch or a new-task launch from the view's context. The guide button stays hidden
 * until setGuideVisible(true) and opens a popup that is built once and then reused.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.activities.SettingActivity;
import net.sytador.common.utils.AppUtils;

public class HeaderNavigationView extends RelativeLayout {

    /**
     * Each value selects a fixed set of visible right buttons in setButtonType. Search shows the
     * same set as Login, and every value except QBox and AppSelect keeps the search button
     * visible.
     */
    public enum RightButtonTypes {
        ListType,
        Login,
        None,
        Search,
        QBox,
        AppSelect;
    }
    //Left btn : 좌측 back&home 버튼 유/무
    public enum LeftButtonTypes { Back, Home, None;}

    /**
     * Right buttons map to layout ids in init: list type is right_button1, login is right_button2
     * and search is right_button3.
     */
    private Button mRSearchButton;
    private Button mRSettingButton;
    private ImageButton mRCloseButton;
    private Button mRListTypeButton;
    private Button mRLoginButton;
    private TextView mTitleTextView;
    private Button mHomeButton;
    private ImageButton mLBackButton;

    private ImageButton mGuideButton;
    /**
     * Created on the first guide click and kept for later clicks, so the guide layout is inflated
     * at most once per header.
     */
    private PopupWindow mPopup;

    private ImageButton mSideBtn;

    private ImageView mUnderLine;


    /**
     * Uses the static CommApplication.sAppContext instead of a caller's context. When that context
     * is not an Activity, the click handlers take their new-task branches and the search launch
     * returns no result.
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
     * Set header button type
     *
     * @param leftType
     *          Buttons shown on the left side
     * @param rightType
     *          Buttons shown on the right side
     */
    public void setButtonType(LeftButtonTypes leftType, RightButtonTypes rightType) {

        // Back shows only the back arrow. Home shows the side menu and home buttons and hides the
        // underline. None hides back and home but leaves mSideBtn and mUnderLine as they were, and
        // Back also leaves the underline untouched.
        switch (leftType) {
            case Back :
                mLBackButton.setVisibility(View.VISIBLE);
                mSideBtn.setVisibility(View.GONE);
                mHomeButton.setVisibility(View.GONE);
                break;
            case Home :
                mLBackButton.setVisibility(View.GONE);
                mSideBtn.setVisibility(View.VISIBLE);
                mHomeButton.setVisibility(View.VISIBLE);
                mUnderLine.setVisibility(View.GONE);
                break;
            case None :
            default :
                mLBackButton.setVisibility(View.GONE);
                mHomeButton.setVisibility(View.GONE);
                break;
        }

        // Every right-side case sets all five right buttons, so the latest call fully decides the
        // right side whatever earlier calls did.
        switch (rightType) {
            case ListType :
                mRListTypeButton.setVisibility(View.VISIBLE);
                mRLoginButton.setVisibility(View.GONE);
                mRSearchButton.setVisibility(View.VISIBLE);
                mRSettingButton.setVisibility(View.GONE);
                mRCloseButton.setVisibility(View.GONE);
                break;
            case Login :
                mRListTypeButton.setVisibility(View.GONE);
                mRLoginButton.setVisibility(View.VISIBLE);
                mRSearchButton.setVisibility(View.VISIBLE);
                mRSettingButton.setVisibility(View.GONE);
                mRCloseButton.setVisibility(View.GONE);
                break;
            case Search :
                mRListTypeButton.setVisibility(View.GONE);
                mRLoginButton.setVisibility(View.VISIBLE);
                mRSearchButton.setVisibility(View.VISIBLE);
                mRSettingButton.setVisibility(View.GONE);
                mRCloseButton.setVisibility(View.GONE);
                break;
            case QBox :
                mRListTypeButton.setVisibility(View.GONE);
                mRLoginButton.setVisibility(View.GONE);
                mRSearchButton.setVisibility(View.GONE);
                mRSettingButton.setVisibility(View.VISIBLE);
                mRCloseButton.setVisibility(View.GONE);
                break;
            case AppSelect :
                mRListTypeButton.setVisibility(View.GONE);
                mRLoginButton.setVisibility(View.GONE);
                mRSearchButton.setVisibility(View.GONE);
                mRSettingButton.setVisibility(View.GONE);
                mRCloseButton.setVisibility(View.VISIBLE);
                break;
            case None :
            default :
                mRListTypeButton.setVisibility(View.GONE);
                mRLoginButton.setVisibility(View.GONE);
                mRSearchButton.setVisibility(View.VISIBLE);
                mRSettingButton.setVisibility(View.GONE);
                mRCloseButton.setVisibility(View.GONE);
                break;
        }

    }

    private void init() {
        // Attaching with this view as root puts the inflated views inside this RelativeLayout,
        // which is why the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_header_layout, this, true);

        // This id is resolved through com.m18.mobile.android.R rather than net.sytador.common.R,
        // unlike every other lookup here.
        mSideBtn = (ImageButton) findViewById(com.m18.mobile.android.R.id.home_left_menu_button);
        mTitleTextView = (TextView) findViewById(R.id.title_textview);

        mRListTypeButton = (Button) findViewById(R.id.right_button1);
        mRLoginButton = (Button) findViewById(R.id.right_button2);
        mRSearchButton = (Button) findViewById(R.id.right_button3);
        mRSearchButton.setOnClickListener( v -> {
            // Launching for a result needs an Activity context. The result comes back to that
            // activity under request code 99. Without one, the search starts in a new task and
            // no result is returned.
            Intent intent = new Intent(getContext(), SearchActivity.class);
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).startActivityForResult(intent, 99);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });


        mLBackButton = (ImageButton) findViewById(R.id.left_button1);
        mHomeButton = (Button) findViewById(R.id.left_button2);
        mGuideButton = (ImageButton) findViewById(R.id.btn_guide);
        // Hidden at start; only setGuideVisible(true) reveals it.
        mGuideButton.setVisibility(View.GONE);
        mGuideButton.setOnClickListener( v -> showGuidePopup());
        mHomeButton.setOnClickListener( v -> {
            Intent newIntent= new Intent(getContext(), IntroBannerActivity.class);
            // CLEAR_TOP with SINGLE_TOP goes back to an IntroBannerActivity already in the task.
            // It finishes the activities above it and delivers the intent to that instance instead
            // of creating another.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(getContext() instanceof Activity)) newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(newIntent);
        });


        mRSettingButton = (Button) findViewById(R.id.right_setting_button);
        mRSettingButton.setOnClickListener( v ->{
            Intent intent = new Intent(getContext(), SettingActivity.class);
            // Follows the same new-task rule as the home button; settings is started plainly, with
            // no result expected.
            if (!(getContext() instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        });
        // No listener is set on the close button here, so callers attach one through
        // getCloseButton.
        mRCloseButton = (ImageButton)findViewById(R.id.right_close_button);

        mUnderLine = (ImageView) findViewById(R.id.header_under_line);


        // The underline is only ever turned on here, based on a package check against the
        // application context. The Home case of setButtonType is the one place that hides it.
        if(AppUtils.isQStylePackage(CommApplication.sAppContext)) {
            mUnderLine.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows the header guide button. It is never hidden again by this method.
     * @param visible true makes the guide button VISIBLE
     */
    public void setGuideVisible(boolean visible) {
        if (visible) mGuideButton.setVisibility(View.VISIBLE);

    }

    private void showGuidePopup() {
        if (mPopup == null) {

            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the PopupWindow created below decides the content's
            // width.
            View contentView = inflater.inflate(R.layout.shopping_view_header_guide_popup, null);

            ((ImageView)contentView.findViewById(R.id.best_guide_help_close)).setOnClickListener(v -> mPopup.dismiss());

            // Sets the popup 290 dp wide, converted to pixels by AppUtils.dipToPx, and as tall as
            // its content.
            mPopup = new PopupWindow(contentView, AppUtils.dipToPx(getContext(), 290.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopup.setTouchable(true);
            mPopup.setFocusable(true);
            mPopup.setOutsideTouchable(true);
        }

        // Places the popup centered horizontally, 86 dp down from the top edge. This view only
        // supplies the window the popup attaches to.
        mPopup.showAtLocation(this, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, AppUtils.dipToPx(getContext(), 86.0f));
    }

    /**
     * Change title text
     * @param titleText
     *          The title to show
     */
    public void setTitleText(String titleText) {
        mTitleTextView.setText(titleText);
    }

    /**
     * Change title text
     * @param resId
     *          String resource of the title to show
     */
    public void setTitleText(int resId) {
        mTitleTextView.setText(resId);
    }


    /**
     * Set onClickListener on left back button (mLBackButton)
     * @param listener
     *          The listener to set
     */
    public void setListenerLBackButton(OnClickListener listener) {
        // Replaces any earlier listener; init gives the back button no action of its own.
        mLBackButton.setOnClickListener(listener);
    }

    /**
     * Set onClickListener on title (mTitleTextView)
     * @param listener
     *          The listener to set
     */
    public void setListenerTitleTextView(OnClickListener listener) {
        // The title has no click action until a listener is set here.
        mTitleTextView.setOnClickListener(listener);
    }

    /**
     * Get side menu button
     */
    public ImageButton getSideMenuBtn() {
        return mSideBtn;
    }

    /**
     * Get right list button.
     */
    @Deprecated
    public Button getRListTypeButton() {
        return mRListTypeButton;
    }


    /**
     * Get right Login button
     */
    @Deprecated
    public Button getRLoginButton() {
        return mRLoginButton;
    }

    /**
     * Get title textView
     */
    @Deprecated
    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    /**
     * Get left home button
     */
    @Deprecated
    public Button getLSideMenuButton() {
        // Returns mHomeButton (left_button2), not mSideBtn; the side menu image button comes from
        // getSideMenuBtn.
        return mHomeButton;
    }

    public ImageButton getCloseButton() {
        return mRCloseButton;
    }

}
