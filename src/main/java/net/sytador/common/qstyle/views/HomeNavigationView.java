/*
 * A home header that inflates its layout and exposes five image buttons through getters for the
 * host to wire up. The cart button is taken from a nested CartBadgeImageButton, so it sits inside
 * that view's badge handling while its icon is swapped for the home navigation one.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import net.sytador.common.R;

public class HomeNavigationView extends RelativeLayout {

    private ImageButton mLogoButton, mSearchButton, mCartButton, mCategoryButton, mQboxButton;

    public HomeNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflator.inflate(R.layout.qstyle_view_home_navigation, this, true);

        mLogoButton = (ImageButton) findViewById(R.id.btnLogo);
        mSearchButton = (ImageButton) findViewById(R.id.btnSearch);
        mCategoryButton = (ImageButton) findViewById(R.id.btnCategory);
        mQboxButton = (ImageButton) findViewById(R.id.btnQbox);

        // The layout must hold a CartBadgeImageButton with id cartLayout; otherwise the cast fails
        // or layout is null.
        CartBadgeImageButton layout = (CartBadgeImageButton) findViewById(R.id.cartLayout);
        mCartButton = layout.getmBtnCart();
        // Overrides whatever icon the badge button's own layout set.
        mCartButton.setImageResource(R.drawable.qstyle_btn_navi_cart);

    }

    public ImageButton getmLogoButton() {
        return mLogoButton;
    }

    public ImageButton getmSearchButton() {
        return mSearchButton;
    }

    public ImageButton getmCartButton() {
        return mCartButton;
    }

    public ImageButton getmCategoryButton() {
        return mCategoryButton;
    }

    public ImageButton getmQboxButton() {
        return mQboxButton;
    }
}
