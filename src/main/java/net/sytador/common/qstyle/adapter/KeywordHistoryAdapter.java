/*
 * Lists keyword strings and highlights the typed keyword inside each one. locList gives, per
 * position, where the match starts, and keywordLength gives its length. Matching rows get a
 * coloured bold span. Rows with no match, or every row when keywordLength is zero, are shown as
 * plain text coloured by listType. locList is read by position, so it needs at least as many
 * entries as the item list.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;

/**
 * @description 텍스트를 가지고 와서 텍스트뷰에 표현해준다.
 */
public class KeywordHistoryAdapter extends ArrayAdapter<String> {

    /**
     * locList runs parallel to objects, and a keywordLength of 0 turns highlighting off for every
     * row.
     */
    public KeywordHistoryAdapter(Context context, int textViewResourceId, List<String> objects, List<Integer> locList, int keywordLength, int listType) {
        super(context, textViewResourceId, objects);
        this.textResId = textViewResourceId;
        this.keywordLength = keywordLength;
        this.locList = locList;
        this.listType = listType;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    int textResId;
    int keywordLength;
    LayoutInflater inflater;
    List<Integer> locList;
    /**
     * Possible values for listType; only RECOMMANDWORD is compared in getView.
     */
    public final int SEARCHWORD = 0;
    public final int RECOMMANDWORD = 1;
    int listType;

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

            convertView = inflater.inflate(textResId, parent, false);
        }

        TextView searchResultText = (TextView) convertView;
        // Clearing the text first matters because the highlighted branch appends to the current
        // text, so a recycled row would otherwise keep the old string in front of the new one.
        searchResultText.setText("");
        // A location below zero means the keyword does not occur in this item.
        if (keywordLength != 0 && locList.get(position) > -1) {
            SpannableStringBuilder sp = new SpannableStringBuilder(getItem(position));
            // Both spans cover the range [start, start+length). For example, start 2 and length 3
            // on "abcdefg" make "cde" coloured and bold. The end must not exceed the string
            // length, or setSpan throws an IndexOutOfBoundsException.
            sp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.instant_search_keyword)),
                    locList.get(position), locList.get(position) + keywordLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new StyleSpan(Typeface.BOLD), locList.get(position), locList.get(position) + keywordLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The text was just cleared, so this check passes for any non-empty item.
            if (searchResultText.getText().toString().length() < getItem(position).length())
                searchResultText.append(sp);

        } else {
            // Recommended words use the recommand_keyword colour resource; every other listType
            // uses a fixed grey.
            if (listType == RECOMMANDWORD)
                searchResultText.setTextColor(getContext().getResources().getColor(R.color.recommand_keyword));
            else
                searchResultText.setTextColor(Color.parseColor("#525255"));
            searchResultText.setText(getItem(position));
        }
        return convertView;
    }
}
