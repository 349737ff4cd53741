/*
 * Fetches the device's push token for whichever push service type is stored in DefaultDataManager,
 * then passes that token, the stored registration key and the service type to the callback's
 * request method. The FCM and HUAWEI branches fetch the token inside run. The TENCENT branch hands
 * off to FlavorMock and continues in TencentRegistrationCallback, which reads this thread's
 * activity and callback fields. A null type, or one with no branch, ends run without any request.
 */
package net.sytador.common.activitys

import com.google.firebase.iid.FirebaseInstanceId
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException

import net.sytador.common.push.SytadorPushServiceRegister
import net.sytador.common.utils.FlavorMock
import net.sytador.common.utils.database.DefaultDataManager

class CallPushInfoThread(internal val activity: DeveloperModeActivity, internal val setMobilePushInfo3: PushInfoResultCallback) : Thread() {

    override fun run() {

        val pushServiceType = DefaultDataManager.getInstance(activity.applicationContext).getPushServiceType()
        if (pushServiceType != null) {
            when (pushServiceType) {
                SytadorPushServiceRegister.PushServiceType.FCM -> {
                    try {
                        val gcmRegKey: String?
                        val token = FirebaseInstanceId.getInstance().getToken("YOUR_FCM_SENDER_ID_1,YOUR_FCM_SENDER_ID_2", "FCM")
                        gcmRegKey = DefaultDataManager.getInstance(activity).getGCMRegKey()
                        setMobilePushInfo3.request(token, gcmRegKey, SytadorPushServiceRegister.PushServiceType.FCM, true)
                    } catch (e: Exception) {
                        // Failures are only printed, so the screen shows no toast for them.
                        e.printStackTrace()
                    }
                }

                SytadorPushServiceRegister.PushServiceType.TENCENT -> {


                    FlavorMock.registrationForTencent(activity, TencentRegistrationCallback(this))

                }
                SytadorPushServiceRegister.PushServiceType.HUAWEI -> {
                    // get token
                    try {
                        val appId = AGConnectServicesConfig.fromContext(activity).getString("client/app_id")
                        val token = HmsInstanceId.getInstance(activity).getToken(appId, "HCM")
                        val strFCMKey = DefaultDataManager.getInstance(activity).getHuaweiRegKey()
                        setMobilePushInfo3.request(token, strFCMKey, SytadorPushServiceRegister.PushServiceType.HUAWEI, true)
                    } catch (e: ApiException) {
                        e.printStackTrace()
                    }

                }
                else -> {
                }
            }
        }
    }
}
