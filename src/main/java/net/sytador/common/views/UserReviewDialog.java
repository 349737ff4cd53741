/*
 * Builds a two-button dialog from the user_review_dialog layout; callers fill in its title,
 * message and buttons through the setters after construction.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.sytador.common.R;

public class UserReviewDialog extends Dialog {
    private TextView mTitle;
    private TextView mMessage;
    private Button mPositiveBtn;
    private Button mNegativeBtn;

    private View.OnClickListener mPositiveBtnListener;
    private View.OnClickListener mNegativeBtnListener;

    public UserReviewDialog(Context context) {
        super(context);
        init();
    }

    /**
     * requestWindowFeature must come before setContentView, and the views can only be looked up
     * once the layout is set, so the setters depend on this order.
     */
    private void init() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.user_review_dialog);
        mTitle = (TextView) findViewById(R.id.text_title);
        mMessage = (TextView) findViewById(R.id.text_contents);
        mPositiveBtn = (Button) findViewById(R.id.btn_okay);
        mNegativeBtn = (Button) findViewById(R.id.btn_later);
    }

    /**
     * This takes a String, so it overloads Dialog.setTitle(CharSequence) instead of replacing it:
     * String arguments update the layout's title view rather than the window title.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    /**
     * The listener is attached as given, so dismissing the dialog is left to it.
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        mPositiveBtn.setText(text);
        mPositiveBtn.setOnClickListener(listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        mNegativeBtn.setText(text);
        mNegativeBtn.setOnClickListener(listener);
    }
}
