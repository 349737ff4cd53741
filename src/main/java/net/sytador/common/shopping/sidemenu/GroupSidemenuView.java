/*
 * Builds a group side menu: a list of category entries for one group, with a category label
 * header, a brand zone footer and a profile panel whose first row is hidden. loadGroupContents
 * asks ContentsManager for the main category content. Its callback picks one group by number and
 * feeds that group's entries to the list adapter. Brand zone items arrive separately through
 * setBrandZoneData and are kept for getBrandZoneData. Tapping an entry hands its code and
 * localized name to the hosting Searches activity.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.QMathUtils;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class GroupSidemenuView extends LinearLayout {

    private ListView mListView;
    private ProfileView mProfileView;
    /**
     * Created by the first sortCategoryResult call, and null before category content has loaded.
     */
    private GroupCategorySidemenuListAdapter adapter;
    private BrandZoneView mBrandZone;

    /**
     * The last list given to setBrandZoneData, returned as-is by getBrandZoneData.
     */
    private List<DataList.DataItem> brandZoneList;

    public GroupSidemenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GroupSidemenuView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.shopping_view_group_sidemenu_layout, this, true);
        // Consume touches so they don't reach the views underneath
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mListView = (ListView) findViewById(R.id.listView);

        mProfileView = (ProfileView) findViewById(R.id.profileView);
        mBrandZone = new BrandZoneView(getContext());

        // Unlike the category menu, this brand zone footer is not hidden at the start, though its
        // own header label stays hidden until it gets items.
        mListView.addHeaderView(getListHeaderView());
        mListView.addFooterView(mBrandZone.getContentsView());

        mListView.setDivider(null);
        // The first row is labelled and given a click target, then hidden right after
        // setLoginState, so this menu does not show it.
        mProfileView.setFirstRowTitleWithClickListener(getContext().getString(R.string.menu_category), new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(getContext(), CategoryActivity.class);
                getContext().startActivity(mainIntent);
            }
        });
        mProfileView.setLoginState();
        mProfileView.hideFirstRowView();
    }

    /**
     * A plain TextView header showing the category label, with 15dp of left padding and no
     * explicit height.
     */
    private View getListHeaderView() {
        TextView headerView = new TextView(getContext());
        headerView.setPadding(AppUtils.dipToPx(getContext(), 15), 0, 0, 0);
        headerView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        headerView.setText(R.string.menu_category);
        headerView.setTextColor(Color.parseColor("#414141"));
        headerView.setBackgroundResource(R.drawable.shopping_sidemenu_header_bg);
        return headerView;
    }

    /**
     * grnumber selects the group; the value "-1" leaves the list untouched. Any other value must
     * parse as an int whenever the loaded content is non-empty. The content is requested under the
     * name "ContentsMainCategory3" with "Contents.json" and deserialized into
     * ContentsMainCategoryDataList.
     */
    public void loadGroupContents(final String grnumber) {
        try {
            String contentName = "ContentsMainCategory3";
            ContentsManager.getInstance().getContentsDeserializeObject(this,
                    contentName, "Contents.json", ContentsMainCategoryDataList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isNetworkDisconnected, int requestCode,
                                                         ContentsLoadData contentsLoadData, T resultObject) {

                            ContentsMainCategoryDataList parsingDataList = (ContentsMainCategoryDataList) resultObject;
                            int grNumber = 0;
                            // A null result, an empty list or a grnumber of "-1" leaves the
                            // current rows as they are.
                            if (parsingDataList != null) {
                                if (parsingDataList.size() > 0 && !"-1".equals(grnumber)) {
                                    // Find the group whose number matches; falls back to the first group
                                    for (int i = 0; i < parsingDataList.size(); i++) {
                                        // A group's number is its GrGdInfo text parsed as an int
                                        // when that text is present, and its GrNumber otherwise.
                                        // Example: with groups numbered 10, 20 and 30, grnumber
                                        // "20" selects index 1. Grnumber "99" matches none, so
                                        // grNumber stays 0 and the first group is used.
                                        int dummyGrNumber = 0;
                                        if(!TextUtils.isEmpty(parsingDataList.get(i).getGrGdInfo())) {
                                            dummyGrNumber = Integer.parseInt(parsingDataList.get(i).getGrGdInfo());
                                        }else{
                                            dummyGrNumber = parsingDataList.get(i).getGrNumber();
                                        }
                                        if (dummyGrNumber == Integer.parseInt(grnumber)) {
                                            grNumber = i;
                                            break;
                                        }
                                    }
                                    ContentsMainCategoryDataList.GroupData group = parsingDataList.get(grNumber);
                                    sortCategoryResult(group.getGdlcList());
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while starting the request are printed and otherwise ignored, so
            // the list stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * The list must be non-null, because BrandZoneView reads its size. Setting the current adapter
     * again makes the ListView rebuild its rows, headers and footers. The adapter is still null
     * here if categories have not loaded yet.
     */
    public void setBrandZoneData(List<DataList.DataItem> blandZoneList) {
        this.brandZoneList = blandZoneList;
        mBrandZone.setBrandZone(blandZoneList);
        mListView.setAdapter(adapter);
    }

    /**
     * Keeps the entries in the order given. The first call creates and attaches the adapter, and
     * later calls replace its list and notify it.
     */
    private void sortCategoryResult(List<ContentsMainCategoryDataList.GdlcData> categoryList) {
        if(adapter == null) {
            adapter = new GroupCategorySidemenuListAdapter(categoryList);
            mListView.setAdapter(adapter);
        }else{
            adapter.setData(categoryList);
            adapter.notifyDataSetChanged();
        }
    }


    public List<DataList.DataItem> getBrandZoneData() {
        return brandZoneList;
    }

    private class GroupCategorySidemenuListAdapter extends BaseAdapter {

        private ArrayList<TextView> textViewHolder = new ArrayList<TextView>();
        private List<ContentsMainCategoryDataList.GdlcData> list;

        public GroupCategorySidemenuListAdapter(List<ContentsMainCategoryDataList.GdlcData> data) {
            list = data;
        }

        private void setData(List<ContentsMainCategoryDataList.GdlcData> data) {
            list = data;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids come from each entry's GrNumber through QMathUtils.parseInt, not from the
            // position.
            return QMathUtils.parseInt(list.get(position).getGrNumber());
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            TextView textView = null;
            // A new row gets a 45dp ellipsized title indented 24dp. It also gets a 1dp divider
            // with the same indent, unless it is built for the last position. The divider is
            // chosen only at creation, so a recycled row keeps the divider state of the position
            // it was first built for.
            if (convertView == null) {
                LinearLayout layout = new LinearLayout(getContext());
                layout.setOrientation(LinearLayout.VERTICAL);

                textView = new TextView(getContext());
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 45)));
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                textView.setPadding(AppUtils.dipToPx(getContext(), 24), 0, 0, 0);

                textView.setTextColor(getResources().getColorStateList(R.drawable.selector_home_sidemenu_txt));

                LinearLayout.LayoutParams lineParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 1));
                lineParams.leftMargin = AppUtils.dipToPx(getContext(), 24);
                View lineView = new View(getContext());
                lineView.setLayoutParams(lineParams);
                lineView.setBackgroundColor(Color.parseColor("#eeeeee"));

                layout.addView(textView);

                if (position != list.size() - 1) {
                    layout.addView(lineView);
                }

                if (!textViewHolder.contains(textView)) {
                    textViewHolder.add(textView);
                }

                convertView = layout;
                // The tag is the title TextView itself, which is all a recycled row needs to be
                // rebound.
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }

            // Rebound on every call. titleText is final, so the click handler below sends the same
            // localized name the row shows.
            final String titleText = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang",
                    list.get(position).getGdlcCode(), list.get(position).getGdlcName());

            textView.setText(titleText);
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The hosting context must be a Searches activity or the cast throws. It
                    // receives the category code, the localized title and an empty string as the
                    // third argument.
                    String categoryCode = list.get(position).getGdlcCode();
                    String categoryName = titleText;
                    ((Searches) getContext()).moveDownCategory(categoryCode, categoryName, "");
                }
            });
            return convertView;
        }
    }
}
