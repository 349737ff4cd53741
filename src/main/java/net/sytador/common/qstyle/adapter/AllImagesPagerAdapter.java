/*
 * Builds a ViewPager of thumbnail strips with five images per page. Each page is a FrameLayout
 * that holds a horizontal LinearLayout of five fixed-size ImageViews. Tapping a filled slot tells
 * the hosting CommDetailImageActivity which image to show and where to move its highlight box, so
 * the context passed in must be that activity because the click handler casts it. The ViewPager
 * creates and removes pages through instantiateItem and destroyItem, and isViewFromObject matches
 * the frame returned for each page.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.activitys.CommDetailImageActivity;
import net.sytador.common.jsonentity.qstyle.DetailImageData;
import net.sytador.common.utils.CommApplicationUtils;

/**
 * 썸네일 뷰페이져 어댑터, 한 페이지에 5개의 이미지를 보여준다.
 */
public class AllImagesPagerAdapter extends PagerAdapter {
	public AllImagesPagerAdapter(Context con, ArrayList<DetailImageData.ImageData> imageList) {
		super();
		mContext = con;
		mImageList = imageList;
	}

	private ArrayList<DetailImageData.ImageData> mImageList;
	private Context mContext;
	ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public int getCount() {
		int count = mImageList.size();
		// Ceiling division by five. For example, 12 images give 12/5 = 2 plus 1 = 3 pages, 10
		// images give exactly 2, and an empty list gives 0 pages.
		return count % 5 == 0 ? count / 5 : count / 5 + 1;
	}

	@Override
	public Object instantiateItem(View pager, final int position) {

		FrameLayout smallImageFrame = new FrameLayout(mContext);
		LinearLayout smallImageLinear = new LinearLayout(mContext);
		// Runs from the last slot down and inserts each view at index 0, so the finished row shows
		// slots 0 to 4 from left to right.
		for (int i = 4; i >= 0; i--) {
			// Copies the slot index into a final local so the click listener can capture it.
			final int item = i;
			ImageView smallImage = new ImageView(mContext);
			// Slots past the end of the list, which can only happen on the last page, still get an
			// empty view of the same size and padding so the row keeps five cells. They get no
			// image and no click handler.
			if (position * 5 + i < mImageList.size()) {

				// The loading background is set for every app type except Qshopping.
				if (CommApplicationUtils.getApplicationType(mContext.getPackageName()) != CommConstants.AppType.Qshopping) {

					smallImage.setBackgroundResource(R.drawable.qstyle_loading_bg);
				}
				imageLoader.displayImage(mImageList.get(position * 5 + i).getmImgS(), smallImage, CommApplication.getUniversalDisplayImageOptions());

				smallImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						CommDetailImageActivity imgView = (CommDetailImageActivity) mContext;
						imgView.setMainCurrentItem(item + position * 5);

						// Highlight box offset is 58dp per slot minus 116dp. Slot 2 maps to 0,
						// slot 0 to -116dp and slot 4 to +116dp, all converted to pixels. The
						// previous box location is passed along with it.
						imgView.setRedboxLocation(imgView.preBoxLocation, (dipToPx(mContext, 58) * item) + dipToPx(mContext, -116));
						// Stores the global image index. For example, page 1, slot 3 gives 3 + 5 =
						// 8.
						imgView.preItem = item + position * 5;
					}
				});
			}
			smallImage.setLayoutParams(new LinearLayout.LayoutParams(dipToPx(mContext, 58), dipToPx(mContext, 58)));
			smallImage.setAdjustViewBounds(true);
			smallImage.setScaleType(ImageView.ScaleType.FIT_XY);
			int padding = dipToPx(mContext, 3);
			smallImage.setPadding(padding, padding, padding, padding);
			smallImageLinear.addView(smallImage, 0);
		}

		smallImageLinear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Centres the row horizontally and pins it to the bottom of the page.
		smallImageLinear.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		smallImageFrame.addView(smallImageLinear);
		smallImageFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM));

		((ViewPager) pager).addView(smallImageFrame, 0);
		return smallImageFrame;
	}

	@Override
	public void destroyItem(View pager, int position, Object view) {

		((ViewPager) pager).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	/**
	 * Converts dp to pixels with the current display density and truncates the result. For
	 * example, 58dp at density 2.0 gives 116 px.
	 */
	private int dipToPx(Context context, float dp) {
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
		return px;
	}

}
