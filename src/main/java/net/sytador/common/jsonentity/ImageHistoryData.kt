/*
 * Pairs a file name with a timestamp string that updateTime resets to the current epoch
 * milliseconds.
 */
package net.sytador.common.jsonentity

data class ImageHistoryData(var time: String,
                                 val fileName: String) {

    fun updateTime() {
        time = System.currentTimeMillis().toString()
    }
}
