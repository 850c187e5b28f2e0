/*
 * Turns update-view-info messages from the speaker manager into callbacks on the progress view.
 * start registers one listener for that message type and stop removes it. In between, each message
 * is dropped unless the view implements View2 and the sender's address equals the bound speaker's.
 * A message with a state string drives the phase and cancel callbacks. One with neither update nor
 * state but a progress value updates the percentage.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.update.progress;

import com.lge.media.lgsmartspeaker.BasePresenter;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.UpdateViewInfoResponse;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.net.InetSocketAddress;

public class UpdateProgressPresenter extends BasePresenter {

    public static final String TAG = UpdateProgressPresenter.class.getSimpleName();

    private static final SmartSpeakerMessageType[] requestTypes = {SmartSpeakerMessageType.UPDATE_VIEW_INFO};

    /**
     * Kept in a field so start and stop pass the same listener instance; a new method reference
     * each time would be a different object.
     */
    private SpeakerManager.MessageListener callback = this::onResponse;

    /**
     * Stores the speaker in the inherited speakerInfo field, which onResponse uses to match
     * addresses.
     */
    UpdateProgressPresenter(SpeakerInfo speakerInfo) {
        this.speakerInfo = speakerInfo;
    }

    private void onResponse(InetSocketAddress address, SmartSpeakerResponse response) {
        if (view instanceof UpdateProgressContract.View2 && speakerInfo != null) {
            if (speakerInfo.getAddress().equals(address)) {
                UpdateProgressContract.View2 view = (UpdateProgressContract.View2) this.view;
                // The cast relies on the listener being registered only for UPDATE_VIEW_INFO.
                UpdateViewInfoResponse res = (UpdateViewInfoResponse) response;

                // When update is set but state is null, nothing is called, even if progress is
                // present.
                if (res.getUpdate() != null || res.getState() != null) {
                    if (res.getState() != null) {
                        switch (res.getState()) {
                            case "download":
                                if (res.isResultOk()) {
                                    view.onRetryConnection();
                                } else {
                                    view.onError();
                                }
                                break;
                            case "install":
                                if (res.isResultOk()) {
                                    view.disableCoachMark();
                                } else {
                                    view.onError();
                                }
                                break;
                            case "complete":
                                // Completion is reported without checking isResultOk.
                                view.dismissCoachMarkIfShown();
                                break;
                            case "cancel":
                                if (res.isResultOk()) {
                                    view.onCancelSucceeded();
                                } else {
                                    view.onCancelFailed();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else if (res.getProgress() != null) {
                    view.setProgress(res.getProgress());
                }
            }
        }
    }

    @Override
    public void start() {
        SpeakerManager.getInstance().addMessageListeners(requestTypes, callback);
    }

    @Override
    public void stop() {
        SpeakerManager.getInstance().removeMessageListeners(requestTypes, callback);
    }


}
