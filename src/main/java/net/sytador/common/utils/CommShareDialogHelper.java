package net.sytador.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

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
     * The CN services share through the same chooser; the CN share apps installed on the device
     * are listed there like any other.
     */
    public static void showShoppingShareDialogForCN(Context context, String text, String link) {
        showShareChooser(context, text, link);
    }

    private static void showShareChooser(Context context, String text, String link) {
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
