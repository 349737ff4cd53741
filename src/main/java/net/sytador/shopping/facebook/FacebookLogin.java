/*
 * Drives Facebook sign-in for a web-view screen. login() either reuses an access token held in
 * memory or opens the authorize dialog asking for the email permission. On success, the inner
 * listener keeps the token, fetches the user's profile, hands id, name, email and gender to the
 * web-view controller, and persists the token through ResourceUtils. The token field is written
 * only by that listener, so the first login() on a new instance always goes through authorization.
 */
package net.sytador.shopping.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;

import net.sytador.shopping.common.webview.CommonNewWebViewController;
import net.sytador.shopping.util.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLogin
{
	private Context mContext;
	private CommonNewWebViewController mCommonNewWebViewController;
	
	private Facebook mFacebook = null;
	private String mFacebookAccessToken;
	
	/**
	 * The context is cast to Activity in login(), so it must be an Activity.
	 */
	public FacebookLogin(Context con, CommonNewWebViewController controller)
	{
		mCommonNewWebViewController = controller;
		mContext = con;
		
	    String currentPackageName = mContext.getPackageName();
	    if(currentPackageName.equals("net.sytador.shopping.sg"))
	    	mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID_SG");
	    else if(currentPackageName.equals("net.sytador.shopping.hub"))
	    	mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID_HUB");
	    else if(currentPackageName.equals("net.sytador.shopping.my"))
	    	mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID_MY");
	    else if(currentPackageName.equals("net.sytador.shopping.hk"))
	    	mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID_HK");
	    else if(currentPackageName.equals("net.sytador.shopping.id"))
	    	mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID_ID");
	    
	    mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID_SG");
	}
	
	public void login()
	{
    	// A token held from an earlier success is only attached to the client; no profile request
    	// or controller callback happens on this branch.
    	if(!TextUtils.isEmpty(mFacebookAccessToken))
    	{
    		mFacebook.setAccessToken(mFacebookAccessToken);
    	}else
    	{
    		mFacebook.authorize2((Activity) mContext, new String[]{"email"}, new AuthorizeListener());
    	}
	}
	
	public class AuthorizeListener implements Facebook.DialogListener
	{
		public AuthorizeListener()
		{
			
		}
		
		@Override
		public void onComplete(Bundle values)
		{
        	mFacebookAccessToken = mFacebook.getAccessToken();
        	
        	try 
        	{
        		JSONObject oMe = Util.parseJson(mFacebook.request("me"));
        		
        		// getString throws JSONException when any of the four fields is absent, and the
        		// controller is then not called.
        		String name = oMe.getString("name");
        		String user_id = oMe.getString("id");
				String gender = oMe.getString("gender");
				String email = oMe.getString("email");
				
				Log.d("Facebook User Info", name + " " + user_id + " " + gender + " " + email);
				
				mCommonNewWebViewController.sendFacebookUserInfo(user_id, name, email, gender);
			} catch (MalformedURLException e) 
			{
				e.printStackTrace();
			} catch (JSONException e) 
			{
				e.printStackTrace();
			} catch (IOException e) 
			{
				e.printStackTrace();
			} catch (FacebookError e) 
			{
				e.printStackTrace();
			}

        	// This runs after the try block, so the token is persisted even when the profile
        	// request or parsing failed.
        	ResourceUtils.setFacebookAppPreferences(mContext, mFacebookAccessToken);
		}
		
		@Override
		public void onFacebookError(FacebookError e)
		{
			
		}
		
		@Override
		public void onError(DialogError e)
		{
			
		}
		
		@Override
		public void onCancel()
		{
			
		}
		
	}
	
}
