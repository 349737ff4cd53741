/*
 * Builds a report for a failed web page load: the detail text, then a network diagnosis of the
 * failing host when the URL has one, sent as a single error report through Logger. run works in
 * that order, and a failure while building the detail or sending is printed without stopping the
 * other steps. diagnose starts LDNetDiagnoService on its own worker and blocks this thread on a
 * latch until the finished callback fires or the timeout passes. The per-step lines are kept as a
 * fallback in case it times out.
 */
package net.sytador.common.utils.tracepath;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.sytador.common.utils.WebErrorReport;
import net.sytador.common.utils.tracepath.LDNetDiagnoService.LDNetDiagnoListener;
import net.sytador.common.utils.tracepath.LDNetDiagnoService.LDNetDiagnoService;
import net.sytador.qlibrary.Log.Logger;

/**
 * Reports a web page load error together with a network diagnosis of the failing page's host,
 * so a server error can be told apart from a network on the way. Runs on its own thread; start()
 * it.
 */
public class TracePath extends Thread {
    private static final String TAG = "TracePath";
    /**
     * A diagnosis still running after this is reported as far as it got.
     */
    private static final long DIAGNOSIS_TIMEOUT_SECONDS = 120;

    private final Context mContext;
    private final int mErrorCode;
    private final String mDescription;
    private final String mFailingUrl;

    public TracePath(Context context, int errorCode, String description, String failingUrl) {
        // The application context is kept because this thread may stay blocked for up to the
        // timeout and should hold no screen.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mErrorCode = errorCode;
        mDescription = description;
        mFailingUrl = failingUrl;
    }

    @Override
    public void run() {
        StringBuilder report = new StringBuilder();
        try {
            report.append(WebErrorReport.getDetailMsg(mContext, mErrorCode, mDescription, mFailingUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty URL, or one without a host part such as about:blank, skips the diagnosis; the
        // report then carries only the detail.
        String host = TextUtils.isEmpty(mFailingUrl) ? null : Uri.parse(mFailingUrl).getHost();
        if (!TextUtils.isEmpty(host)) {
            report.append(diagnose(host));
        }

        try {
            // The description goes into the report title, and the detail plus diagnosis go into
            // the body.
            Logger.getInstance().report(false, TAG, Log.ERROR, "TracePath : " + mDescription, report.toString(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String diagnose(String host) {
        // Counted down once, by OnNetDiagnoFinished on the service's worker thread.
        final CountDownLatch finished = new CountDownLatch(1);
        final StringBuilder progress = new StringBuilder();
        // A one-element array lets the anonymous listener hand the log back. The latch await makes
        // the worker's write visible here once it has fired.
        final String[] result = new String[1];

        LDNetDiagnoService service = new LDNetDiagnoService(mContext, host, new LDNetDiagnoListener() {
            @Override
            public void OnNetDiagnoFinished(String log) {
                result[0] = log;
                finished.countDown();
            }

            @Override
            public void OnNetDiagnoUpdated(String log) {
                // Updates arrive on the service worker while this thread may read progress after a
                // timeout, so both sides lock on progress.
                synchronized (progress) {
                    progress.append(log).append('\n');
                }
            }
        });
        service.setIfUseJNICTrace(false);
        service.execute();

        try {
            // On timeout, await returns without result being set and the partial lines are used.
            // The service keeps running, and its later callbacks go into a buffer nobody reads.
            finished.await(DIAGNOSIS_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The finished log already holds every progress line, so it alone is returned.
        if (result[0] != null) {
            return result[0];
        }
        synchronized (progress) {
            return progress.toString();
        }
    }
}
