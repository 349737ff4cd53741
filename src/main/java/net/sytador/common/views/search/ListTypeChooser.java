/*
 * Holds one image button per list type, in TYPES order, and keeps two pieces of state: the current
 * type and whether the choice is open. setOpen is the one place that turns that state into each
 * button's selection and visibility. setListType changes the type and keeps the open state as it
 * was. A tap on a button only opens the choice, closes it, or asks the Searches screen to switch.
 * The current type itself changes only when setListType is called.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import net.sytador.common.R;
import net.sytador.common.shopping.activities.Searches;

/**
 * The list type buttons of the older search headers. Closed, only the current type's button
 * shows; a tap on it opens the choice of all three, and picking one tells the screen (a Searches)
 * and closes the choice again.
 */
class ListTypeChooser extends LinearLayout {

    /**
     * TYPES and ICONS are read with the same index, so both arrays must keep the same length and
     * order.
     */
    private static final Searches.ListType[] TYPES = {
            Searches.ListType.oneList, Searches.ListType.twoList, Searches.ListType.qPlayList};
    private static final int[] ICONS = {
            R.drawable.list_right_one_btn_selector, R.drawable.list_right_two_btn_selector, R.drawable.list_right_slide_btn_selector};

    private final ImageButton[] mButtons = new ImageButton[TYPES.length];
    private Searches.ListType mCurrentType = Searches.ListType.oneList;
    private boolean mIsOpen = false;

    ListTypeChooser(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // Each button is a 36dp square.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        for (int i = 0; i < TYPES.length; i++) {
            final Searches.ListType type = TYPES[i];
            ImageButton button = new ImageButton(context);
            button.setImageResource(ICONS[i]);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While closed, only the current type's button shows, so a tap opens the
                    // choice. While open, any tap closes it again.
                    if (!mIsOpen) {
                        setOpen(true);
                    } else {
                        setOpen(false);
                        // Picking the type already in use just closes the choice. mCurrentType is
                        // not changed here; the screen is expected to call setListType.
                        if (type != mCurrentType) {
                            ((Searches) getContext()).initByListMode(type);
                        }
                    }
                }
            });
            mButtons[i] = button;
            addView(button, new LayoutParams(size, size));
        }
        // Starts closed, showing only the oneList button.
        setOpen(false);
    }

    void setListType(Searches.ListType type) {
        mCurrentType = type;
        // Reapplies the present open state so the selection and visibility follow the new type.
        setOpen(mIsOpen);
    }

    void setOpen(boolean open) {
        mIsOpen = open;
        for (int i = 0; i < TYPES.length; i++) {
            boolean current = TYPES[i] == mCurrentType;
            mButtons[i].setSelected(current);
            // For example, closed with twoList current: only the second button is visible and
            // selected.
            mButtons[i].setVisibility(open || current ? VISIBLE : GONE);
        }
    }
}
