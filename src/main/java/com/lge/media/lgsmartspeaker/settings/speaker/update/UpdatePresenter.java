/*
 * Listens for UPDATE_VIEW_INFO responses from SpeakerManager and hands each one to the attached
 * UpdateView, but only if the response came from the presenter's own speaker. Fragments build it
 * with their speaker and attach themselves. They then receive showVersionInfo, disableCoachMark or
 * onRetryConnection, depending on the result and the update state.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.update;

import com.lge.media.lgsmartspeaker.BasePresenter;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.UpdateViewInfoResponse;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.net.InetSocketAddress;

public class UpdatePresenter extends BasePresenter {
    public static final String TAG = "b";
    private static final SmartSpeakerMessageType[] MESSAGE_TYPES = new SmartSpeakerMessageType[]{
            SmartSpeakerMessageType.UPDATE_VIEW_INFO
    };
    /**
     * Kept in a field so that startListening and stopListening pass the same object, because
     * writing a new method reference each time creates a distinct object.
     */
    private SpeakerManager.MessageListener listener = this::onSpeakerResponse;

    public UpdatePresenter(SpeakerInfo speaker) {
        this.speaker = speaker;
    }

    private void onSpeakerResponse(InetSocketAddress addr, SmartSpeakerResponse response) {
        // Drops responses from other speakers, and any response that arrives when no UpdateView is
        // attached.
        if (view instanceof UpdateContract.UpdateView && speaker != null && speaker.getAddress().equals(addr)) {
            UpdateViewInfoResponse infoResponse = (UpdateViewInfoResponse) response;
            UpdateContract.UpdateView updateView = (UpdateContract.UpdateView) view;
            if (infoResponse.hasVersion()) {
                if (response.isResultOk()) {
                    if (infoResponse.isUpdating()) {
                        updateView.onRetryConnection();
                        // Returning here keeps the check below from calling onRetryConnection a
                        // second time for the same response.
                        return;
                    }
                    updateView.showVersionInfo(infoResponse);
                } else {
                    updateView.disableCoachMark();
                }
            }
            // This check also runs when no version was reported. A bare update or state report
            // with an update in progress still calls onRetryConnection.
            if (infoResponse.getUpdate() != null || infoResponse.getState() != null) {
                if (infoResponse.isUpdating())
                    updateView.onRetryConnection();
            }
        }
    }

    @Override
    public void startListening() {
        SpeakerManager.getInstance().addMessageListeners(MESSAGE_TYPES, listener);
    }

    @Override
    public void stopListening() {
        SpeakerManager.getInstance().removeMessageListeners(MESSAGE_TYPES, listener);
    }
}
