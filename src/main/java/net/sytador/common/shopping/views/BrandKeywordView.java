/*
 * A four-column grid of brand keywords that stays hidden until setContents supplies a list. Its
 * adapter reserves cell 3 for a "Brand" toggle, moves list items from index 3 onward one cell
 * later, and pads short lists to four cells with empty strings. Tapping the toggle flips the
 * ExpandedGridView expanded state and relays out the grid. Tapping a non-empty keyword passes it
 * to the hosting ShoppingSearchCategoryActivity's innerBrandKeywordSearch.
 */
package net.sytador.common.shopping.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.shopping.activities.ShoppingSearchCategoryActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.ExpandedGridView;

public class BrandKeywordView extends ExpandedGridView {

    public BrandKeywordView(Context context) {
        super(context);

        init();
    }

    public BrandKeywordView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        setNumColumns(4);
        setGravity(Gravity.CENTER);
        // At a density of 3, 10 dp becomes 30 px of padding on each side, and padding / 2 gives 15
        // px between columns.
        int padding = AppUtils.dipToPx(getContext(), 10);

        setPadding(padding, padding, padding, padding);
        setVerticalSpacing(AppUtils.dipToPx(getContext(), 1));
        setHorizontalSpacing(padding / 2);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        // An empty StateListDrawable has no states to draw, so cells show no selection highlight.
        setSelector(new StateListDrawable());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);

        setVisibility(View.GONE);

    }

    public void setContents(List<String> list) {
        setVisibility(View.VISIBLE);
        setBackgroundResource(R.drawable.shopping_border);
        // Each new list starts collapsed and gets a fresh adapter. Resource id 0 is passed because
        // getView builds its own TextViews.
        setExpanded(false);

        setAdapter(new BrandKeywordAdapter(getContext(), 0, list));
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public class BrandKeywordAdapter extends ArrayAdapter<String> {

        public BrandKeywordAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public int getCount() {
            // The extra cell holds the Brand toggle: 10 keywords give 11 cells, 4 give 5, and 0 to
            // 3 keywords are padded to exactly 4.
            int count = super.getCount();
            if (count >= 4)
                count += 1;
            else
                count = 4;

            return count;
        }

        public int getRealCount() {
            return super.getCount();
        }

        @Override
        public String getItem(int position) {
            // Positions 0 to 2 map straight to list items and position 4 onward map one index
            // back, so list item 3 appears in cell 4. Any index past the list returns "", for
            // example position 2 of a two-item list.
            if (position >= 4)
                position -= 1;

            return getRealCount() > position ? super.getItem(position) : "";
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // convertView is ignored, so every call builds a new view.
            TextView keyword = new TextView(getContext());

            keyword.setEllipsize(TextUtils.TruncateAt.END);
            keyword.setGravity(Gravity.CENTER);
            keyword.setMinWidth(0);
            keyword.setMinHeight(0);
            keyword.setMaxLines(2);
            keyword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            keyword.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Brand버튼
                    if (position == 3) {
                        // Cell 3 is the Brand toggle. Flipping the expanded flag and requesting
                        // layout makes the grid remeasure with the new state.
                        setExpanded(!isExpanded());
                        requestLayout();
                        // else 검색
                    } else {

                        // Padding cells hold "" and do nothing. The cast means a tap on a keyword
                        // requires a ShoppingSearchCategoryActivity host, or it throws
                        // ClassCastException.
                        if (!TextUtils.isEmpty(getItem(position))) {
                            ((ShoppingSearchCategoryActivity) getContext()).innerBrandKeywordSearch(getItem(position));
                        }
                    }
                }
            });

            View view = keyword;

            // Brand Button
            if (position == 3) {
                // The toggle is wrapped in a 37 dp RelativeLayout so the button centres within it,
                // while keyword cells are 40 dp tall.
                RelativeLayout layout = new RelativeLayout(getContext());
                view = layout;

                layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 37), Gravity.CENTER));

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                keyword.setLayoutParams(lp);
                keyword.setText("Brand");
                keyword.setTextColor(Color.WHITE);
                keyword.setBackgroundResource(R.drawable.shopping_btn_brand_box);

                // The open or close arrow appears only with at least four real keywords, and it
                // shows close while expanded and open while collapsed.
                if (getRealCount() >= 4) {
                    if (isExpanded())
                        keyword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_btn_brand_close, 0);
                    else
                        keyword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_btn_brand_open, 0);
                }

                keyword.setCompoundDrawablePadding(AppUtils.dipToPx(getContext(), 3));
                keyword.setPadding(AppUtils.dipToPx(getContext(), 9), 0, AppUtils.dipToPx(getContext(), 9), 0);

                layout.addView(keyword);
            } else {
                keyword.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 40), Gravity.CENTER));
                // Padding cells get no text but keep the white background, so short lists still
                // fill a full row.
                if (!TextUtils.isEmpty(getItem(position))) {
                    keyword.setText(getItem(position));
                }
                keyword.setTextColor(Color.parseColor("#9ed239"));
                keyword.setBackgroundColor(Color.WHITE);
            }

            return view;
        }
    }
}
