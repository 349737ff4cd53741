/*
 * Asks the user to confirm switching the service nation, then performs the switch. The constructor
 * records the current and target nation codes, and the builder turns both into display names for
 * the message. Cancel calls onCancel. OK shows a loading dialog and starts a ServiceNationChanger,
 * whose callbacks close that dialog and hand the result to the subclass through onMove or
 * requestRelateLogin.
 */
package net.sytador.common.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.ServiceNationChanger;
import net.sytador.common.utils.database.DefaultDataManager;

public abstract class MoveNationDialog {
    private Context mContext;
    private AlertDialog mDialog;
    private MoveNationDialogBuilder mBuilder;

    private String mCurrentNationCode;
    private String mMoveNationCode;


    public MoveNationDialog(Context context, String targetNationCode) {
        this.mContext = context;
        this.mMoveNationCode = targetNationCode;
        // Must be set before init, because the builder's constructor reads both nation codes while
        // formatting the message.
        this.mCurrentNationCode = DefaultDataManager.getInstance(context).getServiceNationType(context).name();
        init();
    }

    private void init() {
        mBuilder = new MoveNationDialogBuilder(mContext);
    }

    public void show() {
        if (mBuilder != null) {
            // Builder.show creates and displays the dialog, and the message TextView only exists
            // after that, which is why it is looked up afterwards.
            mDialog = mBuilder.show();
            TextView messageText = (TextView) mDialog.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);

            mDialog.show();
        }
    }

    public void disMiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Maps a two-letter code, case-insensitively, to a localized name; unknown codes come back
     * unchanged, so "JP" would appear as "JP" in the message.
     */
    private String getResource(String nationCode) {
        if ("SG".equalsIgnoreCase(nationCode)) {
            nationCode = mContext.getResources().getString(R.string.site_sg);
        } else if ("ID".equalsIgnoreCase(nationCode)) {
            nationCode = mContext.getResources().getString(R.string.nation_id);
        } else if ("MY".equalsIgnoreCase(nationCode)) {
            nationCode = mContext.getResources().getString(R.string.nation_my);
        } else if ("CN".equalsIgnoreCase(nationCode)) {
            nationCode = mContext.getResources().getString(R.string.nation_cn);
        } else if ("HK".equalsIgnoreCase(nationCode)) {
            nationCode = mContext.getResources().getString(R.string.nation_hk);
        } else if ("US".equalsIgnoreCase(nationCode)) {
            nationCode = mContext.getResources().getString(R.string.site_us);
        }

        return nationCode;
    }

    public abstract void onCancel();

    public abstract void onMove();

    public abstract void requestRelateLogin(String url);

    public class MoveNationDialogBuilder extends AlertDialog.Builder {

        public MoveNationDialogBuilder(Context context) {
            super(context);
            // Passes the current nation's name as the first format argument and the target's as
            // the second.
            String dispMsg = String.format(mContext.getString(R.string.move_nation_dialog_msg), getResource(mCurrentNationCode), getResource(mMoveNationCode));
            if (DefaultDataManager.getInstance(mContext).isDeveloperMode()) {
                // In developer mode the raw target code is added on its own line under the
                // message.
                dispMsg += "\n" + mMoveNationCode;
            }
            setMessage(dispMsg);

            setNegativeButton(R.string.cancel_text, (dialog, which) -> {
                onCancel();
            });

            setPositiveButton(R.string.ok_text, (dialog, which) -> {
                changeNation();
            });
        } // end of constructor
    }

    /**
     * Login completion, logout completion and timeout all close the loading dialog and call
     * onMove. An unrelated-login URL closes it and goes to requestRelateLogin instead.
     */
    private void changeNation() {
        final CommLoadingDialog loadingDialog = new CommLoadingDialog(mContext);
        loadingDialog.show();

        new ServiceNationChanger(mContext) {
            @Override
            protected void onCompleteRelatedLogin() {
                loadingDialog.dismiss();
                onMove();
            }

            @Override
            protected void onUnRelatedLoginUrl(String url) {
                loadingDialog.dismiss();
                requestRelateLogin(url);
            }

            @Override
            protected void onCompleteLogOut() {
                loadingDialog.dismiss();
                onMove();
            }

            @Override
            protected void onTimeOut() {
                loadingDialog.dismiss();
                onMove();
            }

            @Override
            protected void onApplicationReady() {

            }
        }.initiateChangeNation(mMoveNationCode);
    }

}
