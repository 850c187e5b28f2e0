/*
 * Base presenter that keeps an attached view and a context, and sends speaker requests through the
 * shared SpeakerConnectionManager instance. It also listens to the speaker list, so losing the
 * current speaker starts a retry callback. register adds this presenter to the SpeakerManager's
 * view listeners, and unregister removes it. release drops the retry callback and detach drops the
 * view. The lifecycle and load hooks do nothing here, so a subclass overrides only the ones it
 * needs.
 */
package com.lge.media.lgsmartspeaker;

import android.content.Context;

import com.lge.media.lgsmartspeaker.connection.wifi.connect.SpeakerConnectionManager;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerRequest;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerListCallback;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.net.InetSocketAddress;

public abstract class BasePresenter implements LoadCallback, SpeakerListCallback {

    protected Context context;
    /**
     * The speaker whose removal starts a retry; it is matched against removals by deviceId.
     */
    protected SpeakerInfo currentSpeaker;
    /**
     * Set by setCallback and cleared by release or clearCallback.
     */
    protected RetryCallback callback;
    /** The attached view; each presenter checks it against its own view contract. */
    protected Object view;
    protected SpeakerInfo speaker;
    protected SpeakerInfo speakerInfo;

    public void attachView(Object view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    /** Lifecycle hooks; a presenter overrides those that its view calls. */
    public void init() {
    }

    public void start() {
    }

    public void stop() {
    }

    public void startListening() {
    }

    public void stopListening() {
    }

    public void refresh() {
    }

    public void release() {
        clearCallback();
    }

    public void detach() {
        detachView();
    }

    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onLoadFinished() {
    }

    /**
     * Plain alias for sendRequest, so overriding sendRequest changes both paths.
     */
    public void send(InetSocketAddress remoteAddress, SmartSpeakerRequest request) {
        sendRequest(remoteAddress, request);
    }

    public void setCallback(RetryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSpeakerFound(SpeakerInfo speaker) {
        // do nothing.
    }

    /**
     * Only a removal whose id equals the current speaker's deviceId fires onRetry; with no current
     * speaker nothing happens.
     */
    @Override
    public void onSpeakerRemoved(String deviceId) {
        if (currentSpeaker != null && currentSpeaker.deviceId.equals(deviceId)) {
            callback.onRetry();
        }
    }

    public void sendRequest(InetSocketAddress remoteAddress, SmartSpeakerRequest request) {
        SpeakerConnectionManager.getInstance().sendRequest(remoteAddress, request);
    }

    public void clearCallback() {
        this.callback = null;
    }

    /**
     * Until register is called, onSpeakerFound and onSpeakerRemoved are not delivered from
     * SpeakerManager; pair it with unregister to stop them.
     */
    public void register() {
        SpeakerManager.getInstance().addViewListener(this);
    }

    public void unregister() {
        SpeakerManager.getInstance().removeViewListener(this);
    }
}
