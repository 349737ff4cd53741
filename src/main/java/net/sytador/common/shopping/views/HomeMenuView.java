/*
 * A horizontal tab bar built in code with five equal-weight buttons, one for each TabTypes value,
 * each holding its type as the view tag. Clicks are turned back into that TabTypes and passed to
 * the one registered OnTabClickListener; if none is set, clicks are ignored.
 */
package net.sytador.common.shopping.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import net.sytador.common.R;

public class HomeMenuView extends LinearLayout implements View.OnClickListener {
    private OnTabClickListener listener;

    public HomeMenuView(Context context) {
        super(context);
        init();
    }

    public HomeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.setBackgroundResource(R.drawable.shopping_tab_bar);
        this.setOrientation(LinearLayout.HORIZONTAL);

        // Buttons are added in TabTypes declaration order, so position in the bar matches the enum
        // order.
        addView(getMenuItem(R.drawable.shopping_main_tab_today, R.string.tab_todays_sale, TabTypes.Today));
        addView(getMenuItem(R.drawable.shopping_main_tab_best, R.string.tab_best_sellers, TabTypes.BestSeller));
        addView(getMenuItem(R.drawable.shopping_main_tab_lucky, R.string.style_home_tab_menu_lucky, TabTypes.Lucky));
        addView(getMenuItem(R.drawable.shopping_main_tab_cart, R.string.tab_cart, TabTypes.Cart));
        addView(getMenuItem(R.drawable.shopping_main_tab_qbox, R.string.tab_qbox, TabTypes.Qbox));
    }

    private Button getMenuItem(int res, int textRes, TabTypes type) {
        Button item = new Button(getContext());
        Drawable icon = getContext().getResources().getDrawable(res);
        // setCompoundDrawables uses the drawable's own bounds, which start empty, so without this
        // the icon would be drawn at zero size.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());

        item.setBackgroundColor(Color.TRANSPARENT);
        item.setCompoundDrawables(null, icon, null, null);
        item.setText(getResources().getString(textRes));
        // The size is in scaled pixels (the default unit of setTextSize(float)); the padding set
        // below is in raw pixels.
        item.setTextSize(9);
        item.setTextColor(0xff5b5959);
        // With all five set to MATCH_PARENT and weight 1, the negative leftover space is split
        // equally. Example: a 500px bar gives each 500 + (500 - 2500) / 5 = 100px.
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1f;
        params.gravity = Gravity.TOP;
        item.setLayoutParams(params);
        item.setTag(type);
        item.setOnClickListener(this);
        item.setPadding(0, 10, 0, 10);
        return item;
    }


    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Each child's tag was set to its TabTypes in getMenuItem, which is what this cast
            // relies on.
            listener.onClick((TabTypes) v.getTag());
        }
    }

    /**
     * Lets callers fire the listener for a tab as if it had been tapped.
     */
    public void onClick(TabTypes tag) {
        if (listener != null) {
            listener.onClick(tag);
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }


    public interface OnTabClickListener {
        public void onClick(TabTypes tabType);
    }

    public enum TabTypes {
        Today, BestSeller, Lucky, Cart, Qbox
    }
}
