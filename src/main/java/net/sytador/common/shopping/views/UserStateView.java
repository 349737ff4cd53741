/*
 * Shows the signed-in user's name, grade badge and a prime-club icon taken from a LoginInfoData,
 * and opens pages when they are tapped. initUserState() passes the grade to setUserName(),
 * setGradeIcon() and setQprimeIcon(). setGradeIcon() stores the badge's page path as the view tag,
 * and onClick() later appends that tag to the site URL. Navigation goes through moveToQbox() and
 * popupActivity(), and each picks its activity class by the app type derived from the package
 * name.
 */
package net.sytador.common.shopping.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.utils.CommApplicationUtils;

/**
 * 로그인 유저 정보 화면.
 *
 */
public class UserStateView extends RelativeLayout implements View.OnClickListener {
    private TextView mUserName;
    private ImageView mGradeIcon;
    private ImageView mQprimeIcon;

    public UserStateView(Context context) {
        super(context);
        init();
    }

    public UserStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The layout is inflated into this view with attachToRoot true, so this view's
        // findViewById finds the children.
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_signin, this, true);

        mUserName = (TextView) findViewById(R.id.user_name);
        mGradeIcon = (ImageView) findViewById(R.id.grade_icon);
        mQprimeIcon = (ImageView) findViewById(R.id.qprime_icon);

        mUserName.setOnClickListener(this);
        mGradeIcon.setOnClickListener(this);
        mQprimeIcon.setOnClickListener(this);
    }

    /**
     * A null loginInfo leaves the views unchanged. The user name is shown when it is set,
     * otherwise the email.
     */
    public void initUserState(LoginInfoData loginInfo) {
        if (loginInfo != null) {
            String email = loginInfo.getUserName();
            if (TextUtils.isEmpty(email)) {
                email = loginInfo.getUserEmail();
            }

            setUserName(loginInfo.getUserGrade(), email);
            setGradeIcon(loginInfo.getUserGrade());
            setQprimeIcon(loginInfo.isPrimeClubUser(), loginInfo.getUserGrade());
        }
    }

    public void setUserName(String grade, String userName) {
        // A null or empty grade becomes "", so the equals() chain falls through to the default
        // colour instead of throwing.
        if (TextUtils.isEmpty(grade)) {
            grade = "";
        }

        // Each of the grades V1, V2, R1 and N1 gets its own colour; any other grade, including an
        // empty one, gets the default.
        int textColor;
        if (grade.equals("V1")) {
            textColor = Color.parseColor("#ff8a00");
        } else if (grade.equals("V2")) {
            textColor = Color.parseColor("#8a20dc");
        } else if (grade.equals("R1")) {
            textColor = Color.parseColor("#00a9e1");
        } else if (grade.equals("N1")) {
            textColor = Color.parseColor("#00b325");
        } else {
            textColor = Color.parseColor("#009bce");
        }

        mUserName.setText(userName + " " + getResources().getString(R.string.welcome_end));
        mUserName.setTextColor(textColor);
    }

    public void setQprimeIcon(boolean isQprime, String grade) {
        // The icon shows only for prime users whose grade is not V2; a V2 badge already links to
        // the same page.
        if (isQprime && !"V2".equals(grade)) {
            mQprimeIcon.setVisibility(View.VISIBLE);
        } else {
            mQprimeIcon.setVisibility(View.GONE);
        }
    }

    public void setGradeIcon(String grade) {
        // 0 means no badge. It stays 0 for unknown or empty grades, which hides the icon.
        int tagImage = 0;
        String tag = "";

        if (TextUtils.isEmpty(grade)) {
            grade = "";
        }

        if (grade.equals("V1")) {
            tagImage = R.drawable.comm_tag_gold;
            tag = "/gmkt.inc/Mobile/Event/Funzone.aspx#reward";
        } else if (grade.equals("V2")) {
            tagImage = R.drawable.comm_tag_vip;
            tag = "/gmkt.inc/Mobile/QPrimeClub/QPrimeClub.aspx";
        } else if (grade.equals("R1")) {
            tagImage = R.drawable.comm_tag_silver;
            tag = "/gmkt.inc/Mobile/Event/Funzone.aspx#reward";
        } else if (grade.equals("N1")) {
            // N1 gets a badge but no page path, so its tag stays "" and tapping it opens nothing.
            tagImage = R.drawable.comm_tag_green;
        }

        if (tagImage != 0) {
            mGradeIcon.setVisibility(View.VISIBLE);
            mGradeIcon.setImageResource(tagImage);
            // The path is kept as the view tag for onClick() to read.
            mGradeIcon.setTag(tag);

        } else {
            mGradeIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Built on each click from the site URL held by AppInitializer.
        String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
        if (v == mUserName) {
            moveToQbox();

        } else if (v == mGradeIcon) {

            // Only setGradeIcon() sets this tag; an unset or empty tag, as for N1, skips
            // navigation.
            if (!TextUtils.isEmpty((String) v.getTag())) {
                String url = webServerUrl + v.getTag();
                popupActivity(url);
            }

        } else if (v == mQprimeIcon) {
            String url = webServerUrl + "/gmkt.inc/Mobile/QPrimeClub/QPrimeClub.aspx";
            popupActivity(url);
        }
    }

    /**
     * QBOX화면으로 이동.
     */
    public void moveToQbox() {
        // The Qshopping app type uses the shopping QboxActivity and other types use the qstyle
        // one. No activity is started when the context already is that activity, and
        // REORDER_TO_FRONT brings an existing instance forward instead of stacking another.
        if(CommApplicationUtils.getApplicationType(getContext().getPackageName()) == CommConstants.AppType.Qshopping) {
            if(!(getContext() instanceof QboxActivity)) {
                Intent qboxIntent = new Intent(getContext(), QboxActivity.class);
                qboxIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getContext().startActivity(qboxIntent);
            }
        } else {
            if(!(getContext() instanceof net.sytador.common.qstyle.activitys.QboxActivity)) {
                Intent qboxIntent = new Intent(getContext(), net.sytador.common.qstyle.activitys.QboxActivity.class);
                qboxIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getContext().startActivity(qboxIntent);
            }
        }
    }

    /**
     * Opens the url in a web activity chosen by app type, passing it as the "url" extra.
     */
    public void popupActivity(String url) {
        if(CommApplicationUtils.getApplicationType(getContext().getPackageName()) == CommConstants.AppType.Qshopping) {
            Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
            intent.putExtra("url", url);
            getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), StyleWebActivity.class);
            intent.putExtra("url", url);
            getContext().startActivity(intent);
        }

    }

}
