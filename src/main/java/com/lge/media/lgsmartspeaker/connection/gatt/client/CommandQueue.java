/*
 * Runs queued items one at a time on an RxJava IO thread. enqueue adds the item to a bounded
 * blocking queue and, if no drain is running, emits a PublishSubject signal. Each signal takes
 * exactly one item and passes it to deliver. The next item is taken only when scheduleDrain is
 * called again, which GattConnection does after each read or write result, so items wait while one
 * is in flight.
 */
package com.lge.media.lgsmartspeaker.connection.gatt.client;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Subscription;

public abstract class CommandQueue<T> {
    public static final String TAG = "a";
    private static final Object SENTINEL = new Object();
    private AtomicBoolean running;
    private rx.subjects.PublishSubject<Void> subject;
    private Subscription subscription;
    /**
     * Holds at most 32 items; add throws IllegalStateException when the queue is full.
     */
    private BlockingQueue<Object> queue = new LinkedBlockingQueue<>(32);

    public CommandQueue() { // drains the queue on an IO thread
        subject = rx.subjects.PublishSubject.create();
        running = new AtomicBoolean(false);
        subscription = subject.compose(SchedulerUtils
                .<Void>ioTransformer()).subscribe(it -> drain(it));
    }

    private void drain(Void param) {
        try {
            // take blocks the IO thread until an item is available.
            Object element = queue.take();
            if (element == null) {
                running.set(false);
            } else if (!SENTINEL.equals(element)) {
                running.set(true);
                deliver(this, (T) element);
            }
        } catch (InterruptedException e) {
            // just exit
        }
    }

    public void scheduleDrain() {
        running.set(true);
        subject.onNext(null);
    }

    public abstract void deliver(CommandQueue<T> queue, T value);

    public void enqueue(T value) {
        queue.add(value);
        if (!running.get()) {
            running.set(true);
            scheduleDrain();
        }
    }
}
