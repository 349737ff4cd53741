/*
 * Renders the side menu's event section as a list of up to five text rows, each joining a bold red
 * tag with a grey title. bindData stores the incoming list in a field that the inner adapter reads
 * directly, so the adapter keeps no copy of its own and each notify reflects the latest bind.
 * Tapping a row asks the subclass to close the drawer, then opens the row's action in a web
 * activity 250 ms later. Null or empty data shrinks the whole item to 0x0 rather than hiding it.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.ExpandedListView;

/**
 * - 사이드 메뉴 - EVENT 영역
 */
public abstract class HomeSideMainEventHolder extends MainBaseRecyclerViewAdapter<ArrayList<SideMenuDataList.SecondDepthData>> {
    public static int VIEW_TYPE = 3;

    private Context mContext;
    private ExpandedListView mEventList;
    private ArrayList<SideMenuDataList.SecondDepthData> eventData;
    private SideEventListAdapter adapter;

    public HomeSideMainEventHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();
        mEventList = itemView.findViewById(R.id.side_main_event_list);
        mEventList.setExpanded(true);
    }

    @Override
    public void bindData(ArrayList<SideMenuDataList.SecondDepthData> data) {
        // SideEventListAdapter reads this field on every getCount and getView call, so assigning
        // it here is what the notify below picks up.
        eventData = data;
        if (eventData != null && eventData.size() > 0) {
            // Full-width, wrap-content params are restored because an earlier empty bind may have
            // set this item to 0x0.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The adapter is created and attached only on the first non-empty bind. Later binds
            // notify it and request a layout so the list is measured again for the new row count.
            if (adapter == null) {
                adapter = new SideEventListAdapter();
                mEventList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
                itemView.requestLayout();
            }
        } else {
            // 0x0 layout params collapse the item while it stays in the parent list.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            itemView.requestLayout();
        }
    }

    /**
     * Implemented by the owner; every row click calls it before the delayed navigation.
     */
    public abstract void drawerClose();

    public class SideEventListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Caps the row count at five: 8 events give rows 0 to 4, 3 events give all 3, and null
            // or empty gives 0.
            if (eventData != null && eventData.size() > 0) {
                if (eventData.size() <= 5) {
                    return eventData.size();
                } else {
                    return 5;
                }
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            return eventData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new TextView is built on every call and the recycled view argument is not used, so
            // no state carries over between rows.
            TextView textView = new TextView(mContext);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dipToPx(mContext, 40)));

            final SideMenuDataList.SecondDepthData data = eventData.get(i);
            if (data.getText() != null) {
                // Tag and title share the same pixel size from resources; the tag is also red and
                // bold, the title grey.
                SpannableString tagSpanString = new SpannableString(data.getText());
                tagSpanString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelOffset(R.dimen.main_side_event_tag_size)), 0, tagSpanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tagSpanString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3f47")), 0, tagSpanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tagSpanString.setSpan(new StyleSpan(Typeface.BOLD), 0, tagSpanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.append(tagSpanString);
            }

            if (data.getTitle() != null) {
                // Two leading spaces separate the title from the tag appended before it; with a
                // null tag the row starts with those spaces.
                SpannableString titleSpanString = new SpannableString("  " + data.getTitle());
                titleSpanString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelOffset(R.dimen.main_side_event_tag_size)), 0, titleSpanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleSpanString.setSpan(new ForegroundColorSpan(Color.parseColor("#454545")), 0, titleSpanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.append(titleSpanString);
            }

            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(AppUtils.dipToPx(mContext, 14), 0, AppUtils.dipToPx(mContext, 21), 0);
            textView.setMaxLines(2);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setLineSpacing(AppUtils.dipToPx(mContext, 18), 0);
            textView.setSingleLine();
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The drawer close is requested first, and the web activity is started 250 ms
                    // later from a Handler on the click's thread. The action is read from the
                    // captured item when the delayed task runs.
                    drawerClose();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String action = data.getAction();
                            startWebActivity(action, true);
                        }
                    }, 250);
                }
            });

            return textView;
        }

        public class ViewHolder {
            public TextView tagText;
            public TextView titleText;
        }
    }
}
