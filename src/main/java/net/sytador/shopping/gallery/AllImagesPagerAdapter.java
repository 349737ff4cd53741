/*
 * Pages a list of thumbnail URLs five at a time for a ViewPager. Each page is a FrameLayout
 * holding a row of 58dp loading placeholders under a row of image buttons that download their
 * thumbnails. Tapping a thumbnail tells the hosting AllImagesViewActivity which overall image to
 * show, where to move its highlight box and which item is now selected. The adapter must therefore
 * be created with that activity as its context.
 */
package net.sytador.shopping.gallery;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import gmkt.inc.android.common.network.download.image.GMKT_ImageDownloader;
import gmkt.inc.android.common.util.GMKT_Utils;

import java.util.List;

import net.sytador.shopping.common.AllImagesViewActivity;
import net.sytador.shopping.common.R;

public class AllImagesPagerAdapter extends PagerAdapter {
    private List<String> smallImgUrl;
    private Context mContext;

    public AllImagesPagerAdapter(Context con, List<String> smallImageUrl) { 
    	mContext = con; 
    	smallImgUrl = smallImageUrl;
    }

    @Override
    public int getCount() {
    	// The page count is the URL count divided by five, rounded up: 12 URLs give 2 full pages
    	// plus one for the remaining 2, so 3; 10 give 2; an empty list gives 0.
    	int temp = smallImgUrl.size();
    	if(temp%5 == 0)
    		return temp/5;
    	else
    		return temp/5+1;
    }

    @Override
    public Object instantiateItem(View pager, final int position) {
		
    	FrameLayout smallImageFrame = new FrameLayout(mContext);
		LinearLayout smallImageBgLinear = new LinearLayout(mContext);
		LinearLayout smallImageLinear = new LinearLayout(mContext);
		
		// Slots run from 4 down to 0 while each view is inserted at index 0, so slot 0 ends up
		// leftmost. Slots past the end of the list still get empty 58dp views, keeping the row
		// five wide so the centered offsets below stay valid.
		for(int i = 4 ; i >= 0 ; i--)
		{
			ImageView smallImageBg = new ImageView(mContext);
			ImageButton smallImage = new ImageButton(mContext);
	        if(position*5+i < smallImgUrl.size())
	        {
	        	smallImageBg.setImageResource(R.drawable.all_images_loading58);
	        	GMKT_ImageDownloader.download(smallImgUrl.get(position*5+i), smallImage, 0);
	        	
	        	final int item = i;
	        	smallImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) 
					{
						AllImagesViewActivity imgView = (AllImagesViewActivity)mContext;						
						// The overall index is page times five plus slot, so slot 3 on page 2
						// selects image 13. The box offset is slot times 58dp minus 116dp, giving
						// -116dp for slot 0, 0 for slot 2 and +116dp for slot 4, measured from the
						// centered middle slot.
						imgView.setMainCurrentItem(item+position*5);
						//start Redbox 위치 = position맨 작은스몰 이미지의 위치 + i*position0번스몰이미지 위치
						imgView.setRedboxLocation(imgView.preBoxLocation, item*GMKT_Utils.dipToPx(mContext, 58)+GMKT_Utils.dipToPx(mContext, -116));
						imgView.preItem = item+position*5;
					}
				});
	        }
	        smallImage.setBackgroundColor(Color.TRANSPARENT);
	        
	        smallImageBg.setLayoutParams(new LinearLayout.LayoutParams(GMKT_Utils.dipToPx(mContext, 58), GMKT_Utils.dipToPx(mContext, 58)));
	        smallImage.setLayoutParams(new LinearLayout.LayoutParams(GMKT_Utils.dipToPx(mContext, 58), GMKT_Utils.dipToPx(mContext, 58)));
	        
	        smallImage.setAdjustViewBounds(true);
	        smallImage.setScaleType(ScaleType.FIT_XY);
	        
	        int padding = GMKT_Utils.dipToPx(mContext, 3);
	        smallImage.setPadding(padding, padding, padding, padding);
	        smallImageBg.setPadding(padding, padding, padding, padding);
	        
	        smallImageBgLinear.addView(smallImageBg, 0);
	        smallImageLinear.addView(smallImage, 0);
		}
		
		smallImageBgLinear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		smallImageLinear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		smallImageLinear.setGravity(Gravity.CENTER|Gravity.BOTTOM);
		smallImageBgLinear.setGravity(Gravity.CENTER|Gravity.BOTTOM);
		
		// The placeholder row is added first so the thumbnail row draws on top of it.
		smallImageFrame.addView(smallImageBgLinear);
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
        // instantiateItem returns the page frame itself, so identity comparison is enough here.
        return view == obj;
    }
}
