/*
 * A horizontal strip of nine fixed category tabs, each tied to a category code string. A tap first
 * reports the code to CurationTabItemClickListener and then highlights the tab through
 * setCategory. Callers can also call setCategory directly to highlight a tab without notifying the
 * listener. Highlighting resets all nine tabs to grey normal text, then bolds and colours the
 * matching tab and scrolls the strip toward it; an unknown code leaves every tab unhighlighted.
 */
package net.sytador.common.shopping.curation.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.curation.CurationTabItemClickListener;

public class PostSubMenuView extends SubMenuView implements View.OnClickListener {

    /**
     * Codes are compared with equals against the category string, so a category must match
     * exactly, e.g. "21" and not " 21".
     */
    private final String MENU_ALL       = "0";
    private final String MENU_FASHION   = "21";
    private final String MENU_BEAUTY    = "23";
    private final String MENU_MEN       = "22";
    private final String MENU_KIDS      = "24";
    private final String MENU_LIVING    = "25";
    private final String MENU_DIGIT     = "26";
    private final String MENU_FOOD      = "27";
    private final String MENU_ENTER     = "28";

    private HorizontalScrollView mScrollView;
    private TextView mMenuAll;
    private TextView mMenuFashion;
    private TextView mMenuBeauty;
    private TextView mMenuMen;
    private TextView mMenuKids;
    private TextView mMenuLiving;
    private TextView mMenuDigital;
    private TextView mMenuFood;
    private TextView mMenuEnter;

    /**
     * When null, taps still change the highlight but report nothing.
     */
    CurationTabItemClickListener mCurationClickListener;

    public PostSubMenuView(Context context) {
        super(context);
        init();
    }

    public PostSubMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.main_view_sub_menu, this);
        mScrollView =  (HorizontalScrollView)findViewById(R.id.scrollView);
        mMenuAll = (TextView)findViewById(R.id.menuAll);
        mMenuFashion = (TextView)findViewById(R.id.menuFashion);
        mMenuBeauty = (TextView)findViewById(R.id.menuBeauty);
        mMenuMen = (TextView)findViewById(R.id.menuMen);
        mMenuKids = (TextView)findViewById(R.id.menuKids);
        mMenuLiving = (TextView)findViewById(R.id.menuLiving);
        mMenuDigital = (TextView)findViewById(R.id.menuDigital);
        mMenuFood = (TextView)findViewById(R.id.menuFood);
        mMenuEnter = (TextView)findViewById(R.id.menuEntertainment);

        // This view handles the clicks for all nine tabs in onClick.
        mMenuAll.setOnClickListener(this);
        mMenuFashion.setOnClickListener(this);
        mMenuBeauty.setOnClickListener(this);
        mMenuMen.setOnClickListener(this);
        mMenuKids.setOnClickListener(this);
        mMenuLiving.setOnClickListener(this);
        mMenuDigital.setOnClickListener(this);
        mMenuFood.setOnClickListener(this);
        mMenuEnter.setOnClickListener(this);
    }

    @Override
    public void setCategory(String category) {
        // Resetting first clears the previous highlight, so at most one tab ends up highlighted.
        unActivateMenus();
        if (MENU_ALL.equals(category)) {
            activateMenu(mMenuAll);
        } else if (MENU_FASHION.equals(category)) {
            activateMenu(mMenuFashion);
        } else if (MENU_BEAUTY.equals(category)) {
            activateMenu(mMenuBeauty);
        } else if (MENU_MEN.equals(category)) {
            activateMenu(mMenuMen);
        } else if (MENU_KIDS.equals(category)) {
            activateMenu(mMenuKids);
        } else if (MENU_LIVING.equals(category)) {
            activateMenu(mMenuLiving);
        } else if (MENU_DIGIT.equals(category)) {
            activateMenu(mMenuDigital);
        } else if (MENU_FOOD.equals(category)) {
            activateMenu(mMenuFood);
        } else if (MENU_ENTER.equals(category)) {
            activateMenu(mMenuEnter);
        }
    }

    private void unActivateMenus() {
        unActivateMenu(mMenuAll);
        unActivateMenu(mMenuFashion);
        unActivateMenu(mMenuBeauty);
        unActivateMenu(mMenuMen);
        unActivateMenu(mMenuKids);
        unActivateMenu(mMenuLiving);
        unActivateMenu(mMenuDigital);
        unActivateMenu(mMenuFood);
        unActivateMenu(mMenuEnter);
    }

    private void activateMenu(TextView menu) {
        // A null typeface with a style keeps the default family and applies only the style.
        menu.setTypeface(null, Typeface.BOLD);
        menu.setTextColor(Color.parseColor("#ff4b53"));

        // Scrolls so the tab's left edge sits at the strip's start; HorizontalScrollView limits
        // the target to its scroll range.
        if (mScrollView != null && menu != null) {
            mScrollView.smoothScrollTo((int) menu.getX(), 0);
        }
    }

    private void unActivateMenu(TextView menu) {
        menu.setTypeface(null, Typeface.NORMAL);
        menu.setTextColor(Color.parseColor("#595959"));
    }

    @Override
    public void onClick(View v) {
        // The listener receives the code before the highlight changes.
        if (v == mMenuAll) {
            onClickMenue(MENU_ALL);
            setCategory(MENU_ALL);
        } else if (v == mMenuFashion) {
            onClickMenue(MENU_FASHION);
            setCategory(MENU_FASHION);
        } else if (v == mMenuBeauty) {
            onClickMenue(MENU_BEAUTY);
            setCategory(MENU_BEAUTY);
        } else if (v == mMenuMen) {
            onClickMenue(MENU_MEN);
            setCategory(MENU_MEN);
        } else if (v == mMenuKids) {
            onClickMenue(MENU_KIDS);
            setCategory(MENU_KIDS);
        } else if (v == mMenuDigital) {
            onClickMenue(MENU_DIGIT);
            setCategory(MENU_DIGIT);
        } else if (v == mMenuLiving) {
            onClickMenue(MENU_LIVING);
            setCategory(MENU_LIVING);
        } else if (v == mMenuFood) {
            onClickMenue(MENU_FOOD);
            setCategory(MENU_FOOD);
        } else if (v == mMenuEnter) {
            onClickMenue(MENU_ENTER);
            setCategory(MENU_ENTER);
        }
    }

    /**
     * Ignored when no listener is set.
     */
    private void onClickMenue(String category) {
        if (mCurationClickListener != null) {
            mCurationClickListener.onClick(category);
        }
    }

    /**
     * Replaces any listener set earlier.
     */
    public void setOnCurationItemClickListener(CurationTabItemClickListener curationClickListener) {
        mCurationClickListener = curationClickListener;
    }
}
