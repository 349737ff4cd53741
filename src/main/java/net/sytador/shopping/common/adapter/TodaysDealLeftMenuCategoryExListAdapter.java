/*
 * Drives a two-level side menu for today's deals, where each group is a deal category and its
 * children are sub-menu entries. The group list and a parallel list of child lists come in through
 * the constructor, and the sub-list is indexed by the same group position. Selection is kept apart
 * from the data, in two Vectors of Boolean flags rebuilt by clearSelectedState. At most one group
 * or one child is marked at a time, and the flag picks the pressed background when each row is
 * drawn. Group rows also show a spinner or an open or close button, depending on the category's
 * loading and expandable state.
 */
package net.sytador.shopping.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gmkt.inc.android.common.network.download.image.GMKT_ImageDownloader;
import gmkt.inc.android.common.util.GMKT_Utils;

import java.util.ArrayList;
import java.util.Vector;

import net.sytador.shopping.common.R;
import net.sytador.shopping.common.data.LeftMenuTodayDealData;
import net.sytador.shopping.common.data.QStyleMenuData;
import net.sytador.shopping.util.ContentsManager;
import net.sytador.shopping.util.ContentsMultiLangType;
import net.sytador.shopping.util.ContentsType;

public class TodaysDealLeftMenuCategoryExListAdapter extends BaseExpandableListAdapter {
    /**
     * Replaced by the constructor argument, so the adapter reads the caller's list directly rather
     * than a copy it owns.
     */
    private ArrayList<LeftMenuTodayDealData> leftCategoryList = new ArrayList<LeftMenuTodayDealData>();
    /**
     * Parallel to leftCategoryList: entry i holds the children of group i, or the whole list is
     * empty when no children are known.
     */
    private ArrayList<ArrayList<QStyleMenuData>> leftCategorySubList = new ArrayList<ArrayList<QStyleMenuData>>();
    Context mContext;
    int childResId, groupResId;

    /**
     * One flag per group, sized by the last clearSelectedState call; getGroupView indexes it
     * directly, so it must cover every group position being drawn.
     */
    private Vector<Boolean> groupSelectedStates;
    /**
     * One inner Vector per group with one flag per child, sized from getChildrenCount at the last
     * clearSelectedState call.
     */
    private Vector<Vector<Boolean>> childSelectedStates;

    public TodaysDealLeftMenuCategoryExListAdapter(Context context, ArrayList<LeftMenuTodayDealData> leftCategoryList, ArrayList<ArrayList<QStyleMenuData>> leftCategorySubList, int childResId, int groupResId) {
        this.mContext = context;
        this.leftCategoryList = leftCategoryList;
        this.leftCategorySubList = leftCategorySubList;
        this.childResId = childResId;
        this.groupResId = groupResId;
        this.groupSelectedStates = new Vector<>();
        this.childSelectedStates = new Vector<>();
        // Builds the selection vectors from the lists just stored, so that getGroupView can read a
        // flag for every group from the first draw.
        clearSelectedState();
    }

    @Override
    public QStyleMenuData getChild(int groupPosition, int childPosition) {
        return leftCategorySubList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(childResId, parent, false);
            viewHolder.qStyleImage = (ImageView) convertView.findViewById(R.id.menu_sub_image);
            viewHolder.childTitle = (TextView) convertView.findViewById(R.id.menu_sub_title_text);
            viewHolder.childText = (TextView) convertView.findViewById(R.id.menu_sub_detail_text);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The child's third image source is loaded into the row, and list_loading53 is shown while
        // the download runs.
        GMKT_ImageDownloader.download(getChild(groupPosition, childPosition).getImageSrc3(), viewHolder.qStyleImage, R.drawable.list_loading53);
        viewHolder.childTitle.setText(getChild(groupPosition, childPosition).getTitle());
        viewHolder.childText.setText(getChild(groupPosition, childPosition).getText());

        // Guards against empty selection vectors, such as a group that had no children when the
        // flags were last rebuilt; in that case the row background is left as it is.
        if (childSelectedStates.size() > 0 && childSelectedStates.get(groupPosition).size() > 0) {
            if (childSelectedStates.get(groupPosition).get(childPosition).booleanValue()) {
                convertView.setBackgroundResource(R.drawable.left_showroom_menu_sub_bg_press);
            } else {
                convertView.setBackgroundResource(R.drawable.left_sub_menu_bg_selector);
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // When no sub-lists exist at all, every group reports zero children; otherwise the
        // sub-list must have an entry for the group, or get throws.
        return (leftCategorySubList.size() < 1) ? 0 : leftCategorySubList.get(groupPosition).size();
    }

    @Override
    public LeftMenuTodayDealData getGroup(int groupPosition) {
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, unlike child rows, and the root is then cast to ViewGroup
            // below, so the group layout's root must be a container.
            convertView = inflater.inflate(groupResId, null, false);
            viewHolder.groupIconImage = (ImageView) convertView.findViewById(R.id.left_menu_icon_image);
            viewHolder.groupIconText = (TextView) convertView.findViewById(R.id.left_menu_icon_text);
            viewHolder.openChildBtn = (ImageView) convertView.findViewById(R.id.qstyle_open_btn);

            // The spinner is created in code once per inflated group row and kept in the holder,
            // so recycled rows reuse it rather than adding another.
            ProgressBar pb = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // These rules only take effect if the group layout's root is a RelativeLayout; they
            // pin the spinner to the right edge, 30dp in, and centre it vertically.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.rightMargin = GMKT_Utils.dipToPx(mContext, 30);
            pb.setLayoutParams(layoutParams);
            pb.setVisibility(View.GONE);
            viewHolder.progressBar = pb;
            ((ViewGroup) convertView).addView(viewHolder.progressBar);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        LeftMenuTodayDealData leftData = getGroup(groupPosition);

        // The title is looked up in the multi-language contents under the category's sequence
        // number as a string.
        String multiLangTitle = ContentsManager.INSTANCE.getMultiLangNameByCode(mContext, ContentsMultiLangType.MULTI_LANG_TODAYS_SALE_XPATH, Integer.toString(leftData.getSeqNo()));
        if (multiLangTitle.equals("")) multiLangTitle = leftData.getTitle(); // multiLangTitle 이 없다면 입력값 그대로 사용

        // The icon is decoded from the locally stored contents file on every bind; decodeFile
        // returns null when the file cannot be read, which leaves the image view blank.
        Bitmap src = BitmapFactory.decodeFile(ContentsManager.getContentsImagePath(mContext.getApplicationContext(), ContentsType.CONTENTS_TODAYS_SALE_SLIDE_MENU, leftData.getIconImage()));
        viewHolder.groupIconImage.setImageBitmap(src);

        viewHolder.groupIconText.setText(multiLangTitle);

        // Three states: a non-expandable category shows neither control, a loading one shows only
        // the spinner, and otherwise only the button shows, with its close or open icon chosen by
        // isExpanded.
        if (!leftData.isExpandable()) {
            viewHolder.openChildBtn.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
        } else {
            if (leftData.isLoading()) {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.openChildBtn.setVisibility(View.GONE);
            } else {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.openChildBtn.setVisibility(View.VISIBLE);
            }
            if (isExpanded) viewHolder.openChildBtn.setImageResource(R.drawable.left_sub_menu_close_selector);
            else viewHolder.openChildBtn.setImageResource(R.drawable.left_sub_menu_open_selector);
        }

        // Only the flag set by setSelectGroupRow makes this row use the pressed background; every
        // other group gets the normal row selector.
        if (groupSelectedStates.get(groupPosition).booleanValue()) {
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
     * Shared by both row kinds: group rows fill only the icon, text, button and spinner fields,
     * and child rows fill only the image and two text fields.
     */
    class ViewHolder {
        public ImageView qStyleImage;
        public TextView childTitle;
        public TextView childText;
        public ImageView groupIconImage;
        public TextView groupIconText;
        public ImageView openChildBtn;
        public ProgressBar progressBar;
    }

    /***********
     * ***************선택된 항목의 순서를 기억하는 함수************************************
     */
    public void clearSelectedState() {
        // All flags are reset to false and both vectors are resized from the current group and
        // child counts, so a change in the data lists is picked up here.
        groupSelectedStates.clear();
        for (Vector<Boolean> vector : childSelectedStates) {
            vector.clear();
        }

        childSelectedStates.clear();

        for (int i = 0; i < this.getGroupCount(); i++) {
            groupSelectedStates.add(new Boolean(false));
            Vector<Boolean> childState = new Vector<Boolean>();
            for (int j = 0; j < this.getChildrenCount(i); j++) {
                childState.add(new Boolean(false));
            }
            childSelectedStates.add(childState);
        }
    }

    public void setSelectGroupRow(int realPosition) {
        clearSelectedState();
        // Single selection: after the reset only this group is true. For example,
        // setSelectGroupRow(2) leaves group 2 pressed and every other group and child normal. An
        // index beyond the group count throws from Vector.set.
        groupSelectedStates.set(realPosition, new Boolean(true));
        notifyDataSetChanged();
    }

    /**
     * The same as setSelectGroupRow, but for one child. setSelectChildRow(2, 1) marks only child 1
     * of group 2, so group 2 itself goes back to the normal background.
     */
    public void setSelectChildRow(int realPosition, int realChildPos) {
        clearSelectedState();
        childSelectedStates.get(realPosition).set(realChildPos, new Boolean(true));
        notifyDataSetChanged();
    }
}
