package net.sytador.common.web;

import android.content.Context;

import net.sytador.qlibrary.web.QooWebChromeClient;

/**
 * The chrome client of the older web screens; it drives the title view's progress bar in the
 * same way as the new screens' client.
 */
@Deprecated
public class CommWebChromeClient extends QooWebChromeClient {

    public CommWebChromeClient(Context context) {
        super(context);
    }
}
