/*
 * Handles a fired alarm broadcast. It decodes the "alarm_data" extra from JSON into
 * AlarmNotificationData with Gson, builds a notification message and runs it through
 * TotalMessageHelper. It then deletes the alarm from AlarmPreference, the store
 * BootBroadcastReceiver reschedules from after a reboot.
 */
package net.sytador.common.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.google.gson.Gson

import net.sytador.common.jsonentity.AlarmNotificationData
import net.sytador.common.push.TotalMessageHelper
import net.sytador.common.utils.database.AlarmPreference

class AlarmBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }

        val notificationJsonData = intent.getStringExtra("alarm_data")
        // A missing extra makes Gson return null, which the next check turns into an early return.
        val data = Gson().fromJson(notificationJsonData, AlarmNotificationData::class.java)

        if (data == null || context == null) {
            return
        }

        val message = AppUtils.makeNotificationMessage(data.title, data.content, data.imageUrl, data.actionUrl)
        if (!TextUtils.isEmpty(message)) {
            val callback = TotalMessageHelper.newInstance(context, message)
            callback.run()
        }

        // The stored alarm is deleted even when the message is empty, so a fired alarm is never
        // rescheduled.
        AlarmPreference.getInstance(context).deleteNotification(data)
    }
}
