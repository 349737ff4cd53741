/*
 * Backs a two-level expandable category menu. Groups come from the mid-category list, and each
 * group's children come from the inner list at the same index in the sub-category list. Two flag
 * vectors, shaped like those lists, record which row is highlighted. clearSelectedState rebuilds
 * all the flags as false, and each select method clears them, sets one flag and refreshes, so at
 * most one group or child row is highlighted at a time. Group and child rows share one ViewHolder
 * class kept in the view tag, and each group's open button carries its group position as its own
 * tag.
 */
package net.sytador.shopping.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Vector;

import net.sytador.shopping.common.R;
import net.sytador.shopping.common.data.HomeCategoryGDMCData;
import net.sytador.shopping.common.data.HomeCategoryGDSCData;

public class LeftMenuCategoryExListAdapter extends BaseExpandableListAdapter {

    Context mContext;
    /**
     * Group data; index i pairs with the inner list at index i of leftCategorySubList.
     */
    private ArrayList<HomeCategoryGDMCData> leftCategoryList = new ArrayList<>();
    /**
     * Needs an inner list for every group, because getChildrenCount and getChild index it by group
     * position.
     */
    private ArrayList<ArrayList<HomeCategoryGDSCData>> leftCategorySubList = new ArrayList<>();
    private Vector<Boolean> groupSelectedStates; // selected list:<true,false...>
    /**
     * Holds one inner vector per group, each sized to that group's child count.
     */
    private Vector<Vector<Boolean>> childSelectedStates; // selected list:<true,false...>
    int childResId;
    int groupResId;

    /**
     * Used by both row kinds: group rows fill groupIconText and openChildBtn, child rows fill only
     * childTitle.
     */
    class ViewHolder {
        ImageView groupIconImage;
        TextView groupIconText;
        public TextView childTitle;
        public ImageButton openChildBtn;
    }

    public LeftMenuCategoryExListAdapter(Context c, ArrayList<HomeCategoryGDMCData> leftCategoryMidList, ArrayList<ArrayList<HomeCategoryGDSCData>> leftCategorySubList,
                                         int childResId, int groupResId) {
        mContext = c;
        leftCategoryList = leftCategoryMidList;
        this.leftCategorySubList = leftCategorySubList;
        this.childResId = childResId;
        this.groupResId = groupResId;

        // Both vectors must exist before clearSelectedState, which fills them from the current
        // lists.
        groupSelectedStates = new Vector<>();
        childSelectedStates = new Vector<>();

        clearSelectedState();
    }

    @Override
    public HomeCategoryGDSCData getChild(int groupPosition, int childPosition) {
        return leftCategorySubList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within a group, so children of different groups share the same ids.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(childResId, parent, false);
            viewHolder.childTitle = (TextView) convertView.findViewById(R.id.detail_category_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.childTitle.setText(getChild(groupPosition, childPosition).getGdscName());

        // The flag vectors are sized only in clearSelectedState, so lists that change size without
        // that call can make this lookup go out of range.
        if (childSelectedStates.get(groupPosition).get(childPosition)) {
            convertView.setBackgroundResource(R.drawable.left_showroom_menu_sub_bg_press);
        } else {
            convertView.setBackgroundResource(R.drawable.left_sub_menu_bg_selector);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return leftCategorySubList.get(groupPosition).size();
    }

    @Override
    public HomeCategoryGDMCData getGroup(int groupPosition) {
        return leftCategoryList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return leftCategoryList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(groupResId, parent, false);
            viewHolder.groupIconText = (TextView) convertView.findViewById(R.id.detail_category_text);
            viewHolder.openChildBtn = (ImageButton) convertView.findViewById(R.id.sub_category_open_btn);
            // Making the button non-focusable keeps it from taking focus away from the row's own
            // click handling.
            viewHolder.openChildBtn.setFocusable(false);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The tag is reset on every bind because a recycled view may now show a different group.
        viewHolder.openChildBtn.setTag(groupPosition);

        viewHolder.groupIconText.setText(getGroup(groupPosition).getGdmcName());

        // An expanded group shows the close icon; a collapsed group shows the open icon and makes
        // the button visible.
        if (isExpanded) {
            viewHolder.openChildBtn.setBackgroundResource(R.drawable.left_sub_menu_close_selector);
        } else if (!isExpanded) {
            viewHolder.openChildBtn.setBackgroundResource(R.drawable.left_sub_menu_open_selector);
            viewHolder.openChildBtn.setVisibility(View.VISIBLE);
        }

        // A highlighted group uses the pressed background; all other groups use the normal
        // selector.
        if (groupSelectedStates.get(groupPosition)) {
            convertView.setBackgroundResource(R.drawable.left_showroom_menu_bg_press);
        } else {
            convertView.setBackgroundResource(R.drawable.left_menu_row_bg_selector);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Rebuilds every flag as false from the current lists. For example, two groups with 3 and 0
     * children give group flags [false, false] and child flags [[false, false, false], []].
     */
    public void clearSelectedState() {
        groupSelectedStates.clear();

        // Each inner vector is emptied before the outer vector drops it.
        for (Vector<Boolean> childStates : childSelectedStates) {
            childStates.clear();
        }
        childSelectedStates.clear();

        for (int i = 0; i < getGroupCount(); i++) {
            groupSelectedStates.add(new Boolean(false));

            Vector<Boolean> childState = new Vector<Boolean>();
            for (int j = 0; j < getChildrenCount(i); j++) {
                childState.add(new Boolean(false));
            }
            childSelectedStates.add(childState);
        }
    }

    /**
     * The position must be below getGroupCount, and selecting a group also clears any child
     * highlight.
     */
    public void setSelectGroupRow(int position) {
        clearSelectedState();
        groupSelectedStates.set(position, new Boolean(true));
        notifyDataSetChanged();
    }

    /**
     * Both positions must exist in the current lists; any group highlight is cleared first.
     */
    public void setSelectChildRow(int groupPosition, int childPosition) {
        clearSelectedState();
        childSelectedStates.get(groupPosition).set(childPosition, new Boolean(true));
        notifyDataSetChanged();
    }

}
