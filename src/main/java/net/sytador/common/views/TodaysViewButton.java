/*
 * Shows a fixed floating image whose placement inside a RelativeLayout parent can be switched by a
 * numeric code. setLocation replaces the layout params with ones built by getLayoutPrams, which
 * pin the view to the right or left above the bottom_layout view, using margins computed once per
 * instance.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

public class TodaysViewButton extends ImageView implements View.OnClickListener {

    public interface PageMoveListener {
        void GoNext(String url);
    }

    /**
     * Pixel values returned by AppUtils.dipToPx for 6 and 20 dp, computed through the application
     * context when the instance is created.
     */
    private int sideMargin = AppUtils.dipToPx(CommApplication.sAppContext, 6);
    private int bottomMargin = AppUtils.dipToPx(CommApplication.sAppContext, 20);

    public TodaysViewButton(Context context) {
        super(context);
        init();
    }

    public TodaysViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setImageResource(R.drawable.shopping_today_floating_btn);
        setOnClickListener(this);
    }

    /**
     * A location of 0, or current params that are not RelativeLayout params, leaves the placement
     * unchanged.
     */
    public void setLocation(int location) {
        if (location != 0 && getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            setLayoutParams(getLayoutPrams(location));
        }
    }

    /**
     * Codes 1 and 2 add the view's current height to the base bottom margin, and code 3 uses the
     * base margin alone. Any other code returns wrap-content params with no rules. Example: a 40
     * px base margin and a 100 px height give 140 px for codes 1 and 2, but only 40 px before the
     * first layout, when getHeight is 0.
     */
    public RelativeLayout.LayoutParams getLayoutPrams(int location) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (location == 1) {  //right
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ABOVE, com.m18.mobile.android.R.id.bottom_layout);
            lp.rightMargin = sideMargin;
            lp.bottomMargin = bottomMargin + getHeight();
        } else if (location == 2) {  //left
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ABOVE, com.m18.mobile.android.R.id.bottom_layout);
            lp.leftMargin = sideMargin;
            lp.bottomMargin = bottomMargin + getHeight();
        } else if (location == 3) { //bottom
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ABOVE, com.m18.mobile.android.R.id.bottom_layout);
            lp.leftMargin = sideMargin;
            lp.bottomMargin = bottomMargin;
        }

        return lp;
    }

    @Override
    public void onClick(View v) {
    }
}
