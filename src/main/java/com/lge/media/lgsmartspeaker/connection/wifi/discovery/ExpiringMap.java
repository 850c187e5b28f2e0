/*
 * Delays the reporting of removals. Each key's value is passed to a PutListener, but a null put
 * for a key that has a value is reported only after timeoutMillis, and it is cancelled if the same
 * value comes back first. values holds what was last reported and expiries holds pending removal
 * times in uptime milliseconds. One Handler task is posted for the earliest pending time, which
 * nextExpiry records, and 0 means nothing is posted. The Handler is made on the thread of the
 * first put2 call, and expiryTask runs on that thread.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.discovery;

import android.os.Handler;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

class ExpiringMap<Key, Value> {
    private final Map<Key, Value> values = new HashMap<>();
    private final Map<Key, Long> expiries = new HashMap<>();

    /**
     * Reports null for each key whose time has passed, which leaves the key in values with a null
     * value. It then reposts itself at the earliest time still pending.
     */
    private final Runnable expiryTask = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            long earliest = Long.MAX_VALUE;
            Iterator<Map.Entry<Key, Long>> iterator = expiries.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<Key, Long> entry = iterator.next();
                long expiry = entry.getValue();
                if (expiry > now) {
                    if (expiry < earliest) {
                        earliest = expiry;
                    }
                } else {
                    Key key = entry.getKey();
                    storeValue(key, null);
                    iterator.remove();
                }
            }

            nextExpiry = 0L;
            if (earliest < Long.MAX_VALUE) {
                handler.postAtTime(this, earliest);
                nextExpiry = earliest;
            }
        }
    };

    private final int timeoutMillis;
    private final PutListener<Key, Value> listener;
    private Handler handler;
    private long nextExpiry;

    interface PutListener<Key, Value> {
        void put(Key key, Value v);
    }

    ExpiringMap(int timeoutMillis, PutListener<Key, Value> listener) {
        if (timeoutMillis < 0) {
            throw new IllegalArgumentException();
        } else {
            Objects.requireNonNull(listener);
            this.timeoutMillis = timeoutMillis;
            this.listener = listener;
        }
    }

    private void removeExpiry(Key key) {
        Long expiry = expiries.remove(key);
        // The schedule can change only when the removed time was the one posted. If another key
        // shares that exact time, the posted task is kept.
        if (expiry != null && expiry == nextExpiry) {
            long earliest = Long.MAX_VALUE;

            for (Long e : expiries.values()) {
                if (e < earliest) {
                    earliest = e;
                }
            }

            if (expiry != earliest) {
                handler.removeCallbacks(expiryTask);
                nextExpiry = 0L;
                if (earliest < Long.MAX_VALUE) {
                    handler.postAtTime(expiryTask, earliest);
                    nextExpiry = earliest;
                }
            }
        }
    }

    private void scheduleExpiry(Key key) {
        long now = SystemClock.uptimeMillis();
        long expiry = now + (long) timeoutMillis;
        // Example: a timeout of 5000 at uptime 2000 gives an expiry of 7000. If 9000 is posted,
        // the task moves to 7000; if 6000 is posted, the task stays, and it later reposts itself
        // for 7000.
        if (nextExpiry != 0L) {
            if (expiry < nextExpiry) {
                handler.removeCallbacks(expiryTask);
                nextExpiry = expiry;
                handler.postAtTime(expiryTask, expiry);
            }
        } else {
            nextExpiry = expiry;
            handler.postAtTime(expiryTask, expiry);
        }

        expiries.put(key, expiry);
    }

    private void storeValue(Key key, Value value) {
        values.put(key, value);
        listener.put(key, value);
    }

    private void replaceValue(Key key, Value value) {
        removeExpiry(key);
        storeValue(key, value);
    }

    void clear() {
        values.clear();
        expiries.clear();
        if (handler != null) {
            handler.removeCallbacks(expiryTask);
        }

        nextExpiry = 0L;
    }

    // A null value does not remove the key at once; the removal is reported after the timeout.
    void put2(Key key, Value value) {
        // With a zero timeout every put, null included, goes straight to the listener and nothing
        // is stored.
        if (timeoutMillis == 0) {
            listener.put(key, value);
        } else {
            if (handler == null) {
                handler = new Handler();
            }

            Value oldValue = values.get(key);
            if (oldValue == null) {
                if (value == null) {
                    return;
                }
            } else {
                if (value == null) {
                    scheduleExpiry(key);
                    return;
                }

                // Example: a null put at 2000 scheduled 7000, then the same value returns at 3000.
                // The pending removal is cancelled and nothing is reported.
                if (oldValue.equals(value)) {
                    removeExpiry(key);
                    return;
                }
            }

            replaceValue(key, value);
        }
    }
}
