/*
 * Shows a title-less dialog with no dimmed backdrop, using a layout the caller picks by resource
 * id. That layout must contain the close and send-tweet button ids. The close button dismisses the
 * dialog. The send button opens the site URL from AppInitializer with a fixed send-tweet path
 * appended.
 */
package net.sytador.common.shopping.search.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;

public class TweetPlusHelpDialog extends Dialog {
    private Context mContext;
    private ImageButton mClose;
    private Button mSendTweetBtn;
    private int resId;

    public TweetPlusHelpDialog(Context context, int resId) {
        super(context);
        mContext = context;
        this.resId = resId;
        init();
    }

    private void init() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mContext).inflate(resId, null, true);
        mClose = view.findViewById(R.id.tweet_help_close);
        mSendTweetBtn = view.findViewById(R.id.btnSendTweet);
        mClose.setOnClickListener(v -> dismiss());
        mSendTweetBtn.setOnClickListener(v -> {
            String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/live/Tweet/SendTweet.aspx";
            AppUtils.startActivityWithUrl(mContext, url);
        });
        setContentView(view);
    }

    /**
     * Call this before showing the dialog. The send button is visible only when stored login info
     * exists and reports a seller; otherwise it is set to GONE. If this is never called, the
     * layout's own visibility applies.
     */
    public void showSendTweetBtn() {
        LoginInfoData loginData = PreferenceLoginManager.getInstance(mContext).getLoginInfoValue();
        if (loginData != null && loginData.isSeller()) {
            mSendTweetBtn.setVisibility(View.VISIBLE);
        } else {
            mSendTweetBtn.setVisibility(View.GONE);
        }
    }
}
