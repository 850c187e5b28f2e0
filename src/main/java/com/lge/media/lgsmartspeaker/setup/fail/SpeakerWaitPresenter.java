/*
 * Waits for one speaker, identified by device ID, to show up through the shared SpeakerManager,
 * and reports the outcome to a SetupListener on the main thread. register adds this as a
 * SpeakerManager listener; unregister removes it and cancels the timeout. startWaiting arms a
 * 30-second timeout and, on Wi-Fi, restarts discovery so the speaker can be found again.
 */
package com.lge.media.lgsmartspeaker.setup.fail;

import android.net.ConnectivityManager;
import android.util.Log;

import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerListCallback;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SpeakerWaitPresenter implements SpeakerListCallback {

    public static final String TAG = "b";
    private FailSetupCallbacks.SetupListener listener;
    /**
     * Holds only the 30-second timeout, so unregister can cancel it while it is still pending.
     */
    private Subscription timeoutSubscription;
    /**
     * Compared with each found speaker's device ID; while it is unset, equals(null) is false and
     * no speaker matches.
     */
    private String speakerId;

    SpeakerWaitPresenter(FailSetupCallbacks.SetupListener listener) {
        this.listener = listener;
    }

    /**
     * The Integer from Observable.just(1) only carries the call onto the main thread and is
     * ignored.
     */
    private void notifyListenerAdded(SpeakerInfo speaker, Integer value) {
        listener.onSpeakerFound(speaker);
    }

    private static void stopScanning(Long value) {
        SpeakerManager.getInstance().startDiscovery();
    }

    private void onTimeoutElapsed(Long value) {
        listener.onTimeout();
    }

    void register() {
        SpeakerManager.getInstance().addViewListener(this);
    }

    @Override
    public void onSpeakerFound(final SpeakerInfo speaker) {

        Log.e(TAG, "onSmartSpeakerAdded speaker : " + speaker);
        // A match is re-posted through Observable.just to the main thread, so the listener can
        // update views whichever thread SpeakerManager calls from.
        if (speaker.getDeviceId().equals(this.speakerId)) {
            Observable.just(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(value -> notifyListenerAdded(speaker, value), Throwable::printStackTrace);
        }
    }

    @Override
    public void onSpeakerRemoved(final String deviceId) {
        Log.e(TAG, "onSmartSpeakerRemoved speaker : " + deviceId);
    }

    void unregister() {
        SpeakerManager.getInstance().removeViewListener(this);
        // The check skips a timeout that was never started, already fired or was already
        // cancelled.
        if (this.timeoutSubscription != null && !this.timeoutSubscription.isUnsubscribed()) {
            this.timeoutSubscription.unsubscribe();
        }
    }

    public void setSpeakerId(String speakerId) {
        this.speakerId = speakerId;
    }

    public void startWaiting() {

        // Reports a timeout when the speaker has not shown up after 30 seconds
        this.timeoutSubscription = Observable.timer(30000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> onTimeoutElapsed(value), Throwable::printStackTrace);

        // On Wi-Fi only, discovery is stopped and the speaker list cleared. stopScanning then
        // calls startDiscovery once, 1000 ms later.
        if (AppUtils.getNetworkType() == ConnectivityManager.TYPE_WIFI) {

            SpeakerManager.getInstance().stopDiscovery();
            SpeakerManager.getInstance().clearSpeakers();
            // This one-second timer is not stored, so unregister does not cancel it, and without
            // observeOn it fires on RxJava's default timer scheduler rather than the main thread.
            Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .subscribe(value -> stopScanning(value), Throwable::printStackTrace);
        }
    }

}
