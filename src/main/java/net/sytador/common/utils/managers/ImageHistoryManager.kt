/*
 * Keeps a bounded, persisted history of local image file names together with the time each was
 * added. The list lives in memory and is saved as JSON in SharedPreferences after every change.
 * Loading filters out entries whose file is gone or that are over a week old, and deletes the
 * files of aged entries. Adding an entry when the history is full drops the oldest one and deletes
 * its file. A single lazily created instance is shared.
 */
package net.sytador.common.utils.managers

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.concurrent.TimeUnit

import net.sytador.common.CommApplication
import net.sytador.common.jsonentity.ImageHistoryData
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.database.DefaultDataManager

class ImageHistoryManager {
    private val mPreference: SharedPreferences
    /**
     * Oldest entries sit first: setHistory appends at the end and evicts index 0.
     */
    private var mImageHistoryList: ArrayList<ImageHistoryData>

    /**
     * Exposes the internal list itself, not a copy.
     */
    val histories: ArrayList<ImageHistoryData>
        get() {
            return mImageHistoryList
        }

    init {
        // The preference file name depends on the service nation, and it is read only here, once
        // per instance.
        mPreference = CommApplication.sAppContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
        mImageHistoryList = ArrayList()
        initHistoryData()
    }

    fun setHistory(fileName: String) {
        if (isFull) {
            removeLocalHistoryFile(mImageHistoryList[0].fileName)
            mImageHistoryList.removeAt(0)
        }
        // The time is stored as a millisecond string because isPassedTime parses it back with
        // parseLong.
        mImageHistoryList.add(ImageHistoryData(System.currentTimeMillis().toString(), fileName))
        putHistoryData(mImageHistoryList)
    }

    fun updateHistory(fileName: String) {
        for (data in mImageHistoryList) {
            // Case-sensitive match; only the first entry with that name is touched, and the list
            // is saved even when none matched.
            if (data.fileName.equals(fileName, ignoreCase = false)) {
                data.updateTime()
                break
            }
        }
        putHistoryData(mImageHistoryList)
    }

    fun loadHistory() {
        initHistoryData()
    }

    fun clearHistory() {
        for (data in mImageHistoryList) {
            removeLocalHistoryFile(data.fileName)
        }
        mImageHistoryList.clear()
        putHistoryData(mImageHistoryList)
    }

    private fun initHistoryData() {
        val historyString = mPreference.getString(KEY, "")
        if (!TextUtils.isEmpty(historyString)) {
            // The TypeToken keeps the generic element type so Gson builds ImageHistoryData objects
            // rather than maps.
            val historyList = Gson().fromJson<ArrayList<ImageHistoryData>>(historyString, object : TypeToken<ArrayList<ImageHistoryData>>() {}.type)
            if (historyList != null) {
                mImageHistoryList = checkHistoryData(historyList)
                // Writing back persists the pruned list, so stale entries are dropped from storage
                // as well.
                putHistoryData(mImageHistoryList)
            }
        }
    }

    private fun checkHistoryData(historyList: ArrayList<ImageHistoryData>): ArrayList<ImageHistoryData> {
        val oneWeek = TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS)
        // Iterates the original and removes from a copy, so removal does not break the loop.
        val result = ArrayList(historyList)
        for (data in historyList) {
            when {
                // Missing files are only dropped from the list; only aged entries also get their
                // file deleted.
                !isFileExists(data) -> result.remove(data)
                isPassedTime(data, oneWeek) -> {
                    // 일주일 지난 데이터
                    removeLocalHistoryFile(data.fileName)
                    result.remove(data)
                }
            }
        }
        return result
    }

    private fun isPassedTime(history: ImageHistoryData, time: Long): Boolean {
        // With now at 1,000,000,000 ms and a week of 604,800,000 ms, the cutoff is 395,200,000,
        // and entries stamped earlier count as expired.
        val currentTime = System.currentTimeMillis() - time
        return currentTime > java.lang.Long.parseLong(history.time)
    }

    private fun isFileExists(history: ImageHistoryData): Boolean {
        return ImageUtils.isFileExists(CommApplication.sAppContext, history.fileName)
    }

    private fun putHistoryData(historyList: ArrayList<ImageHistoryData>) {
        val json = Gson().toJson(historyList)
        mPreference.edit().putString(KEY, json).apply()
    }

    private val isFull: Boolean
        get() = mImageHistoryList.size >= MAX_SIZE

    private fun removeLocalHistoryFile(fileName: String) {
        val fileUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(CommApplication.sAppContext, fileName))
        if (fileUri != null) {
            ImageUtils.deleteTempImageFile(fileUri)
        }
    }

    private val preferenceName: String
        get() {
            val nation = DefaultDataManager.getInstance(CommApplication.sAppContext).getServiceNationType(CommApplication.sAppContext)
            return CommApplication.sAppContext.packageName + "_" + nation.name
        }

    companion object {
        const val KEY = "image_history"
        const val MAX_SIZE = 10
        private var INSTANCE: ImageHistoryManager? = null

        @JvmStatic
        val instance: ImageHistoryManager
            get() {
                // Double-checked creation: the synchronized block rechecks INSTANCE so racing
                // threads build only one manager.
                return INSTANCE ?: synchronized(ImageHistoryManager::class.java) {
                    INSTANCE ?: ImageHistoryManager().also { INSTANCE = it }
                }
            }
    }
}
