package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

/**
 * The refine panel of a category side menu: a title row that opens the hidden part, which holds a
 * keyword to search within the results and a price range. Apply hands the keyword, the delivery
 * filter of the last search and the prices to reFine.
 */
public abstract class RefineView extends LinearLayout {

    public interface RefineListener {
        void reFine(String keyword, String filter, String minPrice, String maxPrice);
    }

    private LinearLayout mHiddenLayout;
    private EditText mKeywordEdit;
    private EditText mMinPriceEdit;
    private EditText mMaxPriceEdit;

    private String mFilter = "";

    public RefineView(Context context) {
        super(context);
        init();
    }

    public abstract void reFine(String before, String after, String beforePrice, String afterPrice);

    private void init() {
        setOrientation(VERTICAL);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        TextView titleView = new TextView(getContext());
        titleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 45)));
        titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titleView.setPadding(AppUtils.dipToPx(getContext(), 24), 0, 0, 0);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setText(R.string.filter_price_title);
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title row toggles the hidden part.
                mHiddenLayout.setVisibility(mHiddenLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        addView(titleView);

        mHiddenLayout = new LinearLayout(getContext());
        mHiddenLayout.setOrientation(VERTICAL);
        int padding = AppUtils.dipToPx(getContext(), 24);
        mHiddenLayout.setPadding(padding, 0, padding, 0);
        mHiddenLayout.setVisibility(View.GONE);

        mKeywordEdit = new EditText(getContext());
        mKeywordEdit.setSingleLine();
        mHiddenLayout.addView(mKeywordEdit);

        mMinPriceEdit = new EditText(getContext());
        mMinPriceEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        mHiddenLayout.addView(mMinPriceEdit);

        mMaxPriceEdit = new EditText(getContext());
        mMaxPriceEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        mHiddenLayout.addView(mMaxPriceEdit);

        Button applyButton = new Button(getContext());
        applyButton.setText(android.R.string.ok);
        applyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reFine(mKeywordEdit.getText().toString().trim(), mFilter,
                        mMinPriceEdit.getText().toString().trim(), mMaxPriceEdit.getText().toString().trim());
            }
        });
        mHiddenLayout.addView(applyButton);

        addView(mHiddenLayout);
    }

    /**
     * Shows the state of the last search: its delivery filter is kept for the next refine and its
     * price range fills the price fields. The keyword field starts empty again.
     */
    public void setRefineStateForLastSearch(String searchType, String sortCd, String minPrice, String maxPrice) {
        mFilter = sortCd == null ? "" : sortCd;
        mKeywordEdit.setText("");
        mMinPriceEdit.setText(TextUtils.isEmpty(minPrice) ? "" : minPrice);
        mMaxPriceEdit.setText(TextUtils.isEmpty(maxPrice) ? "" : maxPrice);
    }

    public void showHiddenLayout() {
        mHiddenLayout.setVisibility(View.VISIBLE);
    }
}
