/*
 * Opens the URL given in the "openUrl" intent extra in the inherited web view controller, as a
 * popup that slides in from the bottom. It slides out when closed by back or close. When a child
 * popup it started returns RESULT_OK, it closes as well. A missing URL closes it at once.
 */
package net.sytador.shopping.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import gmkt.inc.android.common.util.GMKT_Log;

import net.sytador.shopping.common.webview.CommonNewWebViewActivity;

/**
 * popup그외기타페이지 Activity
 * Hybrid - NewWebView
 */
public class PopupWebViewNewActivity extends CommonNewWebViewActivity{

    /**
     * Set only by onBackPressed. onPause reads it to choose the slide-out animation.
     */
    boolean isBackAnimation = false;
    public static final String EVENT_POPUP_OPEN = "event_popup_open";
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
        // The enter transition is set before super.onCreate, so the popup slides up from the
        // bottom.
        overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
    	super.onCreate(savedInstanceState);
    	GMKT_Log.i("PopupWebViewActivity start");
    	addRootView(null);
    	String extraKey = "openUrl";
        final String openUrl = getIntent().getStringExtra(extraKey);
        // mIsEventPopup is overwritten only when the extra is present. Otherwise it keeps its
        // inherited value.
        if(this.getIntent().hasExtra(EVENT_POPUP_OPEN))
        	mIsEventPopup = getIntent().getBooleanExtra(EVENT_POPUP_OPEN, false);
        init(openUrl);


    }
    
    private void init(final String url)
    {    	
    	GMKT_Log.i("PopupWebViewActivity URL : " + url);
    	// Without a URL there is nothing to show, so the activity finishes before touching the
    	// controller.
    	if(url == null)
    	{
    		finish();
    		return;
    	}
    	
    	mCommonWebViewController.mRootWebUrl = url;
    	mCommonWebViewController.loadUrl(url);  
    }
    
    public void onBackPressed()
    {
        isBackAnimation = true;
    	finish();
    }
    public void onCloseButtonClick()
    {
        this.onBackPressed();
    }

    @Override
    protected void onPause()
    {
        // Only closes that go through onBackPressed get the push-out animation. Other pauses keep
        // the default transition.
        if(isBackAnimation == true)
            overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
        super.onPause();
    }   
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	GMKT_Log.i("PopupWebViewNewActivity onActivityResult");
    	// Closing here makes a chain of popups unwind: when a child returns OK, this one also
    	// closes, and its own parent may in turn receive RESULT_OK.
    	if(requestCode == INTENT_START_POPUP_WEBVIEW && resultCode == Activity.RESULT_OK)
    	{
    		overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
    		onBackPressed();
    	}
    }
}
