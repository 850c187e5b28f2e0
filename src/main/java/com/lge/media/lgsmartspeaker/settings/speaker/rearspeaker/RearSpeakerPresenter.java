/*
 * Relays speaker setting responses to the rear speaker view. It registers one listener for
 * SETTING_VIEW_INFO messages with the shared SpeakerManager. Each response from this presenter's
 * speaker that carries a rear value makes the attached view redraw through onRetryConnection.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.rearspeaker;

import com.lge.media.lgsmartspeaker.BasePresenter;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SettingViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerResponse;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.net.InetSocketAddress;

public class RearSpeakerPresenter extends BasePresenter {
    private static final SmartSpeakerMessageType[] SETTING_VIEW_INFO_TYPES = { SmartSpeakerMessageType.SETTING_VIEW_INFO };

    /**
     * Held in a field so stopListening() removes the same instance that startListening() added.
     */
    private SpeakerManager.MessageListener responseListener = (clientAddress, response) -> onResponse(clientAddress, response);

    RearSpeakerPresenter(SpeakerInfo speaker) {
        this.speaker = speaker;
    }

    private void onResponse(InetSocketAddress clientAddress, SmartSpeakerResponse response) {
        // Responses from other speakers are ignored by comparing socket addresses.
        if (this.speaker != null && this.speaker.getAddress().equals(clientAddress)) {
            if (view instanceof RearSpeakerContract.View2) {
                // The cast relies on this listener being registered only for SETTING_VIEW_INFO
                // messages.
                SettingViewInfoResponse viewInfoResponse = (SettingViewInfoResponse) response;
                // Responses without a rear value leave the view untouched.
                if (viewInfoResponse.getRear() != null) {
                    ((RearSpeakerContract.View2) view).onRetryConnection();
                }
            }
        }
    }

    @Override
    public void startListening() {
        SpeakerManager.getInstance().addMessageListeners(SETTING_VIEW_INFO_TYPES, responseListener);
    }

    @Override
    public void stopListening() {
        SpeakerManager.getInstance().removeMessageListeners(SETTING_VIEW_INFO_TYPES, responseListener);
    }
}
