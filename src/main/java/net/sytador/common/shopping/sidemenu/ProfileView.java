package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;

/**
 * Top of a side menu: an optional first row (a title with its own click) and the login row, which
 * shows the member's name or the sign-in label that opens the login page.
 */
public class ProfileView extends LinearLayout {

    private View mFirstRow;
    private TextView mFirstRowTitle;
    private TextView mLoginText;

    public ProfileView(Context context) {
        super(context);
        init();
    }

    public ProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_sidemenu_profile, this, true);
        mFirstRow = findViewById(R.id.profile_first_row);
        mFirstRowTitle = (TextView) findViewById(R.id.profile_first_row_title);
        mLoginText = (TextView) findViewById(R.id.profile_login_text);

        mLoginText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed out only: the row opens the login page.
                if (PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue() == null) {
                    PreferenceManager.getInstance(getContext()).setTrackingData("", "");
                    AppUtils.startActivityWithUrl(getContext(), AppInitializer.sApplicationInfo.getLoginUrl());
                }
            }
        });
    }

    public void setFirstRowTitleWithClickListener(String title, OnClickListener listener) {
        mFirstRow.setVisibility(View.VISIBLE);
        mFirstRowTitle.setText(title);
        mFirstRow.setOnClickListener(listener);
    }

    public void hideFirstRowView() {
        mFirstRow.setVisibility(View.GONE);
    }

    /**
     * Signed in needs both a login key and stored login info; otherwise the sign-in label shows.
     */
    public void setLoginState() {
        String loginKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
        LoginInfoData loginInfo = PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue();
        if (!TextUtils.isEmpty(loginKey) && loginInfo != null) {
            mLoginText.setText(loginInfo.getProfileDspName());
        } else {
            mLoginText.setText(getContext().getString(R.string.sign_in));
        }
    }
}
