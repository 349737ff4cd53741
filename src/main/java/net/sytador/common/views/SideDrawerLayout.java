/*
 * A QDrawerLayout whose only added behavior is handling the base class's drawerCustomClose hook
 * through closeDrawers.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;

public class SideDrawerLayout extends QDrawerLayout {

    public SideDrawerLayout(Context context, AttributeSet attr) {
        super(context, attr);
        initListener();
    }

    private void initListener() {
    }

    /**
     * 열려 있는 drawer를 모두 닫는다.
     */
    @Override
    protected void drawerCustomClose() {
        closeDrawers();
    }
}
