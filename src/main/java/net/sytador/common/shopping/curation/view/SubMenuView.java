/*
 * An abstract FrameLayout base for sub-menu strips; each subclass highlights the tab matching the
 * category code passed to setCategory.
 */
package net.sytador.common.shopping.curation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class SubMenuView extends FrameLayout {

    public SubMenuView(Context context) {
        super(context);
    }

    public SubMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setCategory(String category);
}
