/*
 * Supplies a ViewPager with one page per best-seller entry, each a padded frame holding the
 * entry's large image loaded from its URL. For the best-sellers list type, a white bold rank
 * number on a ranking background is laid over the image. Tapping an image builds the goods page
 * URL for the current site from the entry's goods number. It then asks the hosting activity, which
 * must be a CommonNewWebViewActivity, to load that URL.
 */
package net.sytador.shopping.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gmkt.inc.android.common.network.download.image.GMKT_ImageDownloader;
import gmkt.inc.android.common.util.GMKT_Log;
import gmkt.inc.android.common.util.GMKT_Utils;

import java.util.ArrayList;
import java.util.List;

import net.sytador.shopping.common.R;
import net.sytador.shopping.common.data.BestSellersListAppData;
import net.sytador.shopping.common.webview.CommonNewWebViewActivity;
import net.sytador.shopping.util.ResourceUtils;

public class BestSellersListSlidePagerAdapter extends PagerAdapter {

	private List<BestSellersListAppData> imageList = new ArrayList<BestSellersListAppData>();
	private Context mContext;
	private int listType;
	
	/**
	 * Any other type passed to the constructor shows the images without numbers.
	 */
	private final int BEST_SELLERS = 0; // list type that shows ranking numbers
	
    public BestSellersListSlidePagerAdapter(Context con, List<BestSellersListAppData> list, int type) {
    	mContext = con;
    	imageList = list;
    	listType = type;
	}
    
	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public Object instantiateItem(View pager, final int position) {
		
		FrameLayout slideImageFrame = new FrameLayout(mContext);
		ImageView slideImage = new ImageView(mContext);
		View backgroundView = new View(mContext);
		backgroundView.setBackgroundResource(R.drawable.list_image_bg);
		
		slideImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        GMKT_Log.d("imageList Position : " + position);
        
        GMKT_ImageDownloader.downloadWithBackgroundImgCenter(imageList.get(position).getLargeImageUrl(), slideImage, R.drawable.loading_400, null);
        	
		slideImage.setAdjustViewBounds(true);
		slideImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String webServerUrl = "http://" + ResourceUtils.getCurrentWebSiteURL(mContext);
				// Reads the goods number when the click happens; goods number 123, for example,
				// opens Goods.aspx?goodscode=123 on the current site.
				String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, imageList.get(position).getGdNo());
				goGoodsInfo(openUrl);
			}
		});
		
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		final int margin = GMKT_Utils.dipToPx(mContext, 10);
		slideImageFrame.setLayoutParams(lp );
		// Padding of 10 dp on every side keeps the image away from the page edges.
		slideImageFrame.setPadding(margin, margin, margin, margin);
		slideImageFrame.addView(slideImage);
		
		if (listType == BEST_SELLERS) {
			TextView sildeNumberText = new TextView(mContext);
			// The one-based rank is added after the image, so it draws on top at the frame's
			// top-left corner.
			sildeNumberText.setText(Integer.toString(position + 1));
			sildeNumberText.setTextSize(12);
			sildeNumberText.setBackgroundResource(R.drawable.slide_ranking_bg);
			sildeNumberText.setTypeface(null, Typeface.BOLD);
			sildeNumberText.setGravity(Gravity.CENTER);
			sildeNumberText.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			sildeNumberText.setTextColor(Color.WHITE);
			
			slideImageFrame.addView(sildeNumberText);
		}
		
		((ViewPager) pager).addView(slideImageFrame, 0);

		return slideImageFrame;
	}


	@Override
	public void destroyItem(View pager, int position, Object view) {
		((ViewPager) pager).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
	
	private void goGoodsInfo(String openUrl){
		((CommonNewWebViewActivity) mContext).
			loadNextPageWebURL(openUrl, true);
	}

}
