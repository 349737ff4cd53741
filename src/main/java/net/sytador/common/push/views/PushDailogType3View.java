/*
 * Immediate push dialog layout for full-image pushes, with a plain ImageView above an optional
 * content title, scrollable body text and two buttons. The constructor inflates the layout and
 * binds the widgets, so the setters can be used right after construction. The image is set as a
 * bitmap or a drawable; nothing is loaded by the view itself.
 */
package net.sytador.common.push.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * 즉시팝업 - 이미지 Full 추가형
 */
public class PushDailogType3View extends RelativeLayout{

    private ImageView mIvContent;
    private TextView mTvContentTitle;
    private TextView mTvContentText;
    private Button mLeftBtn;
    private Button mRightBtn;

    public PushDailogType3View(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_push_dialog_type3, this, true);
        initWidgets();
    }

    private void initWidgets() {
        // A plain ImageView, unlike the auto-resizing view in the Type2 layout, so sizing comes
        // from the layout's own attributes.
        mIvContent = (ImageView) findViewById(R.id.iv_content);
        mTvContentTitle = (TextView) findViewById(R.id.tv_contentTitle);
        mTvContentText = (TextView) findViewById(R.id.tv_contentText);
        // Lets long body text scroll within the text view.
        mTvContentText.setMovementMethod(new ScrollingMovementMethod());
        mLeftBtn = (Button) findViewById(R.id.btn_left);
        mRightBtn = (Button) findViewById(R.id.btn_right);
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        mIvContent.setImageBitmap(imageBitmap);
    }

    /**
     * Overload of setImageBitmap that takes a Drawable and forwards it to setImageDrawable.
     */
    public void setImageBitmap(Drawable imageDrawable) {
        mIvContent.setImageDrawable(imageDrawable);
    }

    public void setContentTitleText(String contentTitle) {
        // An empty or null title hides the row with GONE; a later non-empty value shows it again.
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
     * Both button labels are set in one call.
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
