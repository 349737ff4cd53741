/*
 * Shows a semi-transparent tooltip above a target view, placing it by padding the root layout. The
 * caller sets the target, marks the tooltip shown with setVisibility(true), then calls
 * setViewPosition. After the target's layout pass, setViewPosition either places the tooltip or
 * hides it when it would not fit. isToolTipShow records the requested state, not actual
 * visibility: setViewPosition can hide the root while it stays true.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

/**
 * 배송지(Ship to) 툴팁뷰
 * Tooltip이 적용되는 view가 전체 영역의 끝 부분에 위치할 수 있어 영역 밖으로 벗어나지 않도록 좌표 위치 계산 필요.
 */
public class ShipToToolTipView extends LinearLayout {
    private Context mContext;
    private LinearLayout rootLayout;
    private TextView tvContent;
    private boolean isToolTipShow = false;
    private View targetView;

    public ShipToToolTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ShipToToolTipView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_change_all_nation_popup, this, true);

        rootLayout = (LinearLayout) findViewById(R.id.root_Layout);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvContent.setText(fromHtml(getContext().getString(R.string.search_no_items)));
        // An unspecified measure gives a measured height that setViewPosition falls back on before
        // the text has been laid out.
        tvContent.measure(0, 0);
        // 204 of 255 leaves the background about 80 percent opaque.
        tvContent.getBackground().setAlpha(204);
    }

    @SuppressWarnings("deprecation")
    private Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    public void setTimer(Activity context) {
        // After three seconds this clears the flag and hides the root, unless the activity is
        // already finishing by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!context.isFinishing()) {
                    isToolTipShow = false;
                    rootLayout.setVisibility(View.GONE);
                }
            }
        }, 3000);
    }

    /**
     * Passing true only records the request; the tooltip appears at the next setViewPosition.
     */
    public void setVisibility(boolean isShow) {
        isToolTipShow = isShow;
        if (!isShow) rootLayout.setVisibility(View.GONE);
    }

    public boolean isVisibility() {
        return isToolTipShow;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
        this.targetView.measure(0, 0);
    }

    public void setViewPosition() {
        if(!isToolTipShow || targetView == null) {
            rootLayout.setVisibility(View.GONE);
            return;
        }

        // Posting defers the calculation until the target has been laid out, so its window
        // location and width are current.
        targetView.post(new Runnable() {
            @Override
            public void run() {
                int[] targetLocation = new int[2];
                targetView.getLocationInWindow(targetLocation);
                int height = tvContent.getHeight() != 0 ? tvContent.getHeight() : tvContent.getMeasuredHeight();
                // Right-aligns a 230 dp wide tooltip with the target; e.g. a target at x 800 and
                // 100 wide, with 230 dp as 690 px, gives x 210.
                int x = targetLocation[0] + targetView.getWidth() - AppUtils.dipToPx(mContext, 230);
                int y = targetLocation[1] - (height + AppUtils.getStatusBarHeight(getContext()));

                // Shown only when x is positive, the target top is more than one and a half
                // tooltip heights below the window top, and it is above the display height minus
                // half a tooltip height; e.g. height 60 and target top 500 pass, since 500 minus
                // 90 is positive.
                if(x > 0 && targetLocation[1] - (height * 1.5) > 0 && getDispHeight() - (height / 2) > targetLocation[1]) {
                    rootLayout.setVisibility(View.VISIBLE);
                    rootLayout.setPadding(x, y, 0, 0);
                } else {
                    rootLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    protected int getDispHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public interface ViewListener {
        void onUpdate();

        void onAttached(View view);
    }
}
