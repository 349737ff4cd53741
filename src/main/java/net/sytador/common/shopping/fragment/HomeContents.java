/*
 * Contract for home sections: build views, load data, refresh, and expose the section's view.
 */
package net.sytador.common.shopping.fragment;

import android.view.View;

public interface HomeContents {
    void init();
    void loadContents();
    void refreshContentsIndex();
    View getContentsView();
}
