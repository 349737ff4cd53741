/*
 * Receives push broadcasts with the MESSAGE action and parses the JSON payload into a
 * GDMService.GDMMessage. It shows the message through TotalMessageHelper only when the message's
 * app code matches this app's code.
 */
package net.sytador.shopping.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import net.sytador.shopping.util.ResourceUtils;

public class GDMMessageReceiver extends BroadcastReceiver {
	final static String TAG = "GDMMessageReceiver";
	
	String appCode = "";
	
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Receive GDM Message");
        String action = intent.getAction();

        if(action.equals("net.sytador.shopping.push.MESSAGE")){     		
        
    		String gdmMessage = intent.getStringExtra("Message");
    		// appCode is refreshed here before showMessage, which compares the message against
    		// this field.
    		appCode = ResourceUtils.getSytadorAppCode(context);
    		showMessage(context, gdmMessage);
    	}
    }
    
    void showMessage(Context context, String gdmMessage){        
        if(!TextUtils.isEmpty(gdmMessage)){        	
        	Gson gson = new Gson();
			// A malformed payload throws inside this block; the exception is only printed and
			// nothing is shown.
			try{	     
				GDMService.GDMMessage message = gson.fromJson(gdmMessage, GDMService.GDMMessage.class);
				if (!TextUtils.isEmpty(message.appCode))
				{
					if (message.appCode.equals(appCode))
						TotalMessageHelper.newInstance(context, message.msg).run();
				}
			}catch(Exception e)
			{
				e.printStackTrace();				
			}
        }
    }
}
