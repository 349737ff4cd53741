/*
 * Callbacks for a header menu: one for a tapped menu index and one when its item list is ready.
 */
package net.sytador.common.shopping.main;

import net.sytador.common.jsonentity.QstyleHeaderMenuList;

public interface HeaderMenuClickListener {
    void onClickMenu(int index);
    void onContentsReady(QstyleHeaderMenuList items);
}
