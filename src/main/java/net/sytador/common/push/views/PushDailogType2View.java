/*
 * Immediate push dialog layout with an auto-resizing image above an optional content title,
 * scrollable body text and two buttons. The constructor inflates the layout and binds the widgets,
 * so the setters work straight after construction. The image can be given as a bitmap, as a
 * drawable, or as a path looked up in the image loader's memory cache.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.sytador.common.R;
import net.sytador.qlibrary.ui.AutoResizableImageView;

/**
 * 즉시팝업 - 이미지 추가형
 */
public class PushDailogType2View extends RelativeLayout{

    private AutoResizableImageView mIvContent;
    private TextView mTvContentTitle;
    private TextView mTvContentText;
    private Button mLeftBtn;
    private Button mRightBtn;

    public PushDailogType2View(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_push_dialog_type2, this, true);
        initWidgets();
    }

    private void initWidgets() {
        // Bound as AutoResizableImageView, so the layout must declare that type under iv_content
        // or the cast fails.
        mIvContent = (AutoResizableImageView) findViewById(R.id.iv_content);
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

    public void setImageDrawable(Drawable imageDrawable) {
        mIvContent.setImageDrawable(imageDrawable);
    }

    public void setImagePath(String imagePath) {
        // Uses the global ImageLoader singleton, not the loader obtained from the application in
        // TotalMessageHelper.
        ImageLoader imageLoader = ImageLoader.getInstance();

        // Only a bitmap already held in memory under exactly this path is used; nothing is
        // downloaded here, and when the path was never loaded the lookup gives null and the view
        // receives null.
        Bitmap imageBitmap = imageLoader.getMemoryCache().get(imagePath);

        mIvContent.setImageBitmap(imageBitmap);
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
