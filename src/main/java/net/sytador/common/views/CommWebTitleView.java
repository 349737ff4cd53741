/*
 * Inflates the shared top navigation layout into itself and keeps references to its parts. At
 * creation it hides the right-hand buttons, and screens then configure the parts through the
 * getters. The cart selection is kept both in a field and in the cart button's selected state, and
 * setCartSelected changes the two together. enableButtons and disableButtons switch clickability
 * on the title button and every right-hand button together.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * Title bar of the older web screens: a back button, the title (text, or a mini-shop button), the
 * right-hand buttons and a loading progress bar. It uses the same top navigation layout as
 * CommWebHeaderView; the screens reach the parts through the getters and set them up themselves.
 */
public class CommWebTitleView extends RelativeLayout {

    /**
     * Typed as View rather than Button, so any view with the btn_back id works here.
     */
    private View mLeftButton;
    private TextView mTitleTextView;
    private Button mTitleMiniShopButton;
    private Button mRightButton, mRightListTypeButton, mRightMiniShopButton, mRightCartSelectButton,
            mRightCategoryButton;
    private ProgressBar mHeaderProgress;

    /**
     * Tracks the cart button's selected state; only setCartSelected changes it.
     */
    private boolean mIsCartSelected = false;

    public CommWebTitleView(Context context) {
        super(context);
        init();
    }

    public CommWebTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // With attachToRoot true, the layout's views become children of this view, so the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_top_navigation, this, true);

        // Each id must exist in the inflated layout, since the methods below use these views
        // without null checks.
        mLeftButton = findViewById(R.id.btn_back);
        mTitleTextView = findViewById(R.id.title_textview);
        mTitleMiniShopButton = findViewById(R.id.title_button);
        mRightButton = findViewById(R.id.right_button);
        mRightListTypeButton = findViewById(R.id.right_list_change_button);
        mRightMiniShopButton = findViewById(R.id.right_seetoday_button);
        mRightCartSelectButton = findViewById(R.id.right_cart_select_button);
        mRightCategoryButton = findViewById(R.id.category_button);
        mHeaderProgress = findViewById(R.id.header_progress);

        // Each screen therefore starts with no right-hand buttons showing.
        initRightButtonWidgets();
    }

    public ProgressBar getHeaderProgress() {
        return mHeaderProgress;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public Button getTitleMiniShopButton() {
        return mTitleMiniShopButton;
    }

    public View getLeftButton() {
        return mLeftButton;
    }

    public Button getRightButton() {
        return mRightButton;
    }

    public Button getRightListTypeButton() {
        return mRightListTypeButton;
    }

    public Button getRightMiniShopButton() {
        return mRightMiniShopButton;
    }

    public Button getRightCartSelectButton() {
        return mRightCartSelectButton;
    }

    public boolean isCartSelected() {
        return mIsCartSelected;
    }

    public void setCartSelected(boolean selected) {
        mIsCartSelected = selected;
        // Updates the button together with the field, so isCartSelected matches the selected state
        // drawn on the button.
        mRightCartSelectButton.setSelected(selected);
    }

    /**
     * The category button has no getter; its listener and visibility are set only through these
     * two methods.
     */
    public void setOnRightCategoryButtonClickListener(View.OnClickListener listener) {
        mRightCategoryButton.setOnClickListener(listener);
    }

    public void setCategoryButtonVisiblity(int visibility) {
        // Takes View.VISIBLE, View.INVISIBLE or View.GONE.
        mRightCategoryButton.setVisibility(visibility);
    }

    /**
     * The back button is not in this set, so it stays clickable while the others are disabled.
     */
    public void enableButtons() {
        setButtonsClickable(true);
    }

    public void disableButtons() {
        setButtonsClickable(false);
    }

    /**
     * Only clickability changes; the buttons stay visible and keep their other state.
     */
    private void setButtonsClickable(boolean clickable) {
        mTitleMiniShopButton.setClickable(clickable);
        mRightButton.setClickable(clickable);
        mRightListTypeButton.setClickable(clickable);
        mRightMiniShopButton.setClickable(clickable);
        mRightCartSelectButton.setClickable(clickable);
        mRightCategoryButton.setClickable(clickable);
    }

    /**
     * Hides every right-hand button; each page shows the ones it needs.
     */
    public void initRightButtonWidgets() {
        // GONE also removes them from the layout, so hidden buttons take no space.
        mRightButton.setVisibility(GONE);
        mRightListTypeButton.setVisibility(GONE);
        mRightMiniShopButton.setVisibility(GONE);
        mRightCartSelectButton.setVisibility(GONE);
        mRightCategoryButton.setVisibility(GONE);
    }
}
