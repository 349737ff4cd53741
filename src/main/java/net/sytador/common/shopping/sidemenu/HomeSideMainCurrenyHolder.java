/*
 * Side-menu row that shows and changes the language and currency settings. init takes the language
 * label from a SettingLanguageSelectView and, through setCurrencyData, looks up the currency
 * TextView and fills it from AppInitializer.sApplicationInfo. Either tap first calls the
 * subclass's drawerClose, then opens the matching dialog 250 ms later. Closing the currency dialog
 * inside a ShoppingMainActivity makes the activity redraw prices and refreshes the label. bindData
 * does nothing, so the row's text comes only from these settings.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.SettingCurrencyDialog;
import net.sytador.common.views.SettingLanguageSelectView;

public abstract class HomeSideMainCurrenyHolder extends MainBaseRecyclerViewAdapter<String> {

    public static int VIEW_TYPE = 4;

    private TextView mLanguage;
    public TextView mCurrency;

    public abstract void drawerClose();


    public HomeSideMainCurrenyHolder(View itemView) {
        super(itemView);

        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        init();
    }

    private SettingLanguageSelectView languageDialog;
    private void init() {
        mLanguage = (TextView) findViewById(R.id.side_language);
        languageDialog = new SettingLanguageSelectView(getContext());
        mLanguage.setText(languageDialog.getLanguageType());

        // Must run before the listener is attached below, because mCurrency is looked up only here
        // and setOnClickListener on a null view would throw.
        setCurrencyData();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == mLanguage) {
                    drawerClose();
                    // The 250 ms delay lets drawerClose start before the dialog appears. The
                    // language dialog is created once in init and reused on every tap.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            languageDialog.show();
                        }
                    }, 250);
                } else if (v == mCurrency) {
                    drawerClose();
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A new currency dialog is made for each tap, and its dismiss listener
                            // is attached after show.
                            SettingCurrencyDialog dialog= new SettingCurrencyDialog(getContext());
                            dialog.show();
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    // Only this activity type gets the price refresh and label
                                    // update. Elsewhere, closing the dialog changes nothing in
                                    // this row.
                                    if(itemView.getContext() instanceof ShoppingMainActivity) {
                                        ((ShoppingMainActivity) itemView.getContext()).notifyChangePriceDisplay();
                                        setCurrencyData();
                                    }
                                }
                            });
                        }
                    }, 250);
                }
            }
        };
        mLanguage.setOnClickListener(listener);
        mCurrency.setOnClickListener(listener);
    }


    @Override
    public void bindData(String itemValue) {
    }

    public void setCurrencyData() {
        mCurrency  = (TextView)findViewById(R.id.side_currency);

        String strCountryCode = AppInitializer.sApplicationInfo.getCurrencyCode();
        String strCurrencyCode = AppInitializer.sApplicationInfo.getCurrency();

        // The label reads "A (B)" for getCurrencyCode value A and getCurrency value B. When the
        // first is empty, the view keeps its previous text.
        if (!TextUtils.isEmpty(strCountryCode)) {
            String strCurrency = String.format("%s (%s)", strCountryCode, strCurrencyCode);
            mCurrency.setText(strCurrency);
        }
    }
}
