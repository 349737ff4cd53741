/*
 * Draws the gender filter row (all, "F", "M") under the best-seller category tabs, but only when
 * the app's package name is one of four listed values; otherwise the row and the current-tab text
 * stay hidden. BestSellerHeaderView drives it. It hands over its CategoryChangedListner, pushes
 * the gender through setCurrentGender and decides visibility through setCurrentTabName. A tap on a
 * gender restyles the row and reports group "0" with the chosen gender code to that listener.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;

public class BestSellerHeaderNameView extends RelativeLayout {

    private BestSellerHeaderView.CategoryChangedListner mListener;

    /**
     * Gender code: "" for all, "F" or "M". It is trimmed before comparison, so it must not be
     * null.
     */
    private String mCurrentGender = "";
    private LinearLayout mTabGenderLayout;
    private TextView mTabCurrentText;
    /**
     * Built lazily by setGenderText in the same order as its codes array; null until the first
     * call on a listed package.
     */
    private ArrayList<TextView> mGenderTextView;

    public BestSellerHeaderNameView(Context context) {
        super(context);
        init();
    }

    public BestSellerHeaderNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setCategoryChangedListener(BestSellerHeaderView.CategoryChangedListner listener) {
        mListener = listener;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_best_seller_header_name, this, true);

        mTabGenderLayout = (LinearLayout)findViewById(R.id.tab_gender_linear);
        mTabCurrentText = (TextView)findViewById(R.id.current_text);
    }

    public void setCurrentGender(String currentGender) {
        mCurrentGender = currentGender;
        setGenderText();
    }

    private void setGenderText () {
        if(!getContext().getPackageName().equals("net.sytador.shopping.jp")
                && !getContext().getPackageName().equals("net.sytador.shopping.sg")
                && !getContext().getPackageName().equals("net.sytador.shopping.id")
                && !getContext().getPackageName().equals("net.sytador.shopping.hub")) {
            mTabGenderLayout.setVisibility(View.GONE);
            mTabCurrentText.setVisibility(View.GONE);
        } else {
            // The list and click handlers are set up once. The highlight from mCurrentGender is
            // applied only during this first build; later calls leave the styling as it is.
            if (mGenderTextView == null) {

                mGenderTextView = new ArrayList<TextView>();

                // Index i pairs with the i-th text view added below: 0 all, 1 woman, 2 man.
                String[] gender = {"", "F", "M"};

                mGenderTextView.add((TextView) mTabGenderLayout.findViewById(R.id.all_text));
                mGenderTextView.add((TextView) mTabGenderLayout.findViewById(R.id.woman_text));
                mGenderTextView.add((TextView) mTabGenderLayout.findViewById(R.id.man_text));

                for (int i = 0; i < mGenderTextView.size(); i++) {
                    TextView view = mGenderTextView.get(i);

                    if (mCurrentGender.trim().equals(gender[i])) {
                        view.setTypeface(null, Typeface.BOLD);
                        view.setTextColor(Color.parseColor("#fd5962"));
                    }

                    view.setOnClickListener(mGenderClickListener);
                }
            }
        }
    }

    /**
     * The gender row is visible only for the first ("all") tab on a listed package; the
     * current-tab text is hidden in every branch.
     */
    public void setCurrentTabName(View v, boolean isAllTab) {
        if (isAllTab) {
            if(!getContext().getPackageName().equals("net.sytador.shopping.jp")
                    && !getContext().getPackageName().equals("net.sytador.shopping.sg")
                    && !getContext().getPackageName().equals("net.sytador.shopping.id")
                    && !getContext().getPackageName().equals("net.sytador.shopping.hub")) {
                mTabGenderLayout.setVisibility(View.GONE);
                mTabCurrentText.setVisibility(View.GONE);
            } else {
                mTabGenderLayout.setVisibility(View.VISIBLE);
                mTabCurrentText.setVisibility(View.GONE);
            }

        }else {
            mTabGenderLayout.setVisibility(View.GONE);
            mTabCurrentText.setVisibility(View.GONE);
        }
    }

    OnClickListener mGenderClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Gender taps always report group "0"; any view other than the woman or man text maps
            // to "" (all).
            String groupNo = "0";
            String gender = "";

            if (view.getId() == R.id.woman_text) {
                gender = "F";
            }else if (view.getId() == R.id.man_text) {
                gender = "M";
            }

            // Every option is grayed and unbolded first, so only the tapped one stays highlighted
            // after it is restyled.
            for (TextView text : mGenderTextView) {
                text.setTypeface(Typeface.DEFAULT);
                text.setTextColor(Color.parseColor("#c0c0c0"));
            }

            mCurrentGender = gender;

            ((TextView)view).setTypeface(null, Typeface.BOLD);
            ((TextView)view).setTextColor(Color.parseColor("#fd5962"));

            if (mListener != null) {
                mListener.onChanged(groupNo, gender);
            }
        }
    };
}
