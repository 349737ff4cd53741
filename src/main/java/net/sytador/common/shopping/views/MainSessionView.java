/*
 * Shows a home-screen section made of a title button, an InfiniteViewPager and a GalleryNavigator
 * page indicator. initMainSessionView makes the section visible, sets the title's text and a color
 * chosen by its string resource id, stores a relative URL in the title's tag, sizes the pager from
 * a dimension resource and installs the adapter. Tapping the title joins that URL to the
 * application's site host and opens it in ShoppingWebActivity.
 */
package net.sytador.common.shopping.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.InfinitePagerAdapter;
import net.sytador.common.views.InfiniteViewPager;

public class MainSessionView extends RelativeLayout implements View.OnClickListener {
	
	private Button mTitle;
	private GalleryNavigator mNavi;
	private InfiniteViewPager mPager;
	

	public MainSessionView(Context context) {
		super(context);
		init();
	}

	public MainSessionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		
		// Inflating with attachToRoot true makes this view the parent of the layout, so
		// findViewById finds the title, pager and navigator.
		LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_main_session, this, true);

		mTitle = (Button)findViewById(R.id.home_title_button); 
		mTitle.setOnClickListener(this);
		mPager = (InfiniteViewPager)findViewById(R.id.home_session_gallery);
		mNavi = (GalleryNavigator)findViewById(R.id.home_session_gallery_navi);
	}

	public void setTitleColor(String color) {
		mTitle.setTextColor(Color.parseColor(color));
	}
	
	public void hideTitle() {
		mTitle.setVisibility(View.GONE);
		findViewById(R.id.home_title_underline_image).setVisibility(View.GONE);
	}
	
	public void setNavigationType(int type) {
		if (mNavi != null) {
			mNavi.setNavigationType(type);
		}
	}
	
	public void setMaximumCircleSize(int size) {
		if (mNavi != null) {
			mNavi.setMaximumCircleSize(size);
		}
	}
	
	/*
	 * 타이틀, Pager 높이, Pager Adapter 설정.
	 */
	public void initMainSessionView(int stringValue, String rootUrl, InfinitePagerAdapter<?> adapter, int pagerHeight ){
		setVisibility(View.VISIBLE);
		// stringValue is a string resource id; it supplies the title text and also serves as the
		// key for getTitleColor.
		mTitle.setText(getContext().getResources().getString(stringValue));
		mTitle.setTextColor(getTitleColor(stringValue));
		// onClick reads this tag; a null or empty rootUrl makes the title tap do nothing.
		mTitle.setTag(rootUrl);

		// Pager Height 설정
		RelativeLayout.LayoutParams lp = (LayoutParams) mPager.getLayoutParams();
        // pagerHeight is a dimension resource id, converted to whole pixels here.
        lp.height = getContext().getResources().getDimensionPixelOffset(pagerHeight);
        mPager.setLayoutParams(lp);
		
		// Pager Adapter 설정.
		setMainSessionViewPager(adapter);
	}
	
	// 색상 값 셋팅.
	private int getTitleColor(int stringValue) {
	    // Ids that are not listed keep black, and several menu ids share one color.
	    int color = Color.BLACK;
	    if (stringValue == R.string.menu_time_sale || stringValue == R.string.menu_todays_special) {
        	color = Color.parseColor("#ff565d");
        } else if (stringValue == R.string.menu_daily_deal || stringValue == R.string.menu_auction) {
            color = Color.parseColor("#87c300");
        } else if (stringValue == R.string.menu_group_buy || stringValue == R.string.home_loyalty) {
            color = Color.parseColor("#ff7e00");
        } else if (stringValue == R.string.menu_brand_zone) {
            color = Color.parseColor("#a55900");
        } else if (stringValue == R.string.home_qchance) {
            color = Color.parseColor("#34baff");
        }
	    return color;
	}
	
	/**
	 * The page-count check prevents a modulo by zero. The pager is reset to item 0 when the
	 * current item is not on a multiple of the page count: with 4 pages, item 9 gives 9 % 4 = 1
	 * and resets, while item 8 stays.
	 */
	public void refreshIndex() {
		if (mPager.getAdapter() != null && ((InfinitePagerAdapter<?>)mPager.getAdapter()).getPageCount() != 0) {
			if (mPager.getCurrentItem() % ((InfinitePagerAdapter<?>)mPager.getAdapter()).getPageCount() != 0) {
				mPager.setCurrentItem(0);
			}
		}
	}
	
	public void setMainSessionViewPager(InfinitePagerAdapter<?> adapter) {
        mPager.setAdapter(adapter);
        mPager.setPageNavigation(mNavi);
        // The indicator is shown only when the adapter reports more than one item; it uses
        // getCount, not getPageCount.
        if(adapter.getCount() > 1) {
        	mNavi.setVisibility(View.VISIBLE);
        }else {
        	mNavi.setVisibility(View.GONE);
        }
        
        // Pager 초기화 부분.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageSelected(int position) {
				mPager.setCurrentItem(position);
			}
			@Override public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override public void onPageScrollStateChanged(int arg0) {
			}
		});
    }
	
	public InfiniteViewPager getmPager() {
		return mPager;
	}
	
	public PagerAdapter getAdapter() {
		return mPager.getAdapter();
	}


    @Override
    public void onClick(View v) {
        // 타이틀 태그에 설정된 링크값.
        if(!TextUtils.isEmpty((String) v.getTag())) {
            String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
            String openUrl = webServerUrl + (String)v.getTag();
            
            Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
            webIntent.putExtra("url", openUrl);
            getContext().startActivity(webIntent);
        }
    }
}
