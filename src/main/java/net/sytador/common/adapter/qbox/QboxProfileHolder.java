/*
 * Draws the Qbox account header: profile picture, name, grade, prime badge, message badge and
 * account counters, plus language and currency pickers in one app package. The constructor finds
 * every view and wires the clicks once. bindData fills the views from the login data kept in
 * preferences and records isLogin. onClick then reads isLogin to choose between the login page and
 * a section page, which it hands to the subclass's startWebActivity. The rounded profile picture
 * is kept in the static QBoxAdapter.profileDrawable, so it survives across binds and holders. It
 * is cleared on logout or when the stored login key changes.
 */
package net.sytador.common.adapter.qbox;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.shopping.activities.SettingActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.views.SettingCurrencyDialog;
import net.sytador.common.views.SettingLanguageSelectView;

public abstract class QboxProfileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Context mContext;
    private ImageView profileImage;
    private ImageButton setting;
    private Button qPostMessage;
    private TextView name;
    private TextView grade;
    private TextView qPrime;
    private boolean isLogin;

    private LinearLayout countLayout;
    private RelativeLayout qstampLayout;
    private RelativeLayout couponLayout;
    private RelativeLayout qpointLayout;
    private RelativeLayout qmoneyLayout;
    private TextView qaccountTitle;
    private TextView qstampCount;
    private TextView couponCount;
    private TextView qpointCount;
    private TextView qmoneyCount;

    private TextView msgBadge;

    private LinearLayout settingLayout;
    private LinearLayout languageLayout;
    private TextView languageTitle;
    private TextView languageData;
    private LinearLayout currencyLayout;
    private TextView currencyTitle;
    private TextView currencyData;

    /**
     * The placeholder shown while a profile picture loads or when none can be shown. It is set at
     * the start of each logged-in bind, before any loader callback reads it.
     */
    private int profileDefaultDrawableId;

    public QboxProfileHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        profileImage = (ImageView) itemView.findViewById(R.id.qbox_profile_image);
        setting = (ImageButton) itemView.findViewById(R.id.qbox_profile_setting);
        qPostMessage = (Button) itemView.findViewById(R.id.qbox_profile_msg_btn);

        name = (TextView) itemView.findViewById(R.id.qbox_profile_name);
        grade = (TextView) itemView.findViewById(R.id.qbox_profile_grade);
        qPrime = (TextView) itemView.findViewById(R.id.qbox_profile_qprime);

        countLayout = (LinearLayout) itemView.findViewById(R.id.qbox_count_table);

        qstampLayout = (RelativeLayout) itemView.findViewById(R.id.qbox_qstamp_layout);
        couponLayout = (RelativeLayout) itemView.findViewById(R.id.qbox_coupon_layout);
        qpointLayout = (RelativeLayout) itemView.findViewById(R.id.qbox_qpoint_layout);
        qmoneyLayout = (RelativeLayout) itemView.findViewById(R.id.qbox_qmoney_layout);

        ((TextView) qstampLayout.findViewById(R.id.qbox_count_title)).setText(R.string.qstamp);
        ((TextView) couponLayout.findViewById(R.id.qbox_count_title)).setText(R.string.qbox_coupon);
        ((TextView) qpointLayout.findViewById(R.id.qbox_count_title)).setText(R.string.qpoint);
        ((TextView) qmoneyLayout.findViewById(R.id.qbox_count_title)).setText(R.string.qbox_qaccount);
        // Kept so that bindData can switch the qmoney cell's title image; its text was set just
        // above.
        qaccountTitle = (TextView) qmoneyLayout.findViewById(R.id.qbox_count_title);


        qstampCount = (TextView) qstampLayout.findViewById(R.id.qbox_count_num);
        couponCount = (TextView) couponLayout.findViewById(R.id.qbox_count_num);
        qpointCount = (TextView) qpointLayout.findViewById(R.id.qbox_count_num);
        qmoneyCount = (TextView) qmoneyLayout.findViewById(R.id.qbox_count_num);

        msgBadge = (TextView) itemView.findViewById(R.id.qbox_profile_msg_badge);

        settingLayout = (LinearLayout) itemView.findViewById(R.id.qbox_setting_table);

        // The language and currency rows are built only when the app's package name equals this
        // value. Otherwise the whole setting table is hidden and the language and currency fields
        // stay null.
        if (itemView.getContext().getPackageName().equals("net.sytador.shopping.hub")) {
            settingLayout.setVisibility(View.VISIBLE);
            showLanguage();
            showCurrency();

        } else {
            settingLayout.setVisibility(View.GONE);
        }

        // Registering the whole item view lets a logged-out tap anywhere on the header reach
        // onClick and open the login page.
        itemView.setOnClickListener(this);

        profileImage.setOnClickListener(this);
        name.setOnClickListener(this);
        grade.setOnClickListener(this);
        qPrime.setOnClickListener(this);
        qPostMessage.setOnClickListener(this);
        qstampLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        qpointLayout.setOnClickListener(this);
        qmoneyLayout.setOnClickListener(this);

        // The settings button bypasses onClick, so it opens settings whether or not the user is
        // logged in. NEW_TASK lets the start work even when the view's context is not an Activity.
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(itemView.getContext(), SettingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                itemView.getContext().startActivity(intent);
            }
        });
    }

    public void bindData(boolean isLogin) {
        // Stored for onClick, so that clicks follow the login state of the most recent bind.
        this.isLogin = isLogin;

        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(itemView.getContext()).getLoginInfoValue();

        // Both the caller's flag and stored login data are required. If either is missing, the
        // sign-in state is shown.
        if (isLogin && loginInfoData != null) {
            final String loginKeyValue = PreferenceLoginManager.getInstance(itemView.getContext()).getLoginKeyValue();
            String qboxLoginKey = PreferenceManager.getInstance(itemView.getContext()).getQboxLoginValue();

            // A non-empty login key that differs from the one saved for this screen means another
            // account. The key is saved and the cached picture is dropped, so the new user's
            // picture gets loaded. An empty key leaves both the saved key and the cache untouched.
            if (!TextUtils.isEmpty(loginKeyValue) && !loginKeyValue.equals(qboxLoginKey)) {
                PreferenceManager.getInstance(itemView.getContext()).setQboxLoginValue(loginKeyValue);
                QBoxAdapter.profileDrawable = null;
            }

            PreferenceManager.getInstance(itemView.getContext()).getSelectedTimeSaleGdNo();

            countLayout.setVisibility(View.VISIBLE);

            String imgPath = loginInfoData.getProfileImgPath();
            String userName;
            // Falls back to the email address when the user name is empty.
            if (!TextUtils.isEmpty(loginInfoData.getUserName())) {
                userName = loginInfoData.getUserName();
            } else {
                userName = loginInfoData.getUserEmail();
            }

            String reviewerGrade = loginInfoData.getReviewerGrade();
            String userGrade = loginInfoData.getUserGrade();

            profileDefaultDrawableId = R.drawable.qbox_profile_noimg;
            // For a user with a reviewer grade, the reviewer picture replaces the profile picture.
            // An empty reviewer picture gives null, so the default image is shown. The
            // getReviewerPanname value replaces the name only when it is non-empty.
            if (!TextUtils.isEmpty(reviewerGrade)) {
                if (!TextUtils.isEmpty(loginInfoData.getReviewerProfileImage())) {
                    imgPath = loginInfoData.getReviewerProfileImage();
                } else {
                    imgPath = null;
                }
                if (!TextUtils.isEmpty(loginInfoData.getReviewerPanname())) {
                    userName = loginInfoData.getReviewerPanname();
                }
            }

            name.setVisibility(View.VISIBLE);
            name.setText(userName);

            grade.setVisibility(View.VISIBLE);
            // A value of zero means no icon or no text change. N1 gets text without an icon, and
            // an unknown grade keeps whatever text the view had from a previous bind.
            int tagImage = 0, gradeValue = 0;

            if ("V1".equals(userGrade)) {
                tagImage = R.drawable.qbox_profile_levelicon_gold;
                gradeValue = R.string.user_gold;
            } else if ("V2".equals(userGrade)) {
                tagImage = R.drawable.qbox_profile_levelicon_vip;
                gradeValue = R.string.user_vip;
            } else if ("R1".equals(userGrade)) {
                tagImage = R.drawable.qbox_profile_levelicon_silver;
                gradeValue = R.string.user_silver;
            } else if ("N1".equals(userGrade)) {
                gradeValue = R.string.user_green;
            }

            grade.setCompoundDrawablesWithIntrinsicBounds(tagImage, 0, 0, 0);
            if (gradeValue > 0) {
                grade.setText(gradeValue);
            }

            if (loginInfoData.isPrimeClubUser()) {
                qPrime.setVisibility(View.VISIBLE);

                // When a grade icon is present, the prime badge gets an 18dp left padding;
                // otherwise it gets none.
                if (tagImage > 0) {
                    qPrime.setPadding(AppUtils.dipToPx(itemView.getContext(), 18), qPrime.getPaddingTop(), qPrime.getPaddingBottom(), qPrime.getPaddingBottom());
                } else {
                    qPrime.setPadding(0, qPrime.getPaddingTop(), qPrime.getPaddingBottom(), qPrime.getPaddingBottom());
                }

            } else {
                qPrime.setVisibility(View.GONE);
            }

            qPostMessage.setVisibility(View.VISIBLE);
            int msgCount = PreferenceManager.getInstance(itemView.getContext()).getQpostMessageCount();
            // The displayed count is capped: 150 shows "99+", 7 shows "7", and 0 hides the badge.
            if (msgCount > 0) {
                msgBadge.setVisibility(View.VISIBLE);
                msgBadge.setText(msgCount > 99 ? "99+" : Integer.toString(msgCount));
            } else {
                msgBadge.setVisibility(View.GONE);
            }

            String profileCount = PreferenceManager.getInstance(itemView.getContext()).getString("QboxProfileCount");

            // The stored value is a comma-separated list whose first three entries feed the stamp,
            // coupon and point cells. They are formatted with grouping, so in an English locale
            // "12345,2,800" shows 12,345, 2 and 800. An empty value leaves the previous text in
            // place.
            if (!TextUtils.isEmpty(profileCount)) {
                String[] counts = profileCount.split(",");

                qstampCount.setText(String.format("%,d", Integer.parseInt(counts[0])));
                couponCount.setText(String.format("%,d", Integer.parseInt(counts[1])));
                qpointCount.setText(String.format("%,d", Integer.parseInt(counts[2])));
            }

            String ExistBalance = PreferenceManager.getInstance(itemView.getContext()).getString("QboxExistBalace");
            // "Y" picks the on image for the qmoney title and any other value picks the off image.
            // In both cases the numeric count is hidden, so the cell shows only its title and
            // image.
            if (ExistBalance.equals("Y")) {
                qmoneyCount.setVisibility(View.GONE);
                qaccountTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.qbox_img_qaccount_on);
                qaccountTitle.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelSize(R.dimen.qbox_account_image_padding));
            } else {
                qmoneyCount.setVisibility(View.GONE);
                ((TextView) qmoneyLayout.findViewById(R.id.qbox_count_title)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.qbox_img_qaccount_off);
                qaccountTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.qbox_img_qaccount_off);
                qaccountTitle.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelSize(R.dimen.qbox_account_image_padding));
            }

            // A cached picture is reused without a new load. Otherwise a non-empty path is loaded,
            // and an empty path shows the placeholder at once.
            if (QBoxAdapter.profileDrawable != null) {
                profileImage.setImageDrawable(QBoxAdapter.profileDrawable);
            } else {
                if (!TextUtils.isEmpty(imgPath)) {
                    CommApplication.getUniversalImageLoader().loadImage(imgPath, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // Shows the placeholder while the load runs.
                            profileImage.setImageResource(profileDefaultDrawableId);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // If the shared cache has been filled by another load in the meantime,
                            // that picture is shown instead of the placeholder. The same rule
                            // applies on cancel.
                            if (QBoxAdapter.profileDrawable == null) {
                                profileImage.setImageResource(profileDefaultDrawableId);
                            } else {
                                profileImage.setImageDrawable(QBoxAdapter.profileDrawable);
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null) {

                                // Only the first finished load fills the cache, using a 36dp
                                // corner radius. A later load leaves both the cache and the shown
                                // image as they are.
                                if (QBoxAdapter.profileDrawable == null) {
                                    QBoxAdapter.profileDrawable = new RoundedBitmapDisplayer.RoundedDrawable(
                                            loadedImage, AppUtils.dipToPx(itemView.getContext(), 36), 0);
                                    profileImage.setImageDrawable(QBoxAdapter.profileDrawable);
                                }

                                // The URI is tagged on the view even when the cache was already
                                // set.
                                profileImage.setTag(imageUri);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            if (QBoxAdapter.profileDrawable == null) {
                                profileImage.setImageResource(profileDefaultDrawableId);
                            } else {
                                profileImage.setImageDrawable(QBoxAdapter.profileDrawable);
                            }
                        }
                    });
                } else {
                    profileImage.setImageResource(profileDefaultDrawableId);
                }
            }

        } else {
            // In the logged-out state the header shows a sign-in prompt and a generic picture,
            // with no counters. The cache is cleared so that the next login loads its own picture
            // again.
            name.setText(R.string.sign_in_msg);
            grade.setVisibility(View.GONE);
            qPrime.setVisibility(View.GONE);
            qPostMessage.setVisibility(View.GONE);
            msgBadge.setVisibility(View.GONE);

            profileImage.setImageResource(R.drawable.qbox_profile_default);
            countLayout.setVisibility(View.GONE);

            QBoxAdapter.profileDrawable = null;
        }
    }

    abstract void startWebActivity(String url);

    @Override
    public void onClick(View v) {
        // The URL defaults to the login page, which every click uses when logged out. When logged
        // in, each view picks its own page: account pages sit on the SSL base and the rest on the
        // site base.
        String webServerUrl = AppInitializer.sApplicationInfo.getWebSiteUrl();
        String url = AppInitializer.sApplicationInfo.getLoginUrl();

        if (isLogin) {
            if (v == grade) {
                url = webServerUrl + "/gmkt.inc/Mobile/Event/Funzone.aspx#reward";
            } else if (v == qPrime) {
                url = webServerUrl + "/gmkt.inc/Mobile/QPrimeClub/QPrimeClub.aspx";
            } else if (v == qPostMessage) {
                url = webServerUrl + "/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx";
            } else if (v == qmoneyLayout) {
                url = AppInitializer.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/MY/QAccount.aspx";
            } else if (v == couponLayout) {
                url = AppInitializer.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/MyCoupon/AllCoupons.aspx";
            } else if (v == qstampLayout) {
                url = AppInitializer.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/GBank/GStampIssueList.aspx";
            } else if (v == qpointLayout) {
                url = AppInitializer.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/GBank/GMileageList.aspx";
            } else if (v == profileImage || v == name) {
                url = webServerUrl + "/profile";
            } else if (v == itemView) {
                // When logged in, a tap on empty header space opens nothing.
                return;
            }
        }

        startWebActivity(url);
    }

    private void showLanguage() {
        languageLayout = (LinearLayout) itemView.findViewById(R.id.qbox_language);
        languageTitle = (TextView) itemView.findViewById(R.id.qbox_language_title);
        languageData = (TextView) itemView.findViewById(R.id.qbox_language_data);

        // The dialog is built once per holder and reused on every tap. The row shows the language
        // type the dialog reports at construction and is not refreshed here afterwards.
        final SettingLanguageSelectView languageDialog = new SettingLanguageSelectView(mContext);

        languageTitle.setText(R.string.setting_language);
        languageData.setText(languageDialog.getLanguageType());

        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageDialog.show();

            }
        });
    }

    private void showCurrency() {
        currencyLayout = (LinearLayout) itemView.findViewById(R.id.qbox_currency);
        currencyTitle = (TextView) itemView.findViewById(R.id.qbox_currency_title);
        currencyData = (TextView) itemView.findViewById(R.id.qbox_currency_data);

        // The row starts with the currency code current at construction, and the dismiss listener
        // below keeps it in step.
        String selectedCurrencyCode = AppInitializer.sApplicationInfo.getCurrencyCode();
        currencyTitle.setText(R.string.setting_currency);
        currencyData.setText(selectedCurrencyCode);

        final SettingCurrencyDialog currencyDialog = new SettingCurrencyDialog(mContext);

        currencyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Handler handler = new Handler();

                // The dialog is shown 100 ms after the tap, through a handler bound to the looper
                // of the thread that handled the click.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currencyDialog.show();
                        // The listener is set again after show on every tap, replacing the
                        // previous one on the same dialog.
                        currencyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                String selectedCurrencyCode = AppInitializer.sApplicationInfo.getCurrencyCode();
                                // The new code is compared with the text shown, so closing without
                                // a change does nothing. A new code, for example USD replaced by
                                // JPY, updates the row and returns to the main screen.
                                if (!selectedCurrencyCode.equals(currencyData.getText().toString())) {
                                    currencyData.setText(selectedCurrencyCode);
                                    moveMainActivity();
                                }
                            }
                        });
                    }
                }, 100);
            }
        });
    }

    private void moveMainActivity() {
        Intent mainIntent = new Intent(mContext, ShoppingMainActivity.class);
        // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing main activity and
        // delivers the intent to it instead of creating a new instance.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(mainIntent);
    }
}
