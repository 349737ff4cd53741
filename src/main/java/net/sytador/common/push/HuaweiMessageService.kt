/*
 * Handles incoming Huawei push messages, acting only when the stored push service type is Huawei
 * and the message is non-null. It reads the "msg" field from the message's JSON data, passes it to
 * TotalMessageHelper to run, and then stores it with PushUtils. The token, sent and send-error
 * callbacks do nothing.
 */
package net.sytador.common.push

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.qlibrary.utils.PushUtils
import org.json.JSONObject

class HuaweiMessageService : HmsMessageService() {
    val TAG = "HuaweiMessageService"

    override fun onNewToken(token: String?) {
    }

    override fun onMessageReceived(message: RemoteMessage?) {

        val dataManager = DefaultDataManager.getInstance(this)
        val isHuaweiPush = dataManager.getPushServiceType() == SytadorPushServiceRegister.PushServiceType.HUAWEI

        if (isHuaweiPush && message != null) {
            try {

                // If the data is not valid JSON or has no "msg" key, this throws, so nothing is
                // run or stored and the outer catch only prints the error.
                val data = JSONObject(message.data)
                val msg = data.getString("msg")

                val messageHelper = TotalMessageHelper.newInstance(this, msg)

                messageHelper.run()

                // This inner catch keeps a storage failure from reaching the outer catch after the
                // message helper has already run.
                try {
                    PushUtils.putData(applicationContext, msg, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onMessageSent(msgId: String?) {
    }

    override fun onSendError(msgId: String?, error: Exception?) {
    }

}
