/*
 * A dialog with no title and no dimmed background that offers three gender tabs, using the codes
 * "A", "F" and "M", and reports a tap to an optional listener. The constructor runs init, which
 * loads the views and colors, so setSelectedGender is safe to call on any constructed instance. A
 * click notifies the listener first, then dismisses the dialog, and then highlights the tapped
 * tab. The highlight stays on the views, so the next show of the same instance marks the last
 * choice.
 */
package net.sytador.common.shopping.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.R;

public class BestSellerGenderDialog extends Dialog implements View.OnClickListener {

    private GenderSelectListener listener;

    private TextView all;
    private TextView women;
    private TextView men;

    private ImageView selectAll;
    private ImageView selectWomen;
    private ImageView selectMen;
    private int selectedColor;
    private int normalColor;

    public BestSellerGenderDialog(@NonNull Context context) {
        super(context);

        init();
    }

    public void setListener(GenderSelectListener listener) {
        this.listener = listener;
    }

    private void init() {
        // getWindow can return null, so the guard avoids a crash; clearing FLAG_DIM_BEHIND leaves
        // the screen behind the dialog undimmed.
        if(this.getWindow() != null)
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Android requires requestWindowFeature to run before setContentView, or it throws, so
        // this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.view_best_seller_gender_dialog);

        // Dialog.findViewById only finds these views after setContentView above has inflated the
        // layout.
        all = (TextView) findViewById(R.id.gender_tab_all);
        women = (TextView) findViewById(R.id.gender_tab_women);
        men = (TextView) findViewById(R.id.gender_tab_men);

        selectAll = (ImageView) findViewById(R.id.gender_tab_all_select);
        selectWomen = (ImageView) findViewById(R.id.gender_tab_women_select);
        selectMen = (ImageView) findViewById(R.id.gender_tab_men_select);

        all.setOnClickListener(this);
        women.setOnClickListener(this);
        men.setOnClickListener(this);

        selectedColor = Color.parseColor("#ff3f47");
        normalColor = Color.parseColor("#525252");
    }

    /**
     * The match ignores case, so "f" counts as "F". Null or any other code matches no branch and
     * leaves the current highlight as it is.
     */
    public void setSelectedGender(String selectedGender) {
        if("A".equalsIgnoreCase(selectedGender)) {
            all.setTextColor(selectedColor);
            women.setTextColor(normalColor);
            men.setTextColor(normalColor);

            selectAll.setVisibility(View.VISIBLE);
            selectWomen.setVisibility(View.GONE);
            selectMen.setVisibility(View.GONE);

        } else if("F".equalsIgnoreCase(selectedGender)) {
            all.setTextColor(normalColor);
            women.setTextColor(selectedColor);
            men.setTextColor(normalColor);

            selectAll.setVisibility(View.GONE);
            selectWomen.setVisibility(View.VISIBLE);
            selectMen.setVisibility(View.GONE);

        } else if("M".equalsIgnoreCase(selectedGender)) {
            all.setTextColor(normalColor);
            women.setTextColor(normalColor);
            men.setTextColor(selectedColor);

            selectAll.setVisibility(View.GONE);
            selectWomen.setVisibility(View.GONE);
            selectMen.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The view is matched by identity against the three stored tabs, so a click from any other
        // view does nothing.
        if(v == all) {
            if(listener != null) {
                listener.onSelect("A");
            }
            // The dialog is dismissed before the tab is restyled. The restyle still shows on the
            // next show because the views belong to this instance.
            this.dismiss();
            setSelectedGender("A");
        } else if(v == women) {
            if(listener != null) {
                listener.onSelect("F");
            }
            this.dismiss();
            setSelectedGender("F");
        } else if(v == men) {
            if(listener != null) {
                listener.onSelect("M");
            }
            this.dismiss();
            setSelectedGender("M");
        }
    }

    public interface GenderSelectListener {
        void onSelect(String gender);
    }
}
