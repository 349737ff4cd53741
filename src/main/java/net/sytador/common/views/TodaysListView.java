/*
 * Builds a drawer panel with a three-tab list (goods, theme, wish) and a side menu. Each tab first
 * shows the data cached in TodayViewDataManager, then fetches fresh data through CommWebviewHoler
 * and redraws. The host must call setDrawerLayout first. The right-drawer listener
 * mDrawerListenerForLoad then opens the side menu and reloads the current tab when the drawer
 * opens, and empties the list when it closes. Row and header-button clicks swap in a one-shot
 * drawer listener, close the drawer, open a ShoppingWebActivity page in onDrawerClosed, and then
 * restore the load listener. The selected tab sits in a static field shared by every instance.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.adapter.TodaysListSpecialViewAdapter;
import net.sytador.common.adapter.TodaysListViewAdapter;
import net.sytador.common.adapter.TodaysListWishViewAdapter;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.TodayThemeData;
import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.jsonentity.TodayWishList;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.shopping.sidemenu.VerticalFlowMenuView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.TodayViewDataManager;

/**
 * Serves as the list's item-click listener and as the click listener for the three tab labels and
 * the login link; onClick tells these apart by view identity.
 */
public class TodaysListView extends RelativeLayout implements AdapterView.OnItemClickListener, View.OnClickListener {

	private TextView viewText;
	private TextView specialText;
	private TextView wishText;
	private TextView loginText;
	private TextView noItemText;
	private ListView mListView;
	private View mHeaderView;
	private RelativeLayout mSideMenuLayout;
	/**
	 * Created lazily in addFooterView the first time it is needed, then reused across tabs.
	 */
	private TodaysListFooterView mFooterView;
	/**
	 * One header row shared by all three tabs; addHeaderView creates it once and afterwards
	 * refreshes its buttons for the current tab.
	 */
	private TodaysListHeaderView mListHeaderView;

	/**
	 * Last data shown per tab. setData and setSpecialData keep the old value when given null, so a
	 * null read leaves the previous list in place.
	 */
	private TodayGoodsData mViewItemArray = null;
	private TodayThemeData mSpecialItemArray = null;
	private TodayWishList mTodayWishList = null;

	private VerticalFlowMenuView mMenu;
	private TodaysListViewAdapter mTodayViewAdapter;
	private TodaysListSpecialViewAdapter mTodaySpecialAdapter;
	private TodaysListWishViewAdapter mTodayWishAdapter;

	/**
	 * Static, so every TodaysListView and the static getCurrentTab share one selected tab. It
	 * stays null until setFirstCurrentTab or a tab click sets it, and the click handlers and fetch
	 * callbacks read it to pick their behaviour.
	 */
	private static CurrentTab CURRENT_TAB;

	private LoginInfoData loginInfo;
	private boolean isLogin;

	private DoubleDrawerLayout mDrawerLayout;
	/**
	 * Default right-drawer listener; setDrawerLayout installs it, and it is restored after each
	 * one-shot click listener has run.
	 */
	private DrawerLayout.DrawerListener mDrawerListenerForLoad = new DrawerLayout.DrawerListener() {

		@Override
		public void onDrawerStateChanged(int newState) {
			if (mDrawerLayout.getRightDragHelper().getViewDragState() == DrawerLayout.STATE_DRAGGING) {

			} else if (mDrawerLayout.getRightDragHelper().getViewDragState() == DrawerLayout.STATE_IDLE) {

			}
		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
		}

		@Override
		public void onDrawerOpened(View drawerView) {
			// Opening the drawer also slides the side menu open, keeping the two in step.
			if (!mMenu.isOpen()) {
				mMenu.openMenu();
			}
			// currentTabCheck sets isClickOpen after it has already loaded the tab, so the reload
			// here is skipped to avoid loading the same tab twice.
			if (!isClickOpen)
				currentTabCheck(getCurrentTab());
		}

		@Override
		public void onDrawerClosed(View drawerView) {
			if (mMenu.isOpen()) {
				mMenu.closeMenu();
			}
			// Dropping the adapter empties the list; the next open reloads it through
			// currentTabCheck.
			mListView.setAdapter(null);
			// Reset so that the next open not preceded by currentTabCheck reloads the tab.
			isClickOpen = false;
		}
	};
	/**
	 * The listener above reads this field when its callbacks run, so declaring it after the
	 * listener field works.
	 */
	private boolean isClickOpen = false;

	public TodaysListView(Context context) {
		super(context);
		init();
	}

	public TodaysListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * A null argument keeps the previous goods data instead of clearing it.
	 */
	private void setData(TodayGoodsData viewItems) {
		if (viewItems != null) {
			this.mViewItemArray = viewItems;
		}
	}

	private void setSpecialData(TodayThemeData specialItems) {
		if (specialItems != null) {
			this.mSpecialItemArray = specialItems;
		}
	}

	/**
	 * Unlike the other two setters, this turns null into an empty list, so mTodayWishList is
	 * non-null after the call and the empty-wish message path is taken.
	 */
	private void setWishData(TodayWishList wishItems) {
		if (wishItems != null) {
			this.mTodayWishList = wishItems;
		} else {
			this.mTodayWishList = new TodayWishList();
		}
	}

	/**
	 * Inflates todays_list_view into this layout (attachToRoot true), finds the tab labels inside
	 * the header view and wires every listener; all views must exist before any tab method runs.
	 */
	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.todays_list_view, this, true);

		mHeaderView = findViewById(R.id.headerView);
		noItemText = (TextView) findViewById(R.id.no_item_text);
		viewText = (TextView) mHeaderView.findViewById(R.id.view_text);
		specialText = (TextView) mHeaderView.findViewById(R.id.specail_text);
		wishText = (TextView) mHeaderView.findViewById(R.id.wish_text);
		loginText = (TextView) findViewById(R.id.login_text);
		mListView = (ListView) findViewById(R.id.listView);

		// OR-ing in the flag keeps the existing paint flags and adds an underline to the login
		// link.
		loginText.setPaintFlags(loginText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		// The image loader keeps loading during a normal scroll (false) and pauses during a fling
		// (true).
		mListView.setOnScrollListener(new PauseOnScrollListener(CommApplication.getUniversalImageLoader(), false, true));
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);

		mSideMenuLayout = (RelativeLayout) findViewById(R.id.sideMenuLayout);
		mMenu = (VerticalFlowMenuView) findViewById(R.id.sideMenu);
		// The menu's close button closes the end drawer; the load listener's onDrawerClosed then
		// closes the menu.
		mMenu.setCloseButtonListener(new VerticalFlowMenuView.MenuListener() {
			@Override
			public void menuStateChanged(boolean isOpen) {
				mDrawerLayout.closeDrawer(Gravity.END);
			}
		});
		// A tap around the menu first animates the menu shut, then closes the drawer once the
		// callback reports the menu closed.
		mSideMenuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMenu.isOpen()) {
					mMenu.closeMenu(new VerticalFlowMenuView.MenuListener() {
						@Override
						public void menuStateChanged(boolean mIsOpen) {
							if (!mIsOpen) {
								mDrawerLayout.closeDrawer(Gravity.END);
							}
						}
					});
				} else {
					mDrawerLayout.closeDrawer(Gravity.END);
				}
			}
		});

		// When hosted in CartActivity, the menu's share button is switched off.
		if (getContext() instanceof CartActivity) {
			getMenu().shareButtonActivate(false);
		}

		viewText.setOnClickListener(this);
		specialText.setOnClickListener(this);
		wishText.setOnClickListener(this);
		loginText.setOnClickListener(this);
	}

	/**
	 * Shows the empty-text and hides the login link. The list background is transparent (0x0000000
	 * has zero alpha) for an empty list and opaque white otherwise.
	 */
	private void setViewAdapter() {
		noItemText.setVisibility(View.VISIBLE);
		loginText.setVisibility(View.GONE);
		if (mViewItemArray != null) {
			if (mViewItemArray.getItemList().size() == 0) {
				// For an empty list the header is removed, but addHeaderView below adds it back;
				// changeButtonVisibility then hides the header view itself, because the list is
				// empty.
				if (mListView.getHeaderViewsCount() > 0) {
					mListView.removeHeaderView(mListHeaderView);
				}
				mListView.setBackgroundColor(0x0000000);
				noItemText.setText(R.string.todays_view_no_item);
			} else {
				mListView.setBackgroundColor(0xFFFFFFFF);
			}
			addHeaderView();
			// The count comes from getItemCountString, not from the list size; for example "25"
			// adds the footer and "7" does not.
			addFooterView(QMathUtils.parseInt(mViewItemArray.getItemCountString()));

			// The adapter is built once and refreshed with setData afterwards. Its closeDrawer
			// hook closes the drawer and waits 200 ms before opening the goods page.
			if (mTodayViewAdapter == null) {
				mTodayViewAdapter = new TodaysListViewAdapter(getContext(), mViewItemArray, R.layout.shopping_todays_listview) {
					@Override
					public void closeDrawer(final String gd_No) {
						closeDrawerSetting();
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								startGoodsPage(gd_No);
							}
						}, 200);
					}
				};
			} else {
				mTodayViewAdapter.setData(mViewItemArray);
			}
			mListView.setAdapter(mTodayViewAdapter);
		} else {
			// Reached only when no goods data has ever been stored, because setData ignores null.
			mListView.setBackgroundColor(0x0000000);
			noItemText.setText(R.string.todays_view_no_item);
			mListView.removeFooterView(mFooterView);
		}
	}

	private void setSpecialAdapter() {
		noItemText.setVisibility(View.VISIBLE);
		loginText.setVisibility(View.GONE);
		if (mSpecialItemArray != null) {
			if (mSpecialItemArray.getItemList().size() == 0) {
				if (mListView.getHeaderViewsCount() > 0) {
					mListView.removeHeaderView(mListHeaderView);
				}
				mListView.setBackgroundColor(0x0000000);
				noItemText.setText(R.string.todays_view_special_no_item);
			} else {
				mListView.setBackgroundColor(0xFFFFFFFF);
			}
			addHeaderView();
			addFooterView(QMathUtils.parseInt(mSpecialItemArray.getItemCountString()));

			if (mTodaySpecialAdapter == null) {
				// Built once and refreshed through setData afterwards, like the goods adapter.
				mTodaySpecialAdapter = new TodaysListSpecialViewAdapter(getContext(), mSpecialItemArray);
			} else {
				mTodaySpecialAdapter.setData(mSpecialItemArray);
			}
			mListView.setAdapter(mTodaySpecialAdapter);
		} else {
			// Reached only when no theme data has ever been stored, because setSpecialData ignores
			// null.
			mListView.setBackgroundColor(0x0000000);
			noItemText.setText(R.string.todays_view_special_no_item);
			mListView.removeFooterView(mFooterView);
		}
	}

	private void setWishAdapter() {
		noItemText.setVisibility(View.VISIBLE);
		loginText.setVisibility(View.GONE);
		if (mTodayWishList != null) {
			if (mTodayWishList.size() == 0) {
				if (mListView.getHeaderViewsCount() > 0) {
					mListView.removeHeaderView(mListHeaderView);
				}
				mListView.setBackgroundColor(0x0000000);
				noItemText.setText(R.string.todays_view_wish_no_item);
			} else {
				mListView.setBackgroundColor(0xFFFFFFFF);
			}
			addHeaderView();
			// The count here is the list size, turned into a string and parsed back, so 20 or more
			// wishes add the footer.
			addFooterView(QMathUtils.parseInt(Integer.toString(mTodayWishList.size())));

			if (mTodayWishAdapter == null) {
				mTodayWishAdapter = new TodaysListWishViewAdapter(getContext(), mTodayWishList, R.layout.shopping_todays_listview) {
					@Override
					public void closeDrawer(final String link) {
						closeDrawerSetting();
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								// The wish adapter's value is passed as the goods code, so it is
								// URL-encoded into the goods page query.
								startGoodsPage(link);
							}
						}, 200);
					}
				};
			} else {
				mTodayWishAdapter.setData(mTodayWishList);
			}
			mListView.setAdapter(mTodayWishAdapter);
		} else {
			mListView.setBackgroundColor(0x0000000);
			noItemText.setText(R.string.todays_view_wish_no_item);
			mListView.removeFooterView(mFooterView);
		}
	}

	/**
	 * Converts density-independent pixels to pixels for this view's display.
	 */
	private int dpToPx(int dp) {
		return AppUtils.dipToPx(getContext(), dp);
	}

	/**
	 * Keeps exactly one header. It is created on first use and otherwise has its buttons refreshed
	 * for CURRENT_TAB; it is added only when the list holds no header.
	 */
	private void addHeaderView() {
		if (mListHeaderView == null) {
			mListHeaderView = new TodaysListHeaderView(getContext());
		} else {
			mListHeaderView.changeButtonVisibility();
		}
		if (mListView.getHeaderViewsCount() == 0) {
			mListView.addHeaderView(mListHeaderView);
		}
	}

	/**
	 * Removes the footer first, so switching tabs never stacks two footers; it is added back only
	 * when itemCount is 20 or more.
	 */
	private void addFooterView(int itemCount) {
		mListView.removeFooterView(mFooterView);
		if (itemCount >= 20) {
			if (mFooterView == null) {
				mFooterView = new TodaysListFooterView(getContext());
			}
			mListView.addFooterView(mFooterView);
			// Both branches set 15 dp of bottom padding above API level Honeycomb, with or without
			// a footer.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				mListView.setPadding(0, 0, 0, dpToPx(15));
			}
		} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			mListView.setPadding(0, 0, 0, dpToPx(15));
		}
		// With clipping to padding turned off, rows scroll through the bottom padding instead of
		// being cut off at its edge.
		mListView.setClipToPadding(false);
	}

	/**
	 * Adapters call this before navigating. It closes the drawers and the menu, scrolls to the top
	 * and reinstates the load listener in case a one-shot listener was installed.
	 */
	public void closeDrawerSetting() {
		mDrawerLayout.closeDrawers();
		if (mMenu.isOpen()) {
			mMenu.closeMenu();
		}
		mListView.setSelection(0);
		mDrawerLayout.setRightDrawerListener(this, mDrawerListenerForLoad);
	}

	/**
	 * Opens the login URL from the application info in ShoppingWebActivity under the "url" extra,
	 * the same key that startWebActivity uses.
	 */
	private void startLoginPage() {
		String openUrl = AppInitializer.sApplicationInfo.getLoginUrl();
		Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
		webIntent.putExtra("url", openUrl);
		getContext().startActivity(webIntent);
	}

	private void startGoodsPage(String gd_No) {
		String webServerUrl = AppInitializer.sApplicationInfo.getWebSiteUrl();
		// Uri.encode escapes the code, so characters such as & or spaces cannot break the query
		// string.
		String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, Uri.encode(gd_No));
		startWebActivity(openUrl);
	}

	/**
	 * Puts all three tabs in their unselected colour, icon and background; onClick calls this
	 * before highlighting the chosen tab, so only one tab looks selected.
	 */
	private void tabTextColorReset() {
		viewText.setTextColor(Color.parseColor("#808080"));
		specialText.setTextColor(Color.parseColor("#808080"));
		wishText.setTextColor(Color.parseColor("#808080"));

		viewText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.img_today_tab_view_n), null, null);
		specialText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.img_today_tab_special_n), null, null);
		wishText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.img_today_tab_wish_n), null, null);
		viewText.setBackgroundResource(R.drawable.todays_tab_menu_bg_selector);
		specialText.setBackgroundResource(R.drawable.todays_tab_menu_bg_selector);
		wishText.setBackgroundResource(R.drawable.todays_tab_menu_bg_selector);

	}

	/**
	 * Selects the goods tab visually without loading anything; data loads later when the drawer
	 * opens and the load listener calls currentTabCheck.
	 */
	public void setFirstCurrentTab() {
		CURRENT_TAB = CurrentTab.GOODS;
		viewTextImageChage();
	}

	private void viewTextImageChage() {
		viewText.setTextColor(Color.parseColor("#FF3F47"));
		viewText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.img_today_tab_view_s), null, null);
		viewText.setBackgroundResource(R.drawable.btn_today_tabbg_s);
	}

	private void specialTextImageChange() {
		specialText.setTextColor(Color.parseColor("#FF3F47"));
		specialText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.img_today_tab_special_s), null, null);
		specialText.setBackgroundResource(R.drawable.btn_today_tabbg_s);
	}

	private void wishtTextImageChange() {
		wishText.setTextColor(Color.parseColor("#FF3F47"));
		wishText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.img_today_tab_wish_s), null, null);
		wishText.setBackgroundResource(R.drawable.btn_today_tabbg_s);
	}

	@Override
	public void onClick(View v) {
		tabTextColorReset();
		// Clearing the adapter first empties the list, so the old tab's rows never appear under
		// the new tab's highlight.
		mListView.setAdapter(null);

		if (v == viewText) {
			viewTextImageChage();
			CURRENT_TAB = CurrentTab.GOODS;
			TodayGoodsData viewItem = TodayViewDataManager.getInstance(getContext()).getItemList();
			setData(viewItem);
			setViewAdapter();
			// The cached list is shown at once, and the callback redraws the list after the fetch
			// finishes; both reads go through TodayViewDataManager.
			CommWebviewHoler.getTodaysViewGoodsList(getContext(), new CommWebviewHoler.DataReceivedListener() {
				@Override
				public void onReceived(String result) {
					// Drops a late result if the user has switched tabs in the meantime.
					if (CURRENT_TAB != CurrentTab.GOODS) {
						return;
					}
					mListView.setAdapter(mTodayViewAdapter);
					TodayGoodsData viewItem = TodayViewDataManager.getInstance(getContext()).getItemList();
					setData(viewItem);
					setViewAdapter();
				}
			});
		} else if (v == specialText) {
			specialTextImageChange();
			CURRENT_TAB = CurrentTab.THEME;
			// Follows the same pattern as the goods tab: cached data is shown first, and the fetch
			// callback redraws the list.
			TodayThemeData viewItem = TodayViewDataManager.getInstance(getContext()).getTodaysSpecailItemList();
			setSpecialData(viewItem);
			setSpecialAdapter();
			CommWebviewHoler.getTodaysSpecialGoodsList(getContext(), new CommWebviewHoler.DataReceivedListener() {
				@Override
				public void onReceived(String result) {
					TodayThemeData specialItem = TodayViewDataManager.getInstance(getContext()).getTodaysSpecailItemList();
					setSpecialData(specialItem);
					setSpecialAdapter();
				}
			});
		} else if (v == wishText) {
			wishtTextImageChange();
			CURRENT_TAB = CurrentTab.WISH;
			// Stored login info that is null counts as logged out; only in that case is the login
			// link shown instead of wishes.
			loginInfo = PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue();
			isLogin = loginInfo == null ? false : true;
			if (isLogin) {
				TodayWishList wishItem = TodayViewDataManager.getInstance(getContext()).getTodaysWishItemList();
				setWishData(wishItem);
				setWishAdapter();
				CommWebviewHoler.getTodaysWishGoodsList(getContext(), new CommWebviewHoler.DataReceivedListener() {
					@Override
					public void onReceived(String result) {
						TodayWishList wishItem = TodayViewDataManager.getInstance(getContext()).getTodaysWishItemList();
						setWishData(wishItem);
						setWishAdapter();
					}
				});
			} else {
				// When logged out, the background is cleared, the empty-text is swapped for the
				// login link, and the header and footer are dropped, so the list area shows only
				// the link.
				mListView.setBackgroundColor(0x0000000);
				noItemText.setVisibility(GONE);
				loginText.setVisibility(View.VISIBLE);
				mListView.removeFooterView(mFooterView);
				if (mListView.getHeaderViewsCount() > 0) {
					mListView.removeHeaderView(mListHeaderView);
				}
			}
		} else if (v == loginText) {
			// Closes the drawer first and starts the login page 200 ms later.
			mDrawerLayout.closeDrawers();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					startLoginPage();
				}
			}, 200);
		}
	}

	/**
	 * A row click does not navigate at once. A one-shot drawer listener does the work in
	 * onDrawerClosed, and closeDrawers below triggers it. Positions count the header row as 0.
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
		if (mDrawerLayout != null) {
			mDrawerLayout.setRightDrawerListener(this, new DrawerLayout.DrawerListener() {

				@Override
				public void onDrawerStateChanged(int newState) {
					if (mDrawerLayout.getRightDragHelper().getViewDragState() == DrawerLayout.STATE_DRAGGING) {

					} else if (mDrawerLayout.getRightDragHelper().getViewDragState() == DrawerLayout.STATE_IDLE) {

					}
				}

				@Override
				public void onDrawerSlide(View drawerView, float slideOffset) {
				}

				@Override
				public void onDrawerOpened(View drawerView) {
					if (!mMenu.isOpen()) {
						mMenu.openMenu();
					}
				}

				@Override
				public void onDrawerClosed(View drawerView) {
					if (mMenu.isOpen()) {
						mMenu.closeMenu();
					}
					mListView.setSelection(0);
					// Goods and wish rows open a page only at position 11; other positions open
					// nothing here.
					if (CURRENT_TAB == CurrentTab.GOODS) {
						if (position == 11) {
							String openUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/ViewToday.aspx";
							startWebActivity(openUrl);
						}
					} else if (CURRENT_TAB == CurrentTab.THEME) {
						// Example with 25 theme items: position 3 opens the connect URL of item
						// index 2, positions 21 and 26 both open the specials page, and position 0
						// (the header) opens nothing.
						if (position > 0 && position <= mSpecialItemArray.getItemList().size() && position != 21) {
							// Subtract 1 to skip the header row.
							String openUrl = mSpecialItemArray.getItemList().get(position - 1).getConnectUrl();
							startWebActivity(openUrl);
						} else if (position > 0) {
							String openUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/ViewToday.aspx?type=specials";
							startWebActivity(openUrl);
						}
					} else if (CURRENT_TAB == CurrentTab.WISH) {
						if (position == 11) {
							String openUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/WishList.aspx";
							startWebActivity(openUrl);
						}
					}

					// Puts the default listener back, so later drawer opens reload the tab again.
					mDrawerLayout.setRightDrawerListener(TodaysListView.this, mDrawerListenerForLoad);
				}
			});
			// Closing all drawers fires the onDrawerClosed above, which performs the navigation.
			mDrawerLayout.closeDrawers();
		}
	}

	/**
	 * Must be called before the drawer opens and before any tab, menu, side-area or header click,
	 * because those handlers use mDrawerLayout.
	 */
	public void setDrawerLayout(DoubleDrawerLayout drawer) {
		mDrawerLayout = drawer;
		mDrawerLayout.setRightDrawerListener(this, mDrawerListenerForLoad);

		// Replaces plain closing with a version that first animates the side menu shut and then
		// closes the end drawer.
		mDrawerLayout.setCustomCloseListener(new DoubleDrawerLayout.CustomCloseListener() {

			@Override
			public void closeDrawers() {
				if (mMenu.isOpen()) {
					mMenu.closeMenu(new VerticalFlowMenuView.MenuListener() {
						@Override
						public void menuStateChanged(boolean mIsOpen) {
							if (!mIsOpen) {
								mDrawerLayout.closeDrawer(Gravity.END);
							}
						}
					});
				} else {
					mDrawerLayout.closeDrawer(Gravity.END);
				}
			}
		});
	}

	/**
	 * Opens path in ShoppingWebActivity through the "url" extra.
	 */
	private void startWebActivity(String path) {
		Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
		webIntent.putExtra("url", path);
		getContext().startActivity(webIntent);
	}

	/**
	 * The screen's handle that opens this list. This list no longer moves or hides it (its
	 * drag-state branches are empty), so the handle is left as the screen set it.
	 */
	public void setControlView(View controlView) {
	}

	public VerticalFlowMenuView getMenu() {
		return mMenu;
	}

	/**
	 * Replays a tab click to load that tab, then sets isClickOpen so the next drawer open does not
	 * load it again. A null tab loads nothing but still sets the flag.
	 */
	public void currentTabCheck(CurrentTab currentTab) {
		if (currentTab == CurrentTab.GOODS) {
			onClick(viewText);
		} else if (currentTab == CurrentTab.THEME) {
			onClick(specialText);
		} else if (currentTab == CurrentTab.WISH) {
			onClick(wishText);
		}
		isClickOpen = true;
	}

	/**
	 * Static, so it returns the tab last chosen in any instance, or null before any tab has been
	 * chosen.
	 */
	public static CurrentTab getCurrentTab() {
		return CURRENT_TAB;
	}

	/**
	 * Header row above the list with compare and see-all buttons; as an inner class it reads the
	 * outer view's tab data and CURRENT_TAB.
	 */
	public class TodaysListHeaderView extends LinearLayout implements View.OnClickListener {
		private View headerView;
		private Button compareButton;
		private Button seeAllButton;

		public TodaysListHeaderView(Context context) {
			super(context);
			init();
		}

		private void init() {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// With attachToRoot true, inflate returns this view itself, so hiding headerView hides
			// the whole header row.
			headerView = inflater.inflate(R.layout.shopping_header_todays_list, this, true);
			compareButton = (Button) findViewById(R.id.compare_button);
			seeAllButton = (Button) findViewById(R.id.see_all_button);

			compareButton.setOnClickListener(this);
			seeAllButton.setOnClickListener(this);

			changeButtonVisibility();
		}

		/**
		 * Shows the header only when the current tab has items. Compare appears only for goods,
		 * with see-all aligned left; theme and wish hide compare and align see-all right. Null
		 * data or a null tab leaves the header unchanged.
		 */
		public void changeButtonVisibility() {
			if (CURRENT_TAB == CurrentTab.GOODS) {
				if (mViewItemArray != null) {
					if (mViewItemArray.getItemList().size() != 0) {
						headerView.setVisibility(View.VISIBLE);
						compareButton.setVisibility(View.VISIBLE);
						seeAllButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					} else {
						headerView.setVisibility(View.GONE);
					}
				}
			} else if (CURRENT_TAB == CurrentTab.THEME) {
				if (mSpecialItemArray != null) {
					if (mSpecialItemArray.getItemList().size() != 0) {
						headerView.setVisibility(View.VISIBLE);
						compareButton.setVisibility(View.GONE);
						seeAllButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
					} else {
						headerView.setVisibility(View.GONE);
					}
				}
			} else if (CURRENT_TAB == CurrentTab.WISH) {
				if (mTodayWishList != null) {
					if (mTodayWishList.size() > 0) {
						headerView.setVisibility(View.VISIBLE);
						compareButton.setVisibility(View.GONE);
						seeAllButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
					} else {
						headerView.setVisibility(View.GONE);
					}
				}
			}
		}

		/**
		 * Like row clicks, navigation waits for the drawer to close. The page depends on the tab,
		 * and the compare button adds a compare flag to the goods page query.
		 */
		@Override
		public void onClick(final View v) {
			if (mDrawerLayout != null) {
				mDrawerLayout.setRightDrawerListener(TodaysListView.this, new DrawerLayout.DrawerListener() {

					@Override
					public void onDrawerStateChanged(int newState) {
						if (mDrawerLayout.getRightDragHelper().getViewDragState() == DrawerLayout.STATE_DRAGGING) {

						} else if (mDrawerLayout.getRightDragHelper().getViewDragState() == DrawerLayout.STATE_IDLE) {

						}
					}

					@Override
					public void onDrawerSlide(View drawerView, float slideOffset) {
					}

					@Override
					public void onDrawerOpened(View drawerView) {
						if (!mMenu.isOpen()) {
							mMenu.openMenu();
						}
					}

					@Override
					public void onDrawerClosed(View drawerView) {
						if (mMenu.isOpen()) {
							mMenu.closeMenu();
						}
						mListView.setSelection(0);

						String openUrl = AppInitializer.sApplicationInfo.getWebSiteUrl();
						if (CURRENT_TAB == CurrentTab.GOODS) {
							openUrl = openUrl + "/gmkt.inc/Mobile/My/ViewToday.aspx";
							if (v == compareButton) {
								openUrl = openUrl + "?compare_yn=Y";
							}
						} else if (CURRENT_TAB == CurrentTab.THEME) {
							openUrl = openUrl + "/gmkt.inc/Mobile/My/ViewToday.aspx?type=specials";
						} else if (CURRENT_TAB == CurrentTab.WISH) {
							openUrl = openUrl + "/gmkt.inc/Mobile/My/WishList.aspx";
						}
						startWebActivity(openUrl);
						mDrawerLayout.setRightDrawerListener(TodaysListView.this, mDrawerListenerForLoad);
					}
				});
				mDrawerLayout.closeDrawers();
			}
		}
	}

	/**
	 * A plain footer inflated from shopping_footer_todays_list; addFooterView attaches it only for
	 * lists of 20 or more.
	 */
	public class TodaysListFooterView extends RelativeLayout {

		public TodaysListFooterView(Context context) {
			super(context);
			init();
		}

		private void init() {
			LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutInflator.inflate(R.layout.shopping_footer_todays_list, this, true);
		}
	}

	/**
	 * The three tabs; GOODS, THEME and WISH match the view, special and wish labels.
	 */
	public enum CurrentTab {
		GOODS, THEME, WISH;
	}
}
