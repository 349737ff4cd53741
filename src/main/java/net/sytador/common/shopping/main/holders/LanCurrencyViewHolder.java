/*
 * Shows the language and currency settings on the main page, for the US service nation only. For
 * any other nation the table is hidden and none of its views are wired. A tap on either language
 * view opens one language dialog that is made once. Each tap on a currency view builds a new
 * currency dialog with this holder as its dismiss listener. bindData writes the current language
 * and a code-and-currency label and remembers the bound code. On dismiss, if the application's
 * code now differs, ShoppingMainActivity is told to redraw prices.
 */
package net.sytador.common.shopping.main.holders;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.views.SettingCurrencyDialog;
import net.sytador.common.views.SettingLanguageSelectView;

public class LanCurrencyViewHolder extends MainBaseRecyclerViewAdapter implements View.OnClickListener, DialogInterface.OnDismissListener {

    private TextView languageTitle;
    private TextView languageData;
    private SettingLanguageSelectView languageDialog;
    private TextView currencyTitle;
    private TextView currencyData;
    private SettingCurrencyDialog currencyDialog;

    /**
     * The currency code shown at the last bind, which onDismiss compares against to detect a
     * change.
     */
    private String bindCurrencyCode;

    public LanCurrencyViewHolder(View itemView) {
        super(itemView);
        LinearLayout mainView = (LinearLayout) itemView.findViewById(R.id.main_lancurrency_table);
        // For other nations every view and dialog field stays null, and bindData repeats this
        // check before touching any of them.
        if (DefaultDataManager.getInstance(itemView.getContext()).getServiceNationType(itemView.getContext()) == ServiceNationType.US) {
            mainView.setVisibility(View.VISIBLE);
            initLanguage();
            initCurrency();

        } else {
            mainView.setVisibility(View.GONE);
        }
    }

    private void initLanguage() {
        languageTitle = (TextView) itemView.findViewById(R.id.main_language_title);
        languageData = (TextView) itemView.findViewById(R.id.main_language_data);
        // Made once here and shown again on each tap.
        languageDialog = new SettingLanguageSelectView(itemView.getContext());

        languageTitle.setOnClickListener(this);
        languageData.setOnClickListener(this);
    }

    private void initCurrency() {
        currencyTitle = (TextView) itemView.findViewById(R.id.main_currency_title);
        currencyData = (TextView) itemView.findViewById(R.id.main_currency_data);

        currencyTitle.setOnClickListener(this);
        currencyData.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == languageTitle || v == languageData) {
            languageDialog.show();
        } else if (v == currencyTitle || v == currencyData) {
            // A new dialog is made per tap, and its dismiss always comes back to onDismiss.
            currencyDialog = new SettingCurrencyDialog(itemView.getContext());
            currencyDialog.setOnDismissListener(this);
            currencyDialog.show();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        String selectedCurrencyCode = AppInitializer.sApplicationInfo.getCurrencyCode();
        // If USD was bound and the user picks EUR, the codes differ and prices are redrawn. If
        // nothing was bound yet, any code counts as a change.
        if (!selectedCurrencyCode.equals(bindCurrencyCode)) {
            // Only a ShoppingMainActivity host is notified; any other context ignores the change.
            if (itemView.getContext() instanceof ShoppingMainActivity) {
                ((ShoppingMainActivity) itemView.getContext()).notifyChangePriceDisplay();
            }
        }
    }

    public void bindData() {
        if (DefaultDataManager.getInstance(itemView.getContext()).getServiceNationType(itemView.getContext()) == ServiceNationType.US) {
            languageData.setText(languageDialog.getLanguageType());

            String selectedCurrencyCode = AppInitializer.sApplicationInfo.getCurrencyCode();
            String selectedCurrency = AppInitializer.sApplicationInfo.getCurrency();
            // An empty code leaves the label and bindCurrencyCode as they were.
            if (!TextUtils.isEmpty(selectedCurrencyCode)) {
                // Produces the code followed by the currency in parentheses, such as USD (X) for a
                // currency value X.
                String currencyText = String.format("%s (%s)", selectedCurrencyCode, selectedCurrency);
                currencyData.setText(currencyText);
                bindCurrencyCode = selectedCurrencyCode;
            }
        }
    }
}
