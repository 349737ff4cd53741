/*
 * Shows a small dialog with no title bar, built from a layout the caller chooses; its title and
 * message are set after construction and its button dismisses it.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.sytador.common.R;

public class CustomSuccessAlertDialog extends Dialog {

    private Context mContext;
    private int resId;

    private TextView mTitle;
    private TextView mMessage;
    private Button mOkBtn;

    /**
     * resId must name a layout that holds custom_success_title, custom_success_message and btnOk;
     * without them findViewById returns null and init fails at the button.
     */
    public CustomSuccessAlertDialog(Context context, int resId) {
        super(context);

        this.mContext = context;
        this.resId = resId;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(resId, null, true);

        mTitle = (TextView) view.findViewById(R.id.custom_success_title);
        mMessage = (TextView) view.findViewById(R.id.custom_success_message);
        mOkBtn = (Button) view.findViewById(R.id.btnOk);

        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        // A transparent window background lets the layout's own shape show; the no-title feature
        // has to be requested before setContentView.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
    }

    /**
     * This overloads Dialog's CharSequence setTitle, so a String argument lands in the layout's
     * title view, not in the window title.
     */
    public void setTitle(String msg) {

        mTitle.setText(msg);
    }

    public void setMessage(String msg) {

        mMessage.setText(msg);
    }
}
