/*
 * Shows a title-less dialog with a transparent background that offers to open the system location
 * settings. Cancel and back both just dismiss it. Open dismisses it and then starts the location
 * settings screen using the context the dialog was created with.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import net.sytador.common.R;

public class LocationSettingDialog extends Dialog {
    private Context mContext;
    private Button mCancelBtn;
    private Button mOpenBtn;

    public LocationSettingDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init(){
        // The view is inflated with a null parent, so the attachToRoot flag has no effect and the
        // view is attached by setContentView.
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.location_setting_dialog_view, null, true);

        mCancelBtn = dialogView.findViewById(R.id.btnLeft);
        mOpenBtn = dialogView.findViewById(R.id.btnRight);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mOpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                startSettingPage();
            }
        });

        // requestWindowFeature must run before setContentView, because Android rejects feature
        // requests after content has been added.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(dialogView);
    }

    private void startSettingPage(){
        try{
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            mContext.startActivity(intent);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }
}
