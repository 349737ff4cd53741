/*
 * Handles C2DM broadcasts: the payload of a RECEIVE intent is stored through ResourceUtils and
 * parsed from JSON into PushMessageInfo. A notification that opens PushTempActivity is then
 * posted. When the screen is off, or PushAlarmDialogActivity is already on top, the alert dialog
 * activity is launched; otherwise a toast is shown. The context from each onReceive is kept in
 * mContext for the helper methods.
 */
package net.sytador.shopping.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import gmkt.inc.android.common.util.GMKT_Log;

import net.sytador.shopping.common.data.PushMessageInfo;
import net.sytador.shopping.util.ResourceUtils;
import net.sytador.shopping.util.Utils;

/** 
 * C2DM Recevier
 *
 */

public class C2DMReceiver extends BroadcastReceiver {

	String registration_id = null;
	String c2dmMsg = "";

	Context mContext = null;
	
	/** 객체 주소 저장 **/
	C2DMRegistrationEventListener mEventListener = null;
	
	public void setC2DMRegistrationEventListener(C2DMRegistrationEventListener eventListener) {
		mEventListener = eventListener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		/** context 설정 **/
		mContext = context;
		
		String action = intent.getAction();

		// Only the RECEIVE action is handled; every other action is ignored.
		if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
			c2dmMsg = intent.getStringExtra("payload");
			
			GMKT_Log.i("C2DM Message : " + c2dmMsg);
			
			runPushMessage(c2dmMsg);
		}
	}

	/** push message 처리 **/
	void runPushMessage(String runPushMessage) {
		
		/** push message setting **/
		ResourceUtils.setCurrentPushMessage(mContext, runPushMessage);
		
		Gson gson = new Gson();
		PushMessageInfo pushMessage = null;
		try {
			// Malformed JSON leaves pushMessage null, so no notification or alert follows,
			// although the raw payload has already been stored.
			pushMessage = gson.fromJson(runPushMessage, PushMessageInfo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		
		if (pushMessage != null) {
			String sNotiTitleText = mContext.getString(R.string.app_name);
			String sNotiContentText = pushMessage.content;
			String sActionParam = pushMessage.actionParam;
			
			Integer seqNO = 0;
			// Any failure converting seqNumber falls back to 0 before the value is passed to
			// setNotificationInfo.
			try {
				seqNO = new Integer(pushMessage.seqNumber);
			} catch (Exception ex) {
				ex.printStackTrace();
				seqNO = new Integer(0);
			}
			
			/** 완료 Action 수행시 Pending Intent **/
			Intent intentForPushActionActivity = new Intent(mContext, PushTempActivity.class);
			intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The raw payload goes along unparsed so the opened activity gets the full message.
			intentForPushActionActivity.putExtra("RunPushMessage", runPushMessage);
			
	        Utils.setNotificationInfo(mContext, R.drawable.push_alert_logo, sNotiContentText, sNotiTitleText, sNotiContentText, 
	        		intentForPushActionActivity, seqNO);
	         	      
	        //---- Screen 상태 체크----
	        if (Utils.isScreenON(mContext)) {
	        	//Screen On 상태
	        	if (Utils.isTopRunningActivity(mContext, "PushAlarmDialogActivity")) {
	        		//푸시 얼럿 Dialog 창 실행 중
	        		showPushAlertDialogActivity();
	        	} else {
			        // Screen on with another activity on top: the message is shown as a long toast
			        // at the top of the screen.
			        Utils.showCustomToast(mContext, R.drawable.push_alert_logo, sNotiTitleText
			        		, sNotiContentText, Gravity.TOP, Toast.LENGTH_LONG);
	        	}
	        } else {
	        	//Screen Off 상태
	        	showPushAlertDialogActivity();
	        }
		}
	}

	/** 푸시 얼럿 Dialog Activity **/
	void showPushAlertDialogActivity() {
		Intent intentNew = new Intent(mContext, PushAlarmDialogActivity.class);
        intentNew.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);  //방금 실행시킨 Activity 는 history에서 삭제
        intentNew.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  //해당 Activity 가 실행되어 있다면 그 Activity 위에 Activity 를 쌓지 않음 
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a receiver
        // context rather than from an activity.
        intentNew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intentNew);
	}
}
