package net.sytador.qlibrary.contents;

/**
 * 컨텐츠 로딩 결과
 */
public interface OnContentsManagerListener {

    /**
     * Called on the main thread, once with the local contents and, when a server version check
     * runs for the request, once more after it (with the updated contents, or the same local
     * ones when nothing changed or the check failed).
     *
     * @param isLastVersionContents true on the last call for the request
     * @param listenerCallCount     1 for the first call of the request, 2 for the one after the
     *                              server check
     * @param loadedData            where the contents are, their version and the file text; never
     *                              null
     * @param parsingObject         the file deserialised into the requested class, the raw text for
     *                              a raw string request, or null (no file, parse failure, or a
     *                              directory path request)
     */
    <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject);
}
