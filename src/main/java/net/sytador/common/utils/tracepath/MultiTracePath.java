/*
 * Runs a trace-route diagnostic for each configured domain and sends the combined output to the
 * logger. The constructor reads the domain list from the application info held by AppInitializer
 * and builds one deferred Observable per non-empty domain; nothing runs until start is called.
 * start zips them all, so it emits once after every domain has produced its result, joins those
 * results with separator lines, and then calls the listener. With no domains configured, the
 * listener is called at once.
 */
package net.sytador.common.utils.tracepath;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.utils.network.api.API;
import net.sytador.common.utils.tracepath.LDNetDiagnoService.LDNetDiagnoListener;
import net.sytador.common.utils.tracepath.LDNetDiagnoService.LDNetDiagnoService;
import net.sytador.qlibrary.Log.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MultiTracePath {
    /**
     * One deferred Observable per domain, filled only in the constructor.
     */
    private List<Observable<String>> mObservableList;
    private Context context;

    public MultiTracePath(Context context) {
        mObservableList = new ArrayList<>();
        this.context = context;
        List<String> tracePathDomainList = AppInitializer.getInstance(context).getApplicationInfo().getTracePathDomainList();
        // A null or empty list leaves the observable list empty, which start treats as immediate
        // completion.
        if (tracePathDomainList != null && tracePathDomainList.size() > 0) {
            for (String domain : tracePathDomainList) {
                if (!TextUtils.isEmpty(domain)) {
                    mObservableList.add(getTracePathObservable(domain));
                }
            }
        }
    }

    public void start(API.OnCompleteListener listener) {
        if (mObservableList.size() > 0) {
            // zip waits for one item from every source; each item is appended and followed by a
            // dashed separator, so two domains give two blocks, each ended by a separator line.
            Observable.zip(mObservableList, (args) -> {
                StringBuilder resultStringBuilder = new StringBuilder();
                for (Object arg : args) {
                    if (arg instanceof String) {
                        resultStringBuilder.append(arg);
                        resultStringBuilder.append("----------------------------------------------------------\n");
                    }
                }
                return resultStringBuilder.toString();
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            // Runs after the zipped text was logged in onNext; because of
                            // observeOn, the listener is called on the main thread.
                            unsubscribe();
                            if (listener != null) listener.onComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            unsubscribe();
                        }

                        @Override
                        public void onNext(String s) {
                            Logger logger = Logger.getInstance();
                            logger.report(false, "Trace route", Log.DEBUG, "Trace route", s, false);
                        }
                    });
        } else {
            // With no domains, completes right away so the caller is not left waiting.
            if (listener != null) listener.onComplete();
        }
    }

    private Observable<String> getTracePathObservable(String tracePathDomain) {
        // Observable.create defers the work until subscription, so each trace starts only when zip
        // subscribes to it in start.
        Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Locks on the MultiTracePath instance so the setup and execute calls for
                // different domains do not run at the same time.
                synchronized (MultiTracePath.this) {
                    LDNetDiagnoService mTracePathService = new LDNetDiagnoService(context, tracePathDomain, new LDNetDiagnoListener() {
                        @Override
                        public void OnNetDiagnoFinished(String s) {
                            // Only the final result is forwarded; the source emits once and then
                            // completes, which gives zip its single item for this domain.
                            subscriber.onNext(s);
                            subscriber.onCompleted();
                        }

                        // Progress updates are ignored; only the finished result matters to the
                        // zip.
                        @Override
                        public void OnNetDiagnoUpdated(String s) {
                        }
                    });
                    // Passes false to setIfUseJNICTrace before execute, so the setting is in place
                    // when the diagnosis starts.
                    mTracePathService.setIfUseJNICTrace(false);
                    mTracePathService.execute();
                }
            }
        });
        observable.subscribeOn(Schedulers.newThread());
        return observable;
    }

}
