/*
 * Bottom tab bar whose buttons select a TabButtonTypes value and report it to one listener.
 * Buttons are found by generated id names, and each is tagged with the enum value at its index.
 * Click handling and highlighting both compare against that tag. The tapped tab becomes the
 * selected one, except CART, which is reported without changing the selection.
 */
package net.sytador.common.shopping.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.qlibrary.utils.ResourceUtil;

public class TabButtons extends RelativeLayout implements View.OnClickListener {

    public interface TabButtonClickListener {
        void onTabButtonClicked(TabButtonTypes tabButtonType);
    }

    public enum TabButtonTypes {
        TODAYS_DEAL,
        BEST_SELLER,
        HOME,
        CART,
        QBOX;

        /**
         * Fixed tab order: index i here must match the layout button named tab_i_button. A new
         * array is returned on each call.
         */
        static TabButtonTypes[] getTabs() {
            return new TabButtonTypes[] { TODAYS_DEAL, BEST_SELLER, HOME, CART, QBOX };
        }
    }

    private ArrayList<Button> mButtonList;
    /**
     * HOME until some selection changes it.
     */
    private TabButtonTypes mCurrentTabType = TabButtonTypes.HOME;
    private TabButtonClickListener onButtonClickListener;

    public TabButtons(Context context) {
        super(context);
        initTabButtons();
    }

    public TabButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTabButtons();
    }

    private void initTabButtons() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false and then added explicitly, so the findViewById calls
        // below search the new child.
        addView(inflater.inflate(R.layout.shopping_view_tab_buttons, this, false));
        
        mButtonList = new ArrayList<>();
        // No upper bound: the loop stops at the first index whose id name has no matching view.
        // With five buttons it stops at tab_5_button. Button i gets getTabs()[i] as its tag.
        for (int i = 0; ; ++i) {
            String tabButtonID = String.format("tab_%d_button", i);
            int resID = ResourceUtil.getResourceIdFromString(getContext(), "id", tabButtonID);
            Button button = (Button) findViewById(resID);

            if (button == null) {
                break;
            }

            button.setTag(TabButtonTypes.getTabs()[i]);
            button.setOnClickListener(this);
            mButtonList.add(button);
        }
    }

    @Override
    public void onClick(View v) {
        TabButtonTypes type = (TabButtonTypes) v.getTag();
        selectTab(type);
    }

    public void selectTab(TabButtonTypes type) {
        // CART is reported to the listener but leaves mCurrentTabType and the highlighting alone.
        // Tapping CART while HOME is selected therefore keeps HOME highlighted.
        if (type != TabButtonTypes.CART) {
            mCurrentTabType = type;
            for (Button btn : mButtonList) {
                // == is enough here because each enum constant is a single instance.
                if (btn.getTag() == type) {
                    btn.setSelected(true);
                } else {
                    btn.setSelected(false);
                }
            }
        }
        if (onButtonClickListener != null) {
            onButtonClickListener.onTabButtonClicked(type);
        }
    }

    /**
     * Position is an index into getTabs(). Unlike the enum overload, this overload selects CART
     * too: selectTab(3) highlights the CART button.
     */
    public void selectTab(int position) {
        TabButtonTypes type = TabButtonTypes.getTabs()[position];
        mCurrentTabType = type;
        for (Button btn : mButtonList) {
            if (btn.getTag() == type) {
                btn.setSelected(true);

            } else {
                btn.setSelected(false);
            }
        }
        if (onButtonClickListener != null) {
            onButtonClickListener.onTabButtonClicked(type);
        }
    }

    /**
     * Linear search over getTabs(); returns -1 for a type not in the list, such as null.
     */
    public int getTabPosition(TabButtonTypes type) {
        TabButtonTypes[] array = TabButtonTypes.getTabs();

        for (int i = 0; i < array.length; i++) {
            if (array[i] == type) {
                return i;
            }
        }
        return -1;
    }

    public TabButtonTypes getCurrentTabType() {
        return mCurrentTabType;
    }

    public void setOnTabButtonItemClickListener(TabButtonClickListener listener) {
        onButtonClickListener = listener;
    }

}
