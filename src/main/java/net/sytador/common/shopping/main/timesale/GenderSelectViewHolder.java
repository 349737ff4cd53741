/*
 * A recycler row with two gender tabs, using the codes "W" and "M", where at most one tab carries
 * the selected style. Both bindData and onClick first reset the two tabs and then highlight one.
 * onClick also reports the choice through the abstract genderSelected. startPopUp shows a bubble
 * on the side of the tab group that matches the given gender and hides it after three seconds.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;

public abstract class GenderSelectViewHolder extends MainBaseRecyclerViewAdapter<String> implements View.OnClickListener {

    private TextView mFeMailTextView;
    private TextView mMailTextView;
    private TextView mPopupTextView;

    public GenderSelectViewHolder(View itemView) {
        super(itemView);

        mFeMailTextView = (TextView) itemView.findViewById(R.id.woman_text);
        mMailTextView = (TextView) itemView.findViewById(R.id.man_text);
        mPopupTextView = (TextView) itemView.findViewById(R.id.popup_textview);

        mFeMailTextView.setOnClickListener(this);
        mMailTextView.setOnClickListener(this);
    }

    /**
     * Called after the tapped tab is restyled, with "W" or "M".
     */
    public abstract void genderSelected(String mode);

    @Override
    public void bindData(String gender) {
        initTextState();
        if ("W".equals(gender)) {
            setTextState(mFeMailTextView, true);
        } else if ("M".equals(gender)) {
            setTextState(mMailTextView, true);
        }
    }

    @Override
    public void onClick(View v) {
        initTextState();
        if (v == mFeMailTextView) {
            setTextState(mFeMailTextView, true);
            genderSelected("W");
        } else if (v == mMailTextView) {
            setTextState(mMailTextView, true);
            genderSelected("M");
        }
    }

    /**
     * Both tabs are reset before one is highlighted, so a recycled row never shows two selected
     * tabs.
     */
    private void initTextState() {
        setTextState(mMailTextView, false);
        setTextState(mFeMailTextView, false);
    }

    private void setTextState(TextView view, boolean isSelect) {
        if (isSelect) {
            // A null family with BOLD gives the default typeface in bold.
            view.setTypeface(null, Typeface.BOLD);
            view.setTextColor(Color.parseColor("#3e3e3e"));
            view.setBackgroundResource(R.drawable.bg_selected_gender);
        } else {
            view.setTypeface(Typeface.DEFAULT);
            view.setTextColor(Color.parseColor("#939393"));
            view.setBackgroundResource(R.drawable.bg_unselected_gender);
        }
    }

    public void startPopUp(String userGender) {
        mPopupTextView.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int placingWay;

        // Null or empty is handled like "W", with a left-aligned female bubble. Any other
        // non-empty value, not only "M", puts the right-aligned male bubble on the right.
        if (!TextUtils.isEmpty(userGender)) {
            if ("W".equals(userGender)) {
                placingWay = RelativeLayout.ALIGN_LEFT;
                mPopupTextView.setBackgroundResource(R.drawable.gender_bubble_f);
            } else {
                placingWay = RelativeLayout.ALIGN_RIGHT;
                mPopupTextView.setBackgroundResource(R.drawable.gender_bubble_m);
            }
        } else {
            placingWay = RelativeLayout.ALIGN_LEFT;
            mPopupTextView.setBackgroundResource(R.drawable.gender_bubble_f);
        }

        // The bubble is aligned to one edge of tab_gender_linear. The 2 dp bottom margin is
        // converted to pixels for the current screen density.
        lp.addRule(placingWay, R.id.tab_gender_linear);
        lp.setMargins(0, 0, 0, AppUtils.dipToPx(getContext(), 2));

        mPopupTextView.setLayoutParams(lp);

        // new Handler() binds to the calling thread's looper, so startPopUp must run on a thread
        // that has one, such as the main thread. INVISIBLE keeps the bubble's space in the layout.
        // Each call posts its own hide.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPopupTextView.setVisibility(View.INVISIBLE);
            }
        }, 3000);
    }

}
