/*
 * Listens for RADIO_VIEW_INFO messages from SpeakerManager and asks the attached dialog to redraw
 * when one arrives for its speaker with an FM mode in it. start and stop add and remove the same
 * listener for the same types, so they are called as a pair, as FmModeDialog does in onStart and
 * onStop.
 */
package com.lge.media.lgsmartspeaker.radio.fmmode;

import com.lge.media.lgsmartspeaker.BasePresenter;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.RadioViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerResponse;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.net.InetSocketAddress;

public class RadioInfoController extends BasePresenter {

    public static final String TAG = "c";

    private static final SmartSpeakerMessageType[] requestTypes = {
            SmartSpeakerMessageType.RADIO_VIEW_INFO
    };

    /**
     * Kept in a field so that stop removes the same object that start added.
     */
    SpeakerManager.MessageListener listener = (address, response) -> {
        onResponse(address, response);
    };

    RadioInfoController(SpeakerInfo speaker) {
        this.speaker = speaker;
    }

    private void onResponse(InetSocketAddress address, SmartSpeakerResponse response) {
        // Responses from other speakers, or responses without an FM mode, cause no redraw. The
        // cast relies on RADIO_VIEW_INFO being the only type registered in start.
        if (view instanceof RadioView.RadioViewCallback && speaker != null && speaker.getAddress().equals(address)) {

            RadioViewInfoResponse responseData = (RadioViewInfoResponse) response;

            if (responseData.getFmMode() != null) {
                ((RadioView.RadioViewCallback) view).refresh();
            }
        }
    }


    @Override
    public void start() {
        SpeakerManager.getInstance().addMessageListeners(requestTypes, listener);
    }

    @Override
    public void stop() {
        SpeakerManager.getInstance().removeMessageListeners(requestTypes, listener);
    }
}
