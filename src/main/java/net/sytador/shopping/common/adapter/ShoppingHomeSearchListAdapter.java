/*
 * Shows search suggestion strings one per row and colors the matched keyword in each string blue.
 * The start offset of each match comes from a position list that is read with the same index as
 * the strings. The match length is shared by every row, and a length of zero shows the plain text.
 * Odd rows get a light gray background.
 */
package net.sytador.shopping.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.sytador.shopping.common.R;

public class ShoppingHomeSearchListAdapter extends ArrayAdapter<String> {

    int textViewResourceId;
    int keywordLength;
    /**
     * It needs an entry for every string. Each offset plus keywordLength must lie inside its
     * string, otherwise setSpan throws.
     */
    List<Integer> locList;

    public ShoppingHomeSearchListAdapter(Context context, int textViewResourceId, List<String> data, List<Integer> tempLocList, int gobalLength) {
        super(context, textViewResourceId, data);

        this.textViewResourceId = textViewResourceId;
        this.keywordLength = gobalLength;
        this.locList = tempLocList;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public String getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(textViewResourceId, parent, false);
        }
        TextView searchResultText = (TextView)convertView.findViewById(R.id.search_result_text);
        
        // A keyword length of zero means there is nothing to highlight, so no span is built.
        if (keywordLength != 0) {
            SpannableStringBuilder sp = new SpannableStringBuilder(getItem(position));
            String strColor = "#2780ed";
            // For the item "red shoes" with offset 4 and length 5, the span covers 4 to 9,
            // coloring "shoes"; EXCLUSIVE_EXCLUSIVE stops the color from spreading to text
            // inserted at either edge.
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(strColor)), locList.get(position), locList.get(position) + keywordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Replaces the row's text, so a recycled row keeps nothing of the item it showed before.
            searchResultText.setText(sp);
        } else {
            searchResultText.setText(getItem(position));
        }

        // Rows 1, 3, 5 and so on are shaded, which gives alternating stripes.
        if (position % 2 == 1) {
            String strColor = "#f4f4f4";
            searchResultText.setBackgroundColor(Color.parseColor(strColor));
        }

        return convertView;
    }

}
