/*
 * Keeps one shared helper bound to a web view controller and groups the request codes and intent
 * extra key used with web screens.
 */
package net.sytador.common.utils;

import net.sytador.common.web.CommWebViewController;

public class CommWebActivityHelper {

	private CommWebViewController mWebController;
	
	private static CommWebActivityHelper instance;
	
	private CommWebActivityHelper(CommWebViewController controller) {
		this.mWebController = controller;
	}
	
	/**
	 * Creates the instance on the first call. Later calls return that same instance and ignore the
	 * controller argument, so the first caller's controller stays bound.
	 */
	public static CommWebActivityHelper getInstance(CommWebViewController controller) {
		if(instance == null) {
			instance = new CommWebActivityHelper(controller);
		}
		return instance;
	}
	
	class Constants {
		private static final int PICK_FROM_CAMERA = 10;          // Flag to capture camera
		private static final int PICK_FROM_ALBUM = 11;           // Take a picture from your album.
		private static final int CROP_FROM_CAMERA = 12;          // Cropped pictures from camera.

		public static final int INTENT_START_POPUP_WEBVIEW = 1;
		
		public static final String INTENT_MESSAGE_OPENER_FUNCTION_SCRIPT = "openerScript";
	}
	
}
