package com.lge.media.lgsmartspeaker.connection.gatt.client;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Thread utility. Apply IO schedulers so the callbacks happen on background
 * thread.
 */
public class SchedulerUtils {
    public static <T> Observable.Transformer<T, T> ioTransformer() {
        return it -> applyIoSchedulers(it);
    }

    /**
     * Both calls take Schedulers.io(), so, as the class comment says, the chain's callbacks run
     * off the caller's thread.
     */
    private static Observable applyIoSchedulers(Observable o) {
        return o.subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }
}
