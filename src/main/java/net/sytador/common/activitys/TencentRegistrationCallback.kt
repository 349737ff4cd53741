/*
 * Finishes the TENCENT branch of CallPushInfoThread. A non-empty registration result is sent
 * through the thread's callback with the stored FCM key and the TENCENT type; empty results and
 * failures send nothing.
 */
package net.sytador.common.activitys

import android.text.TextUtils

import net.sytador.common.push.SytadorPushServiceRegister
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.network.api.API

class TencentRegistrationCallback(private val pushThread: CallPushInfoThread) : API.OnCompleteListener2<String> {
    override fun onComplete(result: String?) {
        if (!TextUtils.isEmpty(result)) {
            val strFCMKey: String?

            strFCMKey = DefaultDataManager.getInstance(pushThread.activity).getGCMRegKey()

            pushThread.setMobilePushInfo3.request(result as String, strFCMKey, SytadorPushServiceRegister.PushServiceType.TENCENT, true)
        }
    }

    override fun onFail() {}
}
