/*
 * Inflates a bar with three view-type image buttons and a sort selector whose submenu opens and
 * closes under a title button. Only the title toggle is wired here. The view-type and sort buttons
 * are handed out through getters, so the hosting screen can attach its own listeners and read each
 * sort button's tag.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

public class SortTypeChangeView extends RelativeLayout {
	// 버튼 : 목록, 갤러리, 큰보기사진
	private ImageButton mListButton, mGalleryButton,	mPagerButton;
	// 서브 메뉴
	private RelativeLayout mSortRelative;
	// 서브 메뉴 타이틀 및 선택 버튼 : 베스트셀링, 신제품, 높은가격, 낮은가격
	private Button mSortTitleButton, mSortBestButton, mSortNewButton, mSortHighButton, mSortLowButton;

	/**
	 * Only this two-argument constructor exists, so the view is built from layout XML or with
	 * explicit attributes. init runs after super so that getContext and resources are ready.
	 */
	public SortTypeChangeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private void init() {
		LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root with attachToRoot true adds the inflated children directly to this
		// view, which is why the findViewById calls below can resolve them.
		layoutInflator.inflate(R.layout.comm_view_sort_type_change, this, true);

		mListButton = (ImageButton) findViewById(R.id.viewtype_list_button);
		// Each view-type icon is built by AppUtils.getDrawableSelecter from three variants of the
		// same image, passed in _n, _h, _s order.
		mListButton.setImageDrawable(AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_n),
											getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_h),
											getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_s)));

		mGalleryButton = (ImageButton) findViewById(R.id.viewtype_gallery_button);
		mGalleryButton.setImageDrawable(AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_n),
										getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_h),
										getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_s)));

		mPagerButton = (ImageButton) findViewById(R.id.viewtype_big_button);
		mPagerButton.setImageDrawable(AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_n),
										getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_h),
										getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_s)));

		// 서브 메뉴 버튼에 대한 초기값은 BestSelling 이다.
		mSortRelative = (RelativeLayout) findViewById(R.id.sorttype_relative);

		// 메뉴 타이틀 선택 버튼 : 서브 메뉴 열기/닫기
		mSortTitleButton = (Button) findViewById(R.id.sorttype_title_button);
		mSortTitleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any state other than VISIBLE, including INVISIBLE, counts as closed, so the
				// first tap opens the submenu. The title's background and its right-side bullet
				// are swapped to match, and passing 0 for the other sides clears any left, top or
				// bottom drawable.
				if (mSortRelative.getVisibility() != View.VISIBLE) {
					mSortRelative.setVisibility(View.VISIBLE);
					mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_layer);
					mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_c, 0);
				} else {
					mSortRelative.setVisibility(View.GONE);
					mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_bar);
					mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_o, 0);
				}
			}
		});

		// Each sort button carries a distinct string tag that a listener can read back with
		// getTag() to tell the choices apart.
		mSortBestButton = (Button) findViewById(R.id.sorttype_best_selling_button);
		mSortBestButton.setTag("1");
		mSortNewButton = (Button) findViewById(R.id.sorttype_new_button);
		mSortNewButton.setTag("2");
		mSortHighButton = (Button) findViewById(R.id.sorttype_high_button);
		mSortHighButton.setTag("4");
		mSortLowButton = (Button) findViewById(R.id.sorttype_low_button);
		mSortLowButton.setTag("3");

		// 타이틀 버튼의 초기 텍스트는 베스트셀링 버튼의 텍스트
		mSortTitleButton.setText(mSortBestButton.getText());
	}

	/**
	 * The getters return the live child views held in the fields, so listeners and text set
	 * through them act on this bar directly.
	 */
	public RelativeLayout getmSortRelative() {
		return mSortRelative;
	}

	public Button getmSortTitleButton() {
		return mSortTitleButton;
	}

	public Button getmSortBestButton() {
		return mSortBestButton;
	}

	public Button getmSortNewButton() {
		return mSortNewButton;
	}

	public Button getmSortHighButton() {
		return mSortHighButton;
	}

	public Button getmSortLowButton() {
		return mSortLowButton;
	}

	public ImageButton getmListButton() {
		return mListButton;
	}

	public ImageButton getmGalleryButton() {
		return mGalleryButton;
	}

	public ImageButton getmPagerButton() {
		return mPagerButton;
	}
}
