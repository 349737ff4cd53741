package net.sytador.common.jsonentity

/**
 * A local notification the page asked to show at a given time. It is kept as JSON in the alarm
 * preference and removed by equality once fired, so it is a data class.
 */
data class AlarmNotificationData(val time: String,
                                 val title: String,
                                 val content: String,
                                 val imageUrl: String,
                                 val actionUrl: String)
