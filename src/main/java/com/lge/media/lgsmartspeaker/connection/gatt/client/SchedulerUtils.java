package com.lge.media.lgsmartspeaker.connection.gatt.client;

import rx.f_2;
import rx.schedulers.Schedulers;

/**
 * Thread utility. Apply IO schedulers so the callbacks happen on background
 * thread.
 */
public class SchedulerUtils {
    public static <T> f_2.c<T, T> ioTransformer() {
        return it -> applyIoSchedulers(it);
    }

    /**
     * Both calls take Schedulers.io(), so, as the class comment says, the chain's callbacks run
     * off the caller's thread.
     */
    private static f_2 applyIoSchedulers(f_2 o) {
        return o.b(Schedulers.io()).a(Schedulers.io());
    }
}
