/*
 * Builds a white vertical panel with a header row and a CategorySubView under it. The header row
 * holds the total count text and the refine button. setContents fills the count and the category
 * list in one call. A refine tap is passed on to the listener set with setButtonClickListener.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;

/**
 * The categories of a keyword search: the number of goods found with a button that opens the
 * refine menu, and below it the categories the goods fall in, a tap on one narrowing the search
 * to it.
 */
public class KeywordSubView extends LinearLayout {

    /**
     * Only one listener is held at a time; a new call to setButtonClickListener replaces the old
     * one.
     */
    public interface ButtonClickListener {
        void onRefineClick();
    }

    private TextView mTotalText;
    private CategorySubView mCategorySubView;
    private ButtonClickListener mButtonClickListener;

    public KeywordSubView(Context context) {
        super(context);
        init();
    }

    public KeywordSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 10dp turned into pixels for the screen's density; at density 2 that is 20px, and the
        // header's top and bottom get half of it.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding, padding / 2, padding, padding / 2);
        mTotalText = new TextView(getContext());
        mTotalText.setTextColor(Color.parseColor("#646468"));
        // Width 0 with weight 1 lets the count text take all the width the refine button leaves
        // over.
        header.addView(mTotalText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        Button refineButton = new Button(getContext());
        refineButton.setText(R.string.filter_search);
        refineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before any listener is set do nothing.
                if (mButtonClickListener != null) {
                    mButtonClickListener.onRefineClick();
                }
            }
        });
        header.addView(refineButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mCategorySubView = new CategorySubView(getContext());
        mCategorySubView.setBackgroundColor(Color.WHITE);
        addView(mCategorySubView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setButtonClickListener(ButtonClickListener listener) {
        mButtonClickListener = listener;
    }

    /**
     * The categories as the search found them, and the total number of goods.
     */
    public void setContents(List<CategorySearchResult> categoryList, int totalSize) {
        // "%,d" groups the digits by the default locale, so 12345 shows as "12,345" followed by
        // the count word in an English locale.
        mTotalText.setText(String.format("%,d %s", totalSize, getResources().getString(R.string.items_count)));
        // The second argument is null here, while the footer passes a code as the second argument.
        mCategorySubView.sortCategoryResult(categoryList, null);
    }
}
