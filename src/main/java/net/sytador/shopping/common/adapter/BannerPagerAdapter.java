/*
 * Supplies a ViewPager with one full-size banner image per entry of the banner list. Each image is
 * decoded from the locally stored main-banner contents file that the entry names. Tapping a banner
 * passes that entry's action URL to the hosting activity, which must be a
 * CommonNewWebViewActivity. The pager creates and removes pages on demand, and no page state is
 * saved or restored.
 */
package net.sytador.shopping.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;

import net.sytador.shopping.common.data.HomeBannerData;
import net.sytador.shopping.common.webview.CommonNewWebViewActivity;
import net.sytador.shopping.util.ContentsManager;
import net.sytador.shopping.util.ContentsType;

public class BannerPagerAdapter extends PagerAdapter {

	
	private ArrayList<HomeBannerData> homeBannerList = new ArrayList<HomeBannerData>();
	private Context mContext;
	
    public BannerPagerAdapter(Context con, ArrayList<HomeBannerData> data) {
    	mContext = con;
    	// Keeps the caller's list reference, so getCount and the click handlers see later changes
    	// made to that list.
    	homeBannerList = data;
	}
    
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
		
	}

	@Override
	public int getCount() {
		return homeBannerList.size();
	}

	@Override
	public Object instantiateItem(View pager, final int position) {
		
		ImageButton banner = new ImageButton(mContext);
		
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inDither = true;
		// These options let the system reclaim the decoded pixels under memory pressure and decode
		// them again when needed.
		bitmapOptions.inPurgeable = true;
		bitmapOptions.inInputShareable = true;
		Bitmap imageBitmap = BitmapFactory.decodeFile(ContentsManager.getContentsImagePath(mContext.getApplicationContext(), 
				ContentsType.CONTENTS_MAIN_BANNER, homeBannerList.get(position).getImageSource()), bitmapOptions);

		banner.setImageBitmap(imageBitmap);
		banner.setBackgroundColor(Color.TRANSPARENT);
		banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// FIT_XY stretches the image to fill the page exactly and ignores its aspect ratio.
		banner.setScaleType(ImageView.ScaleType.FIT_XY);
		
		banner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Reads the entry when the click happens, so the URL is whatever the list holds at
				// that position at that moment.
				String url = homeBannerList.get(position).getActionUrl();
				
				moveTabWithUrl(url);
			}
		});
		
		((ViewPager) pager).addView(banner);
		
		return banner;
	}

	private void moveTabWithUrl(String url) {
		((CommonNewWebViewActivity)mContext).moveTabWithUrl(0, url);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is its own key, so the object returned by instantiateItem matches its view by
		// identity.
		return (view == (View) object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

}
