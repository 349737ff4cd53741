/*
 * Custom layout for an immediate push dialog showing an app title, an optional content title,
 * scrollable body text and two buttons. The constructor inflates the layout and binds every
 * widget, so the setters can be called right after construction. Callers supply the texts and
 * click listeners.
 */
package net.sytador.common.push.views;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * Text-only variant, with an app title row in place of the image used by the Type2 and Type3
 * views.
 */
public class PushDailogType1View extends RelativeLayout {

    private TextView mTvTitle;
    private TextView mTvContentTitle;
    private TextView mTvContentText;
    private Button mLeftBtn;
    private Button mRightBtn;

    public PushDailogType1View(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Attaching to this view means the layout's widgets become children of this
        // RelativeLayout, which is why findViewById works on this in initWidgets.
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_push_dialog_type1, this, true);
        initWidgets();
    }

    private void initWidgets() {
        mTvTitle = (TextView) findViewById(R.id.tv_appTitle);
        mTvContentTitle = (TextView) findViewById(R.id.tv_contentTitle);
        mTvContentText = (TextView) findViewById(R.id.tv_contentText);
        // ScrollingMovementMethod lets long body text scroll inside the text view instead of being
        // cut off.
        mTvContentText.setMovementMethod(new ScrollingMovementMethod());
        mLeftBtn = (Button) findViewById(R.id.btn_left);
        mRightBtn = (Button) findViewById(R.id.btn_right);
    }

    public void setAppTitleText(String appTitle) {
        mTvTitle.setText(appTitle);
    }

    public void setContentTitleText(String contentTitle) {
        // An empty or null content title hides the row with GONE so it takes no space; a later
        // non-empty call makes it visible again.
        if (!TextUtils.isEmpty(contentTitle)) {
            mTvContentTitle.setVisibility(View.VISIBLE);
            mTvContentTitle.setText(contentTitle);
        } else {
            mTvContentTitle.setVisibility(View.GONE);
        }
    }

    public void setContentText(String contentText) {
        mTvContentText.setText(contentText);
    }

    /**
     * Both labels are always set together in one call.
     */
    public void setButtonsText(String leftBtn, String rightBtn) {
        mLeftBtn.setText(leftBtn);
        mRightBtn.setText(rightBtn);
    }

    public void setOnLeftBtnListener(OnClickListener onClickListener) {
        mLeftBtn.setOnClickListener(onClickListener);
    }

    public void setOnRightBtnListener(OnClickListener onClickListener) {
        mRightBtn.setOnClickListener(onClickListener);
    }
}
