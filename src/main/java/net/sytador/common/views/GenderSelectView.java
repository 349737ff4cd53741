/*
 * Abstract header row of All/Female/Male tabs that highlights the current gender and reports taps
 * to the subclass through onTabSelected. The layout is inflated at construction, but the tab views
 * are collected, styled and given the click listener only when setCurrentGender runs. That happens
 * only for the SG, US and QB service nations; any other nation hides the row. Static helpers
 * convert between the enum and one-letter codes.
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
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;

public abstract class GenderSelectView extends RelativeLayout {

    private TextView mTabCurrentText;
    private LinearLayout mTabGenderLayout;

    private ArrayList<TextView> mGenderTextView;

    /**
     * Starts as FEMALE; only setCurrentGender changes it, taps do not.
     */
    private Type mCurrentGender = Type.FEMALE;

    public enum Type {
        ALL, MALE, FEMALE
    }

    /**
     * The match ignores case, and null or any other string gives ALL, e.g. "f" gives FEMALE and
     * "X" gives ALL.
     */
    public static Type getType(String genderString) {
        if ("F".equalsIgnoreCase(genderString)) {
            return Type.FEMALE;
        } else if ("M".equalsIgnoreCase(genderString)) {
            return Type.MALE;
        }
        return Type.ALL;
    }

    /**
     * Inverse of getType; ALL and null both give "A".
     */
    public static String getString(Type type) {
        if (type == Type.MALE) {
            return "M";
        } else if (type == Type.FEMALE) {
            return "F";
        }
        return "A";
    }

    public GenderSelectView(Context context) {
        super(context);
        init();
    }

    public GenderSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_best_seller_header_name, this, true);
        mTabGenderLayout = findViewById(R.id.tab_gender_linear);
        mTabCurrentText = findViewById(R.id.current_text);
    }

    //Listener
    OnClickListener mGenderClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any id other than woman_text and man_text, such as all_text, maps to ALL. The list
            // is non-null here because the listener is attached only after setGenderText builds
            // it. Every tab is reset to plain grey before the tapped one turns bold red, so
            // exactly one stays highlighted.
            Type tabGender = Type.ALL;
            if (v.getId() == R.id.woman_text) {
                tabGender = Type.FEMALE;
            } else if (v.getId() == R.id.man_text) {
                tabGender = Type.MALE;
            }

            for (TextView view : mGenderTextView) {
                view.setTypeface(Typeface.DEFAULT);
                view.setTextColor(Color.parseColor("#c0c0c0"));
            }
            TextView clickTextView = (TextView) v;
            clickTextView.setTypeface(null, Typeface.BOLD);
            clickTextView.setTextColor(Color.parseColor("#fd5962"));
            onTabSelected(tabGender);
        }
    };

    public void setCurrentGender(Type gender) {
        mCurrentGender = gender;

        setGenderText();
    }

    private void setGenderText() {
        DefaultDataManager manager = DefaultDataManager.getInstance(getContext());
        ServiceNationType type = manager.getServiceNationType(getContext());

        // For other nations the row is hidden and the method returns before any listener is
        // attached, so the tabs never respond to taps.
        if (type != ServiceNationType.SG && type != ServiceNationType.US && type != ServiceNationType.QB) {
            mTabGenderLayout.setVisibility(View.GONE);
            mTabCurrentText.setVisibility(View.GONE);

            return;
        }
        // Indexed in step with the list built below, all, woman, man, so types[i] is the gender of
        // the i-th view.
        Type[] types = new Type[]{Type.ALL, Type.FEMALE, Type.MALE};
        if (mGenderTextView == null) {
            mGenderTextView = new ArrayList<>();

            TextView allView = mTabGenderLayout.findViewById(R.id.all_text);
            mGenderTextView.add(allView);
            TextView femaleView = mTabGenderLayout.findViewById(R.id.woman_text);
            mGenderTextView.add(femaleView);
            TextView maleView = mTabGenderLayout.findViewById(R.id.man_text);
            mGenderTextView.add(maleView);
        }

        for (int i = 0; i < mGenderTextView.size(); i++) {
            TextView view = mGenderTextView.get(i);
            if (mCurrentGender == types[i]) {
                view.setTypeface(null, Typeface.BOLD);
                view.setTextColor(Color.parseColor("#fd5962"));
            } else {
                view.setTypeface(Typeface.DEFAULT);
                view.setTextColor(Color.parseColor("#c0c0c0"));
            }

            // The same listener is set again on every call, replacing the earlier one, so repeated
            // calls do not stack handlers.
            view.setOnClickListener(mGenderClickListener);
        }
    }

    /**
     * Called after the tapped tab has been restyled, with that tab's gender.
     */
    public abstract void onTabSelected(Type gender);

}
