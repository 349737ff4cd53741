/*
 * Turns the side menu contents into one flat list for a sticky-header list view. The constructor
 * walks the entries once and fills three lists: the rows, the entry index of each row, and the
 * title of each entry. getView shows a row's own title, while getHeaderView and getHeaderId go
 * from a row to its entry index and from there to the entry title. Both kinds of view are plain
 * TextViews built by createTextView and reused through convertView.
 */
package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.jsonentity.shopping.SideMenuDataList;
import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Side menu list: the sub items of every menu entry in one list, with the entry titles as sticky
 * section headers. The header id of a row is the index of its entry.
 */
public class SideMenuListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context mContext;
    /**
     * mItems and mSections run side by side: the row at position n belongs to entry
     * mSections.get(n).
     */
    private ArrayList<SideMenuDataList.SubItemData> mItems = new ArrayList<>();
    private ArrayList<Integer> mSections = new ArrayList<>();
    /**
     * Holds one title per entry, even for entries without sub items, so every entry index in
     * mSections is a valid index here.
     */
    private ArrayList<String> mSectionTitles = new ArrayList<>();

    /**
     * contentsDir is where the menu contents were stored; the menu shows text only.
     */
    public SideMenuListAdapter(Context context, SideMenuDataList sideMenuList, String contentsDir) {
        mContext = context;
        // Entries A with two sub items and B with one give rows [a1, a2, b1] and sections [0, 0,
        // 1], so the headers A and B come from entry indexes 0 and 1.
        for (int i = 0; i < sideMenuList.size(); i++) {
            SideMenuDataList.SideMenuData data = sideMenuList.get(i);
            mSectionTitles.add(data.getTitle());
            // An entry with a null sub list adds its title but no rows, so its header never shows.
            if (data.getSubItemList() != null) {
                for (SideMenuDataList.SubItemData item : data.getSubItemList()) {
                    mItems.add(item);
                    mSections.add(i);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is 45 dp high with dark grey text, and a recycled row keeps those settings
        // and gets only new text.
        TextView textView = convertView == null ? createTextView(45, Color.parseColor("#525255")) : (TextView) convertView;
        textView.setText(mItems.get(position).getTitle());
        return textView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView == null ? createTextView(30, Color.parseColor("#999999")) : (TextView) convertView;
        // The row's entry index selects the header title, and a null or empty title is shown as
        // empty text.
        String title = mSectionTitles.get(mSections.get(position));
        textView.setText(TextUtils.isEmpty(title) ? "" : title);
        return textView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows of the same entry share this id, so the sticky list draws one header per entry.
        return mSections.get(position);
    }

    /**
     * heightDp is turned into pixels for the fixed row height, and the text starts 15 dp from the
     * left on a white background.
     */
    private TextView createTextView(int heightDp, int textColor) {
        TextView textView = new TextView(mContext);
        textView.setId(R.id.text);
        textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, heightDp)));
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setPadding(AppUtils.dipToPx(mContext, 15), 0, 0, 0);
        textView.setBackgroundColor(Color.WHITE);
        textView.setTextColor(textColor);
        return textView;
    }
}
