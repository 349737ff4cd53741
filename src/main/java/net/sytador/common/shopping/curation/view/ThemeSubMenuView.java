/*
 * Horizontal category tab strip for themes with eight text tabs, each tied to a category code from
 * "1" to "8". A tap first reports the code to the registered CurationTabItemClickListener and then
 * calls setCategory. setCategory restyles the tabs so that at most one is highlighted and scrolls
 * the strip toward that tab. Callers can also use setCategory directly to sync the highlight
 * without notifying the listener.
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

public class ThemeSubMenuView extends SubMenuView implements View.OnClickListener {

    private TextView mMenuFashion;
    private TextView mMenuBeauty;
    private TextView mMenuMen;
    private TextView mMenuKids;
    private TextView mMenuLiving;
    private TextView mMenuDigital;
    private TextView mMenuFood;
    private TextView mMenuEnter;
    private HorizontalScrollView mScrollView;

    /**
     * Optional; while it is null, taps still update the highlight but nothing is notified.
     */
    CurationTabItemClickListener mCurationClickListener;

    public ThemeSubMenuView(Context context) {
        super(context);
        init();
    }

    public ThemeSubMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The layout's "all" tab is hidden, leaving only the eight category tabs clickable from
        // this view.
        LayoutInflater.from(getContext()).inflate(R.layout.main_view_sub_menu, this);
        findViewById(R.id.menuAll).setVisibility(View.GONE);
        mScrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
        mMenuFashion = (TextView) findViewById(R.id.menuFashion);
        mMenuBeauty = (TextView) findViewById(R.id.menuBeauty);
        mMenuMen = (TextView) findViewById(R.id.menuMen);
        mMenuKids = (TextView) findViewById(R.id.menuKids);
        mMenuLiving = (TextView) findViewById(R.id.menuLiving);
        mMenuDigital = (TextView) findViewById(R.id.menuDigital);
        mMenuFood = (TextView) findViewById(R.id.menuFood);
        mMenuEnter = (TextView) findViewById(R.id.menuEntertainment);

        // This view is the listener for every tab, and onClick tells the tabs apart by reference.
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
        // Every tab is reset first, so a null code or one outside "1" to "8" leaves no tab
        // highlighted and skips the scroll.
        unActivateMenus();

        TextView activateMenu = null;
        // Codes do not follow screen order: "2" is MEN and "3" is BEAUTY, so this mapping and the
        // one in onClick must be changed together.
        if ("1".equals(category)) {     //FASHION
            activateMenu = mMenuFashion;
            activateMenu(activateMenu);
        } else if ("3".equals(category)) {     //BEAUTY
            activateMenu = mMenuBeauty;
            activateMenu(activateMenu);
        } else if ("2".equals(category)) {     //MEN
            activateMenu = mMenuMen;
            activateMenu(activateMenu);
        } else if ("4".equals(category)) {     //KIDS
            activateMenu = mMenuKids;
            activateMenu(activateMenu);
        } else if ("5".equals(category)) {     //LIVING
            activateMenu = mMenuLiving;
            activateMenu(activateMenu);
        } else if ("6".equals(category)) {     //DIGITAL
            activateMenu = mMenuDigital;
            activateMenu(activateMenu);
        } else if ("7".equals(category)) {     //FOOD
            activateMenu = mMenuFood;
            activateMenu(activateMenu);
        } else if ("8".equals(category)) {     //ENTER
            activateMenu = mMenuEnter;
            activateMenu(activateMenu);
        }

        // Scrolls to the chosen tab's x position relative to its parent; HorizontalScrollView
        // clamps the value to the range it can actually scroll.
        if (mScrollView != null && activateMenu != null) {
            mScrollView.smoothScrollTo((int) activateMenu.getX(), 0);
        }
    }

    private void unActivateMenus() {
        unActivateMenu(mMenuFashion);
        unActivateMenu(mMenuBeauty);
        unActivateMenu(mMenuMen);
        unActivateMenu(mMenuKids);
        unActivateMenu(mMenuLiving);
        unActivateMenu(mMenuDigital);
        unActivateMenu(mMenuFood);
        unActivateMenu(mMenuEnter);
    }

    private void activateMenu(TextView view) {
        // Passing null as the typeface keeps the default family and only switches the style to
        // bold.
        view.setTypeface(null, Typeface.BOLD);
        // Highlight color for the selected tab; unActivateMenu restores the normal color.
        view.setTextColor(Color.parseColor("#ff4b53"));
    }

    private void unActivateMenu(TextView view) {
        view.setTypeface(null, Typeface.NORMAL);
        view.setTextColor(Color.parseColor("#595959"));
    }

    @Override
    public void onClick(View v) {
        // The listener is notified before the highlight changes, so while its callback runs the
        // old tab still looks selected.
        if (v == mMenuFashion) { //FASHION
            onClickMenue("1");
            setCategory("1");
        } else if (v == mMenuBeauty) { //BEAUTY
            onClickMenue("3");
            setCategory("3");
        } else if (v == mMenuMen) { //MEN
            onClickMenue("2");
            setCategory("2");
        } else if (v == mMenuKids) { //KIDS
            onClickMenue("4");
            setCategory("4");
        } else if (v == mMenuDigital) { //DIGITAL
            onClickMenue("6");
            setCategory("6");
        } else if (v == mMenuLiving) { //LIVING
            onClickMenue("5");
            setCategory("5");
        } else if (v == mMenuFood) { //FOOD
            onClickMenue("7");
            setCategory("7");
        } else if (v == mMenuEnter) { //ENTER
            onClickMenue("8");
            setCategory("8");
        }
    }

    /**
     * Forwards the tapped code to the listener only if one is set.
     */
    private void onClickMenue(String category) {
        if (mCurationClickListener != null) {
            mCurationClickListener.onClick(category);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setOnCurationItemClickListener(CurationTabItemClickListener clickListener) {
        mCurationClickListener = clickListener;
    }
}
