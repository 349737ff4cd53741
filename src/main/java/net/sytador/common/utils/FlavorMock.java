/*
 * Registers the device with XGPushManager and passes the success result object to listener when a
 * listener is given.
 */
package net.sytador.common.utils;

import android.content.Context;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import net.sytador.common.utils.network.api.API;

public class FlavorMock {

    public static void registrationForTencent(Context context, final API.OnCompleteListener2 listener) {
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {
                if ( listener != null )
                    listener.onComplete(o);
            }

            // Failures are ignored, so listener is never called when registration fails.
            @Override
            public void onFail(Object o, int i, String s) {

            }
        });
    }

}
