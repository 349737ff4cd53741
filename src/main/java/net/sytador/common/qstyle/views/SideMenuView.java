/*
 * Side drawer menu with a search box, a header of four shortcut buttons and an expandable list of
 * menu groups loaded through ContentsManager. Opening the drawer reloads the list, which is
 * rebuilt only when the content version changes. Search and most links wait for the drawer to
 * close: a one-shot drawer listener starts the activity and then puts the reload listener back.
 * setDrawerLayout must be called first, or those actions do nothing.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.shopping.SideMenuDataList;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.activitys.SearchKeywordActivity;
import net.sytador.common.qstyle.activitys.StyleTodayActivity;
import net.sytador.common.qstyle.adapter.SideMenuExpandableAdapter;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class SideMenuView extends LinearLayout implements View.OnClickListener {

	private ImageButton mBtnClose;
	private EditText mEtSearch;
	private ImageButton mBtnSearch;
	private ExpandableListView mListView;
	private SubMenuView mSubMenu;
	/**
	 * Null until setDrawerLayout; closeDrawerLayout and both start methods check it.
	 */
	private QDrawerLayout mDrawerLayout;

	public SideMenuView(Context context) {
		super(context);
		init();
	}

	public SideMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Installs the default listener, which reloads the menu contents on each open.
	 */
	public void setDrawerLayout(QDrawerLayout drawerLayout) {
		mDrawerLayout = drawerLayout;
		mDrawerLayout.setLeftDrawerListener(this, drawerOpenListener);
	}
	
	private void closeDrawerLayout() {
		if (mDrawerLayout != null)
			mDrawerLayout.closeDrawers();
	}

	/**
	 * Default drawer listener; only the open event does anything.
	 */
	private DrawerListener drawerOpenListener = new DrawerListener() {
		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
		}
		@Override
		public void onDrawerStateChanged(int newState) {
		}
		@Override
		public void onDrawerOpened(View drawerView) {
			getMenuContents();
		}
		@Override
		public void onDrawerClosed(View drawerView) {
		}
	};
	
	@Override
	public void onClick(View v) {
		if (v == mBtnClose) {
			closeDrawerLayout();
		} else if (v == mBtnSearch) {
			// The text is not trimmed here, so only an empty field is skipped and all-space input
			// still searches.
			String keyWord = mEtSearch.getText().toString();
			if (!TextUtils.isEmpty(keyWord)) {
				startSearchActivity(keyWord);
			}
		}
	}

	private void init() {
		LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflator.inflate(R.layout.qstyle_view_sidemenu, this, true);

		mBtnClose = (ImageButton) findViewById(R.id.btClose);
		mBtnClose.setOnClickListener(this);
		mEtSearch = (EditText) findViewById(R.id.etSearch);
		// For this one package the hint and text colors are changed.
		if (getContext().getPackageName().equals("com.m18.mobile.android")) {
			mEtSearch.setHintTextColor(0xffC2C2C2);
			mEtSearch.setTextColor(Color.BLACK);
		}
		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keyWord = mEtSearch.getText().toString();
					if (!TextUtils.isEmpty(keyWord)) {
						startSearchActivity(keyWord);
					}
				}
				// Returns false so the editor's default action handling still runs after the
				// search.
				return false;
			}
		});
		mBtnSearch = (ImageButton) findViewById(R.id.btnSearch);
		mBtnSearch.setOnClickListener(this);
		mListView = (ExpandableListView) findViewById(R.id.sideMenuListView);
		// Null removes the default expand arrow from each group.
		mListView.setGroupIndicator(null);
		
		mSubMenu = new SubMenuView(getContext());
		// The header is added here, before getMenuContents sets an adapter, so it scrolls with the
		// list as its first row.
		mListView.addHeaderView(mSubMenu);

		// First load at construction; no drawer is set yet, so list clicks do nothing until
		// setDrawerLayout is called.
		getMenuContents();
	}

	/**
	 * Swaps in a one-shot listener that, once the drawer has fully closed, starts the web page and
	 * restores drawerOpenListener, then closes the drawer. Without a drawer layout nothing
	 * happens.
	 */
	private void startWebActivity(final String url) {
		if (mDrawerLayout != null) {
			mDrawerLayout.setLeftDrawerListener(this, new DrawerListener() {
				public void onDrawerSlide(View drawerView, float slideOffset) {
				}
				public void onDrawerStateChanged(int newState) {
				}
				public void onDrawerOpened(View drawerView) {
				}
				public void onDrawerClosed(View drawerView) {
					Intent webIntent = new Intent(getContext(), StyleWebActivity.class);
					webIntent.putExtra("url", url);
					getContext().startActivity(webIntent);

					mDrawerLayout.setLeftDrawerListener(SideMenuView.this, drawerOpenListener);
				}
			});
			closeDrawerLayout();
		}
	}

	/**
	 * Header row of the list with four shortcut buttons, all handled by this class's onClick.
	 */
	private class SubMenuView extends RelativeLayout implements View.OnClickListener {

		private ImageButton mBtnToday;
		private ImageButton mBtnQpost;
		private ImageButton mBtnLucky;
		private ImageButton mBtnQdesk;
		

		public SubMenuView(Context context) {
			super(context);
			init();
		}

		private void init() {
			LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutInflator.inflate(R.layout.qstyle_view_sidemenu_submenu, this, true);

			mBtnToday = (ImageButton) findViewById(R.id.btnToday);
			mBtnQpost = (ImageButton) findViewById(R.id.btnQpost);
			mBtnLucky = (ImageButton) findViewById(R.id.btnLucky);
			mBtnQdesk = (ImageButton) findViewById(R.id.btnQdesk);

			mBtnToday.setOnClickListener(this);
			mBtnQpost.setOnClickListener(this);
			mBtnLucky.setOnClickListener(this);
			mBtnQdesk.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (v == mBtnToday) {
				// Unlike the others, this button starts its activity at once without closing the
				// drawer; REORDER_TO_FRONT brings an existing instance forward instead of stacking
				// a new one.
				String rootUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/My/ViewToday.aspx";

				Intent todayIntent = new Intent(getContext(), StyleTodayActivity.class);
				todayIntent.putExtra("url", rootUrl);
				todayIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				getContext().startActivity(todayIntent);
				
			} else if (v == mBtnQpost) {
				String url = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
				url += "/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx";
				startWebActivity(url);

			} else if (v == mBtnLucky) {
				String url = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
				url += "/gmkt.inc/mobile/auction/MameQLuckyPrice.aspx";
				startWebActivity(url);
				
			} else if (v == mBtnQdesk) {
				// Stays empty for any package not listed, and is still passed to startWebActivity.
				String url = "";
				String currentPackageName = getContext().getPackageName();
				if(currentPackageName.equals("net.sytador.qstyle.sg")) {
					url = "http://event-sg.shop.example/gmkt.inc.event/Board/StyleTalk.aspx?board_no=" + "120";
				} else if(currentPackageName.equals("net.sytador.qstyle.jp")) {
					url = "http://event-jp.shop.example/gmkt.inc.event/Board/StyleTalk.aspx?board_no=" + "150";
				} else if(currentPackageName.equals("com.m18.mobile.android")) {
					url = "http://event-cn.shop.example/gmkt.inc.event/Board/StyleTalk.aspx?board_no=" + "31";
				}
				startWebActivity(url);
			}
		}
	}

	/**
	 * Replaced by each accepted load; mCurrentVersion starts empty, so the first load with a
	 * non-empty version builds the list.
	 */
	private SideMenuExpandableAdapter adapter;
	private String mCurrentVersion = "";
	
	/**
	 * Same close-then-act pattern as startWebActivity: on close it clears the field, starts the
	 * search, restores the open listener and then saves the keyword.
	 */
	private void startSearchActivity(final String keyword) {
		if (mDrawerLayout != null) {
			mDrawerLayout.setLeftDrawerListener(this, new DrawerListener() {
				public void onDrawerSlide(View drawerView, float slideOffset) {
				}
				public void onDrawerStateChanged(int newState) {
				}
				public void onDrawerOpened(View drawerView) {
				}
				public void onDrawerClosed(View drawerView) {
					mEtSearch.setText("");

					Intent searchIntent = new Intent(getContext(), SearchKeywordActivity.class);
					searchIntent.putExtra("keyword", keyword);
					getContext().startActivity(searchIntent);
					mDrawerLayout.setLeftDrawerListener(SideMenuView.this, drawerOpenListener);
					
					PreferenceManager.getInstance(getContext()).setSearchKeyword(keyword);
				}
			});
			closeDrawerLayout();
		}
	}

	public void getMenuContents() {
		// QLibrary 적용
		try {
			// Asks ContentsManager for the side menu content parsed as SideMenuDataList; each
			// callback is applied only when its version differs from the last one applied.
			ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsNewSideMenu", "Contents.json", SideMenuDataList.class, new OnContentsManagerListener() {
				@Override
				public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
					if (!mCurrentVersion.equals(loadedData.getContentsVersion())) { // 화면이 다시 그려야 할 경우만 실행..
				        SideMenuDataList sideMenuList = (SideMenuDataList)parsingObject;
						// On a null or empty list the current adapter stays in place, but the
						// version is still recorded below, so the same version is not tried again.
						if (sideMenuList != null && sideMenuList.size() > 0) {
							adapter = new SideMenuExpandableAdapter(getContext()) {
								@Override
								public void itemClickEvent(String url) {
									startWebActivity(url);
								}
							};
							adapter.setData(sideMenuList);
							mListView.setAdapter(adapter);
	
							// Expands every group so all items show without tapping.
							for (int i = 0; i < adapter.getGroupCount(); i++)
								mListView.expandGroup(i);
						}
						mCurrentVersion = loadedData.getContentsVersion();
					}
				}
			});
		} catch (Exception e) {
			// A failure to request content is only printed, and the menu keeps its current
			// contents.
			e.printStackTrace();
		}

	}
}
