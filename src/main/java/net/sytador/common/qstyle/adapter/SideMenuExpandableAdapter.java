package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.shopping.SideMenuDataList;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

/**
 * Subclasses decide what a child click does by implementing itemClickEvent.
 */
public abstract class SideMenuExpandableAdapter extends BaseExpandableListAdapter {

    private Context mContext;

    //리스트에 들어갈 데이터
    private ArrayList<SideMenuDataList.SideMenuData> datas;

    //Constructor
    public SideMenuExpandableAdapter(Context con) {
        mContext = con;
    }

    /**
     * Must be called before the list asks for counts, since datas starts null and getGroupCount
     * dereferences it. Callers must refresh the list themselves after calling it.
     */
    public void setData(SideMenuDataList menuList) {
        datas = menuList;
    }

    //그룹의 개수
    @Override
    public int getGroupCount() {
        return datas.size();
    }

    //지정한 그룹이 가지고 있는 자식의 개수
    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group needs a non-null sub item list, or this throws.
        return datas.get(groupPosition).getSubItemList().size();
    }

    //지정한 그룹의 데이터
    @Override
    public Object getGroup(int groupPosition) {
        return datas.get(groupPosition);
    }

    //지정한 그룹의 지정한 자식 데이터
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return datas.get(groupPosition).getSubItemList().get(childPosition);
    }

    //지정한 그룹의 ID(position)
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    //지정한 그룹의 지정한 자식의 ID(position)
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child ID is the child position alone, so children at the same index in different
        // groups share an ID.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    //그룹을 새로 뿌려줄때마다 호출
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupRowView itemRow;

        //재활용 하려고 시도한다
        if (convertView == null) {
            //재활용할 뷰가 없다면 새로 생성
            itemRow = new GroupRowView(mContext);

            // Tag를 이용해서 GroupRowView를 저장
            itemRow.setTag(itemRow);
        } else {
            //재활용할 뷰가 있다면 Tag에서 GroupRowView를 추출
            itemRow = (GroupRowView) convertView.getTag();
        }

        //GroupRowView에 다국어 제목을 표시한다
        String itemID = new StringBuilder().append(datas.get(groupPosition).getSeqNo()).toString();
        // Looks up the title in section "ContentsNewSideMenu", using the group's seqNo as text for
        // the code. The group's own title is passed as the third argument.
        String title = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("ContentsNewSideMenu", itemID, datas.get(groupPosition).getTitle());
        itemRow.setTitleText(title);

        return itemRow;
    }

    //그룹내 자식을 새로 뿌려줄때마다 호출
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildRowView itemRow;

        //재활용 하려고 시도한다
        if (convertView == null) {
            //재활용할 뷰가 없다면 새로 생성
            convertView = itemRow = new ChildRowView(mContext);

            // Tag를 이용해서 ChildRowView를 저장
            convertView.setTag(itemRow);
        } else {
            //재활용할 뷰가 있다면 Tag에서 ChildRowView 추출
            itemRow = (ChildRowView) convertView.getTag();
        }

        //그룹뷰와 마찬가지로 ChildRowView에 문자열을 표시한다
        itemRow.setTitleText(datas.get(groupPosition).getSubItemList().get(childPosition).getTitle());
        // The listener is replaced on every bind so a recycled row acts on its current group and
        // child. It passes the child's action string as the URL.
        itemRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickEvent(datas.get(groupPosition).getSubItemList().get(childPosition).getAction());
            }
        });

        return convertView;
    }

    //자식 노드가 선택되었는지 확인
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Receives the action string of the clicked child row.
     */
    public abstract void itemClickEvent(String url);

    /**
     * 뷰 클래스들
     */

    //XML을 이용해서 그룹 행 뷰를 정의
    private class GroupRowView extends RelativeLayout {

        //XML에서 쓰일 TextView
        private TextView mTitle;

        public GroupRowView(Context context) {
            super(context);
            init();
        }

        private void init() {
            //위에서 정의한 멤버들에 실제 객체를 할당
            LayoutInflater.from(getContext()).inflate(R.layout.qstyle_item_sidemenu_group_row, this, true);

            mTitle = (TextView) findViewById(R.id.titleView);
            // Titles stay on one line and are cut at the end with an ellipsis.
            mTitle.setMaxLines(1);
            mTitle.setEllipsize(TextUtils.TruncateAt.END);
        }

        //TextView의 문자열 설정
        public void setTitleText(String val) {
            mTitle.setText(val);
        }


    }

    //XML을 이용해서 ChildRowView를 정의
    private class ChildRowView extends RelativeLayout {

        //XMl에서 쓰일 TextView
        private TextView mTitle;

        public ChildRowView(Context context) {
            super(context);
            init();
        }

        private void init() {
            //위에서 정의한 멤버들에 실제 객체를 할당
            LayoutInflater.from(getContext()).inflate(R.layout.qstyle_item_sidemenu_child_row, this, true);

            mTitle = (TextView) findViewById(R.id.titleView);
            mTitle.setMaxLines(1);
            mTitle.setEllipsize(TextUtils.TruncateAt.END);
        }

        //TextView의 문자열 설정
        public void setTitleText(String val) {
            mTitle.setText(val);
        }
    }


}
