package net.sytador.qlibrary.contents

import java.io.File

/**
 * 컨텐츠 파일 내용 캐시
 *
 * File texts read by ContentsManager, kept in memory by path, contents version and file time, so
 * a replaced file is read again. Callers always get freshly parsed objects; only the text is
 * shared.
 */
object ContentsCacheHelper {

    private val mCache = HashMap<String, String>()

    /**
     * The file's text, read from disk the first time. Throws when the file cannot be read.
     */
    @Synchronized
    fun getFileText(file: File, version: String): String {
        val key = file.absolutePath + "|" + version + "|" + file.lastModified()
        return mCache.getOrPut(key) { ContentsUtils.readFile(file) }
    }

    /**
     * 캐시 초기화
     */
    @Synchronized
    fun clearCache() {
        mCache.clear()
    }
}
