/*
 * Full-screen translucent dialog that shows a single inflated guide layout and closes when that
 * layout, or the area outside it, is touched.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import net.sytador.common.R;

public class QooboGuidePopup extends Dialog {
    private Context mContext;

    public QooboGuidePopup(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mContext = context;
        initView();
    }

    private void initView() {
        // Window features must be requested before setContentView, which initView calls later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Cleared so the screen behind the transparent background is not darkened.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.view_qoobo_guide, null);
        contentView.setOnClickListener(v -> dismiss());

        setContentView(contentView);
        setCanceledOnTouchOutside(true);
    }


}
