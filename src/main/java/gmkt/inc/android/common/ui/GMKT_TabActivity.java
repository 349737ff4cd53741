package gmkt.inc.android.common.ui;

import android.app.TabActivity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import gmkt.inc.android.common.ui.data.GMKT_TabIndicatorSet;
import gmkt.inc.android.common.util.GMKT_Utils;
import gmkt.inc.common.R;

import java.util.ArrayList;

/**
 * Tab을 구성 하기 위한 Activity
 */
public abstract class GMKT_TabActivity extends TabActivity {
	
	/** Tab의 최대 갯수 */
	final static int TAB_MAX_COUNT = 5;
	
	/** 단위는 pixel, 기본값 59 * density */
	private int tabHeight = 0;
	/** 각 각 다른 tab textview의 ID를 부여 하기 위해..*/
	private int mTabTitleTextViewID = 1;
	
	/** TabHost */
	private TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Per the field's note this is 59 × density pixels, e.g. 118 px at density 2.0. Until
		// onCreate runs, tabHeight is 0. setTabHeight only affects tabs built after it is called.
		tabHeight = GMKT_Utils.dipToPx(getApplicationContext(), 59);
	}
	
	/**
	 * TabHost와 Tab 들의 정보가 담긴 ArrayList를 이용하여 Tab 을 활성화
	 * 
	 * @param tabHost setOnTabChangedListener
	 * @param tabIndicatorsSetList 탭정보 Array
	 * @param onTabChangeListener tab 변경 리스너
	 */
	protected void createTabIndicators(final TabHost tabHost,ArrayList<GMKT_TabIndicatorSet> tabIndicatorsSetList, TabHost.OnTabChangeListener onTabChangeListener) {
	  // A null tabHost is ignored, but tabIndicatorsSetList must be non-null; iterating over null
	  // throws NullPointerException.
	  if (tabHost == null) {   return;  }
	  
	  mTabHost = tabHost;
	  mTabHost.setOnTabChangedListener(onTabChangeListener);
	  int iCreatedTabCount = 0;
	 
	  for (GMKT_TabIndicatorSet tabIndicatorSet : tabIndicatorsSetList) {
		  
		  // Entries after the fifth are dropped without notice.
		  if ( iCreatedTabCount == TAB_MAX_COUNT ) {
			  break;
		  }
		 
		  TabHost.TabSpec spec = tabHost.newTabSpec(tabIndicatorSet.getTabText());
		  spec.setIndicator(makeTabIndicator(tabIndicatorSet));
		  spec.setContent(tabIndicatorSet.getTabSelectedIntent());
		  tabHost.addTab(spec);
		  iCreatedTabCount++;
	  }
	 }
	
	/**
	 * TabHost에 Tab을 추가 설정 하기 위한 메서드
	 * @param tabHost setOnTabChangedListener
	 * @param tabIndicatorsSet Tab 정보
	 * @param onTabChangeListener tab 변경 리스너
	 */
	public void addTabIndicator(TabHost tabHost, GMKT_TabIndicatorSet tabIndicatorsSet, TabHost.OnTabChangeListener onTabChangeListener) {
		// Does nothing until createTabIndicators has set mTabHost. The tabHost passed in then
		// replaces it and the listener is set again.
		if (mTabHost != null && tabHost.getChildCount() != TAB_MAX_COUNT) {
			mTabHost = tabHost;
			mTabHost.setOnTabChangedListener(onTabChangeListener);
		
			TabHost.TabSpec spec = mTabHost.newTabSpec(tabIndicatorsSet.getTabText());
			spec.setIndicator(makeTabIndicator(tabIndicatorsSet));
			spec.setContent(tabIndicatorsSet.getTabSelectedIntent());
			mTabHost.addTab(spec);
		}
	}
	
	/**
	 * Tab indicator(Button) 생성하는 메소드
	 * @param tabIndicatorSet 탭정보
	 * @return View Indicator
	 */
	private View makeTabIndicator(final GMKT_TabIndicatorSet tabIndicatorSet) {
		// ***********************************************************************
		// Root(RelativeLayout 생성 - START
		// ***********************************************************************
		// background image res ID 는 Xml Resource에서 직접 지정한 경우가 아닌 경우 (0)이면 Default tab indicator resouce로 설정 한다.
		int tabIndLeftRightMargin = tabIndicatorSet.getTabIndicatorSideMargin();
		int tabBackgroundImageResID;
				
		if( tabIndicatorSet.getTabBackgroundImageResID()==0 ) {
			tabBackgroundImageResID = R.drawable.tab_basic_indicator_back;
		} else {
			tabBackgroundImageResID = tabIndicatorSet.getTabBackgroundImageResID();
		}
		
		RelativeLayout rootLayout = makeTabIndicatorRootLayout(tabIndLeftRightMargin, tabBackgroundImageResID);
		// ***********************************************************************
		// Root(RelativeLayout 생성 - END
		//************************************************************************
	
		//***********************************************************************
		// TabIndicator Text(TextView) 생성 BEGIN
		//***********************************************************************
		int tabTitleStateColorStateListID = 0;
		
		if( tabIndicatorSet.getTabTitleStateColorStateListID()==0 ) {
			tabTitleStateColorStateListID = R.color.tab_title_color_state;
		} else {
			tabTitleStateColorStateListID = tabIndicatorSet.getTabTitleStateColorStateListID();
		}

		ColorStateList tabTitleColorList = this.getResources().getColorStateList(tabTitleStateColorStateListID);
		
		float tabTextSize = tabIndicatorSet.getTabTextSize();
		// Sizes of 0 or less fall back to 10. setTextSize(float) takes sp, so this is 10 sp.
		if( tabIndicatorSet.getTabTextSize() <= 0) {
			tabTextSize = 10;
		}
		
		// IDs start at 1 because RelativeLayout reads a rule anchor of 0 as no anchor, so the
		// icon's ABOVE rule needs a nonzero title ID. The counter only grows for the activity's
		// lifetime.
		TextView tabTitleView = makeTabIndicatorTextView(tabIndicatorSet.getTabText(), tabTextSize, tabTitleColorList);
		// 각 각 다른 tab의 ID를 부여 하기 위해서
		tabTitleView.setId(mTabTitleTextViewID);
		mTabTitleTextViewID++;
		//***********************************************************************
		// TabIndicator Text(TextView) 생성 END
		//***********************************************************************
		
		//***********************************************************************
		// TabIndicator Icon(ImageView) 생성 BEGIN
		//***********************************************************************
		if (tabIndicatorSet.getTabIconImageResID() == 0) {
			// 아이콘 이미지 설정이 없으면 아이콘을 추가하지 않음
		} else {
			
			// The icon is a quarter of the tab height: halved here and again in its LayoutParams.
			// For example, 118 px gives 59, then 29 px.
			int iconHeight = this.tabHeight;
			iconHeight = iconHeight / 2;
			
			int tabIconImageResID = tabIndicatorSet.getTabIconImageResID();
			ImageView tabIndicatorImageView = makeTabIndicatorImageView(tabIconImageResID);
			
			// LayoutParams(width, height)을 통해 imageView의 크기를 설정하고 addView함수를 통해 Layout에 추가한다.
			RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, iconHeight/2);
			iconParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			iconParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			// The title is added after the icon. RelativeLayout resolves the ABOVE anchor at
			// layout time, so this order works.
			iconParam.addRule(RelativeLayout.ABOVE, tabTitleView.getId());
			rootLayout.addView(tabIndicatorImageView, iconParam);
		}
		// ***********************************************************************
		// TabIndicator Icon(ImageView) 생성 END
		// ***********************************************************************
    
		RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		titleParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		rootLayout.addView(tabTitleView, titleParam);
		
		return rootLayout;
	}

	/**
	 * RelativeLayout Root layout makes method
	 * @param sidemargin
	 * @param backgroundImg
	 * @return RootLayout
	 */
	private RelativeLayout makeTabIndicatorRootLayout(int sidemargin, int backgroundImg) {
	  // LinearLayout params are used because the indicator is placed in the TabWidget, which is a
	  // LinearLayout. Weight 1 shares the width equally among tabs. Height is tabHeight as read at
	  // this moment.
	  LinearLayout.LayoutParams relativeParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.tabHeight, 1.0f );
	  relativeParam.setMargins(sidemargin, 0, sidemargin, 0);
	  RelativeLayout rootLayout = new RelativeLayout(getApplicationContext());
	  rootLayout.setLayoutParams(relativeParam);
	  // The root takes its selected and pressed state from the TabWidget. The icon and title
	  // duplicate it, so the color state list follows the selected tab.
	  rootLayout.setDuplicateParentStateEnabled(false);

	  rootLayout.setBackgroundDrawable(this.getResources().getDrawable(backgroundImg));
	  
	  return rootLayout;
	 }

	/**
	 * TextView Indicator TextView makes method
	 * @param text 
	 * @param colorStateList 
	 * @return TabIndTextView
	 */
	@SuppressWarnings("deprecation")
	private TextView makeTabIndicatorTextView(String text, ColorStateList colorStateList) {
	  TextView textView = new TextView(this);
	  textView.setText(text);
	  textView.setTextSize(10);
	  textView.setTextColor(colorStateList);
	  textView.setGravity(Gravity.CENTER);
	  textView.setDuplicateParentStateEnabled(true);
	 
	  return textView;
	}

	/**
	 * TextView Indicator TextView makes method
	 * @param text
	 * @param dpSize
	 * @param colorStateList
	 * @return TextView
	 */
	private TextView makeTabIndicatorTextView(String text, float dpSize, ColorStateList colorStateList) {
		TextView textView = new TextView(this);
		textView.setText(text);
		textView.setTextSize(dpSize);
		textView.setTextColor(colorStateList);
		textView.setGravity(Gravity.CENTER);
		textView.setDuplicateParentStateEnabled(true);
		return textView;
	}

	/**
	 * Tab indicator imageView make method
	 * @param tabIconImageResID
	 * @return TabIndImageView
	 */
	private ImageView makeTabIndicatorImageView(int tabIconImageResID) {
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(tabIconImageResID);
		imageView.setDuplicateParentStateEnabled(true);
		return imageView;
	}

	/**
	 * @return the tabHeight
	 */
	public int getTabHeight() {
		return tabHeight;
	}


	/**
	 * @param tabHeight the tabHeight to set
	 */
	public void setTabHeight(int tabHeight) {
		this.tabHeight = tabHeight;
	}
}
