/*
 * A horizontal tab bar built in code from five icon-over-text buttons of equal width. Each button
 * is tagged with its own localized label, and a tap passes that label string to the
 * OnTabClickListener, so the value a host receives depends on the current language.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import net.sytador.common.R;

public class HomeBottomNavigationView extends LinearLayout implements View.OnClickListener {

    public interface OnTabClickListener {
        public void onClick(String tabName);
    }

    private OnTabClickListener listener;

    public HomeBottomNavigationView(Context context) {
        super(context);
        init();
    }

    public HomeBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.qstyle_tab_bar);
        setOrientation(HORIZONTAL);

        //Q menu, Q today, Q Lucky, Q Stamp, Q ToK
        addView(getMenuItem(R.drawable.qstyle_main_tab_menu, R.string.style_home_tab_menu_menu));
        addView(getMenuItem(R.drawable.qstyle_main_tab_today, R.string.style_home_tab_menu_today));
        addView(getMenuItem(R.drawable.qstyle_main_tab_lucky, R.string.style_home_tab_menu_lucky));
        addView(getMenuItem(R.drawable.qstyle_main_tab_stamp, R.string.style_home_tab_menu_stamp));
        addView(getMenuItem(R.drawable.qstyle_main_tab_talk, R.string.style_home_tab_menu_talk));

    }

    /**
     * Builds one tab: the icon's bounds are set to its intrinsic size because
     * setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing without bounds;
     * weight 1 splits the width evenly among the five tabs.
     */
    private Button getMenuItem(int res, int textRes) {
        Button item = new Button(getContext());
        Drawable icon = getContext().getResources().getDrawable(res);

        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        item.setBackgroundColor(Color.TRANSPARENT);
        item.setCompoundDrawables(null, icon, null, null);
        item.setText(getResources().getString(textRes));
        // Text size 9 is in scaled pixels, while the padding of 10 set below is in raw pixels, not
        // dp.
        item.setTextSize(9f);
        item.setTextColor(0xff5b5959);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        params.gravity = Gravity.TOP;
        item.setLayoutParams(params);
        // The tag holds the same localized label as the text, so listeners must compare against
        // the same string resource.
        item.setTag(getResources().getString(textRes));
        item.setOnClickListener(this);
        item.setPadding(0, 10, 0, 10);
        return item;
    }

    @Override
    public void onClick(View v) {
        // Taps before a listener is set are dropped.
        if( listener != null ) {
            listener.onClick(v.getTag().toString());
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }
}
