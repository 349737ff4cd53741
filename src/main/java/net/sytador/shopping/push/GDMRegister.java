/*
 * Registers the device for push delivery through either GCM or the GDM helper and reports the
 * resulting token to the open API with SetMobilePushInfo3. registration() reads the token saved
 * for the chosen type; if there is none, runRegistration() obtains one and passes it with the
 * previous token to requestRegistrationID(). The asynchronous reply saves the token on a "Y"
 * result and clears it otherwise. The value under gcm_registration_id or gdm_registration_id is
 * the state shared between runs, and a trace of each request is appended to the static
 * GDMRegistrationHelper.allParams string.
 */
package net.sytador.shopping.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import gmkt.inc.android.common.GMKT_AsyncTask;
import gmkt.inc.android.common.GMKT_AsyncTaskEventListener;
import gmkt.inc.android.common.network.http.GMKT_HTTPResponseMessage;
import gmkt.inc.android.common.util.GMKT_Log;

import java.util.ArrayList;
import java.util.HashMap;

import net.sytador.shopping.common.R;
import net.sytador.shopping.util.ResourceUtils;
import net.sytador.shopping.util.Utils;

public class GDMRegister {
	public enum PushServiceType {
		GCM, GDM
	}

	private final static String TAG = "GDMRegister";
	/**
	 * The shared instance is built by the first getInstance call; the context and type passed on
	 * later calls are ignored.
	 */
	private static GDMRegister register;
	
	private Context context;
	private OnGDMRegisterEventListener eventListener;	//event listener for registration process
	private PushServiceType pushServiceType;

	private GDMRegister() {
		// empty 
	}
	
	private GDMRegister(Context con, PushServiceType type) {
		context = con;
		pushServiceType = type;
		
		// initGCM catches every exception from checkDevice and checkManifest and only logs it, so
		// the constructor completes even where those checks fail.
		initGCM();
	}
	
	public static GDMRegister getInstance(Context con, PushServiceType type) {
		if(register == null) {
			register = new GDMRegister(con, type);
		}
		
		return register;
	}
	
	/**
	 * Unlike getInstance, this builds a separate object on each call and leaves the shared
	 * instance untouched.
	 */
	public static GDMRegister newInstance(Context con, PushServiceType type) {
		return new GDMRegister(con, type);
	}
	
	private void initGCM() {
		try {
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
		}
		catch(Exception e) {
			Log.d(TAG, "initGCM() : " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	public OnGDMRegisterEventListener getOnGDMRegisterEventListener() {
		return eventListener;
	}
	
	public void setOnGDMRegisterEventListener(OnGDMRegisterEventListener listener) {
		eventListener = listener;
	}
	
	public String registration() {
		String registration_id = "";	
		
		SharedPreferences shrdPref = PreferenceManager.getDefaultSharedPreferences(context);
		switch(pushServiceType) {
		case GCM :
			registration_id = shrdPref.getString("gcm_registration_id", "");
			break;
		case GDM :
			// the saved GDM id is read but not used, so GDM always registers again
			shrdPref.getString("gdm_registration_id", "");
			registration_id = "";
			break;
		}
		
		// An empty saved token starts a fresh registration; a saved one only restarts the push
		// service through GDMRegistrationHelper.startGCMService.
		if (TextUtils.isEmpty(registration_id)) {
			runRegistration();
		} else {
			GDMRegistrationHelper.startGCMService(context);
		}
		
		// Returns the token saved before this call, or an empty string. A token obtained by the
		// registration started above arrives asynchronously and is not returned here.
		return registration_id;
	}
	
	private void runRegistration() {
		switch(pushServiceType) {
		case GCM :
			registrationForGCM();
			break;
		case GDM :
			registrationForGDM();
			break;
		}
	}
	
	private void registrationForGCM() {
		// 내부 preference.
		SharedPreferences shrdPref = PreferenceManager.getDefaultSharedPreferences(context);
		// The previous token is read from registration_id, a different key from
		// gcm_registration_id, and is sent to the server as c2dm_device_token.
		String removeID = shrdPref.getString("registration_id", "");
		
		String registrationID = "";

		try {
			// checkDevice success after.
			registrationID = GCMRegistrar.getRegistrationId(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// With no token yet, GCMRegistrar.register requests one asynchronously, so no server
		// request is sent from this branch.
		if (TextUtils.isEmpty(registrationID)) {
			try {
				GCMRegistrar.register(context, context.getResources().getString(R.string.gcm_project_id));
			} catch (Resources.NotFoundException e) {
				Log.d(TAG, "GCMRegistrar register NotFoundException : " + e.getLocalizedMessage());
				e.printStackTrace();
			}
		} else {
			requestRegistrationID(removeID, registrationID);
		}
	}
	
	private void registrationForGDM() {
		final SharedPreferences shrdPref = PreferenceManager.getDefaultSharedPreferences(context);
		// The token saved for GCM is passed as c2dm_device_token alongside the new GDM id.
		final String removeID = shrdPref.getString("gcm_registration_id", "");		
		
		GDMRegistrationHelper.regist(context, new GDMRegistrationHelper.OnGDMRegistationHelperEventListener() {			
			@Override
			public void onRegistComplete(String registrationId) { 
				// An empty id from the helper ends the flow without contacting the server.
				if(!TextUtils.isEmpty(registrationId)) {
					requestRegistrationID(removeID, registrationId);
				}
			}
		});		
	}
	
	public void requestRegistrationID(String removeID, final String registrationID) {
		String XML_ROOT_NODE_NAME = "SimpleResultYN";
		final String openApiURL = "http://" + ResourceUtils.getCurrentOpenApiURL(context) + "/gmkt.inc.front.OpenApiService/MobileAPIService.api";
		String savedKeyValue = ResourceUtils.getLoginKeyValue(context);
		
		// device_token_change is fixed at Y and login_id is left empty; cust_no is the saved login
		// key value.
		HashMap<String, String> hmActionParam = new HashMap<String, String>();
		hmActionParam.put("key", "YOUR_OPEN_API_KEY");
		hmActionParam.put("device_token", registrationID);
		hmActionParam.put("device_token_change", "Y");
		hmActionParam.put("os_type", "Android");
		hmActionParam.put("login_id", "");
		hmActionParam.put("cust_no", savedKeyValue);
		hmActionParam.put("device_code", ResourceUtils.getUUID(context));
		hmActionParam.put("app_code", ResourceUtils.getSytadorAppCode(context));
		hmActionParam.put("c2dm_device_token", removeID);
		
		final String methodName = "SetMobilePushInfo3";	
		
		Log.d(TAG, "requestRegistrationID onPostAsyncTaskExecute : remove_device_token => " + removeID); 
		Log.d(TAG, 
				"requestRegistrationID onPostAsyncTaskExecute : device_token => " + registrationID);

		// These parameters are appended to the shared trace in GDMRegistrationHelper.allParams;
		// the reply handler appends the result the same way.
		String allParams = GDMRegistrationHelper.allParams;
		allParams += "SetMobilePushInfo Params : device_token : " + registrationID + "\n"
								  +"device_token_change : " + "Y" +"\n"
								  +"os_type : " + "Android" +"\n"
								  +"login_id : " + "" +"\n"
								  +"cust_no : " + "" + savedKeyValue +"\n"
								  +"device_code : " + ResourceUtils.getUUID(context) +"\n"
								  +"app_code : " + ResourceUtils.getSytadorAppCode(context) +"\n"
								  +"c2dm_device_token : " + removeID +"\n";
		GDMRegistrationHelper.allParams = allParams;
		
		GMKT_AsyncTask aynctask = new GMKT_AsyncTask(context, Utils.getCustomUserAgent(context));
		// No progress dialog is shown for this request.
		aynctask.showProgressLoading(false);
		aynctask.setOnAsyncTaskEventListener(new GMKT_AsyncTaskEventListener() {
			@Override
			public void onPreAsyncTaskExecute() {}
			
			@Override
			public void onPostAsyncTaskExecute(boolean isSuccess, ArrayList<HashMap<String, String>> resultDataList) {
				if(isSuccess){
					String resultYN = "";
					if (resultDataList != null){
						// When several rows come back, the RESULT_YN of the last one decides.
						for(HashMap<String, String> map : resultDataList){
							resultYN = map.get("RESULT_YN");	
						}
					}
					
					String allParams = GDMRegistrationHelper.allParams;
					 allParams += "requestSetMobilePushInfo resultYN : " + resultYN +"\n";
					GDMRegistrationHelper.allParams = allParams;					
					
						GMKT_Log.i("requestSetMobilePushInfo onPostAsyncTaskExecute : resultYN => " + resultYN); 
					
					// Only "Y" saves the token. Any other value, including the empty string left
					// by a null or empty list, clears the saved token, so the next registration()
					// registers again. A failed request with isSuccess false changes nothing.
					if(resultYN != null && resultYN.equals("Y")){
						setSavedRegistrationID(registrationID);
					}else{
						clearSaveNoneRegistrationID();
					}
				}
			}
			
			@Override
			public void onPostAsyncTaskExecuteMultiData(boolean isSuccess, HashMap<String, ArrayList<HashMap<String, String>>> hashMapResultMultiDataList) {}
			
			@Override
			public void onAsyncTaskCancelled() {
				// A cancelled request clears the saved token just as a negative result does.
				clearSaveNoneRegistrationID();
			}

			@Override
			public void onPostAsyncTaskExecuteXMLString(boolean isSuccess, GMKT_HTTPResponseMessage responseMessage) {}
		});
		GMKT_Log.i("requestSetMobilePushInfo : " + openApiURL);
			GMKT_Log.i("requestSetMobilePushInfo openApiURL : " + openApiURL);
			GMKT_Log.i("requestSetMobilePushInfo methodName : " + methodName);
			// The login key is logged only as a mask.
			GMKT_Log.i("requestSetMobilePushInfo savedKeyValue : " + (TextUtils.isEmpty(savedKeyValue) ? "" : "****"));
			GMKT_Log.i("requestSetMobilePushInfo XML_ROOT_NODE_NAME : " + XML_ROOT_NODE_NAME);
		aynctask.requestServerData(openApiURL, methodName, hmActionParam, XML_ROOT_NODE_NAME);
	}
	
	/**
	 * Writes the token under the key matching the service type using commit(), which writes
	 * synchronously, so registration() sees it on its next read.
	 */
	private void setSavedRegistrationID(String registrationID){
		String saveKey = "";
		switch(pushServiceType) {
		case GCM :
			saveKey = "gcm_registration_id";
			break;
		case GDM :
			saveKey = "gdm_registration_id";
			break;
		}
		
		if (!TextUtils.isEmpty(saveKey)) {
			SharedPreferences shrdPref = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = shrdPref.edit();
			editor.putString(saveKey, registrationID);
			editor.commit();
		}
	}
	
	/**
	 * Stores an empty string rather than removing the key; registration() treats both the same
	 * because it checks TextUtils.isEmpty.
	 */
	private void clearSaveNoneRegistrationID(){
		String saveKey = "";
		switch(pushServiceType) {
		case GCM :
			saveKey = "gcm_registration_id";
			break;
		case GDM :
			saveKey = "gdm_registration_id";
			break;
		}
		
		if (!TextUtils.isEmpty(saveKey)) {
			SharedPreferences shrdPref = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = shrdPref.edit();
			editor.putString(saveKey, "");
			editor.commit();
		}
	}
	
	/**
	 * events on registration process.
	 */
	public interface OnGDMRegisterEventListener {
		
		/**
		 * receive the saved registration ID.
		 * 
		 * @param status	result status.
		 * @param registrationId	registration ID.
		 * @param message	result message.
		 */
		public void onSavedRegistrationID(int status, String registrationId, String message);
		
		/** 
		 * receive registration ID after registration completes.
		 * 
		 * @param registrationId	registration ID.
		 */
		public void onRegistComplete(String registrationId);
	}
	
	
}
