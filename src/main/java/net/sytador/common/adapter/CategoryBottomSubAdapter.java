/*
 * Builds one text row per category for a list, showing the category name and passing the tapped
 * category's code, name and original name to the hosting Searches screen through moveDownCategory.
 * Rows are not recycled, and each call styles a fresh TextView that turns bold while pressed.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.activities.Searches;

public class CategoryBottomSubAdapter extends ArrayAdapter<CategorySearchResult> {

    public CategoryBottomSubAdapter(Context context, int resource, List<CategorySearchResult> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getDimension already returns pixels, which is why setTextSize below uses COMPLEX_UNIT_PX
        // and the size is not scaled a second time.
        final float TEXT_SIZE = getContext().getResources().getDimension(R.dimen.category_history_text_size);
        // convertView is ignored, so a new TextView is created for every row each time the list
        // asks for one.
        final TextView text = new TextView(getContext());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
        text.setLayoutParams(layoutParams);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
        text.setTextColor(Color.parseColor("#646468"));
        // Bold is set only on ACTION_DOWN; any later event, including the first ACTION_MOVE,
        // ACTION_UP or ACTION_CANCEL, sets the text back to normal.
        text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    text.setTypeface(null, Typeface.BOLD);
                } else {
                    text.setTypeface(null, Typeface.NORMAL);
                }

                // Returning false leaves the event unconsumed, so the click listener below still
                // fires.
                return false;
            }
        });

        text.setText(getItem(position).getCategoryName());
        // getContext() is cast to Searches, so the adapter must be built with a Searches context
        // or a click throws ClassCastException; the item is read again by position when the click
        // happens.
        text.setOnClickListener(v -> {
            ((Searches) getContext()).moveDownCategory(getItem(position).getCategoryCode(),
                    getItem(position).getCategoryName(), getItem(position).getOriginalCategoryName());
        });

        return text;
    }

}
