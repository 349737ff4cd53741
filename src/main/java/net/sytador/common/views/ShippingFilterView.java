/*
 * Builds a vertical panel in code: a horizontal RadioGroup with two buttons, then a hidden
 * no-result label. The group's change callback maps the checked button id to a filter string and
 * hands it to the outer listener. It does not do this while mIsSettingState is true.
 * setTextCheckedState raises that flag around its own check, so changes made from code stay
 * silent. "All" is checked during init, before any listener can be set.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * The delivery filter over a result list: all goods ("") or only those with free shipping
 * ("On"). A choice the user makes goes to the listener; setTextCheckedState shows a filter set
 * elsewhere without telling it. Below the choice sits the no-result label (R.id.filter_no_result)
 * the screens show when the filter leaves nothing.
 */
public class ShippingFilterView extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(String filter);
    }

    private static final String FILTER_ALL = "";
    private static final String FILTER_FREE_SHIPPING = "On";

    private RadioButton mAllButton;
    private RadioButton mFreeShippingButton;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * True only while setTextCheckedState runs; the RadioGroup callback fires inside setChecked,
     * so it sees the flag.
     */
    private boolean mIsSettingState = false;

    public ShippingFilterView(Context context) {
        super(context);
        init();
    }

    public ShippingFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        // Sides get 10 dip and top and bottom half of that; at density 3.0 that is 30 px and 15
        // px.
        setPadding(padding, padding / 2, padding, padding / 2);

        RadioGroup group = new RadioGroup(getContext());
        group.setOrientation(RadioGroup.HORIZONTAL);
        mAllButton = new RadioButton(getContext());
        // The group tracks its checked button by id, so each button needs its own id before check
        // is called.
        mAllButton.setId(View.generateViewId());
        mAllButton.setText(R.string.filter_all);
        group.addView(mAllButton);
        mFreeShippingButton = new RadioButton(getContext());
        mFreeShippingButton.setId(View.generateViewId());
        mFreeShippingButton.setText(R.string.sort_free_shipping);
        group.addView(mFreeShippingButton);
        // No outer listener can exist yet, so this first check reaches no one.
        group.check(mAllButton.getId());
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Skips choices made by setTextCheckedState, and any choice made while no listener
                // is set.
                if (mIsSettingState || mOnCheckedChangeListener == null) {
                    return;
                }
                // Any id other than the free-shipping button maps to "": checking "All" sends "",
                // and so would the -1 a cleared group reports.
                mOnCheckedChangeListener.onCheckedChanged(checkedId == mFreeShippingButton.getId() ? FILTER_FREE_SHIPPING : FILTER_ALL);
            }
        });
        addView(group, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView noResultText = new TextView(getContext());
        // The fixed resource id lets screens find the label with findViewById and show it; it
        // starts out GONE.
        noResultText.setId(R.id.filter_no_result);
        noResultText.setText(R.string.no_result_message);
        noResultText.setTextColor(Color.parseColor("#999999"));
        noResultText.setGravity(Gravity.CENTER);
        noResultText.setVisibility(GONE);
        addView(noResultText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * Shows the filter ("On" for free shipping, anything else for all) without telling the
     * listener.
     */
    public void setTextCheckedState(String filterDelivery) {
        mIsSettingState = true;
        // A null argument takes the else branch, since equals on the constant simply returns
        // false.
        if (FILTER_FREE_SHIPPING.equals(filterDelivery)) {
            mFreeShippingButton.setChecked(true);
        } else {
            mAllButton.setChecked(true);
        }
        // Cleared after either branch. setChecked on a button that is already checked causes no
        // callback, so the flag only guards real changes.
        mIsSettingState = false;
    }

    public void hide() {
        // Hides the whole panel, the no-result label included.
        setVisibility(GONE);
    }
}
