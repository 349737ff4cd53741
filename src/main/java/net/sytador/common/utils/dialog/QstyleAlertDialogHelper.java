package net.sytador.common.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows a two-button alert from a QstyleDialogConfiguration: the left button is the positive
 * one, the right the negative one.
 */
public class QstyleAlertDialogHelper {

    private QstyleAlertDialogHelper() {
    }

    /**
     * Nothing is shown without a context, or when the context is an Activity that is finishing.
     */
    public static void showQstyleDialog(QstyleDialogConfiguration config) {
        if (config == null || config.con == null) {
            return;
        }
        if (config.con instanceof Activity && ((Activity) config.con).isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(config.con);
        if (config.title != 0) {
            builder.setTitle(config.title);
        }
        if (config.message != 0) {
            builder.setMessage(config.message);
        }
        if (config.leftButtonTitle != 0) {
            builder.setPositiveButton(config.leftButtonTitle, config.leftButtonListener);
        }
        if (config.rightButtonTitle != 0) {
            builder.setNegativeButton(config.rightButtonTitle, config.rightButtonListener);
        }
        builder.setCancelable(config.cancelable);
        builder.show();
    }
}
