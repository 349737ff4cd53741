/*
 * Subclass of the common push alarm dialog whose confirm action only runs the parent's.
 */
package net.sytador.common.qstyle.activitys;

public class PushAlarmDialogActivityThemeBlack extends net.sytador.common.activitys.PushAlarmDialogActivity {

    @Override
    protected void btnConfirmDo() {
        super.btnConfirmDo();
    }


}
