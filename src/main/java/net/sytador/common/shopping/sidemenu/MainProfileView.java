package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The profile rows at the top of the search side menu. Same as ProfileView; the search menu
 * hides the first row.
 */
public class MainProfileView extends ProfileView {

    public MainProfileView(Context context) {
        super(context);
    }

    public MainProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
