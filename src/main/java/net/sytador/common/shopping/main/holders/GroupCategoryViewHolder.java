/*
 * Shows a horizontal row of category icons built from a list of DummyCategory entries, and
 * collapses itself when the list is empty. bindData filters out any entry whose priority is 108,
 * 109, 110 or 111 into majorCategoryList. That list is shared with the inner CategoryGridAdapter,
 * which reads it on every count and bind. Each GroupIconHolder loads an icon and a name, and
 * routes taps by the entry's type.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.m18.mobile.android.R;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.DummyCategory;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.search.activity.GroupCategoryActivity;
import net.sytador.common.utils.Qoo10ImageLoader;

public class GroupCategoryViewHolder extends MainBaseRecyclerViewAdapter<ArrayList<DummyCategory>> {
    private ArrayList<DummyCategory> majorCategoryList;
    /**
     * Priorities to drop from the row, checked by isContain with a linear scan.
     */
    private int[] extraGroup = {108, 109, 110, 111};

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    private CategoryGridAdapter mAdapter;

    private RecyclerView mRecyclerView;

    /**
     * The item's layout params captured before the first collapse. A later non-empty bind restores
     * them; without them the row would stay 0x0.
     */
    private ViewGroup.LayoutParams mOriginalParams;

    public GroupCategoryViewHolder(View view) {
        super(view);

        // The holder's root view must itself be the RecyclerView, or this cast throws.
        mRecyclerView = (RecyclerView)view;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void bindData(ArrayList<DummyCategory> groupList) {
        if(groupList != null && groupList.size() > 0) {
            // Undoes a collapse from an earlier empty bind.
            if(mOriginalParams != null) {
                itemView.setLayoutParams(mOriginalParams);
            }
            // A new list is built each time rather than cleared. For example, priorities 101, 108,
            // 112 keep 101 and 112.
            majorCategoryList = new ArrayList<>();
            for(DummyCategory category : groupList) {
                if(!isContain(category.getPriority())) {
                    majorCategoryList.add(category);
                }
            }

            // The first non-empty bind attaches the adapter. Later binds only notify it, because
            // it already reads majorCategoryList.
            if(mAdapter == null) {
                mAdapter = new CategoryGridAdapter();
                mRecyclerView.setAdapter(mAdapter);
                itemView.requestLayout();
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // Saves the real params only on the first collapse, so a second empty bind does not
            // overwrite them with the 0x0 ones.
            if(mOriginalParams == null) {
                mOriginalParams = itemView.getLayoutParams();
            }
            // A 0x0 size hides the row without removing it from the outer list.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, 0);
            itemView.setLayoutParams(params);
        }

    }

    private boolean isContain(int groupCode) {
        for(int code : extraGroup) {
            if(groupCode == code) {
                return true;
            }
        }

        return false;
    }

    private class CategoryGridAdapter extends RecyclerView.Adapter<GroupIconHolder> {
        @Override
        public GroupCategoryViewHolder.GroupIconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(net.sytador.common.R.layout.item_main_category, parent, false);

            return new GroupCategoryViewHolder.GroupIconHolder(view);
        }

        @Override
        public void onBindViewHolder(GroupIconHolder holder, int position) {
            holder.bindData(majorCategoryList.get(position));
        }

        @Override
        public int getItemCount() {
            // Returns 0 before the first non-empty bind, when the list is still null.
            if (majorCategoryList == null)
                return 0;
            return majorCategoryList.size();
        }
    }

    private class GroupIconHolder extends RecyclerView.ViewHolder {

        private ImageView itemImage;
        private TextView itemTitle;

        public GroupIconHolder(View view) {
            super(view);

            itemImage = (ImageView) view.findViewById(R.id.main_category_image);
            itemTitle = (TextView) view.findViewById(R.id.main_category_title);
        }

        public void bindData(DummyCategory group) {
            if (group == null)
                return;

            // With an empty path the image view keeps whatever it showed before, since the holder
            // may be recycled.
            if (!TextUtils.isEmpty(group.getImgPath())) {
                imageLoader.displayImage(group.getImgPath(), itemImage, CommApplication.getUniversalDisplayImageOptions());
            }

            itemTitle.setText(group.getName(getContext()));

            itemView.setOnClickListener(view -> {
                if (group != null) {
                    // Type "G" opens GroupCategoryActivity with the display name as "title" and
                    // the group code as "groupPosition". Type "C" follows the entry's custom URL.
                    // Any other type ignores the tap.
                    if ("G".equals(group.getType())) {
                        Intent intent = new Intent(getContext(), GroupCategoryActivity.class);
                        intent.putExtra("title", group.getName(getContext()));
                        intent.putExtra("groupPosition", group.getGroupCode());
                        getContext().startActivity(intent);
                    } else if ("C".equals(group.getType())) {
                        // Trimmed so surrounding whitespace does not stop the exact match against
                        // the category-map URL. Any other URL goes to startWebActivity with false.
                        String customUrl = group.getCustomUrl().trim();
                        if (customUrl.equals("qoo10://categorymap")) {
                            startCategoryActivity();
                        } else {
                            startWebActivity(customUrl, false);
                        }
                    }
                }
            });
        }
    }

}
