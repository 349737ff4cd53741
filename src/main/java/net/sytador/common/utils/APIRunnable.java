package net.sytador.common.utils;

/**
 * Carries an API result to the main thread: the data helper sets the result (or the failure) and
 * posts this runnable to a main-thread Handler, where onSuccess or onFail runs.
 */
public abstract class APIRunnable implements Runnable {
    private Object mResult;
    private boolean mIsFail;

    public void set(Object result) {
        mResult = result;
    }

    public void setIsFail(boolean isFail) {
        mIsFail = isFail;
    }

    @Override
    public void run() {
        if (mIsFail) {
            onFail();
        } else {
            onSuccess(mResult);
        }
    }

    public abstract <T> void onSuccess(T parsingObject);

    public abstract void onFail();
}
