/*
 * A login bar for the shopping home screen that switches between a signed-out layout (sign-in and
 * register buttons plus a side image) and a signed-in layout (an icon-only button beside a
 * UserStateView). setLoginState sets isLogin, and onClick uses it to choose the pages to open.
 * Until setLoginState is called, isLogin is false, so clicks open the login or register page. When
 * signed in, the message count stored in PreferenceManager picks the button icon. The count is
 * fetched again from the open API only once an hour has passed since the last successful response,
 * and that response updates both the icon and the stored count.
 */
package net.sytador.common.shopping.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.qstyle.MyItemCountData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class HomeLoginView extends LinearLayout implements View.OnClickListener {
    private ImageView mLoginSideBar;
    private Button mSignInButton;
    private Button mRegistUserInfoButton;
    private UserStateView mUserStateView;
    /**
     * Set only by setLoginState, so it is false until that method is first called.
     */
    private boolean isLogin;
    /**
     * Epoch milliseconds of the last successful count response; it starts at 0, so the first
     * signed-in setLoginState always passes the one-hour check and sends a request.
     */
    private long mQpostCheckTime;

    public HomeLoginView(Context context) {
        super(context);
        init();
    }

    public HomeLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with attachToRoot true makes the layout's children part of this view, which is
        // what lets the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_home_login, this, true);
        mLoginSideBar = (ImageView) findViewById(R.id.sign_side_bar_image);
        mSignInButton = (Button) findViewById(R.id.sign_in_button);
        mRegistUserInfoButton = (Button) findViewById(R.id.sign_register_button);
        mSignInButton.setOnClickListener(this);
        mRegistUserInfoButton.setOnClickListener(this);
        mUserStateView = (UserStateView) findViewById(R.id.user_state_view);
    }

    @Override
    public void onClick(View v) {
        String webServerUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl();
        String openUrl = "";
        String linkUrl = "";
        // The sign-in button gives a message list page for the signed-in case and a login page for
        // the signed-out case; the register button only has a signed-out link.
        if (v.getId() == R.id.sign_in_button) {
            openUrl = webServerUrl + "/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx";
            linkUrl = webServerUrl + "/gmkt.inc/Mobile/Login/Login.aspx?ReturnUrl=close&noback=Y";
        } else if (v.getId() == R.id.sign_register_button) {
            linkUrl = webServerUrl + "/gmkt.inc/Mobile/Member/RegisterMember.aspx?ReturnUrl=close&noback=Y";
        }
        // Signed in, QboxActivity is started first with REORDER_TO_FRONT, so an existing instance
        // is brought forward instead of a new one being created; the web activity is started
        // second so it opens above it.
        if (isLogin) {
            Intent qboxIntent = new Intent(getContext(), QboxActivity.class);
            qboxIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getContext().startActivity(qboxIntent);
            Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
            webIntent.putExtra("url", openUrl);
            getContext().startActivity(webIntent);
        } else {
            popupActivity(linkUrl);
        }
    }

    public void setLoginState(LoginInfoData loginInfo) {
        isLogin = loginInfo != null;
        if (isLogin) {
            // The signed-in button has no text, so it shows only the message icon, and the weights
            // 1 and 6 give the UserStateView six sevenths of the row.
            mSignInButton.setPadding(10, 0, 0, 0);
            mSignInButton.setText("");
            mSignInButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            mUserStateView.setVisibility(View.VISIBLE);
            mUserStateView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 6.0f));
            mUserStateView.initUserState(loginInfo);
            mRegistUserInfoButton.setVisibility(View.GONE);
            mLoginSideBar.setVisibility(View.GONE);
            // Example: with the last success 30 minutes ago, pastTime is 1,800,000, which is below
            // 3,600,000, so no request is sent and the cached count is used.
            long curruenTime = System.currentTimeMillis();
            long pastTime = curruenTime - mQpostCheckTime;
            if (pastTime >= (60 * 60 * 1000)) {
                requestAPIForMyQpostCount();
            }
            // The cached count sets the icon right away; a pending request may replace the icon
            // later when its response arrives.
            int qpostMessageCount = PreferenceManager.getInstance(getContext()).getQpostMessageCount();
            if (qpostMessageCount > 0) {
                mSignInButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_home_loginbar_msg_n, 0, 0, 0);
            } else {
                mSignInButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_home_loginbar_msg, 0, 0, 0);
            }
        } else {
            // Clears the message icon and padding set by the signed-in branch, because the same
            // view can move from signed in to signed out.
            mSignInButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mSignInButton.setPadding(0, 0, 0, 0);
            mSignInButton.setText(getResources().getString(R.string.sign_in));
            mSignInButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            mRegistUserInfoButton.setVisibility(View.VISIBLE);
            mRegistUserInfoButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            mRegistUserInfoButton.setText(getResources().getString(R.string.sign_in_register));
            mLoginSideBar.setVisibility(View.VISIBLE);
            mUserStateView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the stored login key as auth_key to the GetMyItemCount URL; the success listener below
     * handles the result, and any network error shows a dialog instead.
     */
    private void requestAPIForMyQpostCount() {
        String authKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
        QstyleOpenAPIManager manager = new QstyleOpenAPIManager();
        String openApiURL = manager.getOpenAPIFullUrl("GetMyItemCount");
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("auth_key", authKey);
        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, createMyReqSuccessListener, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                showNetworkErrorDialog(HomeLoginView.this.getContext());
            }
        });
        // The tag lets Volley's queue identify this view's requests, for example to cancel them by
        // tag.
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * Only a parsed response with a non-null item count updates the check time, icon and stored
     * count; an empty or unusable response leaves mQpostCheckTime unchanged, so the next signed-in
     * setLoginState requests again.
     */
    private Response.Listener<JSONObject> createMyReqSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Gson gson = new Gson();
            MyItemCountData data = gson.fromJson(response.toString(), MyItemCountData.class);
            if (data != null && data.getItemCount() != null) {
                int messageCount = data.getItemCount().getMessageCount();
                mQpostCheckTime = System.currentTimeMillis();
                if (messageCount > 0) {
                    mSignInButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_home_loginbar_msg_n, 0, 0, 0);
                } else {
                    mSignInButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_home_loginbar_msg, 0, 0, 0);
                }
                PreferenceManager.getInstance(getContext()).setQpostMessageCount(messageCount);
            }
        }
    };

    /**
     * Opens ShoppingWebActivity with the given URL in the "url" extra.
     */
    private void popupActivity(String openUrl) {
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        webIntent.putExtra("url", openUrl);
        getContext().startActivity(webIntent);
    }
}
