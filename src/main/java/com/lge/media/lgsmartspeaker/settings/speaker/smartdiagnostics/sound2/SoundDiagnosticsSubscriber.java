/*
 * Presenter that forwards diagnostic info replies from SpeakerManager to its view. register and
 * unregister add and remove one listener for the DIAG_INFO message type. onResponse passes only
 * DiagInfoResponse replies from its own speaker to a view that implements DiagInfoListener.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics.sound2;

import com.lge.media.lgsmartspeaker.BasePresenter;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.DiagInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerResponse;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.net.InetSocketAddress;

public class SoundDiagnosticsSubscriber extends BasePresenter {
    private static final SmartSpeakerMessageType[] DIAG_COMMANDS = {
            SmartSpeakerMessageType.DIAG_INFO,
    };
    /**
     * Kept in a field so that the same listener instance is given to both the add and the remove
     * calls.
     */
    private SpeakerManager.MessageListener responseListener = (address, smartSpeakerResponse) -> onResponse(address, smartSpeakerResponse);

    SoundDiagnosticsSubscriber(SpeakerInfo speaker) {
        this.speaker = speaker;
    }

    private void onResponse(InetSocketAddress address, SmartSpeakerResponse smartSpeakerResponse) {
        SpeakerInfo speaker = SpeakerManager.getInstance().findSpeakerByAddress(address);
        // Replies are dropped when they come from another speaker, when the manager does not know
        // the speaker, or when the view is not a DiagInfoListener, which includes having no view
        // attached.
        if (speaker != null && this.speaker.getAddress().equals(address) && view instanceof SoundDiagnosticsCallbacks.DiagInfoListener) {
            if (smartSpeakerResponse instanceof DiagInfoResponse) {
                ((SoundDiagnosticsCallbacks.DiagInfoListener) view).onDiagInfo((DiagInfoResponse) smartSpeakerResponse);
            }
        }


    }

    @Override
    public void register() {
        SpeakerManager.getInstance().addMessageListeners(DIAG_COMMANDS, responseListener);

    }

    @Override
    public void unregister() {
        SpeakerManager.getInstance().removeMessageListeners(DIAG_COMMANDS, responseListener);
    }
}
