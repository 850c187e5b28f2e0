/*
 * Connects a speaker settings screen to SpeakerManager's message stream. While listening, it
 * receives SETTING_VIEW_INFO and EQ_VIEW_INFO messages. It passes a SettingViewInfoResponse on
 * only when the callback is a ViewInfoListener and the message came from the current speaker's
 * address. Callers pair startListening with stopListening, as the dialog and base fragment do in
 * onStart and onStop.
 */
package com.lge.media.lgsmartspeaker.settings.speaker;

import com.lge.media.lgsmartspeaker.BasePresenter;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SettingViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerResponse;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.net.InetSocketAddress;

public class SpeakerSettingsPresenter extends BasePresenter {
    public static final String TAG = "b";

    /**
     * Kept in a field so the same listener object is both added and removed. Evaluating
     * this::onSpeakerResponse twice may yield two distinct objects, and removing a new one might
     * not match.
     */
    private SpeakerManager.MessageListener responseListener = this::onSpeakerResponse;
    private static final SmartSpeakerMessageType[] settingViewTypes = new SmartSpeakerMessageType[]{
            SmartSpeakerMessageType.SETTING_VIEW_INFO,
            SmartSpeakerMessageType.EQ_VIEW_INFO
    };

    /**
     * currentSpeaker may be null, in which case onSpeakerResponse ignores every message.
     */
    SpeakerSettingsPresenter(SpeakerInfo speaker) {
        this.currentSpeaker = speaker;
    }

    private void onSpeakerResponse(InetSocketAddress address, SmartSpeakerResponse response) {
        // All four checks must pass. A response from another speaker, a response of another type,
        // a missing speaker or a callback of another kind is dropped silently.
        if (callback instanceof SpeakerSettingsListener.ViewInfoListener && currentSpeaker != null && currentSpeaker.getAddress().equals(address)
                && response instanceof SettingViewInfoResponse) {
            ((SpeakerSettingsListener.ViewInfoListener) callback).onSettingViewInfo((SettingViewInfoResponse) response);
        }
    }

    @Override
    public void startListening() {
        SpeakerManager.getInstance().addMessageListeners(settingViewTypes, responseListener);
    }

    @Override
    public void stopListening() {
        SpeakerManager.getInstance().removeMessageListeners(settingViewTypes, responseListener);
    }

}
