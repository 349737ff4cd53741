/*
 * Parses a comma-separated count string into four delivery counts by position: waiting, request,
 * on delivery and unconfirmed.
 */
package net.sytador.common.shopping.qbox.holder

import android.text.TextUtils

import net.sytador.common.utils.QMathUtils

class DeliveryCountInfo(count: String) {

    var waitingCount = 0
        private set
    var requestCount = 0
        private set
    var onDeliveryCount = 0
        private set
    var unconfirmedCount = 0
        private set

    /**
     * This must stay declared above the init block, because property initializers and init run in
     * textual order; changing it after construction has no effect.
     */
    internal var separator = ","

    init {
        if (!TextUtils.isEmpty(count)) {
            // count = waiting,request,onDelivery,unconfirmed
            val array = count.split(separator.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Missing positions stay 0, and an empty string or more than four pieces leaves every
            // count at 0.
            when (array.size) {
                1 -> waitingCount = toInt(array[0])

                2 -> {
                    requestCount = toInt(array[1])
                    waitingCount = toInt(array[0])
                }

                3 -> {
                    onDeliveryCount = toInt(array[2])
                    requestCount = toInt(array[1])
                    waitingCount = toInt(array[0])
                }

                4 -> {
                    unconfirmedCount = toInt(array[3])
                    onDeliveryCount = toInt(array[2])
                    requestCount = toInt(array[1])
                    waitingCount = toInt(array[0])
                }
            }
        }
    }

    private fun toInt(t: String): Int {
        return QMathUtils.parseInt(t)
    }

}
