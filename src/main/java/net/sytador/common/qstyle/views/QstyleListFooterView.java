/*
 * Builds the footer shown under a list, with category shortcut buttons, a keyword search box and
 * sign-in/register links, and each of them starts an activity in a new task. init inflates the
 * layout, wires the listeners, sets the sign-in label from the stored login info and registers
 * with EventBus. The view registers again on attach if needed and unregisters on detach. An
 * "event_onresume_state" event re-reads the login state, so mIsSignIn and the label follow the
 * stored value. Each category button maps to either a group position or a code, and which one
 * depends on the running package name.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.activitys.SearchCategoryActivity;
import net.sytador.common.qstyle.activitys.SearchKeywordActivity;
import net.sytador.common.utils.CommEventPassenger;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.database.PreferenceManager;
import de.greenrobot.event.EventBus;

public class QstyleListFooterView extends RelativeLayout implements View.OnClickListener{

	private Button mWomenBtn;
	private Button mMenBtn;
	private Button mBeautyBtn;
	private Button mLivingBtn;
	private Button mKidsBtn;
	private EditText mEditSearch;
	private ImageButton mSearchBtn;
	private TextView mSignInText;
	private TextView mRegisterText;
	private RelativeLayout mShoppingTalk;
	
	/**
	 * Written only by setSignInState; the sign-in link reads it to choose between the login and
	 * the logout page.
	 */
	private boolean mIsSignIn;

	public QstyleListFooterView(Context context) {
		super(context);
		init();
	}

	public QstyleListFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		// Inflates with attachToRoot true, so the findViewById calls below find the children
		// inside this view; they return null if this step is moved after them.
		LayoutInflater.from(getContext()).inflate(R.layout.qstyle_view_footer_qstylelist, this, true);
		
		mWomenBtn = (Button)findViewById(R.id.category_women_btn);
		mMenBtn = (Button)findViewById(R.id.category_men_btn);
		mBeautyBtn = (Button)findViewById(R.id.category_beauty_btn);
		mLivingBtn = (Button)findViewById(R.id.category_living_btn);
		mKidsBtn = (Button)findViewById(R.id.category_kids_btn);
		
		mEditSearch = (EditText)findViewById(R.id.edit_search);
		mSearchBtn = (ImageButton)findViewById(R.id.search_btn);
		
		mSignInText = (TextView)findViewById(R.id.footer_sign_inout);
		mRegisterText = (TextView)findViewById(R.id.footer_resigter);
		mShoppingTalk = (RelativeLayout)findViewById(R.id.shoppingtalk_relative);
		
		mWomenBtn.setOnClickListener(this);
		mMenBtn.setOnClickListener(this);
		mBeautyBtn.setOnClickListener(this);
		mLivingBtn.setOnClickListener(this);
		mKidsBtn.setOnClickListener(this);
		mSignInText.setOnClickListener(mSignRegisterListener);
		mRegisterText.setOnClickListener(mSignRegisterListener);
		
		mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action starts a search, but the listener returns true for every
				// action, so no editor action falls through to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					startSearchKeywordActivity(v.getText().toString().trim());
				}
				return true;
			}
		});
		mSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSearchKeywordActivity(mEditSearch.getText().toString().trim());
			}
		});
		
		// Must run after mSignInText is looked up, because it writes the label.
		setSignInState();
		
		// In this one package the kids button is hidden, so its branch in onClick cannot fire
		// there.
		if (getContext().getPackageName().equals("net.sytador.qstyle.jp")) {
			mKidsBtn.setVisibility(View.GONE);
		}
		// Registers right away so events reach the view even before it is attached;
		// onAttachedToWindow checks isRegistered first so this registration is not repeated.
		EventBus.getDefault().register(this);
	}
	
	public RelativeLayout getmShoppingTalk() {
		return mShoppingTalk;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistering on detach stops the bus from delivering to a view that is off screen; a
		// later attach registers it again.
		EventBus.getDefault().unregister(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		// Defaults: an empty code and position -1. Women and men on most packages send a code with
		// -1, and every other case sends a position with an empty code; a click on the matching
		// package's beauty button, for example, sends position 3 and "".
		String gdlcCode = "";
		int groupPosition = -1;
		if (v == mWomenBtn) {
			if (getContext().getPackageName().equals("com.m18.mobile.android")) {
				groupPosition = 1;
			} else {
				gdlcCode = "100000001";
			}
		} else if (v == mMenBtn) {
			if (getContext().getPackageName().equals("com.m18.mobile.android")) {
				groupPosition = 2;
			} else {
				gdlcCode = "100000002";
			}
		} else if (v == mBeautyBtn) {
			if (getContext().getPackageName().equals("com.m18.mobile.android")) {
				groupPosition = 3;
			} else {
				groupPosition = 2;
			}
		} else if (v == mLivingBtn) {
			if (getContext().getPackageName().equals("com.m18.mobile.android")) {
				groupPosition = 5;
			} else {
				groupPosition = 4;
			}
		} else if (v == mKidsBtn) {
			if (getContext().getPackageName().equals("com.m18.mobile.android")) {
				groupPosition = 4;
			} else {
				groupPosition = 5;
			}
		}
		startSearchCategoryActivity(groupPosition, gdlcCode);
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because the view's context may not be an Activity. The
	 * title extra is always empty.
	 */
	private void startSearchCategoryActivity(int groupPosition, String gdlcCode) {
		Intent searchCategoryIntent = new Intent(getContext(), SearchCategoryActivity.class);
		searchCategoryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		searchCategoryIntent.putExtra("groupPosition", groupPosition);
		searchCategoryIntent.putExtra("title", "");
		searchCategoryIntent.putExtra("gdlcCode", gdlcCode);
		getContext().startActivity(searchCategoryIntent);
	}
	
	/**
	 * Callers pass trimmed text, so an empty or all-space entry does nothing; otherwise the
	 * keyword is saved to preferences before the search activity starts.
	 */
	private void startSearchKeywordActivity(String keyword) {
		if (!TextUtils.isEmpty(keyword)) {
			PreferenceManager.getInstance(getContext()).setSearchKeyword(keyword);
			
			Intent intent = new Intent(getContext(), SearchKeywordActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("keyword", keyword);
			getContext().startActivity(intent);
		}
	}

	/**
	 * Shared by the sign-in and register texts. The page path comes after the site host over
	 * https, with a query that asks the page to close on return; the sign-in text picks login or
	 * logout from mIsSignIn.
	 */
	View.OnClickListener mSignRegisterListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String webServerUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl();
			String url = null;
			if(v == mSignInText) {
				if (!mIsSignIn) {
					url = webServerUrl + "/gmkt.inc/Mobile/Login/Login.aspx" + "?ReturnUrl=close&noback=Y";
				} else {
					url = webServerUrl + "/gmkt.inc/Mobile/Login/Logout.aspx" + "?ReturnUrl=close&noback=Y";
				}
				
			} else if (v == mRegisterText) {
				url = webServerUrl + "/gmkt.inc/Mobile/Member/RegisterMember.aspx" + "?ReturnUrl=close&noback=Y";
			}
			Intent webIntent = new Intent(getContext(), StyleWebActivity.class);
			webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			webIntent.putExtra("url", url);
			getContext().startActivity(webIntent);
		}
	};
	
	public void setSignInState() {
		// Any non-null login value counts as signed in, and the label then offers sign-out.
		if(PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue() != null) {
			mIsSignIn = true;
			mSignInText.setText(getContext().getString(R.string.footer_sign_out));
		} else {
			mIsSignIn = false;
			mSignInText.setText(getContext().getString(R.string.footer_sign_in));
		}
	}

	/**
	 * EventBus finds this method by its name and parameter type; only the resume event name
	 * refreshes the sign-in state.
	 */
	public void onEvent(CommEventPassenger event) {
		if(event.getmEventMethodName().equals("event_onresume_state"))  {
			setSignInState();
		}
	}
}
