package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.graphics.Color;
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

	public final int SEARCHWORD = 0;
	public final int RECOMMANDWORD = 1;
	int textResId;
	int keywordLength;
	/**
	 * Per item, the index where the keyword starts, or -1 for no match. It must have one entry for
	 * each item.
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

		// The keyword is highlighted only when it has a length and was found. E.g. "red shoes"
		// with index 4 and length 5 colours "shoes".
		if (keywordLength != 0 && locList.get(position) > -1) {

			SpannableStringBuilder sp = new SpannableStringBuilder(this.getItem(position));

			String str_color = "#2780ed";

			sp.setSpan(new ForegroundColorSpan(Color.parseColor(str_color)), locList.get(position), locList.get(position) + keywordLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Appends only while the row's text is shorter than the item, so calling this again
			// for the same row does not add the text twice.
			if (searchResultText.getText().toString().length() < this.getItem(position).length()) {
				searchResultText.append(sp);
			}
		} else {
			// Rows without a highlight are styled by list type: RECOMMANDWORD rows are blue with a
			// blue bullet, all others grey with a grey bullet.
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
