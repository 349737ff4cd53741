/*
 * Shows a grid of currencies in a dialog, lets the user pick one, and applies the pick only when
 * the right button is pressed. The list comes from CurrencyDataHelper, either from a later
 * callback or from a list it already holds, and displayCurrencyList either creates the adapter or
 * refills it. show() only records the request, and only for US service-nation users. The dialog
 * actually appears once an adapter exists, so data that arrives later can finish a pending show.
 * The two selection fields start as the app's current currency; click handling, getView and the
 * confirm button all read them.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.jsonentity.GroupDataList.GroupDataItem;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;

public class SettingCurrencyDialog extends Dialog {

    /**
     * Set by show() for US users and cleared by dismiss(); displayCurrencyList checks it to show a
     * dialog that was requested before any data arrived.
     */
    boolean isShow = false;

    private Context mContext;
    private CurrencyDataHelper currencyDataHelper;

    /**
     * Code and unit of the highlighted cell; clicks overwrite them, but only the right button
     * passes them to changeCurrency.
     */
    private String selectedCurrencyCode;
    private String selectedCurrency;

    private GridView mGridView;

    public SettingCurrencyDialog(Context context) {
        super(context);
        mContext = context;
        currencyDataHelper = CurrencyDataHelper.getInstance();
        init();
    }

    private void init() {
        selectedCurrencyCode = AppInitializer.sApplicationInfo.getCurrencyCode();
        selectedCurrency = AppInitializer.sApplicationInfo.getCurrency();
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_currency, null, true);

        Button leftButton = (Button) contentView.findViewById(R.id.btnLeft);
        Button rightButton = (Button) contentView.findViewById(R.id.btnRight);
        // Cancelling does not restore the fields, so a later showing of the same instance keeps
        // the last clicked selection.
        leftButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rightButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCurrency(selectedCurrencyCode, selectedCurrency);
                dismiss();
            }
        });

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Android requires window features to be requested before setContentView, which is why
        // that call comes last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mGridView = (GridView) contentView.findViewById(R.id.currency_grid);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tags are set in getView; a missing tag leaves the previous value in place.
                if (view.getTag(R.id.currency_code) != null) {
                    selectedCurrencyCode = (String) view.getTag(R.id.currency_code);
                }
                if (view.getTag(R.id.currency_unit_code) != null) {
                    selectedCurrency = (String) view.getTag(R.id.currency_unit_code);
                }
                // Only visible children can be reached here. Turning the text into a plain string
                // drops the check-mark span, and trim removes the two trailing spaces that held
                // it. Recycled rows are restyled separately in getView by comparing
                // selectedCurrencyCode.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    TextView child = (TextView) parent.getChildAt(i);
                    child.setTextColor(Color.parseColor("#494949"));
                    child.setText(child.getText().toString().trim());
                    child.setTypeface(null, Typeface.NORMAL);
                }
                ((TextView) view).setTextColor(mContext.getResources().getColor(R.color.shopping_theme_color_red));
                ((TextView) view).setTypeface(null, Typeface.BOLD);

                setCheckedTextView((TextView) view, selectedCurrencyCode, selectedCurrency);
            }
        });

        // The callback may fire after init has returned, while the cached list below is displayed
        // at once. Both can run, and a second call goes through setList.
        currencyDataHelper.getContents(new CurrencyDataHelper.ContentsLoadFinishedListener() {
            @Override
            public void onContentsLoaded(GroupDataList dataList) {
                displayCurrencyList(dataList);
            }
        });

        if (currencyDataHelper.getCurrencyList() != null) {
            displayCurrencyList(currencyDataHelper.getCurrencyList());
        }

        setContentView(contentView);
    }

    /**
     * Applies the currency through PriceUtils and then passes the code to CommWebViewHolder so web
     * content can switch as well.
     */
    private void changeCurrency(String selCurrencyCode, String selCurrency) {
        PriceUtils.changeCurrencyInfo(getContext(), currencyDataHelper, selCurrencyCode, selCurrency);
        CommWebViewHolder.executeChangeCurrency(selCurrencyCode);
    }

    private void displayCurrencyList(GroupDataList dataList) {
        // The first list becomes the adapter's backing list; later lists are copied into it
        // through setList.
        if (mGridView.getAdapter() == null) {
            mGridView.setAdapter(new CurrencyAdapter(getContext(), 0, dataList));
        } else {
            ((CurrencyAdapter) mGridView.getAdapter()).setList(dataList);
        }

        mGridView.requestLayout();
        // Completes a show() call that was deferred because no adapter existed yet.
        if (isShow) {
            super.show();
        }
    }

    @Override
    public void show() {
        // US 사용자만 대화상자를 보여준다.
        if (DefaultDataManager.getInstance(mContext).getServiceNationType(mContext) == ServiceNationType.US) {
            isShow = true;
            // Without an adapter the dialog stays hidden until displayCurrencyList runs with
            // isShow set.
            if (mGridView.getAdapter() != null) {
                super.show();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isShow = false;
    }


    class CurrencyAdapter extends ArrayAdapter<GroupDataItem> {

        public CurrencyAdapter(Context context, int layout, List<GroupDataItem> objects) {
            super(context, layout, objects);
        }

        public void setList(GroupDataList dataList) {
            clear();
            // ArrayAdapter.addAll exists only from Honeycomb (API 11); earlier versions add items
            // one at a time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                addAll(dataList);
            } else {
                for (GroupDataItem item : dataList) {
                    add(item);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused as is, so every property below is set on each call,
            // letting the view fully reflect its current item.
            if (convertView == null) {
                convertView = new TextView(mContext);
            }

            GroupDataItem data = getItem(position);
            if (data != null) {
                TextView text = (TextView) convertView;
                text.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                // These tags are what the item click listener reads back to update the selection.
                text.setTag(R.id.currency_code, data.getTitle());
                text.setTag(R.id.currency_unit_code, data.getUnitCode());
                text.setCompoundDrawablePadding(AppUtils.dipToPx(mContext, 5.0F));

                // A row is marked selected when its title equals selectedCurrencyCode; an empty
                // code marks no row.
                if (!TextUtils.isEmpty(selectedCurrencyCode) && selectedCurrencyCode.equals(data.getTitle())) {
                    text.setTextColor(mContext.getResources().getColor(R.color.shopping_theme_color_red));
                    text.setTypeface(null, Typeface.BOLD);
                    setCheckedTextView(text, data.getTitle(), data.getUnitCode());
                } else {
                    text.setText(String.format("%s (%s)", data.getTitle(), data.getUnitCode()));
                    text.setTextColor(Color.parseColor("#494949"));
                    text.setTypeface(null, Typeface.NORMAL);
                    // Clears any compound drawables that a recycled view might still carry.
                    text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                return text;
            } else {
                return convertView;
            }
        }
    }


    /**
     * Builds "code (unit)" followed by two spaces. The span covers index 1 to 2, so the second
     * space is drawn as the check image and the first acts as a gap. The click listener removes
     * the mark by trimming the text.
     */
    private void setCheckedTextView(TextView text, String selectedCurrencyCode, String selectedCurrency) {
        String s = String.format("%s (%s)", selectedCurrencyCode, selectedCurrency);
        SpannableStringBuilder checkSp = new SpannableStringBuilder(s);
        SpannableString imageSp = new SpannableString("  ");

        ImageSpan checkImage = new ImageSpan(getContext(), R.drawable.shopping_currencycheck, ImageSpan.ALIGN_BASELINE);
        imageSp.setSpan(checkImage, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        checkSp.append(imageSp);
        text.setText(checkSp);
    }

}
