/*
 * Fills rows of a search-word list with a TextView whose text, colour and bullet drawable depend
 * on the row. When a keyword is active, locList gives for each row the index where the keyword
 * starts, or -1, and keywordLength gives how many characters to colour. Rows with a match get a
 * foreground-colour span over that range and have their inflated colour and drawables restored.
 * Other rows get a fixed colour and a blue or gray bullet chosen by listType.
 */
package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;

/**
 * @description : 추천 검색 list 부분적으로 글씨색 들어가는 부분 Adapter
 * 
 */

public class ShoppingHomeSearchListAdapter extends ArrayAdapter<String> {

	/**
	 * Values for listType; a listType other than RECOMMANDWORD takes the gray style.
	 */
	public final int SEARCHWORD = 0;
	public final int RECOMMANDWORD = 1;
	int textResId;
	int keywordLength;
	/**
	 * Needs an entry for every position whenever keywordLength is non-zero, because getView
	 * indexes it by position.
	 */
	List<Integer> locList;
	int listType;

	public ShoppingHomeSearchListAdapter(Context context, int textViewResourceId, List<String> objects, List<Integer> locList, int keywordLength, int listType) {
		super(context, textViewResourceId, objects);
		this.textResId = textViewResourceId;
		this.keywordLength = keywordLength;
		this.locList = locList;
		this.listType = listType;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(this.textResId, parent, false);
		}

		TextView searchResultText = (TextView) v.findViewById(R.id.search_result_text);
		// The defaults are captured only on a fresh inflation, while the TextView still has its
		// layout colours and drawables; recycled rows keep the tag from their first binding.
		if (convertView == null) {
			searchResultText.setTag(new Object[] { searchResultText.getTextColors(), searchResultText.getCompoundDrawables() });
		}

		// Example: item "red shoes" with location 4 and keywordLength 5 colours indices 4 to 9,
		// "shoes". The location plus the length must not exceed the item's length, since setSpan
		// rejects an out-of-range end.
		if (keywordLength != 0 && locList.get(position) > -1) {

			SpannableStringBuilder sp = new SpannableStringBuilder(this.getItem(position));

			String str_color = "#2780ed";

			sp.setSpan(new ForegroundColorSpan(Color.parseColor(str_color)), locList.get(position), locList.get(position) + keywordLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Restores the row's inflated colour and drawables and replaces its text, so a
			// recycled row keeps nothing from the item it showed before.
			Object[] defaults = (Object[]) searchResultText.getTag();
			searchResultText.setTextColor((ColorStateList) defaults[0]);
			Drawable[] d = (Drawable[]) defaults[1];
			searchResultText.setCompoundDrawables(d[0], d[1], d[2], d[3]);
			searchResultText.setText(sp);
		} else {
			// Rows without a match, or every row when keywordLength is 0, take the style for the
			// list type and plain text.
			if (listType == RECOMMANDWORD) {
				searchResultText.setTextColor(Color.parseColor("#009bce"));
				searchResultText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_search_bullet_blue, 0);
			} else {
				searchResultText.setTextColor(Color.parseColor("#333333"));
				searchResultText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_search_bullet_gray, 0);
			}
			searchResultText.setText(this.getItem(position));
		}

		return v;
	}

}
