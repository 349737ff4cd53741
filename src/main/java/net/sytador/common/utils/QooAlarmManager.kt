/*
 * Schedules a one-shot exact wake-up alarm that delivers an AlarmNotificationData, as JSON, to
 * AlarmBroadcastReceiver, and records it in AlarmPreference. The JSON overload only parses the
 * string and forwards it to the object overload. That overload drops past times and entries
 * already stored with the same five fields, then registers the PendingIntent and stores the entry.
 */
package net.sytador.common.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import net.sytador.common.jsonentity.AlarmNotificationData
import net.sytador.common.utils.database.AlarmPreference

class QooAlarmManager(private val context: Context) {

    /**
     * Malformed JSON is logged and ignored. A JSON "null" document yields null and schedules
     * nothing.
     */
    fun setNotification(json: String) {
        try {
            Gson().fromJson(json, AlarmNotificationData::class.java)?.let {
                setNotification(it)
            }
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
    }

    fun setNotification(alarmData: AlarmNotificationData) {
        val alarmTime = QDateUtil.getDateByDeviceDefaultTimeZone(alarmData.time)
        if (alarmTime < System.currentTimeMillis()) {
            return
        }

        //중복 알람 체크
        val dataList = AlarmPreference.getInstance(context).getNotifications()
        // An entry counts as a duplicate only when image URL, action URL, title, content and time
        // all match. Any single difference schedules a second alarm.
        for (data in dataList) {
            if (data.imageUrl == alarmData.imageUrl && data.actionUrl == alarmData.actionUrl) {
                if (data.title == alarmData.title && data.content == alarmData.content) {
                    if (data.time == alarmData.time) {
                        return
                    }
                }
            }
        }

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The low 32 bits of the current time serve as the request code. Alarms set at different
        // moments therefore get separate PendingIntents, so FLAG_UPDATE_CURRENT does not overwrite
        // the extras of an earlier alarm.
        val pendingIntentRequestCode = System.currentTimeMillis().toInt()
        val alarmDataJson = Gson().toJson(alarmData)

        val intent = Intent(context, AlarmBroadcastReceiver::class.java)
        intent.putExtra(ALARM_DATA, alarmDataJson)
        val pendingIntent = PendingIntent.getBroadcast(context, pendingIntentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        // setExactAndAllowWhileIdle (API 23+) still fires in Doze; older devices use setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent)
        else
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent)

        AlarmPreference.getInstance(context).addNotification(alarmData)
    }


    companion object {
        const val ALARM_DATA = "alarm_data"
    }
}
