/*
 * Push alarm dialog subclass whose confirm button opens the pushed url in a web screen instead of
 * running the parent's confirm action.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Intent;

import net.sytador.common.CommConstants;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.utils.CommApplicationUtils;

public class PushAlarmDialogActivityThemeTransParents extends net.sytador.common.activitys.PushAlarmDialogActivity {

    @Override
    protected void btnConfirmDo() {
        // The shopping app type gets ShoppingWebActivity and any other type gets StyleWebActivity;
        // url is the inherited field.
        if (CommApplicationUtils.getApplicationType(getPackageName()) == CommConstants.AppType.Qshopping) {
            Intent i = new Intent(this, ShoppingWebActivity.class);
            i.putExtra("url", url);
            startActivity(i);
        } else {
            Intent i = new Intent(this, StyleWebActivity.class);
            i.putExtra("url", url);
            startActivity(i);
        }
    }
}
