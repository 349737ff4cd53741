/*
 * Shows the settings screen: the current and latest app version, a keep-login toggle, two
 * push-notification toggles and buttons that clear the cache and the search history. Once the
 * activity exists, init looks up the views, setVersion fills the version row and
 * setExistingCheckBox loads the saved login flag and asks the server for the push flags. Both push
 * boxes share one two-character flag string, promo first and notice second, each 'Y' or 'N'.
 * Clicking either box sends the whole string, and the two async listeners set the boxes from the
 * server reply or from the string that was sent.
 */
package net.sytador.shopping.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import gmkt.inc.android.common.GMKT_AsyncTask;
import gmkt.inc.android.common.GMKT_AsyncTaskEventListener;
import gmkt.inc.android.common.network.http.GMKT_HTTPResponseMessage;
import gmkt.inc.android.common.util.GMKT_Log;
import gmkt.inc.android.common.util.GMKT_Utils;

import java.util.ArrayList;
import java.util.HashMap;

import net.sytador.shopping.common.data.StdResult;
import net.sytador.shopping.common.data.string;
import net.sytador.shopping.util.ResourceUtils;
import net.sytador.shopping.util.Utils;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class SettingFragment extends Fragment {
	private View mRootView;
	private Context mContext;

	private RelativeLayout mLatestRelative;
	private TextView mCurrentVerText;
	private TextView mLatestVerText;
	private CheckBox mKeepLoginChk;
	private CheckBox mPromoPushChk;
	private CheckBox mNotiPushChk;
	/**
	 * Built by mCheckedListener as two characters, promo flag then notice flag. mSetPushListener
	 * reads it again when the reply arrives, so it must still hold the string that was sent.
	 */
	private String mSetPushStr;
	private Button mCacheClearBtn;
	private Button mHistoryClearBtn;
	private Button backButton;
	public static SettingFragment newInstance() {
		SettingFragment f = new SettingFragment();
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated against the container but not attached to it; mRootView keeps it so init can
		// look up the child views later.
		View settingView = inflater.inflate(R.layout.qbox_setting, container, false);
		mRootView = settingView;
		return settingView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mContext must be set before init and setVersion, because both use it. init must run
		// before setVersion, because setVersion writes into the views that init finds.
		mContext = getActivity();
		init();
		// setVersion throws if the package lookup fails or a version string still holds non-digits
		// once its dots are removed, e.g. '1.0b'. The exception is printed and the check boxes are
		// still loaded.
		try {
			setVersion();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		setExistingCheckBox();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	private void init() {
		mLatestRelative = (RelativeLayout) mRootView.findViewById(R.id.setting_latest_setting_relative);
		
		mCurrentVerText = (TextView) mRootView.findViewById(R.id.setting_curversion_text);
		mLatestVerText = (TextView) mRootView.findViewById(R.id.setting_larversion_text);
		
		
		mKeepLoginChk = (CheckBox) mRootView.findViewById(R.id.setting_keep_login_check);
		mPromoPushChk = (CheckBox) mRootView.findViewById(R.id.setting_promo_push_check);
		mNotiPushChk =	(CheckBox) mRootView.findViewById(R.id.setting_notice_push_check);
		
		mKeepLoginChk.setOnClickListener(mCheckedListener);
		mPromoPushChk.setOnClickListener(mCheckedListener);
		mNotiPushChk.setOnClickListener(mCheckedListener);
		
		// With no network the push boxes are disabled, since changing them needs a server call.
		// The keep-login box stays usable because its value is stored locally.
		if(Utils.getNetworkState(mContext).equals("None")) {
			mPromoPushChk.setEnabled(false);
			mNotiPushChk.setEnabled(false);
		}
		
		mCacheClearBtn = (Button) mRootView.findViewById(R.id.setting_cache_clear_image);
		mHistoryClearBtn = (Button) mRootView.findViewById(R.id.setting_history_clear_image);
		
		mCacheClearBtn.setOnClickListener(mClearListener);
		mHistoryClearBtn.setOnClickListener(mClearListener);

		backButton = (Button) mRootView.findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onBackButtonClick(v);
            }
        });
	}
	
	private void setVersion() throws Exception {
		PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		String strClientAppVersion = "";
		if (!TextUtils.isEmpty(info.versionName)) {
			strClientAppVersion = info.versionName;
		}

		String strLastAppVersion = ResourceUtils.getLatestVersion(mContext);
		
		// Dots are removed and the remaining digits are read as one integer, so '1.2.4' becomes
		// 124 and '1.2.3' becomes 123. An empty string counts as 0.
		int lastAppVersion = strLastAppVersion.equals("") ? 0 : Integer.valueOf(strLastAppVersion.replace(".", ""));
		int clientAppVVersion = strClientAppVersion.equals("") ? 0 : Integer.valueOf(strClientAppVersion.replace(".", ""));
		
		// Only when the stored latest version is greater does the row link to the app store, show
		// the badge drawable and have its margins cleared. Otherwise the row only shows text.
		if (lastAppVersion > clientAppVVersion) {
			mLatestRelative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ResourceUtils.moveToMarketForAppDownload(mContext, mContext.getPackageName());
				}
			});

			mLatestVerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.app_setting_latest_version, 0);
			mLatestVerText.setCompoundDrawablePadding(GMKT_Utils.dipToPx(mContext, 3.0F));

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLatestVerText.getLayoutParams();
			lp.setMargins(0, 0, 0, 0);
			mLatestVerText.setLayoutParams(lp);
		}

		mCurrentVerText.setText(strClientAppVersion);
		// The latest-version text shows the raw stored string, not the parsed number.
		mLatestVerText.setText(ResourceUtils.getLatestVersion(mContext));
	}
	
	private void setExistingCheckBox() {
		if(ResourceUtils.isKeepLogin(mContext))
			mKeepLoginChk.setChecked(true);
		else
			mKeepLoginChk.setChecked(false);
		
		// Push flags are not read from local storage. They are fetched from the server each time
		// the activity is created, and mGetPushListener applies them.
		requestPushRecvFlag();
	}

	private void onBackButtonClick(View sender) {
		getActivity().onBackPressed();
	}
	

	/**
	 * The keep-login box is saved locally at once. For either push box, both characters are
	 * rebuilt from the current box states, e.g. promo checked and notice unchecked gives 'YN'.
	 * Offline, nothing is sent and the clicked box keeps its toggled state.
	 */
	View.OnClickListener mCheckedListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v==mKeepLoginChk) {
				if(mKeepLoginChk.isChecked()) {
					ResourceUtils.setLoginKeyValue(mContext, true);
				}else {
					ResourceUtils.setLoginKeyValue(mContext, false);
				}
			}else {
				if (!Utils.getNetworkState(mContext).equals("None")) {
					if(mPromoPushChk.isChecked())
						mSetPushStr = "Y";
					else 
						mSetPushStr = "N";
					
					if(mNotiPushChk.isChecked())
						mSetPushStr += "Y";
					else 
						mSetPushStr += "N";
					
					requestSetPushRecvFlag(mSetPushStr);
				}
			}
		}
	};
	
	View.OnClickListener mClearListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mCacheClearBtn) {
				ResourceUtils.clearApplicationCache(mContext, null);
			} else if (v == mHistoryClearBtn) {
				ResourceUtils.clearSearchKeyword(mContext);
			}

			// The toast runs after either clear button and uses a styled Button as its custom
			// view, centred on screen.
			Toast toastView = new Toast(mContext);
			Button clearedImage = new Button(mContext);
			
			clearedImage.setBackgroundResource(R.drawable.app_setting_cleared);
			clearedImage.setText(getResources().getString(R.string.setting_cleared));
			clearedImage.setTextColor(Color.WHITE);
			clearedImage.setTextSize(GMKT_Utils.dipToPx(mContext, 13.0F));
			clearedImage.setTypeface(null, Typeface.BOLD);
			clearedImage.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			clearedImage.setPadding(0, 0, 0, GMKT_Utils.dipToPx(mContext, 10.0F));
			toastView.setView(clearedImage);

			toastView.setDuration(Toast.LENGTH_SHORT);
			toastView.setGravity(Gravity.CENTER, 0, 0);
			toastView.show();
		}
	};

	private void requestPushRecvFlag() {
		String methodName = "GetPushRecvFlag";

		// The stored login key is sent as auth_key, so the server answers for the logged-in user.
		String authKey = ResourceUtils.getLoginKeyValue(getActivity());

		HashMap<String, String> hmActionParam = new HashMap<String, String>();
		hmActionParam.put("key", "YOUR_API_KEY");
		hmActionParam.put("auth_key", authKey);

		String openApiURL = "http://" + ResourceUtils.getCurrentOpenApiURL(mContext)
							+ "/gmkt.inc.front.OpenApiService/MobileAPIService.api";

		GMKT_AsyncTask mAynctaskForPush = new GMKT_AsyncTask(mContext, Utils.getCustomUserAgent(mContext));
		// No progress dialog is shown. The reply arrives through the XML-string callback of
		// mGetPushListener.
		mAynctaskForPush.showProgressLoading(false);
		mAynctaskForPush.setOnAsyncTaskEventListener(mGetPushListener);
		mAynctaskForPush.requestServerDataReturnString(openApiURL, methodName, hmActionParam);
	}
	
	private void requestSetPushRecvFlag(String recvFlag) {
		String methodName = "SetPushRecvFlag";

		String authKey = ResourceUtils.getLoginKeyValue(getActivity());

		HashMap<String, String> hmActionParam = new HashMap<String, String>();
		hmActionParam.put("key", "YOUR_API_KEY");
		hmActionParam.put("recv_flag", recvFlag);
		hmActionParam.put("auth_key", authKey);

		String openApiURL = "http://" + ResourceUtils.getCurrentOpenApiURL(mContext)
							+ "/gmkt.inc.front.OpenApiService/MobileAPIService.api";

		GMKT_Log.d("request SetPushRecvFlag : " + openApiURL);

		GMKT_AsyncTask mAynctaskForPush = new GMKT_AsyncTask(mContext, Utils.getCustomUserAgent(mContext));
		mAynctaskForPush.showProgressLoading(false);
		mAynctaskForPush.setOnAsyncTaskEventListener(mSetPushListener);
		mAynctaskForPush.requestServerDataReturnString(openApiURL, methodName, hmActionParam);
	}

	/**
	 * Only the XML-string callback does any work. The other callbacks are empty because
	 * requestServerDataReturnString is the only call made with this listener.
	 */
	GMKT_AsyncTaskEventListener mGetPushListener = new GMKT_AsyncTaskEventListener() {
		@Override
		public void onPreAsyncTaskExecute() {
		}

		@Override
		public void onPostAsyncTaskExecute(boolean isSuccess, ArrayList<HashMap<String, String>> resultDataList) {
		}

		@Override
		public void onPostAsyncTaskExecuteMultiData(boolean isSuccess, HashMap<String, ArrayList<HashMap<String, String>>> hashMapResultMultiDataList) {
		}

		@Override
		public void onPostAsyncTaskExecuteXMLString(boolean isSuccess, GMKT_HTTPResponseMessage responseMessage) {
			// A failed or non-200 reply leaves both boxes as they are.
			if (isSuccess) {
				if (responseMessage.getResponseCode() == 200) {
					try {
						String result = responseMessage.getResultString();
						Serializer serializer = new Persister();
						string setResult = serializer.read(string.class, result);
						GMKT_Log.d("request getPushRecvFlag success : "+setResult.getValue());
						
						// The first character sets promo and the second sets notice, e.g. 'NY'
						// unchecks promo and checks notice. An empty value checks both boxes. A
						// value too short for charAt(1), or XML that fails to parse, throws, and
						// the catch also checks both boxes.
						if(!TextUtils.isEmpty(setResult.getValue())) {
							if(String.valueOf(setResult.getValue().charAt(0)).equals("Y")) 
								mPromoPushChk.setChecked(true);
							else 
								mPromoPushChk.setChecked(false);
							
							if(String.valueOf(setResult.getValue().charAt(1)).equals("Y"))
								mNotiPushChk.setChecked(true);
							else 
								mNotiPushChk.setChecked(false);
						}else {
							mPromoPushChk.setChecked(true);
							mNotiPushChk.setChecked(true);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mPromoPushChk.setChecked(true);
						mNotiPushChk.setChecked(true);
					}
				}
			}
		}

		@Override
		public void onAsyncTaskCancelled() {
		}
	};
	
	GMKT_AsyncTaskEventListener mSetPushListener = new GMKT_AsyncTaskEventListener() {
		@Override
		public void onPreAsyncTaskExecute() {
		}

		@Override
		public void onPostAsyncTaskExecute(boolean isSuccess, ArrayList<HashMap<String, String>> resultDataList) {
		}

		@Override
		public void onPostAsyncTaskExecuteMultiData(boolean isSuccess, HashMap<String, ArrayList<HashMap<String, String>>> hashMapResultMultiDataList) {
		}

		@Override
		public void onPostAsyncTaskExecuteXMLString(boolean isSuccess, GMKT_HTTPResponseMessage responseMessage) {
			if (isSuccess) {
				if (responseMessage.getResponseCode() == 200) {
					try {
						String result = responseMessage.getResultString();
						Serializer serializer = new Persister();
						StdResult setResult = serializer.read(StdResult.class, result);
						
						// A result code of 0 means success. Any other code is only logged, and the
						// boxes keep whatever state the user clicked.
						if(setResult.getResultCode()!= 0 ) {
							GMKT_Log.d("request SetPushRecvFlag failed : " + setResult.getResultCode() + " " + setResult.getResultMsg());
						} else {
							GMKT_Log.d("request SetPushRecvFlag success : "+ mSetPushStr);
							// On success the boxes are set again from the string that was sent, so
							// they match what the server accepted.
							if(String.valueOf(mSetPushStr.charAt(0)).equals("Y")) 
								mPromoPushChk.setChecked(true);
							else 
								mPromoPushChk.setChecked(false);
							
							if(String.valueOf(mSetPushStr.charAt(1)).equals("Y")) 
								mNotiPushChk.setChecked(true);
							else 
								mNotiPushChk.setChecked(false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
        }

		@Override
        public void onAsyncTaskCancelled() {
        }
    };
}
