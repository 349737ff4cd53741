package net.sytador.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.text.TextUtils;

import net.sytador.common.activitys.ShareQQActivity;
import net.sytador.common.activitys.ShareQtalkActivity;
import net.sytador.common.activitys.ShareWeiboActivity;

/**
 * The "share with other apps" step of the share menus: the platform's share chooser with the
 * text and the link on its own line.
 */
public class CommShareDialogHelper {

    private CommShareDialogHelper() {
    }

    public static void showShoppingShareDialog(Context context, String text, String link) {
        showShareChooser(context, text, link);
    }

    /**
     * The CN services' chooser also offers the app's QQ, Weibo and Qtalk share screens, which take
     * the link and the text as "link" and "msg".
     */
    public static void showShoppingShareDialogForCN(Context context, String text, String link) {
        Class<?>[] screens = {ShareQQActivity.class, ShareWeiboActivity.class, ShareQtalkActivity.class};
        String[] names = {"QQ", "Weibo", "Qtalk"};
        Intent[] cnShares = new Intent[screens.length];
        for (int i = 0; i < screens.length; i++) {
            Intent share = new Intent(context, screens[i]).putExtra("link", link).putExtra("msg", text);
            cnShares[i] = new LabeledIntent(share, context.getPackageName(), names[i], 0);
        }
        showShareChooser(context, text, link, cnShares);
    }

    private static void showShareChooser(Context context, String text, String link, Intent... initialIntents) {
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            body.append(text);
        }
        if (!TextUtils.isEmpty(link)) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(link);
        }

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, body.toString());

        Intent chooser = Intent.createChooser(send, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
