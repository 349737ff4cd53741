/*
 * Developer dialog that shows a URL and a user agent, lets the URL be copied, and runs a typed
 * script through the subclass's executeJavaStript. Pressing run clears the shown value first.
 * setCallBackValue later fills the value and hides the keyboard, after which the value can be
 * copied. One shared click listener routes every button by comparing the clicked view with the
 * stored fields.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

public abstract class DeveloperUrlCopyDialog extends Dialog {

    private Context mContext;

    private Button mCloseBtn;
    private Button mUrlCopyBtn;
    private Button mScriptExeBtn;
    private Button mValueCopyBtn;
    private TextView mUrlText;
    private TextView mValueText;
    private EditText mScriptEdit;
    private ImageButton mResetBtn;
    private TextView mUserAgentText;

    private String mUrl;
    private String mScript;
    private String mValue;
    private InputMethodManager manager;


    public DeveloperUrlCopyDialog(Context context, String url) {
        super(context);

        this.mContext = context;
        this.mUrl = url;
        init();
    }

    private void init() {
        // Inflated with no parent, so the view is attached only by setContentView at the end; the
        // no-title request must come before that call.
        View view = LayoutInflater.from(mContext).inflate(R.layout.url_copy_dialog_view, null, true);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mCloseBtn = (Button) view.findViewById(R.id.close_btn);
        mUrlCopyBtn = (Button) view.findViewById(R.id.url_copy_btn);
        mScriptExeBtn = (Button) view.findViewById(R.id.script_exe_btn);
        mValueCopyBtn = (Button) view.findViewById(R.id.value_copy_btn);
        mUrlText = (TextView) view.findViewById(R.id.url_text);
        mValueText = (TextView) view.findViewById(R.id.callback_value_text);
        mScriptEdit = (EditText) view.findViewById(R.id.edit_script);
        mResetBtn = (ImageButton) view.findViewById(R.id.reset_btn);
        mUserAgentText = (TextView) view.findViewById(R.id.user_agent_text);

        mUrlText.setMovementMethod(new ScrollingMovementMethod());
        mValueText.setMovementMethod(new ScrollingMovementMethod());

        manager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // With an empty URL the text view keeps its layout text, and the copy button later does
        // nothing.
        if(!TextUtils.isEmpty(mUrl)) {
            mUrlText.setText(mUrl);
        }
        // mClickListener is a field initializer, which Java runs before the constructor body, so
        // it already exists when init runs.
        mCloseBtn.setOnClickListener(mClickListener);
        mScriptExeBtn.setOnClickListener(mClickListener);
        mUrlCopyBtn.setOnClickListener(mClickListener);
        mValueCopyBtn.setOnClickListener(mClickListener);
        mResetBtn.setOnClickListener(mClickListener);

        setContentView(view);
    }

    public void setCallBackValue(String value) {

        // Empty or null results are ignored, so a script that returns nothing leaves the value
        // area blank after the run cleared it.
        if(!TextUtils.isEmpty(value)) {
            hideKeyboard();
            mValue = value;
            mValueText.setText(value);
            mValueText.invalidate();
        }
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == mCloseBtn) {
                dismiss();
            }
            else if(v == mScriptExeBtn) {
                // Clearing the old value first keeps the area and the copy button empty until
                // setCallBackValue delivers a new result; an empty script clears without running.
                mValue = "";
                mValueText.setText("");
                mScript = String.valueOf(mScriptEdit.getText());
                if(!TextUtils.isEmpty(mScript)) {
                    executeJavaStript(mScript);
                }
            }
            else if(v == mUrlCopyBtn) {
                if(!TextUtils.isEmpty(mUrl)) {
                    AppUtils.copyClipboard(mContext, mUrl);

                    Toast toast = Toast.makeText(mContext, R.string.clipboard_text_copy, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
            else if(v == mValueCopyBtn) {
                if(!TextUtils.isEmpty(mValue)) {
                    AppUtils.copyClipboard(mContext, mValue);

                    Toast toast = Toast.makeText(mContext, "Script value copied to clipboard", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
            else if(v == mResetBtn) {
                // Reset empties only the script box; the last value stays.
                if(mScriptEdit != null) {
                    mScriptEdit.setText("");
                }
            }
        }
    };

    private void hideKeyboard() {
        // Uses the script box's window token, which exists only while the dialog is attached to a
        // window.
        manager.hideSoftInputFromWindow(mScriptEdit.getWindowToken(), 0);
    }

    /**
     * Subclasses run the script; setCallBackValue is the only shown way a result reaches the value
     * area.
     */
    public abstract void executeJavaStript(String sctipt);

    public void setUserAgent(String str) {
        mUserAgentText.setText(str);
    }
}
