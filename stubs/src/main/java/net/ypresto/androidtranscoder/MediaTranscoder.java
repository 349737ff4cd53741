// Stand-in for android-transcoder's MediaTranscoder (net.ypresto.androidtranscoder, not served by
// any registry). It does not transcode: every request is reported as failed through the listener's
// onTranscodeFailed, on the caller's looper (or the main looper), so the caller's own fallback
// runs. The returned future is done and holds the same failure.
package net.ypresto.androidtranscoder;

import android.os.Handler;
import android.os.Looper;

import net.ypresto.androidtranscoder.format.MediaFormatStrategy;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class MediaTranscoder {
    private static final MediaTranscoder INSTANCE = new MediaTranscoder();

    public interface Listener {
        void onTranscodeProgress(double progress);

        void onTranscodeCompleted();

        void onTranscodeCanceled();

        void onTranscodeFailed(Exception exception);
    }

    private MediaTranscoder() {
    }

    public static MediaTranscoder getInstance() {
        return INSTANCE;
    }

    public Future<Void> transcodeVideo(String inPath, String outPath, MediaFormatStrategy outFormatStrategy,
                                       final Listener listener) throws IOException {
        final IOException failure = new IOException("Video transcoding is not available.");
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                listener.onTranscodeFailed(failure);
            }
        });
        FutureTask<Void> future = new FutureTask<>(new Callable<Void>() {
            @Override
            public Void call() throws IOException {
                throw failure;
            }
        });
        future.run();
        return future;
    }
}
