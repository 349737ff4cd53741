/*
 * After the device boots, reads every alarm saved in AlarmPreference, empties that store and
 * reschedules through QooAlarmManager only the alarms whose time is still in the future.
 */
package net.sytador.common.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import net.sytador.common.utils.database.AlarmPreference

class BootBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        // On Android N and later only the locked-boot action is accepted; on earlier versions only
        // the normal boot-completed action is.
        if (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Intent.ACTION_LOCKED_BOOT_COMPLETED != action else Intent.ACTION_BOOT_COMPLETED != action) {
            return
        }

        // 저장되어있는 등록된 알람 데이터를 가져와서 등록 후 preference 삭제
        if (context != null) {
            val alarmList = AlarmPreference.getInstance(context).getNotifications()
            // The list was read into alarmList before clearing, so this loop still sees every
            // saved entry.
            AlarmPreference.getInstance(context).clear()

            val baseTime = System.currentTimeMillis()
            val qooAlarmManager = QooAlarmManager(context)
            for (data in alarmList) {
                val notificaionTime = QDateUtil.getDateByDeviceDefaultTimeZone(data.time)
                // Alarms whose time has already passed are dropped, because the store was cleared
                // and they are not scheduled.
                if (notificaionTime - baseTime > 0) {
                    qooAlarmManager.setNotification(data)
                }
            }
        }
    }

}
