package net.sytador.common.utils;

import net.sytador.qlibrary.contents.ContentsLoadData;

/**
 * Carries a loaded contents file to the main thread, like APIRunnable: the data helper sets the
 * load data and the parsed object (or the failure) and posts this runnable to a main-thread
 * Handler.
 */
public abstract class ContentsRunnable implements Runnable {
    private ContentsLoadData mLoadData;
    private Object mParsingObject;
    private boolean mIsFail;

    public void set(ContentsLoadData loadData, Object parsingObject) {
        mLoadData = loadData;
        mParsingObject = parsingObject;
    }

    public void setIsFail(boolean isFail) {
        mIsFail = isFail;
    }

    @Override
    public void run() {
        if (mIsFail) {
            onFail();
        } else {
            onSuccess(mLoadData, mParsingObject);
        }
    }

    public abstract <T> void onSuccess(ContentsLoadData loadedData, T parsingObject);

    public abstract void onFail();
}
