package net.sytador.common.utils.network;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.sytador.common.R;

/**
 * Error listener for the open API requests. Volley's error goes to onNetworkError; subclasses
 * may call showNetworkErrorDialog from there.
 */
public abstract class CommNetWorkErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        onNetworkError(error);
    }

    public abstract void onNetworkError(VolleyError error);

    /**
     * Same dialog as EventBusActivity's: shown only while NetworkTimer allows it, and the timer
     * starts after each one, so a burst of failed requests shows one dialog. Needs a context that
     * can host a dialog (an Activity); any failure is printed and dropped.
     */
    public void showNetworkErrorDialog(Context context) {
        if (context == null || !NetworkTimer.canVisibleNetworkDialog) {
            return;
        }
        try {
            TextView tv = new TextView(context);
            tv.setTextColor(Color.GRAY);
            tv.setPadding(20, 20, 20, 20);
            tv.setGravity(Gravity.CENTER);
            tv.setText(R.string.network_connection_fail);

            new AlertDialog.Builder(context)
                    .setView(tv)
                    .setPositiveButton(R.string.ok_text, null)
                    .show();

            NetworkTimer.startTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
