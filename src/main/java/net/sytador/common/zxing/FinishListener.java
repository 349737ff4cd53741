/*
 * Finishes the activity passed to the constructor when the dialog it listens to is cancelled or
 * any of its buttons is clicked; both callbacks end in the same finish call.
 */
package net.sytador.common.zxing;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the activity when the dialog it listens to is confirmed or cancelled.
 */
public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    private final Activity activityToFinish;

    public FinishListener(Activity activityToFinish) {
        this.activityToFinish = activityToFinish;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        run();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The button index is ignored, so every button of the dialog closes the activity alike.
        run();
    }

    private void run() {
        activityToFinish.finish();
    }
}
