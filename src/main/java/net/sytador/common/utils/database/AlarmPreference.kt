/*
 * Keeps one shared list of AlarmNotificationData in memory and mirrors it as a JSON array under a
 * single SharedPreferences key. The constructor reads the stored JSON once. Each add or delete
 * that changes the list rewrites the whole list with Gson. Reads and writes of the stored JSON
 * lock on the class object, which is also the lock used when the instance is first created.
 */
package net.sytador.common.utils.database

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import net.sytador.common.jsonentity.AlarmNotificationData

class AlarmPreference private constructor(context: Context) {

    companion object {
        const val PREFERENCE_NAME = "alarm_preference"
        const val KEY = "notification_pref"
        /**
         * Created once by getInstance. Later calls return this same object and ignore their
         * context argument.
         */
        private var instance: AlarmPreference? = null
        @JvmStatic
        fun getInstance(context: Context): AlarmPreference {
            if (instance == null) {
                synchronized(AlarmPreference::class.java) {
                    if (instance == null) {
                        // Only the first caller's context is used, and only to open the preference
                        // file.
                        instance = AlarmPreference(context)
                    }
                }
            }
            return instance!!
        }
    }

    private val pref: SharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
    private var notifications: ArrayList<AlarmNotificationData>

    init {
        notifications = arrayListOf()
        loadNotifications()
    }

    private fun loadNotifications() {
        synchronized(AlarmPreference::class.java) {
            val json = pref.getString(KEY, "")
            if (!TextUtils.isEmpty(json)) {
                // A missing or empty stored value, or a null parse result, leaves the empty list
                // from init in place.
                fromJson(json)?.let { notifications = it }

            }
        }
    }

    private fun storeNotifications() {
        synchronized(AlarmPreference::class.java) {
            // The full current list is serialized, so the stored value is replaced each time and
            // never merged.
            val json = Gson().toJson(notifications)

            val editor = pref.edit()
            editor.putString(KEY, json)
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply()
        }
    }

    /**
     * Returns a copy, so changes the caller makes don't reach the held list or storage.
     */
    fun getNotifications(): ArrayList<AlarmNotificationData> = ArrayList(notifications)

    fun addNotification(notification: AlarmNotificationData) {
        // contains relies on AlarmNotificationData equality. An equal entry already present is
        // skipped and nothing is written.
        if (notifications.contains(notification).not()) {
            notifications.add(notification)
            storeNotifications()
        }
    }

    fun deleteNotification(notification: AlarmNotificationData) {
        if (notifications.contains(notification)) {
            notifications.remove(notification)
            storeNotifications()
        }
    }

    fun clear() {
        // Only memory is cleared here. The stored JSON keeps the old list until the next add or
        // delete stores the new state.
        notifications.clear()
    }

    private fun fromJson(json: String?): ArrayList<AlarmNotificationData>? {
        // The TypeToken keeps the generic element type, so Gson builds AlarmNotificationData items
        // instead of generic maps.
        return Gson().fromJson(json, object : TypeToken<ArrayList<AlarmNotificationData>>() {}.type)
    }
}
