/*
 * Guide dialog for a follower-only event: it shows the shop title in bold, and its follow button
 * calls userStateChanged, opens the shop URL and closes the dialog. Subclasses supply
 * userStateChanged.
 */
package net.sytador.common.shopping.search.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

public abstract class MameFellowGuideDialog extends Dialog implements View.OnClickListener {

    private TextView mCenterTextView;
    private ImageView mBtnClose;
    private Button mBtnFellow;

    private String mShopTitle, mShopUrl;

    public MameFellowGuideDialog(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The title feature must be requested before setContentView below; Android throws if it is
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.dialog_view_fellow_shop);

        mCenterTextView = (TextView) findViewById(R.id.center_textView);
        mBtnClose = (ImageView) findViewById(com.m18.mobile.android.R.id.btn_close);
        mBtnFellow = (Button) findViewById(R.id.btn_fellow);

        mBtnClose.setOnClickListener(this);
        mBtnFellow.setOnClickListener(this);
    }

    /**
     * Call before show, since the follow button uses mShopUrl; the title is wrapped in <b> tags,
     * put into the string resource and parsed as HTML, e.g. "Shop" becomes bold "Shop".
     */
    public void bindData(String shopTitle, String shopUrl) {

        mShopTitle = shopTitle;
        mShopUrl = shopUrl;

        mCenterTextView.setText(Html.fromHtml(
                getString(R.string.popup_mame_capture_center_text, "<b>" + mShopTitle + "</b>")));
    }

    private String getString(int resId, String name) {
        return getContext().getString(resId, name);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnClose) {
            dismiss();
        } else if (v == mBtnFellow) {

            // The callback runs before the URL opens and the dialog closes.
            userStateChanged();

            AppUtils.startActivityWithUrl(getContext(), mShopUrl);

            dismiss();
        }
    }

    public abstract void userStateChanged();
}
