/*
 * Filters speaker messages for one equalizer dialog and turns them into View2 callbacks. register
 * and unregister subscribe the stored listener to EQ_VIEW_INFO and SETTING_VIEW_INFO messages
 * through SpeakerManager. Each message reaches onResponse, which drops it unless it comes from
 * this speaker's address while a View2 is attached. It then picks one callback from the response
 * type and from which fields are set. Dialogs attach their view before calling register, and call
 * unregister before detaching.
 */
package com.lge.media.lgsmartspeaker.playback.equalizer;

import com.lge.media.lgsmartspeaker.BasePresenter;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.EqViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SettingViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.net.InetSocketAddress;

public class EqualizerPresenter extends BasePresenter {
    private static final SmartSpeakerMessageType[] commands = {SmartSpeakerMessageType.EQ_VIEW_INFO, SmartSpeakerMessageType.SETTING_VIEW_INFO};

    /**
     * Kept in a field so that register and unregister hand SpeakerManager the same listener
     * object.
     */
    private SpeakerManager.MessageListener listener = (InetSocketAddress address, SmartSpeakerResponse response) -> onResponse(address, response);


    public EqualizerPresenter(SpeakerInfo speaker) {
        this.speaker = speaker;
    }

    private void onResponse(InetSocketAddress address, SmartSpeakerResponse response) {
        if(speaker == null || !speaker.getAddress().equals(address) || !(this.view instanceof EqualizerContract.View2)) {
            return;
        }

        EqualizerContract.View2 v = (EqualizerContract.View2)this.view;

        if(response instanceof EqViewInfoResponse) {
            EqViewInfoResponse res = (EqViewInfoResponse)response;

            // A reply to a get: if neither toggle field is set, the view is told to retry;
            // otherwise it receives the whole response.
            if("notibyget".equals(res.cmd)) {
                if(res.getEnhancedBass() == null && res.getClearVocal() == null) {
                    v.onRetryConnection();

                } else {
                    v.showInfo(res);
                }
            } else if(res.getCurrentEQ() != null) {
                v.disableCoachMark();

            } else if(res.getEnhancedBass() != null) {
                v.setEnhancedBassState(res.getEnhancedBass());

            } else if(res.getClearVocal() != null) {
                v.setClearVocalState(res.getClearVocal());

            } else if(res.getBass() != null || res.getTreble() != null) {
                v.onRetryConnection();
            }

        } else if(response instanceof SettingViewInfoResponse) {
            SettingViewInfoResponse res = (SettingViewInfoResponse)response;

            // Needs both a sound-bar-mode value in the message and a cloud-linked speaker.
            if(res.isSoundBarMode() != null && speaker.cloudLinked) {
                v.dismissCoachMarkIfShown();
            }
        }
    }

    @Override
    public void register() {
        SpeakerManager.getInstance().addMessageListeners(commands, listener);
    }

    @Override
    public void unregister() {
        SpeakerManager.getInstance().removeMessageListeners(commands, listener);
    }
}
