/*
 * Handles a broadcast whose action equals the app's package name and passes the
 * "scheme_info_param" extra to a StyleSchemeController. The controller's _execute override chooses
 * which screen to open. With a non-empty move URL, it opens the web screen if the main activity is
 * running, the main activity with a push URL if contents are installed, or the intro screen
 * otherwise. With no URL, the raw scheme data goes to the main activity if it runs, or else to the
 * intro screen.
 */
package net.sytador.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.activitys.StyleMainActivity;
import net.sytador.qlibrary.contents.ContentsManager;

public class StyleSchemeBroadCastReciever extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {

		// Broadcasts with any other action are ignored.
		if (intent.getAction().equals(context.getPackageName())) {


			final String schemeData = intent.getStringExtra("scheme_info_param");
			
			// moveType is not read in this callback; only moveUrl and the captured schemeData
			// decide the target.
			StyleSchemeController schemeController = new StyleSchemeController() {

				@Override
				public void _execute(String moveType, String moveUrl) {

					if (!TextUtils.isEmpty(moveUrl)) {
						if (QstyleUtils.isActivityRunning(context, context.getPackageName(), "net.sytador.common.qstyle.activitys.StyleMainActivity")) {
							
							Intent webViewIntent = new Intent(context, StyleWebActivity.class);
							// The receiver's context is not an activity, so every start here adds
							// FLAG_ACTIVITY_NEW_TASK.
							webViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							
							webViewIntent.putExtra("url", moveUrl);
							context.startActivity(webViewIntent);
						} else {
							if (ContentsManager.getInstance().isContestsInstalled()) {
								Intent intentForPushActionActivity = new Intent(context, StyleMainActivity.class);
								intentForPushActionActivity.putExtra("pushUrl", moveUrl);
								intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
								context.startActivity(intentForPushActionActivity);
							} else {
								// The intro screen gets the whole scheme data, not the extracted
								// URL.
								Intent introIntent = new Intent(context, CommIntroActivity.class);
								introIntent.putExtra("scheme_info_param", schemeData);
							
								introIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
								introIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								introIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								introIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							
								context.startActivity(introIntent);
							}
						}
					} else {
						// With neither a URL nor scheme data, nothing is started.
						if (!TextUtils.isEmpty(schemeData)) {
							if (QstyleUtils.isActivityRunning(context, context.getPackageName(), "net.sytador.common.qstyle.activitys.StyleMainActivity")) {
								
								Intent intentSchemeActionActivity = new Intent(context, StyleMainActivity.class);
			                	intentSchemeActionActivity.putExtra("scheme_info_param", schemeData);
			                	// setFlags replaces any earlier flags. CLEAR_TOP together with
			                	// SINGLE_TOP lets an existing main activity at the top receive the
			                	// scheme data instead of a new copy being stacked.
			                	intentSchemeActionActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			                	context.startActivity(intentSchemeActionActivity);
							} else {
								Intent introIntent = new Intent(context, CommIntroActivity.class);
								introIntent.putExtra("scheme_info_param", schemeData);
							
								introIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
								introIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								introIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								introIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							
								context.startActivity(introIntent);
							}
						}
					}
				}
			};

			schemeController.init(schemeData);
		}
	}

}
