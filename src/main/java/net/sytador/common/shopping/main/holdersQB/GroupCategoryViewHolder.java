/*
 * Shows the main screen's category shortcuts as a horizontal list inside the row's own view, which
 * must be a RecyclerView. bindData filters the incoming categories into majorCategoryList, which
 * the inner CategoryGridAdapter reads for its item count and binding. A null or empty list instead
 * collapses the row to zero size and keeps its original layout params, so a later non-empty bind
 * can restore them. Each icon holder opens a group category screen or a URL, depending on the
 * category type.
 */
package net.sytador.common.shopping.main.holdersQB;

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

/**
 * 메인 화면 상단 그룹 카테고리를 뿌려주는 기능을 담당한다.
 * 1. extraGroup 에 속한 priority 의 category 는 제외한다.
 * 2. 가로 리스트로 출력하기 위해 별도의 Adapter 를 생성하여 처리 한다.  {@link CategoryGridAdapter}
 */
public class GroupCategoryViewHolder extends MainBaseRecyclerViewAdapter<ArrayList<DummyCategory>> {
	/**
	 * Category priorities that are left out of the list.
	 */
	private int[] extraGroup = {108, 109, 110, 111};

	private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
	private RecyclerView mRecyclerView;

	private CategoryGridAdapter mAdapter;

	private ArrayList<DummyCategory> majorCategoryList;

	private ViewGroup.LayoutParams mDefaultParams;

	public GroupCategoryViewHolder(View itemView) {
		super(itemView);
		mRecyclerView = (RecyclerView) itemView;
		mRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
	}


	@Override
	public void bindData(ArrayList<DummyCategory> majorCategoryList) {
		if (majorCategoryList != null && majorCategoryList.size() > 0) {
			// Restores the size saved when an earlier empty bind collapsed the row, then forgets
			// it so the next collapse saves again.
			if (mDefaultParams != null) {
				itemView.setLayoutParams(mDefaultParams);
				mDefaultParams = null;
			}
			// A new filtered list replaces the old one, and the adapter reads this field, so
			// notifyDataSetChanged is enough on later binds; for example, priorities 101, 108 and
			// 120 leave 101 and 120.
			this.majorCategoryList = new ArrayList<>();
			for (DummyCategory category : majorCategoryList) {
				if (!isContain(category.getPriority()))
					this.majorCategoryList.add(category);
			}

			if (mAdapter == null) {
				mAdapter = new CategoryGridAdapter();
				mRecyclerView.setAdapter(mAdapter);
				itemView.requestLayout();
			} else {
				mAdapter.notifyDataSetChanged();
			}
		} else {
			// Saves the params only on the first collapse in a run of empty binds, so the 0 by 0
			// params set here never overwrite the original size.
			if (mDefaultParams == null)
				mDefaultParams = itemView.getLayoutParams();
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(0, 0);
			itemView.setLayoutParams(param);
		}
	}

	private boolean isContain(int searchData) {
		for (int data : extraGroup) {
			if (searchData == data) {
				return true;
			}
		}
		return false;
	}

	private class CategoryGridAdapter extends RecyclerView.Adapter<GroupIconHolder> {

		@Override
		public GroupCategoryViewHolder.GroupIconHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(net.sytador.common.R.layout.item_main_category, viewGroup, false);
			return new GroupIconHolder(view);
		}

		@Override
		public void onBindViewHolder(GroupCategoryViewHolder.GroupIconHolder holder, int position) {
			holder.bindData(majorCategoryList.get(position));
		}

		@Override
		public int getItemCount() {
			return (majorCategoryList == null) ? 0 : majorCategoryList.size();
		}
	}

	private class GroupIconHolder extends RecyclerView.ViewHolder {
		private ImageView itemImage;
		private TextView itemTitle;

		public GroupIconHolder(View itemView) {
			super(itemView);
			itemImage = itemView.findViewById(R.id.main_category_image);
			itemTitle = itemView.findViewById(R.id.main_category_title);
		}

		public void bindData(DummyCategory category) {
			if (category == null) return;

			if (!TextUtils.isEmpty(category.getImgPath()))
				imageLoader.displayImage(category.getImgPath(), itemImage, CommApplication.getUniversalDisplayImageOptions());

			itemTitle.setText(category.getName(getContext()));
			itemView.setOnClickListener(v -> {
				if (category != null) {
					// Type G opens GroupCategoryActivity with the name as title and the group code
					// as groupPosition. Type C trims the custom URL and sends the category map URL
					// to startCategoryActivity and any other URL to startWebActivity. Any other
					// type does nothing.
					if ("G".equals(category.getType())) {
						Intent intent = new Intent(getContext(), GroupCategoryActivity.class);
						intent.putExtra("title", category.getName(getContext()));
						intent.putExtra("groupPosition", category.getGroupCode());

						getContext().startActivity(intent);
					} else if ("C".equals(category.getType())) {
						String url = category.getCustomUrl().trim();
						if (url.equals("qoo10://categorymap")) {
							startCategoryActivity();
						} else {
							startWebActivity(url, false);
						}
					}
				}
			});
		}
	}
}
