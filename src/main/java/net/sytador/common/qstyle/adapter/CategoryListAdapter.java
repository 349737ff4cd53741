/*
 * Renders top-level categories as single TextViews. Each name is localized through
 * ContentsMultiLangCacheHelper and tinted with one of four colours chosen by the section index.
 * Every row except the last gets an underline drawable of the matching colour. A tap passes the
 * localized name and the category code to startActivity, which does nothing in this class. The
 * inflated layout must have a TextView as its root, because getView casts the whole row to
 * TextView.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.ContentsMainCategoryDataList;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

/**
 * 대분류 카테고리 리스트 어댑터
 */
public class CategoryListAdapter extends ArrayAdapter<ContentsMainCategoryDataList.GdlcData> {

	public CategoryListAdapter(Context context, int textViewResourceId, List<ContentsMainCategoryDataList.GdlcData> objects, int sectionIndex) throws Exception {
		super(context, textViewResourceId, objects);
		this.categoryResId = textViewResourceId;
		this.sectionIndex = sectionIndex;
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * The textViewResourceId argument is used as the layout inflated for each row.
	 */
	int categoryResId;
	LayoutInflater inflater;
	int sectionIndex;
	/**
	 * indexColor and underLine are parallel arrays indexed by sectionIndex % 4, so section 0 and
	 * section 4 share a colour and an underline.
	 */
	String[] indexColor = { "#ff869a", "#d286e0", "#f1ba4f", "#9dc34b" };
	int[] underLine = { R.drawable.qstyle_category_line_fashion, R.drawable.qstyle_category_line_beauty, R.drawable.qstyle_category_line_kids,
			R.drawable.qstyle_category_line_home };

	public ContentsMainCategoryDataList.GdlcData getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The ViewHolder is stored in the row's tag, so a recycled convertView skips inflation and
		// the cast.
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(categoryResId, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.largeCategory = (TextView) convertView;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Looks up the localized text by category code, passing the plain name as the third
		// argument.
		final String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", getItem(position).getGdlcCode(), getItem(position).getGdlcName());
		// The leading spaces indent the name inside the row.
		viewHolder.largeCategory.setText("       " + multiName);
		viewHolder.largeCategory.setTextColor(Color.parseColor(indexColor[sectionIndex % 4]));

		// The last row explicitly clears its compound drawables, because a recycled view could
		// otherwise keep an underline from an earlier position.
		if (position < getCount() - 1)
			viewHolder.largeCategory.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, underLine[sectionIndex% 4]);
		else
			viewHolder.largeCategory.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		// The listener is replaced on every bind so that a recycled row opens its current
		// position, not the one it showed before.
		viewHolder.largeCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyword argument is empty and the index argument is -1 for category taps.
				startActivity(multiName, "", getItem(position).getGdlcCode(), -1);
			}
		});
		return convertView;
	}

	/**
	 * Has an empty body, so taps have no effect unless a subclass overrides this method.
	 */
	public void startActivity(String title, String keyword, String gdlcCode, int index) {
	}

	class ViewHolder {
		TextView largeCategory;
	}
}
