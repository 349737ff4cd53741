/*
 * A floating menu button that slides a panel of four shortcut buttons in and out and opens the
 * chosen page. Every tap, on the menu button or a shortcut, toggles the panel; the tapped view is
 * held until the slide animation ends and then handed to buttonClick, which matches only the
 * shortcuts. Lucky, post and Qdesk open web pages built from the configured site host in a web
 * activity chosen by app type, and today opens StyleTodayActivity.
 */
package net.sytador.common.qstyle.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.activitys.StyleTodayActivity;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;

@SuppressLint("NewApi")
public class FloatingMenuView extends RelativeLayout implements View.OnClickListener {

    private ImageButton mBtnLucky, mBtnQdesk, mBtnToday, mBtnPost;
    private ImageButton mBtnMenu;

    private RelativeLayout mMenuLayout;

    public FloatingMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflator.inflate(R.layout.qstyle_view_floating_menu, this, true);

        mBtnMenu = (ImageButton) findViewById(R.id.floatingMenuBtn);
        mMenuLayout = (RelativeLayout) findViewById(R.id.floatingLayout);
        mBtnToday = (ImageButton) findViewById(R.id.todayBtn);
        mBtnPost = (ImageButton) findViewById(R.id.postBtn);
        mBtnLucky = (ImageButton) findViewById(R.id.luckyBtn);
        mBtnQdesk = (ImageButton) findViewById(R.id.qdeskBtn);

        mBtnMenu.setOnClickListener(this);

        mBtnLucky.setOnClickListener(this);
        mBtnToday.setOnClickListener(this);
        mBtnPost.setOnClickListener(this);
        mBtnQdesk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // isShown also needs every ancestor visible, so a hidden parent makes any tap open the
        // panel.
        if( mMenuLayout.isShown() ) {
            changeMenuVisibleState(false, v);
        } else {
            changeMenuVisibleState(true, v);
        }
    }

    @Deprecated
    private boolean isLoginState() {
        // Any stored login info, whatever its content, counts as logged in.
        return PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue() != null;
    }

    private void startWebActivity(String url) {
        Intent webIntent;
        // The Qshopping app type gets ShoppingWebActivity; every other type gets StyleWebActivity.
        if( CommApplicationUtils.getApplicationType(getContext().getPackageName()) == CommConstants.AppType.Qshopping ) {
            webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        } else {
            webIntent = new Intent(getContext(), StyleWebActivity.class);
        }
        webIntent.putExtra("url", url);
        getContext().startActivity(webIntent);
    }

    /**
     * shown picks the slide-in or slide-out animation, the panel visibility and the rotation
     * direction; v, when not null, is acted on only after the animation ends, so the page opens
     * once the panel has moved.
     */
    private void changeMenuVisibleState(boolean shown, View v) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), shown ? R.anim.slide_left_in
                : R.anim.slide_left_out);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if( v != null ) {
                    buttonClick(v);
                }
            }
        });

        mMenuLayout.startAnimation(animation);
        // Visibility is set right after the animation starts; INVISIBLE keeps the panel's space in
        // the layout.
        mMenuLayout.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        if( Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB ) {
            // rotation sets an absolute angle, so opening turns the button to 180 degrees and
            // closing to -180 over 200 ms.
            mBtnMenu.animate().rotation(shown ? 180 : -180).setDuration(200);
        } else {
            // 3.0이하 버전 처리
            RotateAnimation ani = new RotateAnimation(shown ? 0 : 360, shown ? 360 : 0, mBtnMenu.getWidth() / 2,
                    mBtnMenu.getHeight() / 2);
            // The older-version path rotates a full turn about the button's center as a view
            // animation, 0 to 360 on open and 360 to 0 on close, over the same 200 ms.
            ani.setDuration(200);
            mBtnMenu.startAnimation(ani);
        }

    }

    /**
     * Closes the panel without acting on any button; visibleMenu opens it the same way.
     */
    public void invisibleMenu() {
        changeMenuVisibleState(false, null);
    }

    public void visibleMenu() {
        changeMenuVisibleState(true, null);
    }

    public boolean isMenuShown() {
        return mMenuLayout.isShown();
    }

    /**
     * Called at animation end with the tapped view; the menu button matches no branch, so its tap
     * only toggles.
     */
    private void buttonClick(View v) {
        if( v == mBtnLucky ) {
            String url = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
            url = url + "/gmkt.inc/mobile/auction/MameQLuckyPrice.aspx";
            startWebActivity(url);
        } else if( v == mBtnToday ) {
            String rootUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl()
                    + "/gmkt.inc/Mobile/My/ViewToday.aspx";
            Intent todayIntent = new Intent(getContext(), StyleTodayActivity.class);
            todayIntent.putExtra("url", rootUrl);
            todayIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getContext().startActivity(todayIntent);
        } else if( v == mBtnPost ) {
            String url = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
            url = url + "/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx";
            startWebActivity(url);
        } else if( v == mBtnQdesk ) {
            String url = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
            url += "/gmkt.inc.event/Board/MobileQdesk.aspx?bpid=";

            // Qdesk appends a board id chosen by package name; for any other package bpid is left
            // empty.
            String currentPackageName = getContext().getPackageName();

            if( currentPackageName.equals("net.sytador.qstyle.sg") ) {
                url += "120";
            } else if( currentPackageName.equals("net.sytador.qstyle.jp") ) {
                url += "150";
            } else if( currentPackageName.equals("com.m18.mobile.android") ) {
                url += "31";
            }
            startWebActivity(url);
        }
    }
}
