/*
 * Flattens a list of captioned sections, each backed by its own Adapter, into one list in which
 * every section gives a header row followed by its adapter's rows. getItem, getItemViewType and
 * getView all walk the sections the same way, subtracting each section's size from the position
 * until it lands in one, and subclasses build header rows through getHeaderView.
 */
package net.sytador.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AListViewWithHeaderAdapter extends BaseAdapter {
	private static int TYPE_SECTION_HEADER = 1;
	/**
	 * Sections keep the order in which addSection was called, and that order sets the flat
	 * positions.
	 */
	private List<Section> sections = new ArrayList<Section>();
	/**
	 * Holds section indexes as strings; each one must parse as a decimal int, or emptySectionCheck
	 * throws NumberFormatException.
	 */
	private ArrayList<String> emptySectionNum = new ArrayList<String>();
	private int emptyCount = 0;

	public void addSection(String section, Adapter adapter) {
		sections.add(new Section(section, adapter));
	}
	
	public void clear() {
		sections.clear();
	}
	
	public int getSectionCount() {
		return sections.size();
	}

	@Override
	public Object getItem(int position) {
		for (Section section : this.sections) {
			if (position == 0) {
				return (section);
			}
			// Each section spans its item count plus one header row. With counts 2 and 3, position
			// 4 leaves 1 after the first section (size 3), so it maps to the second section's item
			// 0.
			int size = section.adapter.getCount() + 1;
			if (position < size) {
				return (section.adapter.getItem(position - 1));
			}
			position -= size;
		}
		return (null);
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Section section : this.sections) {
			total += section.adapter.getCount() + 1;
		}
		return (total);
	}

	/**
	 * Sums header plus item rows for the flat indexes 0..position, skipping indexes marked through
	 * setEmptySection; emptyCount shifts later indexes back onto the sections list and is reset
	 * before returning, and with at most one section the result is 0.
	 */
	public int getSectionItemCount(int position) {
		int count = 0;
		for (int index = 0; (index <= position && index - emptyCount < sections.size()); ++index) {
			if (!emptySectionCheck(index)) {
				count = (count + sections.get(index - emptyCount).adapter.getCount() + 1);
			} else {
				emptyCount++;
			}
		}
		if (sections.size() <= 1)
			count = 0;
		emptyCount = 0;
		return count;
	}
	
	private boolean emptySectionCheck(int index) {
		if (emptySectionNum != null) {
			for (int i = 0; i < emptySectionNum.size(); i++) {
				if (Integer.parseInt(emptySectionNum.get(i)) == index) {
					return true;
				}
			}
		}
		return false;
	}
	
	public void setEmptySection(String section) {
		if (emptySectionNum != null)
			emptySectionNum.add(section);
	}
	
	@Override
	public int getViewTypeCount() {
		int total = 2;
		for (Section section : this.sections) {
			total += section.adapter.getViewTypeCount();
		}
		return (total);
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 is the header and item types start at 2, offset by the view-type counts of
		// earlier sections. With one type in A and two in B, A's items are 2 and B's are 3 or 4,
		// all below getViewTypeCount's 5.
		int type = TYPE_SECTION_HEADER + 1;
		for (Section section : this.sections) {
			if (position == 0) {
				return (TYPE_SECTION_HEADER);
			}
			int size = section.adapter.getCount() + 1;
			if (position < size) {
				return (type + section.adapter.getItemViewType(position - 1));
			}
			position -= size;
			type += section.adapter.getViewTypeCount();
		}
		return (-1);
	}

	public boolean areAllItemsSelectable() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be selected or clicked.
		return (getItemViewType(position) != TYPE_SECTION_HEADER);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionNum = 0;
		for (Section section : this.sections) {
			if (position == 0) {
				return getHeaderView(section.caption, sectionNum, convertView, parent);
			}
			int size = section.adapter.getCount() + 1;
			if (position < size) {
				return(section.adapter.getView(position - 1, convertView, parent));
			}
			position -= size;
			sectionNum++;
		}
		return (null);
	}

	@Override
	public long getItemId(int position) {
		return (position);
	}
	
	protected abstract View getHeaderView(String caption, int sectionNum, View convertView, ViewGroup parent);
	
	class Section {
		String caption;
		Adapter adapter;

		Section(String caption, Adapter adapter) {
			this.caption = caption;
			this.adapter = adapter;
		}
	}
}
