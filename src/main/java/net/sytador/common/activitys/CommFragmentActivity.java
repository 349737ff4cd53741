/*
 * Base fragment activity that does two things on each creation, after the superclass onCreate. It
 * schedules an execution-count update for five seconds later and sends a Google remarketing ping.
 * The ping is chosen by the app's package name, and packages other than the two listed send none.
 */
package net.sytador.common.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.google.ads.conversiontracking.GoogleConversionPing;

import net.sytador.common.utils.database.PreferenceManager;

public class CommFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setExcuteCount();
		
		googleConversionPing();
	}
	
	private void setExcuteCount() {
		//5초 후 실행 카운트 갱신
		 new Handler().postDelayed(new Runnable() {
	        @Override
	        public void run() {	        	
	        	// Runs five seconds after onCreate on the thread that created the Handler. Nothing
	        	// removes the callback, so it still fires if the activity has finished by then.
	        	PreferenceManager.getInstance(getApplicationContext()).setExcuteCount(getApplicationContext(), "-");
				
	        }
	   }, 5000);
	}

	/**
	 * Google Conversion Ping
	 */
	private void googleConversionPing() {
		
		// Only exact package-name matches send a ping. The two branches differ only in the
		// conversion label and the tag string passed.
		if(getPackageName().equals("net.sytador.qstyle.jp")) {
			GoogleConversionPing.recordRemarketingPing(getApplicationContext(), "YOUR_CONVERSION_ID", "YOUR_QSTYLE_CONVERSION_LABEL", "<AndroidQstyle>", null);
			
		} else if(getPackageName().equals("net.sytador.shopping.jp")) {
			GoogleConversionPing.recordRemarketingPing(getApplicationContext(), "YOUR_CONVERSION_ID", "YOUR_SHOPPING_CONVERSION_LABEL", "<AndroidShoppingAPP>", null);	
		}
	}
	
	
}
