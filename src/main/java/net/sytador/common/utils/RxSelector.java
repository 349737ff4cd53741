package net.sytador.common.utils;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Passes a selection from one view to the others that share this selector. A subscriber gets only
 * what is posted after it subscribed.
 */
public class RxSelector {
    private final PublishSubject<Object> mSubject = PublishSubject.create();

    public void post(Object selected) {
        mSubject.onNext(selected);
    }

    public Observable<Object> getObservable() {
        return mSubject;
    }
}
